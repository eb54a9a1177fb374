package com.evrotia.goscreenlock.plugin.side.switcher.handler;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncStatusObserver;
import android.os.Handler;

/**
 * Toggles the master auto-sync; STATUS1 is 1 on, 0 off.
 */
class AutoSyncHandler extends StateSwitchHandler {
	private final Handler mHandler = new Handler();
	private Object mListener;

	AutoSyncHandler(Context context) {
		super(context, null, null);
		mListener = ContentResolver.addStatusChangeListener(
				ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS, new SyncStatusObserver() {
					@Override
					public void onStatusChanged(int which) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								broadCastState();
							}
						});
					}
				});
	}

	@Override
	public void switchState() {
		ContentResolver.setMasterSyncAutomatically(!ContentResolver.getMasterSyncAutomatically());
		broadCastState();
	}

	@Override
	public void broadCastState() {
		send(ContentResolver.getMasterSyncAutomatically() ? 1 : 0, 0);
	}

	@Override
	public void cleanUp() {
		super.cleanUp();
		if (mListener != null) {
			ContentResolver.removeStatusChangeListener(mListener);
			mListener = null;
		}
	}

	@Override
	public int getSwitchType() {
		return 17;
	}
}
