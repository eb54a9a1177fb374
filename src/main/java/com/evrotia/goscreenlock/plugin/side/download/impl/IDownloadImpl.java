package com.evrotia.goscreenlock.plugin.side.download.impl;

/**
 * 下载的抽象接口
 */
public interface IDownloadImpl {
	/**
	 * The download thread's states. DownloadScheduler maps each to one of DownloadTask's STATE_
	 * values.
	 */
	int DOWNLOAD_STATE_NULL = -1;
	int DOWNLOAD_STATE_START = 1;
	int DOWNLOAD_STATE_DOWNLOADING = 2;
	int DOWNLOAD_STATE_STOP = 3;
	int DOWNLOAD_STATE_CANCEL = 4;
	int DOWNLOAD_STATE_FINISH = 5;
	int DOWNLOAD_STATE_FAILED = 6;
	int DOWNLOAD_STATE_CONNECT_SUCCESS = 7;
	int DOWNLOAD_STATE_EXIT = 8;

	void startDownload();

	void stopDownload();

	void cancelDownload();

	void exit();
}
