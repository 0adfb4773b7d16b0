/*
 * Runs an Android service that owns one MediaPlayer and a queue of song ids, and plays songs from
 * that queue with repeat and shuffle modes. Commands arrive through the binder stub, through app
 * broadcasts handled by mRecibidorBroadcast, and through start intents in onStartCommand, and all
 * of them lead into play, pause, resumir, stop, doSeek and the queue methods. The static player,
 * queue, preferences and the prepared flag are shared, and the flag is guarded by
 * sLockReproductorPreparado. play clears the flag, prepares the player synchronously, sets the
 * flag on success and wakes waiters, while other operations wait up to 500 ms for it. State is
 * restored from SharedPreferences in onCreate, which must run first, and is saved in stop.
 */
package com.lorbenia.damusicplayer;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.Calendar;
import java.util.Random;

public final class PlayBackService extends Service implements MediaPlayer.OnCompletionListener {

	public static final int MESSAGE_WHAT_PLAY = 0;

	/**
	 * Monitor object for the prepared flag. play calls notifyAll on it after each prepare attempt,
	 * and the timeline runnable, onStartCommand, resumir, pause and doSeek wait on it.
	 */
	private static Object[] sLockReproductorPreparado = new Object[] {};
	/**
	 * True only between a successful prepare() in play and the next play call, a failed prepare,
	 * or onDestroy. Callers check it before touching the player so they don't act on a reset or
	 * unprepared MediaPlayer.
	 */
	private static boolean sReproductorPreparado = false;

	/**
	 * Set in onCreate with a mode that depends on API level, then read by cargarEstadoReproductor
	 * and written by guardarEstadoReproductor.
	 */
	private static SharedPreferences sPreferenciasReproductor;
	private static ColaReproduccion sColaReproduccion;
	/**
	 * Created in cargarEstadoReproductor, reused for every song through reset and prepare, and
	 * released in onDestroy.
	 */
	private static MediaPlayer sReproductor;
	private static AudioManager sAudioManager;
	/**
	 * Index into the queue, not an id. It is stored by play before the song is looked up, so after
	 * a failed prepare it still points at the song that failed.
	 */
	private int mIndiceCancionActual;
	// 1: shuffle desactivado, 2: shuffle activado.
	private int mEstadoShuffle;
	// 1: no repetir, 2: repetir una, 3: repetir todo.
	private int mEstadoRepeticion;

