/*
 * Shows and controls playback from a bound PlayBackService: the current song's title, artist and
 * artwork over a blurred copy of the artwork, elapsed and total time with a seek bar, the shuffle
 * and repeat state, and a sliding playlist menu. onCreate starts and binds the service. Everything
 * that reads from the service is set up in iniciarActividad, once onServiceConnected has stored
 * the IPlayBackService proxy, and that callback also starts a 400 ms timeline polling loop.
 * Commands go out as action broadcasts (play/pause, next, previous, seek, shuffle, repeat, removal
 * from the playlist), while a registered receiver refreshes song info, player state or playlist
 * when change notices arrive. Playlist row clicks are sent directly through the proxy.
 */
package com.lorbenia.damusicplayer;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.romannurik.swipetodismiss.SwipeDismissListViewTouchListener;

public class PlayerControllerActivity extends  FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{   
    private ListView                    mListViewListadoPlaylist;
    private SongsListSimpleAdapter      mAdaptadorPlaylist;
    private SlidingMenu                 mSmMenuPlaylist;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; the receiver and
     * actualizarListaReproduccion check it for null before use.
     */
    private IPlayBackService            mServicio;
    
    private ImageView                   mImgCoverCancion;
    private ImageView                   mImgBackgroundCover;
    private TextView                    mTxtNombreArtista;
    private TextView                    mTxtNombreCancion;
    private TextView                    mTxtTiempoActual;
    private TextView                    mTxtTiempoTotal;
    
    
    private ImageButton                 mBtnPlayListDrawer;
    private ImageButton                 mBtnPlayPause;
    private ImageButton                 mBtnCancionPrevia;
    private ImageButton                 mBtnProximaCancion;
    private ImageView                   mBtnSwitchShuffle;
    private ImageView                   mBtnSwitchRepeating;
    private ImageView                   mBtnDeVueltaALibreria;
    private SeekBar                     mSBLineaTiempo;
    
    /**
     * Main-looper handler created in iniciarActividad, so it is null until the service connects;
     * the receiver only posts to it once mServicio is set, which happens first.
     */
    Handler                             mHandlerUIUpdate;

