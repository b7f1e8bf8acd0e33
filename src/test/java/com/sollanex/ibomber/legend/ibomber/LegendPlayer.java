package com.sollanex.ibomber.legend.ibomber;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.sollanex.ibomber.GameHost;
import com.sollanex.ibomber.legend.MidBomber;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts legend's activity at 320x480 on the host and drives it as a player would; after each
 * test, ends the game thread and resets what a fresh process would have.
 */
public abstract class LegendPlayer {

	protected static final short[] MAIN_MENU = MainCanvas.MENUS_OPTIONS[0].clone();

	protected GameHost host;

	@After
	public void tearDown() throws Exception {
		if (host != null)
			host.close();
		if (Mid.midlet != null && Mid.midlet.gameThread != null)
			Mid.midlet.gameThread.join(5000);
		// what a fresh process would have
		Mid.midlet = null;
		Mid.canvas = null;
		Mid.langId = Mid.PW_LANG_NOT_FOUND;
		Mid.enableSound = false;
		MainCanvas.MENUS_OPTIONS[0] = MAIN_MENU.clone();
		MainCanvas.goToPauseMenu = false;
		MainCanvas.gameState = MainCanvas.GAME_STOPPED;
		MidBomber.resumeSoundinMenu = false;
	}

	protected void start() {
		host = new GameHost(MidBomber.class, 320, 480);
		assertTrue(host.waitFor(() -> MainCanvas.menuState == MainCanvas.STATE_LOGO, 30000));
	}

	protected void waitState(int state) {
		assertTrue("state " + state + " expected, was " + MainCanvas.menuState, host.waitFor(() -> MainCanvas.menuState == state, 30000));
	}

	/** Boots with English saved and goes on to the main menu. */
	protected void toMenu() {
		saveLanguage(Mid.PW_LANG_EN);
		start();
		for (int i = 0; i < 100 && MainCanvas.menuState != MainCanvas.STATE_SPLASH; i++)
			host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitState(MainCanvas.STATE_MENU);
	}

	protected static void saveLanguage(int langId) {
		MidBomber.context = RuntimeEnvironment.getApplication();
		Mid.langId = langId;
		Mid.saveUserDataRS();
		Mid.langId = Mid.PW_LANG_NOT_FOUND;
	}

	/** A tap at logical screen point x, y (the view shows the logical screen as it is). */
	protected void tap(int x, int y) {
		host.tap(x, y);
	}

	/** Plays a mission, unlocked for the test; the mission select opens on the last one unlocked. */
	protected void startMission(int mission) {
		toMenu();
		MainCanvas.unlockedMissions = mission + 1;
		play();
	}

	/** Play, on the main menu with Play selected: mission select, briefing, mission. */
	protected void play() {
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitState(MainCanvas.STATE_MISSION_SELECT);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitState(MainCanvas.STATE_BRIEFING);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitState(MainCanvas.STATE_GAME);
	}

	protected static int count(byte type) {
		int n = 0;
		for (Item item : MainCanvas.items)
			if (item != null && item.active && item.getType() == type)
				n++;
		return n;
	}

}
