/*
 * Mutable record of one song's metadata; the widget reads mTitulo, mArtista and mAlbumId for text
 * and artwork.
 */
package com.lorbenia.damusicplayer;

public class SongModel {
	public long mId;
	
	public String mTrack;
	public String mPath;
	public String mArtista;
	public String mAlbum;
	public long mAlbumId;
	public String mTitulo;
	public long mDuration;
	
}
