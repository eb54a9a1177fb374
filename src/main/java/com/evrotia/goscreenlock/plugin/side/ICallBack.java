/*
 * Notifies the owner to animate; MyImageView passes true on drag, false on keys.
 */
package com.evrotia.goscreenlock.plugin.side;

public interface ICallBack {
    void startAnimation(boolean direction);
}
