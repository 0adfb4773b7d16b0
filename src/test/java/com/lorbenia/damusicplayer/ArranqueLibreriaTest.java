/*
 * Robolectric tests that drive the app through a Dispositivo over a five-song sample library,
 * acting like a user and checking the screen, the playback service and the media store. Each test
 * gets a fresh Dispositivo in crear, which fin ends. Most tests open the library with abrir and
 * then pick a section with seccion. tocar and pulsar click and then call procesar, so dialogs and
 * activity changes exist before any assertion. textos flattens the visible TextViews of a view
 * tree, depth first, so whole screens compare as lists. Playlists are seeded straight into the
 * MediaStore provider and read back with miembros and playlists.
 */
package com.lorbenia.damusicplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbenia.damusicplayer.dispositivo.Dispositivo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs 1 to 7: start, main menu, artists, albums, songs, genres and playlists. */
@RunWith(RobolectricTestRunner.class)
public class ArranqueLibreriaTest {

	// Ids de la biblioteca de ejemplo, en el orden del TSV.
	private static final long AMANECER = 1, MAREA_ALTA = 2, BAJO_LA_LLUVIA = 3, CAMINOS = 4, CANDIL = 5;

	/**
	 * The Robolectric application, used for strings, fonts and the content resolver where
	 * playlists are seeded and read.
	 */
	private final Application mApp = RuntimeEnvironment.getApplication();
	private Dispositivo mDispositivo;
	/**
	 * Set by abrir, or taken from the current activity in the first test; seccion and the tests
	 * look up views through it.
	 */
	private LibreriaMusicaActivity mLibreria;

	@Before
	public void crear() throws Exception {
		mDispositivo = new Dispositivo();
	}

	@After
	public void fin() {
		mDispositivo.fin();
	}

	@Test
	public void arranqueMuestraSplashLibreriaYNoticiasUnaVez() {
		Activity splash = mDispositivo.arrancar();
		TextView titulo = (TextView) splash.findViewById(R.id.txt_splashscreen_tituloapp);
		assertEquals(FontsUtil.getTypeFace(mApp, "fonts/lobster_1_4.otf"), titulo.getTypeface());
		// The splash must still be current at 400 ms and be replaced by the library by 500 ms,
		// which is why abrir waits 500 ms.
		mDispositivo.esperar(400);
		assertSame(splash, mDispositivo.actividadActual());
		mDispositivo.esperar(100);
		mLibreria = (LibreriaMusicaActivity) mDispositivo.actividadActual();
		assertTrue(splash.isFinishing());
		assertNotNull(mDispositivo.servicio());
		// El pie se llena desde el servicio conectado.
		assertEquals("Amanecer - Los Faroles", texto(mLibreria, R.id.txt_libreriamusica_cancion));
		// On the first launch the library shows the news dialog.
		Dialog noticias = ShadowDialog.getLatestDialog();
		assertTrue(noticias.isShowing());
		assertEquals("News", texto(noticias.getWindow().getDecorView(), R.id.txt_dialog_noticias_titulo));
		noticias.findViewById(R.id.btn_dialog_noticias_nomostrar).performClick();
		assertFalse(noticias.isShowing());

		// Once the dialog has been closed with its do-not-show button, a relaunch must not open a
		// new one, so the latest dialog is still the same object.
		mLibreria.finish();
		mDispositivo.procesar();
		mDispositivo.arrancar();
		mDispositivo.esperar(500);
		assertTrue(mDispositivo.actividadActual() instanceof LibreriaMusicaActivity);
		assertSame(noticias, ShadowDialog.getLatestDialog());
	}

	@Test
	public void arranqueConLaBibliotecaVacia() throws Exception {
		File vacia = File.createTempFile("biblioteca", ".tsv");
		vacia.deleteOnExit();
		// The Dispositivo built in crear is ended first. The property is set before the new one is
		// built, so the new one reads the empty TSV file.
		mDispositivo.fin();
		System.setProperty("biblioteca", vacia.getPath());
		try {
			mDispositivo = new Dispositivo();
			abrir();
			seccion(0);
			// Even with no songs, the Artists section opens and the service does not play.
			assertEquals("Artists", texto(mLibreria, R.id.txt_activitylibreriamusica_titulo));
			assertFalse(mDispositivo.servicio().estaTocando());
			mDispositivo.fin();
		} finally {
			// Cleared in finally, so later tests use the default sample library again.
			System.clearProperty("biblioteca");
		}
	}

