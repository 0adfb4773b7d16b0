// Stand-in for the recognition web service's cover art reference.
package com.ixdavan.mmid.MobileSDK;

public class GNImage {

	private String mUrl;

	GNImage(String url) {
		mUrl = url;
	}

	public String getUrl() {
		return mUrl;
	}
}
