/*
 * Holds fixed settings for the download module: the default download folder under external
 * storage, 10-second read and connect timeouts, a cap of 3 tasks, the names of the task record
 * files, the temporary-file suffix and an error code for full storage.
 */
package com.evrotia.goscreenlock.plugin.side.download.utils;

import android.os.Environment;

import java.io.File;

/**
 * 下载模块常量
 */
public class DownloadConstant {

	/**
	 * Computed once when the class loads and ends with a separator, so the paths below only append
	 * names.
	 */
	public static final String SDPATH = Environment.getExternalStorageDirectory().toString()
			+ File.separator;

	/* 默认下载路径 */
	public static final String DEFAULT_FILE_PATH = SDPATH + "GOLocker" + File.separator + "download"
			+ File.separator;

	/* 默认超时 */
	public static final int DEFAULT_SO_TIMEOUT_VALUE = 10 * 1000;
	public static final int DEFAULT_CONNECTION_TIMEOUT = 10 * 1000;

	/* 默认的最大任务数 */
	public static final int DEFAULT_MAX_TASK_COUNT = 3;

	/* 默认的任务记录文件名 */
	public static final String DEFAULT_TASK_UNFINISH_PATH = "unfinish.txt";
	public static final String DEFAULT_TASK_FINISH_PATH = "finish.txt";

	/* 临时文件后缀 */
	public static final String TEMP_FILE_SUFFIX = ".tmp";

	/* 存储空间不足的异常码 */
	public static final int EXCEPTION_NO_SPACE_LEFT = 100;

}
