/*
 * Starts the settings activity from the package's launcher intent after making the locker package
 * resolvable. Each test then clicks settings rows and checks the results: services started or
 * stopped, checkbox drawables, SliderSettings values, dialogs, toasts, started intents, and fields
 * of a running panel service. Tests that check the panel call runPanel before open, so the
 * activity's changes have a live service to reach. The version tests serve JSON from a local HTTP
 * server, and one of them also points the URL at a closed port.
 */
package com.evrotia.goscreenlock.plugin.side;

import static com.evrotia.goscreenlock.plugin.side.TestSupport.context;
import static com.evrotia.goscreenlock.plugin.side.TestSupport.field;
import static com.evrotia.goscreenlock.plugin.side.TestSupport.idle;
import static com.evrotia.goscreenlock.plugin.side.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evrotia.goscreenlock.plugin.side.activity.ResponseAreaSettingActivity;
import com.evrotia.goscreenlock.plugin.side.activity.SliderSettingActivity;
import com.evrotia.goscreenlock.plugin.side.activity.guide.GuideActivity;
import com.evrotia.goscreenlock.plugin.side.util.DrawUtils;
import com.evrotia.goscreenlock.plugin.side.util.SliderSettings;
import com.evrotia.goscreenlock.plugin.side.util.VersionManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/** The settings screen, started from the launcher intent with GO Locker present. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private SliderSettingActivity mActivity;
	private TouchService mService;

	private SliderSettingActivity open() {
		TestSupport.installLocker();
		// Uses the launcher intent that the package manager resolves for this package, as a home
		// screen would.
		Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		mActivity = Robolectric.buildActivity(SliderSettingActivity.class, launcher).setup().get();
		return mActivity;
	}

	private void runPanel() {
		mService = Robolectric.buildService(TouchService.class).create().startCommand(0, 1).get();
	}

	/**
	 * Pops the next started-activity intent from the shadow application. Calling it once right
	 * after open discards any intent that open itself left behind.
	 */
	private Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Returns the resource id that the row's checkbox drawable was created from, for comparison
	 * with the on and off drawables.
	 */
	private int checkboxArt(int item) {
		ImageView art = (ImageView) mActivity.findViewById(item).findViewById(R.id.checkbox_img);
		return shadowOf(art.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void thePanelSwitchStopsAndStartsThePanelAndIsRemembered() {
		open();
		// Opening the settings starts TouchService, and each click on the panel switch toggles
		// between stopping and starting it.
		assertEquals(TouchService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		mActivity.findViewById(R.id.plugin_slider_switch).performClick();
		assertEquals(TouchService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		// The default passed to getBooleanValue is the opposite of the expected value, so a
		// missing key cannot make the assertion pass. The same holds below, with a default of
		// false and assertTrue.
		assertFalse(SliderSettings.getInstence(context()).getBooleanValue("SLIDER_SWITCH", true));
		assertEquals(R.drawable.golocker_setting_checkbox_off, checkboxArt(R.id.plugin_slider_switch));
		mActivity.findViewById(R.id.plugin_slider_switch).performClick();
		assertEquals(TouchService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertTrue(SliderSettings.getInstence(context()).getBooleanValue("SLIDER_SWITCH", false));
	}

	@Test
	public void checkItemsFlipTheirArtAndSettingAndReachThePanel() {
		runPanel();
		open();
		// The panel view is taken from the running service, so the effect of each checkbox can be
		// read off the panel's own objects.
		NewListView panel = field(mService, "mDisplayView");
		mActivity.findViewById(R.id.plugin_slider_hide_app_name).performClick();
		assertEquals(R.drawable.golocker_setting_checkbox_on, checkboxArt(R.id.plugin_slider_hide_app_name));
		// Hiding app names must reach the panel adapter's mHide, and turning touch feedback off
		// must reach the controller's mShake.
		assertTrue((Boolean) field(field(panel, "mAdapter"), "mHide"));

		mActivity.findViewById(R.id.plugin_slider_touch_feedback).performClick();
		assertEquals(R.drawable.golocker_setting_checkbox_off, checkboxArt(R.id.plugin_slider_touch_feedback));
		assertFalse(SliderSettings.getInstence(context()).getFeedBack());
		assertFalse((Boolean) field(field(panel, "mController"), "mShake"));

		mActivity.findViewById(R.id.plugin_slider_on_other).performClick();
		assertEquals(R.drawable.golocker_setting_checkbox_on, checkboxArt(R.id.plugin_slider_on_other));
		assertTrue((Boolean) field(mService, "mIsOnOther"));
	}

	@Test
	public void theAlphaDialogsOkStoresTheValueAndCancelNothing() {
		open();
		mActivity.findViewById(R.id.plugin_slider_alpha).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((SeekBar) dialog.findViewById(R.id.progress_layout)).setProgress(35);
		// The next button stores the seekbar's 35. After that, cancel must leave 35 in place even
		// though the bar was moved to 80.
		dialog.findViewById(R.id.next).performClick();
		assertEquals(35, SliderSettings.getInstence(context()).getAlpha());

		mActivity.findViewById(R.id.plugin_slider_alpha).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((SeekBar) dialog.findViewById(R.id.progress_layout)).setProgress(80);
		dialog.findViewById(R.id.cancel).performClick();
		assertEquals(35, SliderSettings.getInstence(context()).getAlpha());
	}

	@Test
	public void rateOpensTheMarketOrToasts() {
		// Activity checking is on and no market activity is registered, so the rate click cannot
		// resolve an activity. The test expects the no-market tip as a toast instead.
		TestSupport.market(false);
		open();
		nextStarted();
		mActivity.findViewById(R.id.plugin_slider_score).performClick();
		assertEquals(context().getString(R.string.no_googlemarket_rate_tip), ShadowToast.getTextOfLatestToast());

		TestSupport.market(true);
		mActivity.findViewById(R.id.plugin_slider_score).performClick();
		// With the market activity registered, the rate intent is expected to name the market
		// package.
		assertEquals("com.android.vending", nextStarted().getPackage());
	}

	@Test
	public void feedbackStartsAMailWithTheDeviceLines() {
		open();
		nextStarted();
		mActivity.findViewById(R.id.plugin_slider_custom_feedback).performClick();
		Intent mail = nextStarted();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body, body.contains("PhoneModel=") && body.contains("TotalMemSize=") && body.contains("AndroidVersion="));
	}

	/**
	 * Clicks update, then polls at most 200 rounds, about 4 seconds of real time, for a showing
	 * alert dialog. ProgressDialog is a subclass of AlertDialog, so it is skipped to reach the
	 * result dialog that follows it.
	 */
	private String versionDialog() throws Exception {
		mActivity.findViewById(R.id.plugin_slider_update).performClick();
		for (int i = 0; i < 200; i++) {
			Thread.sleep(20);
			idle(10);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing() && !(dialog instanceof android.app.ProgressDialog)) {
				return shadowOf(dialog).getMessage().toString();
			}
		}
		throw new AssertionError("no dialog");
	}

	@Test
	public void versionUpdateShowsTheStoredTipOnceThenTheUpdateOrTheIsNewDialog() throws Exception {
		// The update flag and its tip are stored before open, so the settings screen shows the tip
		// at start.
		SliderSettings.getInstence(context()).setBooleanValue("VERSION_UPDATE_TAG", true);
		SliderSettings.getInstence(context()).setStringValue("VERSION_UPDATE_TIP", "Found at start");
		open();
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Found at start", shadowOf(tip).getMessage().toString());
		tip.dismiss();
		open();
		// The latest alert dialog is still the dismissed tip, so the second open showed no new
		// one.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == tip);
		HttpServer server = TestSupport.serveVersion("{\"versionCode\": 3, \"versionName\": \"1.2\", \"tip\": \"Faster panel\"}");
		SliderSettings settings = SliderSettings.getInstence(context());
		// The served tip text is expected as the message of the update dialog.
		assertEquals("Faster panel", versionDialog());
		server.stop(0);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// Binding to port 0 takes a free port, and closing it leaves that port with no listener.
		// The version fetch then fails, and the is-new message is expected.
		ServerSocket closed = new ServerSocket(0);
		settings.setStringValue(VersionManager.VERSION_URL, "http://127.0.0.1:" + closed.getLocalPort() + "/v");
		closed.close();
		assertEquals(context().getString(R.string.updata_tip_is_new), versionDialog());
	}

	@Test
	public void theUpgradeInfoDialogShowsOnTheFirstStartOfAVersionOnly() {
		open();
		// On the first start the info dialog shows the upgrade text, and its next button closes
		// it. A second open must not show another dialog.
		Dialog first = ShadowDialog.getLatestDialog();
		assertEquals(context().getString(R.string.updata_info_content),
				((TextView) first.findViewById(R.id.message)).getText().toString());
		first.findViewById(R.id.next).performClick();
		open();
		assertTrue(ShadowDialog.getLatestDialog() == first);
	}

	@Test
	public void withoutTheLockerTheGuideStartsAndSettingsFinish() {
		// installLocker is not called here, so the locker package cannot be resolved. The guide
		// activity is expected to start and the settings activity to be finishing.
		ActivityController<SliderSettingActivity> settings = Robolectric.buildActivity(SliderSettingActivity.class).setup();
		assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(settings.get().isFinishing());
	}

	@Test
	public void theAreaIsDrawnOverTheEdgeStripAndDraggingItMovesTheStripByTheSameAmount() {
		runPanel();
		// The layout params of the panel's edge strip, read live, so later changes to y are
		// visible in this object.
		WindowManager.LayoutParams strip = field(mService, "mCallViewParams");
		int before = strip.y;
		ActivityController<ResponseAreaSettingActivity> area = Robolectric.buildActivity(ResponseAreaSettingActivity.class).setup();
		View center = area.get().findViewById(R.id.go_lock_widegt_area_center);
		idle(100);
		int[] drawn = new int[2], window = new int[2];
		center.getLocationOnScreen(drawn);
		((View) field(mService, "mCallView")).getLocationOnScreen(window);
		// The area's centre must share the strip's screen y and height. Its x must be the screen
		// width minus the strip width, placing it against the right edge.
		assertEquals(window[1], drawn[1]);
		assertEquals(DrawUtils.sWidthPixels - strip.width, drawn[0]);
		assertEquals(strip.height, center.getHeight());
		// Drags from y 100 to y 150 in view coordinates, a 50 px move downward.
		touch(center, MotionEvent.ACTION_DOWN, 5, 100);
		touch(center, MotionEvent.ACTION_MOVE, 5, 150);
		touch(center, MotionEvent.ACTION_UP, 5, 150);
		// Pausing the area activity is what is expected to apply the drag, so the assertions come
		// after it.
		area.pause();
		assertEquals(before + 50, strip.y, 1);
		float height = DrawUtils.sHeightPixels - DrawUtils.sTopStatusHeight;
		// The stored right-area y is the strip's new y divided by the screen height less the
		// status bar. For example, if before is 250 and the height is 760, the expected value is
		// 300 / 760, about 0.395.
		assertEquals((before + 50) / height, SliderSettings.getInstence(context()).getResponAreaInfo().getRightAreaY(), 0.01);
	}
}
