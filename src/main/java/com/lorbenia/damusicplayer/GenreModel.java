/*
 * Plain data holder pairing a genre id with its display name.
 */
package com.lorbenia.damusicplayer;

public class GenreModel{
	public long mId;
	public String mNombre;
	
	public GenreModel(){
		
	}
}
