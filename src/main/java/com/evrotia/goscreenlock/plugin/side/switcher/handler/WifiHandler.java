/*
 * Toggles Wi-Fi through the Wi-Fi manager and reports on or off; the base class rebroadcasts on
 * every Wi-Fi state change.
 */
package com.evrotia.goscreenlock.plugin.side.switcher.handler;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.evrotia.goscreenlock.plugin.side.switcher.BroadcastBean;

/**
 * Toggles Wi-Fi; STATUS1 is 1 on, 0 off. A refused change sends the wifi failure.
 */
class WifiHandler extends StateSwitchHandler {
	private WifiManager mWifiManager;

	WifiHandler(Context context) {
		super(context, new String[] { WifiManager.WIFI_STATE_CHANGED_ACTION }, null);
		mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	@Override
	public void switchState() {
		boolean changed = false;
		try {
			// setWifiEnabled returns false when the system refuses the change; a SecurityException
			// also leaves changed false.
			changed = mWifiManager.setWifiEnabled(!mWifiManager.isWifiEnabled());
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		// Both kinds of refusal end in the Wi-Fi failure broadcast rather than a state broadcast.
		if (changed) {
			broadCastState();
		} else {
			mContext.sendBroadcast(new Intent(BroadcastBean.FAILED_WIFI));
		}
	}

	@Override
	public void broadCastState() {
		send(mWifiManager.isWifiEnabled() ? 1 : 0, 0);
	}

	@Override
	public int getSwitchType() {
		return 21;
	}
}
