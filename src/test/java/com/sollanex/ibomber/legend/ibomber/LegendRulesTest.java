/*
 * Checks the legend game's fixed rules and data through MainCanvas's static methods and fields,
 * with no activity or game thread running. Each test sets the statics it reads, such as the
 * context, language id or level. It puts back the language id or canvas it changed, because those
 * values outlast the test in the same process. The graphics tests run in native mode, so pixels
 * are really drawn and can be compared.
 */
package com.sollanex.ibomber.legend.ibomber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.sollanex.ibomber.R;
import com.sollanex.ibomber.legend.MidBomber;
import com.sollanex.ibomber.legend.j2me.graphics.ZedAnimation;
import com.sollanex.ibomber.legend.j2me.util.LntView;
import com.sollanex.ibomber.legend.j2me.util.PWScreenToolbox;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rules and data the legend game rests on, without playing it.
 */
@RunWith(RobolectricTestRunner.class)
public class LegendRulesTest {

	@Test
	public void medalsGoByAccuracy() {
		// Medal bands by percent accuracy: 75 and up is gold, 50 to 74 is silver, and 49 or below
		// is bronze. The four cases sit on each side of both edges.
		assertEquals(MainCanvas.MEDAL_GOLD, MainCanvas.getMedal(75));
		assertEquals(MainCanvas.MEDAL_SILVER, MainCanvas.getMedal(74));
		assertEquals(MainCanvas.MEDAL_SILVER, MainCanvas.getMedal(50));
		assertEquals(MainCanvas.MEDAL_BRONZE, MainCanvas.getMedal(49));
	}

	@Test
	public void achievementsUnlockAtTheirGoal() {
		// Progress is static, so it is cleared first. Updating three times past the goal shows
		// that it stops at the goal, and the neighbouring slot 4 stays at zero.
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
			// Every language must hold exactly one text for each index up to the last one, and its
			// controls text must break into lines, with the first newline not at position 0.
			assertEquals(Lang.INDEX_DIALOG_SHARED_INSTRUCTIONS + 1, MainCanvas.lang.length);
			assertTrue(MainCanvas.lang[Lang.INDEX_DIALOG_CONTROLS].indexOf('\n') > 0);
		}
		Mid.langId = Mid.PW_LANG_NOT_FOUND;
	}

	/** Each mission loads with its player start on the map and a target for every objective. */
	@Test
	public void everyMissionCanBeAccomplished() {
		MidBomber.context = RuntimeEnvironment.getApplication();
		// The canvas is built with no activity behind it. The loop rebuilds the level, items and
		// player for each mission, so nothing carries over from the mission before.
		Mid.canvas = new MainCanvas(MidBomber.context, null);
		MainCanvas.buildingGraphics = new ZedAnimation(PWScreenToolbox.get().getResource(R.drawable.buildings, false), 0, 0, true);
		for (int mission = 0; mission < MainCanvas.MISSIONS; mission++) {
			MainCanvas.level = new LevelInfo(LevelInfo.MAP_LEVELS, LevelInfo.MAP_LAYERS);
			MainCanvas.level.loadLevelDefinition("map", mission);
			MainCanvas.currentLevel = mission;
			MainCanvas.items = new Item[MainCanvas.MAX_ITEMS];
			MainCanvas.player = new Player();
			MainCanvas.level.initLevel();
			// The start point must lie right of the left edge and above the bottom of the map.
			assertTrue(MainCanvas.player.getX() > 0 && MainCanvas.player.getY() < MainCanvas.level.mapPixelHeight());
			MissionManager manager = new MissionManager();
			manager.initMissionData(mission, MainCanvas.items);
			for (int i = 0; i < manager.list.length; i++)
				assertTrue("mission " + mission, manager.list[i].initialAmount > 0);
			// A mission that has just loaded must not already count as done.
			assertTrue(!manager.missionCompleted());
		}
		Mid.canvas = null;
	}

	/** A multi-project animation draws the frames of the project that it names. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void multiProjectAnimationsDrawTheNamedProjectsFrames() throws Exception {
		MidBomber.context = RuntimeEnvironment.getApplication();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(new byte[] { 0, 5, 0, 1, 9 }); // format 5, one project named by 9 chars
		out.writeChars("crosshair");
		out.write(new byte[] { 1, 1, 0 }); // one m-frame of project 0's frame 0
		out.writeShort(0);
		out.write(new byte[] { 1, 1 }); // one animation: m-frame 0 for 10 units
		out.writeShort(10);
		out.writeShort(0);
		Bitmap multi = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		// The hand-built data is drawn as animation 0 and the crosshair resource as frame 0, both
		// at 32, 32 on bitmaps of equal size.
		new ZedAnimation(bytes.toByteArray(), 0, 0, true).drawAnimation(new Canvas(multi), 0, 0, 32, 32, 0, true);
		Bitmap plain = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		new ZedAnimation(PWScreenToolbox.get().getResource(R.drawable.crosshair, false), 0, 0, true).drawFrame(new Canvas(plain), 0, 32, 32, 0);
		assertTrue(plain.sameAs(multi));
		// Without this check, two blank bitmaps would also match.
		assertTrue(!plain.sameAs(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anARGBImageKeepsItsAlpha() {
		LntView.paint = new Paint();
		// A fully transparent fill reads back alpha 0 and a half one reads back 0x80, so the alpha
		// byte of the fill colour is kept.
		assertEquals(0, Color.alpha(LntView.createARGBImage(2, 2, 0x00FF0000).getPixel(1, 1)));
		assertEquals(0x80, Color.alpha(LntView.createARGBImage(2, 2, 0x80FF0000).getPixel(1, 1)));
	}
}
