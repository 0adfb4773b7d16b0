/*
 * Builds the settings screen. It inflates the layout, gives two buttons and two checkboxes a
 * shared font, fills the checkboxes from the stored headphone options, and only then registers the
 * fragment as their change listener. Any checkbox change rewrites both options as "1" or "0"
 * through ConfigStorageHelper. Every read or write creates a new helper and closes it afterwards.
 */
package com.lorbenia.damusicplayer;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class ConfiguracionFragment extends Fragment implements
		CompoundButton.OnCheckedChangeListener {

	public static final String TAG = "com.lorbenia.damusicplayer.ConfiguracionFragment";
	private View mFragmentView;
	private CheckBox mChkboxReproducirAlConectarHeadphones;
	private CheckBox mChkboxDetenerAlDesconectarHeadphones;

	@SuppressLint("InlinedApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mFragmentView = inflater.inflate(R.layout.fragment_opciones,
				container, false);
		cargarBotonAcercaDe();
		cargarBotonRateMe();
		cargarCheckBoxes();
		// This must run after cargarCheckBoxes, which assigns the checkbox fields. It must also
		// run before cargarListenerCheckBoxes, so that the setChecked calls here do not fire
		// onCheckedChanged and save the values straight back.
		actualizarEstadoCheckBoxes();
		cargarListenerCheckBoxes();
		return mFragmentView;
	}

	private void actualizarEstadoCheckBoxes() {
		ConfigStorageHelper mHelper = new ConfigStorageHelper(getActivity());
		String mReproducirConectar = mHelper
				.traerElemento(ConstantesConfiguracion.OPCION_REPRODUCIR_CONECTAR_HEADPHONES);
		String mDetenerDesconectar = mHelper
				.traerElemento(ConstantesConfiguracion.OPCION_DETENER_DESCONECTAR_HEADPHONES);
		mHelper.close();

		// A missing key (null) or any value other than "1" leaves the box unchecked. For example,
		// "0" gives false, and so does an option that was never saved.
		boolean mChkReproducirConectar = (mReproducirConectar == null) ? false
				: mReproducirConectar.equals("1");
		mChkboxReproducirAlConectarHeadphones.setChecked(mChkReproducirConectar);
		boolean mChkDetenerDesconectar = (mDetenerDesconectar == null) ? false
				: mDetenerDesconectar.equals("1");
		mChkboxDetenerAlDesconectarHeadphones.setChecked(mChkDetenerDesconectar);

	}

	/**
	 * The same listener serves both checkboxes, so onCheckedChanged does not need to know which
	 * one fired.
	 */
	private void cargarListenerCheckBoxes() {
		mChkboxReproducirAlConectarHeadphones
				.setOnCheckedChangeListener(this);
		mChkboxDetenerAlDesconectarHeadphones.setOnCheckedChangeListener(this);
	}

	private void cargarCheckBoxes() {
		mChkboxReproducirAlConectarHeadphones = (CheckBox) mFragmentView
				.findViewById(R.id.chkbox_configuracion_playwhenconnect);
		mChkboxDetenerAlDesconectarHeadphones = (CheckBox) mFragmentView
				.findViewById(R.id.chkbox_configuracion_stopwhenconnect);
		Typeface tf = FontsUtil.getTypeFace(getActivity(), "fonts/Roboto-Regular.ttf");
		mChkboxReproducirAlConectarHeadphones.setTypeface(tf);
		mChkboxDetenerAlDesconectarHeadphones.setTypeface(tf);
	}

	private void cargarBotonAcercaDe() {
		Button mBoton = (Button) mFragmentView
				.findViewById(R.id.btn_configuracion_acercade);
		mBoton.setTypeface(
				FontsUtil.getTypeFace(getActivity(), "fonts/Roboto-Regular.ttf"));
		mBoton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialogos.construirDialogoAcercaDe(getActivity());
			}
		});
	}

	private void cargarBotonRateMe() {
		Button mBoton = (Button) mFragmentView
				.findViewById(R.id.btn_configuracion_rateme);
		mBoton.setTypeface(
				FontsUtil.getTypeFace(getActivity(), "fonts/Roboto-Regular.ttf"));
		mBoton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The store app's URI is tried first. If no activity can handle it,
				// ActivityNotFoundException is thrown and the store's web page is opened instead.
				try {
					getActivity()
							.startActivity(
									new Intent(Intent.ACTION_VIEW, Uri
											.parse("market://details?id=com.lorbenia.damusicplayer")));
				} catch (ActivityNotFoundException anfe) {
					getActivity()
							.startActivity(
									new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("http://play.google.com/store/apps/details?id=com.lorbenia.damusicplayer")));
				}
			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both boxes are read, whichever one changed, and both keys are written on every change.
		// Checking the first box while the second is clear saves "1" and "0". The boolean results
		// of guardarElemento are not checked.
		String reproducirConectar = (mChkboxReproducirAlConectarHeadphones
				.isChecked()) ? "1" : "0";
		String detenerDesconectar = (mChkboxDetenerAlDesconectarHeadphones
				.isChecked()) ? "1" : "0";
		ConfigStorageHelper mHelper = new ConfigStorageHelper(getActivity());
		mHelper.guardarElemento(
				ConstantesConfiguracion.OPCION_REPRODUCIR_CONECTAR_HEADPHONES,
				reproducirConectar);
		mHelper.guardarElemento(
				ConstantesConfiguracion.OPCION_DETENER_DESCONECTAR_HEADPHONES,
				detenerDesconectar);
		mHelper.close();

	}

}
