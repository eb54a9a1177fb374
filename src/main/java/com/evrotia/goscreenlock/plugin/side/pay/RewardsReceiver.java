/*
 * Receives purchase results as a ResultReceiver and builds pay-flow statistics records. Result
 * bundles are scanned for a purchase-succeeded response, which is forwarded to the listener given
 * at construction. The statistics chain runs sendDataToServer, createData,
 * getStatisticsAppsInfoData and then sendData: it builds a '||'-separated record, encrypts it with
 * CryptTool and POSTs it as the body to URL, with the Android id and an optional Google account in
 * the query. sendDataToServer stores the click type in mClickType, and sendData later reads it to
 * choose its timeout.
 */
package com.evrotia.goscreenlock.plugin.side.pay;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

import com.getjar.sdk.response.BlacklistedResponse;
import com.getjar.sdk.response.CloseResponse;
import com.getjar.sdk.response.PurchaseSucceededResponse;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 支付结果接收及统计上报
 */
public class RewardsReceiver extends ResultReceiver {

	public static final String GET_JAR_RESPONSE = "com.evrotia.goscreenlock.action.getJarResponse";
	
	/**
	 * 半价
	 */
	public static final int HALFPRICE = 0;
	
	/**
	 * 付费
	 */
	public static final int PAID = 1;
	
	/**
	 * 购买状态数据统计点击Case（GetJar）
	 */
	public static final int STATISTICS_CLICK_TYPE_FOR_GETJAR = 1;
	
	/**
	 * 购买状态数据统计点击Case
	 */
	public static final int STATISTICS_CLICK_TYPE_FOR_APPBILLING = 2;
	
	/**
	 * 购买状态（TAPJOY）
	 */
	private static final int STATISTICS_CLICK_TYPE_FOR_TAPJOY = 3;
	
	/**
	 * 购买状态（SPONSORPAY）
	 */
	private static final int STATISTICS_CLICK_TYPE_FOR_SPONSORPAY = 4;
	
	/**
	 * 点击支付方式弹出Dialog
	 */
	private static final int STATISTICS_CLICK_TYPE_FOR_DIALOG = 0;
	
	/**
	 * GoCoin统计点击
	 */
	private static final int STATISTICS_CLICK_TYPE_GOCOIN = 8;
	
	/**
	 * 未购买状态
	 */
	public static final int STATISTICS_STATUS_FOR_NOT_PURCHASED = 0;
	
	/**
	 *  购买成功的状态
	 */
	public static final int STATISTICS_STATUS_FOR_PURCHASE_SUCCESSED = 1;
	
	/**
	 * Source of the country and package name that createData writes into each record.
	 */
	private Activity mContext = null;
	
	private SharedPreferences mSharedPrefs = null;
	// 发服务器统计用
	public String mImei = null;
	
	/**
	 * 折扣值
	 */
	public int mSlide = 1;
	
	/**
	 * 从服务器获取的价格
	 */
	public int mPriceFromServer = 0;
	
	/**
	 * 购买价格
	 */
	public int mRelaprice = 0;
	
	/**
	 * 原价
	 */
	public int mPricetouse = 0;
	
	/**
	 * 最终价格
	 */
	public int mFinalPrice = -1;
	
	/**
	 * 保存AndroidId
	 */
	private String mAndroidId = null;
	
	/**
	 * 保存GoogleAccount
	 */
	private String mGoogleAccount = null;
	
	/**
	 * paytype
	 */
	public String mPayTypes = "4#1";
	
	/**
	 * 点击的类型
	 */
	private int mClickType = -1;
	
	/**
	 * 用于统计数据请求服务器Handler
	 */
	private Handler mHandler = null;
	
	/**
	 * 支付回调监听
	 */
	private IGetjarReceiverLsner mLsner = null;
	
	/**
	 * 支付结果回调接口
	 */
	interface IGetjarReceiverLsner {
		/**
		 * 支付成功回调
		 */
		void onSuccess();
	}
	
	/**
	 *  统计数据上报地址
	 */
	private static final String URL = "http://stats.example/gostore/webcontent/function/GetjarPrice.jsp?aid=";
	
	private static final String URL1 = "http://203.0.113.64:8081/gostore/webcontent/function/GetjarPrice.jsp?aid=";

	private static final String URL2 = "http://192.168.215.121:8080/gostore/webcontent/function/GetjarPrice.jsp?aid=";
	