	@Test
	public void menuPrincipalCambiaSeccionTituloYPie() {
		abrir();
		View menu = mLibreria.findViewById(R.id.listview_slidingmenuprincipal_opciones);
		View boton = mLibreria.findViewById(R.id.imgbtn_drawer);
		View pie = mLibreria.findViewById(R.id.container_footer_controller);
		// The drawer button toggles the side menu open and closed.
		assertFalse(menu.isShown());
		boton.performClick();
		mDispositivo.procesar();
		assertTrue(menu.isShown());
		assertEquals(Arrays.asList("Artists", "Albums", "Songs", "Genres", "Playlists", "Track ID", "Settings"), textos(menu));
		boton.performClick();
		mDispositivo.procesar();
		assertFalse(menu.isShown());

		seccion(2);
		assertFalse(menu.isShown());
		assertEquals("Songs", texto(mLibreria, R.id.txt_activitylibreriamusica_titulo));
		assertNotNull(mLibreria.findViewById(R.id.listview_listadocanciones));
		assertEquals(View.VISIBLE, pie.getVisibility());
		// Of the sections tried, only Track ID hides the footer, and it uses INVISIBLE, not GONE;
		// back on Artists the footer is visible again.
		seccion(5);
		assertEquals("Track ID", texto(mLibreria, R.id.txt_activitylibreriamusica_titulo));
		assertEquals(View.INVISIBLE, pie.getVisibility());
		seccion(0);
		assertEquals("Artists", texto(mLibreria, R.id.txt_activitylibreriamusica_titulo));
		assertEquals(View.VISIBLE, pie.getVisibility());
	}

	@Test
	public void artistasConAlbumesGruposYMenu() throws Exception {
		abrir();
		seccion(0);
		ExpandableListView lista = (ExpandableListView) mLibreria.findViewById(R.id.listview_listadoartistas);
		// Una cabecera por letra, en su primera fila.
		assertEquals(Arrays.asList("L", "Los Faroles", "1 album", "Luna Serrana", "2 albums"), textos(lista));
		// Only the first artist under a letter shows the letter header, so Luna Serrana's header
		// is GONE and missing from textos.
		assertEquals(View.GONE, fila(lista, "Luna Serrana").findViewById(R.id.txt_elementosartistlist_header).getVisibility());
		// Los albumes de cada artista se cargan en otro hilo.
		for (int i = 0; i < 100 && lista.getExpandableListAdapter().getChildrenCount(1) < 2; i++)
			mDispositivo.esperar(50);
		// Expanding an artist lists that artist's albums as child rows under it. The polling above
		// waits up to 100 × 50 ms, at most 5 s, for both albums to load.
		tocar(lista, fila(lista, "Luna Serrana"));
		assertEquals(Arrays.asList("L", "Los Faroles", "1 album", "Luna Serrana", "2 albums", "Caminos", "Noches"), textos(lista));
		// Expanding Los Faroles collapses Luna Serrana, so only one group is open at a time.
		tocar(lista, fila(lista, "Los Faroles"));
		assertTrue(lista.isGroupExpanded(0));
		assertFalse(lista.isGroupExpanded(1));

		// Clicking an album child opens a dialog with its songs numbered from 1, each followed by
		// "artist - album".
		fila(lista, "Puerto Viejo").performClick();
		mDispositivo.procesar();
		assertEquals(Arrays.asList("Puerto Viejo", "1. Amanecer", "Los Faroles - Puerto Viejo", "2. Marea Alta",
				"Los Faroles - Puerto Viejo"), textos(dialogo()));

		fila(lista, "Luna Serrana").findViewById(R.id.imgbtn_elementosartistlist_masopciones).performClick();
		mDispositivo.procesar();
		assertEquals("Luna Serrana", texto(dialogo(), R.id.txt_contextmenucancionesgenerico_titulo));
		// Play selected replaces the queue with all of the artist's songs in id order and starts
		// playback.
		pulsar(R.id.btn_contextmenucancionesgenerico_playselected);
		assertArrayEquals(new long[] {BAJO_LA_LLUVIA, CAMINOS, CANDIL}, cola());
		assertTrue(mDispositivo.servicio().estaTocando());
	}

