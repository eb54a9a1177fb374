/*
 * Settings screen for the side slider plugin. On creation it asks Util whether the locker app
 * answers a given intent. If not, it opens the guide and closes itself; otherwise it binds each
 * preference row to onClick, which flips values stored in SliderSettings and calls stateChange
 * with a DefaultValues code so listeners can react. Alpha and animation speed are edited in a
 * seek-bar dialog whose live value sits in mProgress until OK stores it. A manual version check
 * runs through VersionManager, whose listener callbacks post messages to AboutAcitivityHandler so
 * that handleMsg builds the result dialogs on the handler's looper thread.
 */
package com.evrotia.goscreenlock.plugin.side.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.goscreenlock.plugin.side.R;
import com.evrotia.goscreenlock.plugin.side.TouchService;
import com.evrotia.goscreenlock.plugin.side.util.CommonListDiaLog;
import com.evrotia.goscreenlock.plugin.side.util.DefaultValues;
import com.evrotia.goscreenlock.plugin.side.util.SliderSettings;
import com.evrotia.goscreenlock.plugin.side.util.Util;
import com.evrotia.goscreenlock.plugin.side.util.VersionInfo;
import com.evrotia.goscreenlock.plugin.side.util.VersionManager;
import com.evrotia.goscreenlock.plugin.side.util.crashreport.ErrorReporter;

import java.lang.ref.SoftReference;

/**
 * @Description: Slider setting activity
 */
