package com.evrotia.goscreenlock.plugin.side.download;

import java.util.List;

/**
 * 下载任务监听器
 *
 */
public interface IDownloadListener {

	/**
	 * <br>功能简述: 下载状态回调
	 * <br>功能详细描述:
	 * <br>注意: 当state不是下载成功，结果码为失败原因码
	 * 
	 * @param task 下载任务
	 * @param state 下载任务的状态
	 * @param resultCode 结果码， 当state不是下载成功，结果码为失败原因码
	 * @param param 非定制
	 * @param extraArgs 非定制
	 */
	void onDownloadCallback(DownloadTask task, int state, int resultCode, Object param, List<Object> extraArgs);

}
