/*
 * Backs a playlist list view. The constructor loads every playlist from LibreriaMusica once and
 * turns a null result into an empty list. getView inflates or recycles a row, caches its views in
 * a ViewHolder and shows the playlist name. Each row's more-options button fetches that playlist's
 * song ids when it is clicked and opens the playlist context menu, passing along the optional
 * dismiss listener.
 */
package com.lorbenia.damusicplayer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PlaylistsListAdapter extends BaseAdapter {
	
	// VARIABLES
	private Activity mActivity;
	/**
	 * Passed unchanged to MenuContextual for every row's menu; it stays null when the one-argument
	 * constructor is used.
	 */
	private DialogInterface.OnDismissListener mOnDismiss;
	
	// LISTAS
	private List<PlaylistModel> mListaPlaylist;
	
	// FONTS
	private Typeface mNombrePlaylistTypeFace;
	
	// CONSTRUCTORES
	public PlaylistsListAdapter(Activity actividad) {
		mActivity = actividad;
		mOnDismiss = null;
		
		// cargarDatos is private and is called only from the constructors, so the list is read
		// once; a playlist added later shows up only in a new adapter.
		this.cargarDatos();
		// Loaded once here and shared by every row, rather than resolved again in each getView
		// call.
		mNombrePlaylistTypeFace = FontsUtil.getTypeFace(mActivity, "fonts/Roboto-Condensed.ttf");
	}
	public PlaylistsListAdapter(Activity actividad, DialogInterface.OnDismissListener onDismissDialog) {
		mActivity = actividad;
		mOnDismiss = onDismissDialog;
		
		this.cargarDatos();
		mNombrePlaylistTypeFace = FontsUtil.getTypeFace(mActivity, "fonts/Roboto-Condensed.ttf");
	}
	
	
	// FUNCION -> CARGAR LAS PLAYLISTS
	private void cargarDatos() {
		mListaPlaylist = LibreriaMusica.getAllPlaylist(mActivity);
		
		// Nos aseguramos que no sea null
		if (mListaPlaylist == null) {
			// Falling back to an empty list lets getCount return 0 instead of throwing when the
			// library query yields null.
			mListaPlaylist = new ArrayList<PlaylistModel>();
		}
	}
	
	
	
	// GET -> LISTADO DE PLAYLISTS
	public List<PlaylistModel> listadoPlaylists() {
		// Returns the adapter's own list object, so a caller that changes it also changes what the
		// adapter shows.
		return mListaPlaylist;
	}
	
	
	
	// .getCount
	@Override
	public int getCount() {
		return mListaPlaylist.size();
	}

	// .getItem
	@Override
	public Object getItem(int posicion) {
		return mListaPlaylist.get(posicion);
	}

	// .getItemId
	@Override
	public long getItemId(int posicion) {
		// Every row reports id 0; to identify a playlist, read mId from the object returned by
		// getItem.
		return 0;
	}

	// .getView() -> EL MAS IMPORTANTE
	@Override
	public View getView(final int posicion, View elementoVista, ViewGroup padre) {
		ViewHolder misViews;
		if(elementoVista == null) {
			LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// attachToRoot is false, so the row takes its layout params from the parent, but the
			// ListView itself decides when to attach it.
			elementoVista = layoutInflater.inflate(R.layout.elemento_playlist_list, padre, false);
			
			// Instanciamos el viewHolder
			misViews = new ViewHolder();
			
			
			// Instanciamos las views dentro del viewHolder
			misViews.nombrePlaylist = (TextView) elementoVista.findViewById(R.id.txt_elementoplaylist_nombre);
			misViews.botonMenuContextual = (ImageButton) elementoVista.findViewById(R.id.imgbtn_elementoplaylist_masopciones);
			
			// Estableciendo el FONT de algunas views
			misViews.nombrePlaylist.setTypeface(mNombrePlaylistTypeFace);
			
			// Establecemos la view como TAG de este elemento
			elementoVista.setTag(misViews);
		} else {
			// A recycled row already carries the holder that was stored in its tag on first
			// inflation, so the findViewById lookups are skipped.
			misViews = (ViewHolder) elementoVista.getTag();
		}
		
		
		// MOSTRAR INFORMACION ACERCA DE LA PLAYLIST
		final PlaylistModel informacion = mListaPlaylist.get(posicion);
		// The name must be set on every call, because a recycled row would otherwise still show
		// the previous playlist.
		misViews.nombrePlaylist.setText(informacion.mNombre);
		
		// BOTON MENU CONTEXTUAL
		misViews.botonMenuContextual.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View boton) {
				// Song ids are read at click time, not at bind time, so the menu sees the
				// playlist's current contents. The listener is replaced on every bind so that it
				// captures this row's playlist.
				long[] canciones = LibreriaMusica.getAllSongsByPlayListID(mActivity, informacion.mId);
				
				if (canciones == null) {
					// A null result becomes an empty array, so the menu always receives a non-null
					// array, even for an empty playlist.
					canciones = new long[0];
				}
				MenuContextual.mostrarMenuContextualPlaylist(mActivity, informacion.mId, canciones, informacion.mNombre, mOnDismiss);
			}
		});
		
		
		return elementoVista;
	}
	
	// CLASE -> VIEWHOLDER
	static class ViewHolder {
		TextView nombrePlaylist;
		
		ImageButton botonMenuContextual;
	}
	
	

}
