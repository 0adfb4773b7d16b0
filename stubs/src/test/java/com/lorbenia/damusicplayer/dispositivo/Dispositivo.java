/*
 * Only explicit intents for this app's own activities are resolved and the rest are recorded, a
 * single service instance is kept until fin, and each recording hears the WAV followed by silence.
 */
package com.lorbenia.damusicplayer.dispositivo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.media.AudioRecord;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.RemoteViews;

import com.android.internal.appwidget.IAppWidgetService;

import com.lorbenia.damusicplayer.PlayBackService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stands in for the Android system around the app under Robolectric: media library, media player,
 * microphone (system property microfono, a WAV), and the service and activities the app starts,
 * which it creates, connects and opens later from the main looper, as Android does.
 */
public class Dispositivo {

	private final Application mApp = RuntimeEnvironment.getApplication();
	private final ShadowApplication mSombra = shadowOf(mApp);
	private final ComponentName mComponenteServicio = new ComponentName(mApp, PlayBackService.class);
	private final List<ActivityController<? extends Activity>> mPila = new ArrayList<>();
	private final Set<ServiceConnection> mConexiones = new HashSet<>();
	/** Intents for other apps' activities, which this device only records. */
	public final List<Intent> otrasApps = new ArrayList<>();
	private final ProveedorMedios mMedios = Robolectric.setupContentProvider(ProveedorMedios.class, "media");
	private ServiceController<PlayBackService> mServicio;
	private IBinder mBinder;
	private int mInicios;

