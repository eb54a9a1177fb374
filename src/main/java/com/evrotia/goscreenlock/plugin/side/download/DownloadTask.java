package com.evrotia.goscreenlock.plugin.side.download;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载任务类，会提供携带下载信息的一些基本数据，如：文件保存路径
 *
 */
public class DownloadTask {

	/**
	 * 默认的重新尝试连接次数
	 */
	private static final int DEFAULT_RETRY_TIME = 2;
	
	/**
	 * 默认的连接超时时间：10s
	 */
	public static final int DEFAULT_CONNECTION_TIMEOUT = 10 * 1000;

	/**
	 * 默认的读数据超时时间：10s
	 */
	public static final int DEFAULT_SO_TIMEOUT_VALUE = 10 * 1000;
	
	/**
	 * 无状态
	 */
	public static final int STATE_NULL = -1;
	/**
	 * 等待下载
	 */
	public static final int STATE_WAIT = 1;
	/**
	 * 开始下载
	 */
	public static final int STATE_START = 2;
	/**
	 * 下载中
	 */
	public static final int STATE_DOWNLOADING = 3;
	/**
	 * 下载失败
	 */
	public static final int STATE_FAIL = 4;
	/**
	 * 下载结束
	 */
	public static final int STATE_FINISH = 5;
	/**
	 * 取消下载并删除了相关文件
	 */
	public static final int STATE_CANCEL = 6;
	/**
	 * 停止下载
	 */
	public static final int STATE_STOP = 7;
	/**
	 * 重新开始下载，此状态不会保存
	 */
	public static final int STATE_RESTART = 8;
	
	

	/**
	 * 一般下载
	 */
	public static final int DOWNLOAD_TYPE_NORMAL = 1;
	/**
	 * 利用 Http 多线程下载
	 */
	public static final int DOWNLOAD_TYPE_MULTI_THREAD = 2;

	/**
	 * 下载id，必须是唯一
	 */
	private String mId;

	/**
	 * 下载地址
	 */
	private String mUrl;

	/**
	 * 文件名
	 */
	private String mFileName;

	/**
	 * 文件mimetype
	 */
	private String mMimeType;


	/**
	 * 文件路径
	 */
	private String mFilePath;

	/**
	 * 当前状态
	 */
	private int mState;


	/**
	 * 已经下载了多少流量
	 */
	private long mAlreadyDownloadSize;

	/**
	 * 这个文件一共有多大
	 */
	private long mTotalSize;

	/**
	 * 都经过的百分比
	 */
	private int mAlreadyDownloadPercent;

	/**
	 * 重新尝试连接次数，默认为两次
	 */
	private int mRetryTime = DEFAULT_RETRY_TIME;

	private int mCurRetryTime = -1;

	/**
	 * 连接时间超时设置时间，单位毫秒
	 */
	private int mConnectTimeoutValue = DEFAULT_CONNECTION_TIMEOUT;

	/**
	 * socket读数据超时时间
	 */
	private int mSocketTimeoutValue = DEFAULT_SO_TIMEOUT_VALUE;

	/**
	 * 开放给用户的标志
	 */
	private Object mTag;

	/**
	 * 用于保存监听器列表
	 */
	private List<IDownloadListener> mListenerList;
	
	/**
	 * 监听器锁
	 */
	private Object mListenerLock = new Object();
	
	/**
	 * 使用什么思路做下载操作，是采用一次性整体下载，还是使用先检测后分块下载的方式。
	 * 默认使用一次性整体下载
	 */
	private int mDownloadType = DOWNLOAD_TYPE_NORMAL;
	
	/**
	 * 下载完成的时间
	 */
	private String mFinishDateStr;
	
	/**
	 * 在指定，每多少时间，下多少字节
	 */
	private float mByteInTargetTime;

	/**
	 * 是否支持断点续传
	 */
	private boolean mIsSupportBreakpointResume;

