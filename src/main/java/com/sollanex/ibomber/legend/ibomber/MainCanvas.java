/*
 * Runs the whole game on one game thread while Android's UI thread only draws it and queues input.
 * run() walks boot, the main menu and its submenus, and most screens are a blocking runScreen loop
 * that spends accumulated wall time in 40 ms ticks of input and logic, then posts a repaint and
 * sleeps out the frame. Keys and touches land in the keyboard and pointer queues on the UI thread
 * and are drained inside tick(); a screen ends when finish() sets result and done. Screen fields
 * are written under the view's monitor, which onDraw also holds while painting a logical-size
 * bitmap that it then scales to the view.
 */
package com.sollanex.ibomber.legend.ibomber;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.sollanex.ibomber.R;
import com.sollanex.ibomber.legend.MidBomber;
import com.sollanex.ibomber.legend.j2me.graphics.PWPiFont;
import com.sollanex.ibomber.legend.j2me.graphics.ZedAnimation;
import com.sollanex.ibomber.legend.j2me.util.LntView;
import com.sollanex.ibomber.legend.j2me.util.PWAdvancedKeyboard;
import com.sollanex.ibomber.legend.j2me.util.PWPointerEvents;
import com.sollanex.ibomber.legend.j2me.util.PWScreenToolbox;
import com.sollanex.ibomber.legend.j2me.util.PWSoundbox5;
import com.sollanex.ibomber.legend.j2me.util.PWTokenizer;
import com.sollanex.ibomber.mimmi.j2me.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * The game hub: an Android view that draws the logical 320x480 screen scaled to its own size, and
 * runs the whole game (boot, menus, missions, results) on the game thread from run().
 */
public class MainCanvas extends View {

	/**
	 * Logical screen size used by all drawing, touch regions and layout; onTouchEvent scales raw
	 * touches down to it and onDraw scales the finished bitmap up to the view.
	 */
	public static final int SCREEN_W = Mid.SCREEN_WIDTH;
	public static final int SCREEN_H = Mid.SCREEN_HEIGHT;

	/**
	 * Indexes into gameFonts, in the order boot loads the font resources: big font, small font,
	 * HUD numbers; menu and dialog titles share the big font.
	 */
	public static final int MENU_TITLE_FONT_ID = 0;
	public static final int DIALOG_TITLE_FONT_ID = 0;
	public static final int TEXT_FONT_ID = 1;
	public static final int HUD_NUMBERS_FONT_ID = 2;

	// screens (menuState); 8 is the mission select, where PWMultiblock does not wrap around
	public static final int STATE_LOADING = 0;
	public static final int STATE_LOGO = 1;
	public static final int STATE_SPLASH = 2;
	public static final int STATE_MENU = 3;
	public static final int STATE_LANGUAGE = 4;
	public static final int STATE_BRIEFING = 5;
	public static final int STATE_GAME = 6;
	public static final int STATE_RESULTS = 7;
	public static final int STATE_MISSION_SELECT = 8;
	public static final int STATE_LIST = 9;
	public static final int STATE_TUTORIAL = 10;
	/**
	 * The failure screen draws the game-over picture over menu row 4 (retry or back to menu).
	 */
	public static final int STATE_FAILED = 11;

	// gameState
	public static final int GAME_STOPPED = 0;
	/**
	 * PLAYING is set by playMission, WON or LOST by processGame; hideNotify and showNotify read it
	 * to choose between pausing the mission and resuming menu music.
	 */
	public static final int GAME_PLAYING = 1;
	public static final int GAME_WON = 2;
	public static final int GAME_LOST = 3;

	/**
	 * MISSIONS sizes bestScores, bestMedals and the mission select list and caps unlockedMissions;
	 * MAX_ITEMS is the fixed size of the items pool, so newItem refuses new objects once every
	 * slot holds an active one.
	 */
	public static final int MISSIONS = 8;
	public static final int MAX_ITEMS = 150;
	/**
	 * Medals run best first, so a lower number is better: missionResults keeps the minimum, and
	 * MEDAL_NONE, the reset value, loses to any medal won; the value is also the frame drawn from
	 * medalsGraphics.
	 */
	public static final int MEDAL_GOLD = 0;
	public static final int MEDAL_SILVER = 1;
	public static final int MEDAL_BRONZE = 2;
	public static final int MEDAL_NONE = 3;

	/** Softkey label bits of paintButtons. */
	public static final int BUTTON_OK = 0x01;
	/**
	 * Bits are ORed together; paintButtons takes the left label in the order OK, YES, NEXT and the
	 * right label in the order BACK, NO.
	 */
	public static final int BUTTON_BACK = 0x02;
	public static final int BUTTON_NEXT = 0x08;
	public static final int BUTTON_YES = 0x10;
	public static final int BUTTON_NO = 0x20;

	/**
	 * Menu rows, as Lang text ids: 0 main menu (Mid.correctMainMenuOptions drops 10 and 11 when
	 * disabled), 1 options, 2 help, 3 records, 4 mission failed.
	 */
	public static short[][] MENUS_OPTIONS = {
			{ Lang.INDEX_PLAY, Lang.INDEX_OPTIONS, Lang.INDEX_HELP, Lang.INDEX_RECORDS, Lang.INDEX_MORE_GAMES, Lang.INDEX_ABOUT, Lang.INDEX_EXIT },
			{ Lang.INDEX_SOUND, Lang.INDEX_LANGUAGE, Lang.INDEX_RESET_DATA },
			{ Lang.INDEX_HELP_CONTROLS, Lang.INDEX_HELP_INSTRUCTIONS, Lang.INDEX_HELP_POWERUPS, Lang.INDEX_TUTORIAL },
			{ Lang.INDEX_HALL_OF_FAME, Lang.INDEX_STATS, Lang.INDEX_ACHIEVEMENTS },
			{ Lang.INDEX_RETRY, Lang.INDEX_BACK_TO_MENU } };
	/**
	 * Indexed by the same row number as MENUS_OPTIONS, so showMenu(state, row, selected) takes its
	 * title from here.
	 */
	private static final int[] MENU_TITLES = { Lang.INDEX_GAME_NAME, Lang.INDEX_OPTIONS, Lang.INDEX_HELP, Lang.INDEX_RECORDS, Lang.INDEX_MISSION_FAILED };

	/** Score for each enemy subtype destroyed, shown times 1000 like the HUD. */
	public static final int[] enemiesDestroyedScoreTable = { 20, 30, 50, 20, 40, 80, 15, 25, 40 };

	/**
	 * Running totals: 0 missions played, 1 bombs dropped, 2 missions accomplished, 3 power-ups, 4
	 * ships, 5 planes, 6 other enemies, 7 buildings hit, 8 medals won.
	 */
	public static int[] statsTable = new int[9];

	/** How many updateAchievement calls unlock each of the twelve achievements. */
	public static final int[] ACHIEVEMENT_GOALS = { 10, 1, 500, 10, 5, 25, 25, 1, 1, 5, 5, 1 };
	/**
	 * Steps counted towards ACHIEVEMENT_GOALS; updateAchievement stops each at its goal, and the
	 * achievements list ticks an entry once progress reaches the goal.
	 */
	public static int[] achievementProgress = new int[12];

	/**
	 * Missions with index below this are playable; it starts at 1 and only grows, up to MISSIONS.
	 * Winning mission 0 sets it to 2, opening mission 1.
	 */
	public static int unlockedMissions = 1;
	/**
	 * Best total per mission in units of 1000 points, as the records list multiplies it by 1000
	 * for display.
	 */
	public static int[] bestScores = new int[MISSIONS];
	public static int[] bestMedals = new int[MISSIONS];

	/**
	 * Record name handed to Mid.store and Mid.load for the saved progress.
	 */
	private static final String GAME_DATA_RS = "gd";

	/**
	 * Flags shared by the game thread and the UI thread: clearing running ends every game loop,
	 * and painting is set before postInvalidate and cleared at the end of onDraw so
	 * tryToSleepTheGame can wait for the frame.
	 */
	public static boolean running = false;
	/**
	 * Set when at least one tick ran in the current pass of runScreen, so a repaint is posted only
	 * after logic has moved.
	 */
	public static boolean paint = false;
	public static boolean painting = false;
	/**
	 * Raised after a key moves the multiblock, so the next tick rebuilds the touch regions for the
	 * blocks now visible.
	 */
	public static boolean refreshRegions = false;
	/**
	 * Raised by the right softkey in a mission or by hideNotify; runScreen opens the pause dialog
	 * between ticks and pause() clears it.
	 */
	public static boolean goToPauseMenu = false;
	public static boolean leftSKEnabled = false;
	public static boolean rightSKEnabled = false;
	public static boolean cheatLife = false;

	/**
	 * Game time in ms: each tick adds 40 whatever the wall clock did, and smoke puffs, fire
	 * buildings, the splash blink and runScreen's maxTime are all measured on it; loadMission
	 * resets it to 0.
	 */
	public static long processTime = 0;
	/**
	 * lastTime is the wall clock at the last getTime call, timeAccum the ms not yet spent on
	 * ticks, timeToSleep the wall clock when the last frame's sleep ended.
	 */
	public static long lastTime = 0;
	public static long timeAccum = 0;
	public static long timeToSleep = 0;

	/**
	 * Chooses what tick, the key handlers, touch handling and paintState do.
	 */
	public static int menuState = STATE_LOADING;
	public static int gameState = GAME_STOPPED;
	public static int currentLevel = 0;
	/**
	 * In units of 1000 points, as every displayed score is multiplied by 1000.
	 */
	public static int score = 0;
	public static int enemiesDestroyed = 0;
	/**
	 * Hit and miss counts that give the accuracy percentage in missionResults.
	 */
	public static int missedShots = 0;
	public static int succeededShots = 0;
	public static byte lastSoundIndex = -1;

	/**
	 * All text entries of the current language, indexed by Lang constants; null until the first
	 * loadLang, which paintButtons and tick check for.
	 */
	public static String[] lang;
	public static PWPiFont[] gameFonts;
	public static PWAdvancedKeyboard keyboard;
	public static PWPointerEvents pointer;
	/**
	 * While dialog or dialogPauseGame is set, paintScreen draws it instead of the screen and touch
	 * handling skips game steering and menu block regions.
	 */
	public static PWDialog dialog;
	public static PWDialog dialogPauseGame;
	public static PWDialog dialogPortraitMode;
	/**
	 * One slot per game key as numbered by getGameKey: 1 while held, 0 once released; slot 4
	 * (fire) is also driven by the on-screen bomb button.
	 */
	public static byte[] KEYS_PRESSED = new byte[5];

	/**
	 * Pool of game objects shared with the game classes; slots are reused by newItem and rebuilt
	 * for each mission.
	 */
	public static Item[] items;
	public static Player player;
	public static LevelInfo level;
	public static MissionManager missionManager;
	public static GameEngine engine;
	/**
	 * Route data cleared for each mission before level.initLevel runs.
	 */
	public static int[][] pathRoutes;
	public static byte[] pathTypes;

