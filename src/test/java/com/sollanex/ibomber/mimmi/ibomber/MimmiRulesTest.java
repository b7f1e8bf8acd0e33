package com.sollanex.ibomber.mimmi.ibomber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sollanex.ibomber.R;
import com.sollanex.ibomber.mimmi.MidBomber;
import com.sollanex.ibomber.mimmi.j2me.graphics.ZedAnimation;
import com.sollanex.ibomber.mimmi.j2me.util.PWScreenToolbox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules and data the mimmi game rests on, without playing it.
 */
@RunWith(RobolectricTestRunner.class)
public class MimmiRulesTest {

	@Test
	public void medalsGoByAccuracy() {
		assertEquals(MainCanvas.MEDAL_GOLD, MainCanvas.getMedal(75));
		assertEquals(MainCanvas.MEDAL_SILVER, MainCanvas.getMedal(74));
		assertEquals(MainCanvas.MEDAL_SILVER, MainCanvas.getMedal(50));
		assertEquals(MainCanvas.MEDAL_BRONZE, MainCanvas.getMedal(49));
	}

	@Test
	public void achievementsUnlockAtTheirGoal() {
		MainCanvas.resetGameData();
		for (int i = 0; i < MainCanvas.ACHIEVEMENT_GOALS[5] + 3; i++)
			MainCanvas.updateAchievement(5);
		assertEquals(MainCanvas.ACHIEVEMENT_GOALS[5], MainCanvas.achievementProgress[5]);
		assertEquals(0, MainCanvas.achievementProgress[4]);
	}

	@Test
	public void everyLanguageHasEveryText() {
		MidBomber.context = RuntimeEnvironment.getApplication();
		for (int id = 0; id < Mid.PW_LANG_IDS.length; id++) {
			Mid.langId = id;
			MainCanvas.loadLang();
			assertEquals(Lang.INDEX_DIALOG_SHARED_INSTRUCTIONS + 1, MainCanvas.lang.length);
			assertTrue(MainCanvas.lang[Lang.INDEX_DIALOG_CONTROLS].indexOf('\n') > 0);
		}
		Mid.langId = Mid.PW_LANG_NOT_FOUND;
	}

	/** Each mission loads with its player start on the map and a target for every objective. */
	@Test
	public void everyMissionCanBeAccomplished() {
		MidBomber.context = RuntimeEnvironment.getApplication();
		Mid.canvas = new MainCanvas(MidBomber.context, null);
		MainCanvas.buildingGraphics = new ZedAnimation(PWScreenToolbox.get().getResource(R.drawable.buildings, false), 0, 0, true);
		for (int mission = 0; mission < MainCanvas.MISSIONS; mission++) {
			MainCanvas.level = new LevelInfo(LevelInfo.MAP_LEVELS, LevelInfo.MAP_LAYERS);
			MainCanvas.level.loadLevelDefinition("map", mission);
			MainCanvas.currentLevel = mission;
			MainCanvas.items = new Item[MainCanvas.MAX_ITEMS];
			MainCanvas.player = new Player();
			MainCanvas.level.initLevel();
			assertTrue(MainCanvas.player.getX() > 0 && MainCanvas.player.getY() < MainCanvas.level.mapPixelHeight());
			MissionManager manager = new MissionManager();
			manager.initMissionData(mission, MainCanvas.items);
			for (int i = 0; i < manager.list.length; i++)
				assertTrue("mission " + mission, manager.list[i].initialAmount > 0);
			assertTrue(!manager.missionCompleted());
		}
		Mid.canvas = null;
	}
}
