/*
 * Robolectric tests of playback. Each test drives a fresh Dispositivo and checks results through
 * the service's AIDL interface and through the shown views, notifications and widgets. Commands
 * reach the service as broadcasts whose actions share the com.lorbenia.damusicplayer prefix.
 * enviar sends them and then runs pending work, so state can be asserted right after. Steps that
 * depend on time, such as a song ending or a progress bar moving, advance the clock with esperar.
 * In these tests repetition cycles 1, 2, 3 and back to 1, and one shuffle toggle gives 2.
 */
package com.lorbenia.damusicplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorbenia.damusicplayer.dispositivo.Dispositivo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

/**
 * Reproduccion: controlador del pie, reproductor, servicio, notificacion, widgets, auricular y llamadas.
 * Cola inicial, por titulo (id): Amanecer (1), Bajo la Lluvia (3), Caminos (4), Candil (5), Marea Alta (2).
 */
@RunWith(RobolectricTestRunner.class)
public class ReproduccionTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Replaced mid-test in estadoGuardadoAlRecrearElServicio, which ends one Dispositivo and
	 * builds another to check what survives.
	 */
	private Dispositivo d;

	@Before
	public void antes() throws IOException {
		d = new Dispositivo();
	}

	@After
	public void despues() {
		d.fin();
	}

	/**
	 * The 500 ms wait gets past the splash, so the activity returned is the music library.
	 */
	private Activity arrancar() {
		d.arrancar();
		d.esperar(500);
		return d.actividadActual();
	}

	private IPlayBackService s() {
		// Each call binds again and wraps the binder with Stub.asInterface, so values are read
		// through the AIDL interface, not the service object.
		return IPlayBackService.Stub.asInterface(d.servicio().onBind(null));
	}

	private void enviar(String accion) {
		// Adds the package prefix to a short action name, e.g. "PAUSAR_TOCAR".
		enviar(new Intent("com.lorbenia.damusicplayer." + accion));
	}

	private void enviar(Intent intento) {
		// procesar after the broadcast lets the receivers run before the caller asserts.
		app.sendBroadcast(intento);
		d.procesar();
	}

	private void nuevaLista(int indice, long... ids) {
		// Replaces the queue with ids and asks for the song at indice to play.
		enviar(new Intent("com.lorbenia.damusicplayer.NUEVA_LISTA_REPRODUCCION").putExtra("EXTRA_NUEVA_LISTA", ids)
				.putExtra("EXTRA_NUEVA_LISTA_INDICE_TOCAR", indice));
	}

	private void quitar(int posicion) {
		enviar(new Intent("com.lorbenia.damusicplayer.PLAYBACKSERVICE_QUITAR_DE_REPRODUCCION")
				.putExtra("EXTRA_QUITAR_DE_LISTA_ACTUAL", posicion));
	}

	// Lleva la cancion al 99 % y deja que termine sola.
	private void terminarCancion() {
		// For the 214 s first song, 99 % is 211.86 s, so about 2.1 s remain, and the 3 s wait
		// carries play past the end.
		enviar(new Intent("com.lorbenia.damusicplayer.DO_SEEK").putExtra("INTENT_EXTRA_INT_PROGRESO_CANCION_DO_SEEK", 99));
		d.esperar(3000);
	}

	private void clic(Activity a, int id) {
		a.findViewById(id).performClick();
		d.procesar();
		// The extra 50 ms lets delayed view updates settle after the click.
		d.esperar(50);
	}

	private static String texto(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int icono(View v, int id) {
		// Robolectric's shadow records the resource id a drawable was created from, which tells
		// the icons apart.
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static int fondo(View v, int id) {
		return shadowOf(v.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static Bitmap imagen(View v, int id) {
		return ((BitmapDrawable) ((ImageView) v.findViewById(id)).getDrawable()).getBitmap();
	}

	private static Bitmap portada(String nombre) {
		return BitmapFactory.decodeFile("stubs/musica/portadas/" + nombre + ".png");
	}

	// Color del centro: dice que portada muestra una imagen, sea cual sea su tamano.
	private static int centro(Bitmap b) {
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	private PlayerControllerActivity abrirReproductor() {
		Activity libreria = arrancar();
		// Tapping the footer's cover thumbnail opens the player.
		clic(libreria, R.id.img_libreriamusica_coverthumbnail);
		return (PlayerControllerActivity) d.actividadActual();
	}

	private void auricular(int eventos) {
		// The key action is i % 2: even i sends ACTION_DOWN (0) and odd i sends ACTION_UP (1), so
		// 2 events make one press and 4 events make two.
		for (int i = 0; i < eventos; i++)
			app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(app, MediakeysEventsControllerReciever.class)
					.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(i % 2, KeyEvent.KEYCODE_HEADSETHOOK)));
		// One 700 ms wait follows the whole burst before any assertion reads the state.
		d.esperar(700);
	}

	@Test
	public void controladorDelPie() throws Exception {
		Activity libreria = arrancar();
		View pie = libreria.getWindow().getDecorView();
		// Starts paused on the first song in the queue, Amanecer, showing its Puerto Viejo cover
		// and a play icon.
		assertEquals("Amanecer - Los Faroles", texto(pie, R.id.txt_libreriamusica_cancion));
		assertEquals(centro(portada("puerto_viejo")), centro(imagen(pie, R.id.img_libreriamusica_coverthumbnail)));
		assertEquals(R.drawable.ic_controller_play_white, icono(pie, R.id.btn_libreriamusica_playpause));

		clic(libreria, R.id.btn_libreriamusica_playpause);
		assertTrue(s().iEstaTocando());
		assertEquals(R.drawable.ic_controller_pause_white, icono(pie, R.id.btn_libreriamusica_playpause));
		// Next moves to Bajo la Lluvia, whose cover is the Caminos album art.
		clic(libreria, R.id.btn_libreriamusica_cancionsiguiente);
		assertEquals("Bajo la Lluvia - Luna Serrana", texto(pie, R.id.txt_libreriamusica_cancion));
		assertEquals(centro(portada("caminos")), centro(imagen(pie, R.id.img_libreriamusica_coverthumbnail)));
		clic(libreria, R.id.btn_libreriamusica_cancionanterior);
		assertEquals("Amanecer - Los Faroles", texto(pie, R.id.txt_libreriamusica_cancion));

		// 32,1 s de 214 s: 15 %.
		d.esperar(32100);
		// 32100 / 214000 is exactly 15 %; 14 is also accepted in case progress lags or is
		// truncated.
		int progreso = ((ProgressBar) pie.findViewById(R.id.progress_libreriamusica_progresocancion)).getProgress();
		assertTrue("progreso " + progreso, progreso >= 14 && progreso <= 15);

		clic(libreria, R.id.img_libreriamusica_coverthumbnail);
		assertTrue(d.actividadActual() instanceof PlayerControllerActivity);

		// Cerrada la libreria, su barra ya no se actualiza.
		ProgressBar barra = (ProgressBar) pie.findViewById(R.id.progress_libreriamusica_progresocancion);
		// After the library finishes, a value set by hand must survive a second of playback, which
		// shows the finished activity's bar is no longer updated.
		libreria.finish();
		d.procesar();
		barra.setProgress(50);
		d.esperar(1000);
		assertEquals(50, barra.getProgress());
	}

	@Test
	public void reproductor() throws Exception {
		PlayerControllerActivity reproductor = abrirReproductor();
		View p = reproductor.getWindow().getDecorView();
		assertEquals("Amanecer", texto(p, R.id.txt_playercontroller_nombrecancion));
		assertEquals("Los Faroles", texto(p, R.id.txt_playercontroller_nombreartista));
		assertEquals("0:00", texto(p, R.id.txt_playercontroller_tiempoactual));
		assertEquals("3:34", texto(p, R.id.txt_playercontroller_tiempototal));
		// Covers may differ in size, so they are compared by their centre pixel.
		assertEquals(centro(portada("puerto_viejo")), centro(imagen(p, R.id.img_playercontroller_covercancion)));
		// El fondo es la portada desenfocada, no la misma imagen nitida.
		Bitmap fondo = imagen(p, R.id.img_playercontroller_coverbackground);
		assertFalse(fondo.sameAs(Bitmap.createScaledBitmap(portada("puerto_viejo"), fondo.getWidth(), fondo.getHeight(), true)));

		clic(reproductor, R.id.imgbtn_playercontroller_playpause);
		assertTrue(s().iEstaTocando());
		assertEquals(R.drawable.selector_mainplayer_pause, icono(p, R.id.imgbtn_playercontroller_playpause));

		// Arrastrar la linea de tiempo hasta la mitad.
		View barra = p.findViewById(R.id.seekbar_playercontroller_lineatiempo);
		long t = SystemClock.uptimeMillis();
		// Drags from a quarter of the bar's width to half of it, then lifts.
		barra.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, barra.getWidth() / 4f, 5, 0));
		barra.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, barra.getWidth() / 2f, 5, 0));
		barra.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, barra.getWidth() / 2f, 5, 0));
		d.esperar(1300);
		// Half of 214000 ms is 107000; the 109000 bound leaves room for the playback that happens
		// during the 1300 ms wait.
		assertTrue(s().iLineaTiempoActual() >= 107000 && s().iLineaTiempoActual() < 109000);
		// The time label reads 1:47 or 1:48, and both start with "1:4".
		assertTrue(texto(p, R.id.txt_playercontroller_tiempoactual).startsWith("1:4"));

		clic(reproductor, R.id.imgbtn_playercontroller_proximacancion);
		assertEquals("Bajo la Lluvia", texto(p, R.id.txt_playercontroller_nombrecancion));
		assertEquals("Luna Serrana", texto(p, R.id.txt_playercontroller_nombreartista));
		assertEquals(centro(portada("caminos")), centro(imagen(p, R.id.img_playercontroller_covercancion)));
		clic(reproductor, R.id.imgbtn_playercontroller_cancionanterior);
		assertEquals("Amanecer", texto(p, R.id.txt_playercontroller_nombrecancion));

		clic(reproductor, R.id.imgbtn_playercontroller_switchshuffle);
		// One toggle sets shuffle to state 2, shown with the peter river colour as background.
		assertEquals(2, s().iEstadoShuffle());
		assertEquals(R.color.cl_peter_river, fondo(p, R.id.imgbtn_playercontroller_switchshuffle));
		// Repeticion: una, todas, ninguna.
		clic(reproductor, R.id.imgbtn_playercontroller_switchrepeating);
		// State 2 (one) shows the repeat-one icon and state 3 (all) the plain repeat icon, both
		// highlighted; state 1 (none) shows the plain icon on the default selector background.
		assertEquals(2, s().iEstadoRepeticion());
		assertEquals(R.drawable.ic_mainplayer_repeat_one, icono(p, R.id.imgbtn_playercontroller_switchrepeating));
		assertEquals(R.color.cl_peter_river, fondo(p, R.id.imgbtn_playercontroller_switchrepeating));
		clic(reproductor, R.id.imgbtn_playercontroller_switchrepeating);
		assertEquals(3, s().iEstadoRepeticion());
		assertEquals(R.drawable.ic_mainplayer_repeat, icono(p, R.id.imgbtn_playercontroller_switchrepeating));
		assertEquals(R.color.cl_peter_river, fondo(p, R.id.imgbtn_playercontroller_switchrepeating));
		clic(reproductor, R.id.imgbtn_playercontroller_switchrepeating);
		assertEquals(1, s().iEstadoRepeticion());
		assertEquals(R.drawable.ic_mainplayer_repeat, icono(p, R.id.imgbtn_playercontroller_switchrepeating));
		assertEquals(R.drawable.selector_mainplayer_botonopcion, fondo(p, R.id.imgbtn_playercontroller_switchrepeating));

		clic(reproductor, R.id.imgbtn_playercontroller_devueltaalibreria);
		assertTrue(d.actividadActual() instanceof LibreriaMusicaActivity);
	}

	@Test
	public void colaEnElReproductor() throws Exception {
		PlayerControllerActivity reproductor = abrirReproductor();
		clic(reproductor, R.id.imgbtn_playercontroller_playlist);
		ListView lista = (ListView) reproductor.findViewById(R.id.listview_menuplaylist_canciones);
		assertTrue(lista.isShown());
		assertEquals(5, lista.getCount());
		assertEquals("3. Caminos", texto(lista.getChildAt(2), R.id.txt_elementosonglistsimple_nombrecancion));
		assertEquals("Luna Serrana - Caminos", texto(lista.getChildAt(2), R.id.txt_elementosonglistsimple_artista));

		// Position 2 is Caminos, id 4.
		lista.performItemClick(lista.getChildAt(2), 2, 0);
		d.esperar(10);
		assertTrue(s().iEstaTocando());
		assertEquals(4, s().idCancionActual());
		assertEquals("Caminos", texto(reproductor.getWindow().getDecorView(), R.id.txt_playercontroller_nombrecancion));

		// Deslizar la ultima fila (Marea Alta) la quita de la cola.
		View fila = lista.getChildAt(4);
		// The swipe on Marea Alta moves in two steps to 90 % of the width before lifting.
		float y = fila.getTop() + fila.getHeight() / 2f, ancho = lista.getWidth();
		long t = SystemClock.uptimeMillis();
		lista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		lista.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, ancho * 0.5f, y, 0));
		lista.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, ancho * 0.9f, y, 0));
		lista.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, ancho * 0.9f, y, 0));
		d.esperar(10);
		// The removed row comes after the current song, so the current id stays 4.
		assertArrayEquals(new long[] {1, 3, 4, 5}, s().listaReproduccionActual());
		assertEquals(4, lista.getCount());
		assertEquals(4, s().idCancionActual());
	}

	@Test
	public void finDeCancion() throws Exception {
		arrancar();
		enviar("PAUSAR_TOCAR");
		terminarCancion();
		// With repetition at state 1, the first song ends and play moves on to index 1.
		assertEquals(1, s().deltaListaReproduccionActual());
		assertTrue(s().iEstaTocando());

		// State 2 repeats one song: the song restarts at the same index, near 0 ms.
		enviar("SWITCH_REPETIDORA");
		terminarCancion();
		assertEquals(1, s().deltaListaReproduccionActual());
		assertTrue(s().iEstaTocando());
		assertTrue(s().iLineaTiempoActual() < 3000);

		// State 3 repeats all: the last song of a two-song list wraps to index 0.
		enviar("SWITCH_REPETIDORA");
		nuevaLista(1, 1, 2);
		terminarCancion();
		assertEquals(0, s().deltaListaReproduccionActual());
		assertTrue(s().iEstaTocando());

		// Con shuffle, la ultima cancion no detiene: sigue otra de la cola.
		enviar("SWITCH_REPETIDORA");
		enviar("SWITCH_SHUFFLE");
		nuevaLista(1, 1, 2);
		terminarCancion();
		assertTrue(s().iEstaTocando());

		// Sin repetir ni shuffle, la ultima cancion se detiene.
		enviar("SWITCH_SHUFFLE");
		nuevaLista(1, 1, 2);
		terminarCancion();
		assertFalse(s().iEstaTocando());
		// Stopping at the end leaves the index on the last song.
		assertEquals(1, s().deltaListaReproduccionActual());

		// Shuffle con repetir todas: la siguiente sale al azar, y alguna vez es la misma.
		enviar("SWITCH_REPETIDORA");
		enviar("SWITCH_REPETIDORA");
		enviar("SWITCH_SHUFFLE");
		nuevaLista(0, 1, 2);
		boolean repetida = false;
		// With two songs, up to 12 endings are tried until one lands on the same index again.
		for (int i = 0; i < 12 && !repetida; i++) {
			int antes = s().deltaListaReproduccionActual();
			terminarCancion();
			repetida = s().deltaListaReproduccionActual() == antes;
		}
		assertTrue(repetida);
	}

	@Test
	public void anteriorReiniciaPasados10Segundos() throws Exception {
		arrancar();
		enviar("PAUSAR_TOCAR");
		enviar("PROXIMA_CANCION");
		// More than 10 s into the second song, id 3.
		d.esperar(11000);
		// Past 10 s, previous restarts the current song: still id 3, and under 1 s after the 900
		// ms wait.
		enviar("CANCION_ANTERIOR");
		d.esperar(900);
		assertEquals(3, s().idCancionActual());
		assertTrue(s().iLineaTiempoActual() < 1000);

		// Pressed again within the first seconds, previous goes to id 1 and keeps playing.
		enviar("CANCION_ANTERIOR");
		assertEquals(1, s().idCancionActual());
		assertTrue(s().iEstaTocando());
	}

	@Test
	public void estadoGuardadoAlRecrearElServicio() throws Exception {
		arrancar();
		// Queue 5, 4, 3 at index 1, seeked to 50 %, repeat at 2 and shuffle at 2, then the
		// Dispositivo is ended.
		nuevaLista(1, 5, 4, 3);
		enviar(new Intent("com.lorbenia.damusicplayer.DO_SEEK").putExtra("INTENT_EXTRA_INT_PROGRESO_CANCION_DO_SEEK", 50));
		enviar("SWITCH_REPETIDORA");
		enviar("SWITCH_SHUFFLE");
		d.fin();

		// A new Dispositivo brings back the queue, the index and both modes, with playback paused.
		d = new Dispositivo();
		arrancar();
		assertArrayEquals(new long[] {5, 4, 3}, s().listaReproduccionActual());
		assertEquals(1, s().deltaListaReproduccionActual());
		assertEquals(2, s().iEstadoRepeticion());
		assertEquals(2, s().iEstadoShuffle());
		assertFalse(s().iEstaTocando());
		enviar("PAUSAR_TOCAR");
		d.esperar(900);
		// Playback resumes from the saved position, not from 0.
		assertTrue(s().iLineaTiempoActual() >= 99000);
	}

	@Test
	public void reglasDeLaCola() throws Exception {
		arrancar();
		// Indice fuera de la lista nueva: la cola cambia pero nada suena.
		nuevaLista(3, 2, 4, 5);
		// Index 3 is past the end of a 3-item list.
		assertArrayEquals(new long[] {2, 4, 5}, s().listaReproduccionActual());
		assertFalse(s().iEstaTocando());

		// Positions 3 and -1 are outside 0..2 and leave the queue as it was.
		quitar(3);
		quitar(-1);
		assertEquals(3, s().listaReproduccionActual().length);
		quitar(2);
		assertArrayEquals(new long[] {2, 4}, s().listaReproduccionActual());
		// Quitar una anterior no cambia la cancion actual, ni quitar la actual la que sigue.
		nuevaLista(2, 1, 3, 4, 5);
		// List 1, 3, 4, 5 is playing index 2 (id 4); removing index 0 keeps id 4 current.
		quitar(0);
		assertEquals(4, s().idCancionActual());
		// Index 1 is now the current song; removing it makes the next song, id 5, current.
		quitar(1);
		assertEquals(5, s().idCancionActual());

		nuevaLista(0, 3);
		// The only song in the queue is not removed and keeps playing.
		quitar(0);
		assertArrayEquals(new long[] {3}, s().listaReproduccionActual());
		assertTrue(s().iEstaTocando());
	}

	@Test
	public void cancionQueNoSuenaAvisaConNotificacion() throws Exception {
		arrancar();
		// Robolectric's media player fails on Candil's file with an IOException.
		ShadowMediaPlayer.addException(DataSource.toDataSource(LibreriaMusica.getSong(app, 5).mPath), new IOException("archivo danado"));
		// Candil is first in the new list, so the error notification names it.
		nuevaLista(0, 5, 1);
		ShadowNotificationManager avisos = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		Notification aviso = avisos.getNotification(Notificador.ID_NOTIFICACION_ERROR);
		assertEquals(app.getString(R.string.mensaje_alerta_error_al_reproducir_titulo), shadowOf(aviso).getContentTitle());
		assertEquals(app.getString(R.string.mensaje_alerta_error_al_reproducir) + " Candil", shadowOf(aviso).getContentText());
		assertNotNull(aviso.contentIntent);

		// Tras el fallo los botones siguen respondiendo.
		enviar("PAUSAR_TOCAR");
		// After the failure, next reaches Amanecer (id 1) and plays it.
		enviar("PROXIMA_CANCION");
		assertEquals(1, s().idCancionActual());
		assertTrue(s().iEstaTocando());
	}

	@Test
	public void notificacionDeReproduccion() throws Exception {
		arrancar();
		enviar("PAUSAR_TOCAR");
		PlayBackService servicio = d.servicio();
		// While playing, the service runs in the foreground with its playback notification.
		assertFalse(shadowOf(servicio).isForegroundStopped());
		Notification n = shadowOf(servicio).getLastForegroundNotification();
		// The big RemoteViews is inflated so its texts and cover can be read.
		View grande = n.bigContentView.apply(app, null);
		assertEquals("Amanecer", texto(grande, R.id.txt_notificacionplaybackbig_songname));
		assertEquals("Los Faroles - Puerto Viejo", texto(grande, R.id.txt_notificacionplaybackbig_artistinfo));
		assertEquals(centro(portada("puerto_viejo")), centro(imagen(grande, R.id.img_notificacionplaybackbig_cover)));
		assertEquals(R.drawable.ic_notification_pause, icono(grande, R.id.btn_notificacionplaybackbig_pause));
		assertEquals("Amanecer", texto(n.contentView.apply(app, null), R.id.txt_notificacionplaybacksmall_songname));

		// Clicking next on the inflated view moves to Bajo la Lluvia, which the next notification
		// shows.
		grande.findViewById(R.id.btn_notificacionplaybackbig_next).performClick();
		d.procesar();
		grande = shadowOf(servicio).getLastForegroundNotification().bigContentView.apply(app, null);
		assertEquals("Bajo la Lluvia", texto(grande, R.id.txt_notificacionplaybackbig_songname));
		grande.findViewById(R.id.btn_notificacionplaybackbig_prev).performClick();
		d.procesar();
		assertEquals(1, s().idCancionActual());

		n = shadowOf(servicio).getLastForegroundNotification();
		// The content intent opens the player.
		n.contentIntent.send();
		d.procesar();
		assertTrue(d.actividadActual() instanceof PlayerControllerActivity);

		// Pause stops playback and takes the service out of the foreground.
		n.bigContentView.apply(app, null).findViewById(R.id.btn_notificacionplaybackbig_pause).performClick();
		d.procesar();
		assertFalse(s().iEstaTocando());
		assertTrue(shadowOf(servicio).isForegroundStopped());

		// Cerrar detiene: la cancion vuelve al comienzo.
		enviar("PAUSAR_TOCAR");
		d.esperar(5000);
		assertFalse(shadowOf(servicio).isForegroundStopped());
		n = shadowOf(servicio).getLastForegroundNotification();
		// Close stops playback, leaves the foreground, removes the notification and rewinds, so
		// playing again starts under 1 s.
		n.bigContentView.apply(app, null).findViewById(R.id.btn_notificacionplaybackbig_closeapp).performClick();
		d.procesar();
		assertFalse(s().iEstaTocando());
		assertTrue(shadowOf(servicio).isForegroundStopped());
		assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(Notificador.ID_NOTIFICACION));
		enviar("PAUSAR_TOCAR");
		d.esperar(900);
		assertTrue(s().iLineaTiempoActual() < 1000);
	}

	@Test
	public void widgets() throws Exception {
		arrancar();
		enviar("PAUSAR_TOCAR");
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// One widget of each size is created with its own layout.
		int grande = widgets.createWidgets(BigAppWidgetProvider.class, R.layout.appwidget_big_layout, 1)[0];
		int chico = widgets.createWidgets(SmallAppWidgetProvider.class, R.layout.appwidget_small_layout, 1)[0];
		d.procesar();
		View g = widgets.getViewFor(grande), c = widgets.getViewFor(chico);
		assertEquals("Amanecer - Los Faroles", texto(g, R.id.txt_appwidgetbig_informacion));
		assertEquals("Amanecer - Los Faroles", texto(c, R.id.txt_appwidgetsmall_informacion));
		assertEquals(centro(portada("puerto_viejo")), centro(imagen(g, R.id.img_appwidgetbig_cover)));
		assertEquals(centro(portada("puerto_viejo")), centro(imagen(c, R.id.img_appwidgetsmall_cover)));
		assertEquals(R.drawable.ic_controller_pause_white, icono(g, R.id.imgbtn_appwidgetbig_playpause));

		// Next from the big widget also updates the small one.
		widgets.getViewFor(grande).findViewById(R.id.imgbtn_appwidgetbig_next).performClick();
		d.procesar();
		assertEquals("Bajo la Lluvia - Luna Serrana", texto(widgets.getViewFor(chico), R.id.txt_appwidgetsmall_informacion));
		widgets.getViewFor(chico).findViewById(R.id.imgbtn_appwidgetsmall_previous).performClick();
		d.procesar();
		assertEquals(1, s().idCancionActual());
		// Pausing from the small widget turns both play/pause icons to play.
		widgets.getViewFor(chico).findViewById(R.id.imgbtn_appwidgetsmall_playpause).performClick();
		d.procesar();
		assertFalse(s().iEstaTocando());
		assertEquals(R.drawable.ic_controller_play_white, icono(widgets.getViewFor(grande), R.id.imgbtn_appwidgetbig_playpause));
		assertEquals(R.drawable.ic_controller_play_white, icono(widgets.getViewFor(chico), R.id.imgbtn_appwidgetsmall_playpause));

		widgets.getViewFor(grande).findViewById(R.id.img_appwidgetbig_cover).performClick();
		d.procesar();
		assertTrue(d.actividadActual() instanceof PlayerControllerActivity);

		// La cancion actual ya no esta en la libreria.
		app.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_id = ?", new String[] {"1"});
		// After song 1 is deleted from the media store, the refresh shows the no-songs message on
		// both widgets.
		enviar("ACTUALIZAR_WIDGETS");
		String sinCanciones = app.getString(R.string.appwidget_al_parecer_no_hay_canciones);
		assertEquals(sinCanciones, texto(widgets.getViewFor(grande), R.id.txt_appwidgetbig_informacion));
		assertEquals(sinCanciones, texto(widgets.getViewFor(chico), R.id.txt_appwidgetsmall_informacion));
	}

	@Test
	public void botonDelAuricular() throws Exception {
		arrancar();
		// Two events make one press: playback starts.
		auricular(2);
		assertTrue(s().iEstaTocando());
		// Two presses go to the next song, id 3.
		auricular(4);
		assertEquals(3, s().idCancionActual());
		// Three presses go to the previous song, back to id 1.
		auricular(6);
		assertEquals(1, s().idCancionActual());
		// Three events leave one unmatched down; the song and the playing state stay as they were.
		auricular(3);
		assertEquals(1, s().idCancionActual());
		assertTrue(s().iEstaTocando());
		// One more press pauses.
		auricular(2);
		assertFalse(s().iEstaTocando());
	}

	@Test
	public void llamadasPausanLaMusica() throws Exception {
		arrancar();
		enviar("PAUSAR_TOCAR");
		// An outgoing-call broadcast pauses playback.
		enviar(new Intent("android.intent.action.NEW_OUTGOING_CALL"));
		assertFalse(s().iEstaTocando());

		enviar("PAUSAR_TOCAR");
		assertTrue(s().iEstaTocando());
		// The shadow's call state is set to ringing before the PHONE_STATE broadcast with the
		// ringing extra, and playback then pauses.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, "555");
		enviar(new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
		assertFalse(s().iEstaTocando());
	}
}
