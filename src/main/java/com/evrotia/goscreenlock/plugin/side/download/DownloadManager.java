package com.evrotia.goscreenlock.plugin.side.download;

import android.content.Context;

import com.evrotia.goscreenlock.plugin.side.download.impl.DownloadScheduler;
import com.evrotia.goscreenlock.plugin.side.download.utils.DownloadConfig;
import com.evrotia.goscreenlock.plugin.side.download.utils.DownloadFileUtil;

import java.util.List;

/**
 * 
 * <br>类描述: 下载管理类
 * <br>功能详细描述:
 */
public class DownloadManager {

	/**
	 * 执行下载操作的上下文
	 */
	private Context mContext;

	/**
	 * 下载配置类
	 */
	private DownloadConfig mConfig;

	/**
	 * 下载调度实现类
	 */
	private DownloadScheduler mScheduler;

	
	/**
	 * A null context fails here at once rather than later inside the scheduler.
	 */
	public DownloadManager(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context can not be null");
		}
		mContext = context;
		mConfig = new DownloadConfig();
		// The scheduler is handed this same config instance, so mConfig must be built first.
		mScheduler = new DownloadScheduler(context, mConfig);
	}

	/**
	 * <br>功能简述: 开始下载任务
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @param task 下载任务，此任务必须已经初始化
	 */
	public void startDownload(DownloadTask task) {
		// A null task is ignored without any error. The ById variants pass their id through
		// without a check.
		if (task != null) {
			mScheduler.startDownload(task);
		}
	}

	/**
	 * <br>功能简述:用下载Id，开始一个下载任务
	 * <br>功能详细描述:
	 * <br>注意: 此下载Id的任务，必须存在
	 * 
	 * @param taskId
	 */
	public void startDownloadById(String taskId) {
		mScheduler.startDownloadById(taskId);
	}
	
	/**
	 * <br>功能简述: 停止下载任务
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @param task 下载任务，此任务必须已经初始化
	 */
	public void stopDownload(DownloadTask task) {
		if (task != null) {
			mScheduler.stopDownload(task);
		}
	}

	/**
	 * <br>功能简述:用下载Id，停止一个下载任务
	 * <br>功能详细描述:
	 * <br>注意: 此下载Id的任务，必须存在
	 * 
	 * @param taskId
	 */
	public void stopDownloadById(String taskId) {
		mScheduler.stopDownloadById(taskId);
	}

	/**
	 * 
	 * <br>功能简述:取消，并删除文件
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @param task
	 */
	public void cancelDownload(DownloadTask task) {
		// The one-argument form always deletes the downloaded file.
		cancelDownload(task, true);
	}

	/**
	 * <br>功能简述: 取消下载
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @param task
	 * @param isDeleteExistFile
	 */
	public void cancelDownload(DownloadTask task, boolean isDeleteExistFile) {
		if (task != null) {
			mScheduler.cancelDownload(task, isDeleteExistFile);
		}
	}


	/**
	 * <br>功能简述:用下载Id，取消一个下载任务，并删除文件
	 * <br>功能详细描述:
	 * <br>注意: 此下载Id的任务，必须存在
	 * 
	 * @param taskId
	 */
	public void cancelDownloadById(String taskId) {
		// Same default as cancelDownload(task): the file is deleted.
		cancelDownloadById(taskId, true);
	}

	/**
	 * 
	 * <br>功能简述:用下载Id，取消一个下载任务
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @param taskId
	 * @param isDeleteExistFile
	 */
	public void cancelDownloadById(String taskId, boolean isDeleteExistFile) {
		mScheduler.cancelDownloadById(taskId, isDeleteExistFile);
	}

	/**
	 * <br>功能简述: 通过任务Id，获取相应的任务
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @param taskId 任务Id
	 * @return
	 */
	public DownloadTask getTaskById(String taskId) {
		return mScheduler.getTaskById(taskId);
	}

	/**
	 * <br>功能简述: 获取任务列表
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @return
	 */
	public List<DownloadTask> getTaskList() {
		return mScheduler.getTaskList();
	}
	
	/**
	 * <br>功能简述: 获取已经完成的任务列表
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @return
	 */
	public List<DownloadTask> getFinishTaskList() {
		return mScheduler.getFinishList();
	}

	/**
	 * <br>功能简述: 获取待下载的任务列表
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @return
	 */
	public List<DownloadTask> getUnFinishTaskList() {
		return mScheduler.getUnFinishList();

	}
	/**
	 * Unlike the other list getters, this returns file names, not tasks.
	 */
	public List<String> getUnFinishFileName(){
		return mScheduler.getmFileNameList();
	}

	/**
	 * <br>功能简述: 获取正在下载的任务
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @return
	 */
	public DownloadTask getDownloadingTask() {
		return mScheduler.getDownloadingTask();
	}
	
	
	/**
	 * 
	 * <br>功能简述:添加任务到已完成列表
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @param task
	 */
	public void addFinishTask(DownloadTask task){
		mScheduler.saveFinishInfo(task);
	}
	
	/**
	 * 
	 * <br>功能简述: 检查下载文件及其临时文件是否已存在
	 * <br>功能详细描述:
	 * <br>注意: 目前不会重新命名，直接返回传递进来的文件名称
	 * 
	 * @param OriginalFileName 传递进来的文件名称
	 * @return 传递进来的文件名称
	 */
	public String createFileName(String OriginalFileName){
		String currentFileName = OriginalFileName;
		// Paths are joined by plain concatenation, so the configured path must end with a
		// separator. For example, "/sdcard/dl/" + "a.apk" gives "/sdcard/dl/a.apk", and the
		// partial file's path is that plus ".tmp".
		String filePath = getFilePath() + OriginalFileName;
		String tmpFilePath = getFilePath() + OriginalFileName + ".tmp";
		if(DownloadFileUtil.isFileExist(filePath) || 
				DownloadFileUtil.isFileExist(tmpFilePath)){
			
		}
		
		
		
		return currentFileName;
	}
	
	
	/**
	 * <br>功能简述:清理下载调度器，释放资源
	 * <br>功能详细描述:
	 * <br>注意:
	 */
	public void cleanup() {
		mScheduler.cleanup();
	}


	/**
	 * <br>功能简述: 获取文件的保存路径
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @return
	 */
	public String getFilePath() {
		return mConfig.getFilePath();
	}
	/**
	 * <br>功能简述: 设置文件的保存路径
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @param path
	 */
	public void setFilePath(String path) {
		mConfig.setFilePath(path);
	}

	/**
	 * <br>功能简述: 设置最多任务个数
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @param maxTaskCount
	 */
	public void setMaxTaskCount(int maxTaskCount) {
		mConfig.setMaxTaskCount(maxTaskCount);
	}
	/**
	 * <br>功能简述: 获取最大的任务个数
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @return
	 */
	public int getMaxTaskCount() {
		return mConfig.getMaxTaskCount();
	}
}
