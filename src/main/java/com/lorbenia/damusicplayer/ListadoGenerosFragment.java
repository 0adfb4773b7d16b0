package com.lorbenia.damusicplayer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Genre list. Tapping a genre opens the generic song-list dialog with that genre's songs, titled
 * with the genre name.
 */
public class ListadoGenerosFragment extends Fragment  implements AdapterView.OnItemClickListener{
	
	public static final String TAG = "com.lorbenia.damusicplayer.ListadoGenresFragment";
	
	/** Control de la vista */
	private View mFragmentView = null;
	
	/** Control del listado */
	private ListView mListadoGeneros = null;
	
	/** Control del adaptador del listado */
	private GenresListAdapter mAdaptador = null;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Inflar y cargar fragmento con la vista principal
		mFragmentView = inflater.inflate(R.layout.fragment_listado_generos, container, false);
		
		// Cargar los generos dentro del listado
		this.cargarListadoGeneros(mFragmentView);
		
		// Retornar el fragmento listo
		return mFragmentView;
	}
	
	
	
	
	
	/**
	 * Funcion que carga los generos existentes en el dispositivo y los carga en
	 * el listado
	 */
	private void cargarListadoGeneros(View view){
		
		// Obtener el control de la lista
		mListadoGeneros = (ListView) view.findViewById(R.id.listview_listadogeneros_lista);
		
		// Cargar el adaptador dentro del listado
		mAdaptador = new GenresListAdapter(getActivity());
		mListadoGeneros.setAdapter(mAdaptador);
		
		// Asignar evento del listado
		mListadoGeneros.setOnItemClickListener(this);
	}





	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Obtener el objeto completo y cargarlo dentro del objeto
		GenreModel genero = (GenreModel) mAdaptador.getItem(position);
		
		// Obtener el listado de todas las canciones de este genero
		long[] listadoCanciones = LibreriaMusica.getAllSongsByGenreID(getActivity(), genero.mId);
		
		// Mostrar dialogo solo si tiene canciones el genero
		if(listadoCanciones != null){
			Dialogos.construirDialogoListaCancionesGenerico(getActivity(), listadoCanciones, genero.mNombre);
		}
		
	}

}
