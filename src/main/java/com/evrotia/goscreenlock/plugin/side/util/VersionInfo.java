package com.evrotia.goscreenlock.plugin.side.util;

/**
 * The newest published version, as read from the update server's version file.
 */
public class VersionInfo {
	public int mLatestVersionCode;
	public String mLatestVersionNumber;
	public String mTipInfo;
	public String mDownloadUrl;
	public boolean mIsForceUpdate;
}
