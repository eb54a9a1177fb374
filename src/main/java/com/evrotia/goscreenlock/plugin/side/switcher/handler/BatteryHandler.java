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
	private int mLevel;
	private int mStatus;

	BatteryHandler(Context context) {
		super(context, new String[] { Intent.ACTION_BATTERY_CHANGED }, null);
	}

	@Override
	protected void onSystemChange(Intent intent) {
		read(intent);
		broadCastState();
	}

	private void read(Intent intent) {
		if (intent != null) {
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			mLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / (scale > 0 ? scale : 100);
			mStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
		}
	}

	@Override
	public void switchState() {
	}

	@Override
	public void broadCastState() {
		read(mContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
		send(mLevel, mStatus);
	}

	@Override
	public int getSwitchType() {
		return 16;
	}
}
