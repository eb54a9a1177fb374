/*
 * Drives the app and switch picker under Robolectric against a running panel service. open
 * installs fake launcher packages, starts the service and then the picker with mType in its
 * intent, waits for the picker's load flag and takes its paged grid. check clicks grid items by
 * package or switch type, the finish button or back key ends the choice, and showAndHideThePanel
 * gives the service a show and hide cycle before stored reads the database back as names. mType
 * must be set before open, since open copies it into the intent only once.
 */
package com.evrotia.goscreenlock.plugin.side;

import static com.evrotia.goscreenlock.plugin.side.TestSupport.context;
import static com.evrotia.goscreenlock.plugin.side.TestSupport.field;
import static com.evrotia.goscreenlock.plugin.side.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.evrotia.goscreenlock.plugin.side.bean.BaseApp;
import com.evrotia.goscreenlock.plugin.side.bean.SliderApp;
import com.evrotia.goscreenlock.plugin.side.bean.SliderSwitch;
import com.evrotia.goscreenlock.plugin.side.db.SliderDBHandler;
import com.evrotia.goscreenlock.plugin.side.switcher.view.BaseItem;
import com.evrotia.goscreenlock.plugin.side.switcher.view.SwitchItem;
import com.sytadex.go.touchhelperex.touchPoint.APPItem;
import com.sytadex.go.touchhelperex.touchPoint.ChoiceAPPsActivity;
import com.sytadex.go.touchhelperex.touchPoint.SelectableGridView;
import com.sytadex.utils.components.scroller.ScreenScroller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The app and switch picker, started as the panel's footer starts it. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {
	/**
	 * Started by open before the picker, so the finish test has a running panel to hand the
	 * selection to.
	 */
	private TouchService mService;
	private ActivityController<ChoiceAPPsActivity> mController;
	private SelectableGridView mGrid;
	/**
	 * Tests that need another picker type assign this before calling open.
	 */
	private int mType = ChoiceAPPsActivity.TYPE_CHOICE_APP;

	private void open(String... pkgs) throws Exception {
		for (String pkg : pkgs) {
			TestSupport.installApp(pkg);
		}
		mService = Robolectric.buildService(TouchService.class).create().startCommand(0, 1).get();
		Intent intent = new Intent(context(), ChoiceAPPsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(ChoiceAPPsActivity.CHOICE_TYPE, mType);
		mController = Robolectric.buildActivity(ChoiceAPPsActivity.class, intent).setup();
		// Polls at most 300 rounds, about 15 seconds of real time, until mIsDateLoad is true. The
		// real sleep lets work off the main thread progress, and idle runs whatever the main
		// looper has due. If the flag never turns true, the loop ends and the test continues
		// anyway.
		for (int i = 0; i < 300 && !(Boolean) field(mController.get(), "mIsDateLoad"); i++) {
			Thread.sleep(50);
			idle(10);
		}
		// mContentView holds one GridView child per page, and page and check index into those
		// children.
		mGrid = field(mController.get(), "mContentView");
	}

	/**
	 * Reads items from the page's adapter rather than from child views, so items that are not laid
	 * out on screen are counted too.
	 */
	private List<BaseItem> page(int index) {
		GridView grid = (GridView) mGrid.getChildAt(index);
		List<BaseItem> items = new ArrayList<BaseItem>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			items.add((BaseItem) grid.getAdapter().getItem(i));
		}
		return items;
	}

	/** Checks the first unchecked item on the page whose test matches. */
	private void check(int pageIndex, String pkgOrNull, int switchType) {
		GridView grid = (GridView) mGrid.getChildAt(pageIndex);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			BaseItem item = (BaseItem) grid.getAdapter().getItem(i);
			// Any item that is not an APPItem is cast to SwitchItem. Callers matching a switch
			// pass null as the package: equals(null) is false, so app items never match, as in
			// check(last, null, 21).
			boolean match = item instanceof APPItem ? ((APPItem) item).mPkgName.equals(pkgOrNull)
					: ((SwitchItem) item).mSwitchType == switchType;
			if (match) {
				// Clicks position i through the grid's item-click listener, as a tap would,
				// without a real item view.
				grid.performItemClick(null, i, i);
				return;
			}
		}
		// Fails the test with the package and switch type that found no match on that page.
		throw new AssertionError(pkgOrNull + " " + switchType);
	}

	/** Shows and hides the running panel, which saves a selection handed to it when it hides. */
	private void showAndHideThePanel() {
		// Each 2000 ms of looper time lets the show or hide run to the end before the next step.
		mService.startAnimation(true);
		idle(2000);
		mService.startAnimation(false);
		idle(2000);
	}

	private List<String> stored() {
		List<String> names = new ArrayList<String>();
		for (BaseApp app : SliderDBHandler.getInstance(context()).queryAll()) {
			// Rows that are not SliderApp are taken as switches and written as "switch <id>", so
			// one list can be compared against both kinds.
			names.add(app instanceof SliderApp ? ((SliderApp) app).getPkgName()
					: "switch " + ((SliderSwitch) app).getmSwitchId());
		}
		return names;
	}

	@Test
	public void theGridListsTheDefaultsTheLauncherAppsAndASwitchPage() throws Exception {
		open("com.a", "com.b");
		List<String> apps = new ArrayList<String>();
		for (BaseItem item : page(0)) {
			apps.add(((APPItem) item).mPkgName);
		}
		assertTrue(apps.toString(), apps.containsAll(java.util.Arrays.asList(
				"DEFAULT_CAMERA", "DEFAULT_SMS", "DEFAULT_PHONE", "com.a", "com.b")));
		// The switch page is the grid's last child and is expected to hold 10 switch items.
		List<BaseItem> switches = page(mGrid.getChildCount() - 1);
		assertEquals(10, switches.size());
		assertTrue(switches.get(0) instanceof SwitchItem);
	}

	@Test
	public void finishHandsTheSelectionToTheRunningPanelWhichSavesItWhenItHides() throws Exception {
		open("com.a", "com.b");
		check(0, "com.a", 0);
		check(0, "com.b", 0);
		check(mGrid.getChildCount() - 1, null, 21);
		mController.get().findViewById(R.id.finish_btn).performClick();
		idle(100);
		showAndHideThePanel();
		List<String> stored = stored();
		assertTrue(stored.toString(), stored.containsAll(java.util.Arrays.asList("com.a", "com.b", "switch 21")));
		// The three checked items are among six stored rows, so three rows besides them are
		// expected in the store.
		assertEquals(6, stored.size());
	}

	@Test
	public void anUnpaidSeventhCheckIsRefusedWithTheUpgradePrompt() throws Exception {
		// Page 0 ends with six checked items, and the fourth click is refused. That means three
		// clicks were accepted and three items were already checked when the grid opened, which
		// makes the refused click the seventh.
		open("com.a", "com.b", "com.c", "com.d");
		check(0, "com.a", 0);
		check(0, "com.b", 0);
		check(0, "com.c", 0);
		check(0, "com.d", 0);
		assertEquals(context().getString(R.string.folder_max_apps), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, mController.get().findViewById(R.id.upgrade_layout).getVisibility());
		int checked = 0;
		for (BaseItem item : page(0)) {
			checked += item.mIsChecked ? 1 : 0;
		}
		assertEquals(6, checked);
	}

	@Test
	public void backLeavesTheStoredListAsItWas() throws Exception {
		open("com.a");
		List<String> before = stored();
		check(0, "com.a", 0);
		// The back key is sent first, and then the picker's full lifecycle is ended before the
		// panel cycle, so the test can detect any selection that still reached the store.
		mController.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		mController.pause().stop().destroy();
		showAndHideThePanel();
		assertEquals(before, stored());
	}

	@Test
	public void theTouchPointTypeLeavesTheStoredListAsItWas() throws Exception {
		// Must come before open, which copies mType into the picker's intent.
		mType = ChoiceAPPsActivity.TYPE_TH_CHOICE_APP;
		open("com.a");
		List<String> before = stored();
		mController.pause().stop().destroy();
		showAndHideThePanel();
		assertEquals(before, stored());
	}

	@Test
	public void theSwitchesTabPagesToTheLastScreenAndTheAppsTabBackPastTheUpgradePrompt() throws Exception {
		open("com.a");
		mController.get().findViewById(R.id.switches_btn).performClick();
		ScreenScroller scroller = mGrid.getScreenScroller();
		// The scroller's current screen is read through reflection. Clicking the switches tab
		// should leave it on the last screen, screen count minus 1.
		assertEquals(scroller.getScreenCount() - 1, (int) (Integer) field(scroller, "mCurrentScreen"));
		assertEquals(View.VISIBLE, mController.get().findViewById(R.id.switch_indicator).getVisibility());
		assertEquals(View.INVISIBLE, mController.get().findViewById(R.id.apps_indicator).getVisibility());
		idle(2000);
		View prompt = mController.get().findViewById(R.id.upgrade_layout);
		assertEquals(View.VISIBLE, prompt.getVisibility());

		View apps = mController.get().findViewById(R.id.apps_btn);
		int[] at = new int[2];
		apps.getLocationInWindow(at);
		// Taps the centre of the apps button through the window's decor view, using window
		// coordinates. The touch therefore goes through normal dispatch instead of calling
		// performClick.
		TestSupport.tap(mController.get().getWindow().getDecorView(), at[0] + apps.getWidth() / 2f, at[1] + apps.getHeight() / 2f);
		idle(2000);
		// After the tap the scroller is expected back on screen 0, and the upgrade prompt is
		// expected to be GONE.
		assertEquals(0, (int) (Integer) field(scroller, "mCurrentScreen"));
		assertEquals(View.GONE, prompt.getVisibility());
	}
}
