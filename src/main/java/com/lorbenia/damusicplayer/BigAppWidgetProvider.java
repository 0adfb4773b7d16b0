/*
 * Home-screen widget with cover art, track text and previous, play/pause and next buttons. When
 * the system enables or updates the widget, it only asks PlayBackService to refresh widgets. The
 * static update method builds the RemoteViews from a song and a playing flag and pushes them to
 * every instance of this provider. Button taps are PendingIntents that start PlayBackService with
 * a command action, and tapping the cover opens PlayerControllerActivity.
 */
package com.lorbenia.damusicplayer;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

public class BigAppWidgetProvider extends AppWidgetProvider 
{
	public static final int WIDGET_ID = 1;
	public static final int PENDING_INTENT_REQUEST_CODE = 2;
	
	@Override
	public void onEnabled(Context context) 
	{
		super.onEnabled(context);
		Intent intento = new Intent(context, PlayBackService.class);
		intento.setAction("com.lorbenia.damusicplayer.PLAYBACKSERVICE_COMMAND_UPDATE_WIDGETS");
		context.startService(intento);
	}

	/**
	 * System update requests are forwarded to the service as UPDATE_WIDGETS commands, as in
	 * onEnabled, instead of building views here.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) 
	{
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		Intent intento = new Intent(context, PlayBackService.class);
		intento.setAction("com.lorbenia.damusicplayer.PLAYBACKSERVICE_COMMAND_UPDATE_WIDGETS");
		context.startService(intento);
	}

	
	/**
	 * Actualiza la información del Widget en la pantalla de inicio del dispositivo.
	 * @param context
	 * @param cancion
	 * @param estaTocando
	 */
	public static void update(Context context, SongModel cancion, boolean estaTocando)
	{
		context.startService(new Intent(context,PlayBackService.class));
		
		RemoteViews controlesRemotos = new RemoteViews(context.getPackageName(), R.layout.appwidget_big_layout);
		AppWidgetManager appManager = AppWidgetManager.getInstance(context);
		
		// With a song, the widget shows its album artwork (falling back to the 192 default
		// thumbnail), the text title - artist, a pause icon while playing and a play icon
		// otherwise, and it gets all four click targets.
		if(cancion != null)
		{	
			Bitmap cover = Utils.SongArtworkByAlbumID(context, cancion.mAlbumId);
			if(cover == null)
				cover = Utils.SongDefaultArtworkThumbnail(context, 192);
			
			controlesRemotos.setImageViewBitmap(R.id.img_appwidgetbig_cover,cover);
			controlesRemotos.setOnClickPendingIntent(R.id.img_appwidgetbig_cover,generarIntentoAbrirPlayer(context));
			
			String informacion = cancion.mTitulo + " - " + cancion.mArtista;
			controlesRemotos.setTextViewText(R.id.txt_appwidgetbig_informacion, informacion);
			int drawablePlayPause;
			if(estaTocando)
				drawablePlayPause = R.drawable.ic_controller_pause_white;
			else
				drawablePlayPause = R.drawable.ic_controller_play_white;
			
			controlesRemotos.setImageViewResource(R.id.imgbtn_appwidgetbig_playpause, drawablePlayPause);
			controlesRemotos.setOnClickPendingIntent(R.id.imgbtn_appwidgetbig_previous, generarIntentoCancionAnterior(context));
			controlesRemotos.setOnClickPendingIntent(R.id.imgbtn_appwidgetbig_playpause, generarIntentoTocarPausar(context));
			controlesRemotos.setOnClickPendingIntent(R.id.imgbtn_appwidgetbig_next, generarIntentoProximaCancion(context));
		}
		else /*Mostrar valores por defecto.*/
		{
			Bitmap cover = Utils.SongDefaultArtworkThumbnail(context, 192);
			controlesRemotos.setImageViewBitmap(R.id.img_appwidgetbig_cover, cover);
			
			controlesRemotos.setTextViewText(R.id.txt_appwidgetbig_informacion,
					context.getString(R.string.appwidget_al_parecer_no_hay_canciones));
			
			controlesRemotos.setImageViewResource(R.id.imgbtn_appwidgetbig_playpause,
					R.drawable.ic_controller_play_white);
		}
				
		// A ComponentName rather than widget ids updates every placed instance of this provider
		// with the same views.
		appManager.updateAppWidget(new ComponentName(context, BigAppWidgetProvider.class), controlesRemotos);
	}
	
	private static PendingIntent generarIntentoTocarPausar(Context context)
	{
		Intent intento = new Intent(context,PlayBackService.class);
		intento.setAction("com.lorbenia.damusicplayer.PLAYBACKSERVICE_COMMAND_PLAY_PAUSE");
		
		// Each PendingIntent here has its own request code (9, 1, 2, 3) and action.
		// FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent and refreshes its extras
		// instead of creating another.
		PendingIntent intentoPendiente = PendingIntent.getService(context, 9, intento, PendingIntent.FLAG_UPDATE_CURRENT);
		return intentoPendiente;
	}
	
	private static PendingIntent generarIntentoProximaCancion(Context context)
	{
		Intent intento = new Intent(context,PlayBackService.class);
		intento.setAction("com.lorbenia.damusicplayer.PLAYBACKSERVICE_COMMAND_NEXT");
		
		PendingIntent intentoPendiente = PendingIntent.getService(context, 1, intento, PendingIntent.FLAG_UPDATE_CURRENT);
		return intentoPendiente;
	}
	
	private static PendingIntent generarIntentoCancionAnterior(Context context)
	{
		Intent intento = new Intent(context,PlayBackService.class);
		intento.setAction("com.lorbenia.damusicplayer.PLAYBACKSERVICE_COMMAND_PREVIOUS");
		
		PendingIntent intentoPendiente = PendingIntent.getService(context, 2, intento, PendingIntent.FLAG_UPDATE_CURRENT);
		return intentoPendiente;
	}
	
	private static PendingIntent generarIntentoAbrirPlayer(Context context)
	{
		Intent intento = new Intent(context,PlayerControllerActivity.class);
		// CLEAR_TOP closes any activities above an existing player instance in the task.
		intento.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		PendingIntent intentoPendiente = PendingIntent.getActivity(context, 3, intento, PendingIntent.FLAG_UPDATE_CURRENT);
		return intentoPendiente;
	}
}
