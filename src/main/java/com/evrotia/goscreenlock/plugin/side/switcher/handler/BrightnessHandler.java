package com.evrotia.goscreenlock.plugin.side.switcher.handler;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Cycles the screen brightness auto, low, middle, high; STATUS1 is the level 0-3.
 */
class BrightnessHandler extends StateSwitchHandler {
	private static final int[] LEVELS = { 0, 30, 102, 255 };

	BrightnessHandler(Context context) {
		super(context, null, new Uri[] {
				Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS),
				Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE) });
	}

	int getLevel() {
		ContentResolver cr = mContext.getContentResolver();
		if (Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
			return SwitchConstants.LIGHT_AUTO;
		}
		int value = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, LEVELS[3]);
		if (value <= LEVELS[1]) {
			return SwitchConstants.LIGHT_LOW;
		}
		return value <= LEVELS[2] ? SwitchConstants.LIGHT_MIDDLE : SwitchConstants.LIGHT_HIGHT;
	}

	@Override
	public void switchState() {
		ContentResolver cr = mContext.getContentResolver();
		int next = (getLevel() + 1) % LEVELS.length;
		try {
			if (next == SwitchConstants.LIGHT_AUTO) {
				Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			} else {
				Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, LEVELS[next]);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			return;
		}
		broadCastState();
		startActivity(new Intent(mContext, BrightnessSettingActivity.class));
	}

	@Override
	public void broadCastState() {
		send(getLevel(), 0);
	}

	@Override
	public int getSwitchType() {
		return 14;
	}
}
