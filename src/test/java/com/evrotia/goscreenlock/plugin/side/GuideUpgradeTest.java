/*
 * Robolectric tests of the guide screen, the two purchase paths of the upgrade screen, and the
 * notice sent by Util.sendNotification. Private fields and methods are reached by name through
 * TestSupport.field and invoke, so renaming them breaks these tests. Ownership of the billing item
 * is set with IabHelper.setOwnedForTest, and tearDown clears it so it does not carry into the next
 * test. Paid state is read back from SliderSettings.getIsPaidUser.
 */
package com.evrotia.goscreenlock.plugin.side;

import static com.evrotia.goscreenlock.plugin.side.TestSupport.context;
import static com.evrotia.goscreenlock.plugin.side.TestSupport.field;
import static com.evrotia.goscreenlock.plugin.side.TestSupport.idle;
import static com.evrotia.goscreenlock.plugin.side.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.evrotia.goscreenlock.plugin.side.activity.AdvertisingActivity;
import com.evrotia.goscreenlock.plugin.side.activity.SliderSettingActivity;
import com.evrotia.goscreenlock.plugin.side.activity.guide.GuideActivity;
import com.evrotia.goscreenlock.plugin.side.activity.guide.MyViewPager;
import com.evrotia.goscreenlock.plugin.side.billing.IabHelper;
import com.evrotia.goscreenlock.plugin.side.pay.PaymentManager;
import com.evrotia.goscreenlock.plugin.side.pay.RewardsReceiver;
import com.evrotia.goscreenlock.plugin.side.util.GoDownloadService;
import com.evrotia.goscreenlock.plugin.side.util.SliderSettings;
import com.evrotia.goscreenlock.plugin.side.util.Util;
import com.getjar.sdk.response.PurchaseSucceededResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The guide, the upgrade screen with its purchases, and the 72-hour notice. */
@RunWith(RobolectricTestRunner.class)
public class GuideUpgradeTest {
	/**
	 * Billing item id marked as owned or not through IabHelper.setOwnedForTest.
	 */
	private static final String SKU = "com_evrotia_goscreenlock_plugin_side";

	@After
	public void tearDown() {
		IabHelper.setOwnedForTest(SKU, false);
	}

