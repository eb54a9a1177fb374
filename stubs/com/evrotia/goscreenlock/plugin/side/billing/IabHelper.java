/*
 * Stand-in for Google Play in-app billing (the IabHelper sample classes): it answers unpaid.
 * Setup succeeds, nothing is owned and a purchase flow ends in a failure result. Only a test may
 * mark an item owned, through IabHelper.setOwnedForTest.
 */
package com.evrotia.goscreenlock.plugin.side.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	private static final Set<String> sOwned = new HashSet<String>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public IabHelper(Context context, String base64PublicKey) {
	}

	/** For tests only: marks the item as owned by the user, or not. */
	public static void setOwnedForTest(String sku, boolean owned) {
		if (owned) {
			sOwned.add(sku);
		} else {
			sOwned.remove(sku);
		}
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		final Inventory inventory = new Inventory();
		for (String sku : sOwned) {
			inventory.addPurchase(new Purchase(sku));
		}
		mHandler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
			}
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED,
						"No billing service here."), null);
			}
		});
	}

	/** No purchase flow of this stand-in ends in an activity result. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
