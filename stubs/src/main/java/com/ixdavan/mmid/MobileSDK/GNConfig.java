// Stand-in for the recognition SDK's configuration: the client id and its properties.
package com.ixdavan.mmid.MobileSDK;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GNConfig {

	String mClientId;
	Map<String, String> mPropiedades = new HashMap<String, String>();

	public static GNConfig init(String clientId, Context contexto) {
		if (clientId == null || clientId.length() == 0)
			throw new IllegalArgumentException("Client id vacio");
		GNConfig config = new GNConfig();
		config.mClientId = clientId;
		return config;
	}

	public void setProperty(String nombre, String valor) {
		mPropiedades.put(nombre, valor);
	}
}
