/*
 * Plain holder for a recognized song's title, album and artist.
 */
package com.lorbenia.ixdavan;

public class IxdaVanTrack {
	public String mTitulo;
	public String mAlbum;
	public String mArtista;
}
