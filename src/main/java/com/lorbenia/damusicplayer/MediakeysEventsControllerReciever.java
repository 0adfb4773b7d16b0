package com.lorbenia.damusicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

/**
 * Turns headset hook presses into player commands by counting key events within a 600 ms window.
 */
public class MediakeysEventsControllerReciever extends BroadcastReceiver {

	/** Control del contexto */
	static Context contextoGlobal;
	
	/** Control de la cantidad de clicks para filtrar lo que se hace */
	static int cantidadClicks = 0;
	
	/** Control del handler */
	Handler mHandler = new Handler();
	
	/** Control si la accion ya fue posteada */
	boolean accionPosteada = false;
	
	
	/** Control del proceso que se ejecuta despues de unos milisegundos */
	Runnable procesoProcesarAccion = new Runnable() {
		
		@Override
		public void run() {
			
			// Si la cantidad de clicks es dos es pausar el reproductor
			if(cantidadClicks == 2){
				Intent intento = new Intent("com.lorbenia.damusicplayer.PAUSAR_TOCAR");
				contextoGlobal.sendBroadcast(intento);
			}
			
			// Si la cantidad de clicks es cuatro es pasar a la proxima canciond
			if(cantidadClicks == 4){
				Intent intento = new Intent("com.lorbenia.damusicplayer.PROXIMA_CANCION");
	            contextoGlobal.sendBroadcast(intento);
			}
			
			// Si la cantidad de clicks es seis es volver a la cancion anterior
			if(cantidadClicks == 6){
				Intent intento = new Intent("com.lorbenia.damusicplayer.CANCION_ANTERIOR");
	            contextoGlobal.sendBroadcast(intento);
			}
			
			// Volver a restablecer la accion posteada y la cantidad de clicks
			accionPosteada = false;
			// Any other count, odd or above 6, sends nothing, and the count is still reset here.
			cantidadClicks = 0;
		}
	};
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Kept static because the delayed runnable sends its broadcast after onReceive has
		// returned.
		contextoGlobal = context;
		
		// Llave de tecla plusada
		String accionIntento = intent.getAction();
		
		if(accionIntento.equals(Intent.ACTION_MEDIA_BUTTON)) {
			
			KeyEvent teclaPresionada = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			
			Log.d("DAMUSICPLAYER", "key code event : " + String.valueOf(teclaPresionada.getKeyCode()));
			
			
			// Validacion de que tecla es la pulsada
			if (teclaPresionada.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK) {
				
				// Every hook key event is counted, with no check of down or up action. A press
				// that delivers both events adds 2, so one, two and three presses give 2, 4 and 6.
				cantidadClicks++;
				
				// Validar que la accion no haya sido ya posteada
				if(!accionPosteada){
					// Only the first event of a window schedules the runnable; later events just
					// add to the count.
					mHandler.postDelayed(procesoProcesarAccion, 600);
					accionPosteada = true;
				}
				
			}
			
		}
		
		
	}

}
