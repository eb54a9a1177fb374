/*
 * Robolectric tests that drive the app's start by calling Application.onCreate, and the components
 * it sets going. They then check the effects in the slider database, the settings store, the
 * "upload" preferences, the shadow alarm and notification managers, and the started services. The
 * version check and the statistics upload finish on other threads, so those checks poll with
 * Thread.sleep. Each loop has a cap, so a test fails rather than hangs. Each start reads its state
 * through the SliderDBHandler and SliderSettings getInstance methods.
 */
package com.evrotia.goscreenlock.plugin.side;

import static com.evrotia.goscreenlock.plugin.side.TestSupport.context;
import static com.evrotia.goscreenlock.plugin.side.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.evrotia.goscreenlock.plugin.side.bean.SwipeTypes;
import com.evrotia.goscreenlock.plugin.side.db.SliderDBHandler;
import com.evrotia.goscreenlock.plugin.side.util.DataUploadManager;
import com.evrotia.goscreenlock.plugin.side.util.SliderReceiver;
import com.evrotia.goscreenlock.plugin.side.util.SliderSettings;
import com.evrotia.goscreenlock.plugin.side.util.crashreport.CrashReport;
import com.evrotia.goscreenlock.plugin.side.util.crashreport.ErrorReporter;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;

/** The app's start and what it starts: seeding, version check, statistics, crash reports, system events. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	/**
	 * The application Robolectric created for the test; its onCreate has already run once before
	 * any test body, and the first assertions of the seeding test rely on that.
	 */
	private final Application mApp = RuntimeEnvironment.getApplication();

	/**
	 * Simulates another app start by calling onCreate again on the same Application, so the
	 * database and settings left by the previous start carry over.
	 */
	private void restart() {
		mApp.onCreate();
	}

	@Test
	public void theFirstStartSeedsThreeItemsAndALaterStartNone() {
		// The start that ran before the test seeded these three default entries, in this order.
		assertEquals(Arrays.asList("DEFAULT_CAMERA", "DEFAULT_SMS", "DEFAULT_PHONE"),
				SliderDBHandler.getInstance(context()).queryAppPkgName());
		// Empties the stored apps so that the following restart can be seen adding nothing when it
		// is not a first launch.
		SliderDBHandler.getInstance(context()).deleteApp(SwipeTypes.APP_TYPE, null, null);
		restart();
		assertEquals(0, SliderDBHandler.getInstance(context()).queryAppPkgName().size());

		// Setting first_launch back to true makes the next start count as a first one; with
		// com.whatsapp installed it is seeded first and the phone default drops out, so the seed
		// still holds three entries.
		SliderSettings.getInstence(context()).setBooleanValue("first_launch", true);
		TestSupport.installApp("com.whatsapp");
		restart();
		assertEquals(Arrays.asList("com.whatsapp", "DEFAULT_CAMERA", "DEFAULT_SMS"),
				SliderDBHandler.getInstance(context()).queryAppPkgName());
	}

	@Test
	public void theAutomaticVersionCheckAtStartStoresANewerVersion() throws Exception {
		// A local server from TestSupport answers the version request with versionCode 3, which
		// the test expects the app to treat as newer.
		HttpServer server = TestSupport.serveVersion("{\"versionCode\": 3, \"versionName\": \"9.9\", \"tip\": \"New!\","
				+ " \"url\": \"market://details?id=x\"}");
		SliderSettings settings = SliderSettings.getInstence(context());
		// A zero last-check time makes the check due, so the restart runs it.
		settings.setLongValue(SliderSettings.VERSION_UPDATE_TIME, 0);
		restart();
		settings = SliderSettings.getInstence(context());
		// The check completes off the test thread; this polls up to 200 times at 50 ms, about 10
		// seconds, until the URL appears, the value the loop watches.
		for (int i = 0; i < 200 && settings.getStringValue("VERSION_UPDATE_URL", "").isEmpty(); i++) {
			Thread.sleep(50);
		}
		assertTrue(settings.getBooleanValue("VERSION_UPDATE_TAG", false));
		assertEquals("New!", settings.getStringValue("VERSION_UPDATE_TIP", ""));
		assertEquals("9.9", settings.getStringValue("VERSION_UPDATE_NAME", ""));
		assertEquals("market://details?id=x", settings.getStringValue("VERSION_UPDATE_URL", ""));
		// A successful check also records its own time, replacing the zero set above.
		assertTrue(settings.getLongValue(SliderSettings.VERSION_UPDATE_TIME, 0) > 0);
		server.stop(0);
	}

	/** The last upload time once it is past the given one, or as it is after a short wait. */
	private long lastUpload(long after) throws Exception {
		long time = 0;
		// Polls up to 100 times at 50 ms, about 5 seconds, and returns as soon as upload_time
		// exceeds after, so a call that expects no change waits the full time.
		for (int i = 0; i < 100 && time <= after; i++) {
			Thread.sleep(50);
			time = context().getSharedPreferences("upload", 0).getLong("upload_time", 0);
		}
		return time;
	}

	@Test
	public void statisticsUploadOnceAndAgainOnlyAfterEightHours() throws Exception {
		SharedPreferences prefs = context().getSharedPreferences("upload", 0);
		// The start before the test already triggered an upload, so a time appears without any
		// call here.
		long first = lastUpload(0);
		assertTrue(first > 0);
		// A second upload right after the first is skipped: upload_time stays equal to first for
		// the whole wait.
		DataUploadManager.upLoadInfo(context(), false);
		assertEquals(first, lastUpload(first));
		// Backdating the last upload nine hours, past the eight-hour interval, lets the next call
		// upload and write a newer time.
		prefs.edit().putLong("upload_time", System.currentTimeMillis() - 9 * 3600 * 1000L).commit();
		DataUploadManager.upLoadInfo(context(), false);
		assertTrue(lastUpload(first) > first);

		// Uploading also schedules a repeating alarm every 8 hours whose PendingIntent carries
		// ACTION_AUTO_UPLOAD.
		ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(8 * 3600 * 1000L, alarm.getIntervalMs());
		assertEquals(DataUploadManager.ACTION_AUTO_UPLOAD,
				shadowOf(alarm.operation).getSavedIntent().getAction());
	}

	@Test
	public void aCrashLeavesAReportThatTheNextStartOffersByMail() throws Exception {
		// init installs the reporter as the default uncaught exception handler, so calling that
		// handler directly records a crash while the test thread carries on.
		ErrorReporter.getInstance().init(context());
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new IllegalStateException("boom in the panel"));
		// The next start finds the saved report and posts one notification whose content intent is
		// a chooser wrapping a mail intent with the exception message in its text.
		new CrashReport().start(context());
		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());
		Notification notice = shadowOf(nm).getAllNotifications().get(0);
		Intent chooser = shadowOf(notice.contentIntent).getSavedIntent();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("boom in the panel"));
		assertEquals("crashreport@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The report is offered once: with the notifications cleared, starting CrashReport again
		// posts nothing.
		nm.cancelAll();
		new CrashReport().start(context());
		assertEquals(0, shadowOf(nm).size());
	}

	/**
	 * Delivers an intent straight to a new SliderReceiver, with an optional data URI of the form
	 * package:name for package events.
	 */
	private void receive(String action, String data) {
		Intent intent = new Intent(action);
		if (data != null) {
			intent.setData(Uri.parse(data));
		}
		new SliderReceiver().onReceive(context(), intent);
	}

	@Test
	public void systemEventsStartThePanelCleanTheStoreAndUpload() throws Exception {
		// With the panel switch on, both boot completion and user unlock start TouchService.
		SliderSettings.getInstence(context()).setSlideSwitch(true);
		receive(Intent.ACTION_BOOT_COMPLETED, null);
		assertEquals(TouchService.class.getName(), shadowOf(mApp).getNextStartedService().getComponent().getClassName());
		receive(Intent.ACTION_USER_PRESENT, null);
		assertEquals(TouchService.class.getName(), shadowOf(mApp).getNextStartedService().getComponent().getClassName());

		// A removal flagged EXTRA_REPLACING is an update, so DEFAULT_CAMERA keeps its row, while
		// the plain removal of DEFAULT_SMS deletes its row.
		Intent update = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:DEFAULT_CAMERA"));
		update.putExtra(Intent.EXTRA_REPLACING, true);
		new SliderReceiver().onReceive(context(), update);
		receive(Intent.ACTION_PACKAGE_REMOVED, "package:DEFAULT_SMS");
		assertEquals(Arrays.asList("DEFAULT_CAMERA", "DEFAULT_PHONE"),
				SliderDBHandler.getInstance(context()).queryAppPkgName());

		// Removing the locker package turns the panel switch off and stops TouchService.
		receive(Intent.ACTION_PACKAGE_REMOVED, "package:com.evrotia.goscreenlock");
		assertFalse(SliderSettings.getInstence(context()).getSlideSwitch());
		assertEquals(TouchService.class.getName(), shadowOf(mApp).getNextStoppedService().getComponent().getClassName());

		// An upload time of 1 ms is long past, so the auto-upload action uploads again.
		context().getSharedPreferences("upload", 0).edit().putLong("upload_time", 1).commit();
		receive(DataUploadManager.ACTION_AUTO_UPLOAD, null);
		assertTrue(lastUpload(1) > 1);
	}
}
