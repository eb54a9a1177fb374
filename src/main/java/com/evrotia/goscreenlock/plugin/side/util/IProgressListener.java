/*
 * Callback that receives an int progress value through two methods.
 */
package com.evrotia.goscreenlock.plugin.side.util;

public interface IProgressListener {
    public void onProgressChanged(int progress);
    public void onProgressUpdated(int progress);
}
