/*
 * Device-admin receiver with no overrides, so every callback keeps the default DeviceAdminReceiver
 * behaviour.
 */
package com.evrotia.goscreenlock.plugin.side.switcher.handler;

import android.app.admin.DeviceAdminReceiver;

public class LockScreenReceiver extends DeviceAdminReceiver {

}
