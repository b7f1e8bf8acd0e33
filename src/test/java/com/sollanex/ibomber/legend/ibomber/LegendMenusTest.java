/*
 * Walks the legend build's secondary menus at 320x480: sound, language, data reset, help, records,
 * about and exit. It also covers the warning shown when the screen turns wider than tall. Tests
 * begin from toMenu or startMission and pick entries with choose, which presses down from the
 * current selection and then centre. Results are read in the static fields of MainCanvas, Mid,
 * MidBomber and MultiPlayer, with polls that leave time for the game thread.
 */
package com.sollanex.ibomber.legend.ibomber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.sollanex.ibomber.legend.MidBomber;
import com.sollanex.ibomber.legend.j2me.util.MultiPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The other entries of legend's menus: options, help, records, about, exit, and the portrait
 * warning.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegendMenusTest extends LegendPlayer {

	/** Chooses entry index of the menu on screen, by keys. */
	private void choose(int index) {
		// Presses are relative to the current cursor: a menu shown again after a dialog keeps its
		// selection, so choose(1) steps to the next entry.
		for (int i = 0; i < index; i++)
			host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
	}

	private void waitDialog() {
		// Polled for up to 10 seconds, since the game opens the dialog after it handles the key.
		assertTrue(host.waitFor(() -> MainCanvas.dialog != null, 10000));
	}

	private static String dialogText() {
		return new String(MainCanvas.dialog.text);
	}

	@Test
	public void soundPlaysMenuAndGameMusicAndComesBackAfterAPause() {
		toMenu();
		choose(1);
		waitState(MainCanvas.STATE_MENU);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.waitFor(() -> Mid.enableSound, 10000));
		assertTrue(host.waitFor(() -> MultiPlayer.player != null && MultiPlayer.player.isPlaying(), 10000));
		// The test expects 0 for the menu music and 1 once the mission starts.
		assertEquals(0, MidBomber.resumeSoundinindex);
		// leaving the screen stops the music until the screen comes back
		host.controller.pause();
		// 500 ms lets the pause take effect before the player is checked as stopped.
		host.pump(500);
		assertFalse(MultiPlayer.player.isPlaying());
		host.controller.resume();
		assertTrue(host.waitFor(() -> MultiPlayer.player.isPlaying(), 10000));
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.waitFor(() -> MainCanvas.lang[Lang.INDEX_GAME_NAME].equals(Mid.canvas.title), 10000));
		// choose(1) moved the selection onto Options; up puts it back on Play for play().
		host.key(KeyEvent.KEYCODE_DPAD_UP);
		play();
		assertEquals(1, MidBomber.resumeSoundinindex);
		assertTrue(MultiPlayer.player.isPlaying());
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.waitFor(() -> MainCanvas.dialogPauseGame != null, 10000));
		// The pause dialog silences the game music, and centre resumes both.
		assertFalse(MultiPlayer.player.isPlaying());
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.waitFor(() -> MultiPlayer.player.isPlaying(), 10000));
	}

	@Test
	public void languageChangesTheTextsAtOnceAndIsSaved() {
		toMenu();
		choose(1);
		waitState(MainCanvas.STATE_MENU);
		choose(1);
		waitState(MainCanvas.STATE_LANGUAGE);
		// The fifth language is expected to be Spanish, as the Options title shows.
		choose(4);
		waitState(MainCanvas.STATE_MENU);
		assertEquals("Opciones", Mid.canvas.title);
		// Cleared first so the reload proves Spanish was saved.
		Mid.langId = Mid.PW_LANG_NOT_FOUND;
		Mid.loadUserDataRS();
		assertEquals(Mid.PW_LANG_ES, Mid.langId);
	}

	@Test
	public void resetDataAsksFirstThenClearsProgressAndRecords() {
		toMenu();
		MainCanvas.unlockedMissions = 3;
		MainCanvas.statsTable[1] = 40;
		MainCanvas.updateAchievement(1);
		choose(1);
		waitState(MainCanvas.STATE_MENU);
		choose(2);
		waitDialog();
		assertEquals(MainCanvas.lang[Lang.INDEX_RESET_DATA_CONFIRMATION], dialogText());
		// Back declines the reset, leaving 3 missions. Centre then reopens the dialog on the same
		// entry, and the second centre accepts.
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.waitFor(() -> MainCanvas.dialog == null, 10000));
		assertEquals(3, MainCanvas.unlockedMissions);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitDialog();
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.waitFor(() -> MainCanvas.dialog == null, 10000));
		// 5 is in memory before loading, so reading 1 shows the save was cleared.
		MainCanvas.unlockedMissions = 5;
		MainCanvas.loadGameData();
		assertEquals(1, MainCanvas.unlockedMissions);
		assertEquals(0, MainCanvas.statsTable[1]);
		assertEquals(0, MainCanvas.achievementProgress[1]);
	}

	@Test
	public void helpShowsControlsInstructionsPowerUpsAndTheTutorial() {
		toMenu();
		choose(2);
		waitState(MainCanvas.STATE_MENU);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitDialog();
		assertTrue(dialogText().contains(MainCanvas.lang[Lang.INDEX_DIALOG_CONTROLS]) && dialogText().contains(MainCanvas.lang[Lang.INDEX_DIALOG_TOUCH_CONTROLS]));
		host.key(KeyEvent.KEYCODE_BACK);
		choose(1);
		waitDialog();
		assertTrue(dialogText().endsWith(MainCanvas.lang[Lang.INDEX_DIALOG_SHARED_INSTRUCTIONS]));
		host.key(KeyEvent.KEYCODE_BACK);
		choose(1);
		waitState(MainCanvas.STATE_LIST);
		assertEquals(MainCanvas.lang[Lang.INDEX_HELP_POWERUPS_DESCRIPTION + 3], Mid.canvas.texts[3]);
		host.key(KeyEvent.KEYCODE_BACK);
		waitState(MainCanvas.STATE_MENU);
		choose(1);
		waitState(MainCanvas.STATE_TUTORIAL);
		// Seven pages, one centre press each; after the last, the help menu returns.
		for (int page = 0; page < 7; page++) {
			assertEquals(MainCanvas.lang[Lang.INDEX_TUTORIAL_DESCRIPTION + page], Mid.canvas.texts[0]);
			host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		}
		waitState(MainCanvas.STATE_MENU);
		// opened by a tap on the Next softkey, the pages speak of touch
		tap(20, Mid.SCREEN_HEIGHT - 10);
		waitState(MainCanvas.STATE_TUTORIAL);
		assertEquals(MainCanvas.lang[Lang.INDEX_TUTORIAL_DESCRIPTION_TOUCH], Mid.canvas.texts[0]);
	}

	@Test
	public void recordsShowHallOfFameStatsAndAchievements() {
		toMenu();
		MainCanvas.bestScores[2] = 300;
		MainCanvas.bestMedals[2] = MainCanvas.MEDAL_SILVER;
		MainCanvas.statsTable[4] = 7;
		for (int i = 0; i < MainCanvas.ACHIEVEMENT_GOALS[6]; i++)
			MainCanvas.updateAchievement(6);
		choose(3);
		waitState(MainCanvas.STATE_MENU);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitState(MainCanvas.STATE_LIST);
		// The score of 300 stored for index 2 is expected to read 300000 at the end of its row.
		assertTrue(Mid.canvas.texts[2].endsWith(": 300000"));
		host.key(KeyEvent.KEYCODE_BACK);
		choose(1);
		waitDialog();
		// The stats dialog shows stat 4's label followed by ": 7".
		assertTrue(dialogText().contains(MainCanvas.lang[Lang.INDEX_STATS_DESCRIPTION + 4] + ": 7"));
		host.key(KeyEvent.KEYCODE_BACK);
		choose(1);
		waitState(MainCanvas.STATE_LIST);
		assertEquals(MainCanvas.lang[Lang.INDEX_ACHIEVEMENTS_DESCRIPTION + 6], Mid.canvas.texts[6]);
		host.key(KeyEvent.KEYCODE_BACK);
	}

	@Test
	public void aboutShowsTheCredits() {
		toMenu();
		choose(4);
		waitDialog();
		assertEquals(MainCanvas.lang[Lang.INDEX_STAFF], dialogText());
		assertEquals(MainCanvas.lang[Lang.INDEX_ABOUT], new String(MainCanvas.dialog.title));
	}

	@Test
	public void exitAsksThenEndsTheGameAndTheActivity() {
		toMenu();
		choose(5);
		waitDialog();
		assertEquals(MainCanvas.lang[Lang.INDEX_EXIT_APP_WARNING], dialogText());
		// Back cancels the exit; centre reopens it, and the second centre finishes the activity
		// and clears running.
		host.key(KeyEvent.KEYCODE_BACK);
		waitState(MainCanvas.STATE_MENU);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitDialog();
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.waitFor(() -> host.activity.isFinishing(), 10000));
		assertFalse(MainCanvas.running);
	}

	@Test
	public void wideScreenShowsThePortraitWarningAndStopsTheClock() {
		startMission(0);
		// 480x320 is wider than tall, so the warning appears and processTime must stay put while
		// it shows.
		host.resize(480, 320);
		assertTrue(host.waitFor(() -> MainCanvas.dialogPortraitMode != null, 10000));
		assertEquals(MainCanvas.lang[Lang.INDEX_PORTRAIT_WARNING], new String(MainCanvas.dialogPortraitMode.text));
		long time = MainCanvas.processTime;
		host.pump(500);
		assertEquals(time, MainCanvas.processTime);
		// Back at 320x480, the warning goes and the clock moves again, with the player kept and no
		// pause dialog.
		host.resize(320, 480);
		assertTrue(host.waitFor(() -> MainCanvas.dialogPortraitMode == null, 10000));
		host.pump(300);
		assertTrue(MainCanvas.processTime > time);
		assertNotNull(MainCanvas.player);
		assertNull(MainCanvas.dialogPauseGame);
	}
}
