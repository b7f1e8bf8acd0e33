/*
 * Collects the fixed numbers that the game's drawing code shares: angles in degrees, tile and
 * sprite sizes, animation and frame ids, menu, HUD and loading-bar positions, Android drawable
 * resource ids for each sprite sheet, and MIDI file names. It has no methods and no logic.
 * GraphicSet reads TILE_WIDTH and TILE_HEIGHT to cut a sheet into tiles, and its drawImage calls
 * pass the literal 20, which is the value of Layout_TOPLEFT. Almost every member is static final;
 * SMOKE_DELAY and TIME_FIRE_BUILDINGS are the exceptions and can be reassigned at runtime.
 */
package com.sollanex.ibomber.droid.ibomber;

import com.sollanex.ibomber.R;

public class GraphicConsts {
	
	public static final int		GENERAL_GRAPHIC_SCALE_REDUCTION						= 100;
	
	/**
	 * Angles are whole degrees: FULL_CIRCLE 360 is four QUARTER_CIRCLE steps of 90, and
	 * HALF_CIRCLE and THREE_QUARTER_CIRCLE are two and three of those steps.
	 */
	public static final int 	FULL_CIRCLE											= 360;
	public static final int 	HALF_CIRCLE											= 180;
	public static final int 	QUARTER_CIRCLE										= 90;
	public static final int 	THREE_QUARTER_CIRCLE								= 270;
	public static final int 	ANGLE_7HALF											= 75;
	public static final int 	ANGLE_15											= 15;
	public static final int 	ANGLE_30											= 30;
	public static final int 	RADAR_TIC_SIZE										= 2;


	/**
	 * Twenty-four entries, which equals FULL_CIRCLE / ANGLE_15 (360 / 15). The values run from 3
	 * down to 0 and back up to 3, and that twelve-entry run appears twice. final only fixes the
	 * array reference, so any code can still overwrite an element.
	 */
	public static final int[] ANGLE_ANIM_IDS = { 3, 2, 2, 1, 1, 0, 0, 1, 1, 2, 2, 3 ,
														3, 2, 2, 1, 1, 0, 0, 1, 1, 2, 2, 3};
	
	/**
	 * GraphicSet divides its bitmap size by these. A 128 by 64 pixel sheet gives 8 columns, 4 rows
	 * and 32 tiles, and any pixels past the last whole tile are never addressed.
	 */
	public static final byte	TILE_WIDTH											= 16;
	public static final byte	TILE_HEIGHT											= 16;
	
	/**
	 * With 10 fraction bits, 1.0 is stored as 1 << 10 = 1024, so 2.5 becomes 2560, and shifting
	 * right by 10 gives back the whole part 2.
	 */
	public static final int 	COORDS_PRECISION									= 10;		// number of bits for "float" variables

	// ---------////////////////////////############//////////////////////////---------
	// MENU AND GENERAL TEXT DRAWING
	// ---------////////////////////////############////////////////////////---------

	public static final int 	Layout_CENTER =  3; // Intersection : Center both horizontal and vertical
	/**
	 * Each layout value is the sum of one horizontal bit and one vertical bit: 1 for horizontal
	 * center, 4 for left, 8 for right, 2 for vertical center, 16 for top and 32 for bottom. So
	 * TOPCENTER 17 = 16 + 1, BOTTOMRIGHT 40 = 32 + 8, and CENTER above is 1 + 2.
	 */
	public static final int 	Layout_TOPCENTER =  17; // Intersection : Center horizontal and top vertical
	public static final int 	Layout_BOTTOMCENTER =  33; // Intersection : Center horizontal and bottom vertical
	/**
	 * 20 = 16 + 4, the same number GraphicSet passes as the anchor in its drawImage and drawRegion
	 * calls.
	 */
	public static final int 	Layout_TOPLEFT =  20; // Intersection : Left horizontal and top vertical
	public static final int 	Layout_BOTTOMLEFT =  36; // Intersection : Left horizontal and bottom vertical
	public static final int 	Layout_TOPRIGHT =  24; // Intersection : Right horizontal and top vertical
	public static final int 	Layout_BOTTOMRIGHT =  40; // Intersection : Right horizontal and bottom vertical

	
	public static final int 	TIME_SCROLLBLOCK_MENUS								= 320;		// milliseconds to scroll between menu items blockly
	public static final int 	TIME_SCROLLSOFT_MENUS								= 0;

	// MAIN MENU
	public static final int		MENU_AREA_X 										= 60;
	/**
	 * Together with MENU_AREA_X these mark a box whose right edge is 60 + 180 = 240 and whose
	 * bottom edge is 114 + 198 = 312.
	 */
	public static final int		MENU_AREA_Y 										= 114;
	public static final int		MENU_AREA_WIDTH 									= 180;
	public static final int		MENU_AREA_HEIGHT 									= 198;
	public static final int		MENU_BUTTONS_OFFSET_X								= 12;
	public static final int		MENU_BUTTONS_OFFSET_Y								= 0;
	public static final int 	MENU_OPTIONS_SPACING								= 6;
	public static final int		MENU_STATS_SPACING									= 6;
	

