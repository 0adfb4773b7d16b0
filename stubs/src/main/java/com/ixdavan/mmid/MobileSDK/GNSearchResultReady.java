// Stand-in for the recognition SDK's result listener.
package com.ixdavan.mmid.MobileSDK;

public interface GNSearchResultReady {
	void GNResultReady(GNSearchResult resultado);
}