	/**
	 * Four smoke-puff slots: start time in game time and world position; -1 marks a free slot,
	 * processGame frees a slot after 400 ms and paintGame draws the used ones.
	 */
	public static long[] shotsFailed_time = new long[4];
	public static int[] shotsFailed_X = new int[4];
	public static int[] shotsFailed_Y = new int[4];

	/**
	 * Bitmaps loaded once at boot; logo is only set while the logo screens run.
	 */
	public static Bitmap mbg, mcbg, sel, splash, hrglass, logo, youwin, gameover;
	public static ZedAnimation playerGraphics, buildingGraphics, fxGraphics, hudGraphics,
			hudTouchGraphics, powerupGraphics, medalsGraphics, checkboxGraphics;
	public static ZedAnimation[] enemyGraphics, bombGraphics;
	public static ZedAnimation animSmokeBuildings, animSmokeShot;

	/** Touch regions: x, y, w, h and the key char they send, or -1 - block index for menu blocks. */
	private static int[][] regions = new int[0][];

	/**
	 * Logical-size bitmap created on the first onDraw and reused for every frame.
	 */
	private Bitmap screen;
	private final Rect screenRect = new Rect();

	// current screen
	private int loadingPercent;
	/**
	 * Fields of the current screen, written by the game thread under the view's monitor because
	 * onDraw reads them while holding it.
	 */
	String title;
	String[] texts;
	private int[] icons;
	private ZedAnimation iconGraphics;
	private int iconShift;
	private Bitmap picture;
	/**
	 * The block list the running screen drives; createTouchRegions reaches it through Mid.canvas.
	 */
	private PWMultiblock multiblock;
	/**
	 * Set by finish() and reset at the start of each runScreen; done ends the frame loop and
	 * result is what runScreen returns.
	 */
	private int result;
	private boolean done;
	/**
	 * Set by any pointer event and never cleared, so once the screen was touched the tutorial and
	 * splash prompt use their touch texts.
	 */
	private boolean touchUsed;
	/**
	 * Index into Player.MOVEMENT_SPEED, reset to 1 for each mission.
	 */
	private int speedIndex;
	/**
	 * statsTable[3] when the mission was loaded, so the results show only the power-ups collected
	 * in this mission.
	 */
	private int itemsAtStart;

	/**
	 * Integer.MIN_VALUE cannot be a block index or BACK_RESULT, so it also marks a touch that hit
	 * no region.
	 */
	public static final int NO_RESULT = Integer.MIN_VALUE;
	public static final int BACK_RESULT = -1;

