/*
 * Unlocks a paid feature through one of two flows and, on success, stores an encrypted paid flag
 * and finishes the host activity with result code 40. goToGetjar enables the GetJar SDK components
 * and creates a GetJar context. It then picks a price, signs the user in, checks for an existing
 * license and otherwise shows the reward page, fetching recommended prices first when the GETJAR
 * price type is chosen. goToAppInBilling sets up the billing helper, queries inventory for a SKU
 * derived from the package name, and starts a purchase when that SKU is not owned. The GetJar
 * steps share one progress dialog and a cancelled flag that cancelling the dialog sets.
 */
package com.evrotia.goscreenlock.plugin.side.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.getjar.sdk.GetJarContext;
import com.getjar.sdk.GetJarManager;
import com.getjar.sdk.GetJarPage;
import com.getjar.sdk.LicensableProduct;
import com.getjar.sdk.License;
import com.getjar.sdk.Licensing;
import com.getjar.sdk.Localization;
import com.getjar.sdk.Pricing;
import com.getjar.sdk.Product;
import com.getjar.sdk.RecommendedPrices;
import com.getjar.sdk.User;
import com.getjar.sdk.UserAuth;
import com.getjar.sdk.listener.EnsureUserAuthListener;
import com.getjar.sdk.listener.IsUnmanagedProductLicensedListener;
import com.getjar.sdk.listener.RecommendedPricesListener;
import com.getjar.sdk.utilities.StringUtility;
import com.evrotia.goscreenlock.plugin.side.R;
import com.evrotia.goscreenlock.plugin.side.billing.IabHelper;
import com.evrotia.goscreenlock.plugin.side.billing.IabResult;
import com.evrotia.goscreenlock.plugin.side.billing.Inventory;
import com.evrotia.goscreenlock.plugin.side.billing.Purchase;
import com.evrotia.goscreenlock.plugin.side.util.SliderSettings;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Receives onSuccess from the RewardsReceiver created in goToGetjar, and treats it exactly like a
 * completed purchase.
 */
public class PaymentManager implements RewardsReceiver.IGetjarReceiverLsner {

	// billng
	IabHelper mHelper;
	private static final String TAG = "TEST";

	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10001;

	// SKU for our subscription (premium upgrade)
	static final String SKU_PREMIUM = "android.test.purchased";

	private static final String IAB_TOKEN = "YOUR_IAB_PUBLIC_KEY";

	private static final String ENCRYPTION_KEY = "YOUR_GETJAR_ENCRYPTION_KEY";
	private static final String APP_TOKEN = "YOUR_GETJAR_APP_TOKEN";

	public static final String STATISTICS_DATA_ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";

	private ProgressDialog mPprogressDialog;

	private Activity mContext = null;
	private GetJarContext mGjContext = null;
	private GetJarPage mRewardPage = null;

	private UserAuth mUserAuth = null;

	private RewardsReceiver mRewardsReceiver = null;

	/**
	 * Holds GETJAR or SERVER and decides in launchRewardsPage whether recommended prices are
	 * fetched before the page is shown.
	 */
	private int mType = GETJAR; // 0 getjar 1 server

	private static final int GETJAR = 0;
	private static final int SERVER = 1;

	/**
	 * Stays -1 until goToGetJarPage picks a price. It is later read by the license callback and
	 * may be replaced by the recommended-price callback.
	 */
	private int mFinalPrice = -1;

	/**
	 * Static, so every instance shares it, and each getUpgradeProduct call overwrites it.
	 */
	private static LicensableProduct sUPGRADEPRODUCT = null;

	/**
	 * Only appended to in goToGetJarPage, so each run on the same instance adds another Pricing,
	 * and the whole list is sent to getRecommendedPricesAsync.
	 */
	protected ArrayList<Pricing> mPrices = new ArrayList<Pricing>();

	protected Pricing mUPGRADEPRICING = null;

	protected RecommendedPrices mRecommendedPrices = null;

	/**
	 * Lazily filled caches of country-to-price maps, reloaded whenever they are null or empty.
	 */
	private HashMap<String, Integer> mPriceMap = null;
	private HashMap<String, Integer> mDeadPriceMap = null;
	private HashMap<String, ThemeInfo> mThemeInfos = null;

	private static Localization sLOCALIZATION = null;

	/**
	 * Timestamps taken around each asynchronous SDK call. mOperationCancelled is set when the
	 * progress dialog is cancelled and checked before each later step.
	 */
	private long mStartTime = 0l;
	private long mEndTime = 0l;
	private boolean mOperationCancelled = false;

