package com.lorbenia.damusicplayer;

interface IPlayBackService {
	void playRemote(int deltaListaReproduccion, boolean reproducirAlInstante);
	void nuevaListaReproduccionRemote(in long[] nuevaLista);
	long[] listaReproduccionActual();
	long idCancionActual();
	boolean iEstaTocando();
	int deltaListaReproduccionActual();
	void iproximaCancion();
	void icancionAnterior();
	long iLineaTiempoActual();
	long iLineaTiempoTotal();
	int iEstadoShuffle();
	int iEstadoRepeticion();
	void agregarColaReproduccionRemote(in long[] nuevaLista);
}
