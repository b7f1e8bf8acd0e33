package com.sollanex.ibomber.mimmi.ibomber;

import com.sollanex.ibomber.R;

public class GraphicConsts {
	public static final int GENERAL_GRAPHIC_SCALE_REDUCTION = 100;

//===========LOADING SCREEN========================================
	public static final int LOADING_BAR_Y = 305;
	public static final int LOADING_BAR_WIDTH = 230;
	public static final int LOADING_BAR_HEIGHT = 10;
	public static final int LOADING_BAR_COLOR = 0x00FFFFFF;
//======================================================
	public static final byte TILE_WIDTH = 16;
	/**
	 * GraphicSet divides the image width and height by these to count tiles, so both must stay
	 * above zero. A 128 x 64 image gives 8 x 4 = 32 tiles. Its mirrored draws also rely on width
	 * and height being equal. As bytes they cannot exceed 127.
	 */
	public static final byte TILE_HEIGHT = 16;
//========== LAYOUT ======================================
	public static final int Layout_CENTER 		= 3;
	/**
	 * Each anchor is a bit sum of a vertical part (16 top, 32 bottom, 2 centre) and a horizontal
	 * part (4 left, 8 right, 1 centre). So 20 = 16 + 4, 33 = 32 + 1 and Layout_CENTER = 2 + 1.
	 * GraphicSet passes Layout_TOPLEFT with every tile it draws.
	 */
	public static final int Layout_TOPLEFT		=	20;
	public static final int Layout_BOTTOMLEFT	=	36;
	public static final int Layout_BOTTOMCENTER	=	33;
	public static final int Layout_TOPCENTER	=	17;
	public static final int Layout_TOPRIGHT		=	24;
	public static final int Layout_BOTTOMRIGHT	=	40;

//========== ANIMATIONS ======================================	
	/** el id de la animación de las explosiones del objeto enemigo correspondiente*/
	public static final byte EXPLOSION_NORMAL_ANIM_ID = 0;
	public static final byte EXPLOSION_BIG_ANIM_ID = 1;
	public static final byte EXPLOSION_WATER_ANIM_ID = 2;
	/** la animación del barco o edificio destruido y humeando.*/
	public static final byte DAMAGED_SMOKE_ANIM_ID = 3;
	public static final int ENEMY_DEAD_ANIM_ID = 4;
	/** la animación fondo de la torreta que irá encima de los enemigos que tengan torretas.*/
	public static final int ENEMY_TURRET_BG_ANIM_ID = 5;	
	/** cuanto offset tendrá la explosión en un edificio*/
	public static final int EXPLOSION_BUILDING_OFFSET_Y = 15;

//=============== Constantes del juego ===========================================================

//========= T I E M P O S ==============================================	
	// tiempo del efecto "scroll" de los items del menú, 0 lo desactiva
	public static final int TIME_SCROLLSOFT_MENUS = 0;
	
//========== C O N S T A N T E S ====================================================================
//	 C O N T R O L E S ********
	public static final int CROSSHAIR_FRAME_ID = 0;
	public static final int CROSSHAIR_DAMAGED_FRAME_OFFSET = 8; // 8 frames más adelante.
//	 O T H E R   G R A P H I C S  C O N S T A N T S **************
	public static final int COORDS_PRECISION = 10;		// configuración de la precisión de las coordenadas de los objetos del juego.
	/**
	 * Angles are whole degrees, and these four are multiples of the quarter: 270 = 3 * 90.
	 */
	public static final int FULL_CIRCLE = 360;
	public static final int HALF_CIRCLE = 180;
	public static final int THREE_QUARTER_CIRCLE = 270;
	public static final int QUARTER_CIRCLE = 90;

