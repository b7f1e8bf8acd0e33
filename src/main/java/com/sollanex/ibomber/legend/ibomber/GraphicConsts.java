/*
 * Holds the game's fixed drawing values as static fields with no methods: layout anchor codes,
 * menu and HUD positions and sizes, tile dimensions, sound file names, Android drawable resource
 * ids, and tables of animation frames and sprite sizes. Several tables are int arrays whose
 * lengths and grouping match one another, so they have to be edited together.
 */
package com.sollanex.ibomber.legend.ibomber;

import com.sollanex.ibomber.R;

public class GraphicConsts
{
	/* General constants */
	
	public static final int GENERAL_GRAPHIC_SCALE_REDUCTION = 100;
	
	public static final int FULL_CIRCLE = 360;
	public static final int THREE_QUARTER_CIRCLE = 270;
	public static final int HALF_CIRCLE = 180;
	public static final int QUARTER_CIRCLE = 90;
	public static final int ANGLE_15 = 15;
	public static final int ANGLE_30 = 30;
	public static final int ANGLE_7HALF = 75;
	
	public static final int COORDS_PRECISION = 10;
	
	/* Layout anchors */
	
	public static final int Layout_CENTER = 3;
	/**
	 * Together with Layout_CENTER, each anchor is a sum of single-bit flags: the TOP values share
	 * 16, the BOTTOM values share 32, and 1, 4 and 8 pick centre, left and right, so 20 = 16 + 4
	 * and 40 = 32 + 8, while Layout_CENTER is 1 + 2.
	 */
	public static final int Layout_TOPCENTER = 17;
	public static final int Layout_TOPLEFT = 20;
	public static final int Layout_TOPRIGHT = 24;
	public static final int Layout_BOTTOMCENTER = 33;
	public static final int Layout_BOTTOMLEFT = 36;
	public static final int Layout_BOTTOMRIGHT = 40;
	
	/**
	 * The menu area spans x 100 to 320 (100 + 220) and y 141 to 339 (141 + 198).
	 */
	public static final int MENU_AREA_X = 100;
	public static final int MENU_AREA_Y = 141;
	public static final int MENU_AREA_WIDTH = 220;
	public static final int MENU_AREA_HEIGHT = 198;
	
	public static final int MENU_YOU_WIN_Y = 80;
	public static final int MENU_YOU_WIN_DIF_Y = 20;
	public static final int MENU_YOU_WIN_DIF_H = 50;
	public static final int MENU_TITLE_H = 96;
	public static final int MENU_SELECT_MISSION_BLOCK_H = 316;
	public static final int MENU_SELECTOR_HEIGHT = 29;
	
	
	public static final int MB_ARROWS_AREA_HEIGHT = 8;
	public static final int MB_ARROWS_AREA_PADDING = 2;
	public static final int MB_ARROWS_HEIGHT = 14;
	public static final int TOUCH_SOFTKEYS_WIDTH = 80;
	
	/**
	 * Derived rather than literal: 360 - 40 gives 320, so changing FULL_CIRCLE also changes this
	 * timing.
	 */
	public static final int TIME_SCROLLBLOCK_MENUS = FULL_CIRCLE-40;
	public static final int TIME_SCROLLSOFT_MENUS = 0;
	
	/* 16x16 tiles ( height x width ) */
	
	public static final byte TILE_WIDTH = 16; 
	/**
	 * Declared as bytes, so both sizes must stay at or below 127; GraphicSet copies them into int
	 * fields to split a sheet into tiles.
	 */
	public static final byte TILE_HEIGHT = 16;
	
	public static final int SHIP_MOVEMENT_ANIM_IDS_OFFSET = 4;
	
	/* Sound + Music constants */
	
	public static final String Resource_MENU_MUSIC = "menu.mid";
	public static final String Resource_GAME_MUSIC = "game.mid";
	public static final String Resource_DROP_BOMB_MUSIC = "dropbomb.mid";
	public static final String Resource_BOMB_WATER_MUSIC = "bombwater.mid";
	public static final String Resource_EXPLOSION_MUSIC = "explosion.mid";
	public static final String Resource_QUICK_AEROPLANE_MUSIC = "quickaeroplane.mid";	
	
	/* Graphics */
	
	/* Countryside tiles (tile size = 16 x 16) */
	public static final int BUILDING_GRAPHICS_FILE = R.drawable.buildings;
	
