/*
 * Stand-in for Google Play in-app billing (the IabHelper sample classes): it answers unpaid.
 * Setup succeeds, nothing is owned and a purchase flow ends in a failure result. Only a test may
 * mark an item owned, through IabHelper.setOwnedForTest.
 */
package com.evrotia.goscreenlock.plugin.side.billing;

public class IabResult {
	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String toString() {
		return "IabResult: " + mMessage + " (response: " + mResponse + ")";
	}
}
