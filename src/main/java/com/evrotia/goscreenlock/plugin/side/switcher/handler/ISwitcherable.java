package com.evrotia.goscreenlock.plugin.side.switcher.handler;

/**
 * A system switch: toggles its state and broadcasts it.
 */
public interface ISwitcherable {
	void switchState();

	void broadCastState();

	void cleanUp();

	int getSwitchType();
}
