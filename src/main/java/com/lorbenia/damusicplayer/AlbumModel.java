/*
 * Public mutable record of one album: id, artist, title and song count.
 */
package com.lorbenia.damusicplayer;

public class AlbumModel {
	public long mId;
	public String mArtista;
	public String mAlbum;
	public int mNumeroCanciones;
}
