/*
 * Robolectric tests for the song-identification (track ID) section, the settings section,
 * headphone plug handling, and the AlbumsGetter and IxdaVanUtils callbacks. Each test can set the
 * "microfono" and "ixdavan.catalogo" system properties before abrir() builds and starts a
 * Dispositivo, and the library activity it shows is kept in lib. Tests drive the UI with clicks
 * and broadcasts, then call d.procesar() or poll with esperarQue before asserting. terminar()
 * shuts the device down and clears both properties, so no test sees another's settings.
 */
package com.lorbenia.damusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbenia.damusicplayer.dispositivo.Dispositivo;
import com.lorbenia.ixdavan.AlbumsGetter;
import com.lorbenia.ixdavan.IxdaVanUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TrackIdConfiguracionTest {

	/**
	 * The expected result fields match the path pieces: artist "Los Barridos", album "Subidas",
	 * title "Sirena Lenta".
	 */
	private static final String CLIP = "stubs/ixdavan/catalogo/Los Barridos - Subidas - Sirena Lenta.wav";
	private static final String REPRODUCIR = ConstantesConfiguracion.OPCION_REPRODUCIR_CONECTAR_HEADPHONES;
	private static final String DETENER = ConstantesConfiguracion.OPCION_DETENER_DESCONECTAR_HEADPHONES;
	/**
	 * Toast text expected both when nothing matches and when the catalog cannot be reached.
	 */
	private static final String SIN_RESULTADO = "The song could not be identified";

	/**
	 * Gives each test a fresh directory, used to build a catalog path that never exists.
	 */
	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	private Dispositivo d;
	private Activity lib;

	@After
	public void terminar() {
		// The null check covers a test that fails before it creates a device.
		if (d != null)
			d.fin();
		// System properties are JVM-wide, so they must be cleared here or they would leak into the
		// next test.
		System.clearProperty("microfono");
		System.clearProperty("ixdavan.catalogo");
	}

	/**
	 * Tests that need stored settings call guardar() before this, so the screens read those values
	 * when they load.
	 */
	private void abrir() throws Exception {
		d = new Dispositivo();
		d.arrancar();
		d.esperar(500);
		lib = d.actividadActual();
	}

	// Elige la seccion i en el menu principal
	private void seccion(int i) {
		// Opens the drawer and clicks list position i; position 5 is the track ID screen and 6 is
		// settings.
		lib.findViewById(R.id.imgbtn_drawer).performClick();
		((ListView) lib.findViewById(R.id.listview_slidingmenuprincipal_opciones)).performItemClick(null, i, 0);
		d.procesar();
	}

	private void tocarPausar() {
		app.sendBroadcast(new Intent("com.lorbenia.damusicplayer.PAUSAR_TOCAR"));
		d.procesar();
	}

	/**
	 * ACTION_HEADSET_PLUG with "state" 1 means plugged in and 0 means unplugged.
	 */
	private void audifonos(int estado) {
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", estado));
		d.procesar();
	}

	private boolean tocando() {
		return d.servicio().estaTocando();
	}

	/**
	 * Opens a new helper for each read and closes it, so the assertion checks what was stored and
	 * not the checkbox state.
	 */
	private String valor(String nombre) {
		ConfigStorageHelper config = new ConfigStorageHelper(app);
		String v = config.traerElemento(nombre);
		config.close();
		return v;
	}

	private void guardar(String nombre, String v) {
		ConfigStorageHelper config = new ConfigStorageHelper(app);
		config.guardarElemento(nombre, v);
		config.close();
	}

	/**
	 * Checks the condition before each round, so no work runs if it already holds. Each round
	 * processes and sleeps 20 ms: 250 rounds is at most about 5 s of sleep. The condition is
	 * tested once more at the end, so a result that arrives in the last round still counts.
	 */
	private boolean esperarQue(BooleanSupplier condicion, int vueltas) throws InterruptedException {
		for (int i = 0; i < vueltas && !condicion.getAsBoolean(); i++) {
			d.procesar();
			Thread.sleep(20);
		}
		return condicion.getAsBoolean();
	}

	/**
	 * Requires the result title view, so an open dialog of another kind, such as About, gives
	 * null.
	 */
	private static Dialog dialogoTrackId() {
		Dialog dialogo = ShadowDialog.getLatestDialog();
		return dialogo != null && dialogo.isShowing()
				&& dialogo.findViewById(R.id.txt_dialogtrackidresult_titulo) != null ? dialogo : null;
	}

	private static String texto(Dialog dialogo, int id) {
		return ((TextView) dialogo.findViewById(id)).getText().toString();
	}

	/**
	 * The intent most recently sent outside the app; this fails if none has been recorded.
	 */
	private Intent ultimaOtraApp() {
		return d.otrasApps.get(d.otrasApps.size() - 1);
	}

	// Sin ninguna app para el intent salvo un navegador web
	private void soloNavegador() throws Exception {
		// With checkActivities on, Robolectric resolves intents only against registered
		// activities. The only one here handles http VIEW intents, so the YouTube app and market
		// intents find no handler.
		shadowOf(app).checkActivities(true);
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		ComponentName navegador = new ComponentName("navegador.web", "navegador.web.Web");
		pm.addActivityIfNotPresent(navegador);
		IntentFilter filtro = new IntentFilter(Intent.ACTION_VIEW);
		filtro.addCategory(Intent.CATEGORY_DEFAULT);
		filtro.addDataScheme("http");
		pm.addIntentFilterForActivity(navegador, filtro);
	}

	private String catalogoInexistente() {
		return new File(carpeta.getRoot(), "nada").getPath();
	}

	@Test
	public void trackIdIdentificaLaCancionYReanudaAlCerrar() throws Exception {
		// tocarPausar() starts playback first, so the test can check that listening pauses it and
		// closing the dialog resumes it.
		System.setProperty("microfono", CLIP);
		abrir();
		tocarPausar();
		seccion(5);
		TextView porcentaje = lib.findViewById(R.id.txt_trackidfragment_porcentajegrabacion);
		List<String> textos = new ArrayList<>();
		// Records every text the percentage view takes while recording, so intermediate values can
		// be checked after the fact.
		porcentaje.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
			public void onTextChanged(CharSequence s, int a, int b, int c) {
				textos.add(s.toString());
			}
			public void afterTextChanged(Editable s) {}
		});
		lib.findViewById(R.id.img_trackidfragment_animationimage).performClick();
		d.procesar();
		assertFalse(tocando());
		assertEquals(View.VISIBLE, porcentaje.getVisibility());
		assertTrue(esperarQue(() -> dialogoTrackId() != null, 250));
		// The full list goes in the failure message to show which percentages appeared.
		assertTrue(textos.toString(), textos.containsAll(Arrays.asList("Recording 10%", "Recording 100%")));
		Dialog dialogo = dialogoTrackId();
		assertEquals("Sirena Lenta", texto(dialogo, R.id.txt_dialogtrackidresult_titulo));
		assertEquals("Los Barridos", texto(dialogo, R.id.txt_dialogtrackidresult_artista));
		assertEquals("Subidas", texto(dialogo, R.id.txt_dialogtrackidresult_album));
		ImageView cover = dialogo.findViewById(R.id.img_dialogtrackidresult_cover);
		// The cover comes from the catalog entry and is expected to be 48 pixels wide.
		assertEquals(48, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
		View youtube = dialogo.findViewById(R.id.btn_dialogtrackidresult_youtube);
		youtube.performClick();
		d.procesar();
		Intent busqueda = ultimaOtraApp();
		assertEquals(Intent.ACTION_SEARCH, busqueda.getAction());
		assertEquals("com.google.android.youtube", busqueda.getPackage());
		// The query is title, then artist, joined by a space.
		assertEquals("Sirena Lenta Los Barridos", busqueda.getStringExtra(SearchManager.QUERY));
		soloNavegador();
		youtube.performClick();
		d.procesar();
		// Once the YouTube app is unreachable, the same search becomes a web URL with spaces
		// encoded as '+'.
		assertEquals("http://www.youtube.com/results?search_query=Sirena+Lenta+Los+Barridos", ultimaOtraApp().getDataString());
		dialogo.dismiss();
		d.procesar();
		assertTrue(tocando());
		// The view becomes INVISIBLE, not GONE, once the dialog closes.
		assertEquals(View.INVISIBLE, porcentaje.getVisibility());
	}

	@Test
	public void trackIdSinCoincidenciaAvisaYReanuda() throws Exception {
		// Sin WAV el microfono oye silencio
		abrir();
		tocarPausar();
		seccion(5);
		lib.findViewById(R.id.img_trackidfragment_animationimage).performClick();
		// With no match, only a toast appears and no result dialog is shown.
		assertTrue(esperarQue(() -> ShadowToast.shownToastCount() > 0, 250));
		assertEquals(SIN_RESULTADO, ShadowToast.getTextOfLatestToast());
		assertNull(dialogoTrackId());
		assertTrue(tocando());
		assertEquals(View.INVISIBLE, lib.findViewById(R.id.txt_trackidfragment_porcentajegrabacion).getVisibility());
		// El siguiente toque vuelve a escuchar; el otro lo cancela.
		lib.findViewById(R.id.img_trackidfragment_animationimage).performClick();
		assertEquals(View.VISIBLE, lib.findViewById(R.id.txt_trackidfragment_porcentajegrabacion).getVisibility());
		lib.findViewById(R.id.img_trackidfragment_animationimage).performClick();
	}

	@Test
	public void trackIdSinServicioAvisa() throws Exception {
		System.setProperty("microfono", CLIP);
		// The clip would match, but a catalog path that does not exist yields the same toast as no
		// match.
		System.setProperty("ixdavan.catalogo", catalogoInexistente());
		abrir();
		seccion(5);
		lib.findViewById(R.id.img_trackidfragment_animationimage).performClick();
		assertTrue(esperarQue(() -> ShadowToast.shownToastCount() > 0, 250));
		assertEquals(SIN_RESULTADO, ShadowToast.getTextOfLatestToast());
		assertNull(dialogoTrackId());
	}

	@Test
	public void trackIdAntesDeConectarseAlServicioEscucha() throws Exception {
		System.setProperty("microfono", CLIP);
		abrir();
		// Repeats seccion(5) but only idles the main looper instead of calling d.procesar(), so
		// listening starts before the service connection arrives.
		lib.findViewById(R.id.imgbtn_drawer).performClick();
		((ListView) lib.findViewById(R.id.listview_slidingmenuprincipal_opciones)).performItemClick(null, 5, 0);
		// La seccion se crea, pero la conexion con el servicio aun no llega.
		shadowOf(Looper.getMainLooper()).idle();
		lib.findViewById(R.id.img_trackidfragment_animationimage).performClick();
		assertTrue(esperarQue(() -> dialogoTrackId() != null, 250));
		assertEquals("Sirena Lenta", texto(dialogoTrackId(), R.id.txt_dialogtrackidresult_titulo));
	}

	@Test
	public void trackIdToqueMientrasEscuchaCancela() throws Exception {
		System.setProperty("microfono", CLIP);
		abrir();
		tocarPausar();
		seccion(5);
		View imagen = lib.findViewById(R.id.img_trackidfragment_animationimage);
		// Both clicks happen before any processing: the second one cancels the first.
		imagen.performClick();
		imagen.performClick();
		d.procesar();
		assertTrue(tocando());
		assertEquals(View.INVISIBLE, lib.findViewById(R.id.txt_trackidfragment_porcentajegrabacion).getVisibility());
		// Expects false: across 100 rounds neither a result dialog nor a toast may appear once
		// listening is cancelled.
		assertFalse(esperarQue(() -> dialogoTrackId() != null || ShadowToast.shownToastCount() > 0, 100));
	}

	@Test
	public void configuracionGuardaOpcionesMuestraAcercaDeYCalifica() throws Exception {
		abrir();
		seccion(6);
		CheckBox reproducir = lib.findViewById(R.id.chkbox_configuracion_playwhenconnect);
		CheckBox detener = lib.findViewById(R.id.chkbox_configuracion_stopwhenconnect);
		assertFalse(reproducir.isChecked());
		assertFalse(detener.isChecked());
		reproducir.performClick();
		// The untouched option must still read "0" after the other one is saved.
		assertEquals("1", valor(REPRODUCIR));
		assertEquals("0", valor(DETENER));
		lib.findViewById(R.id.btn_configuracion_acercade).performClick();
		Dialog acerca = ShadowDialog.getLatestDialog();
		assertTrue(acerca.isShowing());
		assertEquals("A player for the music on your device, with song recognition.", texto(acerca, R.id.txt_dialogo_about_mensaje));
		View calificar = lib.findViewById(R.id.btn_configuracion_rateme);
		calificar.performClick();
		d.procesar();
		// Rating first tries the market URI. Once only the browser remains, it opens the Play
		// Store web page.
		assertEquals("market://details?id=com.lorbenia.damusicplayer", ultimaOtraApp().getDataString());
		soloNavegador();
		calificar.performClick();
		d.procesar();
		assertEquals("http://play.google.com/store/apps/details?id=com.lorbenia.damusicplayer", ultimaOtraApp().getDataString());
	}

	@Test
	public void configuracionLeeUnoYCeroYReemplazaElValor() throws Exception {
		// Both values are stored before the activity starts, so the checkboxes must show them on
		// load.
		guardar(REPRODUCIR, "0");
		guardar(DETENER, "1");
		abrir();
		seccion(6);
		CheckBox detener = lib.findViewById(R.id.chkbox_configuracion_stopwhenconnect);
		assertFalse(((CheckBox) lib.findViewById(R.id.chkbox_configuracion_playwhenconnect)).isChecked());
		assertTrue(detener.isChecked());
		// Unchecking stores "0" and leaves the other option as it was.
		detener.performClick();
		assertEquals("0", valor(DETENER));
		assertEquals("0", valor(REPRODUCIR));
	}

	@Test
	public void audifonosTocanYPausanConSusOpciones() throws Exception {
		abrir();
		seccion(6);
		// With both options on, plugging in starts playback and unplugging stops it.
		lib.findViewById(R.id.chkbox_configuracion_playwhenconnect).performClick();
		lib.findViewById(R.id.chkbox_configuracion_stopwhenconnect).performClick();
		audifonos(1);
		assertTrue(tocando());
		audifonos(0);
		assertFalse(tocando());
	}

	@Test
	public void audifonosSinOpcionOConCeroNoHacenNada() throws Exception {
		abrir();
		// With no stored options, plugging in does not start playback, and unplugging after
		// tocarPausar() does not stop it.
		audifonos(1);
		assertFalse(tocando());
		tocarPausar();
		audifonos(0);
		assertTrue(tocando());
		// Explicit "0" values act the same as having no option stored.
		guardar(REPRODUCIR, "0");
		guardar(DETENER, "0");
		audifonos(0);
		assertTrue(tocando());
		tocarPausar();
		audifonos(1);
		assertFalse(tocando());
	}

	@Test
	public void albumsGetterEntregaLaPortada() throws Exception {
		d = new Dispositivo();
		List<List<Bitmap>> entregas = new ArrayList<>();
		new AlbumsGetter(CLIP, app) {
			@Override
			public void resultado(List<Bitmap> resultados) {
				// Keeps a copy of each non-null delivery, so the assertions count only the lists
				// that were delivered.
				if (resultados != null)
					entregas.add(new ArrayList<>(resultados));
			}
		}.traerAlbums();
		assertTrue(esperarQue(() -> !entregas.isEmpty(), 250));
		assertEquals(1, entregas.get(0).size());
		assertEquals(48, entregas.get(0).get(0).getWidth());

		// Una coincidencia sin portada solo avisa null.
		List<List<Bitmap>> sinPortada = new ArrayList<>();
		new AlbumsGetter("stubs/ixdavan/catalogo/Nube Gris - Tormentas - Lluvia.wav", app) {
			@Override
			public void resultado(List<Bitmap> resultados) {
				sinPortada.add(resultados);
			}
		}.traerAlbums();
		assertTrue(esperarQue(() -> !sinPortada.isEmpty(), 250));
		// A clip that matches but has no cover must produce exactly one callback, with null.
		assertEquals(Arrays.asList((List<Bitmap>) null), sinPortada);
	}

	@Test
	public void ixdaVanUtilsDiceSiElServicioResponde() throws Exception {
		d = new Dispositivo();
		List<Boolean> respuestas = new ArrayList<>();
		IxdaVanUtils utils = new IxdaVanUtils(app) {
			@Override
			public void resultado(boolean conectado) {
				respuestas.add(conectado);
			}
		};
		// The first call uses the default catalog and must report true.
		utils.conectarConIxdaVan();
		assertTrue(esperarQue(() -> respuestas.size() == 1, 250));
		// Pointing the catalog at a missing path makes the second call report false; terminar()
		// clears the property afterwards.
		System.setProperty("ixdavan.catalogo", catalogoInexistente());
		utils.conectarConIxdaVan();
		assertTrue(esperarQue(() -> respuestas.size() == 2, 250));
		assertEquals(Arrays.asList(true, false), respuestas);
	}
}