	/* Enemies */
		
	public static final int ENEMY_GRAPHICS_FILES[] = {R.drawable.aircraft_small,
													R.drawable.aircraft_medium,
													R.drawable.aircraft_big,
													R.drawable.ship_small,
													R.drawable.ship_medium,
													R.drawable.ship_big,
													R.drawable.gun_small,
													R.drawable.gun_medium,
													R.drawable.gun_big};

	/**
	 * Nine entries, matching the nine ENEMY_GRAPHICS_FILES and the nine ENEMY_SIZES in count and
	 * in their grouping into three aircraft, three ship and three gun slots, so a new enemy
	 * graphic needs an entry at the same position in all three arrays.
	 */
	public static final int ENEMY_TURRET_FIRE_ANIM_IDS[] = {4, 4, 4, 8, 8, 8,
															5, 6, 5};
	
	/* Player */
	
	public static final int PLAYER_GRAPHICS_FILE = R.drawable.crosshair;	
	public static final int CROSSHAIR_DAMAGED_FRAME_OFFSET = 8;
	
	public static final int CROSSHAIR_FRAME_ID = 0;
	
	/**
	 * 48 entries that sweep from frame 7 down to 1 and back up to 7, twice over, holding each
	 * middle frame for two consecutive entries, so reading the array in order makes the frame
	 * oscillate.
	 */
	public static final int CROSSHAIR_ARROW_FRAME_IDS[] = {7, 6, 6, 5, 5, 4, 4, 3, 3, 2,
														   2, 1, 1, 2, 2, 3, 3, 4, 4, 5,
														   5, 6, 6, 7, 7, 6, 6, 5, 5, 4,
														   4, 3, 3, 2, 2, 1, 1, 2, 2, 3,
														   3, 4, 4, 5, 5, 6, 6, 7};
	/* Bombs */
	
	public static final int BOMB_GRAPHICS_FILES[] = {R.drawable.bomb1,
													 R.drawable.megabomb,
													 R.drawable.triplebomb,
													 R.drawable.fastbomb};
	
	/* Explosions */
	
	public static final int FX_GRAPHICS_FILE = R.drawable.fx;
	
	public static final int EXPLOSION_BUILDING_OFFSET_Y = 15;
		
	/* Medals */
	
	public static final int MEDALS_GRAPHICS_FILE = R.drawable.medals;
	
	/* Shared option lines/tabs */
	
	public static final int CHECKBOX_GRAPHICS_FILE = R.drawable.checkbox;
	public static final int CHECKBOX_MARKED_FRAME_ID = 1;
	public static final int CHECKBOX_UNMARKED_FRAME_ID = 0;
	
	public static final int MENU_STATS_SPACING = 6;
	public static final int MENU_OPTIONS_SPACING = 6;
	public static final int MENU_BUTTONS_OFFSET_X = 16;
	public static final int MENU_BUTTONS_OFFSET_Y = 0;
							
	/* Missions */
		
	public static final int MENU_MISSIONS_IMAGE_Y = 216;
	public static final int MENU_MISSIONS_AREA_X = 16;
	public static final int MENU_MISSIONS_TITLE_AREA_Y = 72;
	public static final int MENU_MISSIONS_DESCR_AREA_HEIGHT = 120;
	/**
	 * The description area runs from y 288 to 408 (288 + 120); the tutorial description area
	 * repeats these values as separate constants, so editing one pair leaves the other in place.
	 */
	public static final int MENU_MISSIONS_DESCR_AREA_Y = 288;
	public static final int MENU_MISSIONS_TITLE_AREA_HEIGHT = 72;
		
	/* Objectives */
	
	public static final int MENU_OBJECTIVES_CHECKBOX_X = 16;
	public static final int MENU_OBJECTIVES_CHECKBOX_Y = 0;
	public static final int MENU_OBJECTIVES_HEIGHT = 72;
	public static final int MENU_OBJECTIVES_X = 48;
	public static final int MENU_OBJECTIVES_WIDTH = 256;
	
	public static final int MENU_ACHIEVEMENTS_X = 48;
	public static final int MENU_ACHIEVEMENTS_WIDTH = 256;
	
	/* Tutorial */
	
