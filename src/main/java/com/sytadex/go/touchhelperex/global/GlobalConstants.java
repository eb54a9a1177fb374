/*
 * Global constants shared across the app: file names, package names, broadcast intent actions,
 * keys flagging which settings changed, a usage-statistics interval of 3600000 ms (60 × 60 × 1000,
 * one hour) and a version-code threshold. Nothing here is computed, so callers send or compare
 * these values exactly as written.
 */
package com.sytadex.go.touchhelperex.global;

public class GlobalConstants {


	/**
	 * The config file and the opened-theme file have distinct names, so data kept under one is not
	 * seen under the other.
	 */
	public static final String CONFIG_FILE_NAME = "config_file";
	
	public static final String OPEND_THEME_FILE = "opend_theme_file";
	
	/**
	 * Holds the same string as GOTOUCH_PACKAGENAME below, so a check against either name gives the
	 * same result.
	 */
	public static final String TOUCHER_PKG = "com.sytadex.go.touchhelperex";
	
	public static final String GOTOUCH_PACKAGENAME = "com.sytadex.go.touchhelperex";
	
	/**
	 * 自动检测更新
	 */
	public final static String ACTION_AUTO_CHECK_UPDATE = "com.iubang.intent.action.go_touch.AUTO_CHECK_UPDATE";
	
	/**
	 * 整理数据
	 */
	public final static String ACTION_TIDY_DATA = "com.evrotia.intent.action.ACTION_TIDY_DATA";
	
	public static final String KEY_REFERRER_INFO_STORED_FLAG = "referrer_info_stored_flag_key";
	
	/**
	 * Differs from TOUCHER_PKG by its trailing theme.knobs segment, so a check against this name
	 * matches only that longer package.
	 */
	public static final String MY_PACKAGE_NAME = "com.sytadex.go.touchhelperex.theme.knobs";
	
	/**
	 * 常规应用：轻点触屏设置activity路径
	 */
	public final static String TOUCHER_SETTING_CLASS_NAME  = "com.sytadex.go.touchhelperex.TouchHelperSettingActivity"; //TouchHelperSettingActivity
	
	/**
	 * 常规应用：轻点触屏主题管理activity路径
	 */
	public final static String TOUCHER_THEME_MANAGER_CLASS_NAME = "com.sytadex.go.touchhelperex.themescan.ThemeManageActivity";
		

	
	/**
	 * 点中应用改变所对应的action
	 */
	public final static String APPS_IS_MODIFIED_KEY = "apps_is_modified_key";
	
	/**
	 * 点上应用改变所对应的action
	 */
	public final static String POINT_APPS_IS_MODIFIED_KEY = "point_apps_is_modified_key";
	
	/**
	 * 主界面开关改变所对应的action
	 */
	public final static String SWITCH_IS_MODIFIED_KEY = "switch_is_modified_key";
	
	
	/**
	 * 主界面功能窗口改变所对应的action
	 */
	public final static String MAIN_CONTAINER_FEATURE_IS_MODIFIED_KEY = "main_container_feature_is_modified_key"; 
	
	/**
	 * 设置界面功能窗口改变所对应的action
	 */
	public final static String SETTING_CONTAINER_FEATURE_IS_MODIFIED_KEY = "setting_container_feature_is_modified_key"; 
	
	
	/**
	 * 点中应用动态改变所对应的action
	 */
	public final static String SUPER_WIDGET_START_ANIMA_KEY = "super_widget_start_anima_key";
	
	/**
	 * 使用时长统计间隔，单位：毫秒
	 */
	public final static long STATICTISC_USEDHOURS_FREQUENCY = 3600000L;
	
	/**
	 * 开启触屏主题请求锁
	 */
	public final static String GOTOUCH_LOCK_REQUEST_ACTION  = "com.sytadex.go.touchhelperex.theme.toucher.theme.request.lock.action";
	
	
	/**
	 * 选择主题
	 */
	public final static String GOTOUCH_SHOOSE_THEME_ACTION = "com.sytadex.go.touchhelperex.choosetheme.action";
	
	/**
	 * 隐藏悬浮图标
	 */
	public final static String GOTOUCH_COMMAND_HIDE_ICON_ACTION = "com.sytadex.go.touchhelperex.gotouch_command_hide_icon_action";
	
	/**
	 * 触屏开启锁屏相关功能的版本号
	 */
	public static final int  TOUCHER_ENABLE_LOCK_FREATER_VERSIONCODE = 22;
	
}
