/*
 * Robolectric tests of the download path. One route is Util.gotoDownloadFileDirectly starting
 * GoDownloadService; the other is DownloadManager with the state callbacks of DownloadTask. Both
 * run against a local HttpServer. setUp fills a 5000-byte file, serves it from three paths, hands
 * the real DownloadService binder to bindService and clears the target directory. Each test then
 * drives a download and waits either for the final notification or for states on mStates. The
 * latches let a test stop a download at a known point while a server thread holds the file back.
 */
package com.evrotia.goscreenlock.plugin.side;

import static com.evrotia.goscreenlock.plugin.side.TestSupport.context;
import static com.evrotia.goscreenlock.plugin.side.TestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.evrotia.goscreenlock.plugin.side.download.DownloadManager;
import com.evrotia.goscreenlock.plugin.side.download.DownloadTask;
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
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The direct download, started as Util.gotoDownloadFileDirectly starts it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	/**
	 * Shared body of every served file; setUp sets byte i to (byte) i, so bytes taken from a wrong
	 * offset in a resumed file fail the comparison.
	 */
	private static final byte[] APK = new byte[5000];
	private HttpServer mServer;
	/**
	 * Range header of the last request to /app.apk, or null when none was sent.
	 */
	private String mRange;
	private ServiceController<GoDownloadService> mService;
	/**
	 * Counted down by /held.apk once it reaches its hold point; the test waits on it before
	 * stopping the task.
	 */
	private volatile CountDownLatch mHeld;
	/**
	 * Counted down by the test to let /held.apk send the rest of the file.
	 */
	private volatile CountDownLatch mRelease;
	/**
	 * States reported by tasks built with task(), read in arrival order by await.
	 */
	private final BlockingQueue<Integer> mStates = new LinkedBlockingQueue<Integer>();

	@Before
	public void setUp() throws Exception {
		for (int i = 0; i < APK.length; i++) {
			APK[i] = (byte) i;
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/app.apk", exchange -> {
			mRange = exchange.getRequestHeaders().getFirst("Range");
			// The start offset is the Range header with every non-digit removed, so bytes=2000-
			// gives 2000 and a missing header gives 0.
			int from = mRange == null ? 0 : Integer.parseInt(mRange.replaceAll("\\D", ""));
			if (from > 0) {
				exchange.getResponseHeaders().add("Content-Range",
						"bytes " + from + "-" + (APK.length - 1) + "/" + APK.length);
			}
			// A resume gets 206 and the remaining length, e.g. 3000 bytes from offset 2000;
			// otherwise 200 and all 5000.
			exchange.sendResponseHeaders(from > 0 ? 206 : 200, APK.length - from);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(APK, from, APK.length - from);
			}
		});
		mServer.createContext("/whole.apk", exchange -> {
			// Ignores any Range and always sends all 5000 bytes with 200, so a resume must start
			// over.
			exchange.sendResponseHeaders(200, APK.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(APK);
			}
		});
		// Holds the file back until mRelease: before the headers, or with "?chunked" after 1000
		// bytes of a body sent with no length.
		mServer.createContext("/held.apk", exchange -> {
			boolean chunked = exchange.getRequestURI().getQuery() != null;
			if (chunked) {
				// A length of 0 makes HttpServer send a chunked body, so the first 1000 bytes can
				// be flushed before the rest is released.
				exchange.sendResponseHeaders(200, 0);
				exchange.getResponseBody().write(APK, 0, 1000);
				exchange.getResponseBody().flush();
			}
			// In the chunked case this runs after the first chunk is flushed, so the client may
			// already be reading the body when the test stops it.
			mHeld.countDown();
			try {
				mRelease.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			if (!chunked) {
				exchange.sendResponseHeaders(200, APK.length);
			}
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(APK, chunked ? 1000 : 0, chunked ? APK.length - 1000 : APK.length);
			}
		});
		// A cached pool gives each request its own thread, so a held request cannot block other
		// requests and several tasks can download at once.
		mServer.setExecutor(Executors.newCachedThreadPool());
		mServer.start();
		// Binds the real DownloadService built by Robolectric, so DownloadManager's bindService
		// gets its binder.
		DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) Robolectric
				.setupService(DownloadService.class).onBind(null);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(context(), DownloadService.class), binder);
		// Makes the target directory and removes any app.apk left by an earlier test, so an old
		// file cannot satisfy the checks.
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

	/** A task of the download manager whose states go to mStates. */
	private DownloadTask task(String url, String name) {
		// The listener drops everything but the state, which goes onto mStates.
		return new DownloadTask(name, url, name, null, (task, state, code, param, args) -> mStates.add(state));
	}

	/**
	 * Skips other states until the wanted one arrives, and fails once 5 seconds pass with no new
	 * state.
	 */
	private void await(int state) throws Exception {
		Integer s;
		while ((s = mStates.poll(5, TimeUnit.SECONDS)) != null) {
			if (s == state) {
				return;
			}
		}
		throw new AssertionError("no state " + state);
	}

	/** Starts the download as the app does and waits for its last notification. */
	private Notification download(String url) throws Exception {
		// The app only asks for GoDownloadService; the test builds the service from the recorded
		// intent and runs its start command itself.
		Util.gotoDownloadFileDirectly(context(), url, "app");
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		mService = Robolectric.buildService(GoDownloadService.class, start).create();
		mService.startCommand(0, 1);
		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		// The first notification posted must carry the begin ticker.
		Notification begin = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(context().getString(R.string.server_begin_download), begin.tickerText.toString());
		// Up to 200 rounds of a 20 ms sleep and an idle, about 4 seconds; the test treats a
		// notification other than the begin one with FLAG_AUTO_CANCEL set as the final finish or
		// fail notice.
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
		Notification end = download(url("/app.apk"));
		assertEquals(context().getString(R.string.server_download_finish), end.tickerText.toString());
		File apk = new File(DownloadConstant.DEFAULT_FILE_PATH, "app.apk");
		assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
		// When the download finishes, the saved file is opened with the package installer MIME
		// type.
		Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Uri.fromFile(apk), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
	}

	@Test
	public void aMissingFileEndsInTheFailNotification() throws Exception {
		Notification end = download(url("/missing.apk"));
		assertEquals(context().getString(R.string.server_download_fail), end.tickerText.toString());
	}

	/** Leaves 2000 bytes in app.apk.tmp, as a stopped download does, downloads path and reads app.apk. */
	private byte[] resume(String path) throws Exception {
		// Writes the first 2000 bytes to app.apk.tmp, the file the service resumes from.
		try (FileOutputStream tmp = new FileOutputStream(
				new File(DownloadConstant.DEFAULT_FILE_PATH, "app.apk.tmp"))) {
			tmp.write(Arrays.copyOf(APK, 2000));
		}
		download(url(path));
		return Files.readAllBytes(new File(DownloadConstant.DEFAULT_FILE_PATH, "app.apk").toPath());
	}

	@Test
	public void aStoppedDownloadResumesFromItsTmpFileWithARangeRequest() throws Exception {
		assertArrayEquals(APK, resume("/app.apk"));
		// The service asked only for the bytes after the 2000 it already had, and the final file
		// still equals the whole body.
		assertEquals("bytes=2000-", mRange);
	}

	@Test
	public void aResumeAnsweredWithTheWholeFileStartsTheFileOver() throws Exception {
		// /whole.apk answers the range request with 200 and all 5000 bytes; the result equals the
		// body only if the 2000 old bytes are dropped.
		assertArrayEquals(APK, resume("/whole.apk"));
	}

	@Test
	public void anHttpsAddressIsNotFetchedOverPlainHttp() throws Exception {
		// The local server speaks only plain HTTP, so an https address ends in the fail notice.
		Notification end = download(url("/app.apk").replace("http:", "https:"));
		assertEquals(context().getString(R.string.server_download_fail), end.tickerText.toString());
	}

	@Test
	public void tasksStartedBeforeTheServiceConnectsAllRun() throws Exception {
		// The three tasks are queued before the manager's bind completes; idle delivers the
		// connection, and each task must then report STATE_FINISH.
		DownloadManager manager = new DownloadManager(context());
		for (String name : new String[] {"a.apk", "b.apk", "c.apk"}) {
			manager.startDownload(task(url("/app.apk"), name));
		}
		idle(10);
		for (int i = 0; i < 3; i++) {
			await(DownloadTask.STATE_FINISH);
		}
	}

	@Test
	public void aStopWhileTheServerHoldsTheFileBackEndsStoppedWithNoFinishedFile() throws Exception {
		// Covers both hold points: before the headers, and mid-body after 1000 chunked bytes.
		for (String path : new String[] {"/held.apk", "/held.apk?chunked"}) {
			mHeld = new CountDownLatch(1);
			mRelease = new CountDownLatch(1);
			mStates.clear();
			DownloadManager manager = new DownloadManager(context());
			DownloadTask task = task(url(path), "held.apk");
			manager.startDownload(task);
			idle(10);
			assertTrue(mHeld.await(5, TimeUnit.SECONDS));
			// The stop is issued while the server thread waits on mRelease, and the server is
			// released only afterwards; the task must still end in STATE_STOP and leave no
			// held.apk.
			manager.stopDownload(task);
			mRelease.countDown();
			await(DownloadTask.STATE_STOP);
			assertFalse(path, new File(DownloadConstant.DEFAULT_FILE_PATH, "held.apk").exists());
		}
	}

	@Test
	public void withoutExternalStorageAFinishedTaskIsListedAndItsCancelCanKeepTheFile() throws Exception {
		// With storage unmounted, finished tasks are still listed in downloadinfo/finish.txt under
		// the app's files directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		DownloadManager manager = new DownloadManager(context());
		DownloadTask task = task(url("/app.apk"), "kept.apk");
		manager.startDownload(task);
		idle(10);
		await(DownloadTask.STATE_FINISH);
		File list = new File(context().getFilesDir(), "downloadinfo/finish.txt");
		assertTrue(new String(Files.readAllBytes(list.toPath()), "UTF-8").contains("kept.apk"));
		// Cancelling with false leaves the downloaded file in place.
		manager.cancelDownload(task, false);
		assertTrue(new File(DownloadConstant.DEFAULT_FILE_PATH, "kept.apk").exists());
	}
}