	@Test
	public void albumesEnRejillaYDialogoDeAlbum() throws Exception {
		abrir();
		seccion(1);
		AbsListView rejilla = (AbsListView) mLibreria.findViewById(R.id.gridview_listadoalbumes);
		// Cells are ordered by album title, and each cell shows the album, then the artist.
		assertEquals(Arrays.asList("Caminos", "Luna Serrana", "Noches", "Luna Serrana", "Puerto Viejo", "Los Faroles"),
				textos(rejilla));
		ImageView portada = (ImageView) fila(rejilla, "Caminos").findViewById(R.id.img_elementoalbumlist_cover);
		// Covers load asynchronously: poll up to 100 × 50 ms until the ImageView holds a bitmap.
		for (int i = 0; i < 100 && imagen(portada) == null; i++)
			mDispositivo.esperar(50);
		// The cell's pixel at (4, 4) must equal pixel (2, 2) of the stub cover file, which
		// identifies the cover shown.
		assertEquals(pixelPortada("caminos"), imagen(portada).getPixel(4, 4));

		tocar(rejilla, fila(rejilla, "Caminos"));
		Dialog album = ShadowDialog.getLatestDialog();
		assertEquals(Arrays.asList("Caminos", "1. Bajo la Lluvia", "Luna Serrana - Caminos", "2. Caminos",
				"Luna Serrana - Caminos"), textos(album.getWindow().getDecorView()));
		assertEquals(pixelPortada("caminos"), imagen(album.findViewById(R.id.img_dialoginformacionalbumcover)).getPixel(4, 4));
		assertNotNull(imagen(album.findViewById(R.id.img_dialoginformacionalbum_backgroundalbum)));
		ListView canciones = (ListView) album.findViewById(R.id.listview_dialogoinformacionalbum_canciones);
		// Tapping the second song queues the whole album and makes that song current.
		tocar(canciones, canciones.getChildAt(1));
		assertArrayEquals(new long[] {BAJO_LA_LLUVIA, CAMINOS}, cola());
		assertEquals("Caminos", mDispositivo.servicio().traerModeloCancion().mTitulo);
		album.findViewById(R.id.imgbtn_dialoginformacionalbum_shuffle).performClick();
		mDispositivo.procesar();
		// Shuffle keeps the same songs in a random order, so the queue is sorted before comparing.
		assertArrayEquals(new long[] {BAJO_LA_LLUVIA, CAMINOS}, ordenada(cola()));
		assertTrue(mDispositivo.servicio().estaTocando());

		fila(rejilla, "Puerto Viejo").findViewById(R.id.imgbtn_elementoalbumlist_masopciones).performClick();
		mDispositivo.procesar();
		pulsar(R.id.btn_contextmenucancionesgenerico_queue);
		long[] cola = cola();
		// Queue appends Puerto Viejo's two songs after the two already queued, so only the tail
		// from index 2 is checked.
		assertArrayEquals(new long[] {AMANECER, MAREA_ALTA}, Arrays.copyOfRange(cola, 2, cola.length));

		// Los albumes de un artista, en celdas del mismo tamano.
		long lunaSerrana = LibreriaMusica.getAllArtistas(mApp).get(1).mId;
		// Index 1 of getAllArtistas is Luna Serrana, the second artist listed earlier; an adapter
		// built for that artist holds only that artist's two albums.
		AlbumListAdapter deArtista = new AlbumListAdapter(mLibreria, lunaSerrana, 0);
		assertEquals(2, deArtista.getCount());
		View celda = deArtista.getView(1, null, (ViewGroup) rejilla);
		assertEquals("Noches", texto(celda, R.id.txt_elementoalbumlist_nombrealbum));
		// A cell from the per-artist adapter gets the same height as a cell in the main grid.
		assertEquals(fila(rejilla, "Caminos").getLayoutParams().height, celda.getLayoutParams().height);
	}

