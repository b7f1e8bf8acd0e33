/*
 * Holds the constants shared by the game's drawing and menu code: angles, menu and HUD layout
 * values, Android drawable resource IDs, sound resource names, per-enemy and per-bomb lookup
 * tables, and anchor codes for drawing calls. The class has no methods, and every member is a
 * static field, nearly all of them final. GraphicSet, for example, builds its tile set from an int
 * drawable ID of the kind declared here. It also passes Layout_TOPLEFT to each of its drawRegion
 * and drawImage calls.
 */
package com.sollanex.ibomber.htcbravo.ibomber;

import com.sollanex.ibomber.R;

/**
 * This class contains all graphic related constants.
 */

public class GraphicConsts {

	/**
	 * General used values
	 */
	public final static int ANGLE_7HALF = 75;
	/**
	 * Angles are whole degrees, since FULL_CIRCLE is 360 and the others are fractions of it, for
	 * example QUARTER_CIRCLE 90 = 360 / 4.
	 */
	public final static int ANGLE_30 	= 30;
	public final static int ANGLE_15 	= 15;
	public final static int HALF_CIRCLE = 180;
	public final static int QUARTER_CIRCLE = 90;
	public final static int THREE_QUARTER_CIRCLE = 270;
	public final static int FULL_CIRCLE = 360;
		
	/**
	 * Graphic Scaling related constants
	 */
	public static final int GENERAL_GRAPHIC_SCALE_REDUCTION = 100;
	public static final int COORDS_PRECISION = 10;

	/**
	 * Items related defines
	 */
	public static final int ITEM_VIEWPORT_SIZE = 64;

	/**
	 * Common controls related defines
	 */
	public static final int MENU_AREA_WIDTH = 180;
	public static final int MENU_AREA_HEIGHT = 198;
	public static final int MENU_AREA_X = 60;
	public static final int MENU_AREA_Y = 114;
	
	public static final int MENU_STATS_SPACING = 6;
	public static final int MENU_OPTIONS_SPACING = 6;
	public static final int MENU_MISSIONS_TITLE_AREA_HEIGHT = 64;
	public static final int MENU_MISSIONS_TITLE_AREA_Y = 64;
	
	// menu buttons position offsets (images)
	public static final int MENU_BUTTONS_OFFSET_Y = 0;
	public static final int MENU_BUTTONS_OFFSET_X = 12;

	public static final int MENU_ACHIEVEMENTS_X = 36;
	/**
	 * Evaluates to 180 + 12 = 192, so it follows any change to MENU_AREA_WIDTH or
	 * MENU_BUTTONS_OFFSET_X.
	 */
	public static final int MENU_ACHIEVEMENTS_WIDTH = MENU_AREA_WIDTH + MENU_BUTTONS_OFFSET_X;
	
	public static final int MENU_MISSIONS_IMAGE_Y = 192;

	/**
	 * Constants related to the mission description in menu
	 */
	public static final int MENU_MISSIONS_DESCR_AREA_HEIGHT = 106;

	public static final int TIME_SCROLLSOFT_MENUS = 0;
	public static final int TIME_SCROLLBLOCK_MENUS = 320;
	
	public static final int TOUCH_SOFTKEYS_WIDTH = 60;

	/**
	 * Graphics file names
	 */
	public static final int PLAYER_GRAPHICS_FILE 	= R.drawable.crosshair;
	/**
	 * Despite the FILE suffix, these are int resource IDs generated in R.drawable, not file names.
	 * GraphicSet's constructor hands such an int straight to PWScreenToolbox.getImage.
	 */
	public static final int POWERUP_GRAPHICS_FILE	= R.drawable.power_ups;
	public static final int HUD_GRAPHICS_FILE		= R.drawable.hud;
	public static final int HUD_TOUCH_GRAPHICS_FILE	= R.drawable.hud_touch;
	public static final int FX_GRAPHICS_FILE		= R.drawable.fx;
	public static final int BUILDING_GRAPHICS_FILE	= R.drawable.buildings;
	public static final int MEDALS_GRAPHICS_FILE	= R.drawable.medals;
	public static final int CHECKBOX_GRAPHICS_FILE	= R.drawable.checkbox;

	/**
	 * Keys for sound resources
	 */
	public static final String Resource_GAME_MUSIC = "game.mid";
	/**
	 * Unlike the drawable IDs above, sounds are keyed by plain name strings ending in .mid.
	 */
	public static final String Resource_BOMB_WATER_MUSIC = "bombwater.mid";
	public static final String Resource_MENU_MUSIC = "menu.mid";
	public static final String Resource_DROP_BOMB_MUSIC = "dropbomb.mid";
	public static final String Resource_QUICK_AEROPLANE_MUSIC = "quickaeroplane.mid";
	public static final String Resource_EXPLOSION_MUSIC = "explosion.mid";
	
