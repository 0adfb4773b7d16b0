/*
 * Plain holder pairing a playlist's numeric id with its display name.
 */
package com.lorbenia.damusicplayer;

public class PlaylistModel {
	public long mId;
	public String mNombre;
}
