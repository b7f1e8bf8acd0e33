package com.sollanex.ibomber;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * The start command's host: plays a file of timed input on the game at a given display size.
 * Run it as the README says; it is not part of the default test run. The file holds one command
 * a line: wait MS, key NAME, down NAME, up NAME (NAME as in KeyEvent.KEYCODE_NAME), tap X Y,
 * press X Y, move X Y, release X Y (display pixels), rotate W H, shot FILE.png; # starts a comment.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	@Test
	@SuppressWarnings("unchecked")
	public void play() throws Exception {
		String[] size = System.getProperty("size", "480x854").split("x");
		Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(System.getProperty("activity", "com.sollanex.ibomber.MidBomber"));
		List<String> lines = Files.readAllLines(new File(System.getProperty("input")).toPath());
		GameHost host = new GameHost(start, Integer.parseInt(size[0]), Integer.parseInt(size[1]));
		for (String line : lines) {
			String[] w = line.replaceAll("#.*", "").trim().split("\\s+");
			switch (w[0]) {
			case "wait":
				host.pump(Long.parseLong(w[1]));
				break;
			case "key":
				host.key(KeyEvent.keyCodeFromString("KEYCODE_" + w[1]));
				break;
			case "down":
				host.keyDown(KeyEvent.keyCodeFromString("KEYCODE_" + w[1]));
				break;
			case "up":
				host.keyUp(KeyEvent.keyCodeFromString("KEYCODE_" + w[1]));
				break;
			case "tap":
				host.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
				break;
			case "press":
			case "move":
			case "release":
				int action = w[0].equals("press") ? MotionEvent.ACTION_DOWN : w[0].equals("move") ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
				host.touch(action, Integer.parseInt(w[1]), Integer.parseInt(w[2]));
				break;
			case "rotate":
				host.resize(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
				break;
			case "shot":
				host.screenshot(w[1]);
				System.out.println("saved " + w[1]);
				break;
			}
		}
		host.close();
	}
}
