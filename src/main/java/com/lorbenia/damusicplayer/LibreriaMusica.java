/*
 * Reads the device's external audio library through the MediaStore content provider and edits its
 * playlists, all as static methods that take a Context. Each entity has a projection array with
 * matching column-index constants. Each list method walks its cursor from moveToFirst, builds
 * model objects or a long[] of song ids, and closes the cursor afterwards. The queries by album,
 * artist, genre or playlist return only audio ids, which getSong turns into a full SongModel. The
 * playlist methods treat traerPlaylist's -1 result as "not found", and the add, remove and rename
 * paths check for it.
 */
package com.lorbenia.damusicplayer;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LibreriaMusica {

    /**
     * Sort clause passed to the artist query, which gives artists in ascending name order.
     */
    private static final String sOrderArtist = MediaStore.Audio.Artists.ARTIST + " asc";

    /**
     * Each index is a column's place in ARTIST_QUERY_PROJECTION below, so the two must be
     * reordered together or getLong and getInt read the wrong column.
     */
    public static final int ARTIRST_QUERY_PROJECTION_POSITION_ID = 0;
    public static final int ARTIRST_QUERY_PROJECTION_POSITION_NUMBER_OF_ALBUMS = 1;
    public static final int ARTIRST_QUERY_PROJECTION_POSITION_ARTIST = 2;

    public static final String[] ARTIST_QUERY_PROJECTION = new String[]{
            MediaStore.Audio.Artists._ID,
            MediaStore.Audio.Artists.NUMBER_OF_ALBUMS,
            MediaStore.Audio.Artists.ARTIST,
    };

    private static final String sOrderAlbum =  MediaStore.Audio.Albums.ALBUM + " asc";

    /**
     * Indexes into ALBUM_QUERY_PROJECTION, used by both getAllAlbumes and getAllByArtistId; keep
     * them in step with the array's order.
     */
    public static final int ALBUM_QUERY_PROJECTION_POSITION_ID = 0;
    public static final int ALBUM_QUERY_PROJECTION_POSITION_ALBUM = 1;
    public static final int ALBUM_QUERY_PROJECTION_POSITION_ARTIST = 2;
    public static final int ALBUM_QUERY_PROJECTION_POSITION_NUMBER_OF_SONGS = 3;

    public static final String[] ALBUM_QUERY_PROJECTION = new String[]{
            MediaStore.Audio.Albums._ID,
            MediaStore.Audio.Albums.ALBUM,
            MediaStore.Audio.Albums.ARTIST,
            MediaStore.Audio.Albums.NUMBER_OF_SONGS
    };

    private static final String sOrderSong = MediaStore.Audio.Media.TITLE + " asc";
    /**
     * Filter that keeps only rows the provider marks as music; the song queries append further
     * conditions to it with " and ".
     */
    private static final  String sSelectionSong = MediaStore.Audio.Media.IS_MUSIC + " != 0";

    /**
     * Positions in SONG_QUERY_PROJECTION. getSong reads all eight, while the id-list queries read
     * only the id at position 0.
     */
    public static final int SONG_QUERY_PROJECTION_POSITION_ID = 0;
    public static final int SONG_QUERY_PROJECTION_POSITION_ARTIST = 1;
    public static final int SONG_QUERY_PROJECTION_POSITION_TITLE = 2;
    public static final int SONG_QUERY_PROJECTION_POSITION_ALBUM = 3;
    public static final int SONG_QUERY_PROJECTION_POSITION_ALBUM_ID = 4;
    public static final int SONG_QUERY_PROJECTION_POSITION_DATA_PATH = 5;
    public static final int SONG_QUERY_PROJECTION_POSITION_DURATION = 6;
    public static final int SONG_QUERY_PROJECTION_POSITION_TRACK_POSITION = 7;

    public static final String[] SONG_QUERY_PROJECTION = new String[] {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.TRACK
    };

    private static final String sOrderGenres = MediaStore.Audio.Genres.NAME + " asc";

    /**
     * Positions in GENRE_QUERY_PROJECTION, read by getAllGeneros.
     */
    public static final int GENRE_QUERY_PROJECTION_POSITION_ID = 0;
    public static final int GENRE_QUERY_PROJECTION_POSITION_NOMBRE = 1;

    public static final String[] GENRE_QUERY_PROJECTION = new String[] {
            MediaStore.Audio.Genres._ID,
            MediaStore.Audio.Genres.NAME
    };

    private static final String sOrderPlaylist = MediaStore.Audio.Playlists.NAME + " asc";

    /**
     * Positions in PLAYLIST_QUERY_PROJECTION; getAllPlaylist and crearNuevaPlaylist both read the
     * id at position 0.
     */
    public static final int PLAYLIST_QUERY_PROJECTION_POSITION_ID = 0;
    public static final int PLAYLIST_QUERY_PROJECTION_POSITION_NOMBRE = 1;

    public static final String[] PLAYLIST_QUERY_PROJECTION = new String[] {
            MediaStore.Audio.Playlists._ID,
            MediaStore.Audio.Playlists.NAME
    };

    /**
     * Returns artists sorted by name, or null (not an empty list) when the query gives no cursor
     * or no rows, so callers must check for null.
     */
    public static List<ArtistModel> getAllArtistas(Context pContext){
        List<ArtistModel> registros = null;

        Cursor artistCursor = pContext.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                ARTIST_QUERY_PROJECTION, null, null, sOrderArtist);

        if(artistCursor != null){
            // moveToFirst is false for an empty result, which leaves registros null; the cursor is
            // closed on both branches.
            if(artistCursor.moveToFirst()){

                registros = new ArrayList<ArtistModel>();

                do{
                    ArtistModel contenedor = new ArtistModel();

                    contenedor.mId = artistCursor.getLong(LibreriaMusica.ARTIRST_QUERY_PROJECTION_POSITION_ID);
                    contenedor.mNumeroAlbumes = artistCursor.getInt(LibreriaMusica.ARTIRST_QUERY_PROJECTION_POSITION_NUMBER_OF_ALBUMS);
                    contenedor.mNombreArtista = artistCursor.getString(LibreriaMusica.ARTIRST_QUERY_PROJECTION_POSITION_ARTIST);

                    registros.add(contenedor);
                }while(artistCursor.moveToNext());

                artistCursor.close();
            }else{
                artistCursor.close();
            }
        }
        return registros;
    }

    /**
     * Same shape as getAllArtistas, for every album: sorted by album title, and null when nothing
     * is found.
     */
    public static List<AlbumModel> getAllAlbumes(Context pContext){
        List<AlbumModel> registros = null;
        Cursor albumCursor = pContext.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                ALBUM_QUERY_PROJECTION, null, null, sOrderAlbum);

        if(albumCursor != null){
            if(albumCursor.moveToFirst()){
                registros = new ArrayList<AlbumModel>();
                do{
                    AlbumModel contenedor = new AlbumModel();

                    contenedor.mId = albumCursor.getLong(LibreriaMusica.ALBUM_QUERY_PROJECTION_POSITION_ID);
                    contenedor.mAlbum = albumCursor.getString(LibreriaMusica.ALBUM_QUERY_PROJECTION_POSITION_ALBUM);
                    contenedor.mArtista = albumCursor.getString(LibreriaMusica.ALBUM_QUERY_PROJECTION_POSITION_ARTIST);
                    contenedor.mNumeroCanciones = albumCursor.getInt(LibreriaMusica.ALBUM_QUERY_PROJECTION_POSITION_NUMBER_OF_SONGS);

                    registros.add(contenedor);
                }while(albumCursor.moveToNext());

                albumCursor.close();
            }else{
                albumCursor.close();
            }
        }

        return registros;
    }

    /**
     * Queries the artist's own albums sub-URI, so only albums linked to artistId come back. It
     * uses the album projection and returns null when there are none.
     */
    public static List<AlbumModel> getAllByArtistId(Context pContext, long artistId){
        List<AlbumModel> registros = null;
        Cursor albumCursor =  pContext.getContentResolver().query(
                MediaStore.Audio.Artists.Albums.getContentUri("external", artistId), ALBUM_QUERY_PROJECTION, null, null, sOrderAlbum);

        if(albumCursor != null){
            if(albumCursor.moveToFirst()){
                registros = new ArrayList<AlbumModel>();

                do{
                    AlbumModel contenedor = new AlbumModel();

                    contenedor.mId = albumCursor.getLong(LibreriaMusica.ALBUM_QUERY_PROJECTION_POSITION_ID);
                    contenedor.mAlbum = albumCursor.getString(LibreriaMusica.ALBUM_QUERY_PROJECTION_POSITION_ALBUM);
                    contenedor.mArtista = albumCursor.getString(LibreriaMusica.ALBUM_QUERY_PROJECTION_POSITION_ARTIST);
                    contenedor.mNumeroCanciones = albumCursor.getInt(LibreriaMusica.ALBUM_QUERY_PROJECTION_POSITION_NUMBER_OF_SONGS);

                    registros.add(contenedor);
                }while(albumCursor.moveToNext());

                albumCursor.close();
            }else{
                albumCursor.close();
            }
        }

        return registros;
    }

    /**
     * Builds a selection such as "is_music != 0 and _id = 42" from the numeric id. A row that
     * exists but is not flagged as music is not returned, and the result is then null.
     */
    public static SongModel getSong(Context pContext, long idCancion){
        SongModel nuevaCancion = null;
        String seleccion = sSelectionSong + " and " + MediaStore.Audio.Media._ID + " = " + String.valueOf(idCancion);
        Cursor cursorCanciones = pContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                SONG_QUERY_PROJECTION, seleccion, null, sOrderSong);
        if(cursorCanciones != null){
            if(cursorCanciones.moveToFirst()){
                // _ID is the table's primary key, so at most one row matches; the loop would keep
                // only the last row if more came back.
                do{
                    nuevaCancion = new SongModel();
                    nuevaCancion.mId = cursorCanciones.getLong(LibreriaMusica.SONG_QUERY_PROJECTION_POSITION_ID);
                    nuevaCancion.mArtista = cursorCanciones.getString(LibreriaMusica.SONG_QUERY_PROJECTION_POSITION_ARTIST);
                    nuevaCancion.mTitulo = cursorCanciones.getString(LibreriaMusica.SONG_QUERY_PROJECTION_POSITION_TITLE);

                    nuevaCancion.mAlbum = cursorCanciones.getString(LibreriaMusica.SONG_QUERY_PROJECTION_POSITION_ALBUM);
                    nuevaCancion.mAlbumId = cursorCanciones.getLong(LibreriaMusica.SONG_QUERY_PROJECTION_POSITION_ALBUM_ID);
                    nuevaCancion.mPath = cursorCanciones.getString(LibreriaMusica.SONG_QUERY_PROJECTION_POSITION_DATA_PATH);
                    nuevaCancion.mDuration = cursorCanciones.getLong(LibreriaMusica.SONG_QUERY_PROJECTION_POSITION_DURATION);
                    // The track column is read as a string, not a number.
                    nuevaCancion.mTrack = cursorCanciones.getString(LibreriaMusica.SONG_QUERY_PROJECTION_POSITION_TRACK_POSITION);
                }while(cursorCanciones.moveToNext());
                cursorCanciones.close();
            }else{
                cursorCanciones.close();
            }
        }
        return nuevaCancion;
    }

    /**
     * Returns the ids of every music row, sorted by title.
     */
    public static long[] getAllSongs(Context pContext){
        long[] canciones = null;
        Cursor cursorCanciones = pContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                SONG_QUERY_PROJECTION, sSelectionSong, null, sOrderSong);

        if(cursorCanciones != null){
            if(cursorCanciones.moveToFirst()){
                // The array is sized from getCount before the walk, and contador fills it from
                // index 0 up to getCount minus 1; null is returned rather than a zero-length array
                // when nothing matches.
                canciones = new long[cursorCanciones.getCount()];
                int contador = 0;
                do{
                    canciones[contador] = cursorCanciones.getLong(LibreriaMusica.SONG_QUERY_PROJECTION_POSITION_ID);
                    contador++;
                }while(cursorCanciones.moveToNext());
                cursorCanciones.close();
            }else{
                cursorCanciones.close();
            }
        }

        return canciones;
    }

    /**
     * Sorted by track number so the ids follow album order; for albumID 7 the selection reads
     * "is_music != 0 and album_id = 7".
     */
    public static long[] getAllSongsByAlbumId(Context pContext, long albumID){
        long[] canciones = null;
        String seleccion = sSelectionSong + " and " + MediaStore.Audio.Media.ALBUM_ID + " = " + String.valueOf(albumID);
        Cursor cursorCanciones = pContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                SONG_QUERY_PROJECTION, seleccion, null, MediaStore.Audio.Media.TRACK + " asc");

        if(cursorCanciones != null){
            if(cursorCanciones.moveToFirst()){
                canciones = new long[cursorCanciones.getCount()];
                int contador = 0;
                do{
                    canciones[contador] = cursorCanciones.getLong(LibreriaMusica.SONG_QUERY_PROJECTION_POSITION_ID);
                    contador++;
                }while(cursorCanciones.moveToNext());
                cursorCanciones.close();
            }else{
                cursorCanciones.close();
            }
        }

        return canciones;
    }

    public static long[] getAllSongsByArtistId(Context pContext, long artistID){
        long[] canciones = null;
        String seleccion = sSelectionSong + " and " + MediaStore.Audio.Media.ARTIST_ID + " = " + String.valueOf(artistID);
        // No sort order is given here, so ids come in the provider's default order.
        Cursor cursorCanciones = pContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                SONG_QUERY_PROJECTION, seleccion, null, null);

        if(cursorCanciones != null){
            if(cursorCanciones.moveToFirst()){
                canciones = new long[cursorCanciones.getCount()];
                int contador = 0;
                do{
                    canciones[contador] = cursorCanciones.getLong(LibreriaMusica.SONG_QUERY_PROJECTION_POSITION_ID);
                    contador++;
                }while(cursorCanciones.moveToNext());
                cursorCanciones.close();
            }else{
                cursorCanciones.close();
            }
        }

        return canciones;
    }

    /**
     * Genre members come from the genre's own members URI with a single AUDIO_ID column, so the id
     * is read at index 0. No music filter or sort order is applied.
     */
    public static long[] getAllSongsByGenreID(Context pContext, long genreID){
        long[] canciones = null;
        Cursor cursorCanciones = pContext.getContentResolver().query(MediaStore.Audio.Genres.Members.getContentUri("external",
                genreID), new String[] {MediaStore.Audio.Genres.Members.AUDIO_ID}, null, null, null);

        if(cursorCanciones != null){
            if(cursorCanciones.moveToFirst()){
                canciones = new long[cursorCanciones.getCount()];
                int contador = 0;
                do{
                    canciones[contador] = cursorCanciones.getLong(0);
                    contador++;
                }while(cursorCanciones.moveToNext());
                cursorCanciones.close();
            }else{
                cursorCanciones.close();
            }
        }

        return canciones;
    }

    /**
     * Members are sorted by PLAY_ORDER, so the ids follow the playlist's stored order; the result
     * is null for an empty or unknown playlist.
     */
    public static long[] getAllSongsByPlayListID(Context pContext, long playlistID){
        long[] canciones = null;
        Cursor cursorCanciones = pContext.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external",
                playlistID), new String[] {MediaStore.Audio.Playlists.Members.AUDIO_ID}, null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER + " asc");

        if(cursorCanciones != null){
            if(cursorCanciones.moveToFirst()){
                canciones = new long[cursorCanciones.getCount()];
                int contador = 0;
                do{
                    canciones[contador] = cursorCanciones.getLong(0);
                    contador++;
                }while(cursorCanciones.moveToNext());
                cursorCanciones.close();
            }else{
                cursorCanciones.close();
            }
        }

        return canciones;
    }

    /**
     * Genres sorted by name, or null when there are none.
     */
    public static List<GenreModel> getAllGeneros(Context pContext){
        List<GenreModel> registros = null;
        Cursor generoCursor = pContext.getContentResolver().query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,GENRE_QUERY_PROJECTION, null, null, sOrderGenres);

        if(generoCursor != null) {
            if (generoCursor.moveToFirst()) {

                registros = new ArrayList<GenreModel>();

                do {
                    GenreModel contenedor = new GenreModel();

                    contenedor.mId = generoCursor.getLong(LibreriaMusica.GENRE_QUERY_PROJECTION_POSITION_ID);
                    contenedor.mNombre = generoCursor.getString(LibreriaMusica.GENRE_QUERY_PROJECTION_POSITION_NOMBRE);

                    registros.add(contenedor);
                } while (generoCursor.moveToNext());

                generoCursor.close();
            }else{
                generoCursor.close();
            }
        }

        return  registros;
    }

    /***********************************************************************************************************************************************/
    /*************************************************  Playlists  *********************************************************************************/
    /***********************************************************************************************************************************************/

    public static void crearNuevaPlaylist(Context pContext, String nombre){
        // Both dates are set at creation, in seconds as MediaStore keeps them.
        ContentValues mInserts = new ContentValues();
        mInserts.put(MediaStore.Audio.Playlists.NAME, nombre);
        mInserts.put(MediaStore.Audio.Playlists.DATE_ADDED, System.currentTimeMillis() / 1000);
        mInserts.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis() / 1000);

        // insert returns the URI of the new playlist row, or null when the provider refuses it.
        // That URI is queried back only to log the new id.
        Uri mUri = pContext.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, mInserts);

        if (mUri != null) {
            Cursor c = pContext.getContentResolver().query(mUri,
                    PLAYLIST_QUERY_PROJECTION, null, null, null);

            if (c != null && c.moveToFirst()) {
                long mPlaylistId = c.getLong(PLAYLIST_QUERY_PROJECTION_POSITION_ID);
                c.close();

                Log.d("Creando una nueva playlist DAMUSICPLAYER", "PLAYLIST_ADD - mPlaylistId: " + mPlaylistId + "  mSelectString: " + nombre + "  mUri: " + mUri.toString());
            }
        }
    }

    /**
     * Looks up a playlist by exact name, passed as a selection argument rather than joined into
     * the SQL. Returns the first match's id, or -1 when none exists.
     */
    public static long traerPlaylist(Context pContext, String name)
    {
        long id = -1;
        Cursor cursor = pContext.getContentResolver().query(
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Audio.Playlists._ID },
                MediaStore.Audio.Playlists.NAME + "=?",
                new String[] { name }, null);


        if (cursor != null) {
            if (cursor.moveToNext()) {
                id = cursor.getLong(0);
            }
            cursor.close();
        }
        return id;
    }

    public static void EliminarDeListaReproduccion(Context pContext, long playlistId, long idCancion){
        // -1 is the not-found value from traerPlaylist, and nothing is deleted for it.
        if(playlistId != -1){
            final Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
            // Matches every member row of that song in the playlist, so a song added twice is
            // removed from all its places.
            String whereDelete = MediaStore.Audio.Playlists.Members.PLAYLIST_ID + " = " + String.valueOf(playlistId) + " and " + MediaStore.Audio.Playlists.Members.AUDIO_ID + " = " + String.valueOf(idCancion);
            pContext.getContentResolver().delete(uri, whereDelete, null);
        }
    }

    /**
     * Appends a song after the playlist's current members. Nothing is inserted for a playlist id
     * of -1 or for a song id of 0 or less.
     */
    public static void agregarAListaReproduccion(Context pContext, long playListId, long IdCancion){
        if(playListId != -1){
            Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playListId);
            String [] projection = new String [] {MediaStore.Audio.Playlists.Members.PLAY_ORDER};
            Cursor cursor = pContext.getContentResolver().query(uri, projection, null, null, null);
            // base becomes one past the PLAY_ORDER of the cursor's last row, or 0 for an empty
            // playlist; if the last row is at 4, the new song gets 5.
            int base = 0;
            if (cursor.moveToLast()) {
                base = cursor.getInt(0) + 1;
            }
            cursor.close();
            final ContentValues values = new ContentValues(2);

            if (IdCancion > 0) {

                // The member row carries only its position and the song id; the playlist itself is
                // given by the members URI.
                values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, Integer.valueOf(base));
                values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, IdCancion);
                pContext.getContentResolver().insert(uri, values);
            }
        }
    }

    /**
     * Renames playlist Id to newName and keeps names unique. Another playlist already holding
     * newName is deleted first, and when Id itself already has that name nothing is written.
     */
    public static void renombrarListaReproduccion(Context pContext, long Id, String newName){

        // check whether a playlist with this name already exists
        final long existingId = traerPlaylist(pContext, newName);
        // For example, renaming playlist 3 to a name held by playlist 9 deletes 9, then updates
        // row 3; if 3 already holds the name, the comparison fails and nothing changes.
        if (existingId != Id) {
            if (existingId != -1) {
                // delete the playlist with the id equal to existingId
                eliminarListaReproduccion(pContext, existingId);
            }

            final ContentValues values = new ContentValues(1);
            values.put(MediaStore.Audio.Playlists.NAME, newName);

            // The update targets a single row through an "_id=" condition built from the numeric
            // Id.
            pContext.getContentResolver().update(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                    values, MediaStore.Audio.Playlists._ID + "=" + Id, null);
        }
    }

    /**
     * Deletes the playlist row addressed by its id appended to the playlists URI;
     * renombrarListaReproduccion also calls this to clear a name clash.
     */
    public static void eliminarListaReproduccion(Context pContext, long playListId){
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, playListId);
        pContext.getContentResolver().delete(uri, null, null);
    }

    /**
     * Playlists sorted by name, as PlaylistModel id and name pairs, or null when there are none.
     */
    public static List<PlaylistModel> getAllPlaylist(Context pContext){
        List<PlaylistModel> registros = null;
        Cursor playlistCursor = pContext.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, PLAYLIST_QUERY_PROJECTION, null, null, sOrderPlaylist);

        if(playlistCursor != null) {
            if (playlistCursor.moveToFirst()) {
                registros = new ArrayList<PlaylistModel>();
                do {
                    PlaylistModel contenedor = new PlaylistModel();
                    contenedor.mId = playlistCursor.getLong(LibreriaMusica.PLAYLIST_QUERY_PROJECTION_POSITION_ID);
                    contenedor.mNombre = playlistCursor.getString(LibreriaMusica.PLAYLIST_QUERY_PROJECTION_POSITION_NOMBRE);
                    registros.add(contenedor);
                } while (playlistCursor.moveToNext());

                playlistCursor.close();
            }else{
                playlistCursor.close();
            }
        }

        return registros;
    }

}
