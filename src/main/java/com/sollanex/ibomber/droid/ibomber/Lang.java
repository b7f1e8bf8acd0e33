/*
 * Integer indices for the game's texts, grouped by screen and feature, plus a few offsets and a
 * count. The numbers do not form one run. Named indices cover 0–41, 65–66, 79–98, 107–108,
 * 120–123, 127–132, 139 and 146, and the file lists them out of numeric order. Before adding an
 * index, check it against every existing value to avoid a clash.
 */
package com.sollanex.ibomber.droid.ibomber;

/**
 * Only static final ints, with no methods or state.
 */
public class Lang {

// ---------////////////////////////############//////////////////////////---------
// TEXTS
// ---------////////////////////////############////////////////////////---------  
 
    public final static int    INDEX_GAME_NAME                                  =0;
    public final static int    INDEX_PRESS_ANY_KEY                              =1;
    public final static int    INDEX_PRESS_SCREEN                               =2;
    public final static int    INDEX_PORTRAIT_WARNING                           =3;
    public final static int    INDEX_PORTRAIT_WARNING_ACCELEROMETER             =4;
    
// Main Menu
    public final static int    INDEX_PLAY                                       =5;
    public final static int    INDEX_OPTIONS                                    =6;
    public final static int    INDEX_SOUND                                      =7;
    public final static int    INDEX_LANGUAGE                                   =8;
    public final static int    INDEX_SETTING_CONTROLS                           =9;
    public final static int    INDEX_RECORDS                                    =10;
    public final static int    INDEX_MORE_GAMES                                 =11;
    public final static int    INDEX_STATIC_DIALOG_MORE_GAMES                   =12;
    public final static int    INDEX_DYNAMIC_DIALOG_MORE_GAMES                  =13;
    public final static int    INDEX_DYNAMIC_ZED_MORE_GAMES                     =14;
    public final static int    INDEX_INTERNET_CONNEXION_DISABLED                =15;
    
//In Game Menu
    public final static int    INDEX_HELP                                       =16;
    public final static int    INDEX_HELP_CONTROLS                              =17;
    public final static int    INDEX_HELP_INSTRUCTIONS                          =18;
    public final static int    INDEX_ABOUT                                      =19;
    public final static int    INDEX_STAFF                                      =20;
    public final static int    INDEX_PAUSE                                      =21;
    public final static int    INDEX_BACK_TO_GAME                               =22;
    public final static int    INDEX_BACK_TO_MENU                               =23;
    
 ///Others Menu Options
    public final static int    INDEX_DELETE                                     =24;
    public final static int    INDEX_YES                                        =25;
    public final static int    INDEX_NO                                         =26;
    public final static int    INDEX_OK                                         =27;
    public final static int    INDEX_CANCEL                                     =28;
    public final static int    INDEX_BACK                                       =29;
    public final static int    INDEX_EXIT                                       =30;
    public final static int    INDEX_DELETE_WARNING                             =31;
    public final static int    INDEX_EXIT_GAME_WARNING                          =32;
    public final static int    INDEX_EXIT_APP_WARNING                           =33;
    public final static int    INDEX_WARNING_TITLE                              =34;
    public final static int    INDEX_CONTROL                                    =35;
    public final static int    INDEX_NORMAL_CONTROL                             =36;
    public final static int    INDEX_ACCELEROMETER_CONTROL                      =37;
    public final static int    INDEX_ALERT_ACCELEROMETER                        =38;

/// Specific for iBomber
    public final static int 	INDEX_MISSION_SELECT                               =39;
    public final static int 	INDEX_MISSION_LOCKED                               =40;
    public final static int 	INDEX_MISSIONS_DESCRIPTION                         =41;
       
    /**
     * These repeat the values 0 to 2, already used by the first three indices. They are offsets,
     * not text indices of their own.
     */
    public final static int OFFSET_MISSION_NAME                        			=0;
    public final static int OFFSET_MISSION_TITLE                        			=1;
    public final static int OFFSET_MISSION_DESCRIPTION                        	=2;
//controls
    public final static int INDEX_DIALOG_CONTROLS                        			=127;
    public final static int INDEX_DIALOG_TOUCH_CONTROLS                        	=128;
    public final static int INDEX_DIALOG_ACCELEROMETER_CONTROLS                        	=129;

    public final static int INDEX_TUTORIAL                        			=130;    
    public final static int INDEX_NEXT                                     		=131;
    
    public final static int INDEX_TUTORIAL_DESCRIPTION                        			=132;    
    /**
     * 132 and 139 leave 133 to 138 with no named constant.
     */
    public final static int INDEX_TUTORIAL_DESCRIPTION_TOUCH								=139;

    

//gameREsults
    public final static int INDEX_MISSION_ACCOMPLISHED                        	=79;
    public final static int INDEX_MISSION_FAILED                        		=80;
    public final static int INDEX_RETRY                        				=81;
    public final static int INDEX_GAME_END                        					=82;
    public final static int INDEX_SCORE                        				=83;
    public final static int INDEX_ENEMIES_DESTROYED                        		=84;
    public final static int INDEX_TIME                        					=85;
    public final static int INDEX_ACCURACY                        				=86;
    public final static int INDEX_BONUS                        					=87;
    public final static int INDEX_TOTAL_SCORE                        				=88;
    public final static int INDEX_ITEMS_COLLECTED                        				=89;
    public final static int INDEX_GOLD                        				=90;
    public final static int INDEX_SILVER                        				=91;
    public final static int INDEX_BRONZE                        				=92;
    public final static int INDEX_CONGRATULATIONS                        	=93;

    /**
     * 107 and 108 stand alone, with 99 to 106 unnamed before them.
     */
    public final static int INDEX_ACHIEVEMENTS                        	=107;
    public final static int INDEX_ACHIEVEMENTS_DESCRIPTION                        	=108;
    
    /**
     * 65 and 66 sit inside the gap between 41 and 79, with 67 to 78 unnamed after them.
     */
    public final static int INDEX_OBJECTIVES                        	=65;
    public final static int INDEX_OBJECTIVES_DESCRIPTION                        	=66;
    
    /**
     * 94 to 98 continue straight after INDEX_CONGRATULATIONS at 93.
     */
    public final static int INDEX_RESET_DATA                        	=94;
    public final static int INDEX_RESET_DATA_CONFIRMATION               =95;
    public final static int INDEX_HALL_OF_FAME                        	=96;
    public final static int INDEX_STATS                        	=97;
    public final static int INDEX_STATS_DESCRIPTION                        	=98;
    
    /**
     * A count of 3, not an index. It has the same value as INDEX_PORTRAIT_WARNING, so mixing the
     * two kinds of constant still yields a valid index, but the wrong one.
     */
    public final static int MISSION_DESCRIPTION_LINES_AMOUNT                        	=3;
    
    /**
     * The powerup help indices 122 and 123 are declared before the instruction dialogs 120 and
     * 121. Together they fill 120 to 123, leaving 124 to 126 unnamed.
     */
    public final static int INDEX_HELP_POWERUPS				=122;
    public final static int INDEX_HELP_POWERUPS_DESCRIPTION				=123;
    
    public final static int INDEX_DIALOG_INSTRUCTIONS				=120;
    public final static int INDEX_DIALOG_TOUCH_INSTRUCTIONS				=121;
    /**
     * 146 stands apart from the 120–123 block, and nothing named here uses 140 to 145.
     */
    public final static int INDEX_DIALOG_SHARED_INSTRUCTIONS				=146;
 
}
