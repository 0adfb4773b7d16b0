/*
 * Checks whether the music web service answers and reports the outcome as a boolean through the
 * abstract resultado.
 */
package com.lorbenia.ixdavan;

import android.content.Context;
import android.util.Log;

import com.ixdavan.mmid.MobileSDK.GNConfig;
import com.ixdavan.mmid.MobileSDK.GNOperations;
import com.ixdavan.mmid.MobileSDK.GNSearchResult;
import com.ixdavan.mmid.MobileSDK.GNSearchResultReady;

public abstract class IxdaVanUtils {
	Context mContexto;
	public IxdaVanUtils(Context contexto) {
		mContexto = contexto;
		
	}

	/**
	 * Sends a throwaway text search only to test the web service; if setup throws, resultado
	 * reports false.
	 */
	public void conectarConIxdaVan() {
		
		try {
			GNConfig _configuracionIxdavan = GNConfig
					.init("YOUR_IXDAVAN_CLIENT_ID", mContexto);
			_configuracionIxdavan.setProperty(
					"content.musicId.queryPreference.singleBestMatch", "1");
			_configuracionIxdavan.setProperty(
					"content.coverArt.sizePreference", "MEDIUM");
			_configuracionIxdavan.setProperty("content.coverArt", "1");
			// The search runs asynchronously and its outcome reaches IxdaVanResultReady, while an
			// exception during setup is reported here as false.
			GNOperations.searchByText(new IxdaVanResultReady(), _configuracionIxdavan, "xxx", "xxx", "xxx");
		} catch (Exception e) {
			Log.e("IxdavanMusicID", e.toString());
			resultado(false);
		}
		
	}

	public abstract void resultado(boolean conectado);

	private class IxdaVanResultReady implements GNSearchResultReady {

		@Override
		public void GNResultReady(GNSearchResult busqueda) {
			busqueda.isNetworkFailure();
			// Only this check decides the answer; the result's other failure flags do not make it
			// report false.
			boolean errorDeConexion = busqueda.isAnyWebservicesFailure();
			if (!errorDeConexion) {
				resultado(true);
			} else {
				resultado(false);
			}
		}

	}

}
