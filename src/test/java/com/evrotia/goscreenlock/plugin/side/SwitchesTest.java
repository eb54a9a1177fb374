/*
 * Runs the system switches through a SwitcherDisplayManager that is built over seven switch rows
 * in setUp. tap asks the manager to change one switch and idles, so posted updates land. status
 * then reads the new state back from the same row objects passed to initSlider, which the tests
 * rely on the manager updating in place. The flashlight case instead starts the full panel service
 * over a stored torch row and taps the row in the panel's list.
 */
package com.evrotia.goscreenlock.plugin.side;

import static com.evrotia.goscreenlock.plugin.side.TestSupport.context;
import static com.evrotia.goscreenlock.plugin.side.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.evrotia.goscreenlock.plugin.side.bean.BaseApp;
import com.evrotia.goscreenlock.plugin.side.bean.SliderSwitch;
import com.evrotia.goscreenlock.plugin.side.db.SliderDBHandler;
import com.evrotia.goscreenlock.plugin.side.switcher.SwitcherDisplayManager;
import com.evrotia.goscreenlock.plugin.side.switcher.handler.SwitchHandlerFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;

/** The system switches, run through SwitcherDisplayManager as the panel uses it. */
@RunWith(RobolectricTestRunner.class)
public class SwitchesTest {
	private final List<BaseApp> mRows = new ArrayList<BaseApp>();
	private SwitcherDisplayManager mManager;

	@Before
	public void setUp() {
		for (int id : new int[] { 21, 5, 17, 14, 16, 11, 20 }) {
			// Each row's position is the list size at insertion, so the seven rows take positions
			// 0 to 6 in array order.
			mRows.add(TestSupport.switchRow(id, mRows.size()));
		}
		mManager = new SwitcherDisplayManager(context());
		mManager.initSlider(mRows, null);
	}

	/**
	 * Finds the row by id in this test's own list and fails the test with the id if none exists.
	 */
	private int status(int id) {
		for (BaseApp row : mRows) {
			if (((SliderSwitch) row).getmSwitchId() == id) {
				return ((SliderSwitch) row).getmSwitchStatus();
			}
		}
		throw new AssertionError(id);
	}

	private void tap(int id) {
		mManager.changeSwitchState(context(), id);
		// 100 ms of looper time lets the switch handler's state callbacks reach the rows.
		idle(100);
	}

	@Test
	public void aTapChangesTheSystemStateAndTheRowFollows() throws Exception {
		WifiManager wifi = (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
		// Each switch is first set to a known system state, so the tap's direction is fixed: wifi
		// off becomes on with status 1, normal ringer becomes silent with status 0, and sync off
		// becomes on with status 1.
		wifi.setWifiEnabled(false);
		tap(21);
		assertTrue(wifi.isWifiEnabled());
		assertEquals(1, status(21));

		AudioManager audio = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		tap(5);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertEquals(0, status(5));

		ContentResolver.setMasterSyncAutomatically(false);
		tap(17);
		assertTrue(ContentResolver.getMasterSyncAutomatically());
		assertEquals(1, status(17));

		ContentResolver cr = context().getContentResolver();
		Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 255);
		// Brightness cycles across two taps. Manual at 255 becomes automatic with status 0, and
		// then a brightness of 30 with status 1, after which the brightness activity is expected
		// to start.
		tap(14);
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
				Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE));
		assertEquals(0, status(14));
		tap(14);
		assertEquals(30, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(1, status(14));
		assertEquals("com.evrotia.goscreenlock.plugin.side.switcher.handler.BrightnessSettingActivity",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Registers a back-facing camera, so the torch has a camera to open.
		ShadowCamera.addCameraInfo(0, info);
		List<BaseApp> torch = new ArrayList<BaseApp>();
		torch.add(TestSupport.switchRow(13, 0));
		// The torch row is stored before the service starts, so the panel lists it as its first
		// row.
		SliderDBHandler.getInstance(context()).insertWithPosition(torch);
		TouchService service = Robolectric.buildService(TouchService.class).create().startCommand(0, 1).get();
		NewListView panel = TestSupport.field(service, "mDisplayView");
		service.startAnimation(true);
		idle(2000);
		// Lays out the panel at 480 by 800, so the list has child views with real sizes to tap.
		TestSupport.layout(panel, 480, 800);
		ListView list = TestSupport.field(panel, "mListView");
		View row = list.getChildAt(0);
		// Taps the centre of the first row. The first tap must open a previewing camera in torch
		// mode with status 1, and the second tap must release the camera and clear
		// sIsFlashlightOpen.
		TestSupport.tap(list, row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
		Camera camera = TestSupport.field(TestSupport.field(service, "mFlashTorchSurface"), "mCamera");
		assertTrue(shadowOf(camera).isPreviewing());
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertEquals(1, ((SliderSwitch) list.getItemAtPosition(0)).getmSwitchStatus());
		TestSupport.tap(list, row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
		assertTrue(shadowOf(camera).isReleased());
		assertFalse(TouchService.sIsFlashlightOpen);
	}

	@Test
	public void theBatteryLevelReachesTheBatteryRow() {
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		battery.putExtra(BatteryManager.EXTRA_LEVEL, 57);
		battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
		// A sticky broadcast stays available to later readers. A level of 57 out of a scale of 100
		// is expected to show as 57 in the battery row.
		context().sendStickyBroadcast(battery);
		mManager.requestState(context(), 16);
		idle(100);
		assertEquals(57, status(16));
	}

	@Test
	public void gpsAndARefusedChangeOpenTheSettingsScreens() {
		// This broadcast reports a refused bluetooth change. The activity it starts must carry
		// FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from outside an
		// activity.
		context().sendBroadcast(new Intent("goslider_failed_bluth_change"));
		idle(100);
		Intent bluetooth = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue((bluetooth.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// Tapping switch 11 is expected to open the location settings screen.
		tap(11);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
		// No app may switch mobile data here: the refusal opens the system settings.
		tap(20);
		assertEquals("com.android.settings",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getPackage());
	}

	@Test
	public void destroyAllLeavesNoReceiverRegistered() {
		// Unregisters setUp's receivers first, so the baseline count leaves them out.
		mManager.unregistReceivers();
		int before = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
		mManager = new SwitcherDisplayManager(context());
		mManager.requesAllSwitchState();
		mManager.unregistReceivers();
		// After requesting every switch's state and unregistering the manager's receivers, some
		// receivers are still registered. Only the factory's destroyAll returns the count to the
		// baseline.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size() > before);
		SwitchHandlerFactory.getFactory().destroyAll();
		assertEquals(before, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
	}
}
