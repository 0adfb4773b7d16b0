/*
 * Feeds a list view one row per song id, from a long array that backs the count, the items and the
 * row binding. The constructor used decides the ids. An album id above zero loads that album's
 * songs, otherwise an artist id above zero loads that artist's songs, otherwise all songs are
 * loaded. The array constructor takes the ids as given. Each row fetches its song by id when
 * bound, and the row's button opens the context menu for that song.
 */
package com.lorbenia.damusicplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

public class SongsListSimpleAdapter extends BaseAdapter{

	private Typeface mNombreCancionTypeFace;
	private Typeface mNombreArtistaTypeFace;
	private Activity mContext;
	/**
	 * A value of -1 means no album filter, because cargarCanciones filters only on ids above zero.
	 */
	private long mAlbumId=-1;
	private long mArtistId=-1;
	private long[] mListaCanciones;
	
	static class ViewHolder{
		TextView nombreCancion;
		TextView nombreArtista;
		ImageButton botonMasOpciones;
	}
	
	static class Header{
		String mLetraHeader;
		int mPosicionHeader;
	}
	
	public SongsListSimpleAdapter(Activity actividad){
		mContext = actividad;
		cargarCanciones();
		cargarFonts();
	}
	
	public SongsListSimpleAdapter(Activity actividad,long artistId){
		mArtistId = artistId;
		mContext = actividad;
		cargarCanciones();
		cargarFonts();
	}
	
	public SongsListSimpleAdapter(Activity actividad,long albumId,boolean ordernar){
		mAlbumId = albumId;
		mContext = actividad;
		cargarCanciones();
		cargarFonts();
	}
	
	public SongsListSimpleAdapter(Activity actividad,long[] canciones){
		mContext = actividad;
		mListaCanciones = canciones;
		cargarFonts();
	}
		
	/**
	 * A null result from the library becomes an empty array, so getCount returns 0 instead of
	 * failing.
	 */
	private void cargarCanciones(){
		
		//Verificar si carga por album, por artista o todas
		if(mAlbumId>0){
			mListaCanciones = LibreriaMusica.getAllSongsByAlbumId(mContext,mAlbumId);
			if(mListaCanciones == null){
				mListaCanciones = new long[]{};
			}
		}else if(mArtistId>0){
			mListaCanciones = LibreriaMusica.getAllSongsByArtistId(mContext,mArtistId);
			if(mListaCanciones == null){
				mListaCanciones = new long[]{};
			}
		}else{
			mListaCanciones = LibreriaMusica.getAllSongs(mContext);
			if(mListaCanciones == null){
				mListaCanciones = new long[]{};
			}
		}		
	}
	
	
	
	//Cargar fuentes
	private void cargarFonts(){
		mNombreCancionTypeFace = FontsUtil.getTypeFace(mContext, "fonts/Roboto-Condensed.ttf");
		mNombreArtistaTypeFace = FontsUtil.getTypeFace(mContext, "fonts/Roboto-Light.ttf");
	}
	
	/**
	 * Copies every id except the one at index into an array one shorter, so [7,8,9] with index 1
	 * gives [7,9]. With one id or fewer the array stays as it is, so the last song is never
	 * removed. An index past the end throws ArrayIndexOutOfBoundsException. The list redraws only
	 * after notifyDataSetChanged.
	 */
	public void removeItem(int index){
		if(mListaCanciones.length > 1){
			long[] nuevaLista = new long[mListaCanciones.length - 1];
			int indiceNuevaLista=0;
			for (int i = 0; i < mListaCanciones.length; i++) {
				if(index != i){
					nuevaLista[indiceNuevaLista] = mListaCanciones[i];		
					indiceNuevaLista++;
				}
			}
			mListaCanciones = nuevaLista;
		}
	}
	
	/**
	 * A null list is ignored and the current ids are kept.
	 */
	public void agregarListaCanciones(long[] lista){
		if(lista!=null){
			mListaCanciones = lista;
		}
	}
	
	/**
	 * Returns the adapter's own array, not a copy, so changes to it show in the list.
	 */
	public long[] listadoCanciones(){
		return mListaCanciones;
	}
	
	@Override
	public int getCount(){
		return mListaCanciones.length;
	}

	@Override
	public Object getItem(int position) {
		return mListaCanciones[position];
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers read the song id through getItem instead.
		return 0;
	}	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated and set up only once. A recycled view reuses the ViewHolder kept in
		// its tag, so typefaces are set only on first inflation.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.elemento_song_list_simple, parent,false);
			// Carga el view holder pattern
			holder = new ViewHolder();
			holder.nombreCancion = (TextView) convertView.findViewById(R.id.txt_elementosonglistsimple_nombrecancion);
			holder.nombreArtista = (TextView) convertView.findViewById(R.id.txt_elementosonglistsimple_artista);
			holder.botonMasOpciones = (ImageButton) convertView.findViewById(R.id.imgbtn_elementosonglistsimple_masopciones);
			holder.nombreCancion.setTypeface(mNombreCancionTypeFace);
			holder.nombreArtista.setTypeface(mNombreArtistaTypeFace);
			convertView.setTag(holder);					
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SongModel informacion = LibreriaMusica.getSong(mContext, mListaCanciones[position]);
		// Numbering starts at 1, so position 0 shows "1. " before the title.
		holder.nombreCancion.setText(String.valueOf(position+1) + ". " + informacion.mTitulo);		
		holder.nombreArtista.setText(String.valueOf(informacion.mArtista) + " - " + informacion.mAlbum);
		
		// The listener is replaced on each bind, so a recycled row's button opens the menu for the
		// song it now shows.
		holder.botonMasOpciones.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				MenuContextual.mostrarMenuContextualCanciones(mContext, informacion.mId);
			}			
		});
		return convertView;
	}
}
