/*
 * Fixed integer indexes into the game's text table, one per message. Most are chained as the
 * previous index plus one, so inserting or removing a constant shifts every index after it. A few
 * jump by more than one to reserve a run of consecutive entries for multi-part texts.
 */
package com.sollanex.ibomber.mimmi.ibomber;

public class Lang {
	//******************* MESSAGES ************************* 
	
	public static final int INDEX_GAME_NAME = 0;
	
	/**
	 * The chain starts here: the game name is 0, so this is 1 and INDEX_PRESS_SCREEN is 2.
	 */
	public static final int INDEX_PRESS_ANY_KEY = INDEX_GAME_NAME + 1;
	public static final int INDEX_PRESS_SCREEN = INDEX_PRESS_ANY_KEY + 1;
	
	public static final int INDEX_PORTRAIT_WARNING = INDEX_PRESS_SCREEN + 1;
	public static final int INDEX_PORTRAIT_WARNING_ACCELEROMETER= INDEX_PORTRAIT_WARNING + 1;

	/**
	 * Following the chain, INDEX_PLAY resolves to 5 and INDEX_HELP further down to 16.
	 */
	public static final int INDEX_PLAY = INDEX_PORTRAIT_WARNING_ACCELEROMETER + 1;
	public static final int INDEX_OPTIONS = INDEX_PLAY + 1;
	public static final int INDEX_SOUND = INDEX_OPTIONS + 1;	
	public static final int INDEX_LANGUAGE = INDEX_SOUND + 1;
	public static final int INDEX_SETTING_CONTROLS = INDEX_LANGUAGE + 1;
	public static final int INDEX_RECORDS = INDEX_SETTING_CONTROLS + 1;
	public static final int INDEX_MORE_GAMES = INDEX_RECORDS + 1;
	public static final int INDEX_STATIC_DIALOG_MORE_GAMES = INDEX_MORE_GAMES + 1;
	public static final int INDEX_DYNAMIC_DIALOG_MORE_GAMES = INDEX_STATIC_DIALOG_MORE_GAMES + 1;
	public static final int INDEX_DYNAMIC_ZED_MORE_GAMES = INDEX_DYNAMIC_DIALOG_MORE_GAMES + 1;
	public static final int INDEX_INTERNET_CONNEXION_DISABLED = INDEX_DYNAMIC_ZED_MORE_GAMES + 1;
	
	public static final int INDEX_HELP = INDEX_INTERNET_CONNEXION_DISABLED + 1;
	public static final int INDEX_HELP_CONTROLS = INDEX_HELP + 1;
	public static final int INDEX_HELP_INSTRUCTIONS = INDEX_HELP_CONTROLS + 1;
	public static final int INDEX_ABOUT = INDEX_HELP_INSTRUCTIONS + 1;
	public static final int INDEX_STAFF = INDEX_ABOUT + 1;
	public static final int INDEX_PAUSE = INDEX_STAFF + 1;
	public static final int INDEX_BACK_TO_GAME = INDEX_PAUSE + 1;
	public static final int INDEX_BACK_TO_MENU = INDEX_BACK_TO_GAME + 1;
	public static final int INDEX_DELETE = INDEX_BACK_TO_MENU + 1;
	public static final int INDEX_YES = INDEX_DELETE + 1;
	public static final int INDEX_NO = INDEX_YES + 1;
	public static final int INDEX_OK = INDEX_NO + 1;
	public static final int INDEX_CANCEL = INDEX_OK + 1;
	public static final int INDEX_BACK = INDEX_CANCEL + 1;
	public static final int INDEX_EXIT = INDEX_BACK + 1;
	public static final int INDEX_DELETE_WARNING = INDEX_EXIT + 1;
	public static final int INDEX_EXIT_GAME_WARNING = INDEX_DELETE_WARNING + 1;
	public static final int INDEX_EXIT_APP_WARNING = INDEX_EXIT_GAME_WARNING + 1;
	public static final int INDEX_WARNING_TITLE = INDEX_EXIT_APP_WARNING + 1;
	
	public static final int INDEX_CONTROL = INDEX_WARNING_TITLE + 1;
	public static final int INDEX_NORMAL_CONTROL = INDEX_CONTROL + 1;
	public static final int INDEX_ACCELEROMETER_CONTROL = INDEX_NORMAL_CONTROL + 1;
	public static final int INDEX_ALERT_ACCELEROMETER = INDEX_ACCELEROMETER_CONTROL + 1;
	
	public static final int INDEX_MISSION_SELECT = INDEX_ALERT_ACCELEROMETER + 1;
	public static final int INDEX_MISSION_LOCKED = INDEX_MISSION_SELECT + 1;
	public static final int INDEX_MISSIONS_DESCRIPTION = INDEX_MISSION_LOCKED + 1;
	/**
	 * These three are small relative offsets (0, 1, 2) with a count of 3, not positions in the
	 * table, so they take no part in the chain.
	 */
	public static final int OFFSET_MISSION_NAME = 0;
	public static final int OFFSET_MISSION_TITLE = 1;
	public static final int OFFSET_MISSION_DESCRIPTION = 2;
	public static final int MISSION_DESCRIPTION_LINES_AMOUNT = 3;
	
