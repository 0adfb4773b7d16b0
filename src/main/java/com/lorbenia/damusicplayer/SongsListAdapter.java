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
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over song ids. Each row's metadata is fetched from LibreriaMusica when it is bound, and
 * covers load in the background.
 */
public class SongsListAdapter extends BaseAdapter {
	// LISTAS
	private long[] mListaCanciones;
	/**
	 * Letter headers in the order rows were first bound. They are kept for the adapter's lifetime.
	 */
	public List<Header> mHeadersGenerados = new ArrayList<Header>();
	
	// VARIABLES
	private Activity mActividad;
	/**
	 * -1 means no filter. cargarCanciones only filters on ids greater than 0.
	 */
	private long mAlbumId = -1;
	private long mArtistId = -1;
	
	// FONTS
	private Typeface mRobotoCondensedTypeFace;
	private Typeface mRobotoLightTypeFace;
	
	
	// CONSTRUCTORES
	public SongsListAdapter(Activity actividad) {
		mActividad = actividad;
		
		this.cargarCanciones();
		
		cargarFonts();
	}
	public SongsListAdapter(Activity actividad, long artistId) {
		mArtistId = artistId;
		mActividad = actividad;
		
		this.cargarCanciones();
		
		cargarFonts();
	}
	public SongsListAdapter(Activity actividad, long albumId, boolean ordernar) {
		mAlbumId = albumId;
		mActividad = actividad;
		
		this.cargarCanciones();
		
		cargarFonts();
	}
	public SongsListAdapter(Activity actividad, long[] canciones) {
		mActividad = actividad;
		// Uses the given array as is, without loading. It must not be null, because getCount reads
		// its length.
		mListaCanciones = canciones;
		
		cargarFonts();
	}
	
	
	
	
	// FUNCION -> CARGAR LAS CANCIONES
	private void cargarCanciones() {
		// Depende del álbum o no...
		if (mAlbumId > 0) {
			// Album takes priority over artist. Every source's null result becomes an empty array.
			mListaCanciones = LibreriaMusica.getAllSongsByAlbumId(mActividad, mAlbumId);
			
			// Nos aseguramos que no sea null
			if (mListaCanciones == null) {
				mListaCanciones = new long[0];
			}
		} else {
			if (mArtistId > 0) {
				mListaCanciones = LibreriaMusica.getAllSongsByArtistId(mActividad, mArtistId);
				
				// Nos aseguramos que no sea null
				if (mListaCanciones == null) {
					mListaCanciones = new long[0];
				}
			} else {
				mListaCanciones = LibreriaMusica.getAllSongs(mActividad);
				
				// Nos aseguramos que no sea null
				if (mListaCanciones == null) {
					mListaCanciones = new long[0];
				}
			}
		}
	}
	
	
	// CARGAR FONTS
	private void cargarFonts() {
		mRobotoCondensedTypeFace = FontsUtil.getTypeFace(mActividad, "fonts/Roboto-Condensed.ttf");
		mRobotoLightTypeFace = FontsUtil.getTypeFace(mActividad, "fonts/Roboto-Light.ttf");
	}
	
	
	
	// GET -> LISTADO DE CANCIONES
	public long[] listadoCanciones() {
		// Returns the backing array itself, not a copy.
		return mListaCanciones;
	}
	
	
	
	// .getCount
	@Override
	public int getCount() {
		return mListaCanciones.length;
	}

	// .getItem
	@Override
	public Object getItem(int posicion) {
		return mListaCanciones[posicion];
	}

	// .getItemId
	@Override
	public long getItemId(int posicion) {
		// Every row reports id 0.
		return 0;
	}

