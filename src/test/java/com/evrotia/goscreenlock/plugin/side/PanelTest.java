/*
 * Robolectric tests of the side panel. Each test stores apps, starts TouchService, and works the
 * NewListView panel it creates through touches, taps and broadcasts. Results are read back from
 * visibility, started intents and the order stored by SliderDBHandler. start must run before the
 * row helpers, because they read mList after open has laid the panel out at 480 by 800. Touch
 * points come from the laid-out children, so changes to row layout move them.
 */
package com.evrotia.goscreenlock.plugin.side;

import static com.evrotia.goscreenlock.plugin.side.TestSupport.context;
import static com.evrotia.goscreenlock.plugin.side.TestSupport.field;
import static com.evrotia.goscreenlock.plugin.side.TestSupport.idle;
import static com.evrotia.goscreenlock.plugin.side.TestSupport.tap;
import static com.evrotia.goscreenlock.plugin.side.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.evrotia.goscreenlock.plugin.side.activity.AdvertisingActivity;
import com.evrotia.goscreenlock.plugin.side.bean.BaseApp;
import com.evrotia.goscreenlock.plugin.side.bean.SliderApp;
import com.evrotia.goscreenlock.plugin.side.db.SliderDBHandler;
import com.evrotia.goscreenlock.plugin.side.util.DefaultValues;
import com.evrotia.goscreenlock.plugin.side.util.SliderSettings;
import com.sytadex.go.touchhelperex.touchPoint.ChoiceAPPsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The side panel, run through TouchService as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class PanelTest {
	/**
	 * Screen size the panel is laid out at; touch coordinates assume it.
	 */
	private static final int WIDTH = 480, HEIGHT = 800;
	private TouchService mService;
	private NewListView mPanel;
	private ListView mList;

	/**
	 * Installs each package and stores it with its index as position, starts the service through
	 * create and startCommand, then opens the panel.
	 */
	private void start(String... pkgs) {
		List<BaseApp> rows = new ArrayList<BaseApp>();
		for (int i = 0; i < pkgs.length; i++) {
			TestSupport.installApp(pkgs[i]);
			rows.add(TestSupport.app(pkgs[i], i));
		}
		SliderDBHandler.getInstance(context()).insertWithPosition(rows);
		mService = Robolectric.buildService(TouchService.class).create().startCommand(0, 1).get();
		mPanel = field(mService, "mDisplayView");
		mList = field(mPanel, "mListView");
		open();
	}

	/**
	 * startAnimation(true) shows the panel; idle(2000) lets the animation end before layout gives
	 * the rows their sizes.
	 */
	private void open() {
		mService.startAnimation(true);
		idle(2000);
		TestSupport.layout(mPanel, WIDTH, HEIGHT);
	}

	private float rowX() {
		return mList.getWidth() / 2f;
	}

	/**
	 * Centre of the row at an adapter position, counted from the first visible child; the row must
	 * be on screen.
	 */
	private float rowY(int position) {
		View row = mList.getChildAt(position - mList.getFirstVisiblePosition());
		return row.getTop() + row.getHeight() / 2f;
	}

	private List<String> storedPkgs() {
		return SliderDBHandler.getInstance(context()).queryAppPkgName();
	}

	@Test
	public void anEdgeDragPastMostOfTheStripOrTheLockersCommandOpensThePanel() {
		start("com.a");
		// Hides the panel so that the edge drag can open it.
		mService.startAnimation(false);
		idle(2000);
		assertEquals(View.GONE, mPanel.getVisibility());
		ImageView strip = field(mService, "mCallView");
		TestSupport.layout(strip, 40, 300);
		// The 40 px strip is dragged inward from the right edge: 15 px leaves the panel closed,
		// and 35 px opens it.
		touch(strip, MotionEvent.ACTION_DOWN, WIDTH - 5, 100);
		touch(strip, MotionEvent.ACTION_MOVE, WIDTH - 20, 100);
		idle(2000);
		assertEquals("a short drag leaves it closed", View.GONE, mPanel.getVisibility());
		touch(strip, MotionEvent.ACTION_MOVE, WIDTH - 40, 100);
		idle(2000);
		assertEquals(View.VISIBLE, mPanel.getVisibility());

		mService.startAnimation(false);
		idle(2000);
		// The locker's swipepanel_out command broadcast opens the panel too.
		context().sendBroadcast(new Intent("com.evrotia.goscreenlock.swipepanel_out.command"));
		idle(2000);
		assertEquals(View.VISIBLE, mPanel.getVisibility());
	}

	@Test
	public void tappingAnAppHidesThePanelAndLaunchesItOrHandsItToTheLocker() {
		start("com.a", "com.b");
		// Row 1 is com.b; a plain tap hides the panel and launches the app.
		tap(mList, rowX(), rowY(1));
		idle(2000);
		assertEquals(View.GONE, mPanel.getVisibility());
		Intent started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.b", started.getComponent().getPackageName());

		// After the locker's command opens the panel, a tap on row 0 is handed to the locker: an
		// unlock broadcast of type 3 carries the app's intent in a shareIntent bundle, and no
		// activity starts.
		context().sendBroadcast(new Intent("com.evrotia.goscreenlock.swipepanel_out.command"));
		idle(2000);
		TestSupport.layout(mPanel, WIDTH, HEIGHT);
		tap(mList, rowX(), rowY(0));
		idle(2000);
		Intent unlock = lastBroadcast("com.evrotia.goscreenlock.unlock");
		assertEquals(3, unlock.getIntExtra("type", -1));
		Intent inside = unlock.getBundleExtra("shareIntent").getParcelable("shareIntent");
		assertEquals("com.a", inside.getComponent().getPackageName());
		assertEquals(null, shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aTouchLeftOfThePanelHidesIt() {
		start("com.a");
		// x 10 lies left of the list.
		touch(mPanel, MotionEvent.ACTION_DOWN, 10, 10);
		idle(2000);
		assertEquals(View.GONE, mPanel.getVisibility());
	}

	@Test
	public void theFooterOpensThePickerBelowTheLimitAndTheUpgradeAtIt() {
		start("com.a");
		// With one app, row 1 is the footer below it; below the limit it opens the app picker.
		tap(mList, rowX(), rowY(1));
		idle(2000);
		assertEquals(ChoiceAPPsActivity.class.getName(),
				shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		// Destroys the first service and turns the switch off before starting a second one with
		// six apps.
		mService.onDestroy();
		SliderSettings.getInstence(context()).setSlideSwitch(false);
		start("com.a", "com.b", "com.c", "com.d", "com.e", "com.f");
		// Row 6 is the footer after six apps; at the limit it opens the upgrade screen.
		tap(mList, rowX(), rowY(6));
		idle(2000);
		assertEquals(AdvertisingActivity.class.getName(),
				shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aLongPressDragMovesTheRowAndTheOrderIsSavedWhenThePanelHides() {
		start("com.a", "com.b", "com.c");
		float from = rowY(0), to = rowY(2);
		// The 1000 ms idle after DOWN makes the touch a long press that picks the row up; it is
		// then dragged through the midpoint to row 2's centre and dropped there.
		touch(mList, MotionEvent.ACTION_DOWN, rowX(), from);
		idle(1000);
		touch(mList, MotionEvent.ACTION_MOVE, rowX(), (from + to) / 2);
		touch(mList, MotionEvent.ACTION_MOVE, rowX(), to);
		touch(mList, MotionEvent.ACTION_UP, rowX(), to);
		// The order is saved when the panel hides; the panel is hidden twice before the store is
		// read.
		mService.startAnimation(false);
		idle(2000);
		mService.startAnimation(false);
		idle(2000);
		assertEquals(java.util.Arrays.asList("com.b", "com.c", "com.a"), storedPkgs());
	}

	@Test
	public void aDeleteInEditModeRemovesTheRowFromTheListAndTheStore() {
		start("com.a", "com.b");
		// A long press and release enter edit mode, which shows remove marks on the rows.
		touch(mList, MotionEvent.ACTION_DOWN, rowX(), rowY(0));
		idle(1000);
		touch(mList, MotionEvent.ACTION_UP, rowX(), rowY(0));
		TestSupport.layout(mPanel, WIDTH, HEIGHT);
		// Row 1 is com.b.
		View row = mList.getChildAt(1);
		View mark = row.findViewById(R.id.click_remove);
		assertEquals(View.VISIBLE, mark.getVisibility());
		// Adds the offset of each view between the mark and its row to get the mark's centre in
		// list coordinates.
		float x = mark.getLeft() + mark.getWidth() / 2f;
		float y = row.getTop() + mark.getTop() + mark.getHeight() / 2f;
		for (View p = (View) mark.getParent(); p != row; p = (View) p.getParent()) {
			x += p.getLeft();
			y += p.getTop();
		}
		tap(mList, x, y);
		// One app row is left; the adapter counts one extra row, the footer.
		assertEquals(1, mList.getAdapter().getCount() - 1);
		assertEquals(java.util.Arrays.asList("com.a"), storedPkgs());
	}

	@Test
	public void afterScreenOnThePollSeesTheLockerEvenWhenItFirstFoundNoTask() throws Exception {
		start("com.a");
		// Screen-on starts the task poll. Its first pass, within the 500 ms wait, sees no task
		// set. The locker activity is added only after that, and the 2 s wait lets a later pass
		// set mIsOnLocker.
		context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle(10);
		Thread.sleep(500);
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName("com.evrotia.goscreenlock",
				"com.evrotia.goscreenlock.activity.LockScreenActivity");
		shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(top));
		Thread.sleep(2000);
		idle(10);
		assertTrue(TestSupport.<Boolean>field(mPanel, "mIsOnLocker"));
		context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(10);
	}

	@Test
	public void settingsChangesReachTheRunningPanel() {
		start("com.a");
		SliderSettings settings = SliderSettings.getInstence(context());
		// Each setter is followed by stateChange with its key, which the running panel picks up:
		// alpha 100 gives image alpha 0, and speed 100 gives 200 ms.
		settings.setSlideAlpha(100);
		settings.stateChange(DefaultValues.M_ALPHA);
		ImageView bg = field(mPanel, "mBgImageView");
		assertEquals(0, bg.getImageAlpha());
		settings.setSpeed(100);
		settings.stateChange(DefaultValues.M_ANIM_SPEED);
		assertEquals(200, (int) (Integer) field(mPanel, "mAnimTime"));
		settings.setHideName(true);
		settings.stateChange(DefaultValues.M_HIDE_NAME);
		// Laid out again so that the first row reflects the hidden-name setting.
		TestSupport.layout(mPanel, WIDTH, HEIGHT);
		assertEquals(View.GONE, mList.getChildAt(0).findViewById(R.id.display_item_label).getVisibility());
	}

	@Test
	public void gotItOnTheHelpOverlayIsRemembered() {
		start("com.a");
		// Opening the help overlay and pressing its got-it view stores that the tutorial was
		// shown.
		View help = field(mPanel, "mHelpBottonView");
		help.performClick();
		View gotIt = field(mPanel, "mGetView");
		gotIt.performClick();
		assertTrue(SliderSettings.getInstence(context()).getHasShowTutorial());
	}

	/**
	 * Returns the latest broadcast with the action, or null when none was sent.
	 */
	private Intent lastBroadcast(String action) {
		Intent found = null;
		for (Intent intent : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				found = intent;
			}
		}
		return found;
	}
}
