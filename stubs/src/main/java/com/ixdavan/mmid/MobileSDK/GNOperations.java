// Stand-in for the recognition SDK's operations and its web service. The service's catalogue is a
// folder (system property ixdavan.catalogo) of "Artist - Album - Title.wav" clips, 8 kHz mono
// 16-bit, each with an optional cover of the same name (.png or .jpg). What is heard matches the
// clip whose per-frame signature (zero crossings and relative loudness) is closest, at any offset.
package com.ixdavan.mmid.MobileSDK;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GNOperations {

	private static final int TASA = 8000, TRAMA = 256, PASO = 32;
	private static final double TOLERANCIA = 0.25, SILENCIO = 100;

	// Operacion en curso de cada listener; cancel la quita y nada mas se le entrega
	private static final Map<GNSearchResultReady, Object> sActivas = Collections
			.synchronizedMap(new HashMap<GNSearchResultReady, Object>());

	private interface Busqueda {
		GNSearchResponse[] buscar(Object op) throws IOException;
	}

	public static void recognizeMIDStreamFromMic(final GNSearchResultReady listener, GNConfig config) {
		iniciar(listener, op -> {
			AudioRecord grabadora = new AudioRecord(MediaRecorder.AudioSource.MIC, TASA,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, TASA * 2);
			short[] oido = new short[TASA];
			int leidas = 0;
			grabadora.startRecording();
			while (leidas < TASA && sActivas.get(listener) == op) {
				int n = grabadora.read(oido, leidas, Math.min(TASA / 10, TASA - leidas));
				if (n <= 0)
					break;
				leidas += n;
				publicar(listener, op, new GNStatus(GNStatusEnum.RECORDING, leidas * 100 / TASA, null));
			}
			grabadora.stop();
			grabadora.release();
			return reconocer(listener, op, Arrays.copyOf(oido, leidas));
		});
	}

	public static void recognizeMIDFileFromFile(GNSearchResultReady listener, GNConfig config, final String path) {
		iniciar(listener, op -> {
			if (MediaType.getFileType(path) != MediaType.GNMediaFileType.SRC_WAV)
				throw new IOException("Tipo de archivo no soportado: " + path);
			short[] muestras = leerWav(new File(path));
			return reconocer(listener, op, Arrays.copyOf(muestras, Math.min(muestras.length, TASA)));
		});
	}

	public static void searchByText(GNSearchResultReady listener, GNConfig config, final String artist,
			final String album, final String track) {
		iniciar(listener, op -> {
			List<GNSearchResponse> halladas = new ArrayList<GNSearchResponse>();
			for (GNSearchResponse r : catalogo())
				if (r.getArtist().equalsIgnoreCase(artist) && r.getAlbumTitle().equalsIgnoreCase(album)
						&& r.getTrackTitle().equalsIgnoreCase(track))
					halladas.add(r);
			return halladas.toArray(new GNSearchResponse[0]);
		});
	}

	public static void cancel(GNSearchResultReady listener) {
		sActivas.remove(listener);
	}

	private static void iniciar(final GNSearchResultReady listener, final Busqueda busqueda) {
		final Object op = new Object();
		sActivas.put(listener, op);
		new Thread(() -> {
			GNSearchResult resultado;
			try {
				resultado = new GNSearchResult(busqueda.buscar(op), null);
			} catch (IOException e) {
				resultado = new GNSearchResult(null, e.getMessage());
			}
			publicar(listener, op, resultado);
		}).start();
	}

	// Entrega en el hilo principal un GNStatus o el GNSearchResult final, si no se cancelo
	private static void publicar(final GNSearchResultReady listener, final Object op, final Object dato) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (sActivas.get(listener) != op)
				return;
			if (dato instanceof GNStatus) {
				if (listener instanceof GNOperationStatusChanged)
					((GNOperationStatusChanged) listener).GNStatusChanged((GNStatus) dato);
			} else {
				sActivas.remove(listener);
				listener.GNResultReady((GNSearchResult) dato);
			}
		});
	}

	private static GNSearchResponse[] reconocer(GNSearchResultReady listener, Object op, short[] oido)
			throws IOException {
		publicar(listener, op, new GNStatus(GNStatusEnum.FINGERPRINTING, 100, "Generando huella"));
		float[][] huella = firma(oido, TRAMA);
		publicar(listener, op, new GNStatus(GNStatusEnum.WEBSERVICES, 100, "Consultando catalogo"));
		GNSearchResponse mejor = null;
		double minima = TOLERANCIA;
		for (GNSearchResponse r : catalogo()) {
			double d = distancia(huella, firma(leerWav(r.mClip), PASO));
			if (d < minima) {
				minima = d;
				mejor = r;
			}
		}
		return mejor == null ? new GNSearchResponse[0] : new GNSearchResponse[] { mejor };
	}

	private static List<GNSearchResponse> catalogo() throws IOException {
		File carpeta = new File(System.getProperty("ixdavan.catalogo", "stubs/ixdavan/catalogo"));
		File[] archivos = carpeta.listFiles();
		if (archivos == null)
			throw new IOException("No hay conexion con el catalogo " + carpeta);
		Arrays.sort(archivos);
		List<GNSearchResponse> lista = new ArrayList<GNSearchResponse>();
		for (File clip : archivos) {
			String[] partes = clip.getName().split(" - ", 3);
			if (partes.length < 3 || MediaType.getFileType(clip.getName()) != MediaType.GNMediaFileType.SRC_WAV)
				continue;
			String base = clip.getPath().substring(0, clip.getPath().length() - 4);
			File portada = new File(base + ".png");
			if (!portada.exists())
				portada = new File(base + ".jpg");
			lista.add(new GNSearchResponse(clip, partes[0], partes[1], partes[2].substring(0, partes[2].length() - 4),
					portada.exists() ? portada.toURI().toString() : null));
		}
		return lista;
	}

	// Muestras de 16 bits del bloque "data" de un WAV mono
	private static short[] leerWav(File archivo) throws IOException {
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(archivo.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		for (int pos = 12; pos + 8 <= b.limit(); pos += 8 + b.getInt(pos + 4) + (b.getInt(pos + 4) & 1)) {
			if (b.getInt(pos) == 0x61746164) {
				short[] muestras = new short[Math.min(b.getInt(pos + 4), b.limit() - pos - 8) / 2];
				((ByteBuffer) b.position(pos + 8)).asShortBuffer().get(muestras);
				return muestras;
			}
		}
		throw new IOException("WAV sin datos: " + archivo);
	}

	// Por trama de TRAMA muestras, cada 'paso': cruces por cero por muestra y volumen (RMS)
	private static float[][] firma(short[] s, int paso) {
		int n = s.length < TRAMA ? 0 : (s.length - TRAMA) / paso + 1;
		float[][] f = new float[2][n];
		for (int i = 0; i < n; i++) {
			double energia = 0;
			for (int j = i * paso; j < i * paso + TRAMA; j++) {
				energia += s[j] * s[j];
				if (j > i * paso && (s[j] < 0) != (s[j - 1] < 0))
					f[0][i] += 1f / TRAMA;
			}
			f[1][i] = (float) Math.sqrt(energia / TRAMA);
		}
		return f;
	}

	// Menor diferencia media entre lo oido y el clip en cualquier desfase; silencio no se compara
	private static double distancia(float[][] oido, float[][] clip) {
		int n = oido[0].length, salto = TRAMA / PASO;
		double mejor = Double.MAX_VALUE, mo = media(oido[1], 0, 1, n);
		for (int o = 0; mo > SILENCIO && o + (n - 1) * salto < clip[0].length; o++) {
			double mc = media(clip[1], o, salto, n), d = 0;
			for (int i = 0; i < n; i++)
				d += 10 * Math.abs(oido[0][i] - clip[0][o + i * salto])
						+ Math.abs(oido[1][i] / mo - clip[1][o + i * salto] / mc);
			if (d / n < mejor)
				mejor = d / n;
		}
		return mejor;
	}

	private static double media(float[] v, int desde, int salto, int n) {
		double suma = 0;
		for (int i = 0; i < n; i++)
			suma += v[desde + i * salto];
		return suma / n;
	}
}
