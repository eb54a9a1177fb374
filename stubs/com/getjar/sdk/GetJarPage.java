/*
 * Stand-in for the GetJar SDK: it answers unpaid. Sign-in gives a user, licensing says not
 * licensed, recommended prices are the base prices, and the offer page closes with no purchase
 * (a CloseResponse to the rewards receiver). Only a test may send a PurchaseSucceededResponse.
 */
package com.getjar.sdk;

import android.os.Bundle;

import com.getjar.sdk.response.CloseResponse;

public class GetJarPage {
	private final GetJarContext mContext;
	private Product mProduct;

	public GetJarPage(GetJarContext context) {
		mContext = context;
	}

	public void setProduct(Product product) {
		mProduct = product;
	}

	/** The page closes at once with no purchase. */
	public void showPage() {
		final Bundle result = new Bundle();
		result.putSerializable("close", new CloseResponse());
		mContext.mHandler.post(new Runnable() {
			public void run() {
				if (mContext.mReceiver != null) {
					mContext.mReceiver.send(0, result);
				}
			}
		});
	}
}