	/**
	 * 创建一个下载任务
	 *
	 * @param id
	 *            下载id
	 * @param url
	 *            下载地址
	 * @param fileName
	 *            文件名，必须包含后缀名
	 * @param filePath
	 *            文件路径，可不传
	 * @param mimeType 文件的mimeType
	 */
	public DownloadTask(String id, String url, String fileName, String filePath, String mimeType, IDownloadListener listener) {
		// Every other constructor funnels into this one. With a null listener, mListenerList stays
		// null until addListener creates it.
		this.mId = id;
		this.mUrl = url;
		this.mFileName = fileName;
		// Stored as given, without the trailing separator that setFilePath adds.
		this.mFilePath = filePath;
		this.mMimeType = mimeType;
		if (listener != null) {
			mListenerList = new ArrayList<IDownloadListener>();
			mListenerList.add(listener);
		}
	}
	
	/**
	 * 简易创建的下载任务
	 * @param url 下载地址
	 */
	public DownloadTask(String url) {
		// Chains on with a null file name, which then also becomes the id.
		this(url, null);
	}
	
	/**
	 * 简易创建的下载任务
	 * @param url 下载地址
	 * @param fileName 下载文件
	 */
	public DownloadTask(String url, String fileName) {
		this(url, fileName, null);
	}
	
	/**
	 * 简易创建的下载任务
	 * @param url 下载地址
	 * @param fileName 下载文件
	 * @param listener 下载监听器
	 */
	public DownloadTask(String url, String fileName, IDownloadListener listener) {
		// The file name doubles as the task id, so two tasks for the same file name share an id.
		// The file path and mime type stay null.
		this(fileName, url, fileName, null, listener);
	}

	/**
	 * 简易创建的下载任务
	 * @param url 下载地址
	 * @param fileName 下载文件
	 * @param listener 下载监听器
	 */
	public DownloadTask(String url, String fileName, String mimeType, IDownloadListener listener) {
		// As above, but the mime type is kept. The file path stays null until setFilePath is
		// called.
		this(fileName, url, fileName, mimeType, listener);
	}
	
	/**
	 * 简易创建的下载任务
	 * @param id 下载id
	 * @param url 下载地址
	 * @param fileName 下载文件
	 * @param listener 下载监听器
	 */
	public DownloadTask(String id, String url, String fileName, String mimeType, IDownloadListener listener) {
		// The file path is left null.
		this(id, url, fileName, null, mimeType, listener);
	}
	
	/**
	 * <br>功能简述: 根据具体下载的需要来设置下载器id
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @param id 下载器id
	 */
	public void setId(String id) {
		this.mId = id;
	}

	/**
	 * <br>功能简述: 获取下载器id
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @return
	 */
	public String getId() {
		return mId;
	}

	/**
	 * <br>功能简述: 对任务进行监听，状态变化、完成、失败之类的都是在此通知
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @param listener 下载监听器
	 */
	public void addListener(IDownloadListener listener) {
		// Null listeners are dropped. Duplicates are not filtered, so a listener added twice is
		// called twice per notification.
		if (listener != null) {
			synchronized (mListenerLock) {
				if (null == mListenerList) {
					mListenerList = new ArrayList<IDownloadListener>();
				}
				mListenerList.add(listener);
			}
		}
	}
	
	/**
	 * <br>功能简述:移除某一个listener
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @param listener 下载监听器
	 */
	public void removeListener(IDownloadListener listener) {
		if (listener != null) {
			synchronized (mListenerLock) {
				if (mListenerList == null || mListenerList.isEmpty()) {
					return;
				}
				// ArrayList.remove drops only the first occurrence, so a listener added twice
				// stays registered once.
				mListenerList.remove(listener);
			}
		}
	}
	
	public boolean containsListener(IDownloadListener listener) {
		synchronized (mListenerLock) {
			if (mListenerList == null || mListenerList.isEmpty()) {
				return false;
			}
			return mListenerList.contains(listener);
		}
	}
	
	

