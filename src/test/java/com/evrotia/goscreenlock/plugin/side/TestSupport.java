/*
 * Holds the helpers the tests share. Some build panel rows. Some set up the shadow package manager
 * so launcher apps, the locker and the market resolve. One serves a version file and writes its
 * URL to the settings. Others drive the main looper, read private fields by reflection, and lay
 * out and touch views.
 */
package com.evrotia.goscreenlock.plugin.side;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evrotia.goscreenlock.plugin.side.bean.SliderApp;
import com.evrotia.goscreenlock.plugin.side.bean.SliderSwitch;
import com.evrotia.goscreenlock.plugin.side.util.SliderSettings;
import com.evrotia.goscreenlock.plugin.side.util.VersionManager;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;

/** Rows, host set-up and touches shared by the tests. */
public class TestSupport {

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The class name is pkg + ".Main", matching the launcher activity that installApp registers
	 * for the same package.
	 */
	public static SliderApp app(String pkg, int position) {
		SliderApp app = new SliderApp();
		app.setPkgName(pkg);
		app.setClassName(pkg + ".Main");
		app.setPosition(position);
		return app;
	}

	/**
	 * Only the id and position are set, and the status keeps the row's default.
	 */
	public static SliderSwitch switchRow(int switchId, int position) {
		SliderSwitch row = new SliderSwitch();
		row.setmSwitchId(switchId);
		row.setPosition(position);
		return row;
	}

	/** Installs a package with a launcher activity pkg.Main, as the host's package manager would. */
	public static void installApp(String pkg) {
		// Adds the package, its pkg.Main activity and a MAIN and LAUNCHER filter. All three are
		// needed for a query of launcher activities to list the app.
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(context().getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(context().getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		try {
			shadowOf(context().getPackageManager()).addIntentFilterForActivity(main, filter);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Makes GO Locker present. */
	public static void installLocker() {
		// Registers a resolve result for an intent whose action is the locker's package name, so
		// code that resolves that intent finds an activity.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new android.content.pm.ActivityInfo();
		info.activityInfo.packageName = "com.evrotia.goscreenlock";
		info.activityInfo.name = "com.evrotia.goscreenlock.Main";
		shadowOf(context().getPackageManager()).addResolveInfoForIntent(
				new Intent("com.evrotia.goscreenlock"), info);
	}

	/** Makes the market present, or leaves it absent, with started intents checked. */
	public static void market(boolean present) {
		// Turns on activity checking for the rest of the test, even when the market stays absent,
		// so starting an intent that resolves to nothing fails. When present, the market accepts
		// VIEW intents with market or http data.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		if (present) {
			ComponentName market = new ComponentName("com.android.vending", "com.android.vending.Market");
			shadowOf(context().getPackageManager()).addActivityIfNotPresent(market);
			IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			filter.addDataScheme("market");
			filter.addDataScheme("http");
			try {
				shadowOf(context().getPackageManager()).addIntentFilterForActivity(market, filter);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Serves the version file on this machine and points the VERSION_URL setting at it. */
	public static HttpServer serveVersion(String json) throws Exception {
		// Port 0 binds a free port on the loopback address. Only /version.json is served, with
		// status 200 and the exact body length.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		byte[] body = json.getBytes("UTF-8");
		server.createContext("/version.json", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			// Closing the response body in try-with-resources ends the exchange.
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		SliderSettings.getInstence(context()).setStringValue(VersionManager.VERSION_URL,
				"http://127.0.0.1:" + server.getAddress().getPort() + "/version.json");
		return server;
	}

	public static void idle(long millis) {
		// Advances the main looper's clock by the given time and runs every task that comes due
		// within it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object target, String name) {
		try {
			Field field = target.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(target);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void layout(View view, int width, int height) {
		// Both measure specs are EXACTLY, so the view takes exactly the given width and height.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
	}

	/** Sends one touch to the view at (x, y), in the view's and the screen's coordinates. */
	public static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are equal, and the meta state is 0. The event is recycled only
		// after dispatch returns.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	public static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		// The 50 ms of looper time between down and up keeps the gesture short enough to count as
		// a tap.
		idle(50);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}
}
