/*
 * Picks one of four game activities from the exact screen size in pixels, starts it and waits for
 * it. When that activity returns with any result, or when this one is destroyed, the whole process
 * is ended.
 */
package com.sollanex.ibomber;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class MidBomber extends Activity {

	private Context context = null;

	public boolean startones = true;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		startones = false;

		// Each branch needs an exact width and height pair. Any other size starts nothing and
		// leaves this activity showing an empty window. That includes a listed size reported the
		// other way round, such as 800 by 480 in landscape.
		if (getWindowManager().getDefaultDisplay().getWidth() == 240
				&& getWindowManager().getDefaultDisplay().getHeight() == 320) {
			// mimmi
			Intent newGame = new Intent(this,
					com.sollanex.ibomber.mimmi.MidBomber.class);
			// All branches use request code 0, and onActivityResult never reads it.
			startActivityForResult(newGame, 0);

		} else if (getWindowManager().getDefaultDisplay().getWidth() == 320
				&& getWindowManager().getDefaultDisplay().getHeight() == 480) {
			// Legend
			Intent newGame = new Intent(this,
					com.sollanex.ibomber.legend.MidBomber.class);
			startActivityForResult(newGame, 0);
		} else if (getWindowManager().getDefaultDisplay().getWidth() == 480
				&& getWindowManager().getDefaultDisplay().getHeight() == 854) {
			// droid
			Intent newGame = new Intent(this,
					com.sollanex.ibomber.droid.MidBomber.class);
			startActivityForResult(newGame, 0);
		} else if (getWindowManager().getDefaultDisplay().getWidth() == 480
				&& getWindowManager().getDefaultDisplay().getHeight() == 800) {
			// htcbravo
			Intent newGame = new Intent(this,
					com.sollanex.ibomber.htcbravo.MidBomber.class);
			startActivityForResult(newGame, 0);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Finishing and then killing the process also drops any static state the game activities
		// kept in this process.
		super.finish();
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		super.finish();
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
