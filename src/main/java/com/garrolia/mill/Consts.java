/*
 * Shared game constants are grouped by concern: activity state codes, save and preference names,
 * world and board sizes, game variations, computer difficulty levels, and game state, result and
 * player codes. Code elsewhere compares against these values directly, so changing one changes
 * behaviour everywhere it is used.
 */
package com.garrolia.mill;

public class Consts {

	protected static final String DEBUG_ERROR = "error";
	protected static final boolean DEBUG = true;
	protected static final String GAME_SAVE_FILE = "Mill_Game_Data.cfg";
	protected static final long ACTIVITY_THREAD_TIME = 21;
	protected static final long ACTIVITY_THREAD_TIME_SLEEP_MIN = 6;
	/**
	 * The activity state codes run from -1 to 12 and must stay distinct.
	 */
	protected static final int ACTIVITY_STATE_NONE = -1;
	protected static final int ACTIVITY_STATE_CHANGE_STATE = 0;
	protected static final int ACTIVITY_STATE_INTRO = 1;
	protected static final int ACTIVITY_STATE_BRAND = 2;
	protected static final int ACTIVITY_STATE_PROMO = 3;
	public static final int ACTIVITY_STATE_MENU = 4;
	protected static final int ACTIVITY_STATE_NEWGAME = 5;
	protected static final int ACTIVITY_STATE_HELP = 6;
	protected static final int ACTIVITY_STATE_HIGHSCORE = 7;
	protected static final int ACTIVITY_STATE_OPTIONS = 8;
	protected static final int ACTIVITY_STATE_MOREGAMES = 9;
	protected static final int ACTIVITY_STATE_GAME = 10;
	protected static final int ACTIVITY_STATE_GAME_RANKING = 11;
	public static final int ACTIVITY_STATE_MENU_WITH_INTERSTITIAL = 12;
	
	protected static final String PREFS_PRIVATE_MENU = "Mill_Menu_Pref";
	
	//Stałe ustawianie świata
	protected static final float CAMERA_ZOOM = 38.0f;
	/**
	 * GameViewControl treats board field indices 24 and up as off-board base slots, one per pawn,
	 * so base slot i is field 24+i for i in 0..17.
	 */
	protected static final int NUMBER_OF_PAWNS = 18;
	/**
	 * Background indexes textures 0..17, so this count must stay at least 18.
	 */
	protected static final int NUMBER_OF_TEXTURES = 18;
	protected static final int NUMBER_OF_BOARD_FIELDS = 24;
	protected static final float WORLD_RESOLUTION_X=20.48f;
	protected static final float WORLD_RESOLUTION_Y=20.48f;
	protected static final float WORLD_RESOLUTION_Z=0.0f;
	
	public static final short GAME_VARIATION_STANDARD = 0;
	public static final short GAME_VARIATION_MIXED = 1;
	public static final short GAME_VARIATION_CEYLON = 2;
	
	protected static final short COMPUTER_LVL_EASY = 0;
	protected static final short COMPUTER_LVL_MEDIUM = 1;
	/**
	 * The hard level is 3, and no level uses the value 2.
	 */
	protected static final short COMPUTER_LVL_HARD = 3;
	
	
	/**
	 * The game phases are 1..4. The end results are 10..12, so a result never collides with a
	 * phase code.
	 */
	public static final short GameStateSetup = 1;
	public static final short GameStateMove = 2;
	public static final short GameStateEnd = 3;
	public static final short GameStateSetupOrMove = 4;
	public static final short GameEndPlayerWhiteWon = 10;
	public static final short GameEndPlayerBlackWon = 11;
	public static final short GameEndDraw = 12;
	/**
	 * The computer always plays MovingPlayerBlack.
	 */
	public static final short MovingPlayerWhite = 1;
	public static final short MovingPlayerBlack = 2;

	
	
}