	/**
	 * Jumps by 38 instead of 1: INDEX_MISSIONS_DESCRIPTION is 41, so entries 41 to 78 are kept for
	 * mission texts and this index is 79.
	 */
	public static final int INDEX_MISSION_ACCOMPLISHED = INDEX_MISSIONS_DESCRIPTION + 38;
	public static final int INDEX_MISSION_FAILED = INDEX_MISSION_ACCOMPLISHED + 1;
	public static final int INDEX_RETRY = INDEX_MISSION_FAILED + 1;
	public static final int INDEX_GAME_END = INDEX_RETRY + 1;
	public static final int INDEX_SCORE = INDEX_GAME_END + 1;
	public static final int INDEX_ENEMIES_DESTROYED = INDEX_SCORE + 1;
	public static final int INDEX_TIME = INDEX_ENEMIES_DESTROYED + 1;
	public static final int INDEX_ACCURACY = INDEX_TIME + 1;
	public static final int INDEX_BONUS = INDEX_ACCURACY + 1;
	public static final int INDEX_TOTAL_SCORE = INDEX_BONUS + 1;
	public static final int INDEX_ITEMS_COLLECTED = INDEX_TOTAL_SCORE + 1;
	public static final int INDEX_GOLD = INDEX_ITEMS_COLLECTED + 1;
	public static final int INDEX_SILVER = INDEX_GOLD + 1;
	public static final int INDEX_BRONZE = INDEX_SILVER + 1;
	public static final int INDEX_CONGRATULATIONS = INDEX_BRONZE + 1;

	public static final int INDEX_RESET_DATA = INDEX_CONGRATULATIONS + 1;
	public static final int INDEX_RESET_DATA_CONFIRMATION = INDEX_RESET_DATA + 1;
	
	public static final int INDEX_HALL_OF_FAME = INDEX_RESET_DATA_CONFIRMATION + 1;
	public static final int INDEX_STATS = INDEX_HALL_OF_FAME + 1;
	public static final int INDEX_STATS_DESCRIPTION = INDEX_STATS + 1;
	
	/**
	 * INDEX_STATS_DESCRIPTION is 98 and the step of 9 leaves 98 to 106 for it, putting
	 * INDEX_ACHIEVEMENTS at 107 and its description at 108.
	 */
	public static final int INDEX_ACHIEVEMENTS = INDEX_STATS_DESCRIPTION + 9;
	public static final int INDEX_ACHIEVEMENTS_DESCRIPTION = INDEX_ACHIEVEMENTS + 1;

	public static final int INDEX_OBJECTIVES = 65;
	public static final int INDEX_OBJECTIVES_DESCRIPTION = INDEX_OBJECTIVES + 1;

	/**
	 * The step of 12 reserves 108 to 119 for achievement descriptions, so this index is 120.
	 */
	public static final int INDEX_DIALOG_INSTRUCTIONS = INDEX_ACHIEVEMENTS_DESCRIPTION + 12;
	public static final int INDEX_DIALOG_TOUCH_INSTRUCTIONS = INDEX_DIALOG_INSTRUCTIONS + 1;
	public static final int INDEX_HELP_POWERUPS = INDEX_DIALOG_TOUCH_INSTRUCTIONS + 1;
	public static final int INDEX_HELP_POWERUPS_DESCRIPTION = INDEX_HELP_POWERUPS + 1;
	/**
	 * INDEX_HELP_POWERUPS_DESCRIPTION is 123; the step of 4 keeps 123 to 126 for it and makes this
	 * 127.
	 */
	public static final int INDEX_DIALOG_CONTROLS = INDEX_HELP_POWERUPS_DESCRIPTION + 4;
	public static final int INDEX_DIALOG_TOUCH_CONTROLS = INDEX_DIALOG_CONTROLS + 1;
	public static final int INDEX_DIALOG_ACCELEROMETER_CONTROLS = INDEX_DIALOG_TOUCH_CONTROLS + 1;
	public static final int INDEX_TUTORIAL = INDEX_DIALOG_ACCELEROMETER_CONTROLS + 1;
	public static final int INDEX_NEXT = INDEX_TUTORIAL + 1;
	public static final int INDEX_TUTORIAL_DESCRIPTION = INDEX_NEXT + 1;
	/**
	 * INDEX_TUTORIAL_DESCRIPTION is 132, so the step of 14 reserves 132 to 145 and this index is
	 * 146.
	 */
	public static final int INDEX_DIALOG_SHARED_INSTRUCTIONS = INDEX_TUTORIAL_DESCRIPTION + 14;
	/**
	 * Counts from the tutorial description rather than the line above: 132 plus 7 is 139, the
	 * start of the second half of the 14 tutorial entries, so its value is below
	 * INDEX_DIALOG_SHARED_INSTRUCTIONS although it is declared after it.
	 */
	public static final int INDEX_TUTORIAL_DESCRIPTION_TOUCH = INDEX_TUTORIAL_DESCRIPTION + 7;
}
