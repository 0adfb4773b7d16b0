// Stand-in for the recognition SDK's progress report.
package com.ixdavan.mmid.MobileSDK;

public class GNStatus {

	private GNStatusEnum mEstado;
	private int mPorcentaje;
	private String mMensaje;

	GNStatus(GNStatusEnum estado, int porcentaje, String mensaje) {
		mEstado = estado;
		mPorcentaje = porcentaje;
		mMensaje = mensaje;
	}

	public GNStatusEnum getStatus() {
		return mEstado;
	}

	public int getPercentDone() {
		return mPorcentaje;
	}

	public String getMessage() {
		return mMensaje;
	}
}