	@Test
	@Config(qualifiers = "h800dp") // las 5 canciones a la vista
	public void cancionesConCabecerasTocarYShuffle() throws Exception {
		abrir();
		seccion(2);
		ListView lista = (ListView) mLibreria.findViewById(R.id.listview_listadocanciones);
		// Songs are sorted by title, with a letter header above the first song of each letter.
		assertEquals(Arrays.asList("A", "Amanecer", "Los Faroles - Puerto Viejo", "B", "Bajo la Lluvia",
				"Luna Serrana - Caminos", "C", "Caminos", "Luna Serrana - Caminos", "Candil", "Luna Serrana - Noches",
				"M", "Marea Alta", "Los Faroles - Puerto Viejo"), textos(lista));
		ImageView portada = (ImageView) fila(lista, "Candil").findViewById(R.id.img_elementosonglist_cover);
		for (int i = 0; i < 100 && imagen(portada) == null; i++)
			mDispositivo.esperar(50);
		assertNotNull(imagen(portada));

		// Tapping a song opens the player with the whole library queued in title order and that
		// song current.
		tocar(lista, fila(lista, "Caminos"));
		assertTrue(mDispositivo.actividadActual() instanceof PlayerControllerActivity);
		assertArrayEquals(new long[] {AMANECER, BAJO_LA_LLUVIA, CAMINOS, CANDIL, MAREA_ALTA}, cola());
		assertEquals("Caminos", mDispositivo.servicio().traerModeloCancion().mTitulo);
		assertTrue(mDispositivo.servicio().estaTocando());
		// Back returns to the very same library activity.
		mDispositivo.actividadActual().onBackPressed();
		mDispositivo.procesar();
		assertSame(mLibreria, mDispositivo.actividadActual());

		// Shuffle queues every song in a random order, so the ids are sorted before comparing.
		mLibreria.findViewById(R.id.imgbtn_listadocanciones_shuffle).performClick();
		mDispositivo.procesar();
		assertTrue(mDispositivo.actividadActual() instanceof PlayerControllerActivity);
		assertArrayEquals(new long[] {AMANECER, MAREA_ALTA, BAJO_LA_LLUVIA, CAMINOS, CANDIL}, ordenada(cola()));
		// Barajar no cambia lo que toca cada fila.
		for (String titulo : new String[] {"Amanecer", "Bajo la Lluvia", "Caminos", "Candil", "Marea Alta"}) {
			mDispositivo.actividadActual().onBackPressed();
			mDispositivo.procesar();
			// Each row still plays its own title after the shuffle, so rows are not mapped through
			// the shuffled queue.
			tocar(lista, fila(lista, titulo));
			assertEquals(titulo, mDispositivo.servicio().traerModeloCancion().mTitulo);
		}
	}

