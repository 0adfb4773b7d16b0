// Stand-in for one match of the recognition web service: an entry of its catalogue.
package com.ixdavan.mmid.MobileSDK;

import java.io.File;

public class GNSearchResponse {

	File mClip;
	private String mArtista, mAlbum, mTitulo;
	private GNImage mPortada;

	GNSearchResponse(File clip, String artista, String album, String titulo, String urlPortada) {
		mClip = clip;
		mArtista = artista;
		mAlbum = album;
		mTitulo = titulo;
		// Sin portada en el catalogo, la respuesta no trae imagen.
		mPortada = urlPortada == null ? null : new GNImage(urlPortada);
	}

	public String getTrackTitle() {
		return mTitulo;
	}

	public String getAlbumTitle() {
		return mAlbum;
	}

	public String getArtist() {
		return mArtista;
	}

	public GNImage getCoverArt() {
		return mPortada;
	}
}