	public PaymentManager(Activity context) {
		mContext = context;
	}

	/**
	 * Order matters here: the SDK components are enabled and the receiver exists before
	 * createContext, and the reward page is built from the new context before any step that shows
	 * it.
	 */
	public void goToGetjar() {
		defaultGetJarComponents();
		mRewardsReceiver = new RewardsReceiver(mContext, this);
		try {
			mGjContext = GetJarManager.createContext(APP_TOKEN,
					ENCRYPTION_KEY, mContext, mRewardsReceiver);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mRewardPage = new GetJarPage(mGjContext);
		// Clears a cancel left over from an earlier run; setOperationCancelled also hides any
		// visible dialog.
		setOperationCancelled(false);
		goToGetJarPage();
	}

	/**
	 * Chooses price and type, then starts sign-in. With no theme info, a country found in the
	 * fixed-price map gives type SERVER at that price. Otherwise the country price is used with
	 * type GETJAR, for example 45 raised to 60.
	 */
	private void goToGetJarPage() {
		if (!isOperationCancelled()) {
			showProgressDialog("Signing in");
			String pkgName = mContext.getPackageName();
			if (mThemeInfos != null && mThemeInfos.get(pkgName) != null) {
				ThemeInfo info = mThemeInfos.get(pkgName);
				mType = info.mPricetouse;
				// A mPricetouse of 0 takes mRelaprice and then follows the GETJAR path; any other
				// value takes mPprice and skips recommended prices.
				if (mType == 0) {
					mFinalPrice = info.mRelaprice;
				} else {
					mFinalPrice = info.mPprice;
				}
			} else {
				String country = GetJarUtils.getCountry(mContext
						.getApplicationContext());
				
				if(null == mDeadPriceMap || mDeadPriceMap.size() == 0 ){
					mDeadPriceMap = GetJarUtils.getDeadPriceByCountry(mContext);
				}
				
				// Falls back to the country price both when no fixed-price map loaded and when the
				// map lacks this country.
				if (null == mDeadPriceMap || null == mDeadPriceMap.get(country)) {
					int price = getThemePrice(mContext.getApplicationContext());
					price = getLowestPrice(price);
					mFinalPrice = price;
					mType = 0;
				}else {
					mFinalPrice = mDeadPriceMap.get(country);
					mType = 1;
				}
			}
			// This base Pricing is the key later used to look up the recommended price.
			mUPGRADEPRICING = new Pricing(mFinalPrice);
			mPrices.add(mUPGRADEPRICING);
			mStartTime = System.currentTimeMillis();
			// Sign-in continues in mAuthListener, which moves on to the license check.
			ensureUserAuth("Pick an account to use with theme", mAuthListener);
		}
	}

	/**
	 * Returns both SDK components to their manifest default state; disableGetJarComponents turns
	 * them off again when the flow ends.
	 */
	private void defaultGetJarComponents() {
		PackageManager pm = mContext.getPackageManager();
		String[] componentNames = {
				"com.getjar.sdk.data.metadata.PackageMonitor",
				"com.getjar.sdk.rewards.GetJarService" };
		for (String name : componentNames) {
			ComponentName componentName = new ComponentName(
					mContext.getPackageName(), name);
			pm.setComponentEnabledSetting(componentName,
					PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
					PackageManager.DONT_KILL_APP);
		}
	}

	/**
	 * Looks up the country, then the "others" entry, and keeps 200 when neither exists or no map
	 * could be loaded.
	 */
	private int getThemePrice(Context context) {
		String simCountry = GetJarUtils.getCountry(context);
		int price = 200;
		if (null == mPriceMap || mPriceMap.size() == 0) {
			mPriceMap = GetJarUtils.getPriceByCountry(mContext);
		}
		if (mPriceMap != null) {
			Integer priceInteger = mPriceMap.get(simCountry);
			if (priceInteger == null) {
				priceInteger = mPriceMap.get("others");
			}
			if (priceInteger != null) {
				price = priceInteger.intValue();
			}
		}
		return price;
	}

	private void sendBroadcastResponse() {
		// Set the broadcast response code, and notify the requesting app to
		// re-check the unlock status
		disableGetJarComponents(mContext.getApplicationContext());
		// Components are disabled before finishing, so they are off once the caller re-checks.
		mContext.setResult(40);
		mContext.finish();
	}

	private void disableGetJarComponents(Context appContext) {
		PackageManager pm = appContext.getPackageManager();
		String[] componentNames = {
				"com.getjar.sdk.data.metadata.PackageMonitor",
				"com.getjar.sdk.rewards.GetJarService" };
		for (String name : componentNames) {
			ComponentName componentName = new ComponentName(
					mContext.getPackageName(), name);
			pm.setComponentEnabledSetting(componentName,
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
					PackageManager.DONT_KILL_APP);
		}
	}

	/**
	 * Stores "flag:androidId" encrypted, tying the paid flag to this device; for a paid user with
	 * ID abc the plaintext is "true:abc". A null ID is concatenated as "null".
	 */
	private void updateKey(boolean isPaid) {
		String encrypted = CryptTool.encrypt(isPaid + ":" + getAndroidId(mContext),
				"placeholder_key0");
		SliderSettings.getInstence(mContext).setIsPaidUser(encrypted);
	}

	/**
	 * Returns null when no context is given; otherwise returns the ANDROID_ID secure setting.
	 */
	private String getAndroidId(Context context) {
		String androidId = null;
		if (context != null) {
			androidId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return androidId;
	}

	@Override
	public void onSuccess() {
		updateKey(true);
		sendBroadcastResponse();
	}

	/**
	 * Only a non-null user proceeds to the license check, which is told to open the reward page
	 * when no license exists.
	 */
	EnsureUserAuthListener mAuthListener = new EnsureUserAuthListener() {

		public void userAuthCompleted(User user) {
			mEndTime = System.currentTimeMillis();
			if (user != null) {
				checkForLicenses(true);
			}
		}
	};

	private class IsUnmanagedProductLicensed implements
			IsUnmanagedProductLicensedListener {

		private boolean mLaunchRewardsPage;

		public IsUnmanagedProductLicensed(boolean launchRewardsPage) {
			this.mLaunchRewardsPage = launchRewardsPage;
		}

		/**
		 * A licensed product hides the dialog, records the paid flag and finishes. An unlicensed
		 * one opens the reward page at mFinalPrice with mType if requested; exceptions from that
		 * launch are caught and dropped.
		 */
		public void isUnmanagedProductLicensedEvent(String itemId,
				Boolean isLicensed) {
			mEndTime = System.currentTimeMillis();
			if (isLicensed) {
				hideProgressDialog();
				updateKey(true);
				sendBroadcastResponse();
			} else if (mLaunchRewardsPage) {
				try {
					launchRewardsPage(getUpgradeProduct(mFinalPrice), mType);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Restarts the timer because this is a new asynchronous request.
	 */
	private void checkForLicenses(boolean launchRewardsPage) {
		showProgressDialog("Looking for past purchases");
		mStartTime = System.currentTimeMillis();
		Licensing licensing = new Licensing(mGjContext);
		licensing.isUnmanagedProductLicensedAsync(getProductId(),
				new IsUnmanagedProductLicensed(launchRewardsPage));
	}

	/**
	 * The same fixed ID is used for both the license check and the product offered, so a reward
	 * for the product counts as a license here.
	 */
	private String getProductId() {
		return "go_notification";
	}

	/**
	 * Also copies the price into the receiver's mFinalPrice, so the receiver sees the price
	 * actually offered.
	 */
	protected LicensableProduct getUpgradeProduct(int price) {
		mRewardsReceiver.mFinalPrice = price;
		sUPGRADEPRODUCT = new LicensableProduct(getProductId(), mContext
				.getResources().getString(R.string.getjar_title), mContext
				.getResources().getString(R.string.getjar_content), price,
				R.drawable.icon, License.LicenseScope.USER);
		return sUPGRADEPRODUCT;
	}

	private class LaunchRewardsPageCallback implements RecommendedPricesListener {

		private final Product mProduct;

		LaunchRewardsPageCallback(Product product) {
			this.mProduct = product;
		}

		@Override
		public void recommendedPricesEvent(RecommendedPrices recommendedPrices) {
			if (!isOperationCancelled()) {
				try {
					mEndTime = System.currentTimeMillis();
					RecommendedPrices recommend = recommendedPrices;
					int price;
					if (recommend != null
							&& recommend.getRecommendedPrice(mUPGRADEPRICING) != null) {
						price = recommend.getRecommendedPrice(mUPGRADEPRICING);
					} else {
						price = mUPGRADEPRICING.getBasePrice();
					}
					mFinalPrice = getLowestPrice(price);
					Product product = getUpgradeProduct(mFinalPrice);
					mRewardPage.setProduct(product);
					mRewardPage.showPage();
					hideProgressDialog();
				} catch (Exception e) {

				}
			}
		}
	}

	/**
	 * A null product is rejected before the cancel check. GETJAR waits for recommended prices and
	 * shows the page in the callback, while SERVER shows the page at once at the fixed price.
	 */
	protected void launchRewardsPage(Product product, int type) throws Exception {
		if (null == product) {
			throw new IllegalArgumentException("product cannot be null");
		}

		if (!isOperationCancelled()) {
			if (type == GETJAR) {
				showProgressDialog("Checking the latest deals");
				mStartTime = System.currentTimeMillis();
				Localization localization = new Localization(mGjContext);
				localization.getRecommendedPricesAsync(mPrices,
						new LaunchRewardsPageCallback(product));
			} else {
				hideProgressDialog();
				mRewardPage.setProduct(product);
				mRewardPage.showPage();
			}
		}
	}

	/**
	 * Lazily builds one Localization and keeps it in a static shared by every instance.
	 */
	protected Localization getLocalization() throws InterruptedException {
		if (sLOCALIZATION == null) {
			sLOCALIZATION = new Localization(mGjContext);
		}
		return sLOCALIZATION;
	}

	/**
	 * Both arguments must be non-empty or non-null; a new UserAuth is created for each call.
	 */
	private void ensureUserAuth(final String theTitle,
			final EnsureUserAuthListener listener) {
		if (StringUtility.isNullOrEmpty(theTitle)) {
			throw new IllegalArgumentException("theTitle cannot be null");
		}

		if (null == listener) {
			throw new IllegalArgumentException("listener cannot be null");
		}
		mUserAuth = new UserAuth(mGjContext);
		mUserAuth.ensureUserAsync(theTitle, listener);
	}

	/**
	 * Floors any price at 60, so 45 becomes 60 and 200 stays 200.
	 */
	private int getLowestPrice(int price) {
		return price < 60 ? 60 : price;
	}

	/**
	 * Builds the dialog once and reuses it, changing only the message. The Cancel button and a
	 * back-press cancel both set the cancelled flag, while touches outside are ignored. The dialog
	 * is only shown when it is not already visible and the activity is not finishing.
	 */
	private void showProgressDialogInternal(final String message) {
		if (null == mPprogressDialog) {
			mPprogressDialog = new ProgressDialog(mContext);
			mPprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mPprogressDialog.setIndeterminate(true);
			mPprogressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE,
					"Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							setOperationCancelled(true);
						}
					});
			mPprogressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					setOperationCancelled(true);
				}
			});
			mPprogressDialog.setCanceledOnTouchOutside(false);
		}
		mPprogressDialog.setMessage(message);
		if (!mPprogressDialog.isShowing() && this != null
				&& !mContext.isFinishing()) {
			mPprogressDialog.show();
		}
	}

