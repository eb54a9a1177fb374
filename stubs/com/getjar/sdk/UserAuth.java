/*
 * Stand-in for the GetJar SDK: it answers unpaid. Sign-in gives a user, licensing says not
 * licensed, recommended prices are the base prices, and the offer page closes with no purchase
 * (a CloseResponse to the rewards receiver). Only a test may send a PurchaseSucceededResponse.
 */
package com.getjar.sdk;

import com.getjar.sdk.listener.EnsureUserAuthListener;

public class UserAuth {
	private final GetJarContext mContext;

	public UserAuth(GetJarContext context) {
		mContext = context;
	}

	public void ensureUserAsync(String title, final EnsureUserAuthListener listener) {
		mContext.mHandler.post(new Runnable() {
			public void run() {
				listener.userAuthCompleted(new User());
			}
		});
	}
}
