/*
 * Checks that when droid is reached through the launcher activity rather than started directly,
 * confirming Exit from the main menu finishes both activities and kills the process. The
 * constructor swaps the activity that DroidPlayer.start hands to GameHost, and the test then uses
 * the inherited toMenu and host helpers.
 */
package com.sollanex.ibomber.droid.ibomber;

import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

/**
 * droid started by the launcher at 480x854: leaving the game ends the launcher and the process.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DroidLauncherTest extends DroidPlayer {

	/**
	 * Runs after DroidPlayer's field initializer, so this assignment replaces the default activity
	 * before any test calls start.
	 */
	public DroidLauncherTest() {
		firstActivity = com.sollanex.ibomber.MidBomber.class;
	}

	@Test
	public void exitingTheGameEndsTheLauncher() {
		toMenu();
		// Five steps down from Play land on the sixth entry, Exit, the same entry DroidMenusTest
		// reaches with choose(5).
		for (int i = 0; i < 5; i++)
			host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.waitFor(() -> MainCanvas.dialog != null, 10000));
		// The first centre press opened the exit confirmation; this one accepts it.
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.waitFor(() -> host.launcher.get().isFinishing(), 10000));
		assertTrue(host.activity.isFinishing());
		// ShadowProcess records a kill of the test's own process id, so this shows that exiting
		// also ended the process.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
