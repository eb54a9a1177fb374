/*
 * Static helpers for a lock-screen side-slider plugin. They turn activity icons into PNG bytes and
 * back, and fill app and switch beans with labels and icons. They seed the slider database with up
 * to three default apps, launch the dialer, SMS, market, browser or an action, broadcast unlock
 * requests to the lock screen, and build its foreground and promotional notifications. The class
 * holds no fields and each method takes the Context it needs. initDefaultApps stores placeholder
 * entries such as DEFAULT_CAMERA, which initApp later maps to resource strings and drawables
 * instead of resolving them through the package manager.
 */
package com.evrotia.goscreenlock.plugin.side.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.evrotia.goscreenlock.plugin.side.BitmapManager;
import com.evrotia.goscreenlock.plugin.side.R;
import com.evrotia.goscreenlock.plugin.side.activity.SliderSettingActivity;
import com.evrotia.goscreenlock.plugin.side.bean.BaseApp;
import com.evrotia.goscreenlock.plugin.side.bean.SliderApp;
import com.evrotia.goscreenlock.plugin.side.bean.SliderSwitch;
import com.evrotia.goscreenlock.plugin.side.bean.SwipeTypes;
import com.evrotia.goscreenlock.plugin.side.db.SliderDBHandler;
import com.evrotia.goscreenlock.plugin.side.switcher.BroadcastBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Util {
    	// 圖標數據<->位图

	public static byte[] getIconByteArrayFromBitmap(Context ctx, String pkgName, String actName) {
		// Loads the icon of the named activity and encodes it as PNG bytes for storage.
		ByteArrayOutputStream os = null;
		byte[] data = null;
		try {
			os = new ByteArrayOutputStream();
			data = null;
			PackageManager pManager = ctx.getPackageManager();
			// A missing component, or an icon that is not a bitmap, returns null.
			BitmapDrawable bmDrawable = (BitmapDrawable) pManager.getActivityIcon(new ComponentName(pkgName, actName));	
			Bitmap bm = bmDrawable.getBitmap();
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			bm.compress(Bitmap.CompressFormat.PNG, 100, os);
			
			data = os.toByteArray();
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * Encodes an in-memory bitmap to PNG bytes the same way; the bitmap must not be null.
	 */
	public static byte[] getIconByteArrayFromBitmap(Bitmap bm) {
		ByteArrayOutputStream os = null;
		byte[] data = null;
		
		os = new ByteArrayOutputStream();
		
		bm.compress(Bitmap.CompressFormat.PNG, 100, os);
		
		data = os.toByteArray();
		return data;
	}

	/**
	 * Null input yields null, and BitmapFactory also returns null when the bytes cannot be
	 * decoded.
	 */
	public static Bitmap getIconBitmapFromByteArray(byte[] data) {
		if (null == data) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
		
	/**
	 * Returns the activity's display label, or null when the package manager cannot find the
	 * component.
	 */
	public static String getAppName(Context ctx, String pkgName, String actName) {
		String name = null;
		try {  
			PackageManager pm = ctx.getPackageManager();  
			ActivityInfo info = pm.getActivityInfo(new ComponentName(pkgName, actName), 0);
			name = (String) info.loadLabel(pm);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}  
		
		return name;
	}
	
	public static void getvibrator(Context context) {
    	// 震动动画
		final Vibrator vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		// The pattern waits 30 ms and then vibrates for 30 ms; a repeat index of -1 plays it only
		// once.
		long[] pattern = {30, 30};
		vibrator.vibrate(pattern, -1);
    }

	
	/**
	 * 在手机上搜索指定的默认应用程序（最多3个），不足时补充默认项，并写入数据库
	 */
	public static void initDefaultApps(Context context) {
		String[] defaultApps = null;
		String[] defaultAppNames;
		// A country of "cn" from the default locale selects the Chinese default list; every other
		// country uses the general list, and both get three slots.
		String country = Locale.getDefault().getCountry().toLowerCase();
		if ("cn".equals(country)) {
			defaultApps = DefaultValues.DEFAULT_APPS_CN;
			defaultAppNames = new String[3];
		} else {
			defaultApps = DefaultValues.DEFAULT_APPS;
			defaultAppNames = new String[3];
		}

		PackageManager packageManager = context.getPackageManager();
		Intent localIntent = new Intent("android.intent.action.MAIN");
		localIntent.addCategory("android.intent.category.LAUNCHER");
		List<ResolveInfo> apps = packageManager.queryIntentActivities(
				localIntent, 0);
		// j counts filled slots. For each preferred package, in list order, the first launcher
		// activity of that package is stored as "package/activity", and the scan stops once three
		// slots are filled.
		int j = 0;
		for (String defAppName : defaultApps) {
			if (j >= 3) {
				break;
			}
			for (ResolveInfo temp : apps) {
				if (defAppName.equals(temp.activityInfo.packageName)) {
					defaultAppNames[j++] = temp.activityInfo.packageName + "/"
							+ temp.activityInfo.name;
					break;
				}
				if (j >= 3) {
					break;
				}
			}
		}

		// Empty slots are filled in the order camera, SMS, phone. For example, with j = 1 slot 1
		// gets the camera placeholder and slot 2 the SMS one. Three slots and three placeholders
		// mean the loop always ends.
		if (j < 3) {
			boolean hasCamera = false;
			boolean hasSms = false;
			boolean hasPhone = false;
			while (j < 3) {
				if (!hasCamera) {
					defaultAppNames[j++] = "DEFAULT_CAMERA/DEFAULT_CAMERA";
					hasCamera = true;
					continue;
				} else if (!hasSms) {
					defaultAppNames[j++] = "DEFAULT_SMS/DEFAULT_SMS";
					hasSms = true;
					continue;
				} else if (!hasPhone) {
					defaultAppNames[j++] = "DEFAULT_PHONE/DEFAULT_PHONE";
					hasPhone = true;
					continue;
				}
			}

		}
		
		
		ArrayList<BaseApp> data = new ArrayList<BaseApp>();
		int len = defaultAppNames.length;
		for (int i = 0; i < len; i++) {
			String filed = defaultAppNames[i];
			if (filed == null) {
				continue;
			}
			// Splitting on "/" gives the package and class; placeholders repeat the same token on
			// both sides, so index 1 exists for them too.
			String packName_ActName[] = filed.split("/");
			
			SliderApp slider = new SliderApp();
			slider.setmBaseType(SwipeTypes.APP_TYPE);
			slider.setPkgName(packName_ActName[0]);
			slider.setClassName(packName_ActName[1]);
			// The slot index becomes the stored position, so position follows the preference order
			// worked out above.
			slider.setPosition(i);
			
			// Placeholder entries get app type 0 and icon type 1; entries for installed apps are
			// not given these values here.
			if (packName_ActName[0].equals("DEFAULT_CAMERA")) {
				slider.setAppType(0);
				slider.setIconType(1);
			} else if (packName_ActName[0].equals("DEFAULT_SMS")) {
				slider.setAppType(0);
				slider.setIconType(1);
			} else if (packName_ActName[0].equals("DEFAULT_PHONE")) {
				slider.setAppType(0);
				slider.setIconType(1);
			}
			data.add(slider);
		}
		
		SliderDBHandler dbHandler = SliderDBHandler.getInstance(context);
		
		// The database is written only when at least one entry was built.
		if (data.size() > 0) {
			dbHandler.insertWithPosition(data);
		}
	}
	
	/**
	 * 从raw文件中读取uid，读取失败时返回200，context为空时返回0
	 * 
	 * @param context
	 * @return
	 */
	public static String getUid(Context context) {
		// Reads the raw uid resource and strips every whitespace character. A null context gives
		// "0", and a read failure gives "200" once the finally block has closed the stream.
		if (context == null) {
			return "0";
		}
		String uid = null;
		InputStream inputStream = context.getResources().openRawResource(
				R.raw.uid);
		byte[] buffer = new byte[1024];
		try {
			// One read call fills at most the 1024-byte buffer, so only that first chunk of the
			// resource is used.
			int len = inputStream.read(buffer);
			byte[] temp = new byte[len];
			for (int i = 0; i < len; i++) {
				temp[i] = buffer[i];
			}
			String dataStr = new String(temp);
			dataStr.trim();
			uid = dataStr.replaceAll("[\\s]*", "");
		} catch (IOException e) {
			e.printStackTrace();
			return "200";
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			inputStream = null;
		}

		return uid;
	}
	
	public static String getCountry(Context mContext) {
		String country = null;
		
		try {
			TelephonyManager tm = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The SIM country ISO code is upper-cased, so "us" becomes "US"; catching Throwable
			// covers any failure from the telephony service.
			if (tm != null) {
				country = tm.getSimCountryIso().toUpperCase();
			}
		} catch (Throwable e) {

			e.printStackTrace();
		}

		// SIM卡信息没有获得到的情况下使用手机国家信息
		if (null == country || country.equals("")) {
			country = Locale.getDefault().getCountry();
		}
		
		return country;
	}
	
	public static void gotoDownloadFileDirectly(final Context context,
			final String url, final String downloadFileName) {
		// Only starts GoDownloadService with the url and file name as extras; the download itself
		// happens there.
		Intent i = new Intent();
		i.setClass(context, GoDownloadService.class);
		i.putExtra("downloadFileName", downloadFileName);
		i.putExtra("url", url);
		context.startService(i);
	}
	
	// 跳转到应用商城
	public static boolean gotoMarket(Context context, String marketURL) {
		boolean result = false;
		// The intent is bound to the Play Store package. The result is false when no activity can
		// be started, and FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
		Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(marketURL));
		intent.setPackage("com.android.vending");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			result = true;
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 跳转到浏览器
	 */
	public static boolean gotoBrowser(final Context context, final String url) {

		boolean result = false;
		Uri uri = Uri.parse(url);
		if(uri != null) {
			
			// Any app that handles VIEW for the URI may open it; true means only that
			// startActivity did not throw.
			Intent intent = new Intent("android.intent.action.VIEW", uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
				result = true;
	        } catch (ActivityNotFoundException e) {
	        	e.printStackTrace();
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
		}
		
		return result;
	}
	/**
	 * 调用系统拨号界面
	 */
	public static final void startDial(Context context) {
		PackageManager pManager = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_DIAL);
		List<ResolveInfo> list = pManager.queryIntentActivities(intent, 
				PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_INTENT_FILTERS
						| PackageManager.GET_RESOLVED_FILTER);
		
		// When no activity answers ACTION_DIAL, the intent switches to VIEW with an empty "tel:"
		// URI.
		if(list == null || list.size() == 0) {
			intent.setAction(Intent.ACTION_VIEW);
			Uri uri = Uri.parse("tel:");
			intent.setData(uri);
		}
		if(list != null) {
			list.clear();
		}
		
		
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 调用系统短信界面
	 */
	public static final void startSMS(Context context) {
		// Tries the first MMS directory MIME type, and on any exception retries once with the
		// alternative type; a second failure is only logged.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setType("vnd.android.cursor.dir/mms");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			
			intent.setType("vnd.android-dir/mms-sms");
			try {
				context.startActivity(intent);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
		}
	}
	
	/**
	 * start app with action
	 * @param context
	 * @param action
	 */
	public static final void startActivity(Context context, String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		// SINGLE_TOP reuses the target activity if it is already on top of its task instead of
		// stacking a new instance.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills in display data only while the name is empty. Placeholder packages map to resource
	 * strings and bundled drawables, DEFAULT_ADD gets an empty name and the add icon, and any
	 * other package is resolved through getApp. A switch with no name gets one from BroadcastBean
	 * by its id.
	 */
	public static void initApp(Context context, BaseApp item) {
		if (item == null) {
			return;
		}
		if (item instanceof SliderApp) {
			SliderApp app = (SliderApp) item;
			String pkgName = app.getPkgName();
			if (app.getAppName() == null || app.getAppName().equals("")) {
				if (pkgName.equals("DEFAULT_CAMERA")) {
					app.setIconType(1);
					app.setAppName(context.getResources().getString(R.string.default_camera));
					app.setIcon(BitmapManager.getInstance(context).getBitmapByResid(context.getResources(), R.drawable.default_camera));
				} else if (pkgName.equals("DEFAULT_SMS")) {
					app.setIconType(1);
					app.setAppName(context.getResources().getString(R.string.default_sms));
					app.setIcon(BitmapManager.getInstance(context).getBitmapByResid(context.getResources(), R.drawable.default_sms));
				} else if (pkgName.equals("DEFAULT_PHONE")) {
					app.setIconType(1);
					app.setAppName(context.getResources().getString(R.string.default_phone));
					app.setIcon(BitmapManager.getInstance(context).getBitmapByResid(context.getResources(), R.drawable.default_phone));
				} else if (pkgName.equals("DEFAULT_ADD")) { 
					app.setAppName("");
					app.setIcon(BitmapManager.getInstance(context).getBitmapByResid(context.getResources(), R.drawable.icon_add));
				} else {
					Util.getApp(context, app);
				}
			} 
		}else if (item instanceof SliderSwitch) {
			SliderSwitch app = (SliderSwitch) item;
			if (app.getmSwitchName() == null || app.getmSwitchName().length() <= 0) {
				app.setmSwitchName(BroadcastBean.getName(context, app.getmSwitchId()));
			}
		}
		
	}
	
	
	/**
	 *  获取指定包名,指定类名的app信息,向bean中填充指定项
	 * 
	 * @param context
	 * @param bean
	 */
	public static void getApp(Context context, SliderApp bean) {
		if (bean == null) {
			return;
		}
		// Resolution runs only while the name is empty or the icon is missing.
		if (bean.getAppName() == null || bean.getAppName().length() <= 0 || bean.getIcon() == null) {
			try {
				PackageManager pm = context.getPackageManager();
				ComponentName component = new ComponentName(bean.getPkgName(), bean.getClassName());
				ActivityInfo activityInfo = pm.getActivityInfo(component, 0);
				// The name comes from the activity label but the icon from the whole application.
				// Because the name is set first, a failed icon cast leaves the bean with a name
				// and no icon.
				String appName = activityInfo.loadLabel(pm).toString();
				bean.setAppName(appName);

				BitmapDrawable bmDrawable = (BitmapDrawable) pm.getApplicationIcon(bean.getPkgName());
				bean.setIcon(bmDrawable.getBitmap());
			} catch (ClassCastException e) {
				e.printStackTrace();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 调用联锁屏解锁动作
	 * @param context
	 * @param action
	 * @param pkg
	 * @param cls
	 * @param shareIntent
	 */
	public static void sendUnlockWithIntent(Context context, String action, String pkg, String cls, Object shareIntent) {
		// Asks the lock screen to unlock and then act. The type extra tells it what to run: 3 for
		// an Intent, 4 for a PendingIntent, 2 for package plus class with no action, 1 for an
		// action, and 0 otherwise. For example, a null action with package and class set gives
		// type 2.
		Intent intent = new Intent("com.evrotia.goscreenlock.unlock");
		intent.putExtra("theme", context.getPackageName());
		if (shareIntent != null && shareIntent instanceof Intent) {
			intent.putExtra("type", 3);
			Bundle b = new Bundle();
			b.putParcelable("shareIntent", (Intent)shareIntent);
			intent.putExtra("shareIntent", b);
		} else if (shareIntent != null && shareIntent instanceof PendingIntent) {
			intent.putExtra("type", 4);
			Bundle b = new Bundle();
			b.putParcelable("shareIntent", (PendingIntent)shareIntent);
			intent.putExtra("shareIntent", b);
		} else {
			if (action == null && pkg != null && cls != null) {
				intent.putExtra("type", 2);
			} else if (action != null) {
				intent.putExtra("type", 1);
			} else {
				intent.putExtra("type", 0);
			} 
		}
		// action, pkgname and classname are always added, even when null or when a share intent
		// decides the type.
		intent.putExtra("action", action);
		intent.putExtra("pkgname", pkg);
		intent.putExtra("classname", cls);
		context.sendBroadcast(intent);
	}
	
	public static Notification getForeground(Context ctx) {
    	Notification notification; 
    	// This branch runs on API 18 and above. If reflection fails, the builder's default
    	// priority stays.
    	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) { 
    		Intent intent = new Intent(ctx, SliderSettingActivity.class); 
            PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, intent, 0); 
            Notification.Builder builder = new Notification.Builder(ctx) 
                    .setContentIntent(contentIntent) 
                    .setSmallIcon(R.drawable.icon) 
                    .setWhen(System.currentTimeMillis()) 
                    .setAutoCancel(false) 
                    .setContentTitle(ctx.getString(R.string.app_name)) 
                    .setContentText(ctx.getString(R.string.android_level_18)); 
            // Setting the public priority field to PRIORITY_MIN by reflection keeps the persistent
            // notification as unobtrusive as the platform allows.
            notification = builder.getNotification(); 
            try { 
                    // 通过反射把通知优先级设为最低
                    Field field = notification.getClass().getField("priority"); 
                    field.setInt(notification, Notification.PRIORITY_MIN); 
            } catch (Exception e) { 
                    e.printStackTrace(); 
            } 
		} else {
			// Below API 18 a bare Notification with no icon or text is used.
			notification = new Notification(); 
		}
		// Plain assignment, so this replaces any flags the builder set instead of adding to them.
		notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
		
		return notification;
    }
	
	
	/**
	 * 判斷指定的intent是否存在对应的應用
	 * @param context
	 * @param intent
	 * @return
	 */
	public static boolean isAppExist(Context context, Intent intent) {
		// True when at least one activity resolves the intent; a package-manager exception counts
		// as no match.
		boolean result = false;
		List<ResolveInfo> list = null;
		try {
			PackageManager pm = context.getPackageManager();
			list = pm.queryIntentActivities(intent, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (list == null || list.size() <= 0) {
			result = false;
		} else {
			result = true;
		}

		return result;
	}
	
	
	public static int getCurVersionCode(Context ctx) {
		int version = -1;  
        try 
        {  
        	PackageManager pm = ctx.getPackageManager();
            // The version code is read for a fixed package name, and -1 is returned if that
            // package is not installed.
            PackageInfo pinfo = pm.getPackageInfo("com.evrotia.goscreenlock.plugin.side", 0);  
            version = pinfo.versionCode;  
        } 
        catch (PackageManager.NameNotFoundException e) 
        {  
        	e.printStackTrace();
        } 
        
        return version;
	}
	
	public static void sendNotification(Context context) {
		long startTime = SliderSettings.getInstence(context).getFirstTime();
		long now = System.currentTimeMillis();
		boolean pay = SliderSettings.getInstence(context).getIsPaidUser();
		boolean hasShow = SliderSettings.getInstence(context).getHasShowNoti72();
		// Shows the prompt once, to unpaid users, after more than 72 hours since the stored first
		// time. 3 * 24 * 3600 * 1000 is 259,200,000 ms, which still fits in an int.
		if ((now - startTime) > 3 * 24 * 3600 * 1000 && !pay && !hasShow) {

			NotificationManager mNotificationManager;
			mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			Notification mNotification = new Notification(R.drawable.icon, context.getResources().getString(
					R.string.notification_72_hour_pay), System.currentTimeMillis());
			mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

			Intent notificationIntent = new Intent();
			notificationIntent.setClassName("com.evrotia.goscreenlock.plugin.side",
					"com.evrotia.goscreenlock.plugin.side.activity.AdvertisingActivity");
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Tapping the notification opens AdvertisingActivity in a new task, and
			// FLAG_UPDATE_CURRENT refreshes any existing pending intent with request code 0.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			mNotification.setLatestEventInfo(context, context.getResources()
					.getString(R.string.notification_72_hour_pay), context.getResources().getString(
					R.string.notification_72_hour_pay1), pendingIntent);

			// Id 0 replaces any earlier notification this app posted with the same id.
			mNotificationManager.notify(0, mNotification);
			// The flag is set only after posting, so it blocks later calls from showing the
			// notification again.
			SliderSettings.getInstence(context).setHasShowNoti72(true);
		}
	}
}