	/*****************************************************************************************
	 *  ENEMIES AND POWERUP DEFINES {
	 ****************************************************************************************/

	/**
	 * The different enemy graphic and data files
	 */
	public static final int[] ENEMY_GRAPHICS_FILES = {	R.drawable.aircraft_small,
														R.drawable.aircraft_medium,
														R.drawable.aircraft_big,
														R.drawable.ship_small,
														R.drawable.ship_medium,
														R.drawable.ship_big, 														
														R.drawable.gun_small,
														R.drawable.gun_medium,
														R.drawable.gun_big,														
														};

	public static final int ENEMY_DEAD_ANIM_ID = 4;

	/**
	 * Constants defining the different turrets indexes
	 */

	public static final int ENEMY_TURRET_BG_ANIM_ID = 5;

	/**
	 * Holds nine entries, the same count as ENEMY_GRAPHICS_FILES and ENEMY_SIZES, and lines up
	 * with them by position. Adding or reordering an enemy drawable therefore means editing every
	 * nine-entry table in the same way.
	 */
	public static final int[] ENEMY_TURRET_FIRE_ANIM_IDS = {
		4,
		4,
		4,
		8,
		8,
		8,
		5,
		6,
		5,
	};


	/**
	 * Its 24 entries match FULL_CIRCLE / ANGLE_15 = 360 / 15 = 24. Any index into it must stay
	 * within 0 to 23.
	 */
	public static final int ANGLE_ANIM_IDS[] = {
	    3,  2,  2,  1,  1,
	    0,  0,  1,  1,  2,
	    2,  3,  3,  2,  2,
	    1,  1,  0,  0,  1,
	    1,  2,  2,  3
	};


	/**
	 * Positions follow ENEMY_GRAPHICS_FILES, so the third entry, 64, sits beside aircraft_big and
	 * the sixth, 132, beside ship_big.
	 */
	public static final int[] ENEMY_SIZES = {		
		20,
		32,
		64,
		36,
		72,
		132,
		16,
		24,
		40
	};

	public static final int SHIP_MOVEMENT_ANIM_IDS_OFFSET = 4;
	/**
	 * Three entries, the same count as the ship drawables in ENEMY_GRAPHICS_FILES.
	 */
	public static final int[] ENEMY_SHIP_WIDTHS = {		
		16, 
		10,
		8,
	};
	
	public static final int[] BOMB_GRAPHICS_FILES = {	R.drawable.bomb1,
														R.drawable.megabomb,
														R.drawable.triplebomb,
														R.drawable.fastbomb	};


	/**
	 * Four entries, paired by position with BOMB_GRAPHICS_FILES, so megabomb, second in that list,
	 * sits beside 24.
	 */
	public static final int[] BOMB_SIZES = {		
		12,
		24,
		8,
		12
	};



	/**
	 * Explosion dimension defines
	 */

	public static final byte EXPLOSION_NORMAL_ANIM_ID = 0;
	/**
	 * These IDs are declared as byte and run consecutively from 0 to 3.
	 */
	public static final byte EXPLOSION_BIG_ANIM_ID = 1;
	public static final byte EXPLOSION_WATER_ANIM_ID = 2;
	public static final byte DAMAGED_SMOKE_ANIM_ID = 3;
	/**
	 * Not final, so any code can reassign it at run time, and every later reader sees the new
	 * value.
	 */
	public static long SMOKE_DELAY = 50; // in millisecons

	public static final int EXPLOSION_BUILDING_OFFSET_Y = 15; // number of pixels the explosion must be move down
	/**
	 * Also not final. 35000 ms is 35 seconds.
	 */
	public static long TIME_FIRE_BUILDINGS = 35000; // in millisecond

	/**
	 * Aeroplane graphics defines
	 */

	public final static int CROSSHAIR_FRAME_ID = 0;
	public final static int CROSSHAIR_DAMAGED_FRAME_OFFSET = 8;

	/**
	 * Holds 48 entries with values from 1 to 7. The last three rows repeat the first three
	 * exactly.
	 */
	public final static int[] CROSSHAIR_ARROW_FRAME_IDS = {				
				7, 6, 6, 5, 5, 4, 4, 3,
				3, 2, 2, 1, 1, 2, 2, 3,
				3, 4, 4, 5, 5, 6, 6, 7,								
				7, 6, 6, 5, 5, 4, 4, 3,
				3, 2, 2, 1, 1, 2, 2, 3,
				3, 4, 4, 5, 5, 6, 6, 7
	};		
	
	/*****************************************************************************************
	 *  HUD DEFINES {
	 ****************************************************************************************/

	public final static int		HUD_RADAR_RADIUS = 21;

