package com.evrotia.goscreenlock.plugin.side.switcher.handler;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * GPS can't be switched by an app: a tap opens the location settings. STATUS1 is 1 when the GPS
 * provider is on.
 */
class GpsHandler extends StateSwitchHandler {
	private LocationManager mLocationManager;

	GpsHandler(Context context) {
		super(context, new String[] { LocationManager.PROVIDERS_CHANGED_ACTION }, null);
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	public void switchState() {
		startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}

	@Override
	public void broadCastState() {
		send(mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? 1 : 0, 0);
	}

	@Override
	public int getSwitchType() {
		return 11;
	}
}
