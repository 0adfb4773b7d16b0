/*
 * Drives the small home-screen widget. The system callbacks draw nothing themselves; they ask
 * PlayBackService to refresh the widgets, and update then builds a complete RemoteViews from a
 * song and the play state and pushes it to every instance of this provider. The control buttons
 * use PendingIntents that target PlayBackService actions, each with its own request code (5, 6,
 * 7), and the cover uses one that opens PlayerControllerActivity (8).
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

// WIDGET SMALL
public class SmallAppWidgetProvider extends AppWidgetProvider {
	
	// WIDGET ID
	public static final int WIDGET_ID = 4;
	
	//PENDING INTENT CODE
	public static final int PENDING_INTENT_REQUEST_CODE = 2;
	
	// ON ENABLED
	@Override
	public void onEnabled(Context context) {
		// Runs when the first instance is placed; the actual drawing is left to the service's
		// update command.
		super.onEnabled(context);
		
		// Actualizar los widgets
		Intent intento = new Intent(context, PlayBackService.class);
		intento.setAction("com.lorbenia.damusicplayer.PLAYBACKSERVICE_COMMAND_UPDATE_WIDGETS");
		context.startService(intento);
	}
	
	// ON UPDATE
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Periodic and new-instance updates take the same route as onEnabled, so only update
		// builds views.
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
		// Actualizar los widgets
		Intent intento = new Intent(context, PlayBackService.class);
		intento.setAction("com.lorbenia.damusicplayer.PLAYBACKSERVICE_COMMAND_UPDATE_WIDGETS");
		context.startService(intento);
	}
	
	
	// UPDATE
	public static void update(final Context context, final SongModel cancion, boolean estaTocando) {
		
		// Iniciando el servicio
		Intent intento = new Intent(context, PlayBackService.class);
		// Starts the service with no action on every refresh, before the views are built.
		context.startService(intento);
		
		// A new RemoteViews replaces the widget's whole state on push, so each branch below has to
		// set every view it wants shown.
		RemoteViews controlesRemotos = new RemoteViews(context.getPackageName(), R.layout.appwidget_small_layout);
		
		AppWidgetManager appManager = AppWidgetManager.getInstance(context);
		
		
		// A null song, meaning nothing to show, gets the default 192-pixel artwork and a
		// placeholder message instead of track data.
		if (cancion != null) {
			// COVER
			Bitmap cover = Utils.SongArtworkByAlbumID(context, cancion.mAlbumId);

			// Falls back to the default 192-pixel thumbnail when the album has no artwork.
			if (cover == null) {
				cover = Utils.SongDefaultArtworkThumbnail(context, 192);
			}
			controlesRemotos.setImageViewBitmap(R.id.img_appwidgetsmall_cover, cover);
			
			// INTENTO PENDIENTE PARA ABRIR EL PLAYER
			controlesRemotos.setOnClickPendingIntent(R.id.img_appwidgetsmall_cover, generarIntentoAbrirPlayer(context));
			
			// INFORMACION
			String informacion = cancion.mTitulo + " - " + cancion.mArtista;
			// Shown as "title - artist" in a single text view.
			controlesRemotos.setTextViewText(R.id.txt_appwidgetsmall_informacion, informacion);
			
			
			// CONTROLADORES
			int drawablePlayPause;
			// The button shows the next action: pause while playing and play while stopped.
			if (estaTocando) {
				drawablePlayPause = R.drawable.ic_controller_pause_white;
			} else {
				drawablePlayPause = R.drawable.ic_controller_play_white;
			}
			controlesRemotos.setImageViewResource(R.id.imgbtn_appwidgetsmall_playpause, drawablePlayPause);
			
			// All three controls are PendingIntents, so taps reach PlayBackService even when the
			// app's UI is not running.
			controlesRemotos.setOnClickPendingIntent(R.id.imgbtn_appwidgetsmall_previous, generarIntentoCancionAnterior(context));
			
			controlesRemotos.setOnClickPendingIntent(R.id.imgbtn_appwidgetsmall_playpause, generarIntentoTocarPausar(context));
			
			controlesRemotos.setOnClickPendingIntent(R.id.imgbtn_appwidgetsmall_next, generarIntentoProximaCancion(context));
		} else {
			// En caso no haya canción que mostrar
			
			// COVER
			Bitmap cover = Utils.SongDefaultArtworkThumbnail(context, 192);
			controlesRemotos.setImageViewBitmap(R.id.img_appwidgetsmall_cover, cover);
			
			// INFORMACION
			controlesRemotos.setTextViewText(R.id.txt_appwidgetsmall_informacion, context.getString(R.string.appwidget_al_parecer_no_hay_canciones));
			
			// CONTROLADORES
			controlesRemotos.setImageViewResource(R.id.imgbtn_appwidgetsmall_playpause, R.drawable.ic_controller_play_white);
		}
		
		
		//Update appwidget
        appManager.updateAppWidget(
        		new ComponentName(context, SmallAppWidgetProvider.class),
        		controlesRemotos);
	}
	
	
	// INTENTOS PARA LOS CONTROLADORES
	private static PendingIntent generarIntentoTocarPausar(Context context) {
		Intent intento = new Intent(context, PlayBackService.class);
		intento.setAction("com.lorbenia.damusicplayer.PLAYBACKSERVICE_COMMAND_PLAY_PAUSE");
		// Request codes 5, 6 and 7 keep the three service PendingIntents separate.
		// FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent and updates its extras.
		PendingIntent intentoPendiente = PendingIntent.getService(context, 5, intento, PendingIntent.FLAG_UPDATE_CURRENT);
		
		return intentoPendiente;
	}
	
	private static PendingIntent generarIntentoProximaCancion(Context context) {
		Intent intento = new Intent(context, PlayBackService.class);
		intento.setAction("com.lorbenia.damusicplayer.PLAYBACKSERVICE_COMMAND_NEXT");
		PendingIntent intentoPendiente = PendingIntent.getService(context, 6, intento, PendingIntent.FLAG_UPDATE_CURRENT);
		
		return intentoPendiente;
	}
	
	private static PendingIntent generarIntentoCancionAnterior(Context context) {
		Intent intento = new Intent(context, PlayBackService.class);
		intento.setAction("com.lorbenia.damusicplayer.PLAYBACKSERVICE_COMMAND_PREVIOUS");
		PendingIntent intentoPendiente = PendingIntent.getService(context, 7, intento, PendingIntent.FLAG_UPDATE_CURRENT);
		
		return intentoPendiente;
	}
	
	
	
	private static PendingIntent generarIntentoAbrirPlayer(Context context) {
		Intent intento = new Intent(context, PlayerControllerActivity.class);
		intento.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// CLEAR_TOP reuses an existing PlayerControllerActivity in the task, removing any
		// activities above it instead of stacking another copy.
		return PendingIntent.getActivity(context, 8, intento, PendingIntent.FLAG_UPDATE_CURRENT);
	}

}