	/**
	 * The off and on states of a touch button take the values 0 and 1.
	 */
	public final static int HUD_TOUCH_BUTTON_OFF = 0;
	public final static int	HUD_TOUCH_BUTTON_ON = 1;

	public final static int HUD_LIFEBAR_X_OFFSET = 31;

	public final static int HUD_LEFT_BG_FRAME_ID = 0;
	public final static int HUD_RIGHT_BG_FRAME_ID = 1;
	public final static int HUD_LIFEBAR_FRAME_ID = 2;
	public final static int HUD_FIRST_SPEED_FRAME_ID = 3;
	public final static int HUD_FIRST_BOMB_FRAME_ID = 6;

	/**
	 * Each offset is a two-element array that may hold negative values. Final fixes only the array
	 * reference, so its elements can still be written.
	 */
	public final static int[] HUD_SCORE_OFFSET = {	33, -13};		
	public final static int[] HUD_AMMO_OFFSET = {	-74, -30};
	public final static int[]	HUD_RADAR_OFFSET = {-26, -25};

	/*******************************************************************************************/



	public static final int MENU_SELECTOR_HEIGHT = 29;




	/**
	 * The unmarked and marked checkbox frames are 0 and 1.
	 */
	public static final int CHECKBOX_MARKED_FRAME_ID = 1;
	public static final int CHECKBOX_UNMARKED_FRAME_ID = 0;

	/*****************************************************************************************
	 * RADAR related defines {
	 ****************************************************************************************/
	public static final int RADAR_TIC_SIZE = 2;


	/**
	 * The values combine as sums of parts: top adds 16, bottom 32, left 4, right 8 and horizontal
	 * centre 1, with CENTER being 1 + 2. For example, TOPLEFT is 16 + 4 = 20 and BOTTOMRIGHT is 32
	 * + 8 = 40.
	 */
	public static final int Layout_CENTER = 3;
	public static final int Layout_TOPCENTER = 17;
	public static final int Layout_TOPLEFT = 20;
	public static final int Layout_BOTTOMRIGHT = 40;
	public static final int Layout_BOTTOMCENTER = 33;
	public static final int Layout_TOPRIGHT = 24;
	public static final int Layout_BOTTOMLEFT = 36;


	public static final int MB_ARROWS_HEIGHT 		= 14;
	public static final int MB_ARROWS_AREA_HEIGHT	= 8;
	public static final int MB_ARROWS_AREA_PADDING	= 2;

	/********************************************************************************************/

	/**
	 * OBJECTIVES MENU DEFINES {
	 */
	public static final int MENU_OBJECTIVES_X = 36;
	public static final int MENU_OBJECTIVES_HEIGHT = 64;
	/**
	 * Gives the same 192 as MENU_ACHIEVEMENTS_WIDTH, but as a separate constant, so changing one
	 * of the two does not change the other.
	 */
	public static final int MENU_OBJECTIVES_WIDTH = MENU_AREA_WIDTH + MENU_BUTTONS_OFFSET_X;

	// objective checkbox position offsets
	public static final int MENU_OBJECTIVES_CHECKBOX_X = 12;
	public static final int MENU_OBJECTIVES_CHECKBOX_Y = 0;
	/** }END OBJECTIVES MENU DEFINES **/

	public static final int DIALOG_MANUAL_SCROLL_SPEED = 4;

	/**
	 * Tutorial dialog defines
	 */
	public static final int TUTORIAL_DESCR_AREA_Y = 256;
	public static final int TUTORIAL_DESCR_AREA_HEIGHT = 106;

	/**
	 * LOADING AREA {
	 */
	public static final int LOADING_BAR_WIDTH = 230;
	public static final int LOADING_BAR_HEIGHT = 14;
	public static final int LOADING_BAR_Y = 408;
	/**
	 * Written with six hex digits, so the top byte of the int is zero.
	 */
	public static final int LOADING_BAR_COLOR = 0xffffff;

	public static final int MENU_SELECT_MISSION_BLOCK_H = 281;


	/**
	 * MISSION MENU DEFINES {
	 */
	public static final int MENU_MISSIONS_AREA_X = 12;
	public static final int MENU_MISSIONS_DESCR_AREA_Y = 256;

	public static final int DIALOG_PADDING = 2;
	public static final int DIALOG_TEXT_OFFSET_Y = 106;

	public static final int MENU_TITLE_H = 85;
	public static final int MENU_YOU_WIN_Y = 80;
	public static final int MENU_YOU_WIN_DIF_Y = 20;
	/**
	 * MENU_YOU_WIN_DIF_Y (20) and MENU_YOU_WIN_DIF_H (50) are kept apart from MENU_YOU_WIN_Y (80),
	 * so each value can be adjusted on its own.
	 */
	public static final int MENU_YOU_WIN_DIF_H = 50;

}
