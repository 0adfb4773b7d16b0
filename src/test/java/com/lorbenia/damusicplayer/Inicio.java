/*
 * Launches the app once, waits past the splash, and prints the visible texts of the current
 * screen. If a dialog is showing, its texts are printed too, and it is painted dimmed-over and
 * centred onto the same capture. The capture is a bitmap of the decor view's size; it is saved
 * only in native graphics mode, otherwise the test just prints.
 */
package com.lorbenia.damusicplayer;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbenia.damusicplayer.dispositivo.Dispositivo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * Arranque de la app como desde el launcher: pasa el splash y muestra la libreria de musica,
 * imprimiendo sus textos visibles y, con los graficos nativos de Robolectric
 * (-Drobolectric.graphicsMode=NATIVE), guardando una captura en target/libreria.png.
 */
@RunWith(RobolectricTestRunner.class)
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

		// The bitmap is the size of the laid-out decor view, so the whole window fits.
		Bitmap captura = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas lienzo = new Canvas(captura);
		pantalla.draw(lienzo);
		// En el primer arranque la libreria muestra encima el dialogo de noticias.
		Dialog dialogo = ShadowDialog.getLatestDialog();
		if (dialogo != null && dialogo.isShowing()) {
			View vistaDialogo = dialogo.getWindow().getDecorView();
			System.out.println("Dialogo:");
			imprimirTextos(vistaDialogo);
			// Darkens the captured screen before the dialog is drawn over it.
			lienzo.drawColor(0x99000000);
			// Centres the dialog: a 480 px wide screen and a 400 px wide dialog give a 40 px
			// horizontal shift, and the vertical shift works the same way.
			lienzo.translate((pantalla.getWidth() - vistaDialogo.getWidth()) / 2f, (pantalla.getHeight() - vistaDialogo.getHeight()) / 2f);
			vistaDialogo.draw(lienzo);
		}
		// The PNG is written only when the graphics mode property is NATIVE.
		if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
			try (FileOutputStream salida = new FileOutputStream("target/libreria.png")) {
				captura.compress(Bitmap.CompressFormat.PNG, 100, salida);
			}
			System.out.println("Captura: target/libreria.png");
		}
		dispositivo.fin();
	}

	private static void imprimirTextos(View vista) {
		if (vista.getVisibility() != View.VISIBLE)
			return;
		if (vista instanceof TextView && ((TextView) vista).getText().length() > 0)
			System.out.println("  " + ((TextView) vista).getText().toString().replace("\n", "\n  "));
		if (vista instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++)
				imprimirTextos(((ViewGroup) vista).getChildAt(i));
	}
}
