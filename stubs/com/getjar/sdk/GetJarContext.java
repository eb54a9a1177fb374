/*
 * Stand-in for the GetJar SDK: it answers unpaid. Sign-in gives a user, licensing says not
 * licensed, recommended prices are the base prices, and the offer page closes with no purchase
 * (a CloseResponse to the rewards receiver). Only a test may send a PurchaseSucceededResponse.
 */
package com.getjar.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

public class GetJarContext {
	final Context mContext;
	final ResultReceiver mReceiver;
	final Handler mHandler = new Handler(Looper.getMainLooper());

	GetJarContext(Context context, ResultReceiver receiver) {
		mContext = context;
		mReceiver = receiver;
	}
}
