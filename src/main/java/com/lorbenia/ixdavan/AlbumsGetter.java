/*
 * Finds cover art for the song in an audio file and hands it to a subclass as a list of Bitmaps.
 * traerAlbums configures the recognition SDK and starts file recognition, and the inner listener
 * receives the matches. It starts one cover art download for each match that has an image URL.
 * Each decoded image is appended to a list shared by all downloads, and resultado is called again
 * with that whole list, so it can be called several times.
 */
package com.lorbenia.ixdavan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.ixdavan.mmid.MobileSDK.GNConfig;
import com.ixdavan.mmid.MobileSDK.GNOperations;
import com.ixdavan.mmid.MobileSDK.GNSearchResponse;
import com.ixdavan.mmid.MobileSDK.GNSearchResult;
import com.ixdavan.mmid.MobileSDK.GNSearchResultReady;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public abstract class AlbumsGetter {

	/**
	 * Created fresh for each successful search and shared by every download's observer, so each
	 * resultado call receives the same growing list.
	 */
	List<Bitmap> _resultadoBusqueda;
	GNConfig _configuracionIxdavan;
	String _direccionArchivo;
	Context _contexto;

	public AlbumsGetter(String direccionArchivo, Context contexto) {
		_direccionArchivo = direccionArchivo;
		_contexto = contexto;
	}

	/**
	 * Returns false, after logging, if init or any setProperty call throws.
	 */
	private boolean conectarConIxdaVan() {
		boolean conectado = false;
		try {
			_configuracionIxdavan = GNConfig
					.init("YOUR_IXDAVAN_CLIENT_ID", _contexto);
			_configuracionIxdavan.setProperty(
					"content.musicId.queryPreference.singleBestMatch", "1");
			_configuracionIxdavan.setProperty(
					"content.coverArt.sizePreference", "MEDIUM");
			_configuracionIxdavan.setProperty("content.coverArt", "1");
			conectado = true;
		} catch (Exception e) {
			Log.e("IxdavanMusicID", e.toString());
			conectado = false;
		}
		return conectado;
	}

	public void traerAlbums() {
		boolean conectado = conectarConIxdaVan();
		if (conectado) {

			GNOperations.recognizeMIDFileFromFile(new IxdaVanResultReady(),
					_configuracionIxdavan, _direccionArchivo);

		} else {
			resultado(null);
		}
	}

	public abstract void resultado(List<Bitmap> resultados);

	private class IxdaVanResultReady implements GNSearchResultReady {

		@Override
		public void GNResultReady(GNSearchResult busqueda) {

			boolean falloLaBusqueda = busqueda.isFailure();
			if (!falloLaBusqueda) {
				GNSearchResponse[] coinsidencias = busqueda.getResponses();
				_resultadoBusqueda = new ArrayList<Bitmap>();
				if (coinsidencias != null) {
					for (GNSearchResponse gnSearchResponse : coinsidencias) {
						// A match without cover art has no image, and is skipped.
						String direccionImagen = gnSearchResponse.getCoverArt() == null ? null
								: gnSearchResponse.getCoverArt().getUrl();
						if (direccionImagen != null
								&& direccionImagen.length() > 0) {
							IxdaVanCoverArtGetter getCoverArtImage = new IxdaVanCoverArtGetter(
									new Observer() {

										@Override
										public void update(
												Observable observable,
												Object data) {

											// A null payload, or bytes that BitmapFactory cannot
											// decode (it returns null), adds nothing and triggers
											// no callback.
											if (data != null) {
												byte[] image = (byte[]) data;
												Bitmap auxImagen = BitmapFactory
														.decodeByteArray(image,
																0, image.length);
												if (auxImagen != null) {
													_resultadoBusqueda
															.add(auxImagen);
													resultado(_resultadoBusqueda);
												}
											}

										}
									});
							getCoverArtImage
									.execute(gnSearchResponse);
						}
					}
					// Runs right after the downloads start, so the subclass gets null before any
					// image arrives; a null match array skips this and reports nothing.
					resultado(null);
				}
			} else {
				resultado(null);
			}

		}

	}

}
