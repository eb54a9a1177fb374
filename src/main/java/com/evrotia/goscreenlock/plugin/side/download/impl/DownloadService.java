/*
 * A bound Android service that holds no download state itself: its single binder, made in onCreate
 * and returned from every onBind, only forwards start, stop and cancel requests to the
 * IDownloadImpl each caller passes in.
 */
package com.evrotia.goscreenlock.plugin.side.download.impl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class DownloadService extends Service {
	private Context mContext;
	private DownloadBinder mBinder;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		mBinder = new DownloadBinder();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public class DownloadBinder extends Binder {
		/**
		 * A null implementation is ignored in all three methods, so callers get no error for it;
		 * the work runs on the calling thread.
		 */
		public void startDownload(IDownloadImpl downloadImpl) {
			if (downloadImpl != null) {
				downloadImpl.startDownload();
			}
		}

		public void stopDownload(IDownloadImpl downloadImpl) {
			if (downloadImpl != null) {
				downloadImpl.stopDownload();
			}
		}

		public void cancelDownload(IDownloadImpl downloadImpl) {
			if (downloadImpl != null) {
				downloadImpl.cancelDownload();
			}
		}
	}
}
