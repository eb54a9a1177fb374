package com.evrotia.goscreenlock.plugin.side;

import static com.evrotia.goscreenlock.plugin.side.TestSupport.context;
import static com.evrotia.goscreenlock.plugin.side.TestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.evrotia.goscreenlock.plugin.side.download.impl.DownloadService;
import com.evrotia.goscreenlock.plugin.side.download.utils.DownloadConstant;
import com.evrotia.goscreenlock.plugin.side.util.GoDownloadService;
import com.evrotia.goscreenlock.plugin.side.util.Util;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

/** The direct download, started as Util.gotoDownloadFileDirectly starts it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private static final byte[] APK = new byte[5000];
	private HttpServer mServer;
	private String mRange;
	private ServiceController<GoDownloadService> mService;

	@Before
	public void setUp() throws Exception {
		for (int i = 0; i < APK.length; i++) {
			APK[i] = (byte) i;
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/app.apk", exchange -> {
			mRange = exchange.getRequestHeaders().getFirst("Range");
			int from = mRange == null ? 0 : Integer.parseInt(mRange.replaceAll("\\D", ""));
			if (from > 0) {
				exchange.getResponseHeaders().add("Content-Range",
						"bytes " + from + "-" + (APK.length - 1) + "/" + APK.length);
			}
			exchange.sendResponseHeaders(from > 0 ? 206 : 200, APK.length - from);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(APK, from, APK.length - from);
			}
		});
		mServer.start();
		DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) Robolectric
				.setupService(DownloadService.class).onBind(null);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(context(), DownloadService.class), binder);
		new File(DownloadConstant.DEFAULT_FILE_PATH).mkdirs();
		new File(DownloadConstant.DEFAULT_FILE_PATH, "app.apk").delete();
	}

	@After
	public void tearDown() {
		mServer.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
	}

	/** Starts the download as the app does and waits for its last notification. */
	private Notification download(String path) throws Exception {
		Util.gotoDownloadFileDirectly(context(), url(path), "app");
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		mService = Robolectric.buildService(GoDownloadService.class, start).create();
		mService.startCommand(0, 1);
		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification begin = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(context().getString(R.string.server_begin_download), begin.tickerText.toString());
		for (int i = 0; i < 200; i++) {
			Thread.sleep(20);
			idle(10);
			Notification last = shadowOf(nm).getAllNotifications().isEmpty() ? null
					: shadowOf(nm).getAllNotifications().get(0);
			if (last != null && last != begin && (last.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
				return last;
			}
		}
		throw new AssertionError("no end notification");
	}

	@Test
	public void theServedFileIsDownloadedAnnouncedAndHandedToTheInstaller() throws Exception {
		Notification end = download("/app.apk");
		assertEquals(context().getString(R.string.server_download_finish), end.tickerText.toString());
		File apk = new File(DownloadConstant.DEFAULT_FILE_PATH, "app.apk");
		assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
		Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Uri.fromFile(apk), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
	}

	@Test
	public void aMissingFileEndsInTheFailNotification() throws Exception {
		Notification end = download("/missing.apk");
		assertEquals(context().getString(R.string.server_download_fail), end.tickerText.toString());
	}

	@Test
	public void aStoppedDownloadResumesFromItsTmpFileWithARangeRequest() throws Exception {
		try (FileOutputStream tmp = new FileOutputStream(
				new File(DownloadConstant.DEFAULT_FILE_PATH, "app.apk.tmp"))) {
			tmp.write(Arrays.copyOf(APK, 2000));
		}
		download("/app.apk");
		assertEquals("bytes=2000-", mRange);
		assertArrayEquals(APK, Files.readAllBytes(new File(DownloadConstant.DEFAULT_FILE_PATH, "app.apk").toPath()));
	}
}
