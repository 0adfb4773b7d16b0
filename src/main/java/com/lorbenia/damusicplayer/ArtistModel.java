/*
 * Public mutable record of one artist: id, name and album count.
 */
package com.lorbenia.damusicplayer;

public class ArtistModel 
{
	public long mId;
	public String mNombreArtista;
	public int mNumeroAlbumes;
}
