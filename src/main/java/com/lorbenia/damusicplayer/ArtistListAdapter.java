/*
 * Expandable list adapter with one group per artist and one child per album. Artists are read
 * synchronously in the constructor, while a high-priority background thread builds the
 * artist-to-albums map and publishes it through a volatile field. Until then every group reports
 * zero children. Group rows also show a letter header above the first artist bound for each
 * initial, tracked in mHeadersGenerados, and each row's button opens a song context menu for that
 * artist.
 */
package com.lorbenia.damusicplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ArtistListAdapter extends BaseExpandableListAdapter
{
	private Activity mActividad;
	private List<ArtistModel> mListaArtistas;
	/**
	 * Stays null until the background thread assigns the finished map; volatile makes that single
	 * assignment visible to the UI thread.
	 */
	private volatile Map<ArtistModel, List<AlbumModel>> mListadoAlbumesPorArtista;
	private Typeface mFontNombreArtista;
	private Typeface mFontCantidadAlbumes;
	/**
	 * One entry per initial letter, holding the group position that claimed the header; filled by
	 * getGroupView.
	 */
	public List<Header> mHeadersGenerados = new ArrayList<Header>();
	
	/**
	 * Runs on a separate thread. Until it finishes, mListadoAlbumesPorArtista is still null.
	 */
	private Runnable mRunnableCargarDatos = new Runnable() 
	{
		public void run() 
		{
			cargarAlbumesPorArtista();
		}
	};
	
	public ArtistListAdapter(Activity actividad)
	{
		mActividad = actividad;
		cargarArtistas();
		// Artists must be loaded before the thread starts, since cargarAlbumesPorArtista iterates
		// mListaArtistas.
		Thread hiloCargarAlbumes = new Thread(mRunnableCargarDatos);
		hiloCargarAlbumes.setPriority(Thread.MAX_PRIORITY);
		hiloCargarAlbumes.start();
    	mFontNombreArtista = FontsUtil.getTypeFace(mActividad, "fonts/Roboto-Condensed.ttf");
    	mFontCantidadAlbumes = FontsUtil.getTypeFace(mActividad, "fonts/Roboto-Regular.ttf");
	}
	
	private void cargarArtistas()
	{
		mListaArtistas = LibreriaMusica.getAllArtistas(mActividad);
		if(mListaArtistas == null)
			mListaArtistas = new ArrayList<ArtistModel>();
	}
	
	/**
	 * A LinkedHashMap keeps the insertion order of mListaArtistas. Artists whose lookup returns
	 * null get an empty list, never null. The map is published only once it is full.
	 */
	private void cargarAlbumesPorArtista()
	{
		Map<ArtistModel, List<AlbumModel>> albumesPorArtista = new LinkedHashMap<ArtistModel, List<AlbumModel>>();
		for(ArtistModel artista: mListaArtistas)
		{
			List<AlbumModel> albumes = LibreriaMusica.getAllByArtistId(mActividad, artista.mId);
			if(albumes == null)
				albumes = new ArrayList<AlbumModel>();
			albumesPorArtista.put(artista, albumes);
		}
		mListadoAlbumesPorArtista = albumesPorArtista;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) 
	{
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) 
	{
		return 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) 
	{	
		int cantidadAlbumes = 0;
		try
		{
			ArtistModel artista = mListaArtistas.get(groupPosition);
			// Before the map is published this throws NullPointerException, which is caught here
			// so the group shows no children. An out-of-range position ends the same way.
			cantidadAlbumes = mListadoAlbumesPorArtista.get(artista).size();

		}
		catch(Exception e)
		{
			cantidadAlbumes = 0;
		}
		
		return cantidadAlbumes;
	}

	@Override
	public Object getGroup(int groupPosition) 
	{
		return null;
	}

	@Override
	public int getGroupCount() 
	{
		return mListaArtistas.size();
	}

	@Override
	public long getGroupId(int groupPosition) 
	{
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		
		if(convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) mActividad.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.elemento_artist_list, parent, false);
			holder = new ViewHolder();
			holder.nombreArtista = (TextView)convertView.findViewById(R.id.txt_elementoartistlist_nombreartista);
			holder.cantidadAlbumes = (TextView)convertView.findViewById(R.id.txt_elementoartistlist_cantidadalbumes);
			holder.botonMenuContextual = (ImageButton)convertView.findViewById(R.id.imgbtn_elementosartistlist_masopciones);
			holder.header = (TextView)convertView.findViewById(R.id.txt_elementosartistlist_header);
			holder.nombreArtista.setTypeface(mFontNombreArtista);
			holder.cantidadAlbumes.setTypeface(mFontCantidadAlbumes);
			holder.header.setTypeface(mFontNombreArtista);
			
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder)convertView.getTag();
		
		final ArtistModel informacion = mListaArtistas.get(groupPosition);
		
		// The count shown comes from the artist model, not from the album map, so it is available
		// before loading finishes. Exactly 1 uses the singular label; any other value, including
		// 0, uses the plural.
		int cantidadAlbumes = informacion.mNumeroAlbumes;
		holder.nombreArtista.setText(informacion.mNombreArtista);
		if(cantidadAlbumes == 1)
			holder.cantidadAlbumes.setText(String.valueOf(cantidadAlbumes) + " " + mActividad.getString(R.string.varios_etiqueta_albumes_singular));
		else
			holder.cantidadAlbumes.setText(String.valueOf(cantidadAlbumes) + " " + mActividad.getString(R.string.varios_etiqueta_albumes_plural));
		
		
		// Expanded groups get a solid colour and collapsed ones the shared selector. This is set
		// on every bind because rows are recycled.
		if(isExpanded)
			convertView.setBackgroundResource(R.color.cl_midnight_blue_1);
		else
			convertView.setBackgroundResource(R.drawable.selector_lists_items);
		
		holder.botonMenuContextual.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				long[] canciones = LibreriaMusica.getAllSongsByArtistId(mActividad, informacion.mId);
				if(canciones != null)
					MenuContextual.mostrarMenuContextualCancionesGenerico(mActividad, canciones, informacion.mNombreArtista);				
			}
		});
		
		/*Muestre la letra del header*/
		boolean headerExistente = false;
		boolean mostrarHeader = false;
		String letraMostrar = "";
		// The first position bound for an initial registers a Header and shows the letter; later
		// positions with that initial find an entry with another position and hide it. Example:
		// binding Abba at 0, Adele at 1 and Beck at 2 shows A on row 0, nothing on row 1 and B on
		// row 2. The entry goes to whichever row is bound first, and letters are compared
		// case-sensitively.
		String letraEncontrada = informacion.mNombreArtista.substring(0, 1);
		
		for(Header h: mHeadersGenerados)
		{
			if(h.mLetraHeader.equals(letraEncontrada))
			{
				if(h.mPosicionHeader == groupPosition)
				{
					mostrarHeader = true;
					letraMostrar = h.mLetraHeader;
				}
				headerExistente = true;
			}
				
		}
		
		if(!headerExistente)
		{
			mostrarHeader = true;
			letraMostrar = letraEncontrada;
			
			Header h = new Header();
			h.mLetraHeader = letraMostrar;
			h.mPosicionHeader = groupPosition;
			mHeadersGenerados.add(h);
		}
		
		if(mostrarHeader)
		{
			holder.header.setVisibility(TextView.VISIBLE);
			holder.header.setText(letraMostrar);
		}
		else
		{
			holder.header.setVisibility(TextView.GONE);
		}
		
		return convertView;
	}
	
	static class Header
	{
		String mLetraHeader;
		int mPosicionHeader;
	}
	
	static class ViewHolder
	{
		TextView nombreArtista;
		TextView cantidadAlbumes;
		ImageButton botonMenuContextual;
		TextView header;
	}
	
	static class ChildrenViewHolder 
	{
		TextView nombreAlbum;
		ImageButton botonMenuContextual;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) 
	{
		ChildrenViewHolder holder;
		
		if(convertView == null)
		{
			convertView = ((LayoutInflater)mActividad.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.elemento_listado_artistas_album, parent, false);
			holder = new ChildrenViewHolder();
			holder.nombreAlbum = (TextView)convertView.findViewById(R.id.txt_elementolistadoartistasalbum_nombrealbum);
			holder.nombreAlbum.setTypeface(mFontNombreArtista);
			convertView.setTag(holder);
		}
		else
			holder = (ChildrenViewHolder)convertView.getTag();
		
		ArtistModel artist = mListaArtistas.get(groupPosition);
		// Reached only for child positions below getChildrenCount, which is above zero only after
		// the map is published.
		final AlbumModel album = mListadoAlbumesPorArtista.get(artist).get(childPosition);
		holder.nombreAlbum.setText(album.mAlbum);
		
		// Children are not selectable, so clicks go through this per-row listener, which opens the
		// album's info dialog.
		convertView.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				Dialogos.construirDialogoInformacionAlbum(mActividad, album);
			}
		});
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() 
	{
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) 
	{
		return false;
	}

}
