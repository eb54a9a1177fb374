/*
 * Constants for the floating touch point: container IDs, handler message and click-action codes,
 * flag values, a preference file name and extras keys. Senders and receivers must use the same
 * code from here for each message to be handled as intended.
 */
package com.sytadex.go.touchhelperex.global;

/**
 * <br>类描述:触屏悬浮点常量池
 */
public class ThPointConstants {
	/**
	 * The container IDs run from 0 to 3 with no gaps, so they can index a four-slot array
	 * directly.
	 */
	public static final int APPS_CONTAINER_ID = 1;
	public static final int MAIN_CONTAINER_ID = 0;
	public static final int SWITCHER_CONTAINER_ID = 2;
	public static final int SETTING_CONTAINER_ID = 3;

	//用户行为点
	public static final int ONCONFIGURATIONCHANGED = 0x00000068;
	/**
	 * Every message and action code in this class from 0x64 upward is distinct, so all of them can
	 * share one handler switch without colliding.
	 */
	public static final int MOVE_DONE_FLAG = 0x00000067;
	public static final int MOVE_FLAG = 0x00000069;
	public static final int CHECK_ACTIVITY = 0x0000006A;
	public static final int HIDE_ICON_DELAY_MSG_CODE = 0x0000006D;
	public static final int CHECK_LOCK = 0x0000006B;
	public static final int LONG_PRESS_FLAG = 0x00000066;

	//常量
	public static final long CHECK_LOCK_DELAY_DURATION = 500; //单位：毫秒
	public static final long ANIMATION_DELAY_TIME = 400; //单位：毫秒
	
	//布尔值
	public static final int NEED_SHOW_ROOT_FUNCTION = 0x00000001;
	/**
	 * The two flag pairs use opposite encodings: for the root function 1 means show, but for the
	 * main view 0 means show, so one truth test does not fit both.
	 */
	public static final int NOT_NEED_SHOW_ROOT_FUNCTION = 0x00000000;
	public static final int NEED_SHOW_MAIN_VIEW = 0x00000000;
	public static final int NOT_NEED_SHOW_MAIN_VIEW = 0x00000001;
	
	public static final String SHAREPREFRENCE_NAME = "suspendedView"; 
	public static final int REMOVE_VIEW = 0x0000006C;
	
	//封装定义好的点击行为
	public static final int ACTION_DOWN = 0x00000064;
	public static final int ACTION_UP = 0x00000065;
	public static final int ACTION_CLEAN = 0x00000075;
	public static final int ACTION_SCREENSHOT = 0x00000074;
	public static final int ACTION_RECENT_APP = 0x00000076;
	public static final int ACTION_CUSTOM_PANEL = 0x00000077;
	/**
	 * These are 501 and 502 in decimal, set apart from the 0x64–0x77 block used by the other click
	 * actions.
	 */
	public static final int ACTION_GOTO_THEME_MANAGER = 0x1F5;
	public static final int ACTION_GOTO_PREFERENCE = 0x1F6;
	
	//封装处理message的内容
	public static final int QUIT_MSG_ID = 0x00000071;
	public static final int SHOW_MAIN_VIEW_MSG_ID = 0x000000C9;
	public static final int GOTO_MAIN_CONTAINER_MSG_ID = 0x0000006E;
	public static final int GOTO_SWITCHER_CONTAINER_MSG_ID = 0x00000070;
	public static final int GOTO_SETTING_CONTAINER_MSG_ID = 0x00000072;
	public static final int GOTO_APPS_CONTAINER_MSG_ID = 0x0000006F;
	public static final int ADD_APP_MSG_ID = 0x000000CA;
	public static final int ADD_SWITCH_MSG_ID = 0x000000CB;
	public static final int UPDATE_FEATURE_MSG_ID = 0x000000CC;
	public static final int SET_SETTING_NOT_NEW = 0x00000073;
	public static final String TH_FEATURE_INDEX = "th_feature_index";
	public static final String TH_APP_VIEW_INDEX = "th_app_view_index";
	public static final String TH_SWITCH_VIEW_INDEX = "th_switch_view_index";
	
	//app相关
	public static final String APP_INSTALL_ACTION_STRING = "android.intent.action.PACKAGE_ADDED";
	/**
	 * These match the platform's package-added and package-removed broadcast actions, so a
	 * receiver filtering on them sees app installs and removals.
	 */
	public static final String APP_UNINSTALL_ACTION_STRING = "android.intent.action.PACKAGE_REMOVED";
	//发送到选择应用界面的key
	public static final String  TH_APP_FOR_CHOICE_PKGS_KEY = "th_app_for_choice_pkgs_key";
	public static final String XMARGIN = "xMargin";
	public static final String YMARGIN = "yMargin";
	
	//是否进入最后一屏的记忆
	public static final int IS_NOT_REMEMBER_LAST_PAGE = 0x00000000;
	public static final int IS_REMEMBER_LAST_PAGE = 0x00000001;
	
	//双击动作的常量定义
	public static final int DOUBLE_CLICK_POINT = 0x00000191;
	public static final int RESET_PARAMS = 0x00000192;
	public static final int SHOW_ROOT_FUNCTION = 0x00000193;
	public static final int SHOW_ROOT_FUNCTION_TIP = 0x00000194;
	
	
	//当用户需要隐藏悬浮点时，调用此常量
	public static final int HIDE_VIEW = 0x0000012D;
	//当正常使用中，需要销毁系统默认主题的悬浮点
	public static final int KILL_DEFAULT_THEME = 0x0000012E;
}
