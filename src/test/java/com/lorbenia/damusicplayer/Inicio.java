package com.lorbenia.damusicplayer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbenia.damusicplayer.dispositivo.Dispositivo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Arranque de la app como desde el launcher: pasa el splash y muestra la libreria de musica,
 * imprimiendo sus textos visibles y guardando una captura en target/libreria.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Inicio {

	@Test
	public void inicio() throws Exception {
		Dispositivo dispositivo = new Dispositivo();
		dispositivo.arrancar();
		dispositivo.esperar(500);
		Activity libreria = dispositivo.actividadActual();
		View pantalla = libreria.getWindow().getDecorView();
		System.out.println(libreria.getClass().getSimpleName() + ":");
		imprimirTextos(pantalla);

		Bitmap captura = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
		pantalla.draw(new Canvas(captura));
		try (FileOutputStream salida = new FileOutputStream("target/libreria.png")) {
			captura.compress(Bitmap.CompressFormat.PNG, 100, salida);
		}
		System.out.println("Captura: target/libreria.png");
		dispositivo.fin();
	}

	private static void imprimirTextos(View vista) {
		if (vista.getVisibility() != View.VISIBLE)
			return;
		if (vista instanceof TextView && ((TextView) vista).getText().length() > 0)
			System.out.println("  " + ((TextView) vista).getText());
		if (vista instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++)
				imprimirTextos(((ViewGroup) vista).getChildAt(i));
	}
}
