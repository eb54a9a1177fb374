/*
 * Stand-in for the GetJar SDK: it answers unpaid. Sign-in gives a user, licensing says not
 * licensed, recommended prices are the base prices, and the offer page closes with no purchase
 * (a CloseResponse to the rewards receiver). Only a test may send a PurchaseSucceededResponse.
 */
package com.getjar.sdk;

import com.getjar.sdk.listener.IsUnmanagedProductLicensedListener;

public class Licensing {
	private final GetJarContext mContext;

	public Licensing(GetJarContext context) {
		mContext = context;
	}

	/** Nothing is licensed. */
	public void isUnmanagedProductLicensedAsync(final String productId,
			final IsUnmanagedProductLicensedListener listener) {
		mContext.mHandler.post(new Runnable() {
			public void run() {
				listener.isUnmanagedProductLicensedEvent(productId, Boolean.FALSE);
			}
		});
	}
}
