// Stand-in for the recognition web service's answer: its matches, or why it failed.
package com.ixdavan.mmid.MobileSDK;

public class GNSearchResult {

	private GNSearchResponse[] mRespuestas;
	private String mError;

	GNSearchResult(GNSearchResponse[] respuestas, String error) {
		mRespuestas = respuestas;
		mError = error;
	}

	public GNSearchResponse[] getResponses() {
		return mRespuestas;
	}

	public boolean isFailure() {
		return mError != null;
	}

	public boolean isNetworkFailure() {
		return mError != null;
	}

	public boolean isAnyWebservicesFailure() {
		return mError != null;
	}

	public String getErrMessage() {
		return mError;
	}
}
