/*
 * Stand-in for Google Play in-app billing (the IabHelper sample classes): it answers unpaid.
 * Setup succeeds, nothing is owned and a purchase flow ends in a failure result. Only a test may
 * mark an item owned, through IabHelper.setOwnedForTest.
 */
package com.evrotia.goscreenlock.plugin.side.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	private final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

	void addPurchase(Purchase purchase) {
		mPurchases.put(purchase.getSku(), purchase);
	}

	public boolean hasPurchase(String sku) {
		return mPurchases.containsKey(sku);
	}
}
