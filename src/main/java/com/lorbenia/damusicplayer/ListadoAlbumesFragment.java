/*
 * Shows albums in a grid filled by AlbumListAdapter and opens an album information dialog for the
 * tapped cell.
 */
package com.lorbenia.damusicplayer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

public class ListadoAlbumesFragment extends Fragment implements AdapterView.OnItemClickListener
{
	/**
	 * The activity uses this same string to find an existing instance and as the tag when
	 * replacing the container, so both uses stay equal.
	 */
	public static final String TAG = "com.lorbenia.damusicplayer.ListadoAlbumesFragment";
	
	private View mFragmentView;
	private GridView mGridAlbumes;
	private AlbumListAdapter mAdaptador;
	
	public ListadoAlbumesFragment()
	{
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		mFragmentView = inflater.inflate(R.layout.fragment_listado_albumes, container, false);
		cargarListadoAlbumes(mFragmentView);
		
		return mFragmentView;
	}
	
	private void cargarListadoAlbumes(View view)
	{
		mGridAlbumes = (GridView)view.findViewById(R.id.gridview_listadoalbumes);
		
		mAdaptador = new AlbumListAdapter(getActivity());
		mGridAlbumes.setAdapter(mAdaptador);
		mGridAlbumes.setOnItemClickListener(this);
		mAdaptador.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// The adapter's item at the tapped position is cast to AlbumModel and passed with the host
		// activity to the dialog builder.
		AlbumModel album = (AlbumModel)mAdaptador.getItem(position);
		
		Dialogos.construirDialogoInformacionAlbum(getActivity(), album);
	}
}
