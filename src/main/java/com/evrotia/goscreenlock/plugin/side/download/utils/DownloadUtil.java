/*
 * Static helpers for the download module. They find a download's real file name by sending a GET
 * request that follows redirects, and build an HttpClient with a proxy and timeouts. They also
 * turn URLs into CRC32 values and format sizes, percentages, file suffixes and the current time.
 * getFileNameByUrl gets its client from createDefaultClient and learns the final URL from a
 * DownloadRedirectHandler. The shared Random and CRC32 instances are static state, and use of the
 * CRC32 is serialized with a lock.
 */
package com.evrotia.goscreenlock.plugin.side.download.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evrotia.goscreenlock.plugin.side.download.impl.DownloadRedirectHandler;
import com.evrotia.goscreenlock.plugin.side.download.impl.NetException;

import java.math.BigDecimal;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.zip.CRC32;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * 下载工具类
 */
public class DownloadUtil {

	private static final String M = "M";
	/**
	 * Upper bound (exclusive) for the random part that createRandom adds to the clock.
	 */
	private static final int RANDOM_REMAINDER = 100000;
	private static final Random sRANDOM = new Random();//用来产生随机数
	/**
	 * A single instance shared by all callers, so it is only used inside a synchronized block.
	 */
	private static final CRC32 sCRC32 = new CRC32();//crc算法，用来计算每次下载链接相关的taskid

	/**
	 * 根据url获取资源文件的真实文件名
	 * 
	 * @param context
	 * @param url
	 * @return 文件名
	 * @throws Throwable
	 */
	public static String getFileNameByUrl(Context context, String url) throws Throwable {
		// 判断参数
		if (context == null || TextUtils.isEmpty(url)) {
			throw new IllegalArgumentException();
		}
		// 判断网络
		if (!DownloadNetUtil.isNetWorkCanUse(context)) {
			throw new NetException("Network Unavailable");
		}
		URI uri = null;
		try {
			uri = new URI(url);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			throw e;
		}
		// When the URL has no explicit port, getPort() gives -1, and HttpHost then uses the
		// scheme's default port.
		HttpHost httpHost = new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme());
		HttpGet httpGet = new HttpGet(uri);

		// 获取默认客户端
		HttpClient httpClient = DownloadUtil.createDefaultClient(context);
		// Installed before execute so that the handler records each redirect and the last target
		// can be read afterwards.
		DownloadRedirectHandler handler = new DownloadRedirectHandler();
		((DefaultHttpClient) httpClient).setRedirectHandler(handler);
		HttpResponse httpResponse = httpClient.execute(httpHost, httpGet);
		int errorCode = httpResponse.getStatusLine().getStatusCode();
		// Shut down as soon as the status is read: the body is never read, and the connection is
		// released before the status check can throw.
		httpClient.getConnectionManager().shutdown();
		// 网络请求错误
		if (errorCode != HttpStatus.SC_OK && errorCode != HttpStatus.SC_PARTIAL_CONTENT) {
			throw new NetException("NetError, errorCode = " + errorCode);
		}