	public static final int TUTORIAL_DESCR_AREA_HEIGHT = 120;
	public static final int TUTORIAL_DESCR_AREA_Y = 288;
		
	/* Loading bar */
	
	public static final int LOADING_BAR_Y = 459;
	public static final int LOADING_BAR_WIDTH = 310;
	public static final int LOADING_BAR_HEIGHT = 16;
	public static final int LOADING_BAR_COLOR = 0xffffff;
	
	/* Radar */
	
	public static final int RADAR_TIC_SIZE = 2;
			
	/* HUD */
	
	public static final int HUD_GRAPHICS_FILE = R.drawable.hud;
	public static final int HUD_LEFT_BG_FRAME_ID = 0;
	public static final int HUD_RIGHT_BG_FRAME_ID = 1;

	public static final int HUD_LIFEBAR_FRAME_ID = 2;
	public static final int HUD_FIRST_SPEED_FRAME_ID = 3;
	/**
	 * Frames 0 to 2 are the two backgrounds and the life bar; speed frames start at 3 and bomb
	 * frames at 6, which leaves frames 3, 4 and 5 before the bomb frames.
	 */
	public static final int HUD_FIRST_BOMB_FRAME_ID = 6;
	
	public static final int HUD_LIFEBAR_X_OFFSET = 31;
	
	public static final int HUD_RADAR_RADIUS = 21;	
		
	public static final int ENEMY_SHIP_WIDTHS[] = {16, 10, 8};
	
	public static final int HUD_SCORE_OFFSET[] = {33, -13};
	public static final int HUD_AMMO_OFFSET[] = {-74, -30};
	public static final int HUD_RADAR_OFFSET[] = {-26, -25};
	
	/* Power ups */
	
	public static final int POWERUP_GRAPHICS_FILE = R.drawable.power_ups;
	
	/* Touch HUD */
	
	public static final int HUD_TOUCH_GRAPHICS_FILE = R.drawable.hud_touch;
			
	public static final int HUD_TOUCH_BUTTON_OFF = 0;
	public static final int HUD_TOUCH_BUTTON_ON = HUD_TOUCH_BUTTON_OFF+1;
									
	/* Animations */
	
	public static final byte EXPLOSION_NORMAL_ANIM_ID = 0;
	public static final byte EXPLOSION_BIG_ANIM_ID = 1;
	public static final byte EXPLOSION_WATER_ANIM_ID = 2;
	
	public static final  byte DAMAGED_SMOKE_ANIM_ID = 3;
	
	public static final int ENEMY_DEAD_ANIM_ID = 4;
	public static final int ENEMY_TURRET_BG_ANIM_ID = 5;
	
	/**
	 * 24 entries, and the inline labels put angle a at index a / 15 - 1 in 15-degree steps up to
	 * FULL_CIRCLE (24 * 15 = 360); for 135 that is index 8, giving 1. Values fall to 0 at 90, 105,
	 * 270 and 285 and rise to 3 next to 180 and 360.
	 */
	public static final int ANGLE_ANIM_IDS[] = { 3, 2, 2, 1, 1, //15, 30, 45, 60, 75,
			    							     0, 0, //90, 105
			    							     1, 1, 2, 2, 3, //120, 135, 150, 165, 180,
			    							     3, 2, 2, 1, 1, //195, 210, 225, 240, 255,
			    							     0, 0, //270, 285
			    							     1, 1, 2, 2, 3  //300, 315, 330, 345, 360,
	};
	
	/* Item viewport */
	
	public static final int ITEM_VIEWPORT_SIZE = 64;
	
	/* Dialogs */
	
	public static final int DIALOG_PADDING = 2;
	public static final int DIALOG_TEXT_OFFSET_Y = 120;
	public static final int DIALOG_MANUAL_SCROLL_SPEED = 4;
	
	/* Enemies */
	
	public static final int ENEMY_SIZES[] = {20, 32, 64,
											 36, 72, 132,
											 16, 24, 40};
	
	/* Bombs */
	
	public static final int BOMB_SIZES[] = {	12, 24, 8,
												12};
	
	/* Timings */
	
	public static long SMOKE_DELAY = 50;
	
	/**
	 * SMOKE_DELAY and this field are static but not final, so an assignment anywhere changes the
	 * value for every reader.
	 */
	public static long TIME_FIRE_BUILDINGS = 35000;
}
