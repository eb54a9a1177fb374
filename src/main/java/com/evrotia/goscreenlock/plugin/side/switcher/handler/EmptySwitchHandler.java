/*
 * Implements ISwitcherable with empty operations: switching, broadcasting and clean-up do nothing,
 * and getSwitchType returns -1.
 */
package com.evrotia.goscreenlock.plugin.side.switcher.handler;

public class EmptySwitchHandler implements ISwitcherable{

    private static final String TAG = "EmptySwitchHandler";




	@Override
	public void switchState() {

	}

	@Override
	public void broadCastState() {

	}

	@Override
	public void cleanUp() {

	}

	@Override
	public int getSwitchType() {
		return -1;
	}

}