		// The name comes from the final redirect target, or from the request URL when no redirect
		// was recorded.
		String fileName = handler.getLastRedirectUrl();
		if (TextUtils.isEmpty(fileName)) {
			fileName = url;
		}
		fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
		if (fileName != null && fileName.lastIndexOf("?") > 0) {
			fileName = fileName.substring(0, fileName.lastIndexOf("?"));
		}
		if (fileName != null && fileName.length() > 128) {
			fileName.lastIndexOf("0");
		}
		fileName = URLDecoder.decode(fileName, "utf-8");
		return fileName;
	}

	public static HttpClient createDefaultClient(Context context) {
		HttpClient client = new DefaultHttpClient();
		int netWorkType = DownloadNetUtil.getNetWorkType(context);

		// Only when DownloadNetUtil reports network type 2 is the proxy it supplies set as the
		// default route.
		if (2 == netWorkType) {
			// 设置连接的APN节点
			HttpHost proxy = DownloadNetUtil.getProxy(context);
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY , proxy);
		}
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				DownloadConstant.DEFAULT_SO_TIMEOUT_VALUE);
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
				DownloadConstant.DEFAULT_CONNECTION_TIMEOUT);
		return client;
	}

	public static long createRandom() {
		// The result is the current epoch milliseconds plus a value from 0 to 99999.
		return sRANDOM.nextInt(RANDOM_REMAINDER) + System.currentTimeMillis();
	}

	/**
	 * 
	 * 1. 总大小为-1，返回-1 2. 总大小为0，返回0 3. 其余情况返回百分比的整数值
	 * 
	 * @param downloaded
	 * @param total
	 * @return
	 */
	public static int countPercent(long downloaded, long total) {
		// The multiply is done in long before the divide, and the result truncates, so 512 of 2048
		// gives 51200/2048 = 25.
		return (total == 0) ? 0 : (total == -1) ? -1 : (int) ((100 * downloaded) / total);
	}

	/**
	 * 把整型数字转为M为单位的文本
	 * 
	 * @param sourceSize
	 * @return String 如int num=4080218,则返回3.89M
	 */
	public static String covertByteToM(int sourceSize) {
		// Formats with the default locale, so the decimal separator can differ by device. For
		// 1572864 this gives "1.50M".
		String source = String.format("%.2f", sourceSize / 1024F / 1024F);
		return source + M;
	}

	/**
	 * 输出一个url用CRC32算法得到的值，在本任务里统一用这个值可以做到唯一性
	 * 
	 * @param url
	 * @return
	 */
	public static long strToLongByCRC(String url) {

		// Null or empty URLs map to 0. Any other URL gives an unsigned 32-bit value from 0 to
		// 4294967295, computed from the platform-default byte encoding.
		if (TextUtils.isEmpty(url)) {
			return 0;
		}
		long value;
		// reset, update and getValue must not interleave with another thread's calls on the same
		// instance.
		synchronized (sCRC32) {
			sCRC32.reset();
			sCRC32.update(url.getBytes());
			value = sCRC32.getValue();
		}
		return value;
	}

	/**
	 * 
	 * 由传入的字节长度决定输出的是M或K的string
	 * 
	 * */
	public static String bytes2kb(double filesize) {
		String fileSize;
		BigDecimal filesizeM = new BigDecimal(filesize);
		BigDecimal filesizeK = new BigDecimal(1048576);
		// Rounds up to one decimal; exactly 1048576 gives 1.0, which is not > 1, so it prints
		// "1024.0K".
		float returnValue = filesizeM.divide(filesizeK, 1, BigDecimal.ROUND_UP).floatValue();
		if (returnValue > 1) {
			fileSize = returnValue + M;
		}
		else {
			filesizeK = new BigDecimal(1024);
			returnValue = filesizeM.divide(filesizeK, 1, BigDecimal.ROUND_UP).floatValue();
			// For 524288 bytes the M value is 0.5, which is not above 1, so this gives "512.0K".
			// 2097152 bytes gives "2.0M".
			fileSize = returnValue + "K";
		}
		return fileSize;
	}

	public static String getFileSuffix(String filename) {

		String suffix = "";

		if (filename == null) {
			return suffix;
		}

		// The suffix includes the dot and starts at the last one, so "a.tar.gz" gives ".gz". A
		// name with no dot gives "".
		int pos = filename.lastIndexOf(".");
		if (pos == -1) {
			return suffix;
		}

		suffix = filename.substring(pos);
		return suffix;

	}

	public static String getFileNameWithoutSuffix(String filename) {

		String name = "";

		if (filename == null) {
			return name;
		}

		// Cuts at the last dot, so "a.tar.gz" gives "a.tar". A name with no dot gives "", not the
		// name itself.
		int pos = filename.lastIndexOf(".");
		if (pos == -1) {
			return name;
		}

		name = filename.substring(0, pos);
		return name;

	}

	public static String getCurrentTimeStr() {
		// Minute precision, local time zone and default locale.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		Calendar today = Calendar.getInstance();
		Date date = today.getTime();
		return format.format(date);
	}

	private static boolean isFileExsitInTask(List<String> fileNameList, String filName) {
		boolean isExsit = false;
		for (String fileName : fileNameList) {
			if (fileName.equals(filName)) {
				isExsit = true;
				break;
			}
		}
		return isExsit;
	}

}
