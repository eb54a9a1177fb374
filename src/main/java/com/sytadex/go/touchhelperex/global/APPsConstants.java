/*
 * Shared constants for the app-choice screen: its request code, the extras keys for chosen
 * packages and main classes, and one launcher's package and main class.
 */
package com.sytadex.go.touchhelperex.global;

public class APPsConstants {
	//跳转到应用选择界面的请求码
	public static final int APP_FOR_CHOICE_REQUEST_CODE = 1;

	public static final String  APP_FOR_CHOICE_PKGS_KEY = "app_for_choice_pkgs_key";
	
	public static final String  APP_FOR_CHOICE_MAILCLASSES_KEY = "app_for_choice_mainclasses_key";
	
	public static final String PACKAGE_NAME_GO_LAUNCHEREX = "com.sytadex.go.launcherex";
	
	//golauncherex的mainclasses
	public static final String MAIN_CLASS_GO_LAUNCHEREX = "com.evrotia.ggheart.apps.desks.diy.GoLauncher";
}
