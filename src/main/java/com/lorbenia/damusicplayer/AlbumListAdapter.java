/*
 * Adapter that feeds album tiles to a list or grid view. It loads album models from LibreriaMusica
 * at construction, binds title, artist and cover for each position, and opens a song context menu
 * from each tile's button. Covers are decoded off the main thread by BitmapWorkerTask. The
 * placeholder AsyncDrawable set on the ImageView holds a weak link to that task, so when a view is
 * recycled, cancelPotentialWork can find and cancel the load for the previous album before a new
 * one starts.
 */
package com.lorbenia.damusicplayer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AlbumListAdapter extends BaseAdapter
{
	private Activity mActividad;
	/**
	 * Values above zero restrict the list to one artist's albums; -1 or any other non-positive
	 * value means all albums.
	 */
	private long mArtistId = -1;
	private List<AlbumModel> mLista;
	private Typeface mNombreAlbumTypeFace;
	private Typeface mNombreArtistaTypeFace;
	
	/**
	 * Tile size in density-independent units; the constructor converts both to pixels once for
	 * mLayoutParams.
	 */
	private int mAnchoAlbumDpi = 144;
	private int mAltoAlbumDpi = 182;
	
	private int mAnchoAlbumPixels = 0;
	private int mAltoAlbumPixels = 0;
	
	AbsListView.LayoutParams mLayoutParams;
	
	public AlbumListAdapter(Activity actividad)
	{
		mArtistId = -1;
		mActividad = actividad;
		cargarAlbumes();
				
		mNombreAlbumTypeFace = FontsUtil.getTypeFace(mActividad, "fonts/Roboto-Condensed.ttf");
    	mNombreArtistaTypeFace = FontsUtil.getTypeFace(mActividad, "fonts/Roboto-Light.ttf");
    	
    	mAnchoAlbumPixels = Utils.getPixels(mAnchoAlbumDpi, mActividad.getResources());
    	mAltoAlbumPixels = Utils.getPixels(mAltoAlbumDpi, mActividad.getResources());
    	
    	mLayoutParams = new AbsListView.LayoutParams(mAnchoAlbumPixels, mAltoAlbumPixels);
	}
	
	/**
	 * The third parameter is not read. The delegated constructor first loads every album, and the
	 * second cargarAlbumes call then replaces that list with the artist's albums.
	 */
	public AlbumListAdapter(Activity actividad, long artistId, long mAlbum)
	{
		this(actividad);
		mArtistId = artistId;
		cargarAlbumes();
	}
	
	private void cargarAlbumes()
	{
		if(mArtistId > 0)
			mLista = LibreriaMusica.getAllByArtistId(mActividad, mArtistId);
		else
		{
			// On the all-albums path a null result becomes an empty list, so getCount has a list
			// to size.
			mLista = LibreriaMusica.getAllAlbumes(mActividad);
			if(mLista == null)
				mLista = new ArrayList<AlbumModel>();
		}
	}

	@Override
	public int getCount() 
	{
		return mLista.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return mLista.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		
		// Child views are looked up and fonts set only for new rows; recycled rows reuse the
		// ViewHolder stored in their tag.
		if(convertView == null)
		{
			LayoutInflater  inflater = (LayoutInflater)mActividad.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.elemento_album_list, parent, false);
			holder = new ViewHolder();
			holder.nombreAlbum = (TextView)convertView.findViewById(R.id.txt_elementoalbumlist_nombrealbum);
			holder.nombreArtista = (TextView)convertView.findViewById(R.id.txt_elementoalbumlist_nombreartista);
			holder.coverAlbum = (ImageView)convertView.findViewById(R.id.img_elementoalbumlist_cover);
			holder.botonMenuContextual = (ImageButton)convertView.findViewById(R.id.imgbtn_elementoalbumlist_masopciones);
			
			holder.nombreAlbum.setTypeface(mNombreAlbumTypeFace);
			holder.nombreArtista.setTypeface(mNombreArtistaTypeFace);
			
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder)convertView.getTag();
		
		final AlbumModel album = mLista.get(position);
		holder.nombreAlbum.setText(album.mAlbum);
		holder.nombreArtista.setText(album.mArtista);
		loadBitmap(album.mId, holder.coverAlbum);
		
		// Every tile gets the same fixed-pixel AbsListView params built in the constructor.
		convertView.setLayoutParams(mLayoutParams);
		
		// The listener is replaced on each bind, so a recycled tile opens the menu for its current
		// album, not the one it was first built for.
		holder.botonMenuContextual.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				long[] canciones = LibreriaMusica.getAllSongsByAlbumId(mActividad, album.mId);
				if(canciones != null)
					MenuContextual.mostrarMenuContextualCancionesGenerico(mActividad, canciones, album.mAlbum);				
			}
		});
		
		return convertView;
	}
	
	static class ViewHolder
	{
		TextView nombreAlbum;
		TextView nombreArtista;
		ImageView coverAlbum;
		ImageButton botonMenuContextual;
	}
	
	public void loadBitmap(long albumId, ImageView imageView) 
	{
	    // A load starts only when no load for this album is already attached. The AsyncDrawable
	    // placeholder goes on the view before execute, so a later bind of the same view can find
	    // the task.
	    if (cancelPotentialWork(albumId, imageView)) 
	    {
	        final BitmapWorkerTask task = new BitmapWorkerTask(imageView);
	        final AsyncDrawable asyncDrawable = new AsyncDrawable(mActividad.getResources(), null, task);
	        imageView.setImageDrawable(asyncDrawable);
	        task.execute(albumId);
	    }
	}
	
	/**
	 * Example: a view whose task is loading album 5 and is rebound to album 7 has that task
	 * cancelled, and the method returns true. Rebound to album 5 it returns false, and no second
	 * load starts. data stays 0 until doInBackground runs.
	 */
	public static boolean cancelPotentialWork(long data, ImageView imageView) {
	    final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

	    if (bitmapWorkerTask != null) {
	        final long bitmapData = bitmapWorkerTask.data;
	        // If bitmapData is not yet set or it differs from the new data
	        if (bitmapData != data) {
	            // Cancel previous task
	            bitmapWorkerTask.cancel(true);
	        } else {
	            // The same work is already in progress
	            return false;
	        }
	    }
	    // No task associated with the ImageView, or an existing task was
	    // cancelled
	    return true;
	}
	
	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
	   if (imageView != null) {
	       final Drawable drawable = imageView.getDrawable();
	       if (drawable instanceof AsyncDrawable) {
	           final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
	           return asyncDrawable.getBitmapWorkerTask();
	       }
	    }
	    return null;
	}
	
	/**
	 * Empty placeholder drawable. Its weak reference does not keep the task alive, so
	 * getBitmapWorkerTask may return null once the task is gone.
	 */
	static class AsyncDrawable extends BitmapDrawable {
	    private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

	    public AsyncDrawable(Resources res, Bitmap bitmap,
	            BitmapWorkerTask bitmapWorkerTask) 
	    {
	        super(res, bitmap);
	        bitmapWorkerTaskReference =
	          new WeakReference<AlbumListAdapter.BitmapWorkerTask>(bitmapWorkerTask);
	    }

	    public BitmapWorkerTask getBitmapWorkerTask() {
	        return bitmapWorkerTaskReference.get();
	    }
	}
	
	/**
	 * Inner rather than static, so it can use mActividad for decoding.
	 */
	class BitmapWorkerTask extends AsyncTask<Long, Void, Bitmap> {
	    private final WeakReference<ImageView> imageViewReference;
	    private long data = 0;

	    public BitmapWorkerTask(ImageView imageView) {
	        // Use a WeakReference to ensure the ImageView can be garbage collected
	        imageViewReference = new WeakReference<ImageView>(imageView);
	    }

	    // Decode image in background.
	    @Override
	    protected Bitmap doInBackground(Long... params) {
	        data = params[0];
	        
	        // Uses the album artwork thumbnail at size 192, or the default artwork at the same
	        // size when the album has none.
	        final Bitmap bitmap = Utils.SongArtworkThumbnailByAlbumID(mActividad, data, 192);
	        Bitmap imagenCover;
			if(bitmap == null)
				imagenCover = Utils.SongDefaultArtworkThumbnail(mActividad, 192);
			else
				imagenCover = bitmap;
			return imagenCover;
	    }

	    // Once complete, see if ImageView is still around and set bitmap.
	    @Override
	    protected void onPostExecute(Bitmap bitmap) 
	    {
	        // A cancelled AsyncTask does not reach onPostExecute, so only the latest load for a
	        // view sets its bitmap; the view itself may have been collected in the meantime.
	        if (imageViewReference != null && bitmap != null) 
	        {
	            final ImageView imageView = imageViewReference.get();
	            if (imageView != null) 
	            {
	            	imageView.setImageBitmap(bitmap);
	            }
	        }
	    }
	}
}
