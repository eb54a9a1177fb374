package com.evrotia.goscreenlock.plugin.side.download.impl;

import com.evrotia.goscreenlock.plugin.side.download.DownloadTask;

import java.util.List;

/**
 * 任务信息管理接口
 */
public interface ITaskInfo {
	/**
	 * Selects which list load and save act on. FileTaskInfo returns null for other values and
	 * ignores them on save.
	 */
	public static final int TASK_TYPE_FINISH = 0x01;
	public static final int TASK_TYPE_UNFINISH = 0x02;

	/**
	 * 读取任务信息
	 * 
	 * @param type
	 *            指定读取的任务类型
	 * @return 返回读取的信息
	 */
	List<DownloadTask> loadTaskInfo(int type);

	/**
	 * 保存任务信息
	 * 
	 * @param type
	 *            指定保存的任务类型
	 */
	void saveTaskInfo(int type, List<DownloadTask> undoingList);
}
