package com.evrotia.goscreenlock.plugin.side.download.impl;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;

import java.net.URI;

/**
 * Follows redirects as HttpClient does and remembers the last target.
 */
@SuppressWarnings("deprecation")
public class DownloadRedirectHandler extends DefaultRedirectHandler {
	private String mLastRedirectUrl;

	@Override
	public URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {
		URI uri = super.getLocationURI(response, context);
		mLastRedirectUrl = uri.toString();
		return uri;
	}

	public String getLastRedirectUrl() {
		return mLastRedirectUrl;
	}
}
