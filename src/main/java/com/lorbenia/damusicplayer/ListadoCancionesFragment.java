package com.lorbenia.damusicplayer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

/**
 * Song list fragment. Tapping a row or the shuffle button replaces the playback list by broadcast
 * and then brings up the player controller.
 */
public class ListadoCancionesFragment extends Fragment implements AdapterView.OnItemClickListener{
	
	public static final String TAG = "com.lorbenia.damusicplayer.ListadoCancionesFragment";
	
	/** Control de la vista */
	private View mFragmentView = null;
	
	/** Control del listado */
	private ListView mListadoCanciones = null;
	
	/** Control del adaptador del listado */
	private SongsListAdapter mAdaptador = null;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Inflar y cargar fragmento con la vista principal
		mFragmentView = inflater.inflate(R.layout.fragment_listado_canciones_libreria, container, false);
		
		// Cargar las canciones dentro del listado
		this.cargarListadoCanciones(mFragmentView);
		
		// Cargar el boton para reproducir todas las canciones del listado de manera aleatoria
		this.cargarBotonShuffle(mFragmentView);
		
		// Retornar el fragmento listo
		return mFragmentView;
	}
	
	/**
	 * Muestra el controlador del reproductor
	 */
	private void mostrarPlayerController(){
		Intent intento = new Intent(getActivity(), PlayerControllerActivity.class);
		// With SINGLE_TOP, the controller already on top of the stack is reused instead of a
		// second copy being stacked.
		intento.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		getActivity().startActivity(intento);
	}
	
	/**
	 * Funcion que carga las canciones existentes en el dispositivo y las carga en
	 * el listado
	 */
	private void cargarListadoCanciones(View view){
		
		// Obtener el control de la lista
		mListadoCanciones = (ListView) view.findViewById(R.id.listview_listadocanciones);
		
		// Cargar el adaptador dentro del listado
		mAdaptador = new SongsListAdapter(getActivity());
		mListadoCanciones.setAdapter(mAdaptador);
		
		// Asignar evento del listado
		mListadoCanciones.setOnItemClickListener(this);
		
		// Notificar al adaptador para que arranque con los datos
		mAdaptador.notifyDataSetChanged();
	}
	
	/**
	 * Funcion que carga y setea el boton para reproducir todas las canciones en modo shuffle
	 * @param view
	 */
	private void cargarBotonShuffle(View view){
		
		ImageButton botonShuffleAll = (ImageButton) view.findViewById(R.id.imgbtn_listadocanciones_shuffle);
		
		// Asignar evento al boton
		botonShuffleAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				long[] cancionesCola = mAdaptador.listadoCanciones().clone();
				
				// With no songs a toast is shown instead of broadcasting an empty list.
				if(cancionesCola.length > 0){
					Utils.shuffleLongArray(cancionesCola);
					
					// Construir intento
					Intent intentoNuevaLista = new Intent("com.lorbenia.damusicplayer.NUEVA_LISTA_REPRODUCCION");
					intentoNuevaLista.putExtra("EXTRA_NUEVA_LISTA", cancionesCola);
					// Index 0 is the first song of the shuffled order, so playback starts at a
					// random song.
					intentoNuevaLista.putExtra("EXTRA_NUEVA_LISTA_INDICE_TOCAR", 0);
					
					// Enviar intento
					getActivity().sendBroadcast(intentoNuevaLista);
					
					// Tambien mostrar el player controller
					mostrarPlayerController();
					
					
				}else{
					Toast.makeText(getActivity(), getString(R.string.toast_no_hay_canciones_para_shuffle), Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
	}
	
	

	/**
	 * Evento gatillado al seleccionar un item del listado de canciones
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Obtener y asignar los valores de la posicion del listado
		final int posicion = position;
		
		
		// Ejecutar el runnable en el hilo actual
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// The tapped row position is used as the index to play, so the adapter rows must
				// be in the same order as the array returned by listadoCanciones().
				long[] cancionesCola = mAdaptador.listadoCanciones();
				
				
				// Especificar la nueva lista
				Intent intentoNuevaLista = new Intent("com.lorbenia.damusicplayer.NUEVA_LISTA_REPRODUCCION");
				intentoNuevaLista.putExtra("EXTRA_NUEVA_LISTA", cancionesCola);
				intentoNuevaLista.putExtra("EXTRA_NUEVA_LISTA_INDICE_TOCAR", posicion);
				
				// Comenzar a tocar las canciones
				getActivity().sendBroadcast(intentoNuevaLista);
				
				
				// Mostrar el playercontroller
				mostrarPlayerController();
				
			}
		});
		
		// run() executes the Runnable on the calling thread, here the UI thread; no new thread is
		// started.
		t.run();
		
		
	}

}
