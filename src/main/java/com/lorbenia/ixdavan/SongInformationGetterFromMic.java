/*
 * Listens through the microphone to identify a song, then reports its title, album, artist and
 * cover art to a subclass. traerInformacionDesdeMicrofono configures the SDK and starts
 * recognition with one inner listener that receives both progress and the final result. Progress
 * goes to estadoCambiado as text. Each match goes to resultado, with the image filled in once its
 * download decodes. cancelarReconocimiento stops the operation tied to that listener and then
 * calls cancelado.
 */
package com.lorbenia.ixdavan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.ixdavan.mmid.MobileSDK.GNConfig;
import com.ixdavan.mmid.MobileSDK.GNImage;
import com.ixdavan.mmid.MobileSDK.GNOperationStatusChanged;
import com.ixdavan.mmid.MobileSDK.GNOperations;
import com.ixdavan.mmid.MobileSDK.GNSearchResponse;
import com.ixdavan.mmid.MobileSDK.GNSearchResult;
import com.ixdavan.mmid.MobileSDK.GNSearchResultReady;
import com.ixdavan.mmid.MobileSDK.GNStatus;
import com.ixdavan.mmid.MobileSDK.GNStatusEnum;

import java.util.Observable;
import java.util.Observer;

public abstract class SongInformationGetterFromMic {

	Bitmap _resultadoImagen;
	GNConfig _configuracionIxdavan;
	Context _contexto;
	private static String sApiKey = "YOUR_IXDAVAN_CLIENT_ID";
	/**
	 * Kept so that cancelarReconocimiento can cancel the same listener; it stays null until
	 * traerInformacionDesdeMicrofono runs.
	 */
	IxdaVanResultReady mResultClass;

	public SongInformationGetterFromMic(Context contexto) {
		_contexto = contexto;
	}

	private boolean conectarConIxdaVan() {
		boolean conectado = false;
		try {
			_configuracionIxdavan = GNConfig.init(sApiKey, _contexto);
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

	public void traerInformacionDesdeMicrofono() {
		boolean conectado = conectarConIxdaVan();
		if (conectado) {

			mResultClass = new IxdaVanResultReady();
			GNOperations.recognizeMIDStreamFromMic(mResultClass,
					_configuracionIxdavan);

		} else {
			// Setup failed, so this reports no image and no track.
			resultado(null, null);
		}
	}
	
	/**
	 * cancelado is called even when cancel throws.
	 */
	public void cancelarReconocimiento() {
		try {
			GNOperations.cancel(mResultClass);
			Log.d("damusicplayer ixdavan cancel", "Cancelado con exito!!!");
		} catch (Exception e) {
			Log.d("damusicplayer ixdavan cancel", "Algo paso con la cancelacion");
		}
		cancelado("Por el usuario");
	}

	public abstract void resultado(Bitmap resultadoImagen, IxdaVanTrack cancion);

	public abstract void estadoCambiado(String estado);
	
	public abstract void cancelado(String motivo);

	public Context get_contexto() {
		return _contexto;
	}

	public void set_contexto(Context _contexto) {
		this._contexto = _contexto;
	}

	private class IxdaVanResultReady implements GNSearchResultReady,
			GNOperationStatusChanged {

		@Override
		public void GNResultReady(GNSearchResult busqueda) {

			estadoCambiado("Result Ready");
			// One track object serves every match: each pass of the loop overwrites its fields,
			// and a download callback reads them later. With two matches where only the first has
			// art, the second's titles are reported at once with no image, and the first's image
			// later arrives paired with the second's titles.
			final IxdaVanTrack cancionResultado = new IxdaVanTrack();

			boolean falloLaBusqueda = busqueda.isFailure();
			if (falloLaBusqueda) {
				Log.d("damusicplayer", busqueda.getErrMessage());
			}
			if (!falloLaBusqueda) {
				GNSearchResponse[] coinsidencias = busqueda.getResponses();
				// A null array reports nothing at all, unlike an empty one.
				if (coinsidencias != null) {
					if (coinsidencias.length > 0) {
						for (GNSearchResponse gnSearchResponse : coinsidencias) {
							// Stays empty when the match has no cover art, which leads to an
							// immediate result without an image below.
							String direccionImagen = "";

							GNImage gnimage = gnSearchResponse.getCoverArt();
							if (gnimage != null) {
								direccionImagen = gnimage.getUrl();
							}

							final String nombreCancion = gnSearchResponse
									.getTrackTitle();
							final String nombreAlbum = gnSearchResponse
									.getAlbumTitle();
							final String nombreArtista = gnSearchResponse
									.getArtist();

							cancionResultado.mTitulo = nombreCancion;
							cancionResultado.mAlbum = nombreAlbum;
							cancionResultado.mArtista = nombreArtista;
							if (direccionImagen != null
									&& direccionImagen.length() > 0) {
								IxdaVanCoverArtGetter getCoverArtImage = new IxdaVanCoverArtGetter(
										new Observer() {

											@Override
											public void update(
													Observable observable,
													Object data) {

												// A null payload reports nothing for this match;
												// bytes that cannot be decoded still report the
												// track without an image.
												if (data != null) {
													byte[] image = (byte[]) data;
													Bitmap auxImagen = BitmapFactory
															.decodeByteArray(
																	image, 0,
																	image.length);
													if (auxImagen != null) {
														_resultadoImagen = auxImagen;
														resultado(
																_resultadoImagen,
																cancionResultado);
													} else {
														resultado(null,
																cancionResultado);
													}
												}

											}
										});
								getCoverArtImage
										.execute(gnSearchResponse);
							} else {
								resultado(null, cancionResultado);
							}
						}

					} else {
						resultado(null, null);
					}

				}

			} else {
				resultado(null, null);
			}

		}

		@Override
		public void GNStatusChanged(GNStatus gnStatus) {

			GNStatusEnum estado = gnStatus.getStatus();

			// RECORDING reports its percent done as a number string, such as "40". The other
			// listed states pass on the SDK message, and any unlisted state is ignored.
			if (estado == GNStatusEnum.RECORDING) {
				int porcentaje = gnStatus.getPercentDone();
				estadoCambiado(String.valueOf(porcentaje));
			}
			if (estado == GNStatusEnum.PROCESSING) {
				estadoCambiado(gnStatus.getMessage());
			}
			if (estado == GNStatusEnum.WEBSERVICES) {
				estadoCambiado(gnStatus.getMessage());
			}
			if (estado == GNStatusEnum.IDLE) {
				estadoCambiado(gnStatus.getMessage());
			}
			if (estado == GNStatusEnum.FINGERPRINTING) {
				estadoCambiado(gnStatus.getMessage());
			}

		}

	}

}