	@Test
	@Config(qualifiers = "h800dp") // las 5 canciones a la vista
	public void menuDeCancionTocaEncolaYAgregaAlFinalDePlaylist() throws Exception {
		// Seeded with a gap in play_order: Caminos at 0, Candil at 5.
		long viaje = playlist("Viaje");
		miembro(viaje, CAMINOS, 0);
		miembro(viaje, CANDIL, 5);
		abrir();
		seccion(2);
		ListView lista = (ListView) mLibreria.findViewById(R.id.listview_listadocanciones);
		fila(lista, "Candil").findViewById(R.id.imgbtn_elementosonglist_masopciones).performClick();
		mDispositivo.procesar();
		assertEquals("Candil", texto(dialogo(), R.id.txt_contextmenucanciones_titulo));
		// Play selected queues only that one song.
		pulsar(R.id.btn_contextmenucanciones_playselected);
		assertArrayEquals(new long[] {CANDIL}, cola());
		assertTrue(mDispositivo.servicio().estaTocando());

		fila(lista, "Amanecer").findViewById(R.id.imgbtn_elementosonglist_masopciones).performClick();
		mDispositivo.procesar();
		// Queue appends the song after the current queue.
		pulsar(R.id.btn_contextmenucanciones_queue);
		assertArrayEquals(new long[] {CANDIL, AMANECER}, cola());

		fila(lista, "Marea Alta").findViewById(R.id.imgbtn_elementosonglist_masopciones).performClick();
		mDispositivo.procesar();
		pulsar(R.id.btn_contextmenucanciones_addtoplaylist);
		ListView listas = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_dialogelegiristareproduccion_listas);
		assertEquals(Arrays.asList("Viaje"), textos(listas));
		tocar(listas, listas.getChildAt(0));
		// The new member gets play_order 6, one past the highest existing order (5), not the
		// member count (2).
		assertEquals(Arrays.asList(CAMINOS + ":0", CANDIL + ":5", MAREA_ALTA + ":6"), miembros(viaje));
	}

	@Test
	public void generosAbrenSusCanciones() throws Exception {
		abrir();
		seccion(3);
		ListView lista = (ListView) mLibreria.findViewById(R.id.listview_listadogeneros_lista);
		// Genres are listed alphabetically.
		assertEquals(Arrays.asList("Folk", "Rock"), textos(lista));
		tocar(lista, fila(lista, "Folk"));
		Dialog genero = ShadowDialog.getLatestDialog();
		assertEquals(Arrays.asList("Folk", "1. Bajo la Lluvia", "Luna Serrana - Caminos", "2. Caminos",
				"Luna Serrana - Caminos", "3. Candil", "Luna Serrana - Noches"), textos(genero.getWindow().getDecorView()));
		ListView canciones = (ListView) genero.findViewById(R.id.listview_listadocancionesgenerico_canciones);
		// Tapping the third song queues all of the genre's songs and makes Candil current.
		tocar(canciones, canciones.getChildAt(2));
		assertArrayEquals(new long[] {BAJO_LA_LLUVIA, CAMINOS, CANDIL}, cola());
		assertEquals("Candil", mDispositivo.servicio().traerModeloCancion().mTitulo);

		fila(lista, "Rock").findViewById(R.id.imgbtn_elementogenre_masopciones).performClick();
		mDispositivo.procesar();
		assertEquals("Rock", texto(dialogo(), R.id.txt_contextmenucancionesgenerico_titulo));
		// Shuffle from the genre menu queues Rock's two songs in a random order.
		pulsar(R.id.btn_contextmenucancionesgenerico_shuffle);
		assertArrayEquals(new long[] {AMANECER, MAREA_ALTA}, ordenada(cola()));
		assertTrue(mDispositivo.servicio().estaTocando());
	}

	@Test
	public void playlistsCrearVaciaMenuYBorrar() throws Exception {
		long viaje = playlist("Viaje");
		miembro(viaje, CAMINOS, 0);
		abrir();
		seccion(4);
		ListView lista = (ListView) mLibreria.findViewById(R.id.listview_listadoplaylists_lista);
		mLibreria.findViewById(R.id.btn_listadoplaylists_agregarplaylist).performClick();
		mDispositivo.procesar();
		Dialog nombre = ShadowDialog.getLatestDialog();
		// Un nombre vacio no se acepta.
		nombre.findViewById(R.id.imgbtn_dialogonuevalista_aceptar).performClick();
		// Accepting an empty name leaves the dialog open.
		assertTrue(nombre.isShowing());
		((EditText) nombre.findViewById(R.id.edit_dialogonuevalista_nombre)).setText("Fiesta");
		nombre.findViewById(R.id.imgbtn_dialogonuevalista_aceptar).performClick();
		mDispositivo.procesar();
		assertFalse(nombre.isShowing());
		// The new playlist appears, sorted by name before Viaje.
		assertEquals(Arrays.asList("Fiesta", "Viaje"), textos(lista));

		tocar(lista, fila(lista, "Fiesta"));
		// Tapping an empty playlist shows a toast instead of opening it.
		assertEquals(mApp.getString(R.string.toast_no_hay_canciones_en_playlist), ShadowToast.getTextOfLatestToast());
		fila(lista, "Fiesta").findViewById(R.id.imgbtn_elementoplaylist_masopciones).performClick();
		mDispositivo.procesar();
		// For an empty playlist, the play, queue and shuffle buttons are GONE, and delete removes
		// the playlist from the list.
		for (int id : new int[] {R.id.btn_contextmenuplaylist_playselected, R.id.btn_contextmenuplaylist_queue, R.id.btn_contextmenuplaylist_shuffle})
			assertEquals(View.GONE, dialogo().findViewById(id).getVisibility());
		pulsar(R.id.btn_contextmenuplaylist_delete);
		assertEquals(Arrays.asList("Viaje"), textos(lista));

		fila(lista, "Viaje").findViewById(R.id.imgbtn_elementoplaylist_masopciones).performClick();
		mDispositivo.procesar();
		// A playlist that has songs keeps these buttons visible.
		assertEquals(View.VISIBLE, dialogo().findViewById(R.id.btn_contextmenuplaylist_playselected).getVisibility());
		pulsar(R.id.btn_contextmenuplaylist_playselected);
		assertArrayEquals(new long[] {CAMINOS}, cola());
		assertTrue(mDispositivo.servicio().estaTocando());
	}

	@Test
	public void deslizarQuitaCancionDeLaPlaylist() throws Exception {
		long viaje = playlist("Viaje");
		miembro(viaje, AMANECER, 0);
		miembro(viaje, CAMINOS, 1);
		miembro(viaje, CANDIL, 2);
		abrir();
		seccion(4);
		ListView lista = (ListView) mLibreria.findViewById(R.id.listview_listadoplaylists_lista);
		tocar(lista, fila(lista, "Viaje"));
		ListView canciones = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_listadocancionesgenerico_canciones);
		assertEquals(3, canciones.getChildCount());
		View fila = canciones.getChildAt(1);
		// The swipe runs through the middle of the second row (Caminos), from x = 5 to 5 px short
		// of the right edge, with events 10 ms apart.
		float y = fila.getTop() + fila.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		int[] acciones = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		float[] xs = {5, canciones.getWidth() - 5, canciones.getWidth() - 5};
		for (int i = 0; i < 3; i++)
			canciones.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, acciones[i], xs[i], y, 0));
		mDispositivo.procesar();
		assertEquals(Arrays.asList("1. Amanecer", "Los Faroles - Puerto Viejo", "2. Candil", "Luna Serrana - Noches"),
				textos(canciones));
		// Removing a member keeps the other members' play_order values, 0 and 2, without
		// renumbering.
		assertEquals(Arrays.asList(AMANECER + ":0", CANDIL + ":2"), miembros(viaje));
	}

	@Test
	public void renombrarSobreOtroNombreBorraLaOtraPlaylist() throws Exception {
		long viaje = playlist("Viaje");
		long fiesta = playlist("Fiesta");
		miembro(fiesta, CANDIL, 0);
		abrir();
		seccion(4);
		ListView lista = (ListView) mLibreria.findViewById(R.id.listview_listadoplaylists_lista);
		fila(lista, "Fiesta").findViewById(R.id.imgbtn_elementoplaylist_masopciones).performClick();
		mDispositivo.procesar();
		pulsar(R.id.btn_contextmenuplaylist_rename);
		Dialog nombre = ShadowDialog.getLatestDialog();
		((EditText) nombre.findViewById(R.id.edit_dialogonuevalista_nombre)).setText("Viaje");
		nombre.findViewById(R.id.imgbtn_dialogonuevalista_aceptar).performClick();
		mDispositivo.procesar();
		assertFalse(nombre.isShowing());
		// Renaming Fiesta to the existing name Viaje leaves a single playlist: Fiesta's id now
		// carries the name Viaje and keeps Candil, and the former Viaje id has no members.
		assertEquals(Arrays.asList("Viaje"), textos(lista));
		Map<Long, String> esperado = new HashMap<Long, String>();
		esperado.put(fiesta, "Viaje");
		assertEquals(esperado, playlists());
		assertEquals(Arrays.asList(CANDIL + ":0"), miembros(fiesta));
		assertEquals(new ArrayList<String>(), miembros(viaje));
	}

	// Ayudantes

	private void abrir() {
		// The 500 ms wait covers the splash delay checked in the first test, so the library is
		// current afterwards.
		mDispositivo.arrancar();
		mDispositivo.esperar(500);
		mLibreria = (LibreriaMusicaActivity) mDispositivo.actividadActual();
	}

	/** Elige una seccion en el menu principal, como el usuario. */
	private void seccion(int indice) {
		// The drawer is opened first; indice is a position among the menu's laid-out children.
		mLibreria.findViewById(R.id.imgbtn_drawer).performClick();
		mDispositivo.procesar();
		ListView menu = (ListView) mLibreria.findViewById(R.id.listview_slidingmenuprincipal_opciones);
		tocar(menu, menu.getChildAt(indice));
	}

	private void tocar(AbsListView lista, View fila) {
		// The position comes from the row view, so headers and expanded children count just as the
		// list counts them.
		int posicion = lista.getPositionForView(fila);
		lista.performItemClick(fila, posicion, lista.getItemIdAtPosition(posicion));
		mDispositivo.procesar();
	}

	/** Pulsa un boton del ultimo dialogo. */
	private void pulsar(int id) {
		dialogo().findViewById(id).performClick();
		mDispositivo.procesar();
	}

	private static View dialogo() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	private static String texto(Activity actividad, int id) {
		return ((TextView) actividad.findViewById(id)).getText().toString();
	}

	private static String texto(View vista, int id) {
		return ((TextView) vista.findViewById(id)).getText().toString();
	}

	/** Textos visibles de una vista, en orden. */
	private static List<String> textos(View vista) {
		List<String> textos = new ArrayList<String>();
		juntarTextos(vista, textos);
		return textos;
	}

	private static void juntarTextos(View vista, List<String> textos) {
		// A view that is not VISIBLE is skipped together with its whole subtree, which is how GONE
		// headers drop out.
		if (vista.getVisibility() != View.VISIBLE)
			return;
		// TextViews with empty text are skipped.
		if (vista instanceof TextView && ((TextView) vista).getText().length() > 0)
			textos.add(((TextView) vista).getText().toString());
		if (vista instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++)
				juntarTextos(((ViewGroup) vista).getChildAt(i), textos);
	}

	/** La fila de la lista que muestra el texto. */
	private static View fila(ViewGroup lista, String texto) {
		// Only laid-out children are searched, so the row must be on screen; this is why some
		// tests request an 800 dp tall screen.
		for (int i = 0; i < lista.getChildCount(); i++)
			if (textos(lista.getChildAt(i)).contains(texto))
				return lista.getChildAt(i);
		throw new AssertionError("Sin fila " + texto);
	}

	private static Bitmap imagen(View vista) {
		Drawable d = ((ImageView) vista).getDrawable();
		// Null until a BitmapDrawable is set, which the polling loops rely on.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	private static int pixelPortada(String nombre) {
		// Stub covers are read by a path relative to the working directory.
		return BitmapFactory.decodeFile("stubs/musica/portadas/" + nombre + ".png").getPixel(2, 2);
	}

	private long[] cola() throws RemoteException {
		// Binds the service and reads its queue through the AIDL interface.
		return IPlayBackService.Stub.asInterface(mDispositivo.servicio().onBind(null)).listaReproduccionActual();
	}

	private static long[] ordenada(long[] ids) {
		// Sorts a copy, so the array returned by the service is left as it was.
		long[] copia = ids.clone();
		Arrays.sort(copia);
		return copia;
	}

	private long playlist(String nombre) {
		ContentValues v = new ContentValues();
		v.put(MediaStore.Audio.Playlists.NAME, nombre);
		// The new playlist's id is the last path segment of the inserted row's URI.
		return Long.parseLong(mApp.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, v).getLastPathSegment());
	}

	private void miembro(long playlist, long cancion, int orden) {
		ContentValues v = new ContentValues();
		v.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, cancion);
		v.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, orden);
		mApp.getContentResolver().insert(MediaStore.Audio.Playlists.Members.getContentUri("external", playlist), v);
	}

	/** Miembros de la playlist como "cancion:orden", por orden. */
	private List<String> miembros(long playlist) {
		List<String> miembros = new ArrayList<String>();
		Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlist);
		// Sorted by play_order, so members are listed in the order the playlist plays them.
		try (Cursor c = mApp.getContentResolver().query(uri, new String[] {"audio_id", "play_order"}, null, null, "play_order")) {
			while (c.moveToNext())
				miembros.add(c.getLong(0) + ":" + c.getInt(1));
		}
		return miembros;
	}

	private Map<Long, String> playlists() {
		Map<Long, String> listas = new HashMap<Long, String>();
		// Maps every playlist id to its name.
		try (Cursor c = mApp.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
				new String[] {"_id", "name"}, null, null, null)) {
			while (c.moveToNext())
				listas.put(c.getLong(0), c.getString(1));
		}
		return listas;
	}
}
