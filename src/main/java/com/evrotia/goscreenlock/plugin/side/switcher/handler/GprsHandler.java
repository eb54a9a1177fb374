/*
 * Turns mobile data on or off by calling the connectivity manager's mobile-data getter and setter
 * through reflection, and reports the result through the base class's send. The base constructor
 * also rebroadcasts the state on each connectivity change.
 */
package com.evrotia.goscreenlock.plugin.side.switcher.handler;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.evrotia.goscreenlock.plugin.side.switcher.BroadcastBean;

import java.lang.reflect.Method;

/**
 * Toggles mobile data through the connectivity service; STATUS1 is 1 on, 0 off. Where the system
 * refuses, the APN failure opens the settings.
 */
class GprsHandler extends StateSwitchHandler {
	private ConnectivityManager mManager;

	GprsHandler(Context context) {
		super(context, new String[] { ConnectivityManager.CONNECTIVITY_ACTION }, null);
		mManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private boolean isOn() {
		try {
			// Any failure to find or call the getter counts as off, so a device without it shows
			// data as off.
			Method get = ConnectivityManager.class.getMethod("getMobileDataEnabled");
			return (Boolean) get.invoke(mManager);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void switchState() {
		try {
			Method set = ConnectivityManager.class.getMethod("setMobileDataEnabled", boolean.class);
			// The new value is the opposite of what isOn reads just before this call.
			set.invoke(mManager, !isOn());
			broadCastState();
		} catch (Exception e) {
			// Any exception from the lookup or the call, including a refused permission, ends here
			// instead of in a state broadcast.
			mContext.sendBroadcast(new Intent(BroadcastBean.FAILED_APN));
		}
	}

	@Override
	public void broadCastState() {
		send(isOn() ? 1 : 0, 0);
	}

	@Override
	public int getSwitchType() {
		return 20;
	}
}