	public static final int 	CROSSHAIR_FRAME_ID									= 0;
	public static final int		CROSSHAIR_DAMAGED_FRAME_OFFSET						= 8;
	/**
	 * Forty-eight entries, each from 1 to 7. A 24-step run goes from 7 down to 1 and back to 7,
	 * with most values twice, and that run is repeated twice. No entry equals CROSSHAIR_FRAME_ID
	 * 0.
	 */
	public static final int[]	CROSSHAIR_ARROW_FRAME_IDS 							= new int[]{ 7,6,6,5,5,4,4,3,3,2,2,1,1,2,2,3,3,4,4,5,5,6,6,7,7,6,6,5,5,4,4,3,3,2,2,1,1,2,2,3,3,4,4,5,5,6,6,7};
	
	public static final int[]	HUD_SCORE_OFFSET									= new int[]{ 33,-13 };
	public static final int[]	HUD_AMMO_OFFSET										= new int[]{ -74,-30 };
	public static final int[]	HUD_RADAR_OFFSET									= new int[]{ -26,-25 };
	/**
	 * Nine entries, the same count as ENEMY_GRAPHICS_FILES, whose sheets are listed as three
	 * groups of three.
	 */
	public static final int[]	ENEMY_SIZES 										= new int[]{ 20, 32, 64, 36, 72, 132,16, 24, 40 };
	public static final int[]	ENEMY_SHIP_WIDTHS 									= new int[]{ 16, 10, 8};
	/**
	 * Four entries, matching the four sheets in BOMB_GRAPHICS_FILES.
	 */
	public static final int[]	BOMB_SIZES		 									= new int[]{ 12, 24, 8, 12};
	
	public static final int		HUD_LEFT_BG_FRAME_ID								= 0;	// left bg
	public static final int		HUD_RIGHT_BG_FRAME_ID								= 1;	// right bg
	public static final int		HUD_RADAR_RADIUS 									= 21;	// radar radius
	public static final int		HUD_LIFEBAR_FRAME_ID								= 2;	// lifebar
	public static final int		HUD_LIFEBAR_X_OFFSET								= 31;

	public static final int		HUD_FIRST_SPEED_FRAME_ID 							= 3;
	public static final int		HUD_FIRST_BOMB_FRAME_ID 							= 6;	


	public static final byte	EXPLOSION_NORMAL_ANIM_ID							= 0;
	public static final byte	EXPLOSION_BIG_ANIM_ID								= 1;
	public static final byte	EXPLOSION_WATER_ANIM_ID								= 2;
	public static final byte	DAMAGED_SMOKE_ANIM_ID								= 3;


	public static final int		ENEMY_DEAD_ANIM_ID									= 4;
	public static final int		ENEMY_TURRET_BG_ANIM_ID								= 5;
	public static final int 	SHIP_MOVEMENT_ANIM_IDS_OFFSET						= 4;
	/**
	 * Nine entries, the same count as ENEMY_SIZES and ENEMY_GRAPHICS_FILES.
	 */
	public static final int[] 	ENEMY_TURRET_FIRE_ANIM_IDS 							= new int[]{ 4, 4, 4, 8, 8, 8, 5, 6 , 5};

	public static final int		EXPLOSION_BUILDING_OFFSET_Y							= 15;
    
	public static final int		ITEM_VIEWPORT_SIZE 									= 64;
	
	/**
	 * SMOKE_DELAY and TIME_FIRE_BUILDINGS are not final, so they are plain shared statics: a write
	 * from any code changes the value that every later reader sees.
	 */
	public static long			SMOKE_DELAY											= 50;

	public static long			TIME_FIRE_BUILDINGS									= 35000;
	// ---------////////////////////////############//////////////////////////---------
	// GRAPHIC FILES
	// ---------////////////////////////############////////////////////////---------
	public static final int 	PLAYER_GRAPHICS_FILE								= R.drawable.crosshair;
	/**
	 * These are resource ids from the generated R class, not loaded bitmaps. GraphicSet's
	 * constructor shows how such an id becomes a Bitmap, through PWScreenToolbox.getImage.
	 */
	public static final int		ENEMY_GRAPHICS_FILES[]								= new int[] {	R.drawable.aircraft_small, R.drawable.aircraft_medium, R.drawable.aircraft_big, 
			R.drawable.ship_small, R.drawable.ship_medium, R.drawable.ship_big, 
			R.drawable.gun_small, R.drawable.gun_medium, R.drawable.gun_big };
	public static final int 	BUILDING_GRAPHICS_FILE								= R.drawable.buildings;
	public static final int[] 	BOMB_GRAPHICS_FILES									= new int[] {	R.drawable.bomb1, R.drawable.megabomb, R.drawable.triplebomb, R.drawable.fastbomb };