	/**
	 * Only sets up painting and the input queues; the game itself starts when run() is called.
	 * Both focusable flags are set so key events reach onKeyDown and onKeyUp.
	 */
	public MainCanvas(Context context, MidBomber midBomber) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
		LntView.paint = new Paint();
		keyboard = new PWAdvancedKeyboard(PWAdvancedKeyboard.NUMBERS_CHARSET_STRING);
		pointer = new PWPointerEvents();
	}

	// ---------------------------------------------------------------------------------------
	// Game thread
	// ---------------------------------------------------------------------------------------

	/**
	 * Blocks for the whole game: boot, then the main menu until Exit or exitApp.
	 */
	public void run() {
		// Set before boot, because the logo loop and every runScreen inside boot stop as soon as
		// it is false.
		running = true;
		boot();
		// Keeps the main menu cursor between visits; Math.max turns the -1 of a back press into 0.
		int selected = 0;
		while (running) {
			selected = showMenu(STATE_MENU, 0, Math.max(selected, 0));
			// The switch is on the Lang text id of the row, not its position, so rows removed from
			// MENUS_OPTIONS[0] do not shift the cases; a back press shares the exit confirmation,
			// and rows with no case simply show the menu again.
			switch (selected < 0 ? BACK_RESULT : MENUS_OPTIONS[0][selected]) {
			case Lang.INDEX_PLAY:
				// Opens the mission select on the newest unlocked mission: with 3 unlocked it
				// starts at index 2, and Math.min keeps the index within the MISSIONS entries.
				playMissions(Math.min(unlockedMissions, MISSIONS) - 1);
				break;
			case Lang.INDEX_OPTIONS:
				optionsMenu();
				break;
			case Lang.INDEX_HELP:
				helpMenu();
				break;
			case Lang.INDEX_RECORDS:
				recordsMenu();
				break;
			case Lang.INDEX_ABOUT:
				showText(lang[Lang.INDEX_ABOUT], lang[Lang.INDEX_STAFF]);
				break;
			case Lang.INDEX_EXIT:
			case BACK_RESULT:
				// Clearing running ends this loop and every other loop that checks it.
				if (confirm(lang[Lang.INDEX_EXIT], lang[Lang.INDEX_EXIT_APP_WARNING]))
					running = false;
				break;
			}
		}
	}

	/**
	 * Loads fonts, images and sprites while advancing the loading bar, restores saved progress,
	 * shows two logos, asks for a language on first run, loads the texts and ends on the splash
	 * screen. The loading screen draws no softkey labels yet, since paintButtons returns while
	 * lang is null.
	 */
	private void boot() {
		menuState = STATE_LOADING;
		hrglass = PWScreenToolbox.get().getImage(R.drawable.hrglass);
		// Order must match the *_FONT_ID constants.
		int[] fonts = { R.drawable.bigfont, R.drawable.smallfont, R.drawable.dial_numbers };
		gameFonts = new PWPiFont[fonts.length];
		for (int i = 0; i < fonts.length; i++) {
			gameFonts[i] = new PWPiFont(PWScreenToolbox.get().getResource(fonts[i], false), 0);
			// Fonts take the bar to 5, 10 and 15 percent.
			showLoading(5 + i * 5);
		}
		mbg = PWScreenToolbox.get().getImage(R.drawable.mbg);
		mcbg = PWScreenToolbox.get().getImage(R.drawable.mcbg);
		sel = PWScreenToolbox.get().getImage(R.drawable.sel);
		splash = PWScreenToolbox.get().getImage(R.drawable.splash);
		youwin = PWScreenToolbox.get().getImage(R.drawable.youwin);
		gameover = PWScreenToolbox.get().getImage(R.drawable.gameover);
		showLoading(25);
		enemyGraphics = new ZedAnimation[GraphicConsts.ENEMY_GRAPHICS_FILES.length];
		for (int i = 0; i < enemyGraphics.length; i++) {
			enemyGraphics[i] = loadSprite(GraphicConsts.ENEMY_GRAPHICS_FILES[i]);
			showLoading(25 + i * 5);
		}
		bombGraphics = new ZedAnimation[GraphicConsts.BOMB_GRAPHICS_FILES.length];
		for (int i = 0; i < bombGraphics.length; i++)
			bombGraphics[i] = loadSprite(GraphicConsts.BOMB_GRAPHICS_FILES[i]);
		showLoading(75);
		playerGraphics = loadSprite(GraphicConsts.PLAYER_GRAPHICS_FILE);
		buildingGraphics = loadSprite(GraphicConsts.BUILDING_GRAPHICS_FILE);
		fxGraphics = loadSprite(GraphicConsts.FX_GRAPHICS_FILE);
		hudGraphics = loadSprite(GraphicConsts.HUD_GRAPHICS_FILE);
		hudTouchGraphics = loadSprite(GraphicConsts.HUD_TOUCH_GRAPHICS_FILE);
		powerupGraphics = loadSprite(GraphicConsts.POWERUP_GRAPHICS_FILE);
		medalsGraphics = loadSprite(GraphicConsts.MEDALS_GRAPHICS_FILE);
		checkboxGraphics = loadSprite(GraphicConsts.CHECKBOX_GRAPHICS_FILE);
		animSmokeBuildings = new ZedAnimation(PWScreenToolbox.get().getResource24("smokebuildings", 4), 4, 150);
		animSmokeShot = new ZedAnimation(PWScreenToolbox.get().getResource24("smokeshot", 4), 4, 100);
		// Read before the menu starts, so playMenuMusic below sees the saved sound switch.
		loadGameData();
		showLoading(100);

		int[] logos = { R.drawable.cobra_logo, R.drawable.zed };
		for (int i = 0; i < logos.length && running; i++) {
			logo = PWScreenToolbox.get().getImage(logos[i]);
			// Each logo ends after 2000 ms of game time, or earlier on any key (processKeyPressed)
			// or tap outside a softkey (processPointerEvents).
			runScreen(STATE_LOGO, 2000, null);
		}
		// Drops the last logo reference once both have been shown.
		logo = null;

		// On first run the language is chosen before any text is loaded; that menu gets its labels
		// from Mid.PW_LANG_LANGUAGE and paintState takes its title from
		// Mid.PW_LANG_TITLE_LANGUAGE.
		if (Mid.langId == Mid.PW_LANG_NOT_FOUND) {
			chooseLanguage(0);
		}
		loadLang();
		playMenuMusic();
		runScreen(STATE_SPLASH);
	}

	/**
	 * Wraps a raw resource as a ZedAnimation with the same constructor arguments for every sprite
	 * sheet.
	 */
	private ZedAnimation loadSprite(int id) {
		return new ZedAnimation(PWScreenToolbox.get().getResource(id, false), 0, 0, true);
	}

	/**
	 * Runs on the game thread during loading, so it posts the frame and waits for it and for the
	 * rest of the 40 ms; without the wait the bar would not show until boot had finished.
	 */
	private void showLoading(int percent) {
		loadingPercent = percent;
		painting = true;
		postInvalidate();
		tryToSleepTheGame();
	}

	/**
	 * Reads the two text tables of the current language (gen_lang then lang), one entry per line,
	 * with "\n" written as a backslash and n.
	 */
	public static void loadLang() {
		// Row 0 holds the gen_lang files and row 1 the lang files, one column per language;
		// Mid.langId picks the column, and Math.max sends a negative id to column 0.
		int[][] files = {
				{ R.drawable.gen_lang, R.drawable.gen_langfr, R.drawable.gen_langde, R.drawable.gen_langit, R.drawable.gen_langes },
				{ R.drawable.lang, R.drawable.langfr, R.drawable.langde, R.drawable.langit, R.drawable.langes } };
		int id = Math.max(0, Mid.langId);
		StringBuffer all = new StringBuffer();
		for (int i = 0; i < files.length; i++) {
			try {
				// The two texts are appended before splitting, so the entry indexes of lang
				// continue after those of gen_lang.
				all.append(new String(PWScreenToolbox.get().getResource(files[i][id], false), "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String[] entries = slice(all.toString(), '\n');
		for (int i = 0; i < entries.length; i++) {
			int j;
			// Replaces each two-character backslash-n with a real newline, repeating until none is
			// left: the entry A, backslash, n, B becomes A, newline, B.
			while ((j = entries[i].indexOf("\\n")) != -1)
				entries[i] = entries[i].substring(0, j) + '\n' + entries[i].substring(j + 2);
		}
		// The table is swapped in whole after parsing, so a frame sees either the old texts or the
		// new ones.
		lang = entries;
	}

	/**
	 * Splits on one separator character; the tokenizer counts the tokens first so the array has
	 * the exact size.
	 */
	public static String[] slice(String text, char separator) {
		PWTokenizer tokenizer = new PWTokenizer(text, separator);
		String[] pieces = new String[tokenizer.numberOfTokens()];
		for (int i = 0; i < pieces.length; i++)
			pieces[i] = tokenizer.nextToken();
		return pieces;
	}

	/**
	 * A choice is saved at once; backing out before any language exists falls back to English so
	 * loadLang has a column to read.
	 */
	private void chooseLanguage(int selected) {
		int choice = showMenu(STATE_LANGUAGE, selected, Mid.PW_LANG_LANGUAGE);
		if (choice >= 0) {
			Mid.langId = choice;
			Mid.saveUserDataRS();
		} else if (Mid.langId == Mid.PW_LANG_NOT_FOUND) {
			Mid.langId = Mid.PW_LANG_EN;
		}
	}

	/**
	 * The returned index is fed back as the start position, so the cursor stays on the row just
	 * used.
	 */
	private void optionsMenu() {
		int selected = 0;
		while (running) {
			selected = showMenu(STATE_MENU, 1, selected);
			if (selected < 0)
				return;
			switch (MENUS_OPTIONS[1][selected]) {
			case Lang.INDEX_SOUND:
				// The change takes effect at once, starting or stopping music, and is saved
				// because the sound switch is part of the game data record; the next showMenu call
				// rebuilds the label with the new yes or no.
				Mid.enableSound = !Mid.enableSound;
				if (Mid.enableSound)
					playMenuMusic();
				else
					PWSoundbox5.get().stopAll();
				saveGameData();
				break;
			case Lang.INDEX_LANGUAGE:
				// Opens on the current language; loadLang runs even after a back press, reloading
				// the same texts.
				chooseLanguage(Mid.langId);
				loadLang();
				break;
			case Lang.INDEX_RESET_DATA:
				// After a yes, the defaults are written straight over the saved record.
				if (confirm(lang[Lang.INDEX_RESET_DATA], lang[Lang.INDEX_RESET_DATA_CONFIRMATION])) {
					resetGameData();
					saveGameData();
				}
				break;
			}
		}
	}

	private void helpMenu() {
		int selected = 0;
		while (running) {
			selected = showMenu(STATE_MENU, 2, selected);
			if (selected < 0)
				return;
			switch (MENUS_OPTIONS[2][selected]) {
			case Lang.INDEX_HELP_CONTROLS:
				showText(lang[Lang.INDEX_HELP_CONTROLS], lang[Lang.INDEX_DIALOG_CONTROLS] + "\n\n" + lang[Lang.INDEX_DIALOG_TOUCH_CONTROLS]);
				break;
			case Lang.INDEX_HELP_INSTRUCTIONS:
				showText(lang[Lang.INDEX_HELP_INSTRUCTIONS], lang[Lang.INDEX_DIALOG_INSTRUCTIONS] + "\n\n" + lang[Lang.INDEX_DIALOG_TOUCH_INSTRUCTIONS] + "\n\n" + lang[Lang.INDEX_DIALOG_SHARED_INSTRUCTIONS]);
				break;
			case Lang.INDEX_HELP_POWERUPS:
				// The four power-up texts are consecutive entries, drawn with frames 0 to 3; the
				// shift of half the first frame's width places the centred sprites at the row's
				// corner.
				String[] rows = new String[4];
				int[] frames = new int[4];
				for (int i = 0; i < rows.length; i++) {
					rows[i] = lang[Lang.INDEX_HELP_POWERUPS_DESCRIPTION + i];
					frames[i] = i;
				}
				showList(lang[Lang.INDEX_HELP_POWERUPS], rows, powerupGraphics, frames, powerupGraphics.getFrameWidth(0) >> 1);
				break;
			case Lang.INDEX_TUTORIAL:
				tutorial();
				break;
			}
		}
	}

	/**
	 * Seven pages, each a picture and a text; the texts for touch are shown when the tutorial was
	 * opened by a tap.
	 */
	private void tutorial() {
		int[] pictures = { R.drawable.tuto_0, R.drawable.tuto_1, R.drawable.tuto_2, R.drawable.tuto_3, R.drawable.tuto_4, R.drawable.tuto_5, R.drawable.tuto_6 };
		// Each set has one entry per page, seven consecutive entries starting at first.
		int first = touchUsed ? Lang.INDEX_TUTORIAL_DESCRIPTION_TOUCH : Lang.INDEX_TUTORIAL_DESCRIPTION;
		for (int i = 0; i < pictures.length && running; i++) {
			// Title, text and picture change together under the monitor, so onDraw never paints
			// this page's picture with another page's title.
			synchronized (this) {
				title = lang[Lang.INDEX_TUTORIAL];
				texts = new String[] { lang[first + i] };
				picture = PWScreenToolbox.get().getImage(pictures[i]);
			}
			// Back ends the tutorial at once; OK, fire or a tap gives 0 and moves to the next
			// page.
			if (runScreen(STATE_TUTORIAL) == BACK_RESULT)
				break;
		}
	}

	private void recordsMenu() {
		int selected = 0;
		while (running) {
			selected = showMenu(STATE_MENU, 3, selected);
			if (selected < 0)
				return;
			switch (MENUS_OPTIONS[3][selected]) {
			case Lang.INDEX_HALL_OF_FAME:
				String[] rows = new String[MISSIONS];
				int[] frames = new int[MISSIONS];
				for (int i = 0; i < MISSIONS; i++) {
					// Each mission owns three consecutive entries from INDEX_MISSIONS_DESCRIPTION,
					// so mission 2's name is at the base plus 6 plus OFFSET_MISSION_NAME; the
					// stored best is shown times 1000.
					rows[i] = lang[Lang.INDEX_MISSIONS_DESCRIPTION + i * 3 + Lang.OFFSET_MISSION_NAME] + "\n" + lang[Lang.INDEX_SCORE] + ": " + bestScores[i] * 1000;
					// The medal number is the frame drawn, so missions never won show the
					// MEDAL_NONE frame.
					frames[i] = bestMedals[i];
				}
				showList(lang[Lang.INDEX_HALL_OF_FAME], rows, medalsGraphics, frames, 0);
				break;
			case Lang.INDEX_STATS:
				StringBuffer text = new StringBuffer();
				for (int i = 0; i < statsTable.length; i++)
					text.append(lang[Lang.INDEX_STATS_DESCRIPTION + i]).append(": ").append(statsTable[i]).append('\n');
				showText(lang[Lang.INDEX_STATS], text.toString());
				break;
			case Lang.INDEX_ACHIEVEMENTS:
				rows = new String[ACHIEVEMENT_GOALS.length];
				frames = new int[rows.length];
				for (int i = 0; i < rows.length; i++) {
					rows[i] = lang[Lang.INDEX_ACHIEVEMENTS_DESCRIPTION + i];
					// Frame 1 is the ticked checkbox, shown once progress reaches the goal.
					frames[i] = achievementProgress[i] >= ACHIEVEMENT_GOALS[i] ? 1 : 0;
				}
				showList(lang[Lang.INDEX_ACHIEVEMENTS], rows, checkboxGraphics, frames, 0);
				break;
			}
		}
	}

	private void showText(String title, String text) {
		// Returns only when PWDialog.showDialog does; the dialog offers OK and Back labels.
		PWDialog.showDialog(PWDialog.TYPE_MESSAGE_DIALOG, PWDialog.VISUALTYPE_NORMAL, text.toCharArray(), title.toCharArray(), gameFonts[TEXT_FONT_ID], this, BUTTON_OK | BUTTON_BACK);
	}

	private boolean confirm(String title, String question) {
		// True only when the dialog returns YESOPTION, so any other ending counts as no.
		return PWDialog.showDialog(PWDialog.TYPE_CONFIRM_DIALOG, PWDialog.VISUALTYPE_NORMAL, question.toCharArray(), title.toCharArray(), gameFonts[TEXT_FONT_ID], this, BUTTON_YES | BUTTON_NO) == PWDialog.YESOPTION;
	}

	// ---------------------------------------------------------------------------------------
	// Missions
	// ---------------------------------------------------------------------------------------

	/**
	 * Mission select, briefing, mission and results, until the player goes back to the menu.
	 */
	private void playMissions(int selected) {
		while (running) {
			// The option strings are left null: only their count is used, as paintMissionSelect
			// draws each mission from lang.
			int mission = showMenu(STATE_MISSION_SELECT, selected, new String[MISSIONS]);
			// Forces paintMissionSelect to load the picture again next time, since the picture
			// field is also used by the tutorial.
			pictureMission = -1;
			if (mission < 0)
				return;
			selected = mission;
			// A locked mission only shows the locked message and returns to the selector.
			if (mission >= unlockedMissions) {
				showText(lang[Lang.INDEX_MISSION_SELECT], lang[Lang.INDEX_MISSION_LOCKED]);
				continue;
			}
			int outcome = NO_RESULT;
			// Each try reloads the mission so a retry starts from a fresh level; backing out of
			// the briefing leaves outcome at NO_RESULT and returns to the selector on the same
			// mission.
			do {
				loadMission(mission);
				if (runScreen(STATE_BRIEFING) == BACK_RESULT)
					break;
				outcome = playMission();
			} while (outcome == Lang.INDEX_RETRY && running);
			// Whatever the outcome, play stops and the menu music starts again before the next
			// screen.
			gameState = GAME_STOPPED;
			playMenuMusic();
			if (outcome == Lang.INDEX_BACK_TO_MENU)
				return;
			// Winning the last mission shows the ending and returns to the main menu; any other
			// win moves the selector to the next mission.
			if (outcome == Lang.INDEX_MISSION_ACCOMPLISHED) {
				if (mission == MISSIONS - 1) {
					showText(lang[Lang.INDEX_GAME_END], lang[Lang.INDEX_CONGRATULATIONS]);
					return;
				}
				selected = mission + 1;
			}
		}
	}

	/** Loads map, objects and objectives of a mission in the order LevelInfo needs. */
	private void loadMission(int mission) {
		// The loading state is set first so onDraw paints the loading screen and not a half-built
		// mission.
		menuState = STATE_LOADING;
		showLoading(0);
		// Rebuilt under the monitor because onDraw may be painting; the map definition and tileset
		// come before level.initLevel, and items and player exist before initLevel and before the
		// mission manager, which receives the items pool.
		synchronized (this) {
			level = new LevelInfo(LevelInfo.MAP_LEVELS, LevelInfo.MAP_LAYERS);
			level.loadLevelDefinition("map", mission);
			level.loadGraphicSet(0, R.drawable.tileset);
			currentLevel = mission;
			items = new Item[MAX_ITEMS];
			player = new Player();
			pathRoutes = null;
			pathTypes = null;
			level.initLevel();
			missionManager = new MissionManager();
			missionManager.initMissionData(mission, items);
			engine = new GameEngine();
			engine.resetGameEngineVariables();
			LntView.restoreClip(GameEngine.gBackBuffer);
			// Per-mission counters restart; processTime starts at 0 so the results time counts
			// from the mission's start.
			processTime = 0;
			score = 0;
			enemiesDestroyed = 0;
			missedShots = 0;
			succeededShots = 0;
			speedIndex = 1;
			itemsAtStart = statsTable[3];
			// Frees every smoke-puff slot.
			for (int i = 0; i < shotsFailed_time.length; i++)
				shotsFailed_time[i] = -1L;
			// Clears keys still held from the menu, so the mission does not start moving or
			// firing.
			resetKeyPressedArray();
		}
		showLoading(100);
	}

	/**
	 * Runs the mission until it is won, lost or left from the pause menu, and returns what comes
	 * next: INDEX_MISSION_ACCOMPLISHED, INDEX_RETRY or INDEX_BACK_TO_MENU.
	 */
	private int playMission() {
		// Counted on every start, retries included.
		statsTable[0]++;
		gameState = GAME_PLAYING;
		if (Mid.enableSound) {
			PWSoundbox5.get().stopAll();
			PWSoundbox5.get().playMusic(1, 255);
		}
		// Ends through finish(0) when processGame sees a win or a loss, or with BACK_RESULT when
		// the player leaves from the pause dialog.
		int outcome = runScreen(STATE_GAME);
		// Read before gameState is reset on the next line.
		boolean won = gameState == GAME_WON;
		gameState = GAME_STOPPED;
		resetKeyPressedArray();
		// Leaving from the pause dialog saves and goes straight back to the main menu, with no
		// results.
		if (outcome == BACK_RESULT) {
			saveGameData();
			return Lang.INDEX_BACK_TO_MENU;
		}
		// Results are computed and saved before the results screen shows them.
		if (won) {
			missionResults();
			saveGameData();
			runScreen(STATE_RESULTS);
			return Lang.INDEX_MISSION_ACCOMPLISHED;
		}
		saveGameData();
		// Row 4 of the menus: index 0 is retry; back, or the second row, returns to the menu.
		int choice = showMenu(STATE_FAILED, 4, 0);
		return choice == 0 ? Lang.INDEX_RETRY : Lang.INDEX_BACK_TO_MENU;
	}

	/**
	 * Fills texts with the results screen and records them: next mission unlocked, best score and
	 * medal, stats and achievements.
	 */
	private synchronized void missionResults() {
		// Worked example: 30 hits and 10 misses give accuracy 75 and gold; full life adds 50 and
		// 120 s adds (300 - 120) / 10 = 18, so bonus = 75 + 50 + 18 = 143, shown as 143000. All
		// divisions are integer divisions.
		int shots = succeededShots + missedShots;
		// No shots at all give 0 accuracy instead of a division by zero.
		int accuracy = shots == 0 ? 0 : succeededShots * 100 / shots;
		int seconds = (int) (processTime / 1000);
		int bonus = accuracy + player.getLife() * 50 / Player.MAX_LIFE + Math.max(0, 300 - seconds) / 10;
		int total = score + bonus;
		int medal = getMedal(accuracy);
		// Score, bonus and total are shown times 1000; the time shows minutes, then the seconds
		// passed through Player.getDigitedNumber with 2.
		texts = new String[] {
				lang[Lang.INDEX_SCORE] + ": " + score * 1000,
				lang[Lang.INDEX_ENEMIES_DESTROYED] + ": " + enemiesDestroyed,
				lang[Lang.INDEX_TIME] + ": " + seconds / 60 + ":" + Player.getDigitedNumber(seconds % 60, 2),
				lang[Lang.INDEX_ACCURACY] + ": " + accuracy + "%",
				lang[Lang.INDEX_BONUS] + ": " + bonus * 1000,
				lang[Lang.INDEX_TOTAL_SCORE] + ": " + total * 1000,
				lang[Lang.INDEX_ITEMS_COLLECTED] + ": " + (statsTable[3] - itemsAtStart),
				lang[Lang.INDEX_GOLD + medal] };
		// icons[0] is the medal frame drawn by the results screen.
		icons = new int[] { medal };
		// Every win counts a mission accomplished and a medal, since every win earns at least
		// bronze.
		statsTable[2]++;
		statsTable[8]++;
		updateAchievement(1);
		if (medal == MEDAL_GOLD)
			updateAchievement(7);
		if (player.getLife() == Player.MAX_LIFE)
			updateAchievement(8);
		if (currentLevel == MISSIONS - 1)
			updateAchievement(11);
		// Never lowers the count: winning mission 0 gives max(1, min(2, 8)) = 2, winning mission 7
		// gives min(9, 8) = 8.
		unlockedMissions = Math.max(unlockedMissions, Math.min(currentLevel + 2, MISSIONS));
		// The best total includes the bonus.
		if (total > bestScores[currentLevel])
			bestScores[currentLevel] = total;
		if (medal < bestMedals[currentLevel])
			bestMedals[currentLevel] = medal;
	}

	/** Gold from 75% accuracy, silver from 50%, bronze below. */
	public static int getMedal(int accuracy) {
		// Worked example: 75 gives gold, 74 gives silver, 49 gives bronze.
		if (accuracy >= 75)
			return MEDAL_GOLD;
		if (accuracy >= 50)
			return MEDAL_SILVER;
		return MEDAL_BRONZE;
	}

	/**
	 * One 40 ms step of a mission: player, then each active item, then the engine; then smoke
	 * puffs expire, game time advances and the end is checked. A win is checked before death, so
	 * completing the mission on the tick the player dies counts as a win.
	 */
	private void processGame() {
		player.process();
		for (int i = 0; i < MAX_ITEMS; i++) {
			if (items[i] != null && items[i].active)
				items[i].process();
		}
		engine.process();
		// Resets the clip the engine left on the back buffer.
		LntView.restoreClip(GameEngine.gBackBuffer);
		for (int i = 0; i < shotsFailed_time.length; i++) {
			// A puff is freed 400 ms of game time after it started.
			if (shotsFailed_time[i] != -1L && processTime - shotsFailed_time[i] > 400)
				shotsFailed_time[i] = -1L;
		}
		processTime += 40;
		// finish(0) only ends the loop; playMission tells a win from a loss by gameState, not by
		// the result.
		if (missionManager.missionCompleted()) {
			gameState = GAME_WON;
			finish(0);
		} else if (player.getLife() <= 0) {
			gameState = GAME_LOST;
			finish(0);
		}
	}

	/** Index of a free slot in items, reusing inactive ones; -1 when all are taken. */
	private static int newItem(int x, int y, int direction) {
		// First-fit scan: an inactive slot gets a brand new Item, dropping the old object; with
		// all slots active the result is -1 and every addNew method silently drops the object.
		for (int i = 0; i < MAX_ITEMS; i++) {
			if (items[i] == null || !items[i].active) {
				items[i] = new Item();
				items[i].locate(x, y, direction);
				return i;
			}
		}
		return -1;
	}

	public static void addNewBuilding(int x, int y, byte subtype) {
		int i = newItem(x, y, 0);
		if (i != -1)
			items[i].setType(Item.ITEM_BUILDING, subtype);
	}

	public static void addNewEnemy(int x, int y, byte subtype, int direction, int powerup, byte pathInit) {
		int i = newItem(x, y, direction);
		if (i != -1) {
			items[i].setType(Item.ITEM_ENEMY, subtype);
			items[i].setEnemyParameters(powerup, pathInit, false);
		}
	}

	public static void addNewBomb(int x, int y, int direction, byte bombType) {
		int i = newItem(x, y, direction);
		if (i != -1)
			items[i].setType(Item.ITEM_BOMB, bombType);
	}

	/** The shot leaves the enemy's gun, ENEMY_FIRE_OFFSET_DISTANCE ahead along its angle. */
	public static void addNewShoot(int x, int y, int angle, byte subtype) {
		// The >> 10 divides the products by 1024; y is subtracted because screen y grows
		// downwards. With cos(angle) at 1024 and an offset of 20, the shot starts 20 pixels to the
		// right.
		int offset = Item.ENEMY_FIRE_OFFSET_DISTANCE[subtype];
		int i = newItem(x + (Utils.cos(angle) * offset >> 10),
				y - (Utils.sin(angle) * offset >> 10), angle);
		if (i != -1)
			items[i].setType(Item.ITEM_ENEMYSHOT, subtype);
	}

	public static void addNewExplosion(int x, int y, byte type) {
		int i = newItem(x, y, 0);
		if (i != -1)
			items[i].setType(Item.ITEM_EXPLOSION, type);
	}

	public static void addNewPowerup(int x, int y, int type) {
		int i = newItem(x, y, 0);
		if (i != -1)
			items[i].setType(Item.ITEM_POWERUP, (byte) type);
	}

	public static void addNewFireBuilding(int x, int y) {
		int i = newItem(x, y, 0);
		if (i != -1) {
			items[i].setType(Item.ITEM_FIRE_BUILDING, (byte) 0);
			// The start is stamped in game time, so the fire's timing stops while the game is
			// paused.
			items[i].setStartTime(processTime);
		}
	}

	/**
	 * PathNode is an inner class and needs an enclosing MainCanvas to be created, which this
	 * method supplies.
	 */
	public PathNode getPathNode() {
		return new PathNode();
	}

	/** One route marker read by LevelInfo.initLevel. */
	public class PathNode {
		public int pathX;
		public int pathY;
		public byte pathType;
		public int pathId;
		public int pathCheck;
	}

	/** Counts one more step towards achievement id; it unlocks at its goal. */
	public static void updateAchievement(int id) {
		// Progress stops at the goal: achievement 2 counts up to 500 and further calls leave it
		// there.
		if (achievementProgress[id] < ACHIEVEMENT_GOALS[id])
			achievementProgress[id]++;
	}

	// ---------------------------------------------------------------------------------------
	// Saved data
	// ---------------------------------------------------------------------------------------

	public static void resetGameData() {
		// Medals reset to MEDAL_NONE so any later win improves them; the stats and achievement
		// arrays are replaced by new zeroed ones of the same length.
		unlockedMissions = 1;
		for (int i = 0; i < MISSIONS; i++) {
			bestScores[i] = 0;
			bestMedals[i] = MEDAL_NONE;
		}
		statsTable = new int[statsTable.length];
		achievementProgress = new int[achievementProgress.length];
	}

	/**
	 * Record layout: byte unlocked missions, boolean sound, then per mission an int best score and
	 * a byte medal, then the 9 stats and 12 achievement ints as ints: 126 bytes. loadGameData
	 * reads the same order, so both must change together.
	 */
	public static void saveGameData() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeByte(unlockedMissions);
			dos.writeBoolean(Mid.enableSound);
			for (int i = 0; i < MISSIONS; i++) {
				dos.writeInt(bestScores[i]);
				dos.writeByte(bestMedals[i]);
			}
			for (int i = 0; i < statsTable.length; i++)
				dos.writeInt(statsTable[i]);
			for (int i = 0; i < achievementProgress.length; i++)
				dos.writeInt(achievementProgress[i]);
			// Closing flushes the data stream before the buffer is handed on.
			dos.close();
			Mid.store(GAME_DATA_RS, baos);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Reads what saveGameData stored; with no record, starts from the defaults. */
	public static void loadGameData() {
		// Defaults come first, so with no record, or a read that fails partway, every field not
		// read keeps its default.
		resetGameData();
		DataInputStream stored = Mid.load(GAME_DATA_RS);
		if (stored == null)
			return;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int b;
			// The whole stored stream is copied into memory because Mid.xteaDecrypt takes a byte
			// array.
			while ((b = stored.read()) != -1)
				baos.write(b);
			stored.close();
			DataInputStream dis = new DataInputStream(new java.io.ByteArrayInputStream(Mid.xteaDecrypt(baos.toByteArray())));
			unlockedMissions = dis.readByte();
			Mid.enableSound = dis.readBoolean();
			for (int i = 0; i < MISSIONS; i++) {
				bestScores[i] = dis.readInt();
				bestMedals[i] = dis.readByte();
			}
			for (int i = 0; i < statsTable.length; i++)
				statsTable[i] = dis.readInt();
			for (int i = 0; i < achievementProgress.length; i++)
				achievementProgress[i] = dis.readInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---------------------------------------------------------------------------------------
	// Screens
	// ---------------------------------------------------------------------------------------

	/** Shows a row of MENUS_OPTIONS and returns the index chosen, or BACK_RESULT. */
	private int showMenu(int state, int row, int selected) {
		// Labels come from lang each time, and the sound row gets yes or no appended, so the menu
		// always shows the current setting.
		String[] options = new String[MENUS_OPTIONS[row].length];
		for (int i = 0; i < options.length; i++) {
			options[i] = lang[MENUS_OPTIONS[row][i]];
			if (MENUS_OPTIONS[row][i] == Lang.INDEX_SOUND)
				options[i] += ": " + lang[Mid.enableSound ? Lang.INDEX_YES : Lang.INDEX_NO];
		}
		synchronized (this) {
			title = lang[MENU_TITLES[row]];
		}
		return showMenu(state, selected, options);
	}

	/**
	 * A list of blocks moved by up/down and chosen by fire or a tap; returns the index, or
	 * BACK_RESULT.
	 */
	private int showMenu(int state, int selected, String[] options) {
		// The mission select gets block layout 4 in the mission card area; every other menu gets
		// layout 0, centred, with spacing between options.
		PWMultiblock multiblock = new PWMultiblock();
		if (state == STATE_MISSION_SELECT) {
			multiblock._mbSetMblock(4, new int[] { GraphicConsts.MENU_MISSIONS_AREA_X, GraphicConsts.MENU_MISSIONS_TITLE_AREA_Y, SCREEN_W - 2 * GraphicConsts.MENU_MISSIONS_AREA_X, GraphicConsts.MENU_SELECT_MISSION_BLOCK_H + 16 },
					options.length, GraphicConsts.MENU_SELECT_MISSION_BLOCK_H, 0, true, PWMultiblock.MB_SCROLLTYPE_BLOCKBYBLOCK, false, 0, -1);
		} else {
			multiblock._mbSetMblock(0, new int[] { (SCREEN_W - GraphicConsts.MENU_AREA_WIDTH) >> 1, GraphicConsts.MENU_AREA_Y, GraphicConsts.MENU_AREA_WIDTH, GraphicConsts.MENU_AREA_HEIGHT },
					options.length, GraphicConsts.MENU_SELECTOR_HEIGHT, GraphicConsts.MENU_OPTIONS_SPACING, true, PWMultiblock.MB_SCROLLTYPE_BLOCKBYBLOCK, true, 0, -1);
		}
		// moves to the selected block as the down key would
		for (int i = 0; i < selected; i++)
			multiblock.mbScroll(processTime, PWMultiblock.MB_SCROLLDIR_UP, PWMultiblock.MB_SCROLL_SPEED, -1);
		multiblock.processKeyReleaseMultiblock();
		synchronized (this) {
			texts = options;
		}
		// No time limit; returns the chosen block index or BACK_RESULT.
		return runScreen(state, -1, multiblock);
	}

	/**
	 * A titled list of rows, each with a frame of icons (a medal, a checkbox, a power-up) drawn
	 * at the row's top left moved by iconShift, for icons centred on their point.
	 */
	private void showList(String title, String[] rows, ZedAnimation icons, int[] frames, int iconShift) {
		// Each row is as tall as its wrapped lines at the list width, at least 24: 3 lines with
		// font height 12 and spacing 2 give 42. The list soft-scrolls over the screen below the
		// title, leaving 40 pixels for the softkey labels.
		int[] heights = new int[rows.length];
		for (int i = 0; i < rows.length; i++) {
			int lines = gameFonts[TEXT_FONT_ID].getLineData(rows[i].toCharArray(), GraphicConsts.MENU_ACHIEVEMENTS_WIDTH).length;
			heights[i] = Math.max(24, lines * (gameFonts[TEXT_FONT_ID].getFontHeight() + gameFonts[TEXT_FONT_ID].getLineSpacing()));
		}
		PWMultiblock multiblock = new PWMultiblock();
		multiblock._mbSetMblock(0, new int[] { 0, GraphicConsts.MENU_TITLE_H, SCREEN_W, SCREEN_H - GraphicConsts.MENU_TITLE_H - 40 }, heights,
				GraphicConsts.MENU_STATS_SPACING, false, PWMultiblock.MB_SCROLLTYPE_SOFTSCROLL, false, 0, -1);
		synchronized (this) {
			this.title = title;
			texts = rows;
			iconGraphics = icons;
			this.icons = frames;
			this.iconShift = iconShift;
		}
		// The result is ignored: any finish closes the list.
		runScreen(STATE_LIST, -1, multiblock);
	}

	private int runScreen(int state) {
		return runScreen(state, -1, null);
	}

	/**
	 * The frame loop: 40 ms ticks of input and logic, then a repaint, until finish() is called or
	 * maxTime ms of game time have passed; blocks are the menu blocks of the screen. Returns the result given to finish().
	 */
	private int runScreen(int state, long maxTime, PWMultiblock blocks) {
		// State and multiblock change together under the monitor, so onDraw never paints the new
		// state with the old block list.
		synchronized (this) {
			menuState = state;
			multiblock = blocks;
		}
		// Clears the input queued on the previous screen, so a key meant for it cannot act on this
		// one.
		result = NO_RESULT;
		done = false;
		keyboard.removeAlEvents();
		pointer.removeAlEvents();
		createTouchRegions();
		// Restarts the wall clock, so time spent before this screen is not spent on ticks.
		lastTime = System.currentTimeMillis();
		timeAccum = 0;
		// The limit is in game time; a negative maxTime means no limit.
		long end = processTime + maxTime;
		while (!done && running && (maxTime < 0 || processTime < end)) {
			paint = false;
			timeAccum += getTime();
			// Fixed-step loop: with 95 ms accumulated, two ticks run (95 > 40, then 55 > 40) and
			// 15 ms carry over; since getTime caps each reading at 160, one pass runs at most four
			// ticks after a stall.
			while (timeAccum > 40 && !done) {
				synchronized (this) {
					tick();
				}
				timeAccum -= 40;
				paint = true;
			}
			// The pause dialog opens between ticks, outside the monitor, and blocks until it
			// closes.
			if (goToPauseMenu && state == STATE_GAME && !done) {
				pause();
			}
			// A repaint is posted only if a tick ran in this pass.
			if (paint) {
				painting = true;
				postInvalidate();
			}
			tryToSleepTheGame();
		}
		return result;
	}

	/**
	 * Only sets the flags; the key loop in tick and runScreen's loop stop on done.
	 */
	private void finish(int r) {
		result = r;
		done = true;
	}

	/**
	 * The dialog blocks until closed; processKeyReleased sets result to BACK_RESULT when the
	 * player picks back to menu, which then ends the mission screen. Timing restarts so the paused
	 * wall time is not fed to ticks, and touch regions are rebuilt after the dialog.
	 */
	private void pause() {
		PWSoundbox5.get().stopAll();
		PWDialog.showDialogPauseGame(PWDialog.TYPE_CONFIRM_DIALOG, PWDialog.VISUALTYPE_PAUSE_GAME, lang[Lang.INDEX_PAUSE].toCharArray(), null, gameFonts[MENU_TITLE_FONT_ID], this, 1);
		goToPauseMenu = false;
		if (result == BACK_RESULT)
			done = true;
		lastTime = System.currentTimeMillis();
		timeAccum = 0;
		createTouchRegions();
	}

	private void tick() {
		// While the view is wider than tall, the portrait warning is created once, all input is
		// dropped and no logic runs, so the game freezes until the device is turned back.
		if (getWidth() > getHeight()) {
			if (dialogPortraitMode == null)
				dialogPortraitMode = new PWDialog(PWDialog.TYPE_MESSAGE_DIALOG, PWDialog.VISUALTYPE_BLACKSCREEN, lang != null ? lang[Lang.INDEX_PORTRAIT_WARNING].toCharArray() : new char[0], null, gameFonts[TEXT_FONT_ID], this, 0);
			keyboard.removeAlEvents();
			pointer.removeAlEvents();
			return;
		}
		// Back in portrait the warning goes away.
		dialogPortraitMode = null;
		// The flag set by showNotify restarts music only outside a running mission.
		if (MidBomber.resumeSoundinMenu && gameState != GAME_PLAYING) {
			MidBomber.resumeSoundinMenu = false;
			replayMusicEnable();
		}
		// Touches go first because they can queue key events, which the loop below handles in the
		// same tick.
		processPointerEvents();
		if (refreshRegions) {
			createTouchRegions();
			refreshRegions = false;
		}
		// Stops at finish(), leaving later keys queued; the next runScreen clears them.
		while (keyboard.hasMoreKeys && !done) {
			char c = keyboard.nextChar();
			if (keyboard.lastEvent == PWAdvancedKeyboard.EVENT_KEYPRESSED)
				processKeyPressed(c);
			else
				processKeyReleased(c);
		}
		// A mission runs its game step; every other screen only advances game time and the
		// multiblock's scroll animation.
		if (menuState == STATE_GAME) {
			if (!done)
				processGame();
		} else {
			processTime += 40;
			if (multiblock != null)
				multiblock.mbScroll(processTime);
		}
	}

	private void processKeyPressed(char c) {
		checkCheat(c);
		// In a mission, direction keys set their KEYS_PRESSED slot, and up and down also step the
		// speed index by one within the MOVEMENT_SPEED range: index 1 with up becomes 2.
		switch (menuState) {
		case STATE_GAME:
			int key = getGameKey(c);
			if (key >= 0)
				KEYS_PRESSED[key] = 1;
			if (key == 0 || key == 1) {
				speedIndex = Math.max(0, Math.min(Player.MOVEMENT_SPEED.length - 1, speedIndex + (key == 0 ? 1 : -1)));
				player.setMovementSpeed(speedIndex);
			} else if (c == PWAdvancedKeyboard.RIGHT_BUTTON) {
				goToPauseMenu = true;
				pauseKeyHeld = true;
			}
			break;
		case STATE_LOGO:
		// Any key skips a logo or the splash screen.
		case STATE_SPLASH:
			finish(0);
			break;
		default:
			// On the other screens: right softkey backs out; left softkey, fire or 5 chooses the
			// selected block, or gives 0 where nothing is selectable; left and right arrows act as
			// up and down, and the moved blocks need new touch regions.
			if (c == PWAdvancedKeyboard.RIGHT_BUTTON) {
				finish(BACK_RESULT);
			} else if (c == PWAdvancedKeyboard.LEFT_BUTTON || c == PWAdvancedKeyboard.FIRE_BUTTON || c == '5') {
				finish(multiblock != null && multiblock.mbSelectable ? multiblock.mbSelectedBlockIdx : 0);
			} else if (multiblock != null) {
				if (c == PWAdvancedKeyboard.LEFT_ARROW)
					c = PWAdvancedKeyboard.UP_ARROW;
				else if (c == PWAdvancedKeyboard.RIGHT_ARROW)
					c = PWAdvancedKeyboard.DOWN_ARROW;
				multiblock.processKeyPressedMultiblock(c, processTime);
				refreshRegions = true;
			}
		}
	}

	/** Maps a key to its KEYS_PRESSED slot: 0 up, 1 down, 2 left, 3 right, 4 fire; or -1. */
	private static int getGameKey(char c) {
		switch (c) {
		case PWAdvancedKeyboard.UP_ARROW:
		case '2':
			return 0;
		case PWAdvancedKeyboard.DOWN_ARROW:
		case '8':
			return 1;
		case PWAdvancedKeyboard.LEFT_ARROW:
		case '4':
			return 2;
		case PWAdvancedKeyboard.RIGHT_ARROW:
		case '6':
			return 3;
		case PWAdvancedKeyboard.FIRE_BUTTON:
		case '5':
			return 4;
		}
		return -1;
	}

	public void processKeyReleased(char c) {
		if (dialogPauseGame != null) {
			// the pause dialog ends with YES either way; BACK_RESULT tells pause() to leave. The
			// release of the key that opened the pause is not a choice.
			if (c == PWAdvancedKeyboard.RIGHT_BUTTON && pauseKeyHeld) {
				pauseKeyHeld = false;
			} else if (c == PWAdvancedKeyboard.RIGHT_BUTTON) {
				result = BACK_RESULT;
				dialogPauseGame.processKeyPressed(PWAdvancedKeyboard.LEFT_BUTTON);
			}
		} else if (menuState == STATE_GAME) {
			// Any key released during play clears pauseKeyHeld, so a later right softkey release
			// counts as a choice in the pause dialog.
			pauseKeyHeld = false;
			int key = getGameKey(c);
			if (key >= 0)
				KEYS_PRESSED[key] = 0;
		} else if (multiblock != null) {
			multiblock.processKeyReleaseMultiblock();
		}
	}

	/** Cheats stay off (Mid.checkServices sets enableCheats false). */
	public void checkCheat(char c) {
	}

	public static void resetKeyPressedArray() {
		for (int i = 0; i < KEYS_PRESSED.length; i++)
			KEYS_PRESSED[i] = 0;
	}

	/**
	 * Rebuilds the touch regions of the current screen: the softkeys, and each visible menu block.
	 */
	public static void createTouchRegions() {
		// Static so it can run from anywhere; it reaches the view through Mid.canvas. The softkeys
		// are the two bottom corners, TOUCH_SOFTKEYS_WIDTH wide and one selector high.
		int h = GraphicConsts.MENU_SELECTOR_HEIGHT;
		int w = GraphicConsts.TOUCH_SOFTKEYS_WIDTH;
		// Room for 2 softkeys and up to 2 * MISSIONS blocks; the loop below stops when the array
		// is full, and the result is trimmed to the entries used.
		int[][] r = new int[2 + MISSIONS * 2][];
		int n = 0;
		r[n++] = new int[] { 0, SCREEN_H - h, w, h, PWAdvancedKeyboard.LEFT_BUTTON };
		r[n++] = new int[] { SCREEN_W - w, SCREEN_H - h, w, h, PWAdvancedKeyboard.RIGHT_BUTTON };
		PWMultiblock mb = Mid.canvas != null ? Mid.canvas.multiblock : null;
		// Block regions exist only with no dialog open and a selectable multiblock, and not on the
		// mission select, which handles taps by screen area instead.
		if (dialog == null && dialogPauseGame == null && mb != null && mb.mbSelectable && menuState != STATE_MISSION_SELECT) {
			// y walks down the visible blocks with updateBlockY exactly as paintMenu does, so the
			// regions line up with the drawn rows.
			int y = mb.getInitBlockY();
			for (int i = mb.mbFirstVisibleBlockIdx; i <= mb.mbLastVisibleBlockIdx && n < r.length; i++) {
				r[n++] = new int[] { PWMultiblock.mbAreaX, y, PWMultiblock.mbAreaWidth, PWMultiblock.mbBlockHeights[i], -1 - i };
				y += mb.updateBlockY(i);
			}
		}
		int[][] regs = new int[n][];
		System.arraycopy(r, 0, regs, 0, n);
		regions = regs;
	}

	/**
	 * Turns the queued touches into actions: in a mission they steer, drop bombs and change speed;
	 * elsewhere a tap on a softkey sends its key, a tap on a menu block chooses it, a tap elsewhere
	 * on the mission select moves between missions or chooses, and a drag scrolls a dialog.
	 */
	public void processPointerEvents() {
		int event;
		// Drains every touch queued since the last tick.
		while ((event = pointer.nextEvent()) != PWPointerEvents.NO_POINTER) {
			int x = pointer.lastPointerEventX;
			int y = pointer.lastPointerEventY;
			touchUsed = true;
			// During a mission with no dialog open, touches go straight to the game controls.
			if (menuState == STATE_GAME && dialogPauseGame == null && dialog == null) {
				gameTouch(event, x, y);
				continue;
			}
			int code = NO_RESULT;
			for (int i = 0; i < regions.length; i++) {
				int[] r = regions[i];
				if (x >= r[0] && x < r[0] + r[2] && y >= r[1] && y < r[1] + r[3])
					code = r[4];
			}
			// A drag only scrolls a dialog, by the distance moved since the last event: moving
			// from y 200 to y 180 scrolls down by 20.
			if (event == PWPointerEvents.EVENT_POINTER_DRAGGED) {
				if (dialog != null && dialog.scrollNeeded)
					dialog.scrollDown(lastDragY - y);
				lastDragY = y;
				continue;
			}
			// Presses and releases also record y, so the first drag measures from the touch point.
			lastDragY = y;
			// A release on the mission select outside the softkeys is sent as a key press and
			// release: above the card moves up, below its bottom moves down, on the card chooses.
			if (code == NO_RESULT && menuState == STATE_MISSION_SELECT && dialog == null && event == PWPointerEvents.EVENT_POINTER_RELEASED) {
				// the upper and lower edges move between missions, the card chooses
				code = y < GraphicConsts.MENU_MISSIONS_TITLE_AREA_Y ? PWAdvancedKeyboard.UP_ARROW
						: y > GraphicConsts.MENU_SELECT_MISSION_BLOCK_H + GraphicConsts.MENU_MISSIONS_TITLE_AREA_Y ? PWAdvancedKeyboard.DOWN_ARROW : PWAdvancedKeyboard.FIRE_BUTTON;
				keyboard.add(PWAdvancedKeyboard.EVENT_KEYPRESSED, (char) code);
				keyboard.add(PWAdvancedKeyboard.EVENT_KEYRELEASED, (char) code);
			} else if (code == NO_RESULT && dialog == null && dialogPauseGame == null && event == PWPointerEvents.EVENT_POINTER_RELEASED
					&& (menuState == STATE_LOGO || menuState == STATE_SPLASH || menuState == STATE_TUTORIAL || menuState == STATE_BRIEFING || menuState == STATE_RESULTS)) {
				// A tap anywhere but a softkey continues these information screens.
				finish(0);
			} else if (code < 0 && code != NO_RESULT) {
				if (event == PWPointerEvents.EVENT_POINTER_PRESSED) {
					multiblock.mbSelectedBlockIdx = -1 - code;
				} else if (event == PWPointerEvents.EVENT_POINTER_RELEASED && multiblock.mbSelectedBlockIdx == -1 - code) {
					finish(-1 - code);
				}
			} else if (code >= 0) {
				// Softkey regions send their key's press or release, so they act as the keys do,
				// including the right softkey release that processKeyReleased turns into leaving
				// from the pause dialog.
				keyboard.add(event == PWPointerEvents.EVENT_POINTER_PRESSED ? PWAdvancedKeyboard.EVENT_KEYPRESSED : PWAdvancedKeyboard.EVENT_KEYRELEASED, (char) code);
			}
		}
	}

	/**
	 * Last pointer y seen, the start of the next drag step.
	 */
	private int lastDragY;
	/**
	 * True while the right softkey that opened the pause is still down.
	 */
	private boolean pauseKeyHeld;

	/** Player.paintHud draws the bomb button seven times, from x 130 to 190: 30 each side of the centre. */
	private static final int BOMB_BUTTON_SPREAD = 30;

	/**
	 * The bomb button (hud_touch, bottom centre) drops bombs while held, the speed gauge (bottom
	 * left) steps the speed up and round, and a touch elsewhere steers towards that point.
	 */
	private void gameTouch(int event, int x, int y) {
		// The HUD strip is the bottom band as tall as the taller of the HUD and touch-HUD frames;
		// the bomb zone spans half the bomb frame's width plus BOMB_BUTTON_SPREAD each side of the
		// centre, so with a 40-pixel frame and centre 160 it covers x 110 to 210.
		int bombW = hudTouchGraphics.getFrameWidth(0);
		int hudH = hudGraphics.getFrameHeight(0);
		boolean inHud = y >= SCREEN_H - Math.max(hudH, hudTouchGraphics.getFrameHeight(0));
		if (inHud && Math.abs(x - (SCREEN_W >> 1)) <= (bombW >> 1) + BOMB_BUTTON_SPREAD) {
			// Fire stays held through presses and drags on the button and drops on release.
			KEYS_PRESSED[4] = (byte) (event == PWPointerEvents.EVENT_POINTER_RELEASED ? 0 : 1);
		} else if (inHud && x < hudGraphics.getFrameWidth(0) && event == PWPointerEvents.EVENT_POINTER_PRESSED) {
			speedIndex = (speedIndex + 1) % Player.MOVEMENT_SPEED.length;
			player.setMovementSpeed(speedIndex);
		} else if (!inHud && event != PWPointerEvents.EVENT_POINTER_RELEASED) {
			player.setTouchDirection(Item.getAngle(player.getX() - GameEngine.getViewPortX(), player.getY() - GameEngine.getViewPortY(), x, y));
		}
		// Any release stops firing, even one ending outside the button after a slide.
		if (event == PWPointerEvents.EVENT_POINTER_RELEASED)
			KEYS_PRESSED[4] = 0;
	}

	// ---------------------------------------------------------------------------------------
	// Timing, sound, lifecycle
	// ---------------------------------------------------------------------------------------

	/** Milliseconds since the last call, at most 160. */
	public static long getTime() {
		// The cap keeps a long stall from turning into more than four ticks at once.
		long now = System.currentTimeMillis();
		long elapsed = now - lastTime;
		lastTime = now;
		return elapsed < 160 ? elapsed : 160;
	}

	/**
	 * Waits for the frame posted to the UI thread to be drawn, then sleeps what is left of the 40
	 * ms frame that started at timeToSleep.
	 */
	public void tryToSleepTheGame() {
		// Waits up to 100 ms, in 2 ms steps, for onDraw to clear painting, then sleeps what is
		// left of 40 ms since the last frame: a frame started 25 ms ago sleeps 15 more. An
		// interrupt only cuts the wait short.
		try {
			long limit = System.currentTimeMillis() + 100;
			while (painting && running && System.currentTimeMillis() < limit)
				Thread.sleep(2);
			long rest = timeToSleep + 40 - System.currentTimeMillis();
			if (rest > 0)
				Thread.sleep(rest);
		} catch (InterruptedException e) {
		}
		// Marks the start of the next 40 ms frame.
		timeToSleep = System.currentTimeMillis();
	}

	/**
	 * Music 0 is the menu track, as playMission plays 1; everything is stopped first so only one
	 * track plays.
	 */
	private static void playMenuMusic() {
		if (Mid.enableSound) {
			PWSoundbox5.get().stopAll();
			PWSoundbox5.get().playMusic(0, 255);
		}
	}

	/** Starts again the music stopped by hideNotify or a pause, when sound is on. */
	public static void replayMusicEnable() {
		// Plays the track index held in MidBomber.resumeSoundinindex.
		if (Mid.enableSound)
			PWSoundbox5.get().playMusic(MidBomber.resumeSoundinindex, 255);
	}

	/** The activity left the screen: music stops and a running mission pauses. */
	public void hideNotify() {
		// The pause itself opens in runScreen's loop on the game thread, not here.
		if (gameState == GAME_PLAYING)
			goToPauseMenu = true;
		PWSoundbox5.get().stopAll();
	}

	/** The activity is back on the screen: the menu music starts again; a mission stays paused. */
	public void showNotify() {
		// tick consumes this flag once a mission is not running.
		if (gameState != GAME_PLAYING)
			MidBomber.resumeSoundinMenu = true;
	}

	public void exitApp() {
		// Every loop ends after its current tick and frame sleep.
		running = false;
	}

	// ---------------------------------------------------------------------------------------
	// Android view
	// ---------------------------------------------------------------------------------------

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Focus is needed for the key events to reach this view.
		requestFocus();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unused keys go to the default handling; auto-repeats are dropped, so a held key queues a
		// single press.
		int code = getJ2meKeyCode(keyCode);
		if (code == 0)
			return super.onKeyDown(keyCode, event);
		if (event.getRepeatCount() == 0)
			keyboard.keyPressed(code);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		int code = getJ2meKeyCode(keyCode);
		if (code == 0)
			return super.onKeyUp(keyCode, event);
		keyboard.keyReleased(code);
		return true;
	}

	/**
	 * Android key codes as the J2ME codes that Mid.getActionByKeycode and PWAdvancedKeyboard
	 * read: digits as their characters, back as the right softkey, menu as the left one; 0 for
	 * keys the game does not use.
	 */
	public static int getJ2meKeyCode(int keyCode) {
		// Digit key codes are consecutive, so KEYCODE_5 becomes the character 5.
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
			return '0' + keyCode - KeyEvent.KEYCODE_0;
		switch (keyCode) {
		case KeyEvent.KEYCODE_STAR:
			return '*';
		case KeyEvent.KEYCODE_POUND:
			return '#';
		case KeyEvent.KEYCODE_BACK:
			return -7;
		case KeyEvent.KEYCODE_MENU:
			return -6;
		case KeyEvent.KEYCODE_DEL:
			return -8;
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			// Enter is folded into the D-pad centre code; the D-pad codes are passed on unchanged.
			return KeyEvent.KEYCODE_DPAD_CENTER;
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return keyCode;
		}
		// 0 means unused, which onKeyDown and onKeyUp hand to the default handling.
		return 0;
	}

	/** Touches are taken in logical screen coordinates. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Before layout the view has no size to scale by, so the touch is dropped.
		if (getWidth() == 0 || getHeight() == 0)
			return true;
		// Scales to logical coordinates and truncates: on a 640x960 view with a 320x480 logical
		// screen, a touch at 100, 300 becomes 50, 150.
		int x = (int) (event.getX() * SCREEN_W / getWidth());
		int y = (int) (event.getY() * SCREEN_H / getHeight());
		// Only down, move and up are queued; other actions are consumed and dropped.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pointer.pointerEventPressed(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			pointer.pointerEventDragged(x, y);
			break;
		case MotionEvent.ACTION_UP:
			pointer.pointerEventReleased(x, y);
			break;
		}
		return true;
	}

	/** Paints the logical screen into its bitmap and draws that scaled to the view. */
	@Override
	protected void onDraw(Canvas c) {
		// Paints under the monitor so the game thread cannot change the screen fields mid-frame; a
		// failing paint is printed so it does not reach the UI thread's loop.
		synchronized (this) {
			if (screen == null)
				screen = Bitmap.createBitmap(SCREEN_W, SCREEN_H, Bitmap.Config.ARGB_8888);
			Canvas g = new Canvas(screen);
			LntView.saveClipe = false;
			try {
				paintScreen(g);
			} catch (Exception e) {
				e.printStackTrace();
			}
			LntView.restoreClip(g);
		}
		// The logical bitmap is stretched to the whole view.
		screenRect.set(0, 0, getWidth(), getHeight());
		c.drawBitmap(screen, null, screenRect, null);
		// Cleared last, releasing tryToSleepTheGame on the game thread.
		painting = false;
	}

	public static void clearRegion(Canvas g, int x, int y, int w, int h, int color) {
		// Sets the shared LntView colour, which stays in effect for later drawing calls.
		LntView.setColor(color);
		LntView.fillRect(g, x, y, w, h);
	}

	private void paintScreen(Canvas g) {
		LntView.setClip(g, 0, 0, SCREEN_W, SCREEN_H);
		// The pause dialog wins over any other dialog, which wins over the screen; the portrait
		// warning is drawn over everything.
		if (dialogPauseGame != null) {
			dialogPauseGame.paint(g);
		} else if (dialog != null) {
			dialog.paint(g);
		} else {
			paintState(g);
		}
		if (dialogPortraitMode != null) {
			dialogPortraitMode.paint(g);
		}
	}

	private void paintState(Canvas g) {
		// Fonts are null early in boot, when only the loading screen, which uses none, is drawn.
		PWPiFont big = gameFonts != null ? gameFonts[MENU_TITLE_FONT_ID] : null;
		PWPiFont small = gameFonts != null ? gameFonts[TEXT_FONT_ID] : null;
		switch (menuState) {
		case STATE_LOADING:
			clearRegion(g, 0, 0, SCREEN_W, SCREEN_H, 0xff000000);
			LntView.drawImage(g, hrglass, SCREEN_W >> 1, SCREEN_H >> 1, LntView.HCENTER | LntView.VCENTER);
			LntView.setColor(GraphicConsts.LOADING_BAR_COLOR);
			int x = (SCREEN_W - GraphicConsts.LOADING_BAR_WIDTH) >> 1;
			LntView.drawRect(g, x, GraphicConsts.LOADING_BAR_Y, GraphicConsts.LOADING_BAR_WIDTH - 1, GraphicConsts.LOADING_BAR_HEIGHT - 1);
			// The fill grows with the percent: a 200-pixel bar at 45 percent fills 90 pixels.
			LntView.fillRect(g, x, GraphicConsts.LOADING_BAR_Y, GraphicConsts.LOADING_BAR_WIDTH * loadingPercent / 100, GraphicConsts.LOADING_BAR_HEIGHT);
			break;
		case STATE_LOGO:
			clearRegion(g, 0, 0, SCREEN_W, SCREEN_H, 0xffffffff);
			LntView.drawImage(g, logo, SCREEN_W >> 1, SCREEN_H >> 1, LntView.HCENTER | LntView.VCENTER);
			break;
		case STATE_SPLASH:
			clearRegion(g, 0, 0, SCREEN_W, SCREEN_H, 0xff000000);
			LntView.drawImage(g, splash, SCREEN_W >> 1, SCREEN_H >> 1, LntView.HCENTER | LntView.VCENTER);
			big.drawString(g, lang[Lang.INDEX_GAME_NAME], SCREEN_W >> 1, GraphicConsts.MENU_TITLE_H >> 1, LntView.HCENTER | LntView.VCENTER);
			// The prompt blinks: shown while processTime / 500 is even, 500 ms on and 500 ms off.
			if ((processTime / 500) % 2 == 0)
				small.drawString(g, lang[touchUsed ? Lang.INDEX_PRESS_SCREEN : Lang.INDEX_PRESS_ANY_KEY], SCREEN_W >> 1, GraphicConsts.LOADING_BAR_Y, LntView.HCENTER | LntView.VCENTER);
			break;
		case STATE_GAME:
			paintGame(g);
			break;
		case STATE_MISSION_SELECT:
			paintMissionSelect(g, big, small);
			break;
		case STATE_BRIEFING:
			paintBackground(g, lang[Lang.INDEX_MISSIONS_DESCRIPTION + currentLevel * 3 + Lang.OFFSET_MISSION_TITLE]);
			big.drawString(g, lang[Lang.INDEX_OBJECTIVES], SCREEN_W >> 1, GraphicConsts.MENU_AREA_Y - 20, LntView.HCENTER | LntView.TOP);
			int y = GraphicConsts.MENU_AREA_Y;
			// One row per objective, with checkbox frame 1 for a completed one.
			for (int i = 0; i < missionManager.list.length; i++) {
				checkboxGraphics.drawFrame(g, missionManager.list[i].isCompleted() ? 1 : 0, GraphicConsts.MENU_OBJECTIVES_CHECKBOX_X, y + GraphicConsts.MENU_OBJECTIVES_CHECKBOX_Y, 0);
				small.drawString(g, missionManager.list[i].getObjectiveDescription(), GraphicConsts.MENU_OBJECTIVES_X, y, GraphicConsts.MENU_OBJECTIVES_WIDTH, GraphicConsts.MENU_OBJECTIVES_HEIGHT, LntView.LEFT | LntView.TOP);
				y += GraphicConsts.MENU_OBJECTIVES_HEIGHT;
			}
			paintButtons(g, BUTTON_OK | BUTTON_BACK);
			break;
		case STATE_FAILED:
			paintBackground(g, null);
			LntView.drawImage(g, gameover, SCREEN_W >> 1, GraphicConsts.MENU_YOU_WIN_Y - 30, LntView.HCENTER | LntView.VCENTER);
			big.drawString(g, lang[Lang.INDEX_MISSION_FAILED], SCREEN_W >> 1, GraphicConsts.MENU_YOU_WIN_Y, LntView.HCENTER | LntView.TOP);
			paintMenu(g, big);
			break;
		case STATE_RESULTS:
			paintBackground(g, null);
			LntView.drawImage(g, youwin, SCREEN_W >> 1, GraphicConsts.MENU_YOU_WIN_Y - 30, LntView.HCENTER | LntView.VCENTER);
			big.drawString(g, lang[Lang.INDEX_MISSION_ACCOMPLISHED], SCREEN_W >> 1, GraphicConsts.MENU_YOU_WIN_Y, LntView.HCENTER | LntView.TOP);
			y = GraphicConsts.MENU_YOU_WIN_Y + GraphicConsts.MENU_YOU_WIN_DIF_H;
			// One results line per row; the medal is drawn beside the last line, which names it.
			for (int i = 0; i < texts.length; i++) {
				small.drawString(g, texts[i], GraphicConsts.MENU_MISSIONS_AREA_X * 2, y, LntView.LEFT | LntView.TOP);
				y += GraphicConsts.MENU_YOU_WIN_DIF_Y;
			}
			medalsGraphics.drawFrame(g, icons[0], SCREEN_W - GraphicConsts.MENU_OBJECTIVES_X, y - GraphicConsts.MENU_YOU_WIN_DIF_Y, 0);
			paintButtons(g, BUTTON_OK);
			break;
		case STATE_LIST:
			paintBackground(g, title);
			// Rows are clipped to the list area so soft-scrolled rows are cut at its edges.
			y = multiblock.getInitBlockY();
			LntView.setClip(g, 0, PWMultiblock.mbAreaY, SCREEN_W, PWMultiblock.mbAreaHeigth);
			for (int i = multiblock.mbFirstVisibleBlockIdx; i <= multiblock.mbLastVisibleBlockIdx; i++) {
				iconGraphics.drawFrame(g, icons[i], GraphicConsts.MENU_OBJECTIVES_CHECKBOX_X + iconShift, y + iconShift, 0);
				LntView.setClip(g, 0, PWMultiblock.mbAreaY, SCREEN_W, PWMultiblock.mbAreaHeigth);
				// a height of whole lines, so that PWPiFont draws every line of the row
				int lines = PWMultiblock.mbBlockHeights[i] / (small.getFontHeight() + small.getLineSpacing());
				small.drawString(g, texts[i], GraphicConsts.MENU_ACHIEVEMENTS_X, y, GraphicConsts.MENU_ACHIEVEMENTS_WIDTH, lines * small.getFontHeight(), LntView.LEFT | LntView.TOP);
				y += multiblock.updateBlockY(i);
			}
			LntView.setClip(g, 0, 0, SCREEN_W, SCREEN_H);
			if (multiblock.mbScroll)
				multiblock.drawArrows(g, 0xffffff);
			paintButtons(g, BUTTON_BACK);
			break;
		case STATE_TUTORIAL:
			paintBackground(g, title);
			LntView.drawImage(g, picture, SCREEN_W >> 1, (GraphicConsts.MENU_TITLE_H + GraphicConsts.TUTORIAL_DESCR_AREA_Y) >> 1, LntView.HCENTER | LntView.VCENTER);
			small.drawString(g, texts[0], GraphicConsts.MENU_MISSIONS_AREA_X, GraphicConsts.TUTORIAL_DESCR_AREA_Y, SCREEN_W - 2 * GraphicConsts.MENU_MISSIONS_AREA_X, GraphicConsts.TUTORIAL_DESCR_AREA_HEIGHT, LntView.HCENTER | LntView.TOP);
			paintButtons(g, BUTTON_NEXT | BUTTON_BACK);
			break;
		default:
			// The language menu shows its title in the hovered language, as lang may not be loaded
			// yet.
			paintBackground(g, menuState == STATE_LANGUAGE ? Mid.PW_LANG_TITLE_LANGUAGE[multiblock.mbSelectedBlockIdx] : title);
			paintMenu(g, big);
			break;
		}
	}

	private void paintBackground(Canvas g, String title) {
		clearRegion(g, 0, 0, SCREEN_W, SCREEN_H, 0xff000000);
		LntView.drawImage(g, mbg, SCREEN_W >> 1, SCREEN_H >> 1, LntView.HCENTER | LntView.VCENTER);
		if (title != null)
			gameFonts[MENU_TITLE_FONT_ID].drawString(g, title.toCharArray(), 0, 0, SCREEN_W, GraphicConsts.MENU_TITLE_H, 3);
	}

	private void paintMenu(Canvas g, PWPiFont font) {
		// The highlight goes under the selected block, and each label is centred in its block.
		int y = multiblock.getInitBlockY();
		for (int i = multiblock.mbFirstVisibleBlockIdx; i <= multiblock.mbLastVisibleBlockIdx; i++) {
			if (i == multiblock.mbSelectedBlockIdx)
				LntView.drawImage(g, sel, SCREEN_W >> 1, y, LntView.HCENTER | LntView.TOP);
			font.drawString(g, texts[i].toCharArray(), PWMultiblock.mbAreaX, y, PWMultiblock.mbAreaWidth, PWMultiblock.mbBlockHeights[i], 3);
			y += multiblock.updateBlockY(i);
		}
		multiblock.drawArrows(g, 0xffffff);
		// No Back label while no language has been chosen yet.
		paintButtons(g, BUTTON_OK | (menuState == STATE_LANGUAGE && Mid.langId == Mid.PW_LANG_NOT_FOUND ? 0 : BUTTON_BACK));
	}

	private void paintMissionSelect(Canvas g, PWPiFont big, PWPiFont small) {
		// The selected block is the mission shown; only its card is drawn.
		int m = multiblock.mbSelectedBlockIdx;
		paintBackground(g, lang[Lang.INDEX_MISSION_SELECT]);
		// the card, drawn at droid's size, stretched to this screen's mission block
		g.drawBitmap(mcbg, null, new Rect(GraphicConsts.MENU_MISSIONS_AREA_X, GraphicConsts.MENU_MISSIONS_TITLE_AREA_Y, SCREEN_W - GraphicConsts.MENU_MISSIONS_AREA_X,
				GraphicConsts.MENU_MISSIONS_TITLE_AREA_Y + GraphicConsts.MENU_SELECT_MISSION_BLOCK_H), null);
		int nameId = Lang.INDEX_MISSIONS_DESCRIPTION + m * 3;
		big.drawString(g, lang[nameId + Lang.OFFSET_MISSION_NAME].toCharArray(), 0, GraphicConsts.MENU_MISSIONS_TITLE_AREA_Y, SCREEN_W, GraphicConsts.MENU_MISSIONS_TITLE_AREA_HEIGHT >> 1, 3);
		small.drawString(g, lang[nameId + Lang.OFFSET_MISSION_TITLE].toCharArray(), 0, GraphicConsts.MENU_MISSIONS_TITLE_AREA_Y + (GraphicConsts.MENU_MISSIONS_TITLE_AREA_HEIGHT >> 1), SCREEN_W, GraphicConsts.MENU_MISSIONS_TITLE_AREA_HEIGHT >> 1, 3);
		boolean locked = m >= unlockedMissions;
		// The picture loads only when the selection changes; R.drawable.mission0 + m relies on the
		// mission pictures having consecutive resource ids.
		if (picture == null || pictureMission != m) {
			picture = PWScreenToolbox.get().getImage(locked ? R.drawable.mission_blocked : R.drawable.mission0 + m);
			pictureMission = m;
		}
		LntView.drawImage(g, picture, SCREEN_W >> 1, GraphicConsts.MENU_MISSIONS_IMAGE_Y, LntView.HCENTER | LntView.TOP);
		small.drawString(g, lang[locked ? Lang.INDEX_MISSION_LOCKED : nameId + Lang.OFFSET_MISSION_DESCRIPTION].toCharArray(), GraphicConsts.MENU_MISSIONS_AREA_X + 4,
				GraphicConsts.MENU_MISSIONS_DESCR_AREA_Y, SCREEN_W - 2 * GraphicConsts.MENU_MISSIONS_AREA_X - 8, GraphicConsts.MENU_MISSIONS_DESCR_AREA_HEIGHT, 3);
		multiblock.drawArrows(g, 0xffffff);
		// A locked mission shows the blocked picture and locked text, and no OK label.
		paintButtons(g, (locked ? 0 : BUTTON_OK) | BUTTON_BACK);
	}

	private int pictureMission = -1;

	private void paintGame(Canvas g) {
		// World first, then items in three passes so buildings and fires lie under enemies and the
		// other objects, and explosions on top; inactive enemies are still painted, other inactive
		// items are not.
		engine.renderWorld(g, -engine.getDifX(), -engine.getDifY());
		for (int pass = 0; pass < 3; pass++) {
			for (int i = 0; i < MAX_ITEMS; i++) {
				Item item = items[i];
				if (item == null || (!item.active && item.getType() != Item.ITEM_ENEMY))
					continue;
				int type = item.getType();
				int itemPass = type == Item.ITEM_BUILDING || type == Item.ITEM_FIRE_BUILDING ? 0 : type == Item.ITEM_EXPLOSION ? 2 : 1;
				if (itemPass == pass)
					item.paint(g);
			}
		}
		for (int i = 0; i < shotsFailed_time.length; i++) {
			if (shotsFailed_time[i] != -1L)
				animSmokeShot.drawAnimation24(g, processTime - shotsFailed_time[i], shotsFailed_X[i] - GameEngine.getViewPortX(), shotsFailed_Y[i] - GameEngine.getViewPortY(), false);
		}
		// The player is drawn last, over everything, with the full screen clip.
		LntView.setClip(g, 0, 0, SCREEN_W, SCREEN_H);
		player.paint(g);
	}

	/**
	 * Draws the softkey labels of the given BUTTON_ bits at the bottom corners; the pause dialog
	 * shows back to game and back to menu.
	 */
	public void paintButtons(Canvas g, int buttons) {
		// The full clip comes first because callers may leave it narrowed; nothing is drawn before
		// lang is loaded, and the pause dialog replaces the labels.
		LntView.setClip(g, 0, 0, SCREEN_W, SCREEN_H);
		if (lang == null)
			return;
		PWPiFont font = gameFonts[TEXT_FONT_ID];
		String left = null, right = null;
		if (dialogPauseGame != null) {
			left = lang[Lang.INDEX_BACK_TO_GAME];
			right = lang[Lang.INDEX_BACK_TO_MENU];
		} else {
			if ((buttons & BUTTON_OK) != 0)
				left = lang[Lang.INDEX_OK];
			else if ((buttons & BUTTON_YES) != 0)
				left = lang[Lang.INDEX_YES];
			else if ((buttons & BUTTON_NEXT) != 0)
				left = lang[Lang.INDEX_NEXT];
			if ((buttons & BUTTON_BACK) != 0)
				right = lang[Lang.INDEX_BACK];
			else if ((buttons & BUTTON_NO) != 0)
				right = lang[Lang.INDEX_NO];
		}
		if (left != null)
			font.drawString(g, left, 4, SCREEN_H - 4, LntView.LEFT | LntView.BOTTOM);
		if (right != null)
			font.drawString(g, right, SCREEN_W - 4, SCREEN_H - 4, LntView.RIGHT | LntView.BOTTOM);
	}
}
