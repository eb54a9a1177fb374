/*
 * Flips the ringer between normal and silent through the audio manager and reports the result; the
 * base class rebroadcasts on every ringer-mode change.
 */
package com.evrotia.goscreenlock.plugin.side.switcher.handler;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.evrotia.goscreenlock.plugin.side.switcher.BroadcastBean;

/**
 * Toggles the ringer between normal and silent; STATUS1 is 1 normal, 0 silent.
 */
class RingerHandler extends StateSwitchHandler {
	private AudioManager mAudioManager;

	RingerHandler(Context context) {
		super(context, new String[] { AudioManager.RINGER_MODE_CHANGED_ACTION }, null);
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	private boolean isNormal() {
		return mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
	}

	@Override
	public void switchState() {
		try {
			// Only normal goes to silent; silent and vibrate both go to normal. A
			// SecurityException sends the ring failure instead.
			mAudioManager.setRingerMode(isNormal() ? AudioManager.RINGER_MODE_SILENT
					: AudioManager.RINGER_MODE_NORMAL);
			broadCastState();
		} catch (SecurityException e) {
			mContext.sendBroadcast(new Intent(BroadcastBean.FAILED_RING));
		}
	}

	@Override
	public void broadCastState() {
		// Vibrate is not normal, so it is reported with the silent value.
		send(isNormal() ? SwitchConstants.RINGER_NORMAL : SwitchConstants.RINGER_SILENT, 0);
	}

	@Override
	public int getSwitchType() {
		return 5;
	}
}
