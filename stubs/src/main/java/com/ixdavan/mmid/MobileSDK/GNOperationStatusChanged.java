// Stand-in for the recognition SDK's progress listener.
package com.ixdavan.mmid.MobileSDK;

public interface GNOperationStatusChanged {
	void GNStatusChanged(GNStatus estado);
}
