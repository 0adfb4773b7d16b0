/*
 * Hosts the music library screen. It starts and binds the playback service, and it builds the
 * sliding menu, the footer player controls and the current library section only after the binding
 * connects. A menu choice is stored as a section index in a static field, and the fragment swap
 * runs after the menu closes, through a message handled on the main looper. The footer buttons
 * send command broadcasts, and a receiver refreshes the song text, cover and play icon when
 * song-change or state-change broadcasts arrive. A runnable polls the service every 400 ms to
 * drive the progress bar.
 */
package com.lorbenia.damusicplayer;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.oqff.urds176505.AdView;

public class LibreriaMusicaActivity extends FragmentActivity implements AdapterView.OnItemClickListener,
																		SlidingMenu.OnClosedListener,
																		android.view.View.OnClickListener,
																		Handler.Callback
{
	private static final int sContenedorFragmentos = R.id.container_libreriamusica;
	/**
	 * Milliseconds between progress-bar refreshes by mRunLineaTiempo.
	 */
	private static final int sIntervaloLineaTiempo = 400;
	/**
	 * Compared with the news version saved in preferences. When the stored value differs from this
	 * one, mostrarNoticias shows the news dialog.
	 */
	public static int VERSION_NOTICIA = 1;
	
	/**
	 * Index of the current library section, from 0 (artists) to 6 (settings), in the same order as
	 * cargarFragment's cases and the menu adapter's arrays. Because it is static it outlives this
	 * activity instance, so a recreated activity reopens the last chosen section.
	 */
	private static int sIndiceFragmentActivo = 0;
	
	private SlidingMenu mSmMenuPrincipal;
	private ListView mListadoMenuPrincipal;
	private MenuPrincipalAdapter mListadoMenuPrincipalAdaptador;
	private ImageButton mBtnDrawerToggler; 
	
	private ImageButton mBtnAnteriorLibreriaMusica;
	private ImageButton mBtnPlayPauseLibreriaMusica;
	private ImageButton mBtnSiguienteLibreriaMusica;
	
	private TextView mTxtTitulo;
	private TextView mTxtLibreriaMusicaCancion;
	AdView mBannerPublicitario;
		
	private ImageView mImgCoverThumbnailLibreriaMusica;
	private ProgressBar mProgressProgresoCancionLibreriaMusica;
	
	Handler mHandlerLineaTiempo = new Handler();
	Runnable mRunLineaTiempo = new Runnable()
	{	
		@Override
		public void run() 
		{
			try
			{
				long milisegundosTranscurridos = mServicio.iLineaTiempoActual();
				long milisegundosTotal = mServicio.iLineaTiempoTotal();
				
				// The multiplication happens in long arithmetic before the division, so 30000 ms
				// of 120000 ms gives 100*30000/120000 = 25. A total of 0 throws
				// ArithmeticException and a null service throws NullPointerException. Both land in
				// the empty catch and leave the bar unchanged.
				int porcentajeTranscurrido = (int)(100 * milisegundosTranscurridos / milisegundosTotal);
				
				mProgressProgresoCancionLibreriaMusica.setProgress(porcentajeTranscurrido);				
			}
			catch(Exception e)
			{			
				
			}
			
			// Reposts every 400 ms whether or not the update failed. The loop stops when
			// removeCallbacks runs in onServiceDisconnected or onDestroy.
			mHandlerLineaTiempo.postDelayed(mRunLineaTiempo, sIntervaloLineaTiempo);
		}
	};
	
	private IPlayBackService mServicio;
	/**
	 * The UI is built only once the binder arrives, because iniciarActividad and its update
	 * helpers call mServicio directly.
	 */
	private ServiceConnection mConnection = new ServiceConnection()
	{
		public void onServiceConnected(ComponentName className, IBinder service)
		{
			mServicio = IPlayBackService.Stub.asInterface(service);
			LibreriaMusicaActivity.this.iniciarActividad();
			// Starts the polling loop, and the runnable reposts itself from then on.
			mHandlerLineaTiempo.post(mRunLineaTiempo);
		}
		
		public void onServiceDisconnected(ComponentName className) 
		{
			Log.e("TAG", "Service has unexpectedly disconnected");
			// Stops polling and clears the reference. With mServicio null, the broadcast receiver
			// ignores later song and state events.
			mHandlerLineaTiempo.removeCallbacks(mRunLineaTiempo);
			mServicio = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_libreria_musica);
		
		// startService keeps the service running on its own. bindService with flags 0 does not
		// create the service, so the start call before it is what lets the binding connect.
		startService(new Intent(LibreriaMusicaActivity.this, PlayBackService.class));
		bindService(new Intent(LibreriaMusicaActivity.this, PlayBackService.class), 
					mConnection,
					0);
		
		IntentFilter filtro = new IntentFilter();
		filtro.addAction("com.lorbenia.damusicplayer.CANCION_CAMBIADA");
		filtro.addAction("com.lorbenia.damusicplayer.ESTADO_PLAYER_CAMBIADO");
		// Registered here, before the service connects. The receiver checks mServicio, so
		// broadcasts that arrive early change nothing.
		registerReceiver(mReciborLibreria, filtro);
	}	
	
	@Override
	protected void onDestroy() 
	{
		// Teardown runs in this order: unbind, stop polling, pause, then unregister the receiver.
		// The receiver was registered once in onCreate, so it is unregistered once here.
		unbindService(mConnection);
		mHandlerLineaTiempo.removeCallbacks(mRunLineaTiempo);
		try
		{
			// Blocks the main thread for 600 ms. An interrupt ends the pause early and is
			// otherwise ignored.
			Thread.sleep(600);
		}
		catch(InterruptedException e)
		{
		
		}
		
		unregisterReceiver(mReciborLibreria);		
		
		super.onDestroy();		
	}

	@Override
	protected void onStart() 
	{
		super.onStart();
	}
	
	@Override
	protected void onStop() 
	{		
		super.onStop();		
	}
	
	/**
	 * Runs from onServiceConnected, so mServicio is set for every service call made here. The
	 * title, menu, footer controls and section fragment must exist before the song info and play
	 * icon are filled in.
	 */
	public void iniciarActividad()
	{
		mBannerPublicitario = (AdView)findViewById(R.id.myAdView);
		
		mBtnDrawerToggler = (ImageButton)findViewById(R.id.imgbtn_drawer);
		mBtnDrawerToggler.setOnClickListener(this);
		
		mTxtTitulo = (TextView)findViewById(R.id.txt_activitylibreriamusica_titulo);		
		mTxtTitulo.setTypeface(FontsUtil.getTypeFace(this, "fonts/lobster_1_4.otf"));
		
		cargarMenuPrincipal();
		cargarMediaController();
		cargarFragment(sIndiceFragmentActivo);
		
		LinearLayout containerFooterController = (LinearLayout)findViewById(R.id.container_footer_controller);
		
		// Section 5 hides the footer controls and locks portrait. INVISIBLE keeps the footer's
		// space in the layout. Every other section shows the controls and lets the system choose
		// the orientation. onClosed applies the same rule after each menu close.
		if(sIndiceFragmentActivo == 5)
		{
			containerFooterController.setVisibility(View.INVISIBLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else
		{
			containerFooterController.setVisibility(View.VISIBLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		
		actualizarInformacionCancion();
		actualizarEstadoMediaPlayer();
		
		mostrarNoticias();
	}
		
	private void mostrarNoticias()
	{
		// Reads the last news version from private preferences. A first run gets the default 0,
		// which differs from VERSION_NOTICIA (1), so the dialog appears.
		SharedPreferences sharedPreference = getSharedPreferences("DaMusicPlayerDatos", Context.MODE_PRIVATE);		
		int ultimaVersionNoticias = sharedPreference.getInt("DaMusicPlayerDatos_VersionNoticias", 0);
		
		if(ultimaVersionNoticias != VERSION_NOTICIA)
		{		
			String noticia = "Thanks for installing my application, I now have a blog which will be possible \n" +
							 "to exchange ideas to improve our player and make it better. \n" +
							 "The blog is http://blog.example/. \n" +
							 "The hope soon over there.";
			
			Dialogos.construirDialogoNoticias(this, noticia);
		}
	}
	
	private void cargarMenuPrincipal()
	{
		DisplayMetrics metricas = getResources().getDisplayMetrics();
		float anchoPantalla = metricas.widthPixels;
		float altoPantalla = metricas.heightPixels;
			
		// The menu covers 80% of the screen width in portrait and 60% in landscape, and the hidden
		// remainder becomes the behind offset. For 1080x1920 the offset is 1080*0.20 = 216 px. For
		// 1920x1080 it is 1920*0.40 = 768 px.
		float porcentajeVisibilidad = 80;
		
		if(anchoPantalla > altoPantalla)
		{
			porcentajeVisibilidad = 60;
		}
		
		float anchoOculto = anchoPantalla * ((100 - porcentajeVisibilidad) / 100);
		int offset = Math.round(anchoOculto);
		
		mSmMenuPrincipal = new SlidingMenu(this);
		mSmMenuPrincipal.setMode(SlidingMenu.LEFT);
		mSmMenuPrincipal.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		mSmMenuPrincipal.setFadeDegree(0.35f);
		mSmMenuPrincipal.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		// The menu layout is set before the list view inside it is looked up below.
		mSmMenuPrincipal.setMenu(R.layout.slidingmenu_menuprincipal);
		mSmMenuPrincipal.setBehindOffset(offset);		
		mSmMenuPrincipal.setShadowDrawable(R.drawable.shadow);
		mSmMenuPrincipal.setShadowWidth(40);		
		// onClosed performs the section load chosen in onItemClick, so the swap waits until the
		// menu has closed.
		mSmMenuPrincipal.setOnClosedListener(this);
				
		mListadoMenuPrincipal = (ListView)findViewById(R.id.listview_slidingmenuprincipal_opciones);
		mListadoMenuPrincipalAdaptador = new MenuPrincipalAdapter();
		mListadoMenuPrincipal.setAdapter(mListadoMenuPrincipalAdaptador);						
		mListadoMenuPrincipal.setOnItemClickListener(this);
	}
	
	private void cargarMediaController()
	{
		mTxtLibreriaMusicaCancion = (TextView)findViewById(R.id.txt_libreriamusica_cancion);
		mBtnAnteriorLibreriaMusica = (ImageButton)findViewById(R.id.btn_libreriamusica_cancionanterior);
		mBtnPlayPauseLibreriaMusica = (ImageButton)findViewById(R.id.btn_libreriamusica_playpause);
		mBtnSiguienteLibreriaMusica = (ImageButton)findViewById(R.id.btn_libreriamusica_cancionsiguiente);
		mImgCoverThumbnailLibreriaMusica = (ImageView)findViewById(R.id.img_libreriamusica_coverthumbnail);	
		                                             
		mTxtLibreriaMusicaCancion.setTypeface(FontsUtil.getTypeFace(this, "fonts/Roboto-Condensed.ttf"));
		                                             
		mProgressProgresoCancionLibreriaMusica = (ProgressBar)findViewById(R.id.progress_libreriamusica_progresocancion);		
		
		mImgCoverThumbnailLibreriaMusica.setOnClickListener(this);
		mBtnAnteriorLibreriaMusica.setOnClickListener(this);
		mBtnPlayPauseLibreriaMusica.setOnClickListener(this);
		mBtnSiguienteLibreriaMusica.setOnClickListener(this);
		
		// The bar works in percent, matching the 0-100 value the polling runnable computes.
		mProgressProgresoCancionLibreriaMusica.setMax(100);	
	}
		
	/**
	 * For indices 0-6 this loads the fragment, stores the index and sets the matching title. Any
	 * other index loads nothing, leaves the stored index unchanged and sets an empty title.
	 */
	private void cargarFragment(int indice)
	{	
		String titulo = "";
		
		switch(indice)
		{
			case 0:
			{
				cargarFragmentArtistas();
				sIndiceFragmentActivo = indice; 
				titulo = getString(R.string.varios_label_artistas);
				break;
			}
			case 1:
			{
				cargarFragmentAlbumes();
				sIndiceFragmentActivo = indice;
				titulo = getString(R.string.varios_label_albumes);
				break;
			}
			case 2:
			{
				cargarFragmentCanciones();
				sIndiceFragmentActivo = indice;
				titulo = getString(R.string.varios_label_canciones);
				break;
			}
			case 3:
			{
				cargarFragmentGeneros();
				sIndiceFragmentActivo = indice;
				titulo = getString(R.string.varios_label_generos);
				break;
			}
			case 4:
			{
				cargarFragmentPlaylists();
				sIndiceFragmentActivo = indice;
				titulo = getString(R.string.varios_label_playlists);
				break;
			}
			case 5:
			{
				cargarFragmentTrackId();
				sIndiceFragmentActivo = indice;
				titulo = getString(R.string.varios_label_trackid);
				break;
			}
			case 6:
			{
				cargarFragmentConfiguracion();
				sIndiceFragmentActivo = indice;
				titulo = getString(R.string.varios_label_configuracion);
				break;
			}
			default: break;
		}
		
		mTxtTitulo.setText(titulo);
	}
	
	private void cargarFragmentArtistas()
	{
		FragmentManager fragmentManager = getSupportFragmentManager();		
		// The container's fragment is replaced only when no fragment carries this tag, so
		// reselecting the current section keeps the existing fragment and its state. The lookup
		// tag and the replace tag must be the same string. Skipping the back stack means Back does
		// not undo a section change.
		if(fragmentManager.findFragmentByTag("com.lorbenia.damusicplayer.ListadoArtistasFragment") == null)
		{
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();		
			
			fragmentTransaction.replace(sContenedorFragmentos, 
										new ListadoArtistasFragment(),
										"com.lorbenia.damusicplayer.ListadoArtistasFragment");
			
			fragmentTransaction.disallowAddToBackStack();
			fragmentTransaction.commit();		
		}
	}
	
	private void cargarFragmentAlbumes()
	{
		FragmentManager fragmentManager = getSupportFragmentManager();		
		// The fragment's public TAG constant serves as both the lookup tag and the replace tag.
		if(fragmentManager.findFragmentByTag(ListadoAlbumesFragment.TAG) == null)
		{
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();		
			
			fragmentTransaction.replace(sContenedorFragmentos, 
										new ListadoAlbumesFragment(),
										ListadoAlbumesFragment.TAG);
			
			fragmentTransaction.disallowAddToBackStack();
			fragmentTransaction.commit();		
		}			
	}
	
	private void cargarFragmentCanciones()
	{
		FragmentManager fragmentManager = getSupportFragmentManager();		
		if(fragmentManager.findFragmentByTag("com.lorbenia.damusicplayer.ListadoCancionesFragment") == null)
		{
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();		
			
			fragmentTransaction.replace(sContenedorFragmentos, 
										new ListadoCancionesFragment(),
										"com.lorbenia.damusicplayer.ListadoCancionesFragment");
			
			fragmentTransaction.disallowAddToBackStack();
			fragmentTransaction.commit();		
		}	
	}
	
	private void cargarFragmentGeneros()
	{
		FragmentManager fragmentManager = getSupportFragmentManager();		
		// This tag string differs from the class name ListadoGenerosFragment. Lookup still works
		// because the same string is passed to replace below.
		if(fragmentManager.findFragmentByTag("com.lorbenia.damusicplayer.ListadoGenresFragment") == null)
		{
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();		
			
			fragmentTransaction.replace(sContenedorFragmentos, 
										new ListadoGenerosFragment(),
										"com.lorbenia.damusicplayer.ListadoGenresFragment");
			
			fragmentTransaction.disallowAddToBackStack();
			fragmentTransaction.commit();		
		}	
	}
	
	private void cargarFragmentPlaylists()
	{
		FragmentManager fragmentManager = getSupportFragmentManager();		
		if(fragmentManager.findFragmentByTag("com.lorbenia.damusicplayer.ListadoPlaylistFragment") == null)
		{
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();		
			
			fragmentTransaction.replace(sContenedorFragmentos, 
										new ListadoPlaylistsFragment(),
										"com.lorbenia.damusicplayer.ListadoPlaylistFragment");
			
			fragmentTransaction.disallowAddToBackStack();
			fragmentTransaction.commit();		
		}	
	}
	
	private void cargarFragmentTrackId()
	{
		FragmentManager fragmentManager = getSupportFragmentManager();		
		if(fragmentManager.findFragmentByTag("com.lorbenia.damusicplayer.TrackIdFragment") == null)
		{
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();		
			
			fragmentTransaction.replace(sContenedorFragmentos, 
										new TrackIdFragment(),
										"com.lorbenia.damusicplayer.TrackIdFragment");
			
			fragmentTransaction.disallowAddToBackStack();
			fragmentTransaction.commit();		
		}	
	}
	
	private void cargarFragmentConfiguracion()
	{
		FragmentManager fragmentManager = getSupportFragmentManager();		
		if(fragmentManager.findFragmentByTag("com.lorbenia.damusicplayer.ConfiguracionFragment") == null)
		{
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();		
			
			fragmentTransaction.replace(sContenedorFragmentos, 
										new ConfiguracionFragment(),
										"com.lorbenia.damusicplayer.ConfiguracionFragment");
			
			fragmentTransaction.disallowAddToBackStack();
			fragmentTransaction.commit();		
		}			
	}
	
	private void actualizarInformacionCancion()
	{
		try
		{				
			// Fills the footer from the service's current song id. With no matching song, the text
			// becomes " - " and the cover is the 192 px default. Otherwise the footer shows "title
			// - artist" with the album cover, falling back to the default when the album has no
			// artwork. A RemoteException only prints its trace.
			long idCancionActual = mServicio.idCancionActual();
			SongModel song = null;
			song = LibreriaMusica.getSong(this, idCancionActual);
			
			if(song == null)
			{
				mTxtLibreriaMusicaCancion.setText(" - ");
				Bitmap coverThumb = Utils.SongDefaultArtworkThumbnail(this, 192);
				mImgCoverThumbnailLibreriaMusica.setImageBitmap(coverThumb);
			}
			else
			{				
				mTxtLibreriaMusicaCancion.setText(song.mTitulo + " - " + song.mArtista);
				
				Bitmap coverThumb = Utils.SongArtworkThumbnailByAlbumID(this, song.mAlbumId, 192);
				
				if(coverThumb == null)
				{
					coverThumb = Utils.SongDefaultArtworkThumbnail(this, 192);
				}
				
				mImgCoverThumbnailLibreriaMusica.setImageBitmap(coverThumb);
			}
		}
		catch(RemoteException e)
		{
			e.printStackTrace();			
		}	
	}
	
	private void actualizarEstadoMediaPlayer()
	{
		try 
		{
			// Shows the pause icon while playing and the play icon otherwise, so the button shows
			// the action a tap would take.
			if(mServicio.iEstaTocando())
			{				
				mBtnPlayPauseLibreriaMusica.setImageResource(R.drawable.ic_controller_pause_white);
			}
			else
			{
				mBtnPlayPauseLibreriaMusica.setImageResource(R.drawable.ic_controller_play_white);
			}
		} 
		catch (RemoteException e) 
		{
			e.printStackTrace();
		}
	}
	
	BroadcastReceiver mReciborLibreria = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String accion = intent.getAction();
			
			// Handles only the two actions registered in onCreate, and only while the service is
			// bound. Any other action is ignored.
			if(mServicio != null)
			{
				if(accion.equals("com.lorbenia.damusicplayer.CANCION_CAMBIADA"))
				{		
					LibreriaMusicaActivity.this.actualizarInformacionCancion();
				}
				else if(accion.equals("com.lorbenia.damusicplayer.ESTADO_PLAYER_CAMBIADO"))
				{
					LibreriaMusicaActivity.this.actualizarEstadoMediaPlayer();
				}
			}
		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// Only records the choice and redraws the menu highlight at once. The fragment itself
		// loads from onClosed after the menu finishes closing.
		sIndiceFragmentActivo = position;
		mListadoMenuPrincipalAdaptador.notifyDataSetChanged();
		
		mSmMenuPrincipal.showContent(true);
	}

	@Override
	public void onClosed()
	{		
		// Sends a message instead of loading directly, so handleMessage runs cargarFragment on a
		// later pass of the main looper. Closing the menu without a new choice reloads the same
		// index, and the tag checks then leave the fragment unchanged.
		mWorkerHandler.sendEmptyMessage(0);
		
		LinearLayout containerFooterController = (LinearLayout)findViewById(R.id.container_footer_controller);
		
		if(sIndiceFragmentActivo == 5)
		{
			containerFooterController.setVisibility(View.INVISIBLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
		}
		else
		{
			containerFooterController.setVisibility(View.VISIBLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		int idControl = v.getId();
		
		if(idControl == R.id.btn_libreriamusica_cancionanterior)
		{
			// The transport buttons only broadcast commands. The footer text and play icon change
			// when CANCION_CAMBIADA or ESTADO_PLAYER_CAMBIADO arrives through mReciborLibreria,
			// not here.
			sendBroadcast(new Intent("com.lorbenia.damusicplayer.CANCION_ANTERIOR"));
		}
		else if(idControl == R.id.btn_libreriamusica_playpause)
		{
			sendBroadcast(new Intent("com.lorbenia.damusicplayer.PAUSAR_TOCAR"));
		}
		else if(idControl == R.id.btn_libreriamusica_cancionsiguiente)
		{
			sendBroadcast(new Intent("com.lorbenia.damusicplayer.PROXIMA_CANCION"));
		}
		else
		{
			if(idControl == R.id.img_libreriamusica_coverthumbnail)
			{	
				Intent intent = new Intent(LibreriaMusicaActivity.this, PlayerControllerActivity.class);
				// SINGLE_TOP reuses the player screen when it is already on top instead of
				// stacking another copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				
				startActivity(intent);
			}
			
			if(idControl == R.id.imgbtn_drawer)
			{
				// The drawer button toggles the menu: it closes an open menu and opens a closed
				// one, both animated.
				if(mSmMenuPrincipal.isMenuShowing())
				{
					mSmMenuPrincipal.showContent(true);
				}
				else
				{
					mSmMenuPrincipal.showMenu(true);
				}
			}
		}
	}
	
	/**
	 * Created during activity construction on the main thread with this activity as its callback,
	 * so handleMessage runs on the UI thread, where fragment transactions and view updates are
	 * allowed.
	 */
	Handler mWorkerHandler = new Handler(this);	
	
	@Override
	public boolean handleMessage(Message msg)
	{
		// The message carries no data: the section comes from sIndiceFragmentActivo. Returning
		// false also lets the Handler's own handleMessage run.
		cargarFragment(sIndiceFragmentActivo);
		return false;
	}	
	
	///////////////////////////////////////////////
	///
	///	Implementación Adapter para Menu Principal
	///
	///////////////////////////////////////////////
	
	class MenuPrincipalAdapter extends BaseAdapter
	{
		/**
		 * Row positions double as section indices, so this array and mLabels must keep the same
		 * length and order as the cases in cargarFragment. getCount uses this array's length,
		 * which is 7.
		 */
		private int[] mIconos = 
		{
			R.drawable.ic_menuprincipal_artistas,
			R.drawable.ic_menuprincipal_albumes,
			R.drawable.ic_menuprincipal_canciones,
			R.drawable.ic_menuprincipal_generos,
			R.drawable.ic_menuprincipal_playlists,			
			R.drawable.ic_menuprincipal_trackid,
			R.drawable.ic_menuprincipal_config
		};
		
		private int[] mLabels = 
		{
			R.string.varios_label_artistas,
			R.string.varios_label_albumes,
			R.string.varios_label_canciones,
			R.string.varios_label_generos,
			R.string.varios_label_playlists,
			R.string.varios_label_trackid,
			R.string.varios_label_configuracion
		};
		
		@Override
		public int getCount()
		{
			return mIconos.length;
		}

		@Override
		public Object getItem(int position)
		{
			// Rows carry no data object or id. onItemClick works from the position alone.
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{	
			ViewHolder holder;
			
			// A row is inflated and its views are cached in a ViewHolder tag only when no recycled
			// view is offered. Recycled rows reuse the cached lookups.
			if(convertView == null)
			{
				convertView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.elemento_menu_principal,
																												   parent,
																												   false);
				holder = new ViewHolder();
				
				holder.mIcono = (ImageView)convertView.findViewById(R.id.img_elementomenuprincipal_icono);
				holder.mRaizElemento = (LinearLayout)convertView.findViewById(R.id.layout_elementomenuprincipal_root);
				holder.mIndicador = (FrameLayout)convertView.findViewById(R.id.framelayout_elementomenuprincipal_indicador);				
				
				holder.mEtiqueta = (TextView)convertView.findViewById(R.id.txt_elementomenuprincipal_etiqueta);
				holder.mEtiqueta.setTypeface(FontsUtil.getTypeFace(LibreriaMusicaActivity.this, "fonts/Roboto-Condensed.ttf"));
				
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			
			holder.mIcono.setImageResource(mIconos[position]);
			
			holder.mEtiqueta.setText(getString(mLabels[position]));
			
			// The row matching the current section gets the highlight color and indicator. Every
			// other row resets both, since a recycled view may still carry an old highlight.
			if(position == sIndiceFragmentActivo)
			{				
				holder.mRaizElemento.setBackgroundResource(R.color.cl_midnight_blue_7);
				holder.mIndicador.setVisibility(android.view.View.VISIBLE);
			}
			else
			{				
				holder.mRaizElemento.setBackgroundResource(R.drawable.selector_gray_button);
				holder.mIndicador.setVisibility(android.view.View.INVISIBLE);
			}			
						
			return convertView;
		}
		
		class ViewHolder 
		{
			public TextView mEtiqueta;
			public ImageView mIcono;
			public LinearLayout mRaizElemento;
			public FrameLayout mIndicador;
		}	
	}
}
