package com.evrotia.goscreenlock.plugin.side.download.utils;

/**
 * Where downloads go and how many run at once.
 */
public class DownloadConfig {
	private String mFilePath = DownloadConstant.DEFAULT_FILE_PATH;
	private int mMaxTaskCount = DownloadConstant.DEFAULT_MAX_TASK_COUNT;

	public String getFilePath() {
		return mFilePath;
	}

	public void setFilePath(String filePath) {
		mFilePath = filePath;
	}

	public int getMaxTaskCount() {
		return mMaxTaskCount;
	}

	public void setMaxTaskCount(int maxTaskCount) {
		mMaxTaskCount = maxTaskCount;
	}
}
