/*
 * Static helpers with no state of their own. They load album covers from the media store and scale
 * them, or the bundled default cover, to square thumbnails. They also blur a bitmap with two
 * box-average passes, format milliseconds as m:ss, shuffle id arrays in place, convert dp to
 * pixels, and turn a queue of song ids into a comma-separated string and back. fastblur runs the
 * private promediar once along rows and once along columns, and the second pass reads the first
 * pass's output.
 */
package com.lorbenia.damusicplayer;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.TypedValue;

public class Utils {

	private static final Uri URI_ALBUMART = Uri.parse("content://media/external/audio/albumart");

	/**
	 * Cover of the album from the media library, or null when the album has none.
	 */
	public static Bitmap SongArtworkByAlbumID(Context contexto, long albumId) {
		try {
			// The album id is appended as the last path segment of the albumart URI; any
			// IOException from opening or closing the stream gives null instead of a bitmap.
			InputStream entrada = contexto.getContentResolver().openInputStream(ContentUris.withAppendedId(URI_ALBUMART, albumId));
			Bitmap imagen = BitmapFactory.decodeStream(entrada);
			entrada.close();
			return imagen;
		} catch (IOException e) {
			return null;
		}
	}

	public static Bitmap SongArtworkThumbnailByAlbumID(Context contexto, long albumId, int tamano) {
		Bitmap imagen = SongArtworkByAlbumID(contexto, albumId);
		// Null passes straight through. A cover that is not square is stretched to tamano ×
		// tamano.
		return imagen == null ? null : Bitmap.createScaledBitmap(imagen, tamano, tamano, true);
	}

	public static Bitmap SongDefaultArtworkThumbnail(Context contexto, int tamano) {
		Bitmap imagen = BitmapFactory.decodeResource(contexto.getResources(), R.drawable.img_default_cover_album);
		return Bitmap.createScaledBitmap(imagen, tamano, tamano, true);
	}

	/**
	 * Blurred copy of the image: each pixel becomes the mean of its neighbours within radio,
	 * first along the rows, then along the columns.
	 */
	public static Bitmap fastblur(Bitmap original, int radio) {
		int ancho = original.getWidth();
		int alto = original.getHeight();
		int[] pixeles = new int[ancho * alto];
		original.getPixels(pixeles, 0, ancho, 0, 0, ancho, alto);
		// Row pass: alto lines of ancho pixels, with neighbours 1 apart and lines ancho apart.
		pixeles = promediar(pixeles, ancho, alto, radio, 1, ancho);
		pixeles = promediar(pixeles, alto, ancho, radio, ancho, 1);
		Bitmap resultado = Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888);
		resultado.setPixels(pixeles, 0, ancho, 0, 0, ancho, alto);
		return resultado;
	}

	// Promedia cada linea de largo pixeles (separados por paso; las lineas separadas por salto).
	private static int[] promediar(int[] pixeles, int largo, int lineas, int radio, int paso, int salto) {
		int[] resultado = new int[pixeles.length];
		for (int l = 0; l < lineas; l++) {
			int base = l * salto;
			for (int i = 0; i < largo; i++) {
				// The window is clipped at both ends of the line, so edge pixels average fewer
				// neighbours: with radio 2, i = 0 gives desde 0, hasta 2 and n = 3 instead of 5.
				int desde = Math.max(0, i - radio);
				int hasta = Math.min(largo - 1, i + radio);
				int n = hasta - desde + 1;
				int a = 0, r = 0, g = 0, b = 0;
				for (int j = desde; j <= hasta; j++) {
					int color = pixeles[base + j * paso];
					// The unsigned shift keeps alpha in 0..255; a signed shift would make opaque
					// pixels negative.
					a += color >>> 24;
					r += (color >> 16) & 0xff;
					g += (color >> 8) & 0xff;
					b += color & 0xff;
				}
				// Integer division truncates each channel's mean before the four channels are
				// packed back into one ARGB int.
				resultado[base + i * paso] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
		return resultado;
	}

	/**
	 * Minutos y segundos a dos cifras, ej: 65000 -> "1:05".
	 */
	public static String formatearMilisegundos(long milisegundos) {
		long segundos = (milisegundos / 1000) % 60;
		// Minutes are not wrapped into hours: 3723000 ms prints as "62:03".
		return (milisegundos / 60000) + (segundos < 10 ? ":0" : ":") + segundos;
	}

	/**
	 * Baraja el arreglo en el mismo arreglo.
	 */
	public static void shuffleLongArray(long[] arreglo) {
		Random random = new Random();
		// Fisher–Yates: each slot, from the last one down, is swapped with a random slot at or
		// below it. Arrays of length 0 or 1 are left unchanged.
		for (int i = arreglo.length - 1; i > 0; i--) {
			int j = random.nextInt(i + 1);
			long temporal = arreglo[i];
			arreglo[i] = arreglo[j];
			arreglo[j] = temporal;
		}
	}

	public static int getPixels(int dp, Resources recursos) {
		// Uses the density of the given Resources and rounds to the nearest pixel, e.g. 10 dp at
		// density 1.5 gives 15 px.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, recursos.getDisplayMetrics()));
	}

	/**
	 * Ids separados por comas; una lista vacia da "".
	 */
	public static String componerCadenaListaReproduccion(List<Long> lista) {
		StringBuilder cadena = new StringBuilder();
		for (Long id : lista) {
			// A comma goes before every id but the first, so {4, 5} becomes "4,5".
			if (cadena.length() > 0)
				cadena.append(',');
			cadena.append(id);
		}
		return cadena.toString();
	}

	public static long[] descomponerCadenaListaReproduccion(String cadena) {
		// The tokenizer skips empty pieces, so "" gives an empty array and "4,,5" gives {4, 5}.
		StringTokenizer partes = new StringTokenizer(cadena, ",");
		// countTokens sizes the array up front. Tokens are trimmed before parsing, and a
		// non-numeric token throws NumberFormatException.
		long[] lista = new long[partes.countTokens()];
		for (int i = 0; i < lista.length; i++)
			lista[i] = Long.parseLong(partes.nextToken().trim());
		return lista;
	}
}
