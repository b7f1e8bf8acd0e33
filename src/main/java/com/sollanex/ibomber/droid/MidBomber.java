/*
 * Hosts a Mid instance and forwards lifecycle events to it. onStart calls startApp, pause and
 * resume notify Mid.canvas when it is set, and onDestroy calls destroyApp(true).
 */
package com.sollanex.ibomber.droid;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.sollanex.ibomber.droid.ibomber.Mid;

public class MidBomber extends Activity {

	public static byte resumeSoundinindex;

	public static boolean resumeSoundinMenu = false;

	public Mid midletMid = null;

	public static Context context = null;
	public static MidBomber midBomber = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Both statics point at the newest instance, so other code that reads them gets this
		// activity.
		context = this;
		midBomber = this;
		midletMid = new Mid();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart also runs each time the activity returns from being stopped, so startApp can be
		// called more than once.
		midletMid.startApp();
	}

	@Override
	protected void onPause() {
		super.onPause();

		try {
			// Any exception from the canvas is swallowed, so it cannot stop the pause from
			// completing.
			if (Mid.canvas != null)
				Mid.canvas.hideNotify();
		} catch (Exception e) {
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			if (Mid.canvas != null)
				Mid.canvas.showNotify();
		} catch (Exception e) {
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		midletMid.destroyApp(true);
		midBomber.finish();
	}
}
