/*
 * Builds the player's status-bar notifications: a plain error notice, and a foreground playback
 * notification whose layout depends on the platform version. generarNotificacion fills RemoteViews
 * with the song's title, artist, album and artwork, then hands the notification to the given
 * Service through startForeground. Calling it again with ID_NOTIFICACION replaces the notification
 * already shown, and eliminarNotificacion takes it down. The intento* helpers wrap the action
 * behind each notification button in a PendingIntent: broadcasts for previous, play/pause, next
 * and stop, and an activity launch of PlayerControllerActivity for a tap on the notification body.
 */
package com.lorbenia.damusicplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

public class Notificador
{
    
    /**
     * Both branches of generarNotificacion pass this id to startForeground, so each call replaces
     * the playback notification instead of adding another.
     */
    public static int                   ID_NOTIFICACION  = 1;
    /**
     * A separate id lets an error notice show beside the playback notification, and a later error
     * replaces only the earlier error.
     */
    public static int                   ID_NOTIFICACION_ERROR  = 2;
    
    /**
     * Posts a notification titled with the playback-error string and showing the given text;
     * tapping it opens the player through intentoAbrirPlayer.
     */
    public static void notificarErrorReproduccion(Context c, String error)
    {       
        // -------------------------------------------------------------------------------------------------
        // prepare the notification
        // -------------------------------------------------------------------------------------------------

        NotificationCompat.Builder builder = new NotificationCompat.Builder(c);          
        builder.setContentTitle(c.getString(R.string.mensaje_alerta_error_al_reproducir_titulo));
        builder.setContentText(error);
        builder.setSmallIcon(R.drawable.ic_launcher);
        // API level 10 and below refuse a notification without a content intent.
        builder.setContentIntent(Notificador.intentoAbrirPlayer(c));
        
        // -------------------------------------------------------------------------------------------------
        // send the notification
        // -------------------------------------------------------------------------------------------------
        NotificationManager mNotificationManager =
            (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        // getNotification is the older builder call that returns the built Notification; notifying
        // again under the same id replaces an earlier error notice.
        mNotificationManager.notify(ID_NOTIFICACION_ERROR, builder.getNotification());
    }
    
    /**
     * Builds the playback notification for song and makes service a foreground service with it;
     * estaTocando only chooses the play or pause icon on the layouts that have buttons. The first
     * branch uses a small layout with no buttons, and the second adds buttons wired to broadcast
     * PendingIntents.
     */
    public static void generarNotificacion(Context context, SongModel song, Service service, boolean estaTocando)
    {   
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB)
        {
            final String songName = song.mTitulo;
            // Example: artist "A" and album "B" give "A - B".
            String informacionArtista = song.mArtista+" - "+song.mAlbum;
            // Artwork is looked up by album id at 256; when the album has none, the default
            // artwork at the same size is used instead.
            Bitmap largeIcon = Utils.SongArtworkThumbnailByAlbumID(context,song.mAlbumId, 256);
            
            if (largeIcon == null )
                largeIcon = Utils.SongDefaultArtworkThumbnail(context,256);
        
            RemoteViews rmSmallContent = null;
            rmSmallContent = new RemoteViews(context.getPackageName(), R.layout.notification_playback_small_no_buttons);
            rmSmallContent.setImageViewBitmap(R.id.img_notificacionplaybacksmall_cover_no_buttons, largeIcon);    
            rmSmallContent.setTextViewText(R.id.txt_notificacionplaybacksmall_songname_no_buttons, songName);
            rmSmallContent.setTextViewText(R.id.txt_notificacionplaybacksmall_artistinfo_no_buttons, informacionArtista);    
        
            Notification mNotification = new Notification();
            mNotification.icon = R.drawable.ic_launcher;
            mNotification.contentIntent = Notificador.intentoAbrirPlayer(context);
            mNotification.contentView = rmSmallContent;
            // FLAG_NO_CLEAR keeps the notification from being removed by the clear-all action
            // while playback runs.
            mNotification.flags |=  Notification.FLAG_NO_CLEAR;
        
            // startForeground both shows the notification and marks the service as foreground, so
            // the system is less inclined to kill it during playback.
            service.startForeground(ID_NOTIFICACION, mNotification);
        
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
           
            final String songName = song.mTitulo;
            String informacionArtista = song.mArtista+" - "+song.mAlbum;
            Bitmap largeIcon = Utils.SongArtworkThumbnailByAlbumID(context,song.mAlbumId, 320);
            int resBotonPauseResumen ;
            
            if (largeIcon == null )
                largeIcon = Utils.SongDefaultArtworkThumbnail(context,256);
            
            
            // The button shows the action it will trigger: pause while playing, play while paused.
            if(estaTocando)
                resBotonPauseResumen = R.drawable.ic_notification_pause;
            else
                resBotonPauseResumen = R.drawable.ic_notification_play;
            
            
            RemoteViews rmSmallContent = null;
            rmSmallContent = new RemoteViews(context.getPackageName(), R.layout.notification_playback_small);
            rmSmallContent.setImageViewBitmap(R.id.img_notificacionplaybacksmall_cover, largeIcon);
            rmSmallContent.setImageViewResource(R.id.btn_notificacionplaybacksmall_pause, resBotonPauseResumen);    
            rmSmallContent.setTextViewText(R.id.txt_notificacionplaybacksmall_songname, songName);
            // The small layout has no previous button; its three buttons use the same
            // PendingIntent helpers as the big layout.
            rmSmallContent.setOnClickPendingIntent(R.id.btn_notificacionplaybacksmall_pause, Notificador.intentoPlayPause(context));
            rmSmallContent.setOnClickPendingIntent(R.id.btn_notificacionplaybacksmall_next, Notificador.intentoSiguiente(context));
            rmSmallContent.setOnClickPendingIntent(R.id.btn_notificacionplaybacksmall_closeapp, Notificador.intentoParar(context));
        
            RemoteViews rmBigContent = null;
            rmBigContent = new RemoteViews(context.getPackageName(), R.layout.notification_playback_big);
            rmBigContent.setImageViewBitmap(R.id.img_notificacionplaybackbig_cover, largeIcon);
            rmBigContent.setImageViewResource(R.id.btn_notificacionplaybackbig_pause, resBotonPauseResumen);
            rmBigContent.setTextViewText(R.id.txt_notificacionplaybackbig_songname, songName);  
            rmBigContent.setTextViewText(R.id.txt_notificacionplaybackbig_artistinfo, informacionArtista);  
            rmBigContent.setOnClickPendingIntent(R.id.btn_notificacionplaybackbig_prev, Notificador.intentoAnterior(context));
            rmBigContent.setOnClickPendingIntent(R.id.btn_notificacionplaybackbig_pause, Notificador.intentoPlayPause(context));
            rmBigContent.setOnClickPendingIntent(R.id.btn_notificacionplaybackbig_next, Notificador.intentoSiguiente(context));
            rmBigContent.setOnClickPendingIntent(R.id.btn_notificacionplaybackbig_closeapp, Notificador.intentoParar(context));
        
            Notification mNotification = new Notification();
            mNotification.icon = R.drawable.ic_launcher;
            mNotification.contentIntent = Notificador.intentoAbrirPlayer(context);
            mNotification.contentView = rmSmallContent;
            mNotification.contentIntent = Notificador.intentoAbrirPlayer(context);
            // bigContentView and priority exist only from Jelly Bean on; PRIORITY_MAX ranks the
            // notification high, which favours showing the expanded layout with its buttons.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                mNotification.bigContentView = rmBigContent;
                mNotification.priority = Notification.PRIORITY_MAX;
            }
            mNotification.flags |=  Notification.FLAG_NO_CLEAR;
        
            service.startForeground(ID_NOTIFICACION, mNotification);
        
        }

    }
    
    /**
     * stopForeground(true) also removes the notification posted under ID_NOTIFICACION.
     */
    public static void eliminarNotificacion(Service service)
    {
        service.stopForeground(true);
    }
    
    // ------------------------------------------------------------------------------------------------------------------
    // Construccion de los botones de la notificacion
    // ------------------------------------------------------------------------------------------------------------------
    
    public static PendingIntent intentoAnterior(Context context)
    {
        // An implicit broadcast identified only by its action string; any receiver registered for
        // that action handles it.
        Intent i = new Intent();
        i.setAction("com.lorbenia.damusicplayer.CANCION_ANTERIOR");
        // Each helper uses its own request code (0, 1, 2, 30 and 3), and FLAG_UPDATE_CURRENT makes
        // repeated calls reuse the existing PendingIntent for the same intent instead of creating
        // a new one.
        return PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    
    public static PendingIntent intentoPlayPause(Context context)
    {
        Intent i = new Intent();
        i.setAction("com.lorbenia.damusicplayer.PAUSAR_TOCAR");
        return PendingIntent.getBroadcast(context, 1, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    
    public static PendingIntent intentoSiguiente(Context context)
    {
        Intent i = new Intent();
        i.setAction("com.lorbenia.damusicplayer.PROXIMA_CANCION");
        return PendingIntent.getBroadcast(context, 2, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    
    public static PendingIntent intentoParar(Context context)
    {
        Intent i = new Intent();
        i.setAction("com.lorbenia.damusicplayer.DETENER");
        return PendingIntent.getBroadcast(context, 30, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    
    
    public static PendingIntent intentoAbrirPlayer(Context context)
    {
        // An explicit intent naming the activity class, launched from outside any activity through
        // PendingIntent.getActivity.
        Intent i = new Intent(context, PlayerControllerActivity.class);
        return PendingIntent.getActivity(context, 3, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    
}
