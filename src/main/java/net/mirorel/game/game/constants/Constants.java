/*
 * Shared tuning values: physics, player count, world and camera limits, wind and zoom ranges, coin
 * amounts and preference key names.
 */
package net.mirorel.game.game.constants;

public class Constants {
    /**
     * Negative so it pulls downward; Viewfinder.pos adds it as g·t²/2 to bend the predicted path.
     */
    public static final float GRAVITY = -98.1f;
    public static final int MAX_PLAYERS = 6;
    public static final float MAX_SHIFT = 3;
    public static final float LEFT_WORLD_WIDTH_MULTIPLIER = 0;
    public static final float RIGHT_WORLD_WIDTH_MULTIPLIER = 2.5f;
    public static final float SIDE_GROUND_SIZE = 15;
    public static final float GROUND_VERTICAL_POSITION = 2.0f;
    public static final float SIDE_MARGIN = 20;
    public static final float MAX_WIND = 3;
    public static final float MIN_WIND = -3;
    public static final float SCALE = 0.1f;
    public static final float MAX_ZOOM = 2.7f;
    public static final float MIN_ZOOM = 1;
    public static final int COINS_FOR_WIN = 10;
    public static final int COINS_FOR_KILL = 5;
    public static final float BG_SCALE = 1.5f;
    public static final String GAME_PASSED_FLAG_KEY = "GamePassedFlag";
    public static final String PREFERENCES_NAME = "Game Settings";
    public static final String NUMBER_OF_COINS_KEY = "GameSettingsNumberOfCoins";
    public static final String LEVELS_CONFIGURATION_KEY = "LevelsConfiguration";
    public static final String AFTER_FIRST_RUN_KEY = "GameSettingsFirstRunKey";
    public static final int INITIAL_NUMBER_OF_COINS = 100;
    public static final int REWARD_COINS = 200;
    public static final float TIME_BETWEEN_MOVE = .9f;
    public static final int ROPE_DURATION = 15;
    public static final int SWIPE_THRESHOLD = 7 * 20;
    public static final int LEVEL_PER_PAGE = 15;
    /**
     * Viewfinder sets an aid's length to shotRange·4 / this, so a range of 24 gives a height of 4
     * and a range of 12 gives 2.
     */
    public static final float DEFAULT_SHOT_RANGE = 24;
}
