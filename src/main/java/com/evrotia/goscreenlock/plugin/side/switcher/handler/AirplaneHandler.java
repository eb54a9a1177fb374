package com.evrotia.goscreenlock.plugin.side.switcher.handler;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Toggles airplane mode; STATUS1 is 1 on, 0 off. Where the system refuses, its settings screen
 * opens.
 */
class AirplaneHandler extends StateSwitchHandler {

	AirplaneHandler(Context context) {
		super(context, new String[] { Intent.ACTION_AIRPLANE_MODE_CHANGED }, null);
	}

	private boolean isOn() {
		return Settings.Global.getInt(mContext.getContentResolver(),
				Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
	}

	@Override
	public void switchState() {
		boolean on = !isOn();
		try {
			Settings.Global.putInt(mContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON,
					on ? 1 : 0);
			Intent changed = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			changed.putExtra("state", on);
			mContext.sendBroadcast(changed);
		} catch (SecurityException e) {
			startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
		}
	}

	@Override
	public void broadCastState() {
		send(isOn() ? 1 : 0, 0);
	}

	@Override
	public int getSwitchType() {
		return 19;
	}
}
