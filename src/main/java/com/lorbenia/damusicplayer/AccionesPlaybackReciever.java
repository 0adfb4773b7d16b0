/*
 * Turns four broadcast actions into command intents for PlayBackService. Next, previous,
 * play/pause and stop each map to their own service action, and startService both starts the
 * service if needed and delivers the command. Any other action is ignored.
 */
package com.lorbenia.damusicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AccionesPlaybackReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String accion = intent.getAction();
		
		// Actions are matched exactly, and each branch builds a fresh explicit intent addressed to
		// PlayBackService.
		if(accion.equals("com.lorbenia.damusicplayer.PROXIMA_CANCION"))
		{
			Intent intento = new Intent(context,PlayBackService.class);
			intento.setAction("com.lorbenia.damusicplayer.PLAYBACKSERVICE_COMMAND_NEXT");
			context.startService(intento);
		}
		else if(accion.equals("com.lorbenia.damusicplayer.CANCION_ANTERIOR"))
		{
			Intent intento = new Intent(context,PlayBackService.class);
			intento.setAction("com.lorbenia.damusicplayer.PLAYBACKSERVICE_COMMAND_PREVIOUS");
			context.startService(intento);
		}
		else if(accion.equals("com.lorbenia.damusicplayer.PAUSAR_TOCAR"))
		{
			Intent intento = new Intent(context,PlayBackService.class);
			intento.setAction("com.lorbenia.damusicplayer.PLAYBACKSERVICE_COMMAND_PLAY_PAUSE");
			context.startService(intento);
		}
		else if(accion.equals("com.lorbenia.damusicplayer.DETENER"))
		{
			Intent intento = new Intent(context,PlayBackService.class);
			intento.setAction("com.lorbenia.damusicplayer.PLAYBACKSERVICE_COMMAND_DETENER");
			context.startService(intento);
		}
	}

}
