/*
 * Reacts to a broadcast whose integer extra "state" is 1 when headphones are connected. It reads
 * two stored preferences, where only the exact string "1" means enabled, and closes the storage
 * helper before deciding. It then starts PlayBackService with either a play or a pause action, or
 * with nothing.
 */
package com.lorbenia.damusicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RecividorAudifonos extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		ConfigStorageHelper baseConfig = new ConfigStorageHelper(context);
		
		// Verificar preferencia de antes
		String connectPlay = baseConfig.traerElemento("DaMusicPlayerPreferencias_ReproducirConectarHeadphones");
		
		String disconnectPlay = baseConfig.traerElemento("DaMusicPlayerPreferencias_DetenerDesconectarHeadphones");
		
		// Both values have already been copied into local strings, so the helper can be closed
		// before any decision is made.
		baseConfig.close();
		
		boolean reproducirAlConectar = false;
		// A missing preference (null) counts as disabled; any value other than "1", for example
		// "0", also disables it.
		if (connectPlay != null) {
			reproducirAlConectar = connectPlay.equals("1");
		}
		
		boolean detenerAlDesconectar = false;
		if (disconnectPlay != null) {
			detenerAlDesconectar = disconnectPlay.equals("1");
		}
		
		
		// Determinar si se conectaron los audifonos
		boolean headphonesConnected = (intent.getIntExtra("state", 0) == 1);
		
		
		// Reproducir o detener la canción
		if (headphonesConnected && reproducirAlConectar) {
			// REPRODUCIR
			Intent intento = new Intent(context, PlayBackService.class);
			intento.setAction("com.lorbenia.damusicplayer.PLAYBACKSERVICE_COMMAND_PLAY");
			context.startService(intento);
		} else {
			// A missing "state" extra defaults to 0 and counts as disconnected. Example: state 1
			// with play-on-connect off skips the first branch, and this test is false too, so
			// nothing is sent.
			if (!headphonesConnected && detenerAlDesconectar) {
				// DETENER
				Intent intento = new Intent(context, PlayBackService.class);
				intento.setAction("com.lorbenia.damusicplayer.PLAYBACKSERVICE_COMMAND_PAUSE");
				context.startService(intento);
			}
		}
	}

	
}