    /**
     * Milliseconds between timeline refreshes in mRunLineaTiempo.
     */
    private static final int            sIntervaloLineaTiempo = 400;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_controller);
        
        // The service is started before it is bound so that it keeps running after this activity
        // unbinds; bindService with flags 0 does not create the service, it only connects once the
        // started service is up.
        startService(new Intent(PlayerControllerActivity.this, PlayBackService.class));
        
        bindService(new Intent(PlayerControllerActivity.this, PlayBackService.class), mConnection,0);
        
        // The filter must list every action the receiver tests for; no other broadcast reaches it.
        IntentFilter filtro = new IntentFilter();
        filtro.addAction("com.lorbenia.damusicplayer.ESTADO_PLAYER_CAMBIADO");
        filtro.addAction("com.lorbenia.damusicplayer.CANCION_CAMBIADA");
        filtro.addAction("com.lorbenia.damusicplayer.LISTA_REPRODUCCION_ACTUALIZADA");
        registerReceiver(mReciborPlayerController,filtro);
    }
    
    @Override
    protected void onStart()
    {
       super.onStart();
       // Before the first connection mServicio is null and this does nothing; on later starts it
       // reloads the queue into the adapter.
       actualizarListaReproduccion();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    };

    @Override
    protected void onDestroy()
    {
        // Unbinding ends the service callbacks, and removing the timeline runnable stops it from
        // rescheduling itself once the activity is gone.
        unbindService(mConnection);
        mHandlerLineaTiempo.removeCallbacks(mRunLineaTiempo);
        try{Thread.sleep(600);}catch (InterruptedException e){}
        // This must match the registerReceiver call in onCreate, or the platform reports a leaked
        // receiver.
        unregisterReceiver(mReciborPlayerController);
        super.onDestroy();
    }

    /**
     * Runs from onServiceConnected, so mServicio is set. The widgets must exist before the info
     * and state methods write to them, and cargarMenuPlaylist creates the adapter that
     * actualizarListaReproduccion later fills.
     */
    private void iniciarActividad()
    {
        mHandlerUIUpdate  = new Handler(Looper.getMainLooper());
        mBtnPlayListDrawer = (ImageButton) findViewById(R.id.imgbtn_playercontroller_playlist);
        mBtnPlayListDrawer.setOnClickListener(this);
        inicializarWidgets();
        cargarMenuPlaylist();
        actualizarInformacionCancion();
        actualizarEstadoMediaPlayer();
    }

    private void inicializarWidgets()
    {
        Typeface robotoCondensed = FontsUtil.getTypeFace(this, "fonts/Roboto-Condensed.ttf");
        Typeface lobsterFont = FontsUtil.getTypeFace(this, "fonts/lobster_1_4.otf");
        
        mImgCoverCancion = (ImageView)  findViewById(R.id.img_playercontroller_covercancion);
        mImgBackgroundCover = (ImageView)  findViewById(R.id.img_playercontroller_coverbackground);
        mTxtNombreArtista = (TextView)  findViewById(R.id.txt_playercontroller_nombreartista);
        mTxtNombreCancion = (TextView)  findViewById(R.id.txt_playercontroller_nombrecancion);
        mTxtNombreCancion.setTypeface(lobsterFont);
        mTxtNombreArtista.setTypeface(lobsterFont);
        
        mTxtTiempoActual = (TextView)  findViewById(R.id.txt_playercontroller_tiempoactual);
        mTxtTiempoTotal = (TextView)  findViewById(R.id.txt_playercontroller_tiempototal);
        mTxtTiempoActual.setTypeface(robotoCondensed);
        mTxtTiempoTotal.setTypeface(robotoCondensed);
        
        mSBLineaTiempo = (SeekBar) findViewById(R.id.seekbar_playercontroller_lineatiempo);
        // The bar works in percent (0 to 100) rather than milliseconds, matching the percentage
        // set by mRunLineaTiempo; a seek therefore sends a percent, e.g. 25 for a quarter of the
        // song.
        mSBLineaTiempo.setMax(100);
        mSBLineaTiempo.setProgress(0);
        mSBLineaTiempo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {        
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) 
            {
                
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
               
                
            }
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
               // Only user drags are broadcast; the setProgress calls from the timeline loop also
               // fire this callback, with fromUser false, and must not trigger a seek.
               if(fromUser)
               {
                   Intent intentoDoSeek = new Intent("com.lorbenia.damusicplayer.DO_SEEK");
                   intentoDoSeek.putExtra("INTENT_EXTRA_INT_PROGRESO_CANCION_DO_SEEK",progress);
                   sendBroadcast(intentoDoSeek);
               } 
            }
        });
        

        // ImageButton is a subclass of ImageView, so these casts fit the ImageView-typed fields.
        mBtnSwitchShuffle = (ImageButton)  findViewById(R.id.imgbtn_playercontroller_switchshuffle);
        mBtnSwitchShuffle.setOnClickListener(this);
        mBtnSwitchRepeating = (ImageButton)  findViewById(R.id.imgbtn_playercontroller_switchrepeating);
        mBtnSwitchRepeating.setOnClickListener(this);
        mBtnDeVueltaALibreria = (ImageButton)  findViewById(R.id.imgbtn_playercontroller_devueltaalibreria);
        mBtnDeVueltaALibreria.setOnClickListener(this);   
        mBtnPlayPause = (ImageButton)  findViewById(R.id.imgbtn_playercontroller_playpause);
        mBtnCancionPrevia = (ImageButton)  findViewById(R.id.imgbtn_playercontroller_cancionanterior);
        mBtnProximaCancion = (ImageButton)  findViewById(R.id.imgbtn_playercontroller_proximacancion);
        mBtnPlayPause.setOnClickListener(this);
        mBtnCancionPrevia.setOnClickListener(this);
        mBtnProximaCancion.setOnClickListener(this);
    }
    
    /**
     * Pulls the current queue from the service as an array of song ids and hands it to the
     * adapter; a RemoteException leaves the list as it was.
     */
    private void actualizarListaReproduccion()
    {
        try
        {
            if(mServicio != null)
            {
                long[] listaReproduccion =  mServicio.listaReproduccionActual();    
                mAdaptadorPlaylist.agregarListaCanciones(listaReproduccion);
            }
   
        }catch (RemoteException e){}
    }
    
    /**
     * Reads the current song id from the service, looks it up in LibreriaMusica and shows its
     * title and artist. It then posts the artwork loading to the handler, so the slower bitmap
     * work runs after the text update has finished.
     */
    private void actualizarInformacionCancion()
    {
        try
        {
            long idCancion = mServicio.idCancionActual();
            SongModel songInfo = LibreriaMusica.getSong(this, idCancion);
            mTxtNombreCancion.setText(songInfo.mTitulo);
            mTxtNombreArtista.setText(songInfo.mArtista);
            mHandlerUIUpdate.postDelayed(mRunnableCargarCoverFondo, 1);
        }catch (Exception e){
            e.printStackTrace();
        } 
    }
    
    
    /**
     * Mirrors the service's playing, shuffle and repeat state in the buttons; an exception,
     * including one from a null service, stops the update at the point where it is thrown.
     */
    private void actualizarEstadoMediaPlayer()
    {
        try
        {
            boolean tocando = mServicio.iEstaTocando();
            
            // Playing shows the pause drawable, because the button offers the opposite action.
            if(tocando)
               mBtnPlayPause.setImageResource(R.drawable.selector_mainplayer_pause);
            else 
               mBtnPlayPause.setImageResource(R.drawable.selector_mainplayer_play);
        
            int estadoShuffle = mServicio.iEstadoShuffle();
            if(estadoShuffle == ConstantesGlobales.PLAYER_NO_SHUFFLE)
               mBtnSwitchShuffle.setBackgroundResource(R.drawable.selector_mainplayer_botonopcion);
            else
               mBtnSwitchShuffle.setBackgroundResource(R.color.cl_peter_river);
        
            int estadoRepitiendo = mServicio.iEstadoRepeticion();
            // Three repeat states are handled: off (plain background, repeat icon), repeat current
            // (highlight, repeat-one icon) and repeat all (highlight, repeat icon); any other
            // value leaves the button as it was.
            if(estadoRepitiendo == ConstantesGlobales.PLAYER_NO_REPITIENDO)
            { 
               mBtnSwitchRepeating.setBackgroundResource(R.drawable.selector_mainplayer_botonopcion);
               mBtnSwitchRepeating.setImageResource(R.drawable.ic_mainplayer_repeat );
            }
            if(estadoRepitiendo == ConstantesGlobales.PLAYER_REPITIENDO_ACTUAL)
            { 
               mBtnSwitchRepeating.setBackgroundResource(R.color.cl_peter_river);
               mBtnSwitchRepeating.setImageResource(R.drawable.ic_mainplayer_repeat_one);
            }
            if(estadoRepitiendo == ConstantesGlobales.PLAYER_REPITIENDO_TODAS)
            { 
                mBtnSwitchRepeating.setBackgroundResource(R.color.cl_peter_river) ;
                mBtnSwitchRepeating.setImageResource(R.drawable.ic_mainplayer_repeat);;
            }  
        }catch (Exception e){}
    }
    
    /**
     * Wraps actualizarInformacionCancion so the receiver can post it to mHandlerUIUpdate.
     */
    Runnable mRunnableActualizarInformacionCancion = new Runnable()
    {     
        @Override
        public void run() { actualizarInformacionCancion(); }
    };

    /**
     * Loads the background artwork at 320 and blurs it with radius 8, and loads the cover at 512;
     * each falls back to the default artwork when the album has none.
     */
    Runnable mRunnableCargarCoverFondo = new Runnable()
    {
        @Override
        public void run()
        {           
            try
            {
               long idCancion = mServicio.idCancionActual();
               SongModel songInfo;
               songInfo = LibreriaMusica.getSong(PlayerControllerActivity.this, idCancion);
    
               Bitmap bitmapFondo = Utils.SongArtworkThumbnailByAlbumID(PlayerControllerActivity.this,songInfo.mAlbumId, 320);
               if (bitmapFondo == null)
                 bitmapFondo = Utils.SongDefaultArtworkThumbnail(PlayerControllerActivity.this,320);
    
               bitmapFondo = Utils.fastblur(bitmapFondo, 8);
               
               Bitmap bitmapCover = Utils.SongArtworkThumbnailByAlbumID(PlayerControllerActivity.this,songInfo.mAlbumId, 512);
               if (bitmapCover == null)
                 bitmapCover = Utils.SongDefaultArtworkThumbnail(PlayerControllerActivity.this,512);
            
               mImgCoverCancion.setImageBitmap(bitmapCover);
               mImgBackgroundCover.setImageBitmap(bitmapFondo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
   
   /**
    * onServiceConnected stores the proxy first because iniciarActividad and mRunLineaTiempo both
    * read mServicio. Calling run directly draws the timeline at once and starts its
    * self-rescheduling loop.
    */
   private ServiceConnection mConnection = new ServiceConnection()
   {
       public void onServiceConnected(ComponentName className, IBinder service)
       {
           mServicio = IPlayBackService.Stub.asInterface(service);
           iniciarActividad();
           mRunLineaTiempo.run();
       }

       public void onServiceDisconnected(ComponentName className)
       {
           Log.d("damusicplayer debug", "PlayerControllerActivity OnServiceDisconnected Service has unexpectedly disconnected");
           // Stopping the loop and clearing mServicio makes the receiver ignore broadcasts until
           // the next connection.
           mHandlerLineaTiempo.removeCallbacks(mRunLineaTiempo);
           mServicio = null;
       }
   };

   BroadcastReceiver mReciborPlayerController = new BroadcastReceiver()
   {
       @Override
       public void onReceive(Context context, Intent intent) 
       {
           // Broadcasts that arrive before the connection are dropped; onServiceConnected draws
           // the full state anyway.
           if(mServicio != null)
           {
                   String accion = intent.getAction();
                   if(accion.equals("com.lorbenia.damusicplayer.CANCION_CAMBIADA"))
                   {      
                       // Posted rather than called, so the refresh runs after onReceive returns.
                       mHandlerUIUpdate.postDelayed(mRunnableActualizarInformacionCancion, 1);
                   }
                   else if(accion.equals("com.lorbenia.damusicplayer.ESTADO_PLAYER_CAMBIADO"))
                   {
                       actualizarEstadoMediaPlayer();
                   }
                   else if(accion.equals("com.lorbenia.damusicplayer.LISTA_REPRODUCCION_ACTUALIZADA"))
                   {
                       actualizarListaReproduccion();
                   }
           }
       }     
   };
   
     @Override
    public void onClick(View v)
    {
        // Apart from the library and playlist buttons, each control only broadcasts a bare action;
        // the receiver here listens for the change notices, not for these commands.
        int viewID = v.getId();
        if(viewID == R.id.imgbtn_playercontroller_switchshuffle)
            sendBroadcast(new Intent("com.lorbenia.damusicplayer.SWITCH_SHUFFLE"));
        else if(viewID == R.id.imgbtn_playercontroller_switchrepeating)
            sendBroadcast(new Intent("com.lorbenia.damusicplayer.SWITCH_REPETIDORA"));
        else if(viewID == R.id.imgbtn_playercontroller_cancionanterior)
            sendBroadcast(new Intent("com.lorbenia.damusicplayer.CANCION_ANTERIOR"));
        else if(viewID == R.id.imgbtn_playercontroller_playpause)
            sendBroadcast(new Intent("com.lorbenia.damusicplayer.PAUSAR_TOCAR"));
        else if(viewID == R.id.imgbtn_playercontroller_proximacancion)
            sendBroadcast(new Intent("com.lorbenia.damusicplayer.PROXIMA_CANCION"));
        else if(viewID == R.id.imgbtn_playercontroller_devueltaalibreria)
        { 
            Intent intento = new Intent(this,LibreriaMusicaActivity.class);
            // FLAG_ACTIVITY_SINGLE_TOP reuses the library activity if it is already on top of the
            // stack instead of starting another copy.
            intento.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.startActivity(intento);
        }
        else if(viewID == R.id.imgbtn_playercontroller_playlist)
            PlayListMenuHandler();
    }

    /**
     * manejar el menu deslizante de la playlist
     */
    private void PlayListMenuHandler()
    {
        // Closes the menu when it is open and opens it otherwise, animated both ways.
        if (mSmMenuPlaylist.isMenuShowing())
            mSmMenuPlaylist.showContent(true);
        else
            mSmMenuPlaylist.showMenu(true);
        
    }
    
    
    
    //---------------------------------------------------------------------------------------------------------
    //
    // Handler y Runnable para la linea de tiempo  
    //
    // ---------------------------------------------------------------------------------------------------------
    Handler mHandlerLineaTiempo = new Handler();      
    /**
     * Polls position and duration every sIntervaloLineaTiempo milliseconds and updates the bar and
     * both time labels.
     */
    Runnable mRunLineaTiempo = new Runnable() {     
        public void run()
        {   
            long milisegundosTranscurridos = 0,milisegundosTotal = 0;
            int porcentajeTranscurrido;
            try
            {
               milisegundosTranscurridos =  mServicio.iLineaTiempoActual();
               milisegundosTotal =  mServicio.iLineaTiempoTotal();
               // The multiplication by 100 is done in long before dividing. Example: 90000 of
               // 360000 ms gives 9000000 / 360000 = 25 percent. A zero total throws
               // ArithmeticException, which the catch swallows.
               porcentajeTranscurrido = (int) ((100 * milisegundosTranscurridos) / milisegundosTotal);
               mSBLineaTiempo.setProgress(porcentajeTranscurrido);
               mTxtTiempoActual.setText(Utils.formatearMilisegundos(milisegundosTranscurridos) );
               mTxtTiempoTotal.setText(Utils.formatearMilisegundos(milisegundosTotal));            
            }catch(Exception e){} 
            // Rescheduling sits outside the try, so the loop keeps running through any error.
            mHandlerLineaTiempo.postDelayed(mRunLineaTiempo, sIntervaloLineaTiempo);
        }
    };
    
    
    /**
     * Sizes and attaches the left sliding playlist menu, then fills its ListView with the
     * service's queue and enables swipe-to-remove; it reads mServicio, so it must run after the
     * connection.
     */
    private void cargarMenuPlaylist()
    {
        try
        {
           float porcentajeVisibilidad;
           DisplayMetrics metricas = getResources().getDisplayMetrics();
           float anchoPantalla =  metricas.widthPixels;
           float altoPantalla = metricas.heightPixels;
                      
           // Landscape gives the menu 60% of the width and portrait 80%. Example: a 1080 px wide
           // portrait screen gives an offset of round(1080 * 0.2) = 216 px of content left
           // visible.
           if(anchoPantalla > altoPantalla)
               porcentajeVisibilidad = 60;
           else
               porcentajeVisibilidad = 80;

           int offset= Math.round(anchoPantalla * ((100 - porcentajeVisibilidad)/100));

           mSmMenuPlaylist = new SlidingMenu(this);
           mSmMenuPlaylist.setMode(SlidingMenu.LEFT);
           mSmMenuPlaylist.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
           mSmMenuPlaylist.setFadeDegree(0.35f);
           // SLIDING_CONTENT slides only the content area, leaving the title bar in place.
           mSmMenuPlaylist.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
           mSmMenuPlaylist.setMenu(R.layout.slidingmenu_menuplaylist);           
           mSmMenuPlaylist.setBehindOffset(offset);
           mSmMenuPlaylist.setShadowDrawable(R.drawable.shadow);
           mSmMenuPlaylist.setShadowWidth(40);
          
            
            //obtenemos el listview y el adaptador de la view del menu de la playlist.
            mListViewListadoPlaylist = (ListView) findViewById(R.id.listview_menuplaylist_canciones);
            long[] listaReproduccion =  mServicio.listaReproduccionActual();
            mAdaptadorPlaylist = new SongsListSimpleAdapter(this,listaReproduccion);
            mListViewListadoPlaylist.setAdapter(mAdaptadorPlaylist);
            
            // Maneja el click en cada elemento del listview
            mListViewListadoPlaylist.setOnItemClickListener(this);
            SwipeDismissListViewTouchListener swipetodismiss = new SwipeDismissListViewTouchListener
            (
                mListViewListadoPlaylist,
                new SwipeDismissListViewTouchListener.DismissCallbacks()
                {
                    
                    @Override
                    public boolean canDismiss(int position)
                    {
                        // Every row can be swiped away.
                        return true;
                    }
                    
                    @Override
                    public void onDismiss(ListView listView, int[] reverseSortedPositions)
                    {
                        // Positions arrive in descending order, so removing one does not shift the
                        // indexes of those still to be removed; each position is also broadcast
                        // for removal from the current queue.
                        for (int posicion : reverseSortedPositions)
                        {
                            mAdaptadorPlaylist.removeItem(posicion);
                            Intent intentoQuitarDeReproduccion = new Intent("com.lorbenia.damusicplayer.PLAYBACKSERVICE_QUITAR_DE_REPRODUCCION");
                            intentoQuitarDeReproduccion.putExtra("EXTRA_QUITAR_DE_LISTA_ACTUAL",posicion);
                            sendBroadcast(intentoQuitarDeReproduccion);
                        }
                        // The adapter is notified once, after all removals.
                        mAdaptadorPlaylist.notifyDataSetChanged();
                    }
                }
            
            );
            
            // The scroll listener pauses swipe detection while the list scrolls.
            mListViewListadoPlaylist.setOnTouchListener(swipetodismiss);
            mListViewListadoPlaylist.setOnScrollListener(swipetodismiss.makeScrollListener());
            
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    
    // Accion, cuando se clickea en un elemento de la lista 
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
       // The row position is used as the index into the service's queue, which holds only while
       // the adapter keeps that queue in the same order.
       try { mServicio.playRemote(position, true);
       } catch (RemoteException e){e.printStackTrace(); }
    }
}