	public static final int 	FX_GRAPHICS_FILE									= R.drawable.fx;
	public static final int 	HUD_GRAPHICS_FILE									= R.drawable.hud;

	public static final int 	MEDALS_GRAPHICS_FILE								= R.drawable.medals;
	
	public static final int		CHECKBOX_GRAPHICS_FILE								= R.drawable.checkbox;

	public static final int		POWERUP_GRAPHICS_FILE								= R.drawable.power_ups;

	public static final int		HUD_TOUCH_GRAPHICS_FILE								= R.drawable.hud_touch;
	public static final int		HUD_TOUCH_BUTTON_OFF								= 0;
	public static final int		HUD_TOUCH_BUTTON_ON								= 1;
	
	// ---------////////////////////////############//////////////////////////---------
	// MUSIC FILES
	// ---------////////////////////////############////////////////////////---------

	public static final String	Resource_DROP_BOMB_MUSIC							= "dropbomb.mid";
	/**
	 * Asset file names kept as strings, unlike the drawables above, which are R ids.
	 */
	public static final String	Resource_QUICK_AEROPLANE_MUSIC						= "quickaeroplane.mid";
	public static final String	Resource_MENU_MUSIC									= "menu.mid";
	public static final String	Resource_GAME_MUSIC									= "game.mid";
	public static final String	Resource_EXPLOSION_MUSIC							= "explosion.mid";
	public static final String	Resource_BOMB_WATER_MUSIC							= "bombwater.mid";

	
	// ---------////////////////////////############//////////////////////////---------
	// LOADING SCREEN
	// ---------////////////////////////############////////////////////////---------

	public static final int		LOADING_BAR_Y 										= 408;
	public static final int		LOADING_BAR_WIDTH 									= 230;
	public static final int		LOADING_BAR_HEIGHT 									= 14;
	/**
	 * All three 8-bit colour channels are at full, and the top byte that would hold alpha is zero.
	 */
	public static final int		LOADING_BAR_COLOR 									= 0xFFFFFF;
	
	public static final int		MB_ARROWS_HEIGHT									= 14;
	public static final int		MB_ARROWS_AREA_HEIGHT 								= 8;
	public static final int		MB_ARROWS_AREA_PADDING 								= 2;
	public static final int 	MENU_MISSIONS_TITLE_AREA_HEIGHT 					= 64;
	/**
	 * The title area starts at 64 and is 64 high, so it ends at 128, above MENU_MISSIONS_IMAGE_Y
	 * at 192.
	 */
	public static final int 	MENU_MISSIONS_TITLE_AREA_Y							= 64;
	public static final int 	MENU_MISSIONS_IMAGE_Y								= 192;
	/**
	 * The description area runs from 256 to 256 + 106 = 362.
	 */
	public static final int 	MENU_MISSIONS_DESCR_AREA_Y							= 256;
	public static final int		MENU_MISSIONS_DESCR_AREA_HEIGHT						= 106;
	public static final int 	MENU_MISSIONS_AREA_X 								= 12;
	public static final int		MENU_TITLE_H 										= 85;
	/**
	 * Same position and height as the mission description area, so this area also ends at 362.
	 */
	public static final int		TUTORIAL_DESCR_AREA_Y = 256;
	public static final int		TUTORIAL_DESCR_AREA_HEIGHT 			= 106;
	public static final int		MENU_ACHIEVEMENTS_WIDTH								= 192;
	public static final int		MENU_ACHIEVEMENTS_X										= 36;
	/**
	 * Achievements and objectives share a width of 192 and an x of 36, so both end at 228.
	 */
	public static final int		MENU_OBJECTIVES_WIDTH								= 192;
	public static final int		MENU_OBJECTIVES_HEIGHT								= 64;
	public static final int		MENU_OBJECTIVES_X									= 36;
	public static final int		MENU_OBJECTIVES_CHECKBOX_X							= 12;
	public static final int		MENU_OBJECTIVES_CHECKBOX_Y							= 0;
	public static final int		MENU_YOU_WIN_Y		 				= 80;
	public static final int 	MENU_YOU_WIN_DIF_Y 					= 20;
	public static final int 	MENU_YOU_WIN_DIF_H 				= 50;
	public static final int 	MENU_SELECT_MISSION_BLOCK_H 		= 281;
	
	public static final int 	MENU_SELECTOR_HEIGHT					= 29;
	public static final int 	TOUCH_SOFTKEYS_WIDTH					= 60;	

	public static final int 	DIALOG_PADDING									= 2;
	public static final int	DIALOG_TEXT_OFFSET_Y					= 106;
	public static final int	DIALOG_MANUAL_SCROLL_SPEED					= 4;


}
