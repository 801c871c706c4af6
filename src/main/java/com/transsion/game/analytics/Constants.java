/*
 * Supplies the Bundle keys, action names and fixed APPID used by GameAnalytics and InitTask. The
 * KEY_ strings are the field names that tracker writes into every event, so renaming one changes
 * what each submitted event carries. The ACTION_ strings suit the action argument of tracker,
 * which stores whatever it is given under KEY_ACTION.
 */
package com.transsion.game.analytics;

public class Constants {

    /**
     * The single event name under which tracker submits every custom event.
     */
    public static final String EVENT_CUST = "game_custom";

    public static final String ACTION_APP_START = "app_start";

    public static final String ACTION_LOGIN_UI = "login_ui";
    public static final String ACTION_LOGIN_CLICK = "login_click";
    public static final String ACTION_LOGIN_RESULT = "login_result";

    public static final String ACTION_GAME_START = "game_start"; // game launch
    public static final String ACTION_MODULE_CHECK = "module_check";
    public static final String ACTION_LOADING_BEGIN = "loading_begin";
    public static final String ACTION_LOADING_END = "loading_end";
    public static final String ACTION_TUTORIAL_BEGIN = "tutorial_begin";
    public static final String ACTION_TUTORIAL_END = "tutorial_end";
    public static final String ACTION_TUTORIAL_REWARD = "tutorial_reward";
    public static final String ACTION_CREATE_ROLE = "create_role";

    public static final String ACTION_LEVEL_BEGIN = "level_begin";
    public static final String ACTION_PLAY_MISSION = "play_mission";
    public static final String ACTION_LEVEL_END = "level_end";
    public static final String ACTION_LEVEL_REWARD = "level_reward";

    public static final String KEY_APPKEY = "appkey";
    public static final String KEY_SESSION = "session";
    public static final String KEY_PARAM1 = "param1";
    public static final String KEY_PARAM2 = "param2";
    public static final String KEY_ACTION = "action";

    /**
     * Passed both to AthenaAnalytics.init and to each AthenaCust, so the two sides share one id.
     */
    public static final int APPID = 3622;
}