	// .getView() -> EL MAS IMPORTANTE
	@Override
	public View getView(final int posicion, View elementoVista, ViewGroup padre) {
		ViewHolder misViews;
		if(elementoVista == null) {
			LayoutInflater layoutInflater = (LayoutInflater) mActividad.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			elementoVista = layoutInflater.inflate(R.layout.elemento_song_list, padre, false);
			
			// Instanciamos el viewHolder
			misViews = new ViewHolder();
			
			
			// Instanciamos las views dentro del viewHolder
			misViews.nombreCancion = (TextView) elementoVista.findViewById(R.id.txt_elementosonglist_nombrecancion);
			misViews.nombreArtista = (TextView) elementoVista.findViewById(R.id.txt_elementosonglist_artista);
			misViews.coverAlbum = (ImageView) elementoVista.findViewById(R.id.img_elementosonglist_cover);
			misViews.botonMasOpciones = (ImageButton) elementoVista.findViewById(R.id.imgbtn_elementosonglist_masopciones);
			misViews.header = (TextView) elementoVista.findViewById(R.id.txt_elementosonglist_header);
			
			// Estableciendo el FONT de algunas views
			misViews.nombreCancion.setTypeface(mRobotoCondensedTypeFace);
			misViews.nombreArtista.setTypeface(mRobotoLightTypeFace);
			misViews.header.setTypeface(mRobotoCondensedTypeFace);
			
			// Establecemos la view como TAG de este elemento
			elementoVista.setTag(misViews);
		} else {
			misViews = (ViewHolder) elementoVista.getTag();
		}
		
		
		// EXTRAER LA INFORMACION DE LA CANCION
		final SongModel informacion = LibreriaMusica.getSong(mActividad, mListaCanciones[posicion]);
		
		
		
		// MOSTRAR INFORMACION ACERCA DE LA CANCION
		misViews.nombreCancion.setText(informacion.mTitulo);
		misViews.nombreArtista.setText(informacion.mArtista + " - " + informacion.mAlbum);
		
		// COVER
		loadBitmap(informacion.mAlbumId, misViews.coverAlbum);
		
		// BOTON MENU CONTEXTUAL
		misViews.botonMasOpciones.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View boton) {
				MenuContextual.mostrarMenuContextualCanciones(mActividad, informacion.mId);
			}
		});
		
		
		
		// VERIFICAR SI SE MOSTRARA EL HEADER O NO
		boolean mostrarHeader = false;
		// A letter's header belongs to the first position bound with that letter, and any other
		// row with that letter hides it. The comparison is case-sensitive.
		String letraMostrar = "";
		
		// Requires a non-empty title, since substring(0, 1) throws on an empty string.
		String letraEncontrada = informacion.mTitulo.substring(0, 1);
		
		boolean headerExistente = false;
		
		// RECORRER LOS HEADERS PARA SABER CUAL ES
		for (Header h : mHeadersGenerados) {
			if (h.mLetraHeader.equals(letraEncontrada)) {
				if (h.mPosicionHeader == posicion) {
					mostrarHeader = true;
					letraMostrar = h.mLetraHeader;
				}
				
				headerExistente = true;
			}
		}
		
		// No header exists for this letter yet, so this row becomes its header position.
		if (headerExistente == false) {
			mostrarHeader = true;
			letraMostrar = letraEncontrada;
			
			Header h = new Header();
			h.mLetraHeader = letraMostrar;
			h.mPosicionHeader = posicion;
			
			mHeadersGenerados.add(h);
			
		}
		
		
		// Visibility is set both ways because recycled rows keep the previous state.
		if (mostrarHeader) {
			misViews.header.setVisibility(View.VISIBLE);
			misViews.header.setText(letraMostrar);
			
		} else {
			misViews.header.setVisibility(View.GONE);
		}
		
		
		
		
		return elementoVista;
	}
	
	
	// BITMAP COVER THUMBNAIL
	public void loadBitmap(long idCover, ImageView imageView) {
	    // Starts a load only if no task for this same album is already attached to the view.
	    if (cancelPotentialWork(idCover, imageView)) {
	        final BitmapWorkerTask task = new BitmapWorkerTask(imageView);
	        // The placeholder drawable holds no bitmap. It only lets the view point at the task
	        // that owns it, so a recycled row can cancel a stale load.
	        final AsyncDrawable asyncDrawable =
	                new AsyncDrawable(mActividad.getResources(), null, task);
	        imageView.setImageDrawable(asyncDrawable);
	        task.execute(idCover);
	    }
	}
	
	// CANCELAR WORK EN PARALELO
	public static boolean cancelPotentialWork(long data, ImageView imageView) {
	    // Returns true when a new load should start: no task is attached, or the attached one was
	    // for another album and has been cancelled. A task that has not started yet still has data
	    // 0, so it usually differs and gets cancelled.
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
	
	// OBTENER EL BITMAP DESDE LA WORKER TASK
	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
	   // Null when the view holds no AsyncDrawable, or when its task has already been collected.
	   if (imageView != null) {
	        final Drawable drawable = imageView.getDrawable();
	        if (drawable instanceof AsyncDrawable) {
	            final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
	            return asyncDrawable.getBitmapWorkerTask();
	        }
	    }
	    return null;
	}

	
	// TAREA PARA CARGAR EL COVER EN SEGUNDO PLANO
	class BitmapWorkerTask extends AsyncTask<Long, Void, Bitmap> {
	    private final WeakReference<ImageView> imageViewReference;
	    /**
	     * Set only when the background work begins, and 0 until then.
	     */
	    private long data = 0;

	    public BitmapWorkerTask(ImageView imageView) {
	        // Use a WeakReference to ensure the ImageView can be garbage collected
	        imageViewReference = new WeakReference<ImageView>(imageView);
	    }
	    
	    // Decode image in background.
	    @Override
	    protected Bitmap doInBackground(Long... params) {
	        data = params[0];
	        
	        // Runs off the UI thread. It falls back to the default artwork, so a cover is always
	        // returned.
	        Bitmap imagenCover = Utils.SongArtworkThumbnailByAlbumID(mActividad, data, 92);
	        if (imagenCover == null) {
				imagenCover = Utils.SongDefaultArtworkThumbnail(mActividad, 92);
			}
	        
	        return imagenCover;
	    }

	    // Once complete, see if ImageView is still around and set bitmap.
	    @Override
	    protected void onPostExecute(Bitmap bitmap) {
	        // A cancelled task gets onCancelled instead of this callback, so its bitmap never
	        // reaches the view.
	        if (imageViewReference != null && bitmap != null) {
	            final ImageView imageView = imageViewReference.get();
	            if (imageView != null) {
	                imageView.setImageBitmap(bitmap);
	            }
	        }
	    }
	    
	}
	
	// CLASE PARA BITMAP DRAWABLE ASYNCTASK
	static class AsyncDrawable extends BitmapDrawable {
	    /**
	     * Weak, so the drawable does not keep a finished or cancelled task alive.
	     */
	    private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

	    public AsyncDrawable(Resources res, Bitmap bitmap,
	            BitmapWorkerTask bitmapWorkerTask) {
	        super(res, bitmap);
	        bitmapWorkerTaskReference =
	            new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
	    }

	    public BitmapWorkerTask getBitmapWorkerTask() {
	        return bitmapWorkerTaskReference.get();
	    }
	}
	
	/**
	 * Cached child views for one row, stored as the row's tag.
	 */
	static class ViewHolder {
		TextView nombreCancion;
		TextView nombreArtista;
		ImageView coverAlbum;
		ImageButton botonMasOpciones;
		TextView header;
	}
	
	
	/**
	 * The first bound position for a title's first letter.
	 */
	static class Header {
		String mLetraHeader;
		int mPosicionHeader;
	}
}
