/*
 * Downloads one task's URL into a ".tmp" file on a background thread, resuming from the temp
 * file's current length with an HTTP Range request, and renames the file to its final name on
 * completion. startDownload creates and starts a DownloadThread only when none is held; stop,
 * cancel and exit set a terminal state on that thread and drop the reference, so its read loop
 * ends at the next check. The thread reports to the listener at start, at timed progress points,
 * at the end of the read and on failure, passing the task, its current state and the bytes read in
 * this session. Any throwable from connecting, the file or the stream is caught in run and
 * reported as a failed state.
 */
package com.evrotia.goscreenlock.plugin.side.download.impl;

import android.content.Context;

import com.evrotia.goscreenlock.plugin.side.download.DownloadTask;
import com.evrotia.goscreenlock.plugin.side.download.IDownloadListener;
import com.evrotia.goscreenlock.plugin.side.download.utils.DownloadNetUtil;
import com.evrotia.goscreenlock.plugin.side.download.utils.DownloadUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class AsyncDownloadImpl implements IDownloadImpl {
	private static final String LOGTAG = "AsyncDownloadImpl";
	private Context mContext;
	private DownloadTask mTask;
	private IDownloadListener mListener;
	/**
	 * Nulled by stop, cancel and exit, so a later startDownload makes a fresh thread that resumes
	 * from the temp file's length.
	 */
	private DownloadThread mThread;
	
	public AsyncDownloadImpl(Context context, DownloadTask task, IDownloadListener listener){
		if(context == null){
			throw new IllegalArgumentException("context can not be null");
		}
		mContext = context;
		mTask = task;
		mListener = listener;
	}
	
	@Override
	public void startDownload() {
		if(mThread == null){
			mThread = new DownloadThread();
			mThread.start();
		}		
	}

	@Override
	public void stopDownload() {
		if(mThread != null){
			// The thread keeps running until its loop sees the stop flag; the end state reaches
			// the listener only when the thread reports after the loop.
			mThread.setDownloadState(DOWNLOAD_STATE_STOP);
			mThread = null;
		}
	}

	@Override
	public void cancelDownload() {
		if(mThread != null){
			mThread.setDownloadState(DOWNLOAD_STATE_CANCEL);
			mThread = null;
		}
	}

	@Override
	public void exit() {
		if(mThread != null){
			mThread.setDownloadState(DOWNLOAD_STATE_EXIT);
			mThread = null;
		}		
	}
	
	private class DownloadThread extends Thread{
		private static final float TIME_SECONDES = 1000f;
		/**
		 * Minimum milliseconds between progress reports; also the window over which the byte rate
		 * is measured.
		 */
		private static final long TIME_STEP = 1300;
		private long mTime = 0;
		/**
		 * Written both by the caller's thread (stop, cancel, exit) and by this thread;
		 * notifyListener reports whatever value it holds.
		 */
		private int mDownloadState = DOWNLOAD_STATE_NULL;
		private volatile boolean mIsStop = false;

		@Override
		public void run() {
			try {
				setDownloadState(DOWNLOAD_STATE_START);
				// The first callback carries the start state, or a stop state if a stop arrived
				// first, with -1 as the read size.
				notifyListener(-1, null, null);
				connectAsync();
			} catch (Throwable e) {
				handleException(e);
				e.printStackTrace();
			}
		}
		
		private void connectAsync() throws Throwable{
			if(!DownloadNetUtil.isNetWorkCanUse(mContext)){
				throw new NetException("Network Unavailable");
			}
			
			URI requestURI = null;
			try {
				requestURI = new URI(mTask.getUrl());
			} catch (URISyntaxException e1) {
				e1.printStackTrace();
				throw e1;
			}
			
			// Paths are joined without a separator, so "/sdcard/dl/" and "a.apk" give
			// "/sdcard/dl/a.apk.tmp"; the file path must end with one.
			String path = mTask.getFilePath() + mTask.getFileName() + ".tmp";
			File file = new File(path);
			int startPostion = 0;
			if(!file.exists()){
				File statusFile = file.getParentFile();
				if(statusFile !=null && !statusFile.exists()){
					statusFile.mkdirs();
				}
				file.createNewFile();
			}else{
				startPostion = (int)file.length();
			}
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			raf.seek(startPostion);
			
			HttpHost host = new HttpHost(requestURI.getHost(), requestURI.getPort(), requestURI.getScheme());
			HttpGet request = new HttpGet(requestURI);
			// A 4096-byte temp file asks for "bytes=4096-"; a new file asks for "bytes=0-".
			String range = "bytes=" + startPostion + "-";
			request.addHeader("RANGE", range);
			
			HttpClient mHttpClient = new DefaultHttpClient();
			configClient(mHttpClient);
			try {
				HttpResponse response = mHttpClient.execute(host, request);
				// The scheduler reads this flag on stop to decide whether the partial temp file
				// can be kept.
				if(response.getFirstHeader("Content-Range") != null){
					mTask.setmIsSupportBreakpointResume(true);
				}else{
					mTask.setmIsSupportBreakpointResume(false);
				}
				setDownloadState(DOWNLOAD_STATE_CONNECT_SUCCESS);
				int errorCode = response.getStatusLine().getStatusCode();
				if(errorCode != HttpStatus.SC_OK 
				 && errorCode != HttpStatus.SC_PARTIAL_CONTENT){
					raf.close();
					throw new NetException("NetError, errorCode = " + errorCode);
				}
				// A server that ignored the range sends the whole file, which replaces the .tmp.
				if(errorCode == HttpStatus.SC_OK){
					startPostion = 0;
					raf.setLength(0);
				}
				// content length
				int len = (int)response.getEntity().getContentLength();
				InputStream is = response.getEntity().getContent();
				
				byte[] data = new byte[1024];
				int readSize = 0;
				int hasReadSize = 0;
				int readSizeInTime = 0;
				setDownloadState(DOWNLOAD_STATE_DOWNLOADING);
				long totalSize = -1;
				if(len != -1){
					// The content length counts only the bytes still to come: 6000 remaining after
					// 4096 already saved gives 10096.
					totalSize = len + startPostion;
					mTask.setTotalSize(totalSize);
				}else{
					mTask.setTotalSize(totalSize);
				}
				// Ends on the stop flag or when read returns zero or -1 at the end of the stream.
				while(!mIsStop){
					readSize = is.read(data);
					if(readSize <= 0){
						break;
					}
					raf.write(data, 0, readSize);
					
					hasReadSize += readSize;
					readSizeInTime += readSize;
					long alreadySize = hasReadSize + startPostion;
					mTask.setAlreadyDownloadSize(alreadySize);
					mTask.setAlreadyDownloadPercent(DownloadUtil.countPercent(alreadySize, totalSize));
					// mTime starts at 0, so the first chunk always reports; after that a report
					// comes every 1300 ms or when this response's bytes are all read.
					if((System.currentTimeMillis() - mTime) > TIME_STEP || hasReadSize == len){
						mTime = System.currentTimeMillis();
						// Scales the bytes counted in the window from 1300 ms to one second.
						// 130000 bytes gives 130000 * 1000 / 1300 = 100000 bytes per second.
						mTask.setByteInTargetTime(readSizeInTime * TIME_SECONDES / TIME_STEP);
						readSizeInTime = 0;
						notifyListener(hasReadSize, len, null);	
						// Finish needs the read count to equal the content length; a stream that
						// ends short leaves the state at downloading, so no rename happens.
						if(hasReadSize == len){
							setDownloadState(DOWNLOAD_STATE_FINISH);
						}
					}
				}
				
				// With no content length, the end of the stream counts as completion, unless a stop
				// ended the read.
				if(len == -1 && !mIsStop){
					setDownloadState(DOWNLOAD_STATE_FINISH);
				}								
				// On any other end state the .tmp file stays in place for a later resume.
				if(mDownloadState == DOWNLOAD_STATE_FINISH){
					File newFile = new File(mTask.getFilePath() + mTask.getFileName());
					file.renameTo(newFile);
				}
				// This last callback carries the end state: finish, a stop, cancel or exit state,
				// or downloading when the stream ended short.
				notifyListener(-1, null, null);
				raf.close();
				is.close();
			}catch (ClientProtocolException e) {
				raf.close();
				throw e;
			} catch (IOException e) {
				raf.close();
				throw e;
			} finally {
				// Runs on every path, including the rethrown failures, so the connection manager
				// is always released.
				mHttpClient.getConnectionManager().shutdown();
			}
		}
		
		/**
		 * Every failure reports DOWNLOAD_STATE_FAILED. A full disk passes 100 as the read size so
		 * the listener can tell it apart.
		 */
		private void handleException(Throwable e){
			setDownloadState(DOWNLOAD_STATE_FAILED);
			if(e.getMessage() != null && e.getMessage().contains("No space left on device")){
				notifyListener(100, e, null);
			}else{
				notifyListener(-1, e, null);
			}
		}
		
		private void configClient(HttpClient client){
			int connectionType = DownloadNetUtil.getNetWorkType(mContext);
			// When getNetWorkType returns 2, requests go through the proxy
			// DownloadNetUtil.getProxy supplies.
			if(2 == connectionType){
				HttpHost colmobe = DownloadNetUtil.getProxy(mContext);
				client.getParams().setParameter(ConnRouteParams.DEFAULT_PROXY, colmobe);
			}
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					mTask.getSocketTimeoutValue());
			client.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT,
					mTask.getConnectTimeoutValue());
		}
		
		public void setIsStop(boolean isStop){
			mIsStop = isStop;
		}
		
		public void setDownloadState(int state) {
			// stop, cancel and exit end the read loop; once stopped, the start, executing and
			// connected states are ignored, so the stop, cancel or exit state is the one reported
			if(state == DOWNLOAD_STATE_STOP
					|| state == DOWNLOAD_STATE_EXIT
					|| state == DOWNLOAD_STATE_CANCEL){
				mIsStop = true;
			}
			// Empty branch: the state change is dropped.
			if(mIsStop && (state == DOWNLOAD_STATE_START || state == DOWNLOAD_STATE_DOWNLOADING
					|| state == DOWNLOAD_STATE_CONNECT_SUCCESS)){
				
			}else{
				mDownloadState = state;
			}			
		}
		
		private void notifyListener(int hasReadSize, Object message, List<Object> objList){
			if(mListener != null){
				mListener.onDownloadCallback(mTask, mDownloadState, hasReadSize, message, objList);
			}
		}
	}
}
