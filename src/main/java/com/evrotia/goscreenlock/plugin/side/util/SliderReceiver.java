/*
 * Keeps TouchService, the app table and the plugin settings in step with system broadcasts. Boot,
 * user-present and display-onpause broadcasts start TouchService only while the slide switch is
 * on. Package removal deletes the removed app's row and, for the package named by
 * GO_LOCKER_PACKAGE_NAME, refreshes the installed flag and turns the slider off when that package
 * is gone. Adding that package records it and calls initLockerNew, and the auto-upload action
 * starts DataUploadManager.
 */
package com.evrotia.goscreenlock.plugin.side.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sytadex.go.utils.LogUtils;
import com.evrotia.goscreenlock.plugin.side.TouchService;
import com.evrotia.goscreenlock.plugin.side.bean.SwipeTypes;
import com.evrotia.goscreenlock.plugin.side.db.SliderDBHandler;

import java.util.List;

public class SliderReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			if (action != null) {
				
				// Read once, before branching, and used by all three start branches.
				boolean useNotifier = SliderSettings.getInstence(context).getSlideSwitch();
				if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
					if (useNotifier) {
						LogUtils.log(null, "ACTION_BOOT_COMPLETED :use Slider ---------------",
								true);
						Intent startService = new Intent(context, TouchService.class);
						context.startService(startService);
					}
				} else if (action.equals(Intent.ACTION_USER_PRESENT)) {
					if (useNotifier) {
						LogUtils.log(null, "ACTION_USER_PRESENT :useNotifier ---------------",
								true);
				        Intent startService = new Intent(context, TouchService.class);
				        context.startService(startService);
					}
				} else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
					// The data string has the form "package:<name>", hence the prefix added in the
					// comparison below.
					String pkgInfo = intent.getDataString();
					// An update removes the package only to replace it, so its rows stay.
					if (pkgInfo != null && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
						SliderDBHandler dbhandler = SliderDBHandler.getInstance(context);
						List<String> data = dbhandler.queryAppPkgName();
						if (data != null) {
							for (String data2 : data) {
								// For example, removing com.whatsapp gives "package:com.whatsapp",
								// which matches the stored "com.whatsapp". The loop stops at the
								// first match, and the where clause deletes every row with that
								// pkg_name.
								if (pkgInfo.equals("package:" + data2)) {
									// Delete the uninstalled data
									dbhandler.deleteApp(SwipeTypes.APP_TYPE, "pkg_name=?", new String[] { data2 });
									break;
								}
							}
						}
					}
					// This check also runs for replacing removals, so an update of that package is
					// evaluated here too.
					String intentData = intent.getDataString();

					if (intentData != null
							&& intentData.endsWith(DefaultValues.GO_LOCKER_PACKAGE_NAME)) {
						// Presence is decided by Util.isAppExist for an intent whose action is the
						// package name.
						Intent in = new Intent(DefaultValues.GO_LOCKER_PACKAGE_NAME);
						boolean lockerInstalled = Util.isAppExist(context, in);
						LogUtils.log(null, "ACTION_PACKAGE_REMOVED : " + intentData, true);
						SliderSettings.getInstence(context).setLockerInstalled(lockerInstalled);
						// With the switch off, later boot and user-present broadcasts no longer
						// restart TouchService.
						if (!lockerInstalled) {
							SliderSettings.getInstence(context).setSlideSwitch(false);
							Intent startService = new Intent(context, TouchService.class);
							context.stopService(startService);
						}
					}
				} else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
					String intentData = intent.getDataString();

					if (intentData != null
							&& intentData.endsWith(DefaultValues.GO_LOCKER_PACKAGE_NAME)) {
						Intent in = new Intent(DefaultValues.GO_LOCKER_PACKAGE_NAME);
						boolean lockerInstalled = Util.isAppExist(context, in);
						LogUtils.log(null, "ACTION_PACKAGE_ADDED : " + intentData, true);
						SliderSettings.getInstence(context).setLockerInstalled(lockerInstalled);
						// GoLocker is installed, and try to enable GoLocker New
						// plugin.
						if (lockerInstalled) {
							SliderSettings.getInstence(context).initLockerNew(context);
						}
					}
				} else if (action.equals("golock.intent.action.AUTO_UPLOAD")) {
					DataUploadManager.upLoadInfo(context.getApplicationContext(), false);
				} else if (action.equals(DefaultValues.ACTION_DISPLAY_ONPAUSE)) {
					if (useNotifier) {
						LogUtils.log(null,
								"ACTION_DISPLAY_ONPAUSE :useNotifier ---------------",
								true);
						Intent startService = new Intent(context, TouchService.class);
						// Passing the action on lets TouchService tell this start apart from a
						// plain start.
						startService.setAction(DefaultValues.ACTION_DISPLAY_ONPAUSE);
						context.startService(startService);
					}
				}
			}
		}
	}
}