public class SliderSettingActivity extends CustomPreferencesActivity implements
		View.OnClickListener, VersionManager.VersionUpdateListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * Shared settings store. Every toggle reads its current value here and writes the flipped
	 * value back, and the activity reports its own visibility through it.
	 */
	private SliderSettings mSliderSettings = null;
	private RelativeLayout mSliderSwitch = null;
	private RelativeLayout mSliderHideAppName = null;
	private RelativeLayout mSliderTouchFeedback = null;
	private RelativeLayout mSliderOnOther = null;
	private LinearLayout mSliderAlpha = null;
	private LinearLayout mSliderAnimSpeed = null;
	private LinearLayout mSliderResponseArea = null;
	private LinearLayout mSliderScore = null;
	private LinearLayout mSliderGuide = null;
	private LinearLayout mSliderCustomFeedback = null;
	private LinearLayout mSliderUpdate = null;
	/**
	 * Seek-bar dialog created by showProgressDialog; onProgressChanged writes its label and
	 * onDestroy cancels it.
	 */
	private CommonListDiaLog mDialog = null;
	/**
	 * Value being edited in the seek-bar dialog: loaded from the stored key when the dialog opens,
	 * replaced on each move, and saved only when OK is pressed.
	 */
	private int mProgress = 0;
	private ProgressDialog mVersionLoadingDialog = null;
	/**
	 * Set when the user cancels the loading spinner or the error dialog, so handleMsg shows no
	 * result dialog; reset to false at the start of every manual check.
	 */
	private boolean mIsCancelUpdate = false;
	/**
	 * Created on the first manual check; the VersionManager callbacks post through it, so they
	 * expect onClickVersionUpdata to have run first.
	 */
	private AboutAcitivityHandler mAboutAcitivityHandler = null;
	/**
	 * Result of the install check in onCreate, also saved into SliderSettings.
	 */
	private boolean mIsGoLockerExist;
	CommonListDiaLog mUpdataIInfoDialog = null;
	CommonListDiaLog mNewThemeDialog = null;

	/**
	 * Message codes for AboutAcitivityHandler: NORMAL carries a VersionInfo in obj, while ERROR
	 * carries nothing and leads to the "already newest" dialog.
	 */
	private static final int VERSION_UPDATE_NORMAL = 0;
	private static final int VERSION_UPDATE_ERROR = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_slider);
		mSliderSettings = SliderSettings
				.getInstence(getApplicationContext());
		/** 检测GO锁屏是否安装 */
		Intent intent = new Intent("com.evrotia.goscreenlock");
		// The intent carries only an action string, and Util.isAppExist decides from it whether
		// the locker is installed.
		mIsGoLockerExist = Util.isAppExist(getApplicationContext(), intent);
		mSliderSettings.setLockerInstalled(mIsGoLockerExist);
		Util.sendNotification(getApplicationContext());
		// Without the locker, initSettings never runs, so every row field stays null; the guide is
		// started and this activity finishes at once.
		if (!mIsGoLockerExist) {
			startGuide();
			finish();
		} else {
			mSliderSettings.getNeedGuide();
			initSettings();
			// Comparing the installed version code with the last stored one detects the first
			// launch after an install or upgrade. Example: stored 11, installed 12 gives a dialog,
			// then 12 is stored so the next launch shows nothing.
			int curVersionCode = Util.getCurVersionCode(getApplicationContext());
			if (curVersionCode != mSliderSettings.getCurrentVersionCode()) {
				// 弹升级Dialog
				showUpdateDialog();
				mSliderSettings.setCurrentVersionCode(curVersionCode);
			}
			// A newer version found by the check at start shows its tip once.
			if (mSliderSettings.getBooleanValue("VERSION_UPDATE_TAG", false)) {
				showUpdataTipDialog();
				mSliderSettings.setBooleanValue("VERSION_UPDATE_TAG", false);
			}
		}
	}
	
	/**
	 * Opens GuideActivity; called only from onCreate when the locker is missing.
	 */
	private void startGuide() {
		Intent intent = new Intent(this, com.evrotia.goscreenlock.plugin.side.activity.guide.GuideActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		// Fetches the settings again if the field is unset before sending the state code.
		if (mSliderSettings == null) {
			mSliderSettings = SliderSettings.getInstence(getApplicationContext());
		}
		// Reports that the settings screen is in front; onPause sends the matching OUTSETTING
		// code.
		mSliderSettings.stateChange(DefaultValues.M_IS_INSETTING_ACTIVITY);
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (mSliderSettings == null) {
			mSliderSettings = SliderSettings.getInstence(getApplicationContext());
		}
		mSliderSettings.stateChange(DefaultValues.M_IS_OUTSETTING_ACTIVITY);
		super.onPause();
	}

	/**
	 * Only the seek-bar dialog is cancelled here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDialog != null) {
			mDialog.cancel();
		}
	}

	/**
	 * show update tip
	 */
	public void showUpdataTipDialog() {
		// The message and target come from values stored under VERSION_UPDATE_TIP and
		// VERSION_UPDATE_URL. "Download now" tries the market first and opens a browser only when
		// gotoMarket returns false.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.updata_tip_title));
		String messageTip = mSliderSettings.getStringValue(
				"VERSION_UPDATE_TIP", "");
		builder.setMessage(messageTip);
		builder.setNegativeButton(
				getResources().getString(R.string.updata_tip_download_latter),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(
				getResources().getString(R.string.updata_tip_download_now),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String uriString = mSliderSettings.getStringValue(
								"VERSION_UPDATE_URL",
								"");
						if (!Util.gotoMarket(getApplicationContext(), uriString)) {
							Util.gotoBrowser(getApplicationContext(),
									uriString);
						}
					}
				});
		builder.show();
	}

	@Override
	public void onClick(View v) {
		// Each toggle case reads the stored boolean, writes its negation, mirrors it on the row's
		// checkbox, and sends a stateChange code. The main switch starts or stops TouchService
		// instead of sending a code.
		switch (v.getId()) {
		case R.id.plugin_slider_switch: {
			boolean value = mSliderSettings.getSlideSwitch();
			mSliderSettings.setSlideSwitch(!value);
			setMyCheckBoxState(mSliderSwitch, !value);
			Intent intent = new Intent(getApplicationContext(),
					TouchService.class);

			try {
				// value is the old state, so false means the switch was just turned on and the
				// service starts; true means it was turned off and the service stops. Exceptions
				// from either call are printed and the click still completes.
				if (!value) {
					startTouchService();
				} else {
					stopService(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

		case R.id.plugin_slider_on_other: {
			boolean value = mSliderSettings.getIsOnlyOnLocker();
			setMyCheckBoxState(mSliderOnOther, !value);
			mSliderSettings.setOnlyOnLocker(!value);
			mSliderSettings.stateChange(DefaultValues.M_IS_ON_OTHER_ACTIVITY);
			break;
		}

		case R.id.plugin_slider_alpha: {
			// Title and message use the same string; the dialog label later shows it followed by
			// ":" and the current value.
			showProgressDialog(getResources().getString(R.string.settings_paint_alpha),
							getResources().getString(R.string.settings_paint_alpha),
							SliderSettings.DEFAULT_ALPHA,
							"PAINT_ALPHA");
			break;
		}

		case R.id.plugin_slider_hide_app_name: {
			boolean value = mSliderSettings.getHideName();
			setMyCheckBoxState(mSliderHideAppName, !value);
			mSliderSettings.setHideName(!value);
			mSliderSettings.stateChange(DefaultValues.M_HIDE_NAME);
			break;
		}

		case R.id.plugin_slider_anim_speed: {
			showProgressDialog(getResources().getString(R.string.settings_anim_speed),
							getResources().getString(R.string.settings_anim_speed),
							SliderSettings.DEFAULT_SPEED,
							"ANIM_SPEED");
			break;
		}

		case R.id.plugin_slider_response_area: {
			Intent intent = new Intent(getApplicationContext(),
					ResponseAreaSettingActivity.class);
			startActivity(intent);
			break;
		}

		case R.id.plugin_slider_touch_feedback: {
			boolean value = mSliderSettings.getFeedBack();
			setMyCheckBoxState(mSliderTouchFeedback, !value);
			mSliderSettings.setFeedback(!value);
			mSliderSettings.stateChange(DefaultValues.M_FEEDBACK);
			break;
		}

		case R.id.plugin_slider_score: {
			String marketuriString = "http://market.android.com/details?id=com.evrotia.goscreenlock.plugin.side";
			// When no market app takes the link, a short toast is shown and nothing else is
			// opened.
			if (!Util.gotoMarket(getApplicationContext(), marketuriString)) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.no_googlemarket_rate_tip),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}

		case R.id.plugin_slider_custom_feedback: {
			startFeedbackIntent();
			break;
		}

		case R.id.plugin_slider_update: {
			onClickVersionUpdata();
			break;
		}
		}
	}

	/**
	 * 启动TouchService
	 */
	private void startTouchService() {
		// The action string marks starts made from this screen; both the switch and initSettings
		// use this path.
		Intent intent = new Intent(getApplicationContext(),
				TouchService.class);
		intent.setAction("action_from_setting");
		startService(intent);
	}

	private void showProgressDialog(String title, String msg, int defaultValue,
			final String key) {
		// A new dialog is built only when none is showing, so a second tap while it is open does
		// nothing. Alpha and speed share this dialog field and mProgress.
		if (mDialog == null || !mDialog.isShowing()) {
			mDialog = new CommonListDiaLog(this);
			mDialog.setContentView(R.layout.progress_dialog);
			mDialog.setTitle(title);
			mDialog.setNextBtText(getResources().getString(R.string.ok));
			mDialog.setCancleBtText(getResources().getString(R.string.cancel));
			mDialog.setNextButtonOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The key chooses the setter and state code; any other key just closes the
					// dialog. Cancel closes it without saving, discarding mProgress.
					if (key.equals("PAINT_ALPHA")) {
						mSliderSettings.setSlideAlpha(mProgress);
						mSliderSettings.stateChange(DefaultValues.M_ALPHA);
					} else if (key.equals("ANIM_SPEED")) {
						mSliderSettings.setSpeed(mProgress);
						mSliderSettings.stateChange(DefaultValues.M_ANIM_SPEED);
					}

					mDialog.cancel();
				}
			});
			mDialog.setCancelButtonOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mDialog != null) {
						mDialog.cancel();
					}
				}
			});
			// Example: with nothing stored under PAINT_ALPHA, mProgress starts at
			// SliderSettings.DEFAULT_ALPHA and the label reads the message, ":" and that number.
			mProgress = mSliderSettings.getIntValue(key, defaultValue);
			SeekBar mSeekBar = (SeekBar) mDialog.findViewById(R.id.progress_layout);
			mSeekBar.setProgress(mProgress);
			// The listener is attached after setProgress, so the initial value does not go through
			// onProgressChanged.
			mSeekBar.setOnSeekBarChangeListener(this);
			// The tag keeps the bare message so onProgressChanged can rebuild "message:value" on
			// each move.
			mDialog.setTag(msg);
			TextView tv = ((TextView) mDialog
					.findViewById(R.id.message));
			tv.setText(msg + ":" + mProgress);
			// The percent view is made visible only for the alpha key.
			if (key.equals("PAINT_ALPHA")) {
				((TextView) mDialog.findViewById(R.id.percent))
						.setVisibility(View.VISIBLE);
			}
			mDialog.show();
		}
	}

	/**
	 * Looks up every row, makes this activity its click listener, and fills labels and checkbox
	 * states from stored values. Rows that open a dialog or another screen get only a title. The
	 * three section headers share a layout whose title_name view is set here.
	 */
	private void initSettings() {
		mSliderSwitch = ((RelativeLayout) findViewById(R.id.plugin_slider_switch));
		mSliderSwitch.setOnClickListener(this);
		boolean design = mSliderSettings.getSlideSwitch();
		initMycheckBox(mSliderSwitch, getResources().getString(R.string.app_name),
				null, design);
		// A switch saved as on restarts the service each time the settings are built.
		if (design) {
			startTouchService();
		}
		
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.plugin_slider_setting_title);
		TextView titleName = (TextView) titleLayout.findViewById(R.id.title_name);
		titleName.setText(getResources().getString(R.string.settings_visual_setting));

		mSliderAlpha = ((LinearLayout) findViewById(R.id.plugin_slider_alpha));
		mSliderAlpha.setOnClickListener(this);
		initMySummaryPreference(
				mSliderAlpha,
				getResources().getString(R.string.settings_paint_alpha),
				null);

		mSliderHideAppName = ((RelativeLayout) findViewById(R.id.plugin_slider_hide_app_name));
		mSliderHideAppName.setOnClickListener(this);
		initMycheckBox(
				mSliderHideAppName,
				getResources().getString(R.string.settings_hide_app_name),
				null, mSliderSettings.getHideName());

		mSliderAnimSpeed = ((LinearLayout) findViewById(R.id.plugin_slider_anim_speed));
		mSliderAnimSpeed.setOnClickListener(this);
		initMySummaryPreference(
				mSliderAnimSpeed,
				getResources().getString(R.string.settings_anim_speed),
				null);
		
		RelativeLayout responseAreaTitleLayout = (RelativeLayout) findViewById(R.id.plugin_slider_response_area_title);
		TextView responseAreaTitleName = (TextView) responseAreaTitleLayout.findViewById(R.id.title_name);
		responseAreaTitleName.setText(getResources().getString(R.string.settings_response_area));
		
		mSliderResponseArea = ((LinearLayout) findViewById(R.id.plugin_slider_response_area));
		mSliderResponseArea.setOnClickListener(this);
		initMySummaryPreference(
				mSliderResponseArea,
				getResources().getString(R.string.settings_response_area_setting),
				null);

		mSliderTouchFeedback = ((RelativeLayout) findViewById(R.id.plugin_slider_touch_feedback));
		mSliderTouchFeedback.setOnClickListener(this);
		initMycheckBox(
				mSliderTouchFeedback,
				getResources().getString(R.string.settings_touch_feedback),
				null, mSliderSettings.getFeedBack());
		
		RelativeLayout otherTitleLayout = (RelativeLayout) findViewById(R.id.plugin_slider_other_title);
		TextView otherTitleName = (TextView) otherTitleLayout.findViewById(R.id.title_name);
		otherTitleName.setText(getResources().getString(R.string.settings_about));
		
		mSliderScore = ((LinearLayout) findViewById(R.id.plugin_slider_score));
		mSliderScore.setOnClickListener(this);
		initMySummaryPreference(mSliderScore,
				getResources().getString(R.string.settings_score),
				null);

		mSliderCustomFeedback = ((LinearLayout) findViewById(R.id.plugin_slider_custom_feedback));
		mSliderCustomFeedback.setOnClickListener(this);
		initMySummaryPreference(
				mSliderCustomFeedback,
				getResources().getString(R.string.settings_feedback),
				null);

		mSliderUpdate = ((LinearLayout) findViewById(R.id.plugin_slider_update));
		mSliderUpdate.setOnClickListener(this);
		initMySummaryPreference(
				mSliderUpdate,
				getResources().getString(R.string.settings_version_update),
				null);
		//初始化区域分开设置开关
		mSliderOnOther = (RelativeLayout) findViewById(R.id.plugin_slider_on_other);
		mSliderOnOther.setOnClickListener(this);
		// The checkbox shows getIsOnlyOnLocker directly, matching the toggle in onClick.
		initMycheckBox(
				mSliderOnOther,
				getResources().getString(R.string.settings_on_other),
				null, mSliderSettings.getIsOnlyOnLocker());
	}

	/**
	 * Resets the cancel flag, creates the handler once, and shows a spinner whose button marks the
	 * check cancelled. VersionManager then reports back through the listener methods below.
	 */
	private void onClickVersionUpdata() {
		mIsCancelUpdate = false;
		if (mAboutAcitivityHandler == null) {
			mAboutAcitivityHandler = new AboutAcitivityHandler(this);
		}

		mVersionLoadingDialog = new ProgressDialog(this);
		mVersionLoadingDialog.setTitle(getString(R.string.updata_tip_about));
		mVersionLoadingDialog.setMessage(getString(R.string.updata_tip_loading));
		mVersionLoadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mVersionLoadingDialog.setButton(ProgressDialog.BUTTON_POSITIVE, getString(R.string.updata_tip_cancel), new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mIsCancelUpdate = true;
				mVersionLoadingDialog.dismiss();
				
			}} );
		// The spinner is shown before the check starts; handleMsg dismisses it on any result.
		mVersionLoadingDialog.show();
		new VersionManager().checkVersion(this, this, true);
	}

	/**
	 * Holds the activity through a SoftReference. Once that reference is cleared, messages are
	 * dropped, and exceptions from handleMsg are printed, not rethrown.
	 */
	private static class AboutAcitivityHandler extends Handler {
		private SoftReference<SliderSettingActivity> mSoftActivity = null;

		public AboutAcitivityHandler(SliderSettingActivity activity) {
			mSoftActivity = new SoftReference<SliderSettingActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mSoftActivity != null) {
				SliderSettingActivity activity = mSoftActivity.get();
				if (activity != null) {
					try {
						activity.handleMsg(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Dismisses the loading spinner on every message. When the check was not cancelled, NORMAL
	 * shows the tip from VersionInfo with a button for the URL stored under VERSION_UPDATE_URL,
	 * and ERROR shows the "is new" message.
	 */
	private void handleMsg(Message msg) throws Exception {
		if (mVersionLoadingDialog != null) {
			mVersionLoadingDialog.dismiss();
		}

		if (!mIsCancelUpdate && msg.what == VERSION_UPDATE_NORMAL) {
			VersionInfo versionInfo = (VersionInfo)msg.obj;
			AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(this);
			dialogbuilder.setTitle(R.string.updata_tip_about);
			dialogbuilder.setMessage(versionInfo.mTipInfo);
			dialogbuilder.setPositiveButton(getString(R.string.theme_update), new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					String uriString = mSliderSettings.getStringValue(
							"VERSION_UPDATE_URL",
							"");
					if (!Util.gotoMarket(getApplicationContext(), uriString)) {
						Util.gotoBrowser(getApplicationContext(), uriString);
					}					
				}} );
			dialogbuilder.setNegativeButton(getString(R.string.updata_tip_download_latter), new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();					
				}});			
			dialogbuilder.show();
		} else if (!mIsCancelUpdate && msg.what == VERSION_UPDATE_ERROR) {
			AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(this);
			dialogbuilder.setTitle(R.string.updata_tip_about);
			dialogbuilder.setMessage(getString(R.string.updata_tip_is_new));
			dialogbuilder.setNegativeButton(getString(R.string.updata_tip_cancel), new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The flag stays set until the next manual check resets it, so further
					// messages from this check show no dialog.
					mIsCancelUpdate = true;
					dialog.dismiss();
					
				}});
			dialogbuilder.show();
		}
	}

	@Override
	public void onVersionUpdate(Context context, VersionInfo versionInfo) {
		// Posting through the handler lets handleMsg build dialogs on the handler's looper thread
		// rather than on the caller's.
		Message msg = mAboutAcitivityHandler.obtainMessage();
		msg.what = VERSION_UPDATE_NORMAL;
		msg.obj = versionInfo;
		mAboutAcitivityHandler.sendMessage(msg);
	}

	@Override
	public void onVersionForceUpdate(Context context, VersionInfo versionInfo) {
		Message msg = mAboutAcitivityHandler.obtainMessage();
		msg.what = VERSION_UPDATE_ERROR;
		mAboutAcitivityHandler.sendMessage(msg);
	}
	
	@Override
	public void onNoNewVersion(Context context) {
		Message msg = mAboutAcitivityHandler.obtainMessage();
		msg.what = VERSION_UPDATE_ERROR;
		mAboutAcitivityHandler.sendMessage(msg);
	}

	@Override
	public void onSystemPrompt(Context context, VersionInfo versionInfo) {
		Message msg = mAboutAcitivityHandler.obtainMessage();
		msg.what = VERSION_UPDATE_ERROR;
		mAboutAcitivityHandler.sendMessage(msg);
	}

	@Override
	public void onError(Context context, int errCode, String errMsg, Object data) {
		Message msg = mAboutAcitivityHandler.obtainMessage();
		msg.what = VERSION_UPDATE_ERROR;
		mAboutAcitivityHandler.sendMessage(msg);
	}

	/**
	 * Builds a send intent with the app version, device fields and memory sizes in the body. If no
	 * activity takes it, a web page is viewed instead, and if that also fails the error is
	 * printed.
	 */
	private void startFeedbackIntent() {
		// Stays null if the package lookup fails, and the subject then reads "(vnull)".
		String version = null;
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Intent it = new Intent(Intent.ACTION_SEND);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String[] receiver = new String[]{"feedback@mail.example"};
		it.putExtra(Intent.EXTRA_EMAIL, receiver);
		final String subject = "SwipePanel(v" + version + ") Feedback";
		it.putExtra(Intent.EXTRA_SUBJECT, subject);

		String body = "\n\n";
		body += "\n" + "Product=" + android.os.Build.PRODUCT;
		body += "\n" + "PhoneModel=" + android.os.Build.MODEL;
		body += "\n" + "ROM=" + android.os.Build.DISPLAY;
		body += "\n" + "Board=" + android.os.Build.BOARD;
		body += "\n" + "Device=" + android.os.Build.DEVICE;
		body += "\n"
				+ "Density="
				+ String.valueOf(getResources().getDisplayMetrics().density);
		body += "\n" + "PackageName=" + getPackageName();
		body += "\n" + "AndroidVersion=" + android.os.Build.VERSION.RELEASE;
		body += "\n" + "TotalMemSize="
				+ ErrorReporter.getTotalInternalMemorySize() / 1024 / 1024
				+ "MB";
		body += "\n" + "FreeMemSize="
				+ ErrorReporter.getAvailableInternalMemorySize() / 1024 / 1024
				+ "MB";
		long hmSize = Runtime.getRuntime().maxMemory();
		// maxMemory is in bytes and integer division gives whole megabytes; for example 268435456
		// bytes becomes "256".
		String heapsize = Integer.toString((int) (hmSize / 1024 / 1024));
		body += "\n" + "Rom App Heap Size=" + heapsize + "MB";
		it.putExtra(Intent.EXTRA_TEXT, body);
		it.setType("plain/text");

		try {
			startActivity(it);
		} catch (Exception en) {
			it = new Intent(Intent.ACTION_VIEW);
			it.setData(Uri.parse("http://home.example"));
			try {
				startActivity(it);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
			// Runs for every progress change, whether from the user or not, and reads mDialog, so
			// it depends on the dialog built by showProgressDialog.
			TextView tv = ((TextView) mDialog
					.findViewById(R.id.message));
			tv.setText(mDialog.getTag()+":"+progress);
			mProgress = progress;
	}

	/**
	 * Required by SeekBar.OnSeekBarChangeListener; nothing is needed here because each change is
	 * handled in onProgressChanged.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	/**
	 * Also required by the listener interface; saving happens on OK, not when tracking stops.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	/**
	 * One-button info dialog with the cancel button hidden, built anew on each call; onCreate
	 * calls it only when the version code has changed.
	 */
	public void showUpdateDialog() {
		mUpdataIInfoDialog = new CommonListDiaLog(this);
		mUpdataIInfoDialog
				.setContentView(R.layout.golocker_setting_dialog_for_singleormulti_choice);
		mUpdataIInfoDialog.disableCancelButtonVisibility();
		mUpdataIInfoDialog.setTitle(getResources().getString(
				R.string.updata_info_title));
		mUpdataIInfoDialog.setMessage(getResources().getString(
				R.string.updata_info_content));
		mUpdataIInfoDialog.setNextBtText(getResources().getString(
				R.string.go_lock_got_it));
		mUpdataIInfoDialog.setNextButtonOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mUpdataIInfoDialog.dismiss();
					}
				});
		mUpdataIInfoDialog.show();
	}
	
}
