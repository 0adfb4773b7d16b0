package com.lorbenia.damusicplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

/**
 * Shows the title briefly, then opens the library and finishes itself so Back does not return
 * here.
 */
public class SplashScreen extends Activity {
	
	//Tiempo en ms del delay del splash screen
	private static final int sMilisegundosDelay = 500;
	
	private Handler mHandler = new Handler();
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.activity_splash_screen);
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	iniciarSplashScreen();
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	// Back or a restart within the delay must not open the library; onStart posts it again.
    	mHandler.removeCallbacksAndMessages(null);
    }
    
    private void iniciarSplashScreen(){
    	//Poner fuente especial al titulo de la app
    	TextView titulo = (TextView) findViewById(R.id.txt_splashscreen_tituloapp); 	
    	titulo.setTypeface(FontsUtil.getTypeFace(this, "fonts/lobster_1_4.otf"));
    	   	
    	//Mostrar splashscreen
    	Runnable r = new Runnable(){
    		public void run(){
    			//Levantar el activity con la lista de canciones
    			Intent intento = new Intent(SplashScreen.this, LibreriaMusicaActivity.class);
    			// If the library activity is already on top, that instance receives the intent
    			// instead of a new one.
    			intento.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    			startActivity(intento);
    			finish();
    		}
    	};
    	
    	// Created on the UI thread, so the runnable runs there after the 500 ms delay.
    	mHandler.postDelayed(r, sMilisegundosDelay);
    }
}