	private Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp-mdpi")
	public void withoutTheLockerTheGuideLeadsToItsPageWhoseButtonGetsIt() {
		// A market is reported present, so the page button should open the store app.
		TestSupport.market(true);
		ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class).setup();
		MyViewPager pager = field(guide.get(), "mTotalViewPager");
		// The intro pager inside the first outer page; the outer pager holds two pages.
		ViewPager intro = field(field(guide.get(), "mGuideViewLayout"), "mViewPager");
		assertEquals(2, pager.getAdapter().getCount());
		// The first swipe moves only the inner intro pager and leaves the outer pager on page 0;
		// the second swipe reaches the locker page.
		swipeLeft(guide.get().getWindow().getDecorView());
		assertEquals(1, intro.getCurrentItem());
		assertEquals(0, pager.getCurrentItem());
		swipeLeft(guide.get().getWindow().getDecorView());
		assertEquals(1, pager.getCurrentItem());
		View page = (View) ((java.util.List<?>) field(guide.get(), "mTotalListViews")).get(1);
		page.findViewById(R.id.guide_download_locker).performClick();
		// com.android.vending is the Play Store package that the store intent targets.
		assertEquals("com.android.vending", nextStarted().getPackage());
	}

	/** A swipe left across the middle of the screen. */
	private static void swipeLeft(View decor) {
		// Moves from x 440 to 40 in 40-pixel steps, giving one DOWN and ten MOVE events, then UP
		// at 40; idle(1000) lets the pager settle.
		int y = decor.getHeight() / 2;
		for (int x = 440; x >= 40; x -= 40) {
			touch(decor, x == 440 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
		}
		touch(decor, MotionEvent.ACTION_UP, 40, y);
		idle(1000);
	}

	@Test
	public void withoutAMarketTheLockerIsDownloadedDirectly() {
		// With no market, the same button starts GoDownloadService with an https URL ending in
		// .apk.
		TestSupport.market(false);
		ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class).setup();
		View page = (View) ((java.util.List<?>) field(guide.get(), "mTotalListViews")).get(1);
		page.findViewById(R.id.guide_download_locker).performClick();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GoDownloadService.class.getName(), service.getComponent().getClassName());
		assertTrue(service.getStringExtra("url").startsWith("https://"));
		assertTrue(service.getStringExtra("url").endsWith(".apk"));
	}

	@Test
	public void paymentStaysUnpaidUnlessTheItemIsOwned() {
		ActivityController<AdvertisingActivity> upgrade = Robolectric.buildActivity(AdvertisingActivity.class).setup();
		// The item is not owned, so the pay button leaves the user unpaid and the screen open.
		upgrade.get().findViewById(R.id.advertising_pay).performClick();
		idle(100);
		assertFalse(SliderSettings.getInstence(context()).getIsPaidUser());
		assertFalse(upgrade.get().isFinishing());

		// Once the item is owned, the same click marks the user paid and finishes the screen.
		IabHelper.setOwnedForTest(SKU, true);
		upgrade.get().findViewById(R.id.advertising_pay).performClick();
		idle(100);
		assertTrue(SliderSettings.getInstence(context()).getIsPaidUser());
		assertTrue(upgrade.get().isFinishing());
		assertPaidEffects();
	}

	@Test
	public void getJarStaysUnpaidUntilAPurchaseSucceeds() {
		ActivityController<AdvertisingActivity> upgrade = Robolectric.buildActivity(AdvertisingActivity.class).setup();
		upgrade.get().findViewById(R.id.advertising_getjar).performClick();
		idle(100);
		assertFalse(SliderSettings.getInstence(context()).getIsPaidUser());

		// Reaches the rewards receiver behind the GetJar button and sends it result code 0 with a
		// PurchaseSucceededResponse under the purchase key.
		PaymentManager payment = field(upgrade.get(), "mPaymentManager");
		RewardsReceiver receiver = field(payment, "mRewardsReceiver");
		Bundle result = new Bundle();
		result.putSerializable("purchase", new PurchaseSucceededResponse());
		receiver.send(0, result);
		idle(100);
		assertTrue(SliderSettings.getInstence(context()).getIsPaidUser());
		assertTrue(upgrade.get().isFinishing());
	}

	/** A paid user has no item limit and sees no buy buttons. */
	private void assertPaidEffects() {
		// For a paid user the panel's getMaxSize returns Integer.MAX_VALUE, so it has no item
		// limit.
		TouchService service = Robolectric.buildService(TouchService.class).create().get();
		NewListView panel = field(service, "mDisplayView");
		assertEquals(Integer.MAX_VALUE, (int) (Integer) invoke(panel, "getMaxSize"));
		// installLocker runs before the settings screen opens; there the buy icon is GONE, and the
		// upgrade screen's button is INVISIBLE.
		TestSupport.installLocker();
		SliderSettingActivity settings = Robolectric.buildActivity(SliderSettingActivity.class).setup().get();
		assertEquals(View.GONE, settings.findViewById(R.id.setting_title_buy_icon).getVisibility());
		AdvertisingActivity upgrade = Robolectric.buildActivity(AdvertisingActivity.class).setup().get();
		assertEquals(View.INVISIBLE, upgrade.findViewById(R.id.button).getVisibility());
	}

	/**
	 * Calls a no-argument method by name, private ones included; it searches only the target's own
	 * class, not its superclasses, and wraps any failure in RuntimeException.
	 */
	private static Object invoke(Object target, String method) {
		try {
			java.lang.reflect.Method m = target.getClass().getDeclaredMethod(method);
			m.setAccessible(true);
			return m.invoke(target);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void the72HourNoticeGoesOnceToAnUnpaidUserAndOpensTheUpgrade() {
		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		SliderSettings settings = SliderSettings.getInstence(context());
		// 71 hours since the first start is under the 72-hour mark, so no notice is sent.
		settings.setLongValue("FIRST_START_TIME", System.currentTimeMillis() - 71 * 3600 * 1000L);
		Util.sendNotification(context());
		assertEquals(0, shadowOf(nm).size());
		// 73 hours is past the mark, so one notice is posted and it opens AdvertisingActivity.
		settings.setLongValue("FIRST_START_TIME", System.currentTimeMillis() - 73 * 3600 * 1000L);
		Util.sendNotification(context());
		Notification notice = shadowOf(nm).getNotification(0);
		Intent opens = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(AdvertisingActivity.class.getName(), opens.getComponent().getClassName());
		// After one notice, a further call posts nothing even with none showing.
		nm.cancelAll();
		Util.sendNotification(context());
		assertNull(shadowOf(nm).getNotification(0));
	}

	@Test
	public void aPaidUserGetsNoNotice() {
		settingsPaid();
		// A FIRST_START_TIME of 1 ms is far past 72 hours, so only the paid state keeps the notice
		// back.
		SliderSettings.getInstence(context()).setLongValue("FIRST_START_TIME", 1);
		Util.sendNotification(context());
		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).size());
	}

	/**
	 * Makes the user paid the way the app does: own the item, then click pay.
	 */
	private void settingsPaid() {
		IabHelper.setOwnedForTest(SKU, true);
		ActivityController<AdvertisingActivity> upgrade = Robolectric.buildActivity(AdvertisingActivity.class).setup();
		upgrade.get().findViewById(R.id.advertising_pay).performClick();
		idle(100);
		assertTrue(SliderSettings.getInstence(context()).getIsPaidUser());
	}
}
