// Stand-in for the recognition SDK's holder that its native decoder fills (see DECODERJNI).
package com.ixdavan.mmid.MobileSDK;

public class BlobHolder {
	public byte[] blob;
}