	private void showProgressDialog(final String message) {
		// Dialog calls must run on the main thread, so calls from SDK callback threads are posted
		// there.
		if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
			mContext.runOnUiThread(new Runnable() {
				public void run() {
					showProgressDialogInternal(message);
				}
			});
		} else {
			showProgressDialogInternal(message);
		}
	}

	/**
	 * Posts to the main thread like showProgressDialog and dismisses only a visible dialog on a
	 * live activity.
	 */
	private void hideProgressDialog() {
		if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
			mContext.runOnUiThread(new Runnable() {
				public void run() {
					if (null != mPprogressDialog && mPprogressDialog.isShowing()) {
						if (this != null && !mContext.isFinishing()) {
							mPprogressDialog.dismiss();
						}
					}
				}
			});
		} else {
			if (null != mPprogressDialog && mPprogressDialog.isShowing()) {
				if (this != null && !mContext.isFinishing()) {
					mPprogressDialog.dismiss();
				}
			}
		}
	}

	private boolean isOperationCancelled() {
		return mOperationCancelled;
	}

	/**
	 * Hides the dialog whether the flag is set or cleared.
	 */
	protected void setOperationCancelled(boolean cancelled) {
		this.mOperationCancelled = cancelled;
		hideProgressDialog();
	}

	//////////// billing////////////////
	
	private String mAibKey = null;
	/**
	 * The billing flow runs independently of GetJar. If setup fails, it shows a toast and stops;
	 * if setup succeeds, it queries inventory, which continues in QueryFinished.
	 */
	public void goToAppInBilling() {
		String base64EncodedPublicKey = IAB_TOKEN;
		mAibKey = getAibKey(mContext.getPackageName());

		Log.i(TAG, base64EncodedPublicKey);
		Log.i(TAG, mAibKey);

		Log.i(TAG, "Creating IAB helper.");
		mHelper = new IabHelper(mContext, base64EncodedPublicKey);

		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(true);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.i(TAG, "Starting setup.");
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.i(TAG, "Setup finished.");

				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					Log.i(TAG, "Problem setting up in-app billing: " + result);
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.cannot_connect_title), 500).show();
					return;
				}

				// IAB is fully set up. Now, let's get an inventory of stuff
				// we
				// own.
				Log.i(TAG, "Setup successful. Querying inventory.");
				try {
					mHelper.queryInventoryAsync(mGotInventoryListener);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	public boolean onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Log.i(TAG, "onActivityResult(" + requestCode + "," + resultCode + ","
				+ data);
		// Before goToAppInBilling has run there is no helper, so the caller is told to handle the
		// result itself.
		if (mHelper == null) {
			return true;
		}

		// Pass on the activity result to the helper for handling; true means
		// it was not handled here
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			return true;
		}
		return false;
	}

	/**
	 * Field initialisers run in declaration order, so both listener fields exist before any
	 * billing callback can run.
	 */
	private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new QueryFinished();

	private class QueryFinished implements
			IabHelper.QueryInventoryFinishedListener {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.i(TAG, "Query inventory finished.");

			// Is it a failure?
			if (result.isFailure()) {
				Log.i(TAG, "Failed to query inventory: " + result);
				return;
			}

			Log.i(TAG, "Query inventory was successful.");

			// Do we have the premium upgrade?
			boolean isPurchased = inventory.hasPurchase(mAibKey);
			Log.i(TAG, "User is " + (isPurchased ? "PREMIUM" : "NOT PREMIUM"));
			// Ownership is checked against the package-derived key rather than a fixed SKU. An
			// owned item unlocks immediately, and an unowned one starts the purchase flow.
			if (isPurchased) {
				purchaseSuccess();
			} else {
				// The purchase result comes back through onActivityResult with RC_REQUEST and is
				// passed to the helper, which calls mPurchaseFinishedListener.
				mHelper.launchPurchaseFlow(mContext, mAibKey, RC_REQUEST,
						mPurchaseFinishedListener);
			}
			Log.i(TAG, "Initial inventory query finished; enabling main UI.");
		}
	}

	// Callback for when a purchase is finished
	private class PurchaseFinished implements IabHelper.OnIabPurchaseFinishedListener {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.i(TAG, "Purchase finished: " + result + ", purchase: "
					+ purchase);

			if (result.isFailure()) {
				Log.i(TAG, "Error purchasing: " + result);
				// A failed purchase overwrites the stored flag with false for this device.
				updateKey(false);
				return;
			} else {
				Log.i(TAG, "Purchase successful.");
				// Purchases of any other SKU are ignored and leave the flag unchanged.
				if (purchase.getSku().equals(mAibKey)) {
					// bought the premium upgrade!
					Log.i(TAG, "Purchase is premium upgrade. Congratulating user.");
					Log.i(TAG, "Thank you for upgrading to premium!");
					purchaseSuccess();
				}
			}
		}
	}

	private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener  = new PurchaseFinished();

	private void purchaseSuccess() {
		updateKey(true);
		sendBroadcastResponse();
	}


	/**
	 * 将应用包名转为计费需要的key
	 * @param pkgName
	 * @return
	 */
	private String getAibKey(String pkgName) {
		// Replaces every dot with an underscore and lowercases the result, so "com.example.App"
		// becomes "com_example_app".
		return pkgName.replaceAll("\\.", "_").toLowerCase();
	}

	/**
	 * Per-package pricing data read by goToGetJarPage when mThemeInfos has an entry for this
	 * package; the selector and both prices are copied into mType and mFinalPrice.
	 */
	class ThemeInfo {
		/***
		 * gojar 相关数据 区分 getjar还是google
		 */
		public int mPricetouse;
		/***
		 * getjar价格
		 */
		public int mPprice;
		/***
		 * google价格
		 */
		public int mRelaprice;
		/***
		 * 包名
		 */
		public String mPkgName;
	}
}
