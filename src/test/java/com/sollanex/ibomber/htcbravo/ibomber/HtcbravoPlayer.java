package com.sollanex.ibomber.htcbravo.ibomber;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.sollanex.ibomber.GameHost;
import com.sollanex.ibomber.htcbravo.MidBomber;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts htcbravo's activity at 480x800 on the host and drives it as a player would; after each
 * test, ends the game thread and resets what a fresh process would have.
 */
public abstract class HtcbravoPlayer {

	protected static final short[] MAIN_MENU = MainCanvas.MENUS_OPTIONS[0].clone();

	protected static final int WIDTH = 480, HEIGHT = 800;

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
		host = new GameHost(MidBomber.class, WIDTH, HEIGHT);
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

	/**
	 * A tap at logical screen point x, y: the 240x427 screen is scaled to fit 480x800 keeping its
	 * proportions (450x800), centred between black bars 15 pixels wide.
	 */
	protected void tap(int x, int y) {
		host.tap(displayX(x), displayY(y));
	}

	/** Size of the screen drawn in the display, and where it starts. */
	protected static final float SCALE = Math.min((float) WIDTH / Mid.SCREEN_WIDTH, (float) HEIGHT / Mid.SCREEN_HEIGHT);
	protected static final int DRAWN_W = Math.round(Mid.SCREEN_WIDTH * SCALE), DRAWN_H = Math.round(Mid.SCREEN_HEIGHT * SCALE);
	protected static final int LEFT = (WIDTH - DRAWN_W) / 2, TOP = (HEIGHT - DRAWN_H) / 2;

	/** The display pixel at the middle of logical column x. */
	protected static int displayX(int x) {
		return LEFT + (int) ((x + 0.5f) * DRAWN_W / Mid.SCREEN_WIDTH);
	}

	/** The display pixel at the middle of logical row y. */
	protected static int displayY(int y) {
		return TOP + (int) ((y + 0.5f) * DRAWN_H / Mid.SCREEN_HEIGHT);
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
