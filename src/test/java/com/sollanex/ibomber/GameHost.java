package com.sollanex.ibomber;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Robolectric as the device: sets the display size, starts an activity, pumps the UI thread in
 * real time while the game runs on its own thread, draws frames, and sends keys and taps. Its
 * media players play silently. When the activity started asks for another one's result, as the
 * launcher does, the host starts that one, plays on it, and hands its result back when it ends.
 */
public class GameHost {

	public final ActivityController<? extends Activity> controller;
	public final Activity activity;
	/** The activity that started the one played, or null. */
	public final ActivityController<? extends Activity> launcher;
	private Intent started;
	private int width, height;
	private Bitmap frame;

	@SuppressWarnings("unchecked")
	public GameHost(Class<? extends Activity> activityClass, int width, int height) {
		this.width = width;
		this.height = height;
		// the music players start and report playing, silently
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		RuntimeEnvironment.setQualifiers("w" + width + "dp-h" + height + "dp-" + (width > height ? "land" : "port") + "-mdpi");
		ActivityController<? extends Activity> first = Robolectric.buildActivity(activityClass).setup();
		ShadowActivity.IntentForResult next = shadowOf(first.get()).getNextStartedActivityForResult();
		if (next == null) {
			launcher = null;
			controller = first;
		} else {
			launcher = first;
			started = next.intent;
			try {
				controller = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(started.getComponent().getClassName()), started).setup();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		activity = controller.get();
	}

	/** Turns the display to width x height, as a rotation would. */
	public void resize(int width, int height) {
		this.width = width;
		this.height = height;
		frame = null;
		RuntimeEnvironment.setQualifiers("w" + width + "dp-h" + height + "dp-" + (width > height ? "land" : "port"));
		pump(100);
	}

	/** Runs the UI thread for ms milliseconds of real time, drawing a frame every 40 ms. */
	public void pump(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
			if (started != null && activity.isFinishing()) {
				shadowOf(launcher.get()).receiveResult(started, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
				started = null;
			}
			draw();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Pumps until the condition holds; false when timeoutMs passed first. */
	public boolean waitFor(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			pump(40);
		}
		return true;
	}

	public Bitmap draw() {
		View decor = activity.getWindow().getDecorView();
		if (decor.getWidth() != width || decor.getHeight() != height) {
			decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, width, height);
		}
		if (frame == null)
			frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(frame));
		return frame;
	}

	public void keyDown(int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	public void keyUp(int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/** Presses and releases a key, then lets the game see it. */
	public void key(int keyCode) {
		keyDown(keyCode);
		pump(120);
		keyUp(keyCode);
		pump(200);
	}

	public void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A tap at display pixel x, y. */
	public void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		pump(120);
		touch(MotionEvent.ACTION_UP, x, y);
		pump(200);
	}

	public void screenshot(String path) throws Exception {
		try (FileOutputStream out = new FileOutputStream(path)) {
			draw().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Ends the activity as Android would, which stops the game thread. */
	public void close() {
		for (ActivityController<? extends Activity> c : new ActivityController[] { controller, launcher }) {
			try {
				if (c != null)
					c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished by the game
			}
		}
		pump(200);
	}
}