	// Para la linea de tiempo.
	private long mPosicionActual = 0, mDuracionTotal = 0;
	/**
	 * Created without a Looper, so it posts to the thread that constructs the service, which for
	 * an Android service is the main thread.
	 */
	private Handler mHandlerTimeLine = new Handler();
	/**
	 * Samples the player position every 800 ms into mPosicionActual, so posicionActual and
	 * iLineaTiempoActual can be up to 800 ms behind. It reposts itself and only stops through
	 * removeCallbacks in play, pause and onDestroy.
	 */
	private Runnable mRunnableTimeLine = new Runnable() {
		@Override
		public void run() {
			synchronized (sLockReproductorPreparado) {
				// Waits without a timeout until play signals that it has finished a prepare
				// attempt.
				while (!sReproductorPreparado) {
					try {
						sLockReproductorPreparado.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} // Fin- while (!sReproductorPreparado).
				if (!sReproductorPreparado) {
					mPosicionActual = 0;
				}
				try {
					// Wrapped in try because the player may be in a state where the position can't
					// be read. In that case the cached position falls back to 0.
					mPosicionActual = sReproductor.getCurrentPosition();
				} catch (Exception e) {
					Log.e("damusic player obteniendo posicion actual", e.getMessage());
					mPosicionActual = 0;
				}
			} // Fin- synchronized(sLockReproductorPreparado).
			// Reschedules itself, which keeps the loop going until some caller removes the
			// callback.
			mHandlerTimeLine.postDelayed(mRunnableTimeLine, 800);
		}
	};

	// Recibidor de audifonos.
	RecividorAudifonos mHeadSetReciever = new RecividorAudifonos();

	/*
	 * Implementacion de la interfaz IPlayBackService.
	 */
	private final IPlayBackService.Stub mBinder = new IPlayBackService.Stub() {

		// Binder calls from another process run on binder threads rather than the main thread.
		// Each method here forwards to the service's own methods or returns its fields.
		@Override
		public void playRemote(int deltaListaReproduccion, boolean reproducirAlInstante) throws RemoteException {
			play(deltaListaReproduccion, reproducirAlInstante);
		}

		@Override
		public void nuevaListaReproduccionRemote(long[] nuevaLista) throws RemoteException {
			nuevaListaReproduccion(nuevaLista);
		}

		@Override
		public long[] listaReproduccionActual() throws RemoteException {
			// Copies the queue element by element into a new array, so the caller gets a snapshot
			// of the ids in queue order.
			long[] resultado = new long[sColaReproduccion.getLista().size()];
			for (int i = 0; i < sColaReproduccion.getLista().size(); i++) {
				resultado[i] = sColaReproduccion.getLista().get(i);
			}
			return resultado;
		}

		@Override
		public long idCancionActual() throws RemoteException {
			// Returns -1 when the queue is empty. Otherwise it returns the id at the current
			// index.
			return sColaReproduccion.getLista().size() > 0 ? sColaReproduccion.getLista().get(mIndiceCancionActual) : -1;
		}

		@Override
		public boolean iEstaTocando() throws RemoteException {
			boolean estaTocando = false;
			try {
				// Any exception is swallowed, so a failure reports "not playing".
				estaTocando = estaTocando();
			} catch (Exception e) {
			}
			return estaTocando;
		}

		@Override
		public int deltaListaReproduccionActual() throws RemoteException {
			return mIndiceCancionActual;
		}

		@Override
		public void iproximaCancion() throws RemoteException {
			// At the last song this does nothing, whatever the repeat mode is. icancionAnterior
			// likewise does nothing at the first song.
			if (!esUltimaCancion()) {
				play(mIndiceCancionActual + 1, true);
			}
		}

		@Override
		public void icancionAnterior() throws RemoteException {
			if (!esPrimeraCancion()) {
				play(mIndiceCancionActual - 1, true);
			}
		}

		@Override
		public long iLineaTiempoActual() throws RemoteException {
			// Returns the cached values from the timeline runnable and from play, not a fresh
			// query of the player.
			return posicionActual();
		}

		@Override
		public long iLineaTiempoTotal() throws RemoteException {
			return duracion();
		}

		@Override
		public int iEstadoShuffle() throws RemoteException {
			return mEstadoShuffle;
		}

		@Override
		public int iEstadoRepeticion() throws RemoteException {
			return mEstadoRepeticion;
		}

		@Override
		public void agregarColaReproduccionRemote(long[] nuevaLista) throws RemoteException {
			encolarListaReproduccion(nuevaLista);
		}
	};

	/*
	 * Escucha y recibe comandos de los demas componentes de la app.
	 */

	private BroadcastReceiver mRecibidorBroadcast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each branch handles one action from the filter built in onCreate, and an action with
			// no branch is ignored. Shuffle and repeat changes only update fields and broadcast;
			// they are persisted later by stop.
			String action = intent.getAction();
			if (action.equals("com.lorbenia.damusicplayer.ACTUALIZAR_WIDGETS")) {
				actualizarAppwidgets();
			} else if (action.equals("com.lorbenia.damusicplayer.PAUSAR")) {
				pause();
				sendBroadcast(new Intent("com.lorbenia.damusicplayer.ESTADO_PLAYER_CAMBIADO"));
			} else if (action.equals("com.lorbenia.damusicplayer.SWITCH_SHUFFLE")) {
				// Swichenado el estado de shuffle.
				if (mEstadoShuffle == ConstantesGlobales.PLAYER_NO_SHUFFLE) {
					// Flips between the two shuffle states, and any value other than
					// PLAYER_NO_SHUFFLE becomes PLAYER_NO_SHUFFLE.
					mEstadoShuffle = ConstantesGlobales.PLAYER_SHUFFLE;
				} else {
					mEstadoShuffle = ConstantesGlobales.PLAYER_NO_SHUFFLE;
				}
				sendBroadcast(new Intent("com.lorbenia.damusicplayer.ESTADO_PLAYER_CAMBIADO"));
			} else if (action.equals("com.lorbenia.damusicplayer.SWITCH_REPETIDORA")) {
				// Swicheando el estado de repeticion.
				switch (mEstadoRepeticion) {
					// Cycles no repeat, then repeat current, then repeat all, then back to no
					// repeat. A value matching no case is left as it is, because the switch has no
					// default.
					case ConstantesGlobales.PLAYER_NO_REPITIENDO:
						mEstadoRepeticion = ConstantesGlobales.PLAYER_REPITIENDO_ACTUAL;
						break;
					case ConstantesGlobales.PLAYER_REPITIENDO_ACTUAL:
						mEstadoRepeticion = ConstantesGlobales.PLAYER_REPITIENDO_TODAS;
						break;
					case ConstantesGlobales.PLAYER_REPITIENDO_TODAS:
						mEstadoRepeticion = ConstantesGlobales.PLAYER_NO_REPITIENDO;
						break;
				}
				sendBroadcast(new Intent("com.lorbenia.damusicplayer.ESTADO_PLAYER_CAMBIADO"));
			} else if (action.equals("com.lorbenia.damusicplayer.DO_SEEK")) {
				Log.d("damusicplayer playbackservice do seek reciever", "si llega o no si no me ves :(");
				// The extra is a percentage from 0 to 100. The default of -1 marks a missing
				// extra, and doSeek itself also ignores values above 100.
				int progreso = intent.getIntExtra("INTENT_EXTRA_INT_PROGRESO_CANCION_DO_SEEK", -1);
				if (progreso > -1) {
					doSeek(progreso);
				}
				Log.d("damusicplayer playbackservice do seek reciever", "progreso : " + String.valueOf(progreso));
			} else if (action.equals("com.lorbenia.damusicplayer.NUEVA_LISTA_REPRODUCCION")) {
				// Creando nueva lista de reproduccion.
				long[] nuevaLista = intent.getLongArrayExtra("EXTRA_NUEVA_LISTA");
				// The index defaults to 0, so a list sent without an index starts at its first
				// song.
				int deltaReproducir = intent.getIntExtra("EXTRA_NUEVA_LISTA_INDICE_TOCAR", 0);
				if (nuevaLista != null) {
					// The queue is replaced before play so that the index refers to the new list.
					// If the index is out of range, the list is still replaced but nothing starts.
					nuevaListaReproduccion(nuevaLista);
					if (deltaReproducir >= 0 && deltaReproducir < nuevaLista.length) {
						play(deltaReproducir, true);
					}
				}
			} else if (action.equals("com.lorbenia.damusicplayer.PLAYBACKSERVICE_AGREGAR_A_LISTA_REPRODUCCION")) {
				long[] nuevaLista = intent.getLongArrayExtra("EXTRA_AGREGAR_A_LISTA_ACTUAL");
				if (nuevaLista != null) {
					encolarListaReproduccion(nuevaLista);
				}
			} else if (action.equals("com.lorbenia.damusicplayer.PLAYBACKSERVICE_QUITAR_DE_REPRODUCCION")) {
				// Removal is refused while the queue holds one song or fewer, so this path never
				// empties the queue.
				if (sColaReproduccion.getLista().size() > 1) {
					int posiscionQuitar = intent.getIntExtra("EXTRA_QUITAR_DE_LISTA_ACTUAL", -1);
					// The position must name an existing queue entry. A missing extra gives -1,
					// which is rejected.
					if (posiscionQuitar > -1 && posiscionQuitar < sColaReproduccion.getLista().size()) {
						quitarDeListaReproduccion(posiscionQuitar);
					}
				}
			}
		}
	};

	// Recibidor de llamadas.
	private final IncomingCallReciever mRecibidorLlamadas = new IncomingCallReciever();

	/*
	 * Cuando se crea el servicio.
	 */
	@SuppressLint("InlinedApi")
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {
		// Focus is requested with a null listener, so focus changes are not observed. Hardware
		// media button events are routed to MediakeysEventsControllerReciever.
		sAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		sAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		sAudioManager.registerMediaButtonEventReceiver(new ComponentName(getApplicationContext(), MediakeysEventsControllerReciever.class));
		// Definiendo variables iniciales.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			// MODE_MULTI_PROCESS exists only from API 11, which is the first level above
			// GINGERBREAD_MR1. Older devices fall back to MODE_PRIVATE.
			sPreferenciasReproductor = getApplicationContext().getSharedPreferences("DaMusicPlayerPreferencias", Context.MODE_MULTI_PROCESS);
		} else {
			sPreferenciasReproductor = getApplicationContext().getSharedPreferences("DaMusicPlayerPreferencias", Context.MODE_PRIVATE);
		}
		// The queue must exist before cargarEstadoReproductor, which fills it and calls play.
		sColaReproduccion = new ColaReproduccion();

		// Incializar reproductor.
		cargarEstadoReproductor();

		// Inicializando recibidores de broadcast.
		IntentFilter filtroBroadcast = new IntentFilter();
		filtroBroadcast.addAction("com.lorbenia.damusicplayer.PAUSAR");
		filtroBroadcast.addAction("com.lorbenia.damusicplayer.DETENER");
		filtroBroadcast.addAction("com.lorbenia.damusicplayer.SWITCH_REPETIDORA");
		filtroBroadcast.addAction("com.lorbenia.damusicplayer.SWITCH_SHUFFLE");
		filtroBroadcast.addAction("com.lorbenia.damusicplayer.DO_SEEK");
		filtroBroadcast.addAction("com.lorbenia.damusicplayer.PLAYBACKSERVICE_AGREGAR_A_LISTA_REPRODUCCION");
		filtroBroadcast.addAction("com.lorbenia.damusicplayer.NUEVA_LISTA_REPRODUCCION");
		filtroBroadcast.addAction("com.lorbenia.damusicplayer.PLAYBACKSERVICE_QUITAR_DE_REPRODUCCION");
		filtroBroadcast.addAction("com.lorbenia.damusicplayer.ACTUALIZAR_WIDGETS");
		// The headset receiver gets its own filter, separate from the app command actions.
		registerReceiver(mHeadSetReciever, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
		registerReceiver(mRecibidorBroadcast, filtroBroadcast);

		/*
		 * Inicializando recibidor de llamadas.
		 */
		IntentFilter filtroRecibidorLlamadas = new IntentFilter();
		// Outgoing-call and phone-state broadcasts go to mRecibidorLlamadas.
		filtroRecibidorLlamadas.addAction("android.intent.action.NEW_OUTGOING_CALL");
		filtroRecibidorLlamadas.addAction("android.intent.action.PHONE_STATE");
		registerReceiver(mRecibidorLlamadas, filtroRecibidorLlamadas);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onDestroy() {
		// stop saves state while the player can still report its position, and release must come
		// after that. Once released, the static player can no longer be used.
		stop();
		sReproductor.release();
		// Cleared so that later flag checks don't reach the released player.
		sReproductorPreparado = false;
		mHandlerTimeLine.removeCallbacks(mRunnableTimeLine);
		unregisterReceiver(mHeadSetReciever);
		unregisterReceiver(mRecibidorBroadcast);
		unregisterReceiver(mRecibidorLlamadas);
		sAudioManager.unregisterMediaButtonEventReceiver(new ComponentName(getApplicationContext(), MediakeysEventsControllerReciever.class));
		sAudioManager.abandonAudioFocus(null);
		Log.d("playback service damusicplayer", "se destruyo");
	}

	/*
	 * Cuando se inicia una va el comando.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Esperando por el reproductor, a lo mas 500 ms: con la cola vacia o tras fallar la
		// preparacion nadie avisa.
		synchronized (sLockReproductorPreparado) {
			// The flag is tested again by each command method after this wait, so a timeout just
			// lets the command proceed or be ignored.
			if (!sReproductorPreparado) {
				try {
					sLockReproductorPreparado.wait(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} // Fin- if (!sReproductorPreparado).
		} // Fin- synchronized(sLockReproductorPreparado).
		// A null intent means the system restarted the service after killing it. Returning
		// START_STICKY then keeps it restartable, while an explicit command returns
		// START_NOT_STICKY.
		if (intent != null) {
			String action = intent.getAction();
			if (action != null) {
				// Si es uno de los botones de Start.
				if (action.equals("com.lorbenia.damusicplayer.PLAYBACKSERVICE_COMMAND_DETENER")) {
					// The checks below are separate ifs, but each compares the same action string,
					// so at most one runs.
					stop();
				}
				if (action.equals("com.lorbenia.damusicplayer.PLAYBACKSERVICE_COMMAND_NEXT") && !esUltimaCancion()) {
					play(mIndiceCancionActual + 1, true);
				}
				// "Previous" restarts the current song when it is at least 10 s in, and otherwise
				// goes back one song. For example, a cached position of 12000 ms gives doSeek(0),
				// and 4000 ms gives play(index - 1). At the first song, it seeks to the start if
				// the player is prepared, and otherwise prepares song 0.
				if (action.equals("com.lorbenia.damusicplayer.PLAYBACKSERVICE_COMMAND_PREVIOUS")) {
					if (!esPrimeraCancion()) {
						if (sReproductorPreparado) {
							// Uses the cached position, which may be up to 800 ms old.
							if (posicionActual() >= 10 * 1000) {
								doSeek(0);
							} else {
								play(mIndiceCancionActual - 1, true);
							}
						} else {
							play(mIndiceCancionActual - 1, true);
						}
					} // Fin- if (!esPrimeraCancion()).
					else if(sReproductorPreparado) {
						doSeek(0);
					} else {
						play(0,true);
					}
				}
				if (action.equals("com.lorbenia.damusicplayer.PLAYBACKSERVICE_COMMAND_PLAY_PAUSE")) {
					// Toggles on the live isPlaying state. The broadcast below is sent even if
					// pause or resumir did nothing.
					if (estaTocando()) {
						pause();
					} else {
						resumir();
					}
					sendBroadcast(new Intent("com.lorbenia.damusicplayer.ESTADO_PLAYER_CAMBIADO"));
				}
				if (action.equals("com.lorbenia.damusicplayer.PLAYBACKSERVICE_COMMAND_UPDATE_WIDGETS")) {
					actualizarAppwidgets();
				}
				if (action.equals("com.lorbenia.damusicplayer.PLAYBACKSERVICE_COMMAND_PLAY")) {
					resumir();
				}
				if (action.equals("com.lorbenia.damusicplayer.PLAYBACKSERVICE_COMMAND_PAUSE")) {
					pause();
				}
			}
			return START_NOT_STICKY;
		} else {
			// Intencion iniciando como sticky.
			return START_STICKY;
		}
	}

	/*
	 * Cargando el estado del reproductor de las preferencias.
	 */
	private void cargarEstadoReproductor() {
		// Holds the monitor for the whole restore. The nested play call re-enters the same
		// monitor, which Java allows because monitors are reentrant.
		synchronized (sLockReproductorPreparado) {
			String stringListaReproduccion = sPreferenciasReproductor.getString("DaMusicPlayerPreferencias_UltimaLista", null);
			// With no saved list, as on first run, the whole library is queued. A saved blank
			// string leaves the queue empty, and then play does nothing.
			if (stringListaReproduccion == null) {
				long[] canciones = LibreriaMusica.getAllSongs(this);
				if (canciones != null && canciones.length > 0) {
					for (int i = 0; i < canciones.length; i++) {
						sColaReproduccion.agregarElemento(canciones[i]);
					}
				}
			} else {
				if (stringListaReproduccion.trim().length() > 0) {
					sColaReproduccion.nuevaListaReproduccion(Utils.descomponerCadenaListaReproduccion(stringListaReproduccion));
				}
			} // Fin- if (stringListaReproduccion == null).
			// Restores the index, the repeat and shuffle modes, and the progress in milliseconds
			// that guardarEstadoReproductor wrote.
			mIndiceCancionActual = sPreferenciasReproductor.getInt("DaMusicPlayerPreferencias_IndiceUltimaCancion", 0);
			mEstadoRepeticion = sPreferenciasReproductor.getInt("DaMusicPlayerPreferencias_EstadoRepeticion", ConstantesGlobales.PLAYER_NO_REPITIENDO);
			mEstadoShuffle = sPreferenciasReproductor.getInt("DaMusicPlayerPreferencias_EstadoShuffle", ConstantesGlobales.PLAYER_NO_SHUFFLE);
			int progresoCancionActual = sPreferenciasReproductor.getInt("DaMusicPlayerPreferencias_ProgresoUltimaCancion", 0);
			// Incializarnso reproductor.
			sReproductor = new MediaPlayer();
			// Completion events go to onCompletion, which picks the next song.
			sReproductor.setOnCompletionListener(this);
			// Prepares the restored song without starting it, so the service starts silent. The
			// saved position is applied only if prepare succeeded.
			play(mIndiceCancionActual, false);
			if (sReproductorPreparado) {
				sReproductor.seekTo(progresoCancionActual);
			}
		} // Fin- synchronized(sLockReproductorPreparado).
	}

	/*
	 * Guardando el estado del reproductor.
	 */
	private void guardarEstadoReproductor() throws Exception {
		// Any exception, such as from getCurrentPosition, propagates to stop, which logs it.
		// commit writes synchronously, so stop blocks until the preferences are stored.
		SharedPreferences.Editor editor = sPreferenciasReproductor.edit();
		editor.putString("DaMusicPlayerPreferencias_UltimaLista", Utils.componerCadenaListaReproduccion(sColaReproduccion.getLista()));
		editor.putInt("DaMusicPlayerPreferencias_IndiceUltimaCancion", mIndiceCancionActual);
		// Milliseconds, read back by cargarEstadoReproductor and passed to seekTo.
		editor.putInt("DaMusicPlayerPreferencias_ProgresoUltimaCancion", sReproductor.getCurrentPosition());
		editor.putInt("DaMusicPlayerPreferencias_EstadoRepeticion", mEstadoRepeticion);
		editor.putInt("DaMusicPlayerPreferencias_EstadoShuffle", mEstadoShuffle);
		editor.commit();
		Log.d("playback service damusicplayer", "se guardaron las preferencias");

	}

	/*
	 * Actualizando los appwidgets. (Cuando cambian comandos ejecutados desde la aplicacion)
	 */
	private void actualizarAppwidgets() {
		// Both widget providers get the same song model and the current playing flag. With an
		// empty queue the id passed to getSong is -1.
		Context mContext = getApplicationContext();
		// Define the current song and force display update; an empty queue has none
		long id = sColaReproduccion.getLista().size() > 0 ? sColaReproduccion.getLista().get(mIndiceCancionActual) : -1;
		SongModel cancionActual = LibreriaMusica.getSong(mContext, id);
		BigAppWidgetProvider.update(mContext, cancionActual, estaTocando());
		SmallAppWidgetProvider.update(mContext, cancionActual, estaTocando());
	}

	/**
	 * Loads the queue entry at the given index and optionally starts it. The index is not
	 * range-checked here, so callers check it. prepare() is synchronous and blocks the calling
	 * thread. Success or failure is announced through broadcasts, widgets and the notification, or
	 * through an error notification.
	 */
	public void play(int deltaListaReproduccion, boolean tocarDeUnaVez) {
		// Stops the position sampling before the player is reset, and restarts it only if the song
		// actually starts.
		mHandlerTimeLine.removeCallbacks(mRunnableTimeLine);
		synchronized (sLockReproductorPreparado) {
			if (sColaReproduccion.getLista().size() > 0) {
				// Cleared first so that code reading the flag without the lock treats the player
				// as unusable during reset.
				sReproductorPreparado = false;
				mIndiceCancionActual = deltaListaReproduccion;
				if (sColaReproduccion.getLista().size() > 0) {
					long id = sColaReproduccion.getLista().get(deltaListaReproduccion);
					SongModel cancionTocar = LibreriaMusica.getSong(this, id);
					// Pauses before reset so that a playing song stops before the source changes.
					if (sReproductor.isPlaying()) {
						sReproductor.pause();
					}
					Log.d("damusicplayer play playbackservice", "Play Pausado");
					try {
						sReproductor.reset();
						Log.d("damusicplayer play playbackservice", "Play Reseteado");
						sReproductor.setDataSource(cancionTocar.mPath);
						Log.d("damusicplayer play playbackservice", "Play Set Datasource");
						sReproductor.prepare();
						Log.d("damusicplayer play playbackservice", "Play preparado");
						sReproductorPreparado = true;
						// Cached for doSeek percentages and for iLineaTiempoTotal.
						mDuracionTotal = sReproductor.getDuration();
						// False is used only by the startup restore: the song is prepared but
						// silent, with no notification.
						if (tocarDeUnaVez) {
							sReproductor.start();
							// Se envia q ya se puso a tocar.
							mHandlerTimeLine.postDelayed(mRunnableTimeLine, 0);
							// Mostrar una notificacion.
							iniciarNotificacion(true);
						}
						sendBroadcast(new Intent("com.lorbenia.damusicplayer.CANCION_CAMBIADA"));
						sendBroadcast(new Intent("com.lorbenia.damusicplayer.ESTADO_PLAYER_CAMBIADO"));
						actualizarAppwidgets();
					} catch (Exception e) {
						sReproductorPreparado = false;
						mHandlerTimeLine.removeCallbacks(mRunnableTimeLine);
						notificarErrorReproduccion();
						Log.d("damusicplayer play playbackservice", "Fallo el playback del programa :( " + e.getMessage());
					}
					// Runs after both success and failure, so waiters wake and then read the flag
					// to see which it was.
					sLockReproductorPreparado.notifyAll();
				} // Fin- if (sColaReproduccion.getLista().size() > 0)
			} // Fin if (sColaReproduccion.getLista().size() > 0).
		} // Fin- synchronized (sLockReproductorPreparado).
	}

	/**
	 * Uses pause and seekTo(0) instead of MediaPlayer.stop, which leaves the player prepared so
	 * resumir can start it again from the beginning. State is saved before the seek, so the stored
	 * progress is the position at the time of stopping.
	 */
	public void stop() {
		sReproductor.pause();
		try {
			guardarEstadoReproductor();
		} catch (Exception e) {
			Log.e("damusicplayer servicio guardando estado reproductor", e.getMessage());
		}
		sReproductor.seekTo(0);
		detenerNotificacion();
		actualizarAppwidgets();
		sendBroadcast(new Intent("com.lorbenia.damusicplayer.ESTADO_PLAYER_CAMBIADO"));
	}

	public void resumir() {
		// Waits outside any ongoing prepare for up to 500 ms. The flag is then read after the lock
		// is released.
		synchronized (sLockReproductorPreparado) {
			if (!sReproductorPreparado) {
				try {
					sLockReproductorPreparado.wait(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} // Fin- if (!sReproductorPreparado).
		} // Fin- synchronized(sLockReproductorPreparado).
		if (sReproductorPreparado) {
			try {
				sReproductor.start();
				// Enviar que se vuelve a reproducir la cancion.
				mHandlerTimeLine.postDelayed(mRunnableTimeLine, 0);
				iniciarNotificacion(true);
				actualizarAppwidgets();
				Log.d("playback service resumir", "Se resumio");
			} catch (Exception e) {
				// If start fails, the current song is prepared again from scratch and started.
				play(mIndiceCancionActual, true);
			}
			sendBroadcast(new Intent("com.lorbenia.damusicplayer.ESTADO_PLAYER_CAMBIADO"));
		}
	}

	public void pause() {
		// The wait and the pause happen under one lock hold. If the player is still not prepared
		// after 500 ms, nothing happens and no broadcast is sent.
		synchronized (sLockReproductorPreparado) {
			if (!sReproductorPreparado) {
				try {
					sLockReproductorPreparado.wait(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} // Fin- if (!sReproductorPreparado).
			if (sReproductorPreparado) {
				sReproductor.pause();
				mHandlerTimeLine.removeCallbacks(mRunnableTimeLine);
				detenerNotificacion();
				actualizarAppwidgets();
				sendBroadcast(new Intent("com.lorbenia.damusicplayer.ESTADO_PLAYER_CAMBIADO"));
			}
		} // Fin- synchronized(sLockReproductorPreparado).
	}

	public void irAPrimeraCancion() {
		play(0, true);
	}

	public void irAUltimaCancion() {
		// On an empty queue this passes -1, which play ignores because the queue is empty.
		play(sColaReproduccion.getLista().size() - 1, true);
	}

	public boolean esUltimaCancion() {
		// With an empty queue the right side is -1, so this is false unless the index is also -1.
		return mIndiceCancionActual == sColaReproduccion.getLista().size() - 1;
	}

	public boolean esPrimeraCancion() {
		return mIndiceCancionActual == 0;
	}

	public boolean estaTocando() {
		boolean estaTocando = false;
		// Reports false without calling isPlaying when the player is not prepared. Exceptions are
		// logged and also yield false.
		if (sReproductorPreparado) {
			try {
				estaTocando = sReproductor.isPlaying();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return estaTocando;
	}

	public long posicionActual() {
		return mPosicionActual;
	}

	public long duracion() {
		return mDuracionTotal;
	}

	/**
	 * Seeks to a percentage of the cached duration. Values outside 0 to 100 are ignored, as is a
	 * call made while the player stays unprepared past the 500 ms wait.
	 */
	public void doSeek(int progreso) {
		synchronized (sLockReproductorPreparado) {
			if (!sReproductorPreparado) {
				try {
					sLockReproductorPreparado.wait(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} // Fin- if (!sReproductorPreparado).
			if (sReproductorPreparado) {
				if (progreso >= 0 && progreso <= 100) {
					// Seekando la cantidad.
					try {
						long duracionCancion = duracion();
						// The duration is a long, so the multiplication can't overflow an int. For
						// example, progreso 25 with a duration of 200000 ms gives 25 * 200000 /
						// 100 = 50000 ms.
						int seekTo = (int) ((progreso * duracionCancion) / 100);
						sReproductor.seekTo(seekTo);
					} catch (Exception e) {
						Log.d("damusicplayer playback service", "doSeek progreso" + String.valueOf(progreso) + "\n" + e.getMessage());
					}
				}
			} // Fin- if (sReproductorPreparado).
		} // Fin- synchronized(sLockReproductorPreparado)
	}

	public void nuevaListaReproduccion(long[] nuevaLista) {
		// Replaces the queue without stopping or changing the song that is playing. The index is
		// reset to 0 only if it falls beyond the new list, so it may now name a different id than
		// the one playing.
		sColaReproduccion.nuevaListaReproduccion(nuevaLista);
		if (mIndiceCancionActual >= nuevaLista.length) {
			mIndiceCancionActual = 0;
		}
		// Enviando el broadcast de que cambio la lista de reproduccion.
		sendBroadcast(new Intent("com.lorbenia.damusicplayer.LISTA_REPRODUCCION_ACTUALIZADA"));
	}

	public void encolarListaReproduccion(long[] lista) {
		// Appends each id in array order, and the current index is unaffected.
		for (int i = 0; i < lista.length; i++) {
			sColaReproduccion.agregarElemento(lista[i]);
		}
		sendBroadcast(new Intent("com.lorbenia.damusicplayer.LISTA_REPRODUCCION_ACTUALIZADA"));
	}

	public void quitarDeListaReproduccion(int posicionEnLista) {
		// When the playing song is removed, playback first moves to the next song, or wraps to the
		// first. The index is then adjusted so it keeps naming the same song. Example: for [a,b,c]
		// with current 1, removing 1 plays index 2, removes b to give [a,c], and decrements the
		// index to 1, which is c.
		if (posicionEnLista == mIndiceCancionActual) {
			if (!esUltimaCancion()) {
				play(mIndiceCancionActual + 1, true);
			} else {
				irAPrimeraCancion();
			}
		}
		sColaReproduccion.quitarElementoPorPosicion(posicionEnLista);
		// Entries after the removed one shift down by one, so the current index follows them.
		if (posicionEnLista < mIndiceCancionActual) {
			mIndiceCancionActual--;
		}
		// Enviando el broadcast de que cambio la lista de reproduccion.
		sendBroadcast(new Intent("com.lorbenia.damusicplayer.LISTA_REPRODUCCION_ACTUALIZADA"));
	}

	public SongModel traerModeloCancion() {
		return LibreriaMusica.getSong(this, sColaReproduccion.getLista().get(mIndiceCancionActual));
	}

	/**
	 * The message stays empty when the queue is empty or the song isn't found, and the notifier is
	 * called in either case.
	 */
	public void notificarErrorReproduccion() {
		String mensaje = "";
		if (sColaReproduccion.getLista().size() > 0) {
			long id = sColaReproduccion.getLista().get(mIndiceCancionActual);
			SongModel modeloCancion = LibreriaMusica.getSong(this, id);
			if (modeloCancion != null) {
				mensaje = getString(R.string.mensaje_alerta_error_al_reproducir) + " " + modeloCancion.mTitulo;
			}
		}
		Notificador.notificarErrorReproduccion(this, mensaje);
	}

	public void iniciarNotificacion(boolean tocando) {
		// Obtener el modelo de la cancion que se esta reproduciendo y enviarla.
		long id = sColaReproduccion.getLista().get(mIndiceCancionActual);
		SongModel modeloCancion = LibreriaMusica.getSong(this, id);
		Notificador.generarNotificacion(getApplicationContext(), modeloCancion, this, tocando);
	}

	public void detenerNotificacion() {
		Notificador.eliminarNotificacion(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Every client gets the same stub, which shares this service's state.
		return mBinder;
	}

	/*
	 * Avisa cuando se termino de tocar una cancion.
	 * 
	 * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Only acts when the position is within 1000 ms of the end. For example, a duration of
		// 180000 ms with a position of 179500 ms leaves 500 ms, so it advances; a completion
		// reported far from the end starts nothing.
		Log.d("damusicplayer play playbackservice", "Se intenta tocar una cancion pero entro en el onCompletion");
		// Verificar cual progreso para reproducir otra cancion.
		int progresoActual = sReproductor.getCurrentPosition();
		int progresoTotal = sReproductor.getDuration();
		if (progresoTotal - progresoActual <= 1 * 1000) {
			// The order matters: repeat-current wins over shuffle, repeat-all without shuffle
			// wraps around, shuffle picks a random index unless repeating the current song, and
			// otherwise playback goes to the next song or stops after the last.
			if (mEstadoRepeticion == ConstantesGlobales.PLAYER_REPITIENDO_ACTUAL) {
				play(mIndiceCancionActual, true);
			} else if (mEstadoRepeticion == ConstantesGlobales.PLAYER_REPITIENDO_TODAS && mEstadoShuffle != ConstantesGlobales.PLAYER_SHUFFLE) {
				if (!esUltimaCancion()) {
					play(mIndiceCancionActual + 1, true);
				} else {
					irAPrimeraCancion();
				}
			} else if (mEstadoShuffle == ConstantesGlobales.PLAYER_SHUFFLE && mEstadoRepeticion != ConstantesGlobales.PLAYER_REPITIENDO_ACTUAL) {
				play(generarProximaCancionShuffle(), true);
			} else {
				if (!esUltimaCancion()) {
					play(mIndiceCancionActual + 1, true);
				} else {
					stop();
				}
			}
		}
	}

	private int generarProximaCancionShuffle() {
		// TODO Hacer shuffle mejor con lista de canciones ya sonadas.
		Random generadorDeRandoms = new Random(Calendar.getInstance().getTimeInMillis());
		// nextInt needs a size above zero and returns an index from 0 to size - 1, which can be
		// the song that just ended. The generator is reseeded from the clock on every call.
		int indiceProxima = generadorDeRandoms.nextInt(sColaReproduccion.getLista().size());
		return indiceProxima;
	}
}