	/**
	 * Returns the live list, not a copy, and it may be null if no listener was ever added. Changes
	 * made through it bypass mListenerLock.
	 */
	public List<IDownloadListener> getListenerList() {
		return mListenerList;
	}

	/**
	 * notifyListener casts this list to ArrayList when copying it, so the list passed here has to
	 * be an ArrayList.
	 */
	public void setmListenerList(List<IDownloadListener> mListenerList) {
		this.mListenerList = mListenerList;
	}

	/**
	 * <br>功能简述: 设置任务状态
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @param state 下载状态
	 */
	public void setState(int state) {
		this.mState = state;
	}

	/**
	 * <br>功能简述: 获取任务状态
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @return
	 */
	public int getState() {
		return mState;
	}

	/**
	 * <br>功能简述: 设置下载地址
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @param url
	 */
	public void setUrl(String url) {
		this.mUrl = url;
	}

	/**
	 * <br>功能简述: 获取下载地址
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @return
	 */
	public String getUrl() {
		return mUrl;
	}

	/**
	 * <br>功能简述: 获取下载类型
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @return 返回具体的下载方式。具体下载方式参考本类中的DOWNLOAD_TYPE_*常量
	 */
	public int getDownloadType() {
		return mDownloadType;
	}
	
	/**
	 * <br>功能简述:设置下载方式
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @param downloadType 下载方式
	 */
	public void setDownloadType(int downloadType) {
		this.mDownloadType = downloadType;
	}
	
	
	/**
	 * <br>功能简述: 设置连接超时限制
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @param timeout 毫秒
	 */
	public void setConnectTimeoutValue(int timeout) {
		mConnectTimeoutValue = timeout;
	}

	/**
	 * <br>功能简述:获取连接超时时间
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @return
	 */
	public int getConnectTimeoutValue() {
		return mConnectTimeoutValue;
	}

	/**
	 * <br>功能简述: 设置连接读超时时间
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @param timeout 毫秒
	 */
	public void setSocketTimeoutValue(int timeout) {
		mSocketTimeoutValue = timeout;
	}
	
	/**
	 * <br>功能简述:获取socket 超时时间
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @return
	 */
	public int getSocketTimeoutValue() {
		return mSocketTimeoutValue;
	}

	/**
	 * <br>功能简述:设置文件名
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @param fileName 文件名
	 */
	public void setFileName(String fileName) {
		this.mFileName = fileName;
	}
	
	/**
	 * <br>功能简述:获取文件名
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @return
	 */
	public String getFileName() {
		return this.mFileName;
	}

	/**
	 * <br>功能简述: 设置文件mime类型
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @param mimeType
	 */
	public void setmMimeType(String mimeType) {
		this.mMimeType = mimeType;
	}
	
	/**
	 * <br>功能简述: 获取文件mime类型
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @return
	 */
	public String getmMimeType() {
		return this.mMimeType;
	}
	
	

	/**
	 * <br>功能简述: 设置文件路径
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @param filePath 带结束符的文件路径。例如："/tmp/" 而不是 "/tmp"
	 */
	public void setFilePath(String filePath) {
		this.mFilePath = filePath;
		// The separator is appended so getFile can join path and name directly. For example,
		// "/tmp" becomes "/tmp/". Null or empty paths are stored unchanged.
		if (!TextUtils.isEmpty(filePath) && !filePath.endsWith(File.separator)) {
			mFilePath = new StringBuilder()
					.append(mFilePath)
					.append(File.separator)
					.toString();
		}
	}

	/**
	 * <br>功能简述: 获取文件路径
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @return
	 */
	public String getFilePath() {
		return mFilePath;
	}

