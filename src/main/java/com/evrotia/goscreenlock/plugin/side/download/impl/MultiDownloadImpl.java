/*
 * Implements IDownloadImpl with empty bodies, so start, stop, cancel and exit do nothing.
 */
package com.evrotia.goscreenlock.plugin.side.download.impl;

public class MultiDownloadImpl implements IDownloadImpl {

	@Override
	public void startDownload() {
	}

	@Override
	public void stopDownload() {
	}

	@Override
	public void cancelDownload() {
	}

	@Override
	public void exit() {
	}
}
