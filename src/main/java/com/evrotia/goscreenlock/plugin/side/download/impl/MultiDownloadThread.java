/*
 * Downloads one URL into a local file by fetching byte ranges in parallel. run checks the network,
 * sends a GET only to learn the content length, splits that length into mThreadNum contiguous
 * blocks and starts one FileDownloadThread per block. Each part opens its own connection and
 * writes its range at its own offset in the shared file through a separate RandomAccessFile. The
 * outer thread then polls the parts once a second, summing their volatile byte counts into
 * mDownloadedSize until every part reports finished.
 */
package com.evrotia.goscreenlock.plugin.side.download.impl;

import android.content.Context;

import com.evrotia.goscreenlock.plugin.side.download.utils.DownloadNetUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MultiDownloadThread extends Thread {

	private Context mContext;
	private String mDownloadUrl;
	private int mThreadNum = 1;
	private int mFileSize = 0;
	private int mDownloadedSize = 0;
	private int mBlockSize;
	private int mDownloadSizeMore;
	private String mFileName;

	public MultiDownloadThread(Context context, String downloadUrl, int threadCount, String fileName) {
		mContext = context;
		mDownloadUrl = downloadUrl;
		// A count below 2 makes run return after the length probe, so nothing is downloaded.
		mThreadNum = threadCount;
	 	mFileName = fileName;
	}

	private void nofifyListener() {

	}

	@Override
	public void run() {
		if (DownloadNetUtil.isNetWorkCanUse(mContext)) {
			FileDownloadThread[] fds;
			URI path = null;
			try {
				path = new URI(mDownloadUrl);
			} catch (URISyntaxException e) {
				e.printStackTrace();
				return;
			}
			// The target host, port and scheme come from the URL itself; getPort gives -1 when the
			// URL names no port.
			HttpHost proxy = new HttpHost(path.getHost(), path.getPort(), path.getScheme());
			HttpGet get = new HttpGet(path);
			FileDownloadThread fdt = null;		
			fds = new FileDownloadThread[mThreadNum];
			try {
				URL url = new URL(mDownloadUrl);
				HttpClient client = new DefaultHttpClient();
				HttpResponse response = client.execute(proxy, get);
				if (response.getStatusLine().getStatusCode() == 200) {
					// getContentLength returns -1 when the server sends no length, which ends run
					// below.
					mFileSize = (int) response.getEntity().getContentLength();
					// The probe's body is never read; each part opens its own ranged connection
					// instead.
					client.getConnectionManager().shutdown();
					if (mFileSize == -1 || mThreadNum < 2) {
						return;
					}
					// Example: 1003 bytes over 4 threads gives a block of 250, ranges 0–249
					// through 750–1002, the last range taking the remainder of 3.
					mBlockSize = mFileSize / mThreadNum;
					mDownloadSizeMore = (mFileSize % mThreadNum);
					File file = new File(mFileName);
					for (int i = 0; i < mThreadNum; i++) {
						fdt = new FileDownloadThread(url, file, i * mBlockSize, (i + 1) * mBlockSize - 1
								+ (i == mThreadNum - 1 ? mDownloadSizeMore : 0));
						fdt.setName("FileDownloadThread" + i);
						fdt.start();
						fds[i] = fdt;						
					}
					boolean finished = false;
					while (!finished) {
						// Progress is rebuilt from zero each pass: every part's count so far.
						mDownloadedSize = 0;
						finished = true;
						for (int i = 0; i < fds.length; i++) {
							mDownloadedSize += fds[i].getDownloadSize();
							if (!fds[i].isFinished()) {
								finished = false;
							}
						}
						// An interrupt makes sleep throw, which the outer catch prints, ending the
						// poll while the parts keep running.
						sleep(1000);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches the inclusive range mStartPosition to mEndPosition and writes it at the same offset
	 * in the file.
	 */
	private class FileDownloadThread extends Thread {
		private static final int BUFFER_SIZE = 1024;
		private URL mUrl;
		private File mFile;
		private int mStartPosition;
		private int mEndPosition;
		private int mCurPosition;
		 
		/**
		 * Written by this part's thread and read by the polling thread, hence volatile.
		 */
		private volatile boolean mFinished = false;
		private volatile int mDownloadSize = 0;

		public FileDownloadThread(URL url, File file, int startPosition,
				int endPosition) {
			 
			this.mUrl = url;
			this.mFile = file;
			this.mStartPosition = startPosition;
			this.mCurPosition = startPosition;
			this.mEndPosition = endPosition;
		}

		@Override
		public void run() {
			BufferedInputStream bis = null;
			RandomAccessFile fos = null;
			byte[] buf = new byte[BUFFER_SIZE];
			URLConnection con = null;
			try {
				con = mUrl.openConnection();
				con.setAllowUserInteraction(true);
				con.setReadTimeout(60 * 1000);
				// HTTP byte ranges are inclusive at both ends, matching how run computes each
				// block.
				con.setRequestProperty("Range", "bytes=" + mStartPosition + "-"
						+ mEndPosition);
				fos = new RandomAccessFile(mFile, "rw");
				// Seeking before reading puts the first received byte at this block's start.
				fos.seek(mStartPosition);
				bis = new BufferedInputStream(con.getInputStream());		
				while (mCurPosition < mEndPosition) {
					int len = bis.read(buf, 0, BUFFER_SIZE);
					if (len == -1) {
						break;
					}
					fos.write(buf, 0, len);
					mCurPosition += len;
					
					// Example: block 0–249 read in one 250-byte chunk leaves mCurPosition at 250,
					// so 250 − (250 − 249) + 1 = 250 bytes are counted.
					if (mCurPosition > mEndPosition) {
						// only count bytes up to the inclusive end of this block
						mDownloadSize += len - (mCurPosition - mEndPosition) + 1;
					} else {
					 	mDownloadSize += len;
					}
				}
				// Also set when an IOException ends the part, so the poll loop ends.
				mFinished = true;
				// The streams are closed only on this normal path; the catch below leaves them
				// open.
				bis.close();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
				mFinished = true;
				return;
			} 
		}

		public boolean isFinished() {
			return mFinished;
		}

		public int getDownloadSize() {
			return mDownloadSize;
		}
	}
}
