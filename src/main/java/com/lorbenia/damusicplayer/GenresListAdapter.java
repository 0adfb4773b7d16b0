/*
 * Feeds a ListView with the device's music genres, loaded once at construction and not reloaded by
 * this class. Each row shows a genre name in a condensed Roboto face, and its menu button looks up
 * that genre's song ids on click and opens a context menu over them.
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

import java.util.ArrayList;
import java.util.List;

public class GenresListAdapter extends BaseAdapter {
	private Activity mActivity;
	private List<GenreModel> mListaGeneros;
	private Typeface mNombreGeneroTypeFace;
	
	public GenresListAdapter(Activity context) {
		mActivity = context;
		cargarDatos();
		mNombreGeneroTypeFace = FontsUtil.getTypeFace(mActivity, FontsUtil.FONT_ROBOTO_CONDENSED);
	}
	
	/**
	 * Falls back to an empty list when the library returns null, so getCount and getView never
	 * meet a null list.
	 */
	private void cargarDatos(){
		mListaGeneros = LibreriaMusica.getAllGeneros(mActivity);
		if(mListaGeneros == null){
			mListaGeneros = new ArrayList<GenreModel>();
		}
	}
	
	/**
	 * Returns the adapter's own backing list rather than a copy, so changes to it alter what the
	 * rows show.
	 */
	public List<GenreModel> listadoGeneros(){
		return mListaGeneros;
	}
	
	@Override
	public int getCount() {
		return mListaGeneros.size();
	}

	@Override
	public Object getItem(int position) {
		return mListaGeneros.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers must locate a genre by position or getItem, not by
		// the id given to click listeners.
		return 0;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	View vi = convertView;
    	ViewHolder holder;
       
     	if(convertView == null){
     		
     		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	    vi = inflater.inflate(R.layout.elemento_genre_list, parent, false);
    
        	// Utilizar ViewHolder Pattern
        	holder = new ViewHolder();
        	
        	// obtencion de instancias 
        	holder.nombreGenero = (TextView) vi.findViewById(R.id.txt_elementogenre_nombre);
        	holder.botonMenuContextual = (ImageButton) vi.findViewById(R.id.imgbtn_elementogenre_masopciones);
        	
        	
        	// configuracion de los elementos
        	holder.nombreGenero.setTypeface(mNombreGeneroTypeFace);
        	vi.setTag(holder);
    	}else{
    		// Utilizar ViewHolder Pattern: reciclar view
        	holder = (ViewHolder) vi.getTag();
    	}
    	
    	final GenreModel informacion = mListaGeneros.get(position);
    	
    	// configurar datos para el holder
    	holder.nombreGenero.setText(informacion.mNombre);
    	// configurar boton de menu contextual 
    	holder.botonMenuContextual.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				long[] canciones = LibreriaMusica.getAllSongsByGenreID(mActivity, informacion.mId);
				// A null song list leaves the click with no effect.
				if(canciones != null){
					MenuContextual.mostrarMenuContextualCancionesGenerico(mActivity, canciones, informacion.mNombre);
				}
			}
		});
		return vi;
	}
	
	/**
	 * Clase para implementar el ViewHolder Pattern 
	 */
	static class ViewHolder{
		ImageButton botonMenuContextual;
		TextView nombreGenero;
	}
}
