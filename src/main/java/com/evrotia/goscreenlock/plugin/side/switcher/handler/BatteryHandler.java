package com.evrotia.goscreenlock.plugin.side.switcher.handler;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * The battery level: STATUS1 is 0-100 and STATUS2 the battery status. A tap does nothing here;
 * the panel opens the battery screen.
 */
class BatteryHandler extends StateSwitchHandler {

	BatteryHandler(Context context) {
		super(context, new String[] { Intent.ACTION_BATTERY_CHANGED }, null);
	}

	@Override
	public void switchState() {
	}

	@Override
	public void broadCastState() {
		Intent battery = mContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery != null) {
			int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			send(battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / (scale > 0 ? scale : 100),
					battery.getIntExtra(BatteryManager.EXTRA_STATUS, 0));
		}
	}

	@Override
	public int getSwitchType() {
		return 16;
	}
}