	public static final int CHECKBOX_GRAPHICS_FILE = R.drawable.checkbox;
	public static final int CHECKBOX_UNMARKED_FRAME_ID = 0;
	public static final int CHECKBOX_MARKED_FRAME_ID = 1;
	
// 	G R A P H I C   F I L E S ********************************
	public static final int ENEMY_GRAPHICS_FILES[] = {R.drawable.aircraft_small,
		R.drawable.aircraft_medium, R.drawable.aircraft_big,R.drawable.ship_small,
		R.drawable.ship_medium,R.drawable.ship_big,R.drawable.gun_small,
		R.drawable.gun_medium,R.drawable.gun_big};
	/**
	 * R.drawable values are Android resource ids generated at build time, so they are only good
	 * for loading images and not for storing.
	 */
	public static final int FX_GRAPHICS_FILE = R.drawable.fx;
	public static final int HUD_GRAPHICS_FILE = R.drawable.hud;
	public static final int BUILDING_GRAPHICS_FILE = R.drawable.buildings;
	public static final int HUD_TOUCH_GRAPHICS_FILE = R.drawable.hud_touch;
	public static final int PLAYER_GRAPHICS_FILE = R.drawable.crosshair;
	public static final int MEDALS_GRAPHICS_FILE = R.drawable.medals;
	public static final int POWERUP_GRAPHICS_FILE = R.drawable.power_ups;
	/** Las distintas bombas */
	public static final int BOMB_GRAPHICS_FILES[] = {R.drawable.bomb1, R.drawable.megabomb,
		R.drawable.triplebomb, R.drawable.fastbomb};
	public static final int ITEM_VIEWPORT_SIZE = 64;
	// H U D     V A L U E S
	public static final int HUD_RADAR_RADIUS = 21;
	public static final int HUD_LEFT_BG_FRAME_ID = 0;
	public static final int HUD_RIGHT_BG_FRAME_ID = 1;
	public static final int HUD_LIFEBAR_FRAME_ID = 2;
	/**
	 * Speed frames start at 3 and bomb frames at 6, which leaves frames 3 to 5 for speed. A fourth
	 * speed frame would land on the first bomb frame.
	 */
	public static final int HUD_FIRST_SPEED_FRAME_ID = 3;
	public static final int HUD_FIRST_BOMB_FRAME_ID = 6;
	public static final int HUD_LIFEBAR_X_OFFSET = 31;
	public static final int HUD_TOUCH_BUTTON_ON = 1;
	public static final int HUD_TOUCH_BUTTON_OFF = 0;

	public static final int TOUCH_SOFTKEYS_WIDTH = 60;

	/** los valores x,y de posición de los valores del marcador score */
	public static final int[] HUD_SCORE_OFFSET = {33,-13};
	/** los valores x,y de posición de los valores del marcador de reserva de munición */
	public static final int[] HUD_AMMO_OFFSET = {-74,-30};
	/** los valores x,y de posición de los valores del radar */
	public static final int[] HUD_RADAR_OFFSET = {-26,-25};
	

//====C R O S S H A I R    A N G L E    C O N S T A N T S  ============
	public static final int ANGLE_7HALF = 75;
	public static final int ANGLE_15 = 15;
	public static final int ANGLE_30 = 30;
	/** los ids de animación correspondientes a cada índice de ángulo */
	public static final int[] ANGLE_ANIM_IDS = {3, 2, 2, 1, 1,
		   0, 0, 1, 1,
		  	2, 2, 3,
		  3, 2, 2, 1, 1,
		   0, 0, 1, 1,
		  	2, 2, 3
	};
	/** los ids q debe tener las animaciones de torreta según el tipo de enemigo*/
	public static final int[] ENEMY_TURRET_FIRE_ANIM_IDS = {4,4,4,8,8,8,5,6,5};

	/** el frame de la flecha de dirección del crosshair según el ángulo */
	public static final int[] CROSSHAIR_ARROW_FRAME_IDS = {
									7,6,6,5,5,4,4,3,3,2,2,1,1,
									2,2,3,3,4,4,5,5,6,6,7,7,
									6,6,5,5,4,4,3,3,2,2,1,1,
									2,2,3,3,4,4,5,5,6,6,7
							   };
	
	/** el delay de las animaciones de humo */
	public static long SMOKE_DELAY = 50;

	/** el tiempo que durará el fuego en un edificio*/
	public static long TIME_FIRE_BUILDINGS = 35000;

