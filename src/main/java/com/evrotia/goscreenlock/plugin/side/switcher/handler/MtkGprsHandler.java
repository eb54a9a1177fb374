/*
 * Switch handler whose switch, broadcast and clean-up methods do nothing; it only reports switch
 * type 8.
 */
package com.evrotia.goscreenlock.plugin.side.switcher.handler;

class MtkGprsHandler implements  ISwitcherable {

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
        return 8;
    }
}
