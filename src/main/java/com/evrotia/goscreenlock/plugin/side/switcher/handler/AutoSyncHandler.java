package com.evrotia.goscreenlock.plugin.side.switcher.handler;

import android.content.ContentResolver;
import android.content.Context;

/**
 * Toggles the master auto-sync; STATUS1 is 1 on, 0 off.
 */
class AutoSyncHandler extends StateSwitchHandler {
	/** The system's broadcast when the sync settings change. */
	private static final String SYNC_CONN_STATUS_CHANGED = "com.android.sync.SYNC_CONN_STATUS_CHANGED";

	AutoSyncHandler(Context context) {
		super(context, new String[] { SYNC_CONN_STATUS_CHANGED }, null);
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
	public int getSwitchType() {
		return 17;
	}
}