	/**
	 * 加密key
	 */
	private static final String STATISTICS_DATA_ENCRYPT_KEY = "ENCRYPT_KEY_PLACEHOLDER";
	
	
	/**
	 * 编码
	 */
	private static final String STATISTICS_DATA_CODE = "UTF-8";
	
	
	public RewardsReceiver(Activity context, IGetjarReceiverLsner listener) {
		// Results are delivered through a Handler created here, so onReceiveResult runs on the
		// constructing thread, which must have a Looper.
		super(new Handler());
		mContext = context;
		mLsner = listener;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		// Every bundle value is checked on its own, so two PurchaseSucceededResponse values call
		// onSuccess twice. resultCode is not read, and other response types change nothing.
		for (String key : resultData.keySet()) {
			Object singleResult = resultData.get(key);

			if (singleResult instanceof PurchaseSucceededResponse) {
				mLsner.onSuccess();
			} else if (singleResult instanceof BlacklistedResponse) {
			} else if (singleResult instanceof CloseResponse) {
			} else {
			}
		}
	}
	
	/**
	 * 点击dialog
	 * @param imei
	 * @param priceReal
	 */
	public void uploadClickDialog(String imei, int priceReal) {
		// mImei is set only here. A record built before this call starts with the text null,
		// because StringBuffer appends a null String that way.
		mImei = imei;
		uploadStatisticsData(STATISTICS_CLICK_TYPE_FOR_DIALOG, STATISTICS_STATUS_FOR_NOT_PURCHASED, priceReal);
	}
	
	
	private void uploadStatisticsData(int clickType, int paidSucessed, int priceReal) {
		// 上报线程不执行任何操作
		new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}).start();
	}
	
	/**
	 * 发送统计采集信息数据
	 *
	 * @param clickType
	 * @param paidSucessed
	 * @param priceReal
	 */
	public void sendDataToServer(int clickType, int paidSucessed, int priceReal) {
	
		// This must be set before sendData runs, since sendData reads it to pick the timeout. The
		// whole chain runs on the calling thread and blocks on the POST.
		mClickType = clickType;
		// Only dialog clicks (type 0) notify mHandler, and only when a handler is set. The empty
		// message with what 0 is sent before the record is built.
		if (clickType == 0 && mHandler != null) {
			mHandler.sendEmptyMessage(0);
		}

		/**
		 * 构造统计数据
		 */
		String data = createData(clickType, paidSucessed, priceReal);
		/**
		 * 加密传输数据
		 */
		String statisticsData = getStatisticsAppsInfoData(data);
		/**
		 * 发送到服务器
		 */
		sendData(statisticsData);
	
	}
	
	/**
	 * Builds a 12-field record joined by '||': IMEI, country, package name, click type, status,
	 * six fixed -1 fields, then price. Example: IMEI 123, country US, package p, click 2, status 1
	 * and price 99 give 123||US||p||2||1||-1||-1||-1||-1||-1||-1||99.
	 */
	private String createData(int clickType, int paidSucessed, int priceReal) {
		/**
		 * 数据实体
		 */
		StringBuffer stringBuffer = new StringBuffer();
		/**
		 * 当前语言
		 */
		String siteLanguage = GetJarUtils.getLanguage(mContext);
		stringBuffer.append(mImei).append("||").append(GetJarUtils.getCountry(mContext)).append("||")
		.append(mContext.getPackageName()).append("||").append(clickType).append("||").append(paidSucessed)
		.append("||").append(-1).append("||").append(-1).append("||").append(-1).append("||").append(-1)
		.append("||").append(-1).append("||").append(-1).append("||").append(priceReal);
		
		return stringBuffer.toString();
	}
	
	/**
	 * 将用户使用信息进行加密
	 *
	 * @param data 请求数据
	 */
	private String getStatisticsAppsInfoData(String data) {
		/**
		 * 对转化字符创进行编码
		 */
		byte[] data_base64 = null;

		// The ciphertext is encoded to UTF-8 bytes and decoded with the same charset, so the
		// result is the text CryptTool.encrypt returned.
		if (data != null) {
			/**
			 * 加密
			 */
			String enctyptData = CryptTool.encrypt(data, STATISTICS_DATA_ENCRYPT_KEY);
			// Every Java platform must support UTF-8, so these UnsupportedEncodingException
			// handlers are not expected to run.
			try {
				/**
				 * 对转化字符创进行编码
				 */
				data_base64 = enctyptData.getBytes(STATISTICS_DATA_CODE);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		String result = null;
		try {
			result = new String(data_base64, STATISTICS_DATA_CODE);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	@SuppressWarnings("deprecation")
	private void sendData(String data) {
		
		try {
			/**
			 * 访问服务器地址
			 */
			StringBuilder serverBuilder = new StringBuilder(URL);
			/**
			 * 保存AndroidId与GoogleAccount
			 */
			serverBuilder.append(mAndroidId);
			if (mGoogleAccount != null && !mGoogleAccount.equals("")) {
				serverBuilder.append("&gaccount=").append(mGoogleAccount);
			}
			Log.i("TEST", serverBuilder.toString());
			long startTime = System.currentTimeMillis();
			
			// The encrypted record goes in the POST body as UTF-8 text, while only the ids travel
			// in the query string.
			StringEntity se = new StringEntity(data, STATISTICS_DATA_CODE);
			HttpPost mHttpPost = new HttpPost(serverBuilder.toString());
			/**
			 * 数据储存在实体中
			 */
			mHttpPost.setEntity(se);
			/**
			 * 访问超时和请求超时时间
			 */
			int timeout = 8000;
			// Dialog clicks (type 0) get 3000 ms. Every other type keeps 8000 ms, including -1
			// before any sendDataToServer call.
			if (mClickType == STATISTICS_CLICK_TYPE_FOR_DIALOG) {
				timeout = 3000;
			} 
			// One value serves as both the connect timeout and the socket read timeout, in
			// milliseconds.
			mHttpPost.getParams().setParameter("http.connection.timeout", timeout);
			mHttpPost.getParams().setParameter("http.socket.timeout", timeout);
			
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(mHttpPost);
			
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode == 200) { //请求服务器成功
				long endTime = System.currentTimeMillis();
			
				long costTime = endTime - startTime;
				
			}
		} catch (Exception e) {
			// Any thrown failure, such as a timeout or connection error, resets mPriceFromServer
			// to 0. A non-200 status does not.
			mPriceFromServer = 0;
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * 点击赞助支付
	 */
	public void uploadClickSpon(int priceToUse) {
		// Click types are dialog 0, in-app billing 2, Tapjoy 3, sponsor pay 4 and GoCoin 8. Status
		// is 0 for a click and 1 for a completed purchase.
		uploadStatisticsData(STATISTICS_CLICK_TYPE_FOR_SPONSORPAY, STATISTICS_STATUS_FOR_NOT_PURCHASED, priceToUse);
	}
	
	/**
	 * 点击Tapjoy支付
	 */
	public void uploadClickTapjoy(int priceToUse) {
		uploadStatisticsData(STATISTICS_CLICK_TYPE_FOR_TAPJOY, STATISTICS_STATUS_FOR_NOT_PURCHASED, priceToUse);
	}
	
	/**
	 * 点击AIB支付
	 */
	public void uploadClickAIB(int priceToUse) {
		uploadStatisticsData(STATISTICS_CLICK_TYPE_FOR_APPBILLING, STATISTICS_STATUS_FOR_NOT_PURCHASED, priceToUse);
	}
	
	/**
	 * AIB支付成功
	 */
	public void uploadSuccessAIB(int priceToUse) {
		// Shares click type 2 with uploadClickAIB; only status 1 separates a completed purchase
		// from a click.
		uploadStatisticsData(STATISTICS_CLICK_TYPE_FOR_APPBILLING, STATISTICS_STATUS_FOR_PURCHASE_SUCCESSED, priceToUse);
	}

	/**
	 * 点击GoCoin支付
	 * @param priceToUse
	 */
	public void uploadClickGoCoin(int priceToUse) {
		uploadStatisticsData(STATISTICS_CLICK_TYPE_GOCOIN, STATISTICS_STATUS_FOR_NOT_PURCHASED, priceToUse);
	}
	
	/**
	 * GoCoin支付成功
	 * @param priceToUse
	 */
	public void uploadSuccessGoCoin(int priceToUse) {
		uploadStatisticsData(STATISTICS_CLICK_TYPE_GOCOIN, STATISTICS_STATUS_FOR_PURCHASE_SUCCESSED, priceToUse);
	}
}
