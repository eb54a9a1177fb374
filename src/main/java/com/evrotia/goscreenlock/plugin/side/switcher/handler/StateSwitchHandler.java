package com.evrotia.goscreenlock.plugin.side.switcher.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.evrotia.goscreenlock.plugin.side.switcher.BroadcastBean;

/**
 * Base of the handlers that follow a system state: it rebroadcasts the state when one of the
 * given system broadcasts arrives or one of the given settings changes.
 */
abstract class StateSwitchHandler implements ISwitcherable {
	protected Context mContext;
	private BroadcastReceiver mReceiver;
	private ContentObserver mObserver;

	StateSwitchHandler(Context context, String[] actions, Uri[] settings) {
		mContext = context;
		if (actions != null) {
			IntentFilter filter = new IntentFilter();
			for (String action : actions) {
				filter.addAction(action);
			}
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					broadCastState();
				}
			};
			context.registerReceiver(mReceiver, filter);
		}
		if (settings != null) {
			mObserver = new ContentObserver(new Handler()) {
				@Override
				public void onChange(boolean selfChange) {
					broadCastState();
				}
			};
			for (Uri uri : settings) {
				context.getContentResolver().registerContentObserver(uri, true, mObserver);
			}
		}
	}

	/** Sends this switch's change action with its state. */
	protected void send(int status1, int status2) {
		Intent intent = new Intent(BroadcastBean.getChange(getSwitchType()));
		intent.putExtra(BroadcastBean.STATUS1, status1);
		intent.putExtra(BroadcastBean.STATUS2, status2);
		mContext.sendBroadcast(intent);
	}

	/** Starts a screen from the application context. */
	protected void startActivity(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void cleanUp() {
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		if (mObserver != null) {
			mContext.getContentResolver().unregisterContentObserver(mObserver);
			mObserver = null;
		}
	}
}
