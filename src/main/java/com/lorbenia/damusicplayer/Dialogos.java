package com.lorbenia.damusicplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.romannurik.swipetodismiss.SwipeDismissListViewTouchListener;

public class Dialogos {
	/**
	 * This shows a song list dialog. Tapping a song broadcasts the whole list with the tapped
	 * position to start from. The shuffle button broadcasts a shuffled copy of the order that
	 * starts at index 0.
	 */
	public static void construirDialogoListaCancionesGenerico(final Activity actividad, final long[] listadoCanciones, String titulo){
		/// Instancia del Contructor del Dialogo
		AlertDialog.Builder contructorDialog = new AlertDialog.Builder(actividad);
		/// Instancia de View del Dialogo
		View viewAlerta = actividad.getLayoutInflater().inflate(R.layout.dialog_listado_canciones_generico, null);
		/// Configuracion del Titulo
		TextView txtTitulo = (TextView) viewAlerta.findViewById(R.id.txt_dialog_listadocancionesgenerico_titulo);
		txtTitulo.setText(titulo);
		txtTitulo.setTypeface(FontsUtil.getTypeFace(actividad, FontsUtil.FONT_ROBOTO_CONDENSED));
		
		/// Configuracion del Listado de Canciones
		// Adaptador personalizado
		final SongsListSimpleAdapter adaptadorListaCanciones = new SongsListSimpleAdapter(actividad, listadoCanciones);
		// Obtener instancia del List View
		ListView listviewListadoCanciones = (ListView) viewAlerta.findViewById(R.id.listview_listadocancionesgenerico_canciones);
		// Enlazar adaptador con el listview
		listviewListadoCanciones.setAdapter(adaptadorListaCanciones);
		// enlazar listener de eventos de items dentro del listview: click de una cancion
		listviewListadoCanciones.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					// The whole list is sent along with the tapped index, not just one song, so
					// playback continues through the rest of the list. The index only matches
					// because this same adapter backs the ListView.
					long[] canciones = adaptadorListaCanciones.listadoCanciones();
					Intent accionNuevaListaReproduccion = new Intent("com.lorbenia.damusicplayer.NUEVA_LISTA_REPRODUCCION");
					accionNuevaListaReproduccion.putExtra("EXTRA_NUEVA_LISTA", canciones);
					accionNuevaListaReproduccion.putExtra("EXTRA_NUEVA_LISTA_INDICE_TOCAR", position);
					actividad.sendBroadcast(accionNuevaListaReproduccion);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		
		/// Configuracion del boton para playar canciones en orden aleatorio
		ImageButton botonShuffleCanciones = (ImageButton) viewAlerta.findViewById(R.id.imgbtn_listadocancionesgenerico_shuffle);
		botonShuffleCanciones.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				try {
					long[] canciones = adaptadorListaCanciones.listadoCanciones().clone();
					// The shuffled array is sent with index 0 below, so playback starts at
					// whichever song the shuffle put first.
					Utils.shuffleLongArray(canciones);
					Intent accionNuevaListaReproduccion = new Intent("com.lorbenia.damusicplayer.NUEVA_LISTA_REPRODUCCION");
					accionNuevaListaReproduccion.putExtra("EXTRA_NUEVA_LISTA", canciones);
					accionNuevaListaReproduccion.putExtra("EXTRA_NUEVA_LISTA_INDICE_TOCAR", 0);
					actividad.sendBroadcast(accionNuevaListaReproduccion);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		/// Creacion del dialog con los datos necesarios
		AlertDialog dialogo = contructorDialog.create();
		// Zero spacing on every side removes the padding AlertDialog normally puts around a custom
		// view, so the inflated layout fills the dialog.
		dialogo.setView(viewAlerta, 0 ,0 ,0 ,0);
		dialogo.show();
	}
	
	/**
	 * This is the same as the generic song list dialog, plus swipe-to-dismiss on a row, which
	 * deletes that song from playlist playListID.
	 */
	public static void construirDialogoCancionesPlaylist(final Activity actividad, final long[] listadoCanciones, String titulo, final long playListID){
		/// Instancia del Contructor del Dialogo
		AlertDialog.Builder contructorDialog = new AlertDialog.Builder(actividad);
		
		/// Instancia de View del Dialogo
		View viewAlerta = actividad.getLayoutInflater().inflate(R.layout.dialog_listado_canciones_generico, null);
		/// Configuracion del Titulo
		TextView txtTitulo = (TextView) viewAlerta.findViewById(R.id.txt_dialog_listadocancionesgenerico_titulo);
		txtTitulo.setText(titulo);
		txtTitulo.setTypeface(FontsUtil.getTypeFace(actividad, FontsUtil.FONT_ROBOTO_CONDENSED));
		
		/// Configuracion del Listado de Canciones
		// Adaptador personalizado
		final SongsListSimpleAdapter adaptadorListaCanciones = new SongsListSimpleAdapter(actividad, listadoCanciones);
		// Obtener instancia del List View
		ListView listviewListadoCanciones = (ListView) viewAlerta.findViewById(R.id.listview_listadocancionesgenerico_canciones);
		// Enlazar adaptador con el listview
		listviewListadoCanciones.setAdapter(adaptadorListaCanciones);
		// enlazar listener de eventos de items dentro del listview: click de una cancion
		listviewListadoCanciones.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
					try {
					long[] canciones = adaptadorListaCanciones.listadoCanciones();
					Intent accionNuevaListaReproduccion = new Intent("com.lorbenia.damusicplayer.NUEVA_LISTA_REPRODUCCION");
					accionNuevaListaReproduccion.putExtra("EXTRA_NUEVA_LISTA", canciones);
					accionNuevaListaReproduccion.putExtra("EXTRA_NUEVA_LISTA_INDICE_TOCAR", position);
					actividad.sendBroadcast(accionNuevaListaReproduccion);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		SwipeDismissListViewTouchListener swipetodismiss = new SwipeDismissListViewTouchListener(
			listviewListadoCanciones,
			new SwipeDismissListViewTouchListener.DismissCallbacks() {
				@Override
				public boolean canDismiss(int position) {
					// Every row can be swiped away; there is no position that is protected.
					return true;
				}

				@Override
				public void onDismiss(ListView listView,
						int[] reverseSortedPositions)
				{
					// Recorrer todas las posiciones para eliminarlas
					for (int posicion : reverseSortedPositions) {
						// The song id is read before removeItem, because after the removal this
						// position holds a different song.
						long idCancion = (Long) adaptadorListaCanciones.getItem(posicion);
						// The song is deleted from the stored playlist before it leaves the
						// adapter, so the row and the stored playlist stay in step for each
						// position.
						LibreriaMusica.EliminarDeListaReproduccion(actividad, playListID, idCancion);
						adaptadorListaCanciones.removeItem(posicion);
					}
					// actualizar el adapter
					adaptadorListaCanciones.notifyDataSetChanged();
				}
			});
		listviewListadoCanciones.setOnTouchListener(swipetodismiss);
		// Both listeners are needed: the touch listener detects swipes, and the scroll listener
		// keeps a swipe from starting while the list is scrolling.
		listviewListadoCanciones.setOnScrollListener(swipetodismiss.makeScrollListener());
		
		/// Configuracion del boton para playar canciones en orden aleatorio
		ImageButton botonShuffleCanciones = (ImageButton) viewAlerta.findViewById(R.id.imgbtn_listadocancionesgenerico_shuffle);
		botonShuffleCanciones.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				try {
					long[] canciones = adaptadorListaCanciones.listadoCanciones().clone();
					Utils.shuffleLongArray(canciones);
					Intent accionNuevaListaReproduccion = new Intent("com.lorbenia.damusicplayer.NUEVA_LISTA_REPRODUCCION");
					accionNuevaListaReproduccion.putExtra("EXTRA_NUEVA_LISTA", canciones);
					accionNuevaListaReproduccion.putExtra("EXTRA_NUEVA_LISTA_INDICE_TOCAR", 0);
					actividad.sendBroadcast(accionNuevaListaReproduccion);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		/// Creacion del dialog con los datos necesarios
		AlertDialog dialogo = contructorDialog.create();
		dialogo.setView(viewAlerta, 0 ,0 ,0 ,0);
		dialogo.show();
	}
	
	/**
	 * Construye un dialog con la informacion completa de un album.
	 * 
	 * @param actividad La Activity en la cual el Dialog será creado.
	 * @param album El album cual información se va a extraer.
	 */
	public static void construirDialogoInformacionAlbum(final Activity actividad, final AlbumModel album){
		/// Instancia del Contructor del Dialogo
		AlertDialog.Builder contructorDialog = new AlertDialog.Builder(actividad);
		
		/// Instancia de View del Dialogo
		View viewAlerta = actividad.getLayoutInflater().inflate(R.layout.dialog_informacionalbum, null);
		
		/// Configuración de la imagen de Background
		// Fondo borroso
		final int RADIO_BLUR = 12;
		// Imagen de en elemento ImageView
		final ImageView imagenBackground = (ImageView) viewAlerta.findViewById(R.id.img_dialoginformacionalbum_backgroundalbum);
		// Carga de la imagen del album
		final Runnable cargarImagenBackground = new Runnable(){
			@Override
			public void run(){
				Bitmap imagen = Utils.SongArtworkByAlbumID(actividad, album.mId);
				// With no artwork, the background keeps whatever the layout defines and no blur is
				// applied.
				if(imagen != null){
					imagen = Utils.fastblur(imagen, RADIO_BLUR);
					imagenBackground.setImageBitmap(imagen);
				}
			}
		};
		// post() defers the artwork loading and the blur until after the current setup, so the
		// dialog is shown first. The work still runs on the main thread.
		imagenBackground.post(cargarImagenBackground);
		
		/// Configuración del Album Cover
		final int ARTWORK_SIZE = 192;
		final ImageView imagenCover = (ImageView) viewAlerta.findViewById(R.id.img_dialoginformacionalbumcover);
		// Carga de la imagen del album, o la imagen por defecto si no hay
		final Runnable cargarImagenCover = new Runnable(){
			@Override
			public void run(){
				Bitmap imagen = Utils.SongArtworkThumbnailByAlbumID(actividad, album.mId, ARTWORK_SIZE);
				// This falls back to the default thumbnail at the same 192 size, so the cover is
				// never left empty.
				if(imagen == null){
					imagen = Utils.SongDefaultArtworkThumbnail(actividad, ARTWORK_SIZE);
				}			
				imagenCover.setImageBitmap(imagen);
			}
		};
		imagenCover.post(cargarImagenCover);
		
		/// Configuracion del Nombre del Album
		TextView tituloAlbum = (TextView) viewAlerta.findViewById(R.id.txt_dialog_informacionalbum_nombrealbum);
		tituloAlbum.setText(album.mAlbum);
		tituloAlbum.setTypeface(FontsUtil.getTypeFace(actividad, FontsUtil.FONT_ROBOTO_CONDENSED));
		
		/// Configuracion del Listado de Canciones
		// Adaptador personalizado
		final SongsListSimpleAdapter adaptadorListaCanciones = new SongsListSimpleAdapter(actividad, album.mId, true);
		// Obtener instancia del List View
		ListView listadoCanciones = (ListView) viewAlerta.findViewById(R.id.listview_dialogoinformacionalbum_canciones);
		// Enlazar adaptador con el listview
		listadoCanciones.setAdapter(adaptadorListaCanciones);
		// enlazar listener de eventos de items dentro del listview
		listadoCanciones.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					long[] canciones = adaptadorListaCanciones.listadoCanciones();
					Intent accionNuevaListaReproduccion = new Intent("com.lorbenia.damusicplayer.NUEVA_LISTA_REPRODUCCION");
					accionNuevaListaReproduccion.putExtra("EXTRA_NUEVA_LISTA", canciones);
					accionNuevaListaReproduccion.putExtra("EXTRA_NUEVA_LISTA_INDICE_TOCAR", position);
					actividad.sendBroadcast(accionNuevaListaReproduccion);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		
		/// Configuracion del boton para playar canciones en orden aleatorio
		ImageButton botonShuffleCanciones = (ImageButton) viewAlerta.findViewById(R.id.imgbtn_dialoginformacionalbum_shuffle);
		botonShuffleCanciones.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				try {
					long[] canciones = adaptadorListaCanciones.listadoCanciones().clone();
					Utils.shuffleLongArray(canciones);
					Intent accionNuevaListaReproduccion = new Intent("com.lorbenia.damusicplayer.NUEVA_LISTA_REPRODUCCION");
					accionNuevaListaReproduccion.putExtra("EXTRA_NUEVA_LISTA", canciones);
					accionNuevaListaReproduccion.putExtra("EXTRA_NUEVA_LISTA_INDICE_TOCAR", 0);
					actividad.sendBroadcast(accionNuevaListaReproduccion);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		/// Creacion del dialog con los datos necesarios
		AlertDialog dialogo = contructorDialog.create();
		dialogo.setView(viewAlerta, 0 ,0 ,0 ,0);
		dialogo.show();
	}
	
	/**
	 * Construye un dialogo desde donde se podra crear una nueva Playlist.
	 * 
	 * @param actividad La activity sobre el cual se construira el Dialogo
	 * @param onDissmisListener El listener para pasar el evento onDismiss
	 */
	public static void construirDialogoNuevaLista(final Activity actividad, DialogInterface.OnDismissListener onDissmisListener){
		/// Instancia del Contructor del Dialogo
		AlertDialog.Builder contructorDialog = new AlertDialog.Builder(actividad);
		
		/// Instancia de View del Dialogo
		View viewAlerta = actividad.getLayoutInflater().inflate(R.layout.dialog_nueva_lista_reproduccion, null);
		// The dialog is created before the button listener so that the listener can capture it as
		// final and dismiss it.
		final AlertDialog dialogo = contructorDialog.create();
		TextView txtTitulo = (TextView) viewAlerta.findViewById(R.id.txt_dialognuevalista_titulo); // titulo
		TextView txtContenido = (TextView) viewAlerta.findViewById(R.id.txt_dialogonuevalista_contenido); // etiqueta de texto
		final EditText editNombrePlaylist = (EditText) viewAlerta.findViewById(R.id.edit_dialogonuevalista_nombre); // edittext
		
		// Seteo de fuentes en tiempo de ejecución
		txtTitulo.setTypeface(FontsUtil.getTypeFace(actividad, FontsUtil.FONT_ROBOTO_CONDENSED));
		txtContenido.setTypeface(FontsUtil.getTypeFace(actividad, FontsUtil.FONT_ROBOTO_REGULAR));
		editNombrePlaylist.setTypeface(FontsUtil.getTypeFace(actividad, FontsUtil.FONT_ROBOTO_REGULAR));
		
		// Configuracion el boton OK del dialog
		ImageButton botonAceptar = (ImageButton)viewAlerta.findViewById(R.id.imgbtn_dialogonuevalista_aceptar);
		botonAceptar.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// comprobar si el texto es correcto
				String nombrePlaylist = editNombrePlaylist.getText().toString();
				// Only an empty name is rejected, and then the dialog stays open. A name made only
				// of spaces, such as "   ", has length 3 and is accepted.
				if(nombrePlaylist != null && nombrePlaylist.length() > 0){
					LibreriaMusica.crearNuevaPlaylist(actividad, nombrePlaylist); // crear la nueva playlist
					dialogo.dismiss();
				}
				// Si no se escribió nada, no hace nada
			}
		});
		
		/// Creacion del dialog con los datos necesarios
		dialogo.setView(viewAlerta, 0 ,0 ,0 ,0);
		// The dismiss listener runs on any dismissal, including back or a tap outside the dialog
		// when nothing was created. Callers therefore cannot treat it as proof that a playlist now
		// exists.
		dialogo.setOnDismissListener(onDissmisListener);
		dialogo.show();
	}
	
	/**
	 * Construye un dialogo desde donde se podra editar el nombre de las Playlist.
	 * 
	 * @param actividad La activity sobre el cual se construira el Dialogo
	 * @param onDissmisListener El listener para pasar el evento onDismiss
	 * @param playListID ID de la playlist cual nombre sera editado
	 */
	public static void construirDialogoRenombrarLista(final Activity actividad, DialogInterface.OnDismissListener onDissmisListener, final long playListID){
		/// Instancia del Contructor del Dialogo
		AlertDialog.Builder contructorDialog = new AlertDialog.Builder(actividad);
		
		/// Instancia de View del Dialogo
		View viewAlerta = actividad.getLayoutInflater().inflate(R.layout.dialog_nueva_lista_reproduccion, null);
		final AlertDialog dialogo = contructorDialog.create();
		TextView txtTitulo = (TextView) viewAlerta.findViewById(R.id.txt_dialognuevalista_titulo); // titulo
		TextView txtContenido = (TextView) viewAlerta.findViewById(R.id.txt_dialogonuevalista_contenido); // etiqueta de texto
		final EditText editNombrePlaylist = (EditText) viewAlerta.findViewById(R.id.edit_dialogonuevalista_nombre); // edittext
		
		/*- Seteo de fuentes en tiempo de ejecución */
		txtTitulo.setTypeface(FontsUtil.getTypeFace(actividad, FontsUtil.FONT_ROBOTO_CONDENSED));
		txtContenido.setTypeface(FontsUtil.getTypeFace(actividad, FontsUtil.FONT_ROBOTO_REGULAR));
		editNombrePlaylist.setTypeface(FontsUtil.getTypeFace(actividad, FontsUtil.FONT_ROBOTO_REGULAR));
		
		// Configuracion el boton OK del dialog
		ImageButton botonAceptar = (ImageButton)viewAlerta.findViewById(R.id.imgbtn_dialogonuevalista_aceptar);
		botonAceptar.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String nombrePlaylist = editNombrePlaylist.getText().toString();
				// The same rule applies as when creating a playlist: an empty name leaves the
				// dialog open and the name unchanged.
				if(nombrePlaylist != null && nombrePlaylist.length() > 0){
					LibreriaMusica.renombrarListaReproduccion(actividad, playListID, nombrePlaylist); // actualizar nombre de la playlist
					dialogo.dismiss();
				}
				// Si no se escribió nada, no hace nada
			}
		});
		
		/// Creacion del dialog con los datos necesarios
		dialogo.setView(viewAlerta, 0 ,0 ,0 ,0);
		dialogo.setOnDismissListener(onDissmisListener);
		dialogo.show();
	}
	
	/**
	 * Construye un Dialogo a partir de un listado de Playlist disponibles para 
	 * agregar una canción seleccionada
	 * 
	 * @param actividad La activity sobre el cual se construira el Dialogo
	 * @param cancionId ID de la cancion que se va agregar a la playlist
	 */
	public static void construirElegirListaReproduccion(final Activity actividad, final long cancionId){
		/// Instancia del Contructor del Dialogo
		AlertDialog.Builder contructorDialog = new AlertDialog.Builder(actividad);
		
		/// Instancia de View del Dialogo
		View viewAlerta = actividad.getLayoutInflater().inflate(R.layout.dialog_elegir_lista_reproduccion, null);
		final AlertDialog dialogo = contructorDialog.create();
		
		
		/// Instancia de fuente personalizado para el titulo del Dialogo
		Typeface robotoCondensed = FontsUtil.getTypeFace(actividad, FontsUtil.FONT_ROBOTO_BOLD_CONDENSED);
		// Seteo de la instancia
		TextView txtTitulo = (TextView) viewAlerta.findViewById(R.id.txt_dialogelegiristareproduccion_titulo);
		txtTitulo.setTypeface(robotoCondensed);
		
		// Configuracion de la listview de playlists
		final ListView listasDeReproduccion = (ListView) viewAlerta.findViewById(R.id.listview_dialogelegiristareproduccion_listas);
		PlaylistsListAdapter adapter = new PlaylistsListAdapter(actividad);
		listasDeReproduccion.setAdapter(adapter);
		
		// Listener de eventos click para cada una de los elementos
		listasDeReproduccion.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is read back from the list's adapter and cast to PlaylistModel; that
				// adapter must hold PlaylistModel items.
				PlaylistModel playlist = (PlaylistModel) listasDeReproduccion.getAdapter().getItem(position);
				// The song is added to the tapped playlist and the dialog closes; no other choice
				// is offered.
				LibreriaMusica.agregarAListaReproduccion(actividad, playlist.mId, cancionId);
				dialogo.dismiss();
			}
		});
		
		/// Creacion del dialog con los datos necesarios
		dialogo.setView(viewAlerta, 0 ,0 ,0 ,0);
		dialogo.show();
	}
	
	/**
	 * Construye el dialogo "Acerca de" de la aplicación.
	 * 
	 * @param actividad La activity sobre el cual se construira el Dialogo
	 */
	public static void construirDialogoAcercaDe(final Activity actividad){
		/// Instancia del Contructor del Dialogo
		AlertDialog.Builder contructorDialog = new AlertDialog.Builder(actividad);
		
		/// Instancia de View del Dialogo
		View viewAlerta = actividad.getLayoutInflater().inflate(R.layout.dialog_about, null);
		// Only fonts are set here; all text comes from the layout.
		final AlertDialog dialogo = contructorDialog.create();
		Typeface robotoCondensed = FontsUtil.getTypeFace(actividad, FontsUtil.FONT_ROBOTO_BOLD_CONDENSED);
		Typeface robotoRegular = FontsUtil.getTypeFace(actividad, FontsUtil.FONT_ROBOTO_REGULAR);
		
		// seteo de fuentes en tiempo de ejecución
		TextView txtTitulo = (TextView) viewAlerta.findViewById(R.id.txt_dialog_about_titulo);
		txtTitulo.setTypeface(robotoCondensed);
		TextView txtMensaje = (TextView) viewAlerta.findViewById(R.id.txt_dialogo_about_mensaje);
		txtMensaje.setTypeface(robotoRegular);
		TextView txtDonaciones = (TextView) viewAlerta.findViewById(R.id.txt_dialogo_about_donaciones);
		txtDonaciones.setTypeface(robotoRegular);
				
		/// Creacion del dialog con los datos necesarios
		dialogo.setView(viewAlerta, 0 ,0 ,0 ,0);
		dialogo.show();
	}
	
	/**
	 * Construye un dialogo que muestra las noticias de la aplicación, con un
	 * boton para no volver a mostrarlas.
	 * 
	 * @param actividad La activity sobre el cual se construira el Dialogo
	 * @param contenido El texto de la noticia
	 */
	public static void construirDialogoNoticias(final Activity actividad, String contenido){
		/// Instancia del Contructor del Dialogo
		AlertDialog.Builder contructorDialog = new AlertDialog.Builder(actividad);
		
		/// Instancia de View del Dialogo
		View viewAlerta = actividad.getLayoutInflater().inflate(R.layout.dialog_noticias, null);
		final AlertDialog dialogo = contructorDialog.create();
		
		// seteo de fuentes en tiempo de ejecución
		TextView titulo = (TextView) viewAlerta.findViewById(R.id.txt_dialog_noticias_titulo);
		titulo.setTypeface(FontsUtil.getTypeFace(actividad, FontsUtil.FONT_ROBOTO_CONDENSED));
		TextView contenidoNoticia = (TextView) viewAlerta.findViewById(R.id.txt_dialog_noticias_contenido);
		contenidoNoticia.setTypeface(FontsUtil.getTypeFace(actividad, FontsUtil.FONT_ROBOTO_REGULAR));
		contenidoNoticia.setText(contenido);
		
		/// Configuracion del boton para no volver a mostrar la noticia
		Button botonNoMostrar = (Button) viewAlerta.findViewById(R.id.btn_dialog_noticias_nomostrar);
		botonNoMostrar.setTypeface(FontsUtil.getTypeFace(actividad, FontsUtil.FONT_ROBOTO_REGULAR));
		botonNoMostrar.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Actualizar data de Noticias
				SharedPreferences preferencias = actividad.getSharedPreferences("DaMusicPlayerDatos", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferencias.edit();
				// This stores the current LibreriaMusicaActivity.VERSION_NOTICIA. Closing the
				// dialog any other way leaves the stored value as it was.
				editor.putInt("DaMusicPlayerDatos_VersionNoticias", LibreriaMusicaActivity.VERSION_NOTICIA);
				// commit() writes synchronously before the dialog closes; its boolean result is
				// ignored.
				editor.commit();
				
				// cerrar diálogo
				dialogo.dismiss();
			}});;
				
		/// Creacion del dialog con los datos necesarios
		dialogo.setView(viewAlerta, 0 ,0 ,0 ,0);
		dialogo.show();
	}
}