	/**
	 * <br>功能简述: 获取文件
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @return 如果文件存在，返回文件；如果文件不存在，返回null
	 */
	public File getFile() {
		// Relies on mFilePath ending with a separator. setFilePath ensures that, but the
		// constructor does not.
		String filePath = new StringBuilder()
				.append(mFilePath)
				.append(mFileName)
				.toString();
		File file = new File(filePath);
		if (file.exists()) {
			return file;
		}
		return null;
	}

	/**
	 * <br>功能简述: 设置目前下载了多少完整文件的尺寸
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @param alreadyDownloadSize 已经下载完成的大小
	 */
	public void setAlreadyDownloadSize(long alreadyDownloadSize) {
		this.mAlreadyDownloadSize = alreadyDownloadSize;
	}
	
	/**
	 * <br>功能简述:获取目前下载了多少完整文件的尺寸
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @return
	 */
	public long getAlreadyDownloadSize() {
		return mAlreadyDownloadSize;
	}

	/**
	 * <br>功能简述: 设置总共多大的文件
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @param totalSize 整个安装包的大小
	 */
	public void setTotalSize(long totalSize) {
		this.mTotalSize = totalSize;
	}
	
	/**
	 * <br>功能简述:获取文件总大小
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @return
	 */
	public long getTotalSize() {
		return mTotalSize;
	}
	
	/**
	 * <br>功能简述: 设置已经下载了多少百分比的文件
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @param percent
	 */
	public void setAlreadyDownloadPercent(int percent) {
		this.mAlreadyDownloadPercent = percent;
	}
	
	/**
	 * <br>功能简述:获取已经下载文件的百分比
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @return
	 */
	public int getAlreadyDownloadPercent() {
		return mAlreadyDownloadPercent;
	}

	/**
	 * <br>功能简述:设置开放给用户的标志
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @param tag 自定义用户标识
	 */
	public void setTag(Object tag) {
		this.mTag = tag;
	}
	
	/**
	 * <br>功能简述:获取自定义标识
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @return 获取到自定义的用户标识
	 */
	public Object getTag() {
		return mTag;
	}

	public String getmFinishDateStr() {
		return mFinishDateStr;
	}

	public void setmFinishDateStr(String mFinishDateStr) {
		this.mFinishDateStr = mFinishDateStr;
	}

	public float getByteInTargetTime() {
		return mByteInTargetTime;
	}

	public void setByteInTargetTime(float mByteInTargetTime) {
		this.mByteInTargetTime = mByteInTargetTime;
	}

	public boolean ismIsSupportBreakpointResume() {
		return mIsSupportBreakpointResume;
	}

	public void setmIsSupportBreakpointResume(boolean mIsSupportBreakpointResume) {
		this.mIsSupportBreakpointResume = mIsSupportBreakpointResume;
	}

	/**
	 * <br>功能简述:通知所有的监听者
	 * <br>功能详细描述:
	 * <br>注意:
	 * 
	 * @param state 下载状态
	 * @param resultCode 结果码， 失败时为失败原因码
	 * @param param1
	 * @param extraArgs
	 */
	public void notifyListener(int state, int resultCode, Object param1, List<Object> extraArgs) {
		// With no listeners the method returns before setState, so the task's state is not updated
		// either.
		if (mListenerList == null || mListenerList.isEmpty()) {
			return;
		}
		// The state is set before any listener runs, so getState() inside a callback already
		// reports the new state.
		setState(state);
		List<IDownloadListener> needNotifyedList = null;
		
		// Listeners are copied under the lock and then called outside it. Callbacks can therefore
		// add or remove listeners without a ConcurrentModificationException, and a slow callback
		// does not block addListener. Such changes take effect from the next notification.
		synchronized (mListenerLock) {
			needNotifyedList = ((ArrayList<IDownloadListener>) ((ArrayList<IDownloadListener>) mListenerList)
					.clone());
		}

		if (needNotifyedList != null) {
			for (IDownloadListener listener : needNotifyedList) {
				listener.onDownloadCallback(this, state, resultCode, param1, extraArgs);
			}
		}
	}

}
