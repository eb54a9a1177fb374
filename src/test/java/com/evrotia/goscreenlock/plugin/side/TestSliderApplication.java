package com.evrotia.goscreenlock.plugin.side;

import java.lang.reflect.Field;

/**
 * The app as Robolectric starts it before each test, with the process singletons of the previous
 * test cleared first (Robolectric keeps the app's statics between tests).
 */
public class TestSliderApplication extends SliderApplication {
	private static final String[][] SINGLETONS = {
			{ "com.evrotia.goscreenlock.plugin.side.util.SliderSettings", "sSettings" },
			{ "com.evrotia.goscreenlock.plugin.side.db.SliderDBHandler", "sHandler" },
			{ "com.evrotia.goscreenlock.plugin.side.BitmapManager", "sManager" },
			{ "com.evrotia.goscreenlock.plugin.side.switcher.handler.SwitchHandlerFactory", "sFactory" },
			{ "com.evrotia.goscreenlock.plugin.side.util.crashreport.ErrorReporter", "sInstance" },
			{ "com.sytadex.go.gostaticsdk.StatisticsManager", "sInstance" },
			{ "com.sytadex.go.touchhelperex.data.ConfigManager", "sConfig" },
			{ "com.sytadex.go.touchhelperex.data.SQLiteManager", "sManager" },
			{ "com.sytadex.go.touchhelperex.data.SQLiteManager", "sDatabase" } };

	@Override
	public void onCreate() {
		try {
			for (String[] singleton : SINGLETONS) {
				Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
				field.setAccessible(true);
				field.set(null, null);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		TouchService.sIsFlashlightOpen = false;
		super.onCreate();
	}
}
