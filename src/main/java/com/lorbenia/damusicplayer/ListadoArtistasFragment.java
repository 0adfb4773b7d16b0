package com.lorbenia.damusicplayer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

/**
 * Fragment that shows artists in an expandable list where at most one artist group stays open at a
 * time.
 */
public class ListadoArtistasFragment extends Fragment{
	
	public static final String TAG = "com.lorbenia.damusicplayer.ListadoArtistasFragment";
	
	/** Control del listado de artistas */
	private ExpandableListView mListado = null;
	
	/** Control del adaptador del listado */
	private ArtistListAdapter mAdaptador = null;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Inflar y cargar fragmento con la vista principal
		View viewListadoArtistas = inflater.inflate(R.layout.fragment_listado_artistas, container, false);
		
		// Cargar los artistas dentro del listado
		this.cargarListadoArtistas(viewListadoArtistas);
		
		// Retornar el fragmento listo
		return viewListadoArtistas;
	}
	
	
	
	/**
	 * Funcion que carga los artistas existentes en el dispositivo y los carga en
	 * el listado
	 */
	private void cargarListadoArtistas(View view){
		
		// Obtener el control de la lista
		this.mListado = (ExpandableListView) view.findViewById(R.id.listview_listadoartistas);
		
		// Cargar el adaptador dentro del listado
		this.mAdaptador = new ArtistListAdapter(getActivity());
		this.mListado.setAdapter(mAdaptador);
		
		
		// Listado con un metodo para que mantenga abierto un artista a la vez
		// Cierra los demas grupos al abrir uno nuevo
		this.mListado.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

		      @Override
		      public void onGroupExpand(int groupPosition) {
		    	  
		    	  // This runs after groupPosition has already expanded, so collapsing every other
		    	  // index leaves only that group open. Collapsing a group that is already closed
		    	  // has no effect, so no open-state check is needed.
		    	  int cantidadGrupos = mAdaptador.getGroupCount();
		    	  
		    	  if(cantidadGrupos > 0){
		    		  
		    		  for(int indiceGrupo = 0; indiceGrupo < cantidadGrupos; indiceGrupo++){
		    			  
		    			  if(indiceGrupo != groupPosition){
		    				  mListado.collapseGroup(indiceGrupo);
		    			  }
		    		  }
		    	  }
		      }
		});
	}
}