	public static final int ENEMY_SHIP_WIDTHS[] = {16, 10, 8};
	/** las medidas de los distintos tipos de enemigos y las bombas */
	public static final int ENEMY_SIZES[] = {20, 32, 64, 36,
																						72, 132, 16,
																						24, 40};
	/**
	 * Four sizes, indexed like BOMB_GRAPHICS_FILES. ENEMY_SIZES above has nine, which lines up
	 * with ENEMY_GRAPHICS_FILES and ENEMY_TURRET_FIRE_ANIM_IDS. Adding an enemy type means
	 * extending all three in the same order.
	 */
	public static final int BOMB_SIZES[] = {12, 24, 8, 12};		
// OTRAS MEDIDAS
	/** el tamaño entre rayitas del radar*/
	public static final int RADAR_TIC_SIZE = 2;
	/** el tamaño máximo que puede tener el rectangulo de texto donde está la descripción de cada misión
	 * para el menú de selección misión*/
	public static final int MENU_MISSIONS_DESCR_AREA_HEIGHT = 80;
	/** el tamaño máximo que puede tener el rectangulo de texto donde está el título de cada misión
	 * para el menú de selección misión*/
	public static final int MENU_MISSIONS_TITLE_AREA_HEIGHT = 48;
	public static final int MENU_AREA_WIDTH = 180;
	public static final int MENU_AREA_HEIGHT = 198;
	/**
	 * The menu area spans x 60 to 240 (60 + 180) and y 61 to 259 (61 + 198).
	 */
	public static final int MENU_AREA_X = 60;
	public static final int MENU_AREA_Y = 61;
	public static final int MENU_MISSIONS_IMAGE_Y = 144;
	public static final int MENU_MISSIONS_TITLE_AREA_Y = 48;
	/** el valor donde parte el rectángulo para la descripción*/
	public static final int MENU_MISSIONS_DESCR_AREA_Y = 192;
	/** el valor donde parte x del rectángulo donde va el título del menú de selección de misiones*/
	public static final int MENU_MISSIONS_AREA_X = 12;
	public static final int MENU_TITLE_H = 64;
	public static final int MENU_BUTTONS_OFFSET_Y = 0;
	public static final int MENU_BUTTONS_OFFSET_X = 12;
	public static final int MENU_OBJECTIVES_CHECKBOX_Y = 0;
	public static final int MENU_OBJECTIVES_CHECKBOX_X = 12;
	/** el espaciado que debe haber entre cada subopción */
	public static final int MENU_OPTIONS_SPACING = 6;
	public static final int MENU_STATS_SPACING = 6;
	
	public static final int MENU_YOU_WIN_Y = 80;
	/**
	 * Derived from MENU_TITLE_H: 64 - 14 = 50, and the next line gives 50 - 30 = 20. Changing
	 * MENU_TITLE_H moves both.
	 */
	public static final int MENU_YOU_WIN_DIF_H = MENU_TITLE_H - 14;
	public static final int MENU_YOU_WIN_DIF_Y = MENU_YOU_WIN_DIF_H - 30;
	public static final int MENU_SELECTOR_HEIGHT = 29;
	/**
	 * 29 + 182 = 211, so this follows MENU_SELECTOR_HEIGHT.
	 */
	public static final int MENU_SELECT_MISSION_BLOCK_H = MENU_SELECTOR_HEIGHT + 182;
	public static final int MENU_OBJECTIVES_X = 36;
	public static final int MENU_OBJECTIVES_WIDTH = 192;
	public static final int MENU_OBJECTIVES_HEIGHT = 48;
	public static final int MENU_ACHIEVEMENTS_X = 36;
	public static final int MENU_ACHIEVEMENTS_WIDTH = 192;
	/**
	 * Same values as MENU_MISSIONS_DESCR_AREA_Y and MENU_MISSIONS_DESCR_AREA_HEIGHT (192 and 80),
	 * but declared separately, so changing one pair leaves the other unchanged.
	 */
	public static final int TUTORIAL_DESCR_AREA_Y = 192;
	public static final int TUTORIAL_DESCR_AREA_HEIGHT = 80;
		
	/**
	 * Tied to TILE_HEIGHT: 16 * 20 = 320. Changing the tile height changes this time too.
	 */
	public static final int TIME_SCROLLBLOCK_MENUS = TILE_HEIGHT * 20;


	//==================== PROPIEDADES ================================================================
	public static final int DIALOG_PADDING = 2;
	public static final int DIALOG_TEXT_OFFSET_Y = 80;
	/** La velocidad con la cual se desplazará el texto cuando el usuario lo arrastre con el dedo.*/
	public static final int DIALOG_MANUAL_SCROLL_SPEED = 4;

	//===============  V A L O R E S   D E   L O S  M E N U S
	// M I S S I O N S      D E S C R I P T I O N
	public static final int MB_ARROWS_HEIGHT = 14;	// cantidad de la altura que ocupan las flechitas, derecha o izquierda.
	/**
	 * 14 - 6 = 8, so this follows MB_ARROWS_HEIGHT.
	 */
	public static final int MB_ARROWS_AREA_HEIGHT = MB_ARROWS_HEIGHT - 6;
	public static final int MB_ARROWS_AREA_PADDING = 2;

	//=========== MUSIC ============================
	public static final String Resource_EXPLOSION_MUSIC = "explosion.mid";
	public static final String Resource_QUICK_AEROPLANE_MUSIC = "quickaeroplane.mid";
	public static final String Resource_GAME_MUSIC = "game.mid";
	public static final String Resource_MENU_MUSIC = "menu.mid";
	public static final String Resource_DROP_BOMB_MUSIC = "dropbomb.mid";
	public static final String Resource_BOMB_WATER_MUSIC = "bombwater.mid";
}
