/*
 * Queues download tasks by id, runs up to the configured maximum at once through a bound
 * DownloadService, and moves ids among waiting, current and finished lists as download threads
 * report back through onDownloadCallback. The first startDownload only queues the task and starts
 * and binds the service; onServiceConnected then calls tick, which moves waiting tasks not marked
 * stopped or failed into the current list and starts a downloader for each. Stop, fail, finish and
 * cancel callbacks save the waiting and finished lists through mTaskInfo and call tick to fill the
 * freed slots. When both queues empty after a finish or cancel, the service is unbound and stopped
 * 30 seconds later unless a new start arrives first.
 */
package com.evrotia.goscreenlock.plugin.side.download.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.evrotia.goscreenlock.plugin.side.download.DownloadTask;
import com.evrotia.goscreenlock.plugin.side.download.IDownloadListener;
import com.evrotia.goscreenlock.plugin.side.download.utils.DownloadConfig;
import com.evrotia.goscreenlock.plugin.side.download.utils.DownloadFileUtil;
import com.evrotia.goscreenlock.plugin.side.download.utils.DownloadUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadScheduler implements IDownloadListener {
	private static final String LOGTAG = "DownloadScheduler";
	
	private Context mContext;
	private DownloadService.DownloadBinder mBinder;
	/**
	 * Ids queued to run, including stopped and failed ones that tick skips until startDownload
	 * resets them.
	 */
	private List<String> mWaitTaskList = new ArrayList<String>();
	/**
	 * Ids whose download thread is running; its size is capped by mMaxTaskCount.
	 */
	private List<String> mCurTaskList = new ArrayList<String>();
	/**
	 * Finished ids, newest first through addValue.
	 */
	private List<String> mFinishTaskList = new LinkedList<String>();
	/**
	 * Every known task by id, finished ones included; the three lists hold ids into this map.
	 */
	private Map<String, DownloadTask> mTaskMap = new ConcurrentHashMap<String, DownloadTask>();
	/**
	 * One downloader per id, reused by beginDownload, so a stopped task restarts on the same
	 * AsyncDownloadImpl with a new thread.
	 */
	private Map<String, IDownloadImpl> mImplMap = new ConcurrentHashMap<String, IDownloadImpl>();
	private List<String> mFileNameList = new ArrayList<String>();
	/**
	 * Guards list changes; some size and contains checks read the lists outside it.
	 */
	private Object mTaskLock = new Object();
	private DownloadConfig mConfig;
	private ITaskInfo mTaskInfo;
	/**
	 * Set only in onServiceConnected, so starts that come before the connection all take the
	 * queue-and-bind path.
	 */
	private boolean mIsBindService = false;
	private static final long SERVICE_LIFT_TIME = 30 * 1000;
	private int mMaxTaskCount = 0;
	/**
	 * Runs the delayed service stop on the main thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	
	public DownloadScheduler(Context context, DownloadConfig config){
		mContext = context;
		mConfig = config;
		mMaxTaskCount = config.getMaxTaskCount();
		mTaskInfo = new FileTaskInfo(context);
		loadTaskInfo();
	}
	
	private void loadTaskInfo(){
	}
	
	public void startDownload(DownloadTask task){
		if(task == null){
			return;
		}
		// Added on every call, so the same name can appear more than once.
		mFileNameList.add(task.getFileName());
		String taskId = task.getId();
		// For a known id the first task object stays in the map, while the state changes below go
		// to the object passed in.
		if(!mTaskMap.containsKey(taskId)){
			mTaskMap.put(taskId, task);
		}
		// A new start cancels a pending service stop from checkFinish.
		mHandler.removeCallbacks(mStopServiceRunnable);
		// Not bound yet: queue the id and bind; the download starts when onServiceConnected calls
		// tick.
		if(!mIsBindService){
			synchronized (mTaskLock) {
				if(!mWaitTaskList.contains(taskId)){
					mWaitTaskList.add(taskId);
					task.setState(DownloadTask.STATE_WAIT);
					task.notifyListener(DownloadTask.STATE_WAIT, -1, null, null);
				}else{
					// tick skips stopped and failed tasks, so resetting the state to STATE_WAIT
					// makes the task eligible again.
					if(task.getState() == DownloadTask.STATE_STOP
							|| task.getState() == DownloadTask.STATE_FAIL){
						task.setState(DownloadTask.STATE_WAIT);
						task.notifyListener(DownloadTask.STATE_WAIT, -1, null, null);
					}
				}
			}
			Intent intent = new Intent(mContext.getApplicationContext(), DownloadService.class);
			mContext.getApplicationContext().startService(intent);
			mContext.getApplicationContext().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
		}else if(mBinder != null && !mCurTaskList.contains(taskId)){
			if(mWaitTaskList.contains(taskId)){
				if(task.getState() == DownloadTask.STATE_STOP
				|| task.getState() == DownloadTask.STATE_FAIL){
					task.setState(DownloadTask.STATE_WAIT);
				}
				// tick takes the first eligible id in list order, so another waiting task may
				// start before this one.
				tick();
			}
			else if(mFinishTaskList.contains(taskId)){
				
			}else{
				// A free slot starts the task at once; otherwise it joins the waiting list.
				if(mCurTaskList.size() < mMaxTaskCount){
					synchronized (mTaskLock) {
						if(!mCurTaskList.contains(taskId)){
							mCurTaskList.add(taskId);
						}
					}
					beginDownload(task);
				}else{
					synchronized (mTaskLock) {
						if(!mWaitTaskList.contains(taskId)){
							mWaitTaskList.add(taskId);
							task.setState(DownloadTask.STATE_WAIT);
							task.notifyListener(DownloadTask.STATE_WAIT, -1, null, null);
						}
					}				
				}
			}			
		}
	}
	
	public void startDownloadById(String id){
		DownloadTask task = mTaskMap.get(id);
		if(task != null){
			startDownload(task);
		}
	}
	
	public void stopDownload(DownloadTask task){
		if(task == null){
			return;
		}
		String taskId = task.getId();
		synchronized (mTaskLock) {
			// A waiting task stays in the list, marked stopped, so tick passes over it.
			if(mWaitTaskList.contains(taskId)){
				task.setState(DownloadTask.STATE_STOP);
				task.notifyListener(DownloadTask.STATE_STOP, -1, null, null);
				saveUnFinishInfo();
			}
			// A running task stops asynchronously. Its list moves happen when the thread reports
			// DOWNLOAD_STATE_STOP.
			if(mCurTaskList.contains(taskId)){
				task.setState(DownloadTask.STATE_STOP);
				IDownloadImpl impl = mImplMap.get(taskId);
				if(impl != null && mBinder != null){
					mBinder.stopDownload(impl);
				}
			}
		}
	}
	
	public void stopDownloadById(String id){
		DownloadTask task = mTaskMap.get(id);
		if(task != null){
			stopDownload(task);
		}
	}
	
	public void cancelDownload(DownloadTask task, boolean isDeleteExistFile){
		if(task == null){
			return;
		}
		if(TextUtils.isEmpty(task.getFilePath())){
			task.setFilePath(mConfig.getFilePath());
		}
		String taskId = task.getId();
		synchronized (mTaskLock) {
			if(mWaitTaskList.contains(taskId)){
				mWaitTaskList.remove(taskId);
				mImplMap.remove(taskId);
				mTaskMap.remove(taskId);
				task.setState(DownloadTask.STATE_CANCEL);
				saveUnFinishInfo();
				saveFinishInfo();
				task.notifyListener(DownloadTask.STATE_CANCEL, -1, null, null);	
				// A waiting task has only its partial file, such as "/sdcard/dl/a.apk.tmp", to
				// delete.
				String filePath = task.getFilePath() + task.getFileName() + ".tmp";
				DownloadFileUtil.deleteFile(filePath);
			}
			// The running thread's cancel callback later removes the id from the lists and deletes
			// the temp file.
			if(mCurTaskList.contains(taskId)){
				task.setState(DownloadTask.STATE_CANCEL);
				IDownloadImpl impl = mImplMap.get(taskId);
				if(impl != null && mBinder != null){
					mBinder.cancelDownload(impl);
				}
			}
			if(mFinishTaskList.contains(taskId)){
				task.setState(DownloadTask.STATE_CANCEL);
				mFinishTaskList.remove(taskId);
				mTaskMap.remove(taskId);
				saveUnFinishInfo();
				saveFinishInfo();
				task.notifyListener(DownloadTask.STATE_CANCEL, -1, null, null);	
				// A finished task's file has already lost its .tmp suffix, and is kept when the
				// caller asks.
				String filePath = task.getFilePath() + task.getFileName();
				if(isDeleteExistFile){
					DownloadFileUtil.deleteFile(filePath);
				}
			}
		}		
	}
	
	public void cancelDownloadById(String id, boolean isDeleteExistFile){
		DownloadTask task = mTaskMap.get(id);
		if(task != null){
			cancelDownload(task, isDeleteExistFile);
		}
	}
	
	public DownloadTask getTaskById(String id){
		return mTaskMap.get(id);
	}
	
	public List<DownloadTask> getTaskList(){
		synchronized (mTaskLock) {
			// A copy, so callers can iterate while downloads change the map.
			return new ArrayList<DownloadTask>(mTaskMap.values()); 
		}
	}
	
	public List<DownloadTask> getUnFinishList(){
		synchronized (mTaskLock) {
			List<DownloadTask> unFinishList = new LinkedList<DownloadTask>();
			// Running tasks come first, then waiting ones, each in list order.
			for(String taskId : mCurTaskList){
				if(mTaskMap.containsKey(taskId)){
					unFinishList.add(mTaskMap.get(taskId));
				}
			}
			for(String taskId : mWaitTaskList){
				if(mTaskMap.containsKey(taskId)){
					unFinishList.add(mTaskMap.get(taskId));
				}
			}
			return unFinishList;
		}
	}
	
	public List<DownloadTask> getFinishList(){
		synchronized (mTaskLock) {
			List<DownloadTask> finishList = new LinkedList<DownloadTask>();
			for(String taskId : mFinishTaskList){
				if(mTaskMap.containsKey(taskId)){
					finishList.add(mTaskMap.get(taskId));
				}
			}
			return finishList;
		}
	}
	
	public DownloadTask getDownloadingTask(){
		DownloadTask task = null;
		synchronized (mTaskLock) {
			if(mCurTaskList.size() > 0){
				// The most recently added running id.
				String taskid = mCurTaskList.get(mCurTaskList.size() - 1);
				task = mTaskMap.get(taskid);
			}
		}
		return task;
	}
	
	public List<String> getmFileNameList(){
		// Returns the list itself, not a copy.
		return mFileNameList;
	}
	
	private void beginDownload(DownloadTask task){
		IDownloadImpl impl = null;
		String taskId = task.getId();
		if(mImplMap.containsKey(taskId)){
			impl = mImplMap.get(taskId);
		}
		if(impl == null){
			// Only download type 1 gets a new AsyncDownloadImpl.
			if(task.getDownloadType() == 1){
				configTask(task);
				impl = new AsyncDownloadImpl(mContext, task, this);
				mImplMap.put(taskId, impl);
			}
		}
		// Needs a connected binder; both callers check mBinder first.
		mBinder.startDownload(impl);		
	}
	
	private void configTask(DownloadTask task){
		if(mConfig == null){
			return;
		}
		if(TextUtils.isEmpty(task.getFilePath())){
			task.setFilePath(mConfig.getFilePath());
		}
	}
	
	private void tick(){
		if(mBinder != null){
			// Free slots: with a maximum of 3 and 1 running, up to 2 tasks start.
			int addSize = mMaxTaskCount - mCurTaskList.size();
			int hasAdd = 0;
			String taskId = "";
			while(hasAdd < addSize && !mWaitTaskList.isEmpty() && mCurTaskList.size() < mMaxTaskCount){
				taskId = "";
				synchronized (mTaskLock) {
					// Each pass scans from the head, takes the first eligible id and moves it to
					// the current list.
					Iterator<String> iterator = mWaitTaskList.iterator();
					while(iterator.hasNext()){
						String tempId = iterator.next();
						DownloadTask tempTask = mTaskMap.get(tempId);
						if(tempTask != null && tempTask.getState() != DownloadTask.STATE_STOP
								&& tempTask.getState() != DownloadTask.STATE_FAIL){
							taskId = tempId;
							hasAdd++;
							if(!mCurTaskList.contains(taskId)){
								mCurTaskList.add(taskId);
							}
							mWaitTaskList.remove(taskId);
							break;							
						}
					}
				}				
				// No eligible waiting task is left, so the stopped and failed ones stay queued.
				if(taskId.equals("")){
					return;
				}
				DownloadTask task = mTaskMap.get(taskId);
				beginDownload(task);
			}
		}
	}
	
	/**
	 * Unbinds, stops the service and clears every known task's listener list.
	 */
	public void cleanup(){
		Intent intent = new Intent(mContext, DownloadService.class);
		if(mIsBindService){
			mContext.getApplicationContext().unbindService(mServiceConnection);
			mIsBindService = false;
		}
		mContext.getApplicationContext().stopService(intent);
		for(DownloadTask task : mTaskMap.values()){
			task.setmListenerList(null);
		}
	}
	
	@Override
	public void onDownloadCallback(DownloadTask task, int state,
			int hasReadSize, Object message, List<Object> objList) {
		// AsyncDownloadImpl calls this on its download thread, so tick and beginDownload also run
		// there.
		String taskId = task.getId();
		int taskState = DownloadTask.STATE_NULL;
		// maps the download thread's state to the task state
		switch(state){
			case IDownloadImpl.DOWNLOAD_STATE_START:
				taskState = DownloadTask.STATE_START;
				break;
			case IDownloadImpl.DOWNLOAD_STATE_DOWNLOADING:
				taskState = DownloadTask.STATE_DOWNLOADING;
				break;
			case IDownloadImpl.DOWNLOAD_STATE_STOP:
				taskState = DownloadTask.STATE_STOP;
				synchronized (mTaskLock) {
					mCurTaskList.remove(taskId);
					if(!mWaitTaskList.contains(taskId)){
						mWaitTaskList.add(taskId);
					}
				}
				// Without Content-Range the partial content cannot be resumed, so it is cleared.
				if(!task.ismIsSupportBreakpointResume()){
					DownloadFileUtil.deleteFileContent(task.getFilePath() + task.getFileName() + ".tmp");
				}
				task.setByteInTargetTime(0);
				break;
			case IDownloadImpl.DOWNLOAD_STATE_CANCEL:
				taskState = DownloadTask.STATE_CANCEL;
				synchronized (mTaskLock) {
					mCurTaskList.remove(taskId);
					mFinishTaskList.remove(taskId);
					mImplMap.remove(taskId);
					// Cancel drops the task entirely, and checkFinish may schedule the service
					// stop.
					mTaskMap.remove(taskId);
					checkFinish();
				}
				task.setByteInTargetTime(0);
				break;
			// A failed task is requeued with STATE_FAIL, which tick skips until startDownload
			// resets it.
			case IDownloadImpl.DOWNLOAD_STATE_FAILED:
				taskState = DownloadTask.STATE_FAIL;
				synchronized (mTaskLock) {
					mCurTaskList.remove(taskId);
					if(!mWaitTaskList.contains(taskId)){
						mWaitTaskList.add(taskId);
					}
					mImplMap.remove(taskId);
				}
				task.setByteInTargetTime(0);
				break;
			case IDownloadImpl.DOWNLOAD_STATE_FINISH:
				taskState = DownloadTask.STATE_FINISH;
				synchronized (mTaskLock) {
					// Stamps the finish time; addValue puts the id at the head of the finished
					// list.
					task.setmFinishDateStr(DownloadUtil.getCurrentTimeStr());
					mCurTaskList.remove(taskId);
					mImplMap.remove(taskId);
					if(!mFinishTaskList.contains(taskId)){
						addValue(mFinishTaskList, taskId);
					}
					checkFinish();
				}				
				break;
			case IDownloadImpl.DOWNLOAD_STATE_CONNECT_SUCCESS:
				taskState = DownloadTask.STATE_DOWNLOADING;
				break;
			case IDownloadImpl.DOWNLOAD_STATE_EXIT:
				// Exit requeues the task as stopped without notifying its listeners.
				taskState = DownloadTask.STATE_STOP;
				synchronized (mTaskLock) {
					mCurTaskList.remove(taskId);
					if(!mWaitTaskList.contains(taskId)){
						mWaitTaskList.add(taskId);
					}
					mImplMap.remove(taskId);
				}			
				break;
		}
		task.setState(taskState);
		if(state == IDownloadImpl.DOWNLOAD_STATE_STOP
				|| state == IDownloadImpl.DOWNLOAD_STATE_FAILED){
			saveUnFinishInfo();
			tick();
		}else if(state == IDownloadImpl.DOWNLOAD_STATE_FINISH){
			saveUnFinishInfo();
			saveFinishInfo();
			tick();
		}else if(state == IDownloadImpl.DOWNLOAD_STATE_CANCEL){
			saveUnFinishInfo();
			saveFinishInfo();
			String filePath = task.getFilePath() + task.getFileName() + ".tmp";
			DownloadFileUtil.deleteFile(filePath);
			tick();
		}else if(state == IDownloadImpl.DOWNLOAD_STATE_EXIT){
			// Saves only once the last running task has exited.
			if(mCurTaskList.isEmpty()){
				saveUnFinishInfo();
				saveFinishInfo();
			}
		}
		
		if(state != IDownloadImpl.DOWNLOAD_STATE_EXIT){
			task.notifyListener(taskState, hasReadSize, message, objList);	
		}		
	}
	
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBinder = null;	
			mIsBindService = false;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mIsBindService = true;
			mBinder = (DownloadService.DownloadBinder)service;
			// Starts whatever was queued while the service was binding.
			tick();
		}
	};
	
	private void saveUnFinishInfo(){
		if(mWaitTaskList != null){
			// Copies the ids first so a list change while saving does not disturb the loop;
			// waiting tasks are saved as type 2, finished ones as type 1.
			List<String> taskIdList = (ArrayList<String>) ((ArrayList)mWaitTaskList).clone();
			List<DownloadTask> taskList = new ArrayList<DownloadTask>();
			for(String id : taskIdList){
				DownloadTask task = mTaskMap.get(id);
				if(task != null){
					taskList.add(task);
				}
			}
			mTaskInfo.saveTaskInfo(2, taskList);
		}
	}
	
	private void  saveFinishInfo(){
		if(mFinishTaskList != null){
			List<String> taskIdList = (LinkedList<String>)((LinkedList)mFinishTaskList).clone();
			List<DownloadTask> taskList = new ArrayList<DownloadTask>();
			for(String id : taskIdList){
				DownloadTask task = mTaskMap.get(id);
				if(task != null){
					taskList.add(task);
				}
			}
			mTaskInfo.saveTaskInfo(1, taskList);
		}
	}
	
	/**
	 * Records a task finished elsewhere at the head of the finished list and saves that list.
	 */
	public void saveFinishInfo(DownloadTask task){
		loadTaskInfo();
		if(!mFinishTaskList.contains(task.getId())){
			addValue(mFinishTaskList, task.getId());
		}
		if(!mTaskMap.containsKey(task.getId())){
			mTaskMap.put(task.getId(), task);
		}
		saveFinishInfo();
	}
	
	private void checkFinish(){
		if(mWaitTaskList.isEmpty() && mCurTaskList.isEmpty()){
			mHandler.removeCallbacks(mStopServiceRunnable);
			// Restarts the 30-second countdown each time both queues are found empty.
			mHandler.postDelayed(mStopServiceRunnable, SERVICE_LIFT_TIME);
		}
	}
	
	private void addValue(List<String> list, String value){
		// A LinkedList gets the value at its head, so the finished list reads newest first.
		if(list instanceof LinkedList<?>){
			((LinkedList<String>)list).addFirst(value);
		}else{
			list.add(value);
		}
	}
	
	private Runnable mStopServiceRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Checked again because tasks may have been queued during the delay.
			if(mWaitTaskList.isEmpty() && mCurTaskList.isEmpty()){
				cleanup();				
			}			
		}
	};
}
