package com.lorbenia.damusicplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbenia.ixdavan.IxdaVanTrack;
import com.lorbenia.ixdavan.SongInformationGetterFromMic;

import java.net.URLEncoder;

/**
 * Records from the microphone to identify a song, pausing playback during recording and resuming
 * it afterwards.
 */
public class TrackIdFragment extends Fragment {
	
	public static final String TAG = "com.lorbenia.damusicplayer.TrackIdFragment";

	//Vista principal del fragment
	private View mFragmentView;
	
	//Image con la animacion de grabacion 
	private ImageView mImgAnimacionBusqueda;
	
	//TextView donde se muestra el porcentaje de grabacion
	private TextView mPorcentajeGrabacion;
	
	//Animacion de la busqueda del track
	private AnimationDrawable mAnimDrawablaBusqueda;
		
	//Indica si esta tocando cancion en el momento de hacer track id
	private boolean mEstaTocandoCancion = false;
	
	//Indica si esta en proceso de reconocimiento
	private boolean mEstaIdentificando = false;

	//Conexion para hablar con el servicio de musica
	private IPlayBackService mServicio;
	
	//Objeto para manejar el reconocimiento
	private SongInformationGetterFromMic mReconocimiento;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Conectar al servicio
		Activity actividad = getActivity();
		// Started before binding with flags 0, so the bind does not create the service and the
		// service outlives this binding.
		actividad.startService(new Intent(actividad, PlayBackService.class));
		actividad.bindService(new Intent(actividad, PlayBackService.class),
				mConnection, 0);		
	}



	@Override
	public void onDestroy() {
		// Pairs with the bind in onCreate.
		super.onDestroy();
		//Desconectar del servicio
		getActivity().unbindService(mConnection);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		//Cancelar reconocimiento para liberar microfono
		mReconocimiento.cancelarReconocimiento();
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mFragmentView = inflater.inflate(R.layout.fragment_track_id, container, false);
		
		//Cargar imagen con boton para hacer trackid
		mImgAnimacionBusqueda = (ImageView) mFragmentView.findViewById(R.id.img_trackidfragment_animationimage);
		mImgAnimacionBusqueda.setImageResource(R.drawable.img_track_id_anim_0);
		
		Typeface font = FontsUtil.getTypeFace(getActivity(), "fonts/Roboto-Condensed.ttf");
		
		//Poner fuente a textos
		//Instrucciones
		TextView instucciones = (TextView) mFragmentView.findViewById(R.id.txt_trackidfragment_instrucciones);
		instucciones.setTypeface(font);
				
		//Porcentaje de grabacion
		mPorcentajeGrabacion = (TextView) mFragmentView.findViewById(R.id.txt_trackidfragment_porcentajegrabacion);
		mPorcentajeGrabacion.setTypeface(font);
				
		//Cargar el boton para hacer track id
		cargarBotonListen();
		
		// Built with the application context. The callbacks call getActivity and getString, which
		// need the fragment attached.
		mReconocimiento = new SongInformationGetterFromMic(getActivity().getApplicationContext()){
			//Informacion con el resultado del reconocimiento
			@Override
			public void resultado(Bitmap Cover, IxdaVanTrack resultadoInformacion){
				// A null track means no match: the UI is reset and a toast is shown. Otherwise the
				// reset happens when the result dialog is dismissed.
				if(resultadoInformacion != null){
					//Mostrar resultados en un Dialog
					mostrarResultado(resultadoInformacion,Cover);
				}else{
					detenerReconocimiento();
					//Mostrar Toast con la informacion
					Toast.makeText(getActivity(), getString(R.string.toast_trackid_sin_resultado), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void estadoCambiado(String estado) {	
				String grabando = getString(R.string.trackid_grabadndo);
				// estado is shown as a percentage, e.g. "50" becomes the recording text followed
				// by " 50%".
				grabando += " " + estado + "%";
				mPorcentajeGrabacion.setText(grabando);
			}

			@Override
			public void cancelado(String motivo) {
				detenerReconocimiento();
			}					
		};
		return mFragmentView;
	}
	
	private void cargarBotonListen(){
		//Listener del boton de grabar
		mImgAnimacionBusqueda.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Toggle: one tap starts identification, the next cancels it.
				if(!mEstaIdentificando){
					mEstaIdentificando = true;
					iniciarReconocimiento();
				}else{
					//Cancelar reconocimiento y liberar microfono
					mReconocimiento.cancelarReconocimiento();
					mEstaIdentificando = false;
				}
			}
		});
	}
	
	private ServiceConnection mConnection = new ServiceConnection(){
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			//Establecer conexion con el servicio
			mServicio = IPlayBackService.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			Log.e("TAG", "Service has unexpectedly disconnected");
			mServicio = null;
		}
	};
	
	
	//Detener reconocimiento de canciones
	private void detenerReconocimiento(){
		if(mAnimDrawablaBusqueda != null){
			//Detener animacion			
			mAnimDrawablaBusqueda.setVisible(true, true);
			mAnimDrawablaBusqueda.stop();
		}
		
		//Setear imagen por defecto
		mImgAnimacionBusqueda.setImageResource(R.drawable.img_track_id_anim_0);
		// Playback is resumed only if iniciarReconocimiento paused it. Clearing the flag means a
		// second call sends nothing.
		if(mEstaTocandoCancion){
			//Reanudar cancion que estaba tocando
			getActivity().sendBroadcast(new Intent("com.lorbenia.damusicplayer.PAUSAR_TOCAR"));
		}

		mEstaTocandoCancion = false;
		mEstaIdentificando = false;
		//Poner TextView en invisible
		mPorcentajeGrabacion.setVisibility(View.INVISIBLE);
	}
	
	//Iniciar reconocimiento de canciones
		private void iniciarReconocimiento(){
			//Ver porcentaje de grabacion
			mPorcentajeGrabacion.setVisibility(View.VISIBLE);
			//Setear la imagen con la animacion
			mImgAnimacionBusqueda.setImageResource(R.animator.track_id_animation_listening);
			
			// The cast requires the resource set just above to be an animation-list drawable.
			mAnimDrawablaBusqueda = (AnimationDrawable) mImgAnimacionBusqueda.getDrawable();
			// Start the animation
			mAnimDrawablaBusqueda.setVisible(true, true);
		
			//Verificar si hay cancion tocando actualmente
			try {
				// Music is paused before recording starts. A RemoteException resets the UI without
				// starting to record.
				if(mServicio != null && mServicio.iEstaTocando()){
					//Mandar mensaje de pausa a la musica
					getActivity().sendBroadcast(new Intent("com.lorbenia.damusicplayer.PAUSAR"));
					mEstaTocandoCancion = true;
				}
				//Obtener informacion desde el microfono
				mReconocimiento.traerInformacionDesdeMicrofono();	
			} catch (RemoteException e) {
				detenerReconocimiento();
			}
		}
		
		//Metodo para mostrar el resultado
	private void mostrarResultado(final IxdaVanTrack pista, Bitmap cover){
		//Obtener Contexto de la activity
    	final Activity actividad = getActivity();
    	
		//Crear constructor del alert dialog
    	AlertDialog.Builder contructorDialog = new AlertDialog.Builder(actividad);
    	//Inflar el view
	    View viewAlerta = actividad.getLayoutInflater().inflate(R.layout.dialog_trackid_result, null);
	     	    
	    //TextView con el titulo de la cancion
	    TextView nombreCancion = (TextView) viewAlerta.findViewById(R.id.txt_dialogtrackidresult_titulo);
	    nombreCancion.setText(pista.mTitulo);
	    nombreCancion.setTypeface(FontsUtil.getTypeFace(actividad, "fonts/lobster_1_4.otf"));
	    
	    Typeface fontDefault = FontsUtil.getTypeFace(actividad, "fonts/Roboto-BoldCondensed.ttf");
	    
	    //TextView con el nombre del artista
	    TextView nombreArtista = (TextView) viewAlerta.findViewById(R.id.txt_dialogtrackidresult_artista);
	    nombreArtista.setText(pista.mArtista);
	    nombreArtista.setTypeface(fontDefault);
	    
	    //TextView con el nombre del album
	    TextView nombreAlbum = (TextView) viewAlerta.findViewById(R.id.txt_dialogtrackidresult_album);
	    nombreAlbum.setText(pista.mAlbum);
	    nombreAlbum.setTypeface(fontDefault);
	    
	    if(cover != null){
	    	//Imagen del album
	    	ImageView coverImage = (ImageView) viewAlerta.findViewById(R.id.img_dialogtrackidresult_cover);
	    	coverImage.setImageBitmap(cover);	    	
	    }
	    
	    // URL-encoded for the web query, e.g. "Hey Jude" and "The Beatles" give
	    // "Hey+Jude+The+Beatles", and "R&B #1" gives "R%26B+%231".
	    final String cadenaBuscar = URLEncoder.encode(pista.mTitulo.trim() + " " + pista.mArtista.trim());
	     
    	ImageButton botonYoutube = (ImageButton) viewAlerta.findViewById(R.id.btn_dialogtrackidresult_youtube);
    	botonYoutube.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View v){
    			try{
    				// Tries search in the YouTube app first. If starting it throws, for instance
    				// when the app is not installed, the web results page is opened instead.
    				Intent intent = new Intent(android.content.Intent.ACTION_SEARCH);
            		intent.setPackage("com.google.android.youtube");
            		intent.putExtra(SearchManager.QUERY, pista.mTitulo + " " + pista.mArtista);
            		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            		
            		startActivity(intent);    					
    			}catch(Exception e){
    				Intent intent = new Intent(Intent.ACTION_VIEW,
            		         Uri.parse("http://www.youtube.com/results?search_query=" + cadenaBuscar));
            		getActivity().startActivity(intent);
    			}
    		}
    	});
	    
	    //Crear el dialog
	    AlertDialog dialogo = contructorDialog.create();
	    // However the dialog is closed, the UI is reset and paused playback resumes.
	    dialogo.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog) {
				detenerReconocimiento();
			}
	    });
	    
	    // Zero spacing lets the custom layout fill the dialog.
	    dialogo.setView(viewAlerta, 0, 0, 0, 0);
	    dialogo.show();
    }
}