	public Dispositivo() throws IOException {
		try (Cursor c = mApp.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] {"_data", "duration"}, null, null, null)) {
			while (c.moveToNext())
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(c.getString(0)),
						new ShadowMediaPlayer.MediaInfo(c.getInt(1), 0));
		}
		String wav = System.getProperty("microfono");
		short[] muestras = wav == null ? new short[0] : muestrasWav(wav);
		// Cada grabacion oye el WAV desde su comienzo.
		Map<AudioRecord, Microfono> grabaciones = Collections.synchronizedMap(new WeakHashMap<>());
		ShadowAudioRecord.setSourceProvider(g -> grabaciones.computeIfAbsent(g, x -> new Microfono(muestras)));
		// Como el servicio de widgets de Android: lo que la app manda a su proveedor va a cada widget de el.
		AppWidgetManager widgets = AppWidgetManager.getInstance(mApp);
		ReflectionHelpers.setField(widgets, "mService", Proxy.newProxyInstance(IAppWidgetService.class.getClassLoader(),
				new Class<?>[] {IAppWidgetService.class}, (proxy, metodo, args) -> {
					if (metodo.getName().equals("updateAppWidgetProvider"))
						widgets.updateAppWidget(widgets.getAppWidgetIds((ComponentName) args[0]), (RemoteViews) args[1]);
					return null;
				}));
		// Robolectric contestaria bindService sin servicio; las conexiones las entrega procesar().
		mSombra.declareComponentUnbindable(mComponenteServicio);
		mSombra.setUnbindServiceCallsOnServiceDisconnected(false);
	}

	private static short[] muestrasWav(String ruta) throws IOException {
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(Paths.get(ruta))).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 12; i + 8 <= b.limit(); i += 8 + b.getInt(i + 4)) {
			if (new String(b.array(), i, 4).equals("data")) {
				short[] muestras = new short[b.getInt(i + 4) / 2];
				b.position(i + 8).asShortBuffer().get(muestras);
				return muestras;
			}
		}
		return new short[0];
	}

	private static class Microfono implements ShadowAudioRecord.AudioRecordSource {
		private final short[] mMuestras;
		private int mLeidas;

		Microfono(short[] muestras) {
			mMuestras = muestras;
		}

		@Override
		public int readInShortArray(short[] destino, int desde, int cuantas, boolean bloquear) {
			// The blocking flag is ignored and the whole count comes back at once, as zeros once
			// the WAV is used up, while AudioRecord returns only what has been captured.
			for (int i = 0; i < cuantas; i++, mLeidas++)
				destino[desde + i] = mLeidas < mMuestras.length ? mMuestras[mLeidas] : 0;
			return cuantas;
		}
	}

	/** Opens the app as the launcher does and returns the activity shown. */
	public Activity arrancar() {
		abrir(mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName()));
		procesar();
		return actividadActual();
	}

	public Activity actividadActual() {
		return mPila.isEmpty() ? null : mPila.get(mPila.size() - 1).get();
	}

	public PlayBackService servicio() {
		return mServicio == null ? null : mServicio.get();
	}

	/** Runs the main looper and delivers the starts, connections and activities asked for, until idle. */
	public void procesar() {
		do
			shadowOf(Looper.getMainLooper()).idle();
		while (entregar());
	}

	/** Lets the given time pass, processing as it goes. */
	public void esperar(long ms) {
		for (long t = 0; t < ms; t += 10) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, ms - t)));
			procesar();
		}
	}

	/** Closes the activities, destroys the service and shuts the media library. */
	public void fin() {
		while (!mPila.isEmpty()) {
			mPila.get(mPila.size() - 1).get().finish();
			procesar();
		}
		if (mServicio != null)
			mServicio.destroy();
		mServicio = null;
		mBinder = null;
		mMedios.shutdown();
	}

	private boolean entregar() {
		Intent inicio = mSombra.getNextStartedService();
		if (inicio != null) {
			servicioCreado().onStartCommand(inicio, 0, ++mInicios);
			return true;
		}
		mConexiones.retainAll(mSombra.getBoundServiceConnections());
		for (ServiceConnection conexion : mSombra.getBoundServiceConnections()) {
			if (mConexiones.add(conexion)) {
				if (mBinder == null)
					mBinder = servicioCreado().onBind(new Intent(mApp, PlayBackService.class));
				conexion.onServiceConnected(mComponenteServicio, mBinder);
				return true;
			}
		}
		Intent actividad = mSombra.getNextStartedActivity();
		if (actividad != null) {
			abrir(actividad);
			return true;
		}
		for (int i = mPila.size() - 1; i >= 0; i--) {
			if (mPila.get(i).get().isFinishing()) {
				cerrar(i);
				return true;
			}
		}
		return false;
	}

	/**
	 * The service is built when first needed and only fin destroys it, while Android also destroys
	 * a started service once it stops itself and no client is bound.
	 */
	private PlayBackService servicioCreado() {
		if (mServicio == null)
			mServicio = Robolectric.buildService(PlayBackService.class).create();
		return mServicio.get();
	}

	@SuppressWarnings("unchecked")
	private void abrir(Intent intento) {
		ComponentName componente = intento.getComponent();
		// An intent with no component goes to otrasApps even when one of this app's activities
		// would match it, while Android resolves such intents through intent filters.
		if (componente == null || !componente.getPackageName().equals(mApp.getPackageName())) {
			otrasApps.add(intento);
			return;
		}
		Class<? extends Activity> clase;
		try {
			clase = (Class<? extends Activity>) Class.forName(componente.getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
		int banderas = intento.getFlags();
		boolean soloArriba = (banderas & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
		if ((banderas & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			int i = mPila.size() - 1;
			while (i >= 0 && mPila.get(i).get().getClass() != clase)
				i--;
			while (i >= 0 && mPila.size() > (soloArriba ? i + 1 : i))
				cerrar(mPila.size() - 1);
		}
		ActivityController<? extends Activity> arriba = mPila.isEmpty() ? null : mPila.get(mPila.size() - 1);
		if (arriba != null && soloArriba && arriba.get().getClass() == clase) {
			arriba.pause().newIntent(intento).resume();
			return;
		}
		if (arriba != null)
			arriba.pause();
		mPila.add(Robolectric.buildActivity(clase, intento).setup());
		if (arriba != null)
			arriba.stop();
	}

	private void cerrar(int i) {
		ActivityController<? extends Activity> controlador = mPila.remove(i);
		if (i == mPila.size()) {
			controlador.pause();
			if (!mPila.isEmpty())
				mPila.get(i - 1).restart().resume();
			controlador.stop();
		}
		controlador.destroy();
	}
}
