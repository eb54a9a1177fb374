/*
 * Downloads APK files into a fixed folder and opens them with the installer. onStartCommand drops
 * requests that come within one second of the last accepted one and opens a finished file
 * directly. Otherwise it records the name in mTaskMap and starts a DownloadRunnable on a new
 * thread, which hands a DownloadTask to the shared DownloadManager. Progress, success and error
 * come back through onDownloadCallback, which posts messages to DownloadHandler. The handler swaps
 * the ongoing notification for a result notification and stops the service once mTaskMap is empty.
 */
package com.evrotia.goscreenlock.plugin.side.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;

import com.evrotia.goscreenlock.plugin.side.R;
import com.evrotia.goscreenlock.plugin.side.download.DownloadManager;
import com.evrotia.goscreenlock.plugin.side.download.DownloadTask;
import com.evrotia.goscreenlock.plugin.side.download.IDownloadListener;
import com.evrotia.goscreenlock.plugin.side.download.utils.DownloadConstant;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class GoDownloadService extends Service {

    /**
     * These are final fields with constant values, so DownloadHandler can use them as case labels.
     */
    private final int mDownloadComplete = 0;
    private final int mDownloadFail = 1;
    /**
     * This path must match DownloadConstant.DEFAULT_FILE_PATH, which onStartCommand uses directly,
     * so the existence check and the download look at the same folder.
     */
    private final String mDownloadPath = DownloadConstant.DEFAULT_FILE_PATH;
    private NotificationManager mUpdateNotificationManager = null;
    private final static int TASK_DOWNLOADING = 0;
    private final static int TASK_DOWNLOADED = 1;
    private static final int NETWORK_NONE = -1;

    /**
     * The handler is created along with the service, so messages are handled on the thread that
     * creates the service, not on download threads.
     */
    private Handler mHandler = new DownloadHandler();

    private boolean mIsDownloading = false;

    private DownloadManager mDownloadMgr = null;

    /**
     * Keys are the file name plus ".apk", and a present key means that download is in progress.
     * Both outcomes remove the key before posting a message, so an empty map tells the handler to
     * stop the service.
     */
    private HashMap<String, Integer> mTaskMap = null;

    private NetWorkChangedReceiver mNetWorkChangedReceiver = null;

    private int mLastNetWorkType = NETWORK_NONE;

    /**
     * Holds the runnables still in progress, so stopAllTask can reach their tasks and onDestroy
     * can drop them.
     */
    private ConcurrentLinkedQueue<DownloadRunnable> mDLRunnableQueue = null;
    
    /**
     * Zero means no request has been accepted yet.
     */
    private long mLastRequestTime = 0;

    @Override
    public void onCreate() {
	super.onCreate();
	init();
    }

    private void init() {
	mNetWorkChangedReceiver = new NetWorkChangedReceiver();
	IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
	// Registered for the service's whole life and unregistered in onDestroy.
	registerReceiver(mNetWorkChangedReceiver, filter);
	mDLRunnableQueue = new ConcurrentLinkedQueue<DownloadRunnable>();
	mDownloadMgr = new DownloadManager(getApplicationContext());
	mTaskMap = new HashMap<String, Integer>();
	// create download folder
	createDownloadPath();
    }

    @Override
    public IBinder onBind(Intent intent) {
	return null;
    }

    /**
     * A mkdirs failure is not reported here; it shows up later when run() cannot create the target
     * file and posts a failure.
     */
    private void createDownloadPath() {
	try {
	    File downloadPath = new File(mDownloadPath);
	    if (null != downloadPath && !downloadPath.exists()) {
		downloadPath.mkdirs();
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
	int ret = 0;
	// A null intent carries no download, so it only defers to the default behaviour.
	if (null == intent) {
	    ret = super.onStartCommand(intent, flags, startId);
	} else {
	    // Only accepted requests update the time. A request at 4400 ms after one accepted at 4000
	    // ms is dropped, and the window is still measured from 4000.
	    if (mLastRequestTime == 0) {
	        mLastRequestTime = System.currentTimeMillis();
	    } else {
	        //控制1秒内为下载服务的1次操作
	        if (System.currentTimeMillis() - mLastRequestTime < 1000) {
	            return super.onStartCommand(intent, flags, startId);
	        }
	    }
	    mLastRequestTime = System.currentTimeMillis();
	    // get download notify manager
	    mUpdateNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	    String downloadUrl = intent.getStringExtra("url");
	    String downloadFileName = intent.getStringExtra("downloadFileName");
	    // A null name passes this check. It becomes "null.apk" in the paths below and is refused
	    // only by the blank-name check.
	    if (!isPlainFileName(downloadFileName)) {
		return super.onStartCommand(intent, flags, startId);
	    }
	    File file = new File(DownloadConstant.DEFAULT_FILE_PATH, downloadFileName + ".apk");
	    File temp = new File(DownloadConstant.DEFAULT_FILE_PATH, downloadFileName + ".apk.tmp");
	    // A download starts if a leftover ".apk.tmp" sits beside the target, or if the target is
	    // missing or empty; otherwise the existing file is opened.
	    if (temp.exists() || !file.exists() || file.length() <= 0) {
		// A repeated request for a name that is already downloading finds its key and is ignored.
		Integer result = mTaskMap.get(downloadFileName + ".apk");
		if (null == result) {
		    // A blank URL or blank name is ignored without any notification.
		    if (downloadUrl != null && !"".equals(downloadUrl.trim()) && downloadFileName != null
			    && !"".equals(downloadFileName.trim())) {
			// The key is stored before the thread starts, so a request that arrives while the
			// thread is starting is already treated as a duplicate.
			mTaskMap.put(downloadFileName + ".apk", TASK_DOWNLOADING);
			DownloadRunnable runnable = new DownloadRunnable(downloadUrl, downloadFileName);
			mDLRunnableQueue.add(runnable);
			new Thread(runnable).start();

		    }

		}
		ret = super.onStartCommand(intent, flags, startId);
	    } else {
		openFile(file);
		ret = super.onStartCommand(intent, flags, startId);
	    }
	}
	return ret;
    }

    @Override
    public void onDestroy() {
	super.onDestroy();
	unregisterReceiver(mNetWorkChangedReceiver);
	// onDestroy cleans up the manager and clears the queue without posting result notifications.
	if (null != mDownloadMgr) {
	    mDownloadMgr.cleanup();
	}
	if (null != mDLRunnableQueue) {
	    mDLRunnableQueue.clear();
	}
    }

    private class DownloadHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
	    super.handleMessage(msg);
	    int result = msg.what;
	    // Messages without a runnable are ignored, and they also skip the stop check.
	    DownloadRunnable downloadRunnable = (DownloadRunnable) msg.obj;
	    if (null != downloadRunnable) {
		switch (result) {
		// download task complete
		case mDownloadComplete:
		    mIsDownloading = false;
		    // open apk file
		    Intent intent = new Intent();
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    intent.setAction(android.content.Intent.ACTION_VIEW);
		    intent.setDataAndType(Uri.fromFile(downloadRunnable.mDownloadFile),
			    "application/vnd.android.package-archive");
		    PendingIntent downCompletedIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
		    mUpdateNotificationManager.cancel(downloadRunnable.mNotifyId);
		    String tickerText = getResources().getString(R.string.server_download_finish);
		    Notification finishNotification = new Notification(R.drawable.icon, tickerText,
			    System.currentTimeMillis());
		    finishNotification.setLatestEventInfo(GoDownloadService.this, downloadRunnable.mDownloadFileName,
			    getResources().getString(R.string.server_download_finish), downCompletedIntent);
		    finishNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		    mUpdateNotificationManager.notify(downloadRunnable.mNotifyId, finishNotification);
		    openFile(downloadRunnable.mDownloadFile);
		    break;
		// download task fail
		case mDownloadFail:
		    mIsDownloading = false;
		    mUpdateNotificationManager.cancel(downloadRunnable.mNotifyId);
		    tickerText = getResources().getString(R.string.server_download_fail);
		    Notification failNotification = new Notification(R.drawable.icon, tickerText,
			    System.currentTimeMillis());
		    failNotification.setLatestEventInfo(GoDownloadService.this, downloadRunnable.mDownloadFileName,
			    getResources().getString(R.string.server_download_fail),
			    downloadRunnable.mUpdatePendingIntent);
		    failNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		    mUpdateNotificationManager.notify(downloadRunnable.mNotifyId, failNotification);
		    break;
		default:
		    break;
		}
		// The last task to finish, whether it succeeds or fails, empties the map and stops the
		// service.
		if (mTaskMap.size() == 0) {
		    stopSelf();
		}
	    }
	}
    }

    private class DownloadRunnable implements Runnable, IDownloadListener {
	// download url
	String mDownloadUrl = null;

	// download file name
	String mDownloadFileName = null;

	// download file
	File mDownloadFile = null;

	// download notify
	int mNotifyId = (int) SystemClock.elapsedRealtime();

	// update notify
	Notification mUpdateNotification = null;

	// update intent
	Intent mUpdateIntent = null;

	// update pending intent
	PendingIntent mUpdatePendingIntent = null;

	DownloadTask mTask = null;

	/**
	 * Runs on the caller's thread and posts an ongoing notification showing "0%" before any
	 * download work starts.
	 */
	public DownloadRunnable(String downloadUrl, String downloadFileName) {
	    mDownloadUrl = downloadUrl;
	    mDownloadFileName = downloadFileName;
	    mUpdateIntent = new Intent();
	    mUpdatePendingIntent = PendingIntent.getActivity(GoDownloadService.this, 0, mUpdateIntent, 0);

	    String tickerText = getResources().getString(R.string.server_begin_download);
	    mUpdateNotification = new Notification(R.drawable.icon, tickerText, System.currentTimeMillis());
	    mUpdateNotification.setLatestEventInfo(GoDownloadService.this, downloadFileName, "0%",
		    mUpdatePendingIntent);
	    // Assigned rather than OR-ed, so FLAG_ONGOING_EVENT is the only flag and the user cannot
	    // dismiss the notification.
	    mUpdateNotification.flags = Notification.FLAG_ONGOING_EVENT;
	    mUpdateNotificationManager.notify(mNotifyId, mUpdateNotification);
	}

	@Override
	public void run() {
	    // The message is obtained in advance but is sent only if setting up the download throws.
	    Message message = mHandler.obtainMessage();
	    message.obj = this;
	    try {
		// An empty target file is created first. If this or startDownload throws, the key and
		// queue entry are removed and a failure is posted.
		mDownloadFile = new File(mDownloadPath, mDownloadFileName + ".apk");
		if (!mDownloadFile.exists()) {
		    mDownloadFile.createNewFile();
		}
		downloadFile2(mDownloadUrl, mDownloadFile);
	    } catch (Exception ex) {
		ex.printStackTrace();
		mTaskMap.remove(mDownloadFileName + ".apk");
		mDLRunnableQueue.remove(this);
		message.what = mDownloadFail;
		mHandler.sendMessage(message);
	    }
	}

	/**
	 * Both name arguments are the file name with ".apk", which is the mTaskMap key that
	 * onDownloadCallback removes through task.getFileName(). The return value is always 0, and
	 * run() ignores it.
	 */
	public long downloadFile2(String mDownloadUrl, File mDownloadFile) {
	    DownloadTask task = new DownloadTask(mDownloadFile.getName(), mDownloadUrl, mDownloadFile.getName(), null,
		    this);
	    mTask = task;
	    mDownloadMgr.startDownload(task);
	    return 0;
	}

	/**
	 * Error and success both remove the key and queue entry before posting, so the handler's
	 * empty-map check sees the change. Progress re-notifies under the same id; for example, 42
	 * shows "42%".
	 */
	@Override
	public void onDownloadCallback(DownloadTask task, int command, int code, Object result, List<Object> response) {
	    // 4: download error, 5: download success, otherwise progress
	    if (command == 4) {
		mTaskMap.remove(task.getFileName());
		mDLRunnableQueue.remove(this);
		mDownloadMgr.stopDownload(task);
		Message.obtain(mHandler, mDownloadFail, this).sendToTarget();
	    } else if (command == 5) {
		mTaskMap.remove(task.getFileName());
		mDLRunnableQueue.remove(this);
		Message.obtain(mHandler, mDownloadComplete, this).sendToTarget();
	    } else {
		int curPercent = task.getAlreadyDownloadPercent();
		String loading = getResources().getString(R.string.server_downloading);
		mUpdateNotification.setLatestEventInfo(GoDownloadService.this, loading + " - " + mDownloadFileName,
			curPercent + "%", mUpdatePendingIntent);
		mUpdateNotificationManager.notify(mNotifyId, mUpdateNotification);
	    }
	}
    }

    /**
     * Returns true for null, or for a name containing no '/', no platform separator and no NUL
     * character. For example, "a/b" is false.
     */
    private static boolean isPlainFileName(String name) {
	return name == null
		|| (name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0 && name.indexOf('\0') < 0);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context, not
     * from an activity.
     */
    private void openFile(File file) {
	Intent intent = new Intent();
	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	intent.setAction(android.content.Intent.ACTION_VIEW);
	intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
	startActivity(intent);
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network.
     */
    private NetworkInfo getNetWorkInfo() {
	ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

	NetworkInfo info = connManager.getActiveNetworkInfo();
	return info;
    }

    public class NetWorkChangedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
    }

    /**
     * Only runnables whose mTask has been set in downloadFile2 are stopped. The queue and mTaskMap
     * are left unchanged.
     */
    private void stopAllTask() {
	DownloadTask task = null;
	for (DownloadRunnable run : mDLRunnableQueue) {
	    if (run.mTask != null) {
		task = run.mTask;
		mDownloadMgr.stopDownload(task);
	    }
	}
    }

}
