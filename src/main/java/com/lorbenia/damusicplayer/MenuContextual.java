package com.lorbenia.damusicplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Static builders for the custom context menu dialogs. Each option sends a broadcast or opens
 * another dialog, then closes the menu.
 */
public class MenuContextual {
	
	
	/**
	 * Muestra y construye el menu contextual
	 */
	public static void mostrarMenuContextualCanciones(final Activity actividad, final long cancionId){
		// Construir builder
		AlertDialog.Builder contructorDialog = new AlertDialog.Builder(actividad);
		// Inflated without a parent because the view is attached to the dialog later through
		// setView.
		View viewAlerta = actividad.getLayoutInflater().inflate(R.layout.contextmenu_canciones, null);
		
		
		// Crear instancia de la clase AlertDialog
		final AlertDialog dialogo = contructorDialog.create();
		
		// Construir tipografia para el resto de las opciones
		Typeface robotoRegular = FontsUtil.getTypeFace(actividad, "fonts/Roboto-Regular.ttf");
		
		// Obtener informacion de la cancion actual
		SongModel informacionCancion = LibreriaMusica.getSong(actividad, cancionId);

		// colocar informacio de la cancion actual
		TextView txtTitulo = (TextView) viewAlerta.findViewById(R.id.txt_contextmenucanciones_titulo);
		txtTitulo.setTypeface(FontsUtil.getTypeFace(actividad, "fonts/Roboto-Condensed.ttf"));
		// getSong must return a song for cancionId, or this line fails.
		txtTitulo.setText(informacionCancion.mTitulo);
		
		// Obtener control de los botones
		Button btnPlaySelected	=  (Button) viewAlerta.findViewById(R.id.btn_contextmenucanciones_playselected);
		Button btnEnqueue 		=  (Button) viewAlerta.findViewById(R.id.btn_contextmenucanciones_queue);
		Button btnAddToPlaylist =  (Button) viewAlerta.findViewById(R.id.btn_contextmenucanciones_addtoplaylist);
		
		// Aplicar fuente a los botones
		btnPlaySelected.setTypeface(robotoRegular);
		btnEnqueue.setTypeface(robotoRegular);
		btnAddToPlaylist.setTypeface(robotoRegular);
		
			
		// View click listener con los eventos de click
		View.OnClickListener eventoClickOpciones = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int viewId = v.getId();
				
				if(viewId == R.id.btn_contextmenucanciones_playselected){
					
					// Comenzar a tocar la cancion actual
					Intent intentoNuevaLista = new Intent("com.lorbenia.damusicplayer.NUEVA_LISTA_REPRODUCCION");
					// A one-element list with index 0 replaces the current playback list with just
					// this song.
					intentoNuevaLista.putExtra("EXTRA_NUEVA_LISTA", new long[]{cancionId});
					intentoNuevaLista.putExtra("EXTRA_NUEVA_LISTA_INDICE_TOCAR", 0);
					
					// Enviar intento para que la cancion sea reproducida a travez del servicio
					actividad.sendBroadcast(intentoNuevaLista);
					
				}
				
				if(viewId == R.id.btn_contextmenucanciones_queue){
					
					// Enviar broadcast para agregar la cancion dentro de la cola de reproduccion
					Intent intentoAgregarALista = new Intent("com.lorbenia.damusicplayer.PLAYBACKSERVICE_AGREGAR_A_LISTA_REPRODUCCION");
					// Adds to the current playback list instead of replacing it.
					intentoAgregarALista.putExtra("EXTRA_AGREGAR_A_LISTA_ACTUAL", new long[]{cancionId});
					
					// Enviar intento para agregar a cola
					actividad.sendBroadcast(intentoAgregarALista);
					
				}
				
				if(viewId == R.id.btn_contextmenucanciones_addtoplaylist){
          
					// Construir dialogo de playlist para asignar la cancion
					Dialogos.construirElegirListaReproduccion(actividad, cancionId);
					
				}
				
				// Runs after any option, so every choice closes the menu.
				dialogo.dismiss();
			}
		};
		
		
		// establecer los eventos del click
		btnPlaySelected.setOnClickListener(eventoClickOpciones);
		btnEnqueue.setOnClickListener(eventoClickOpciones);
		btnAddToPlaylist.setOnClickListener(eventoClickOpciones);
		
		
		// Zero spacing removes the default padding around the custom view.
		dialogo.setView(viewAlerta, 0,0,0,0); 
		dialogo.show();
	}
	
	/**
	 * Muestra y construye el menu contextual de un listado generico de canciones
	 */
	public static void mostrarMenuContextualCancionesGenerico(final Activity actividad, final long[] canciones, String titulo){
		// Construir builder
		AlertDialog.Builder contructorDialog = new AlertDialog.Builder(actividad);
		// Same menu for any list of songs; canciones is sent as given, so its order is the
		// playback order.
		View viewAlerta = actividad.getLayoutInflater().inflate(R.layout.contextmenu_canciones_generico, null);
		
		
		// Crear instancia de la clase AlertDialog
		final AlertDialog dialogo = contructorDialog.create();
		
		// Construir tipografia para el resto de las opciones
		Typeface robotoRegular = FontsUtil.getTypeFace(actividad, "fonts/Roboto-Regular.ttf");
		
		// colocar el titulo del listado
		TextView txtTitulo = (TextView) viewAlerta.findViewById(R.id.txt_contextmenucancionesgenerico_titulo);
		txtTitulo.setTypeface(FontsUtil.getTypeFace(actividad, "fonts/Roboto-Condensed.ttf"));
		txtTitulo.setText(titulo);
		
		// Obtener control de los botones
		Button btnPlaySelected	=  (Button) viewAlerta.findViewById(R.id.btn_contextmenucancionesgenerico_playselected);
		Button btnEnqueue 		=  (Button) viewAlerta.findViewById(R.id.btn_contextmenucancionesgenerico_queue);
		Button btnShuffle =  (Button) viewAlerta.findViewById(R.id.btn_contextmenucancionesgenerico_shuffle);

		
		// Aplicar fuente a los botones
		btnPlaySelected.setTypeface(robotoRegular);
		btnEnqueue.setTypeface(robotoRegular);
		btnShuffle.setTypeface(robotoRegular);

			
		// View click listener con los eventos de click
		View.OnClickListener eventoClickOpciones = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int viewId = v.getId();
				
				if(viewId == R.id.btn_contextmenucancionesgenerico_playselected){
					
					// Comenzar a tocar las canciones
					Intent intentoNuevaLista = new Intent("com.lorbenia.damusicplayer.NUEVA_LISTA_REPRODUCCION");
					// Plays the whole array from its first song.
					intentoNuevaLista.putExtra("EXTRA_NUEVA_LISTA", canciones);
					intentoNuevaLista.putExtra("EXTRA_NUEVA_LISTA_INDICE_TOCAR", 0);
					
					// Enviar intento para que las canciones sean reproducidas a travez del servicio
					actividad.sendBroadcast(intentoNuevaLista);
					
				}
				
				if(viewId == R.id.btn_contextmenucancionesgenerico_queue){
					
					// Enviar broadcast para agregar las canciones dentro de la cola de reproduccion
					Intent intentoAgregarALista = new Intent("com.lorbenia.damusicplayer.PLAYBACKSERVICE_AGREGAR_A_LISTA_REPRODUCCION");
					intentoAgregarALista.putExtra("EXTRA_AGREGAR_A_LISTA_ACTUAL", canciones);
					
					// Enviar intento para agregar a cola
					actividad.sendBroadcast(intentoAgregarALista);
					
				}
				
				if(viewId == R.id.btn_contextmenucancionesgenerico_shuffle){
          
					// Mezclar todo el array
					Utils.shuffleLongArray(canciones);
					
					// Enviar el evento para comenzar a reproducir las canciones
					Intent intentoNuevaLista = new Intent("com.lorbenia.damusicplayer.NUEVA_LISTA_REPRODUCCION");
					intentoNuevaLista.putExtra("EXTRA_NUEVA_LISTA", canciones);
					intentoNuevaLista.putExtra("EXTRA_NUEVA_LISTA_INDICE_TOCAR", 0);
					
					// Enviar intento para que las canciones sean reproducidas a travez del servicio
					actividad.sendBroadcast(intentoNuevaLista);
				}
				

				dialogo.dismiss();
			}
		};
		
		
		// establecer los eventos del click
		btnPlaySelected.setOnClickListener(eventoClickOpciones);
		btnEnqueue.setOnClickListener(eventoClickOpciones);
		btnShuffle.setOnClickListener(eventoClickOpciones);

		
		
		dialogo.setView(viewAlerta, 0,0,0,0); 
		dialogo.show();
	}
	
	
	/**
	 * Funcion que muestra y construye el menu contextual de las opciones de un playlist
	 * @param actividad Contexto que realiza la llamada
	 * @param playlistId Id de la playlist que se ejecuta
	 * @param canciones Canciones de la playlist
	 * @param titulo Titulo de la playlist
	 * @param onDismiss Evento ejecutado al cerrar el dialogo
	 */
	public static void mostrarMenuContextualPlaylist(final Activity actividad, final long playlistId, final long[] canciones, String titulo, DialogInterface.OnDismissListener onDismiss){
		// Construir builder
		AlertDialog.Builder contructorDialog = new AlertDialog.Builder(actividad);
		View viewAlerta = actividad.getLayoutInflater().inflate(R.layout.contextmenu_playlist, null);
		
		// Validar si la playlist tiene canciones o no
		boolean hayCanciones = false;
		
		// canciones must not be null. An empty playlist hides the play, queue and shuffle options,
		// leaving only rename and delete.
		if(canciones.length > 0){
			hayCanciones = true;
		}

		
		// Crear instancia de la clase AlertDialog
		final AlertDialog dialogo = contructorDialog.create();
		
		// Construir tipografia para el resto de las opciones
		Typeface robotoRegular = FontsUtil.getTypeFace(actividad, "fonts/Roboto-Regular.ttf");
		
		// colocar el titulo de la playlist
		TextView txtTitulo = (TextView) viewAlerta.findViewById(R.id.txt_contextmenuplaylist_titulo);
		txtTitulo.setTypeface(FontsUtil.getTypeFace(actividad, "fonts/Roboto-Condensed.ttf"));
		txtTitulo.setText(titulo);
		
		// Obtener control de los botones
		Button btnPlaySelected	=  (Button) viewAlerta.findViewById(R.id.btn_contextmenuplaylist_playselected);
		Button btnEnqueue 		=  (Button) viewAlerta.findViewById(R.id.btn_contextmenuplaylist_queue);
		Button btnShuffle =  (Button) viewAlerta.findViewById(R.id.btn_contextmenuplaylist_shuffle);
		Button btnRenombrar =  (Button) viewAlerta.findViewById(R.id.btn_contextmenuplaylist_rename);
		Button btnBorrar =  (Button) viewAlerta.findViewById(R.id.btn_contextmenuplaylist_delete);

		
		// Aplicar fuente a los botones
		btnPlaySelected.setTypeface(robotoRegular);
		btnEnqueue.setTypeface(robotoRegular);
		btnShuffle.setTypeface(robotoRegular);
		btnRenombrar.setTypeface(robotoRegular);
		btnBorrar.setTypeface(robotoRegular);

		// Ocultar los botones de reproduccion si la lista esta vacia
		if(hayCanciones){
			btnPlaySelected.setVisibility(View.VISIBLE);
			btnEnqueue.setVisibility(View.VISIBLE);
			btnShuffle.setVisibility(View.VISIBLE);
		}else{
			btnPlaySelected.setVisibility(View.GONE);
			btnEnqueue.setVisibility(View.GONE);
			btnShuffle.setVisibility(View.GONE);
		}
		
		
		
		// View click listener con los eventos de click
		View.OnClickListener eventoClickOpciones = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int viewId = v.getId();
				
				if(viewId == R.id.btn_contextmenuplaylist_playselected){
					
					// Comenzar a tocar las canciones de la playlist
					Intent intentoNuevaLista = new Intent("com.lorbenia.damusicplayer.NUEVA_LISTA_REPRODUCCION");
					intentoNuevaLista.putExtra("EXTRA_NUEVA_LISTA", canciones);
					intentoNuevaLista.putExtra("EXTRA_NUEVA_LISTA_INDICE_TOCAR", 0);
					
					// Enviar intento para que las canciones sean reproducidas a travez del servicio
					actividad.sendBroadcast(intentoNuevaLista);
					
				}
				
				if(viewId == R.id.btn_contextmenuplaylist_queue){
					
					// Enviar broadcast para agregar las canciones dentro de la cola de reproduccion
					Intent intentoAgregarALista = new Intent("com.lorbenia.damusicplayer.PLAYBACKSERVICE_AGREGAR_A_LISTA_REPRODUCCION");
					intentoAgregarALista.putExtra("EXTRA_AGREGAR_A_LISTA_ACTUAL", canciones);
					
					// Enviar intento para agregar a cola
					actividad.sendBroadcast(intentoAgregarALista);
					
				}
				
				if(viewId == R.id.btn_contextmenuplaylist_shuffle){
          
					// Mezclar todo el array
					Utils.shuffleLongArray(canciones);
					
					// Enviar el evento para comenzar a reproducir las canciones
					Intent intentoNuevaLista = new Intent("com.lorbenia.damusicplayer.NUEVA_LISTA_REPRODUCCION");
					intentoNuevaLista.putExtra("EXTRA_NUEVA_LISTA", canciones);
					intentoNuevaLista.putExtra("EXTRA_NUEVA_LISTA_INDICE_TOCAR", 0);
					
					// Enviar intento para que las canciones sean reproducidas a travez del servicio
					actividad.sendBroadcast(intentoNuevaLista);
				}
				
				if(viewId == R.id.btn_contextmenuplaylist_rename){
          
					// Renombrar playlist
					Dialogos.construirDialogoRenombrarLista(actividad, onDismiss, playlistId);
				}
				
				if(viewId == R.id.btn_contextmenuplaylist_delete){
          
					// Eliminar la playlist actual
					LibreriaMusica.eliminarListaReproduccion(actividad, playlistId);
				}
				

				dialogo.dismiss();
			}
		};
		
		
		// establecer los eventos del click
		btnPlaySelected.setOnClickListener(eventoClickOpciones);
		btnEnqueue.setOnClickListener(eventoClickOpciones);
		btnShuffle.setOnClickListener(eventoClickOpciones);
		btnRenombrar.setOnClickListener(eventoClickOpciones);
		btnBorrar.setOnClickListener(eventoClickOpciones);

		
		
		dialogo.setView(viewAlerta, 0,0,0,0); 
		
		// Asignar evento al dialogo
		dialogo.setOnDismissListener(onDismiss);
		
		dialogo.show();
	}

}
