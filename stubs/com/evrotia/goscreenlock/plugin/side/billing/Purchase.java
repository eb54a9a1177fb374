/*
 * Stand-in for Google Play in-app billing (the IabHelper sample classes): it answers unpaid.
 * Setup succeeds, nothing is owned and a purchase flow ends in a failure result. Only a test may
 * mark an item owned, through IabHelper.setOwnedForTest.
 */
package com.evrotia.goscreenlock.plugin.side.billing;

public class Purchase {
	private final String mSku;

	Purchase(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}

	public String toString() {
		return "Purchase: " + mSku;
	}
}
