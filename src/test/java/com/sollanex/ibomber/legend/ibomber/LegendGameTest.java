/*
 * Plays the legend build from its activity at 320x480 with the helpers of LegendPlayer. It covers
 * boot and the language choice, the main menu, mission select and briefing, flying and bombing,
 * pause, results, failure, and the end of the game, then targets, enemy fire and power-ups.
 * Outcomes are read from the static fields of MainCanvas, Mid and Player. Some tests write those
 * fields to reach a case fast, by forcing completion, draining life or placing the player. Waits
 * poll with timeouts since the game moves on its own thread.
 */
package com.sollanex.ibomber.legend.ibomber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The legend game played from its activity at 320x480, as a player would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegendGameTest extends LegendPlayer {

	@Test
	public void bootShowsLoadingLogosAndTitleUntilAKey() {
		// With German saved before start, boot goes to the splash in German without asking for the
		// language.
		saveLanguage(Mid.PW_LANG_DE);
		start();
		assertNotNull(MainCanvas.logo);
		waitState(MainCanvas.STATE_SPLASH);
		assertEquals("Spielen", MainCanvas.lang[Lang.INDEX_PLAY]);
		// Half a second without a key must leave the splash in place.
		host.pump(500);
		assertEquals(MainCanvas.STATE_SPLASH, MainCanvas.menuState);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitState(MainCanvas.STATE_MENU);
	}

	@Test
	public void firstStartAsksTheLanguageAndSavesIt() {
		// Nothing is saved here, so the first boot asks for the language; one press down is
		// expected to select French.
		start();
		waitState(MainCanvas.STATE_LANGUAGE);
		host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitState(MainCanvas.STATE_SPLASH);
		assertEquals(Mid.PW_LANG_FR, Mid.langId);
		assertEquals("Jouer", MainCanvas.lang[Lang.INDEX_PLAY]);
		// Cleared before loading, so the French id can only come from the save.
		Mid.langId = Mid.PW_LANG_NOT_FOUND;
		Mid.loadUserDataRS();
		assertEquals(Mid.PW_LANG_FR, Mid.langId);
	}

	@Test
	public void mainMenuMovesByKeysAndTaps() {
		toMenu();
		host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		// Down, down, up leaves the cursor on the second entry, Options.
		host.key(KeyEvent.KEYCODE_DPAD_UP);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.waitFor(() -> MainCanvas.lang[Lang.INDEX_OPTIONS].equals(titleOf()), 10000));
		host.key(KeyEvent.KEYCODE_BACK);
		waitState(MainCanvas.STATE_MENU);
		// the second block of the main menu is Options
		int y = PWMultiblock.mbAreaY + GraphicConsts.MENU_SELECTOR_HEIGHT + GraphicConsts.MENU_OPTIONS_SPACING + 10;
		tap(Mid.SCREEN_WIDTH >> 1, y);
		assertTrue(host.waitFor(() -> MainCanvas.lang[Lang.INDEX_OPTIONS].equals(titleOf()), 10000));
	}

	private static String titleOf() {
		return Mid.canvas.title;
	}

	@Test
	public void missionSelectLocksMissionsNotYetReached() {
		toMenu();
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitState(MainCanvas.STATE_MISSION_SELECT);
		// The second mission is not reached yet, so centre shows the locked dialog instead of a
		// briefing; up then returns to the first mission.
		host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.waitFor(() -> MainCanvas.dialog != null, 10000));
		assertEquals(MainCanvas.lang[Lang.INDEX_MISSION_LOCKED], new String(MainCanvas.dialog.text));
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitState(MainCanvas.STATE_MISSION_SELECT);
		host.key(KeyEvent.KEYCODE_DPAD_UP);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitState(MainCanvas.STATE_BRIEFING);
		assertEquals(0, MainCanvas.currentLevel);
	}

	@Test
	public void briefingListsTheMissionObjectives() {
		toMenu();
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitState(MainCanvas.STATE_MISSION_SELECT);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitState(MainCanvas.STATE_BRIEFING);
		// Mission 0 has two objectives; the first starts with lang[66] and ends with a count of 0
		// out of 4.
		assertEquals(2, MainCanvas.missionManager.list.length);
		assertTrue(MainCanvas.missionManager.list[0].getObjectiveDescription().startsWith(MainCanvas.lang[66]));
		assertTrue(MainCanvas.missionManager.list[0].getObjectiveDescription().endsWith("(0/4)"));
		host.key(KeyEvent.KEYCODE_BACK);
		waitState(MainCanvas.STATE_MISSION_SELECT);
	}

	@Test
	public void missionIsFlownAndBombedByKeysAndTouch() {
		startMission(0);
		int startX = MainCanvas.player.getX(), startY = MainCanvas.player.getY();
		int speed = MainCanvas.player.getMovementSpeed();
		// Holding up for a second must raise the speed and move the player up the map, to a
		// smaller y.
		host.keyDown(KeyEvent.KEYCODE_DPAD_UP);
		host.pump(1000);
		host.keyUp(KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(MainCanvas.player.getMovementSpeed() > speed);
		assertTrue(MainCanvas.player.getY() < startY);
		host.keyDown(KeyEvent.KEYCODE_DPAD_LEFT);
		host.pump(800);
		host.keyUp(KeyEvent.KEYCODE_DPAD_LEFT);
		// The extra 300 ms after release let the turn show up in x.
		host.pump(300);
		assertTrue("turned left", MainCanvas.player.getX() < startX);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		// Stat 1 counts bombs dropped, so the tap on the bomb button must raise it.
		int bombs = MainCanvas.statsTable[1];
		assertTrue(bombs > 0);
		// the bomb button of hud_touch, bottom centre, drawn seven times from x 130 to 190
		tap((Mid.SCREEN_WIDTH >> 1) + 40, Mid.SCREEN_HEIGHT - 10);
		assertTrue(MainCanvas.statsTable[1] > bombs);
		// Every bomb ends as a miss or a hit, so the two totals meet the bomb count once all have
		// landed.
		assertTrue(host.waitFor(() -> MainCanvas.missedShots + MainCanvas.succeededShots == MainCanvas.statsTable[1], 10000));
		assertTrue(count(Item.ITEM_EXPLOSION) + MainCanvas.missedShots > 0);
	}

	@Test
	public void backKeyPausesAndTheGameGoesOnOrBackToTheMenu() {
		startMission(0);
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.waitFor(() -> MainCanvas.dialogPauseGame != null, 10000));
		long time = MainCanvas.processTime;
		host.pump(500);
		assertEquals(time, MainCanvas.processTime);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.waitFor(() -> MainCanvas.dialogPauseGame == null, 10000));
		host.pump(300);
		assertTrue(MainCanvas.processTime > time);
		assertEquals(MainCanvas.STATE_GAME, MainCanvas.menuState);
		// leaving the screen pauses too
		host.controller.pause();
		assertTrue(host.waitFor(() -> MainCanvas.dialogPauseGame != null, 10000));
		host.controller.resume();
		host.key(KeyEvent.KEYCODE_BACK);
		waitState(MainCanvas.STATE_MENU);
		assertEquals(MainCanvas.GAME_STOPPED, MainCanvas.gameState);
	}

	@Test
	public void accomplishedMissionShowsResultsAndUnlocksTheNextForLaterStarts() {
		startMission(0);
		// Forcing completion skips the flying; the results unlock mission 2.
		MainCanvas.missionManager.forceMissionCompleted();
		waitState(MainCanvas.STATE_RESULTS);
		assertEquals(2, MainCanvas.unlockedMissions);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitState(MainCanvas.STATE_MISSION_SELECT);
		// The activity is closed and the count set back to 1 before loading, so the expected 2,
		// the completed-missions stat and the best score come from storage.
		host.close();
		host = null;
		MainCanvas.unlockedMissions = 1;
		MainCanvas.loadGameData();
		assertEquals(2, MainCanvas.unlockedMissions);
		assertEquals(1, MainCanvas.statsTable[2]);
		assertTrue(MainCanvas.bestScores[0] > 0);
	}

	@Test
	public void failedMissionOffersRetryOrTheMenu() {
		startMission(0);
		// a hit sets the life from the one shown, so the drain to zero is asked for again
		assertTrue(host.waitFor(() -> {
			MainCanvas.player.setLife(0);
			return MainCanvas.menuState == MainCanvas.STATE_FAILED;
		}, 30000));
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitState(MainCanvas.STATE_BRIEFING);
		// Retry returns to the briefing with the player's life back at the maximum.
		assertEquals(Player.MAX_LIFE, MainCanvas.player.getLife());
	}

	@Test
	public void theEighthMissionEndsTheGame() {
		toMenu();
		// With all missions unlocked, mission select opens on the last one, level 7.
		MainCanvas.unlockedMissions = MainCanvas.MISSIONS;
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitState(MainCanvas.STATE_MISSION_SELECT);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitState(MainCanvas.STATE_BRIEFING);
		assertEquals(7, MainCanvas.currentLevel);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitState(MainCanvas.STATE_GAME);
		MainCanvas.missionManager.forceMissionCompleted();
		waitState(MainCanvas.STATE_RESULTS);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		// After the final results, a congratulations dialog appears; centre on it returns to the
		// main menu with no dialog left.
		assertTrue(host.waitFor(() -> MainCanvas.dialog != null, 10000));
		assertEquals(MainCanvas.lang[Lang.INDEX_CONGRATULATIONS], new String(MainCanvas.dialog.text));
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitState(MainCanvas.STATE_MENU);
		assertNull(MainCanvas.dialog);
	}

	private static Item firstTarget(byte type) {
		for (Item item : MainCanvas.items)
			if (item != null && item.isTarget && item.getType() == type)
				return item;
		// Fails with a message when the mission has no target of that type.
		throw new AssertionError("no target");
	}

	@Test
	public void aBombOnATargetDestroysItSetsItOnFireAndCountsForTheObjective() {
		startMission(1);
		Item refinery = firstTarget(Item.ITEM_BUILDING);
		// heading north; the bomb drifts about 30 px forward while it falls
		MainCanvas.player.initPlayer(refinery.getX(), refinery.getY() + 32, 90);
		host.keyDown(KeyEvent.KEYCODE_DPAD_CENTER);
		host.pump(60);
		host.keyUp(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.waitFor(() -> MainCanvas.succeededShots == 1, 10000));
		// One refinery hit gives 25 points and objective 1 of 3, sets stat 7 and achievement 10 to
		// 1, and places fire items.
		assertEquals(25, MainCanvas.score);
		assertEquals("Destroy refineries (1/3)", MainCanvas.missionManager.list[0].getObjectiveDescription());
		assertEquals(1, MainCanvas.statsTable[7]);
		assertEquals(1, MainCanvas.achievementProgress[10]);
		assertTrue(count(Item.ITEM_FIRE_BUILDING) > 0);
	}

	@Test
	public void enemiesShootBackAndMissesLeaveMarkers() {
		startMission(0);
		Item ship = firstTarget(Item.ITEM_ENEMY);
		// With speed 0, the player is put back 40 px right of the ship on each poll. The ship
		// stays in range until it hurts the player or logs a miss time in shotsFailed_time.
		MainCanvas.player.setMovementSpeed(0);
		assertTrue(host.waitFor(() -> {
			MainCanvas.player.initPlayer(ship.getX() + 40, ship.getY(), 0);
			return MainCanvas.player.getLife() < Player.MAX_LIFE || MainCanvas.shotsFailed_time[0] != -1L;
		}, 15000));
	}

	@Test
	public void aPowerUpTakenChangesTheBombType() {
		startMission(0);
		// Spawned on the player so it is taken at once. After that, one centre press drops three
		// bombs, and stat 3 counts the power-up.
		MainCanvas.addNewPowerup(MainCanvas.player.getX(), MainCanvas.player.getY(), Item.POWERUP_TRIBOMB);
		assertTrue(host.waitFor(() -> MainCanvas.player.getBombType() == Player.BOMB_TRIPLE, 10000));
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(3, count(Item.ITEM_BOMB));
		assertEquals(1, MainCanvas.statsTable[3]);
	}
}
