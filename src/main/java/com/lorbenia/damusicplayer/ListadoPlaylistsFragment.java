package com.lorbenia.damusicplayer;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

/**
 * Playlist list. The fragment hands itself to its dialogs as dismiss listener, so closing them
 * rebuilds the list.
 */
public class ListadoPlaylistsFragment extends Fragment implements AdapterView.OnItemClickListener, DialogInterface.OnDismissListener{
	
	public static final String TAG = "com.lorbenia.damusicplayer.ListadoPlaylistFragment";
	
	/** Control de la vista */
	private View mFragmentView = null;
	
	/** Control del listado */
	private ListView mListado = null;
	
	/** Control del adaptador del listado */
	private PlaylistsListAdapter mAdaptador = null;
	
	/** Control del boton para crar una nueva lista de reproduccion */
	private Button mBotonAgregarNuevaLista = null;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Inflar y cargar fragmento con la vista principal
		this.mFragmentView = inflater.inflate(R.layout.fragment_listado_playlists, container, false);
		
		// Cargar las listas de reproduccion dentro del listado
		this.cargarListadoPlaylist(mFragmentView);
		
		// Cargar boton para agregar nuevo playlist
		this.cargarBotonAgregarNuevaLista(mFragmentView);
		
		
		// Retornar el fragmento listo
		return mFragmentView;
	}
	
	
	/**
	 * Funcion que carga las listas de reproduccion existentes en el dispositivo y las carga en
	 * el listado
	 */
	private void cargarListadoPlaylist(View view){
		
		// Obtener el control de la lista
		mListado = (ListView) view.findViewById(R.id.listview_listadoplaylists_lista);
		
		// Cargar el adaptador dentro del listado
		mAdaptador = new PlaylistsListAdapter(getActivity(), this);
		// This fragment was passed to the adapter as well; see onDismiss for what closing its
		// dialogs does.
		mListado.setAdapter(mAdaptador);
		
		// Asignar evento del listado
		mListado.setOnItemClickListener(this);
		
	}
	
	
	/**
	 * Funcion que carga el boton para agregar un nuevo playlist
	 * @param view Control de la vista
	 */
	private void cargarBotonAgregarNuevaLista(View view){
		
		// Obtener el control del boton
		mBotonAgregarNuevaLista = (Button) view.findViewById(R.id.btn_listadoplaylists_agregarplaylist);
		
		// Asignar el evento al boton
		mBotonAgregarNuevaLista.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passing the fragment as listener makes closing the new-list dialog reload the
				// playlists.
				Dialogos.construirDialogoNuevaLista(getActivity(), ListadoPlaylistsFragment.this);
			}
		});
		
	}
	

	/**
	 * Evento gatillado al seleccionar un item del listado de playlists
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Obtener el objeto del item actual
		PlaylistModel playlist = (PlaylistModel) mAdaptador.getItem(position);
		
		// Obtener listado de canciones de la playlist actual
		long[] listadoCanciones = LibreriaMusica.getAllSongsByPlayListID(getActivity(), playlist.mId);
		
		// Solo mostrar cancioenes si existen
		if(listadoCanciones != null){
			Dialogos.construirDialogoCancionesPlaylist(getActivity(), listadoCanciones, playlist.mNombre, playlist.mId);
			
		}else{
			Toast.makeText(getActivity(), getString(R.string.toast_no_hay_canciones_en_playlist), Toast.LENGTH_SHORT).show();
		}
		
		
	}



	/**
	 * Evento que se ejecuta al cerrar algunos dialogos, usado para actualizar la lista
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		
		// Actualizar el listado de reproducciones
		this.cargarListadoPlaylist(mFragmentView);
	}
}
