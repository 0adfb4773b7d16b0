/*
 * Inserts, updates and deletes notify no content observers, and getType gives null, while
 * MediaStore notifies observers of the changed URIs and reports a MIME type for each URI.
 */
package com.lorbenia.damusicplayer.dispositivo;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for Android's media library (the MediaStore provider, authority "media"): the songs of
 * a TSV file (system property biblioteca) in SQLite, with the URIs and columns the app uses.
 * Line: path, title, artist, album, genre, track, duration ms, cover image; paths are relative to
 * the TSV's folder.
 */
public class ProveedorMedios extends ContentProvider {

	private static final String[] sRutas = {"media", "albums", "artists", "artists/#/albums", "genres",
			"genres/#/members", "playlists", "playlists/#", "playlists/#/members", "albumart/#"};
	private static final String[] sTablas = {"audio", "albums", "artists", "albums", "genres",
			"genre_members", "playlists", "playlists", "playlist_members"};
	// Columna que filtra el id de la uri (el cuarto segmento), o null.
	private static final String[] sFiltros = {null, null, null, "artist_id", null, "genre_id", null, "_id",
			"playlist_id"};
	private static final int PLAYLIST = 7, MIEMBROS_PLAYLIST = 8;
	private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		for (int i = 0; i < sRutas.length; i++)
			sMatcher.addURI("media", "external/audio/" + sRutas[i], i);
	}

	private SQLiteDatabase mBase;

	@Override
	public boolean onCreate() {
		mBase = SQLiteDatabase.create(null);
		mBase.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, artist TEXT, artist_id INTEGER,"
				+ " album TEXT, album_id INTEGER, genero TEXT, genre_id INTEGER, track INTEGER, duration INTEGER,"
				+ " is_music INTEGER, portada TEXT)");
		mBase.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT, date_added INTEGER, date_modified INTEGER)");
		mBase.execSQL("CREATE TABLE playlist_members (_id INTEGER PRIMARY KEY, playlist_id INTEGER, audio_id INTEGER, play_order INTEGER)");
		// Albums here have a portada column that holds the cover's path, in place of MediaStore's
		// album_art column.
		mBase.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, artist, artist_id, count(*) AS numsongs,"
				+ " max(portada) AS portada FROM audio GROUP BY album_id");
		mBase.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, count(DISTINCT album_id) AS number_of_albums"
				+ " FROM audio GROUP BY artist_id");
		mBase.execSQL("CREATE VIEW genres AS SELECT DISTINCT genre_id AS _id, genero AS name FROM audio");
		mBase.execSQL("CREATE VIEW genre_members AS SELECT _id AS audio_id, genre_id FROM audio");
		try {
			cargar(new File(System.getProperty("biblioteca", "stubs/musica/biblioteca.tsv")).getAbsoluteFile());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return true;
	}

	private void cargar(File tsv) throws IOException {
		// Los ids de artista, album y genero salen de sus nombres: uno por nombre distinto.
		Map<String, Long> ids = new HashMap<String, Long>();
		try (BufferedReader lector = Files.newBufferedReader(tsv.toPath())) {
			String linea;
			while ((linea = lector.readLine()) != null) {
				if (linea.isEmpty())
					continue;
				String[] c = linea.split("\t", -1);
				ContentValues v = new ContentValues();
				v.put("_data", ruta(tsv, c[0]));
				v.put("title", c[1]);
				v.put("artist", c[2]);
				v.put("artist_id", id(ids, "artista " + c[2]));
				v.put("album", c[3]);
				v.put("album_id", id(ids, "album " + c[3]));
				v.put("genero", c[4]);
				v.put("genre_id", id(ids, "genero " + c[4]));
				v.put("track", Integer.valueOf(c[5]));
				v.put("duration", Long.valueOf(c[6]));
				v.put("is_music", 1);
				v.put("portada", ruta(tsv, c[7]));
				mBase.insert("audio", null, v);
			}
		}
	}

	private static String ruta(File tsv, String ruta) {
		if (ruta.isEmpty())
			return null;
		return new File(ruta).isAbsolute() ? ruta : new File(tsv.getParentFile(), ruta).getPath();
	}

	private static long id(Map<String, Long> ids, String nombre) {
		Long id = ids.get(nombre);
		if (id == null)
			ids.put(nombre, id = (long) ids.size() + 1);
		return id;
	}

	private static String filtro(int ruta, String seleccion) {
		if (sFiltros[ruta] == null)
			return seleccion;
		return sFiltros[ruta] + " = ?" + (seleccion == null ? "" : " AND (" + seleccion + ")");
	}

	private static String[] argumentos(Uri uri, int ruta, String[] args) {
		if (sFiltros[ruta] == null)
			return args;
		List<String> lista = new ArrayList<String>();
		lista.add(uri.getPathSegments().get(3));
		if (args != null)
			lista.addAll(Arrays.asList(args));
		return lista.toArray(new String[0]);
	}

	@Override
	public Cursor query(Uri uri, String[] proyeccion, String seleccion, String[] args, String orden) {
		int ruta = sMatcher.match(uri);
		return mBase.query(sTablas[ruta], proyeccion, filtro(ruta, seleccion), argumentos(uri, ruta, args), null, null, orden);
	}

	@Override
	public Uri insert(Uri uri, ContentValues valores) {
		int ruta = sMatcher.match(uri);
		ContentValues v = new ContentValues(valores);
		if (ruta == MIEMBROS_PLAYLIST)
			v.put("playlist_id", Long.valueOf(uri.getPathSegments().get(3)));
		return ContentUris.withAppendedId(uri, mBase.insert(sTablas[ruta], null, v));
	}

	@Override
	public int update(Uri uri, ContentValues valores, String seleccion, String[] args) {
		int ruta = sMatcher.match(uri);
		return mBase.update(sTablas[ruta], valores, filtro(ruta, seleccion), argumentos(uri, ruta, args));
	}

	@Override
	public int delete(Uri uri, String seleccion, String[] args) {
		int ruta = sMatcher.match(uri);
		if (ruta == PLAYLIST)
			mBase.delete("playlist_members", "playlist_id = ?", new String[] {uri.getLastPathSegment()});
		return mBase.delete(sTablas[ruta], filtro(ruta, seleccion), argumentos(uri, ruta, args));
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String modo) throws FileNotFoundException {
		try (Cursor c = mBase.query("albums", new String[] {"portada"}, "_id = ?", new String[] {uri.getLastPathSegment()},
				null, null, null)) {
			if (!c.moveToFirst() || c.isNull(0))
				throw new FileNotFoundException(uri.toString());
			return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
		}
	}

	@Override
	public void shutdown() {
		mBase.close();
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
