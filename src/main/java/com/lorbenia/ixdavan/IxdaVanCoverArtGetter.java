package com.lorbenia.ixdavan;

import android.os.AsyncTask;
import android.util.Log;

import com.ixdavan.mmid.MobileSDK.GNSearchResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Observer;

/**
 * Reads the cover art of a response in the background and gives its bytes to the observer on the
 * main thread; null when the read fails.
 */
public class IxdaVanCoverArtGetter extends AsyncTask<GNSearchResponse, Void, byte[]> {

	private Observer mObservador;

	public IxdaVanCoverArtGetter(Observer observador) {
		mObservador = observador;
	}

	@Override
	protected byte[] doInBackground(GNSearchResponse... respuestas) {
		try (InputStream entrada = new URL(respuestas[0].getCoverArt().getUrl()).openStream()) {
			return entrada.readAllBytes();
		} catch (IOException e) {
			Log.e("IxdavanMusicID", e.toString());
			return null;
		}
	}

	@Override
	protected void onPostExecute(byte[] imagen) {
		mObservador.update(null, imagen);
	}
}
