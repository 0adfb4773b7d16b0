package com.lorbenia.damusicplayer;

/**
 * Clase con las claves de las opciones seteables del usuario.
 */
public class ConstantesConfiguracion {

	/**
	 * Prefix for stored data values, kept apart from the PREFERENCIAS prefix used for user
	 * options.
	 */
	public static final String DATOS = "DaMusicPlayerDatos";

	// Nombre donde se encuentran las opciones seteadas por el usuario.
	public static final String PREFERENCIAS = "DaMusicPlayerPreferencias";

	/*
	 * Constantes para persistir propiedades del Player, persitidas como
	 * CharSequences en el SQLite
	 */
	public static final String OPCION_LISTA_ACTUAL = PREFERENCIAS
			+ "_UltimaLista";
	/**
	 * Each key is prefix plus suffix, e.g. "DaMusicPlayerPreferencias_IndiceUltimaCancion". These
	 * strings are the NOMBRE key in the config table, so renaming one leaves earlier saved values
	 * unreachable.
	 */
	public static final String OPCION_INDICE_CANCION_ACTUAL = PREFERENCIAS
			+ "_IndiceUltimaCancion";
	public static final String OPCION_PROGRESO_CANCION_ACTUAL = PREFERENCIAS
			+ "_ProgresoUltimaCancion";
	public static final String OPCION_ESTADO_SHUFFLE = PREFERENCIAS
			+ "_EstadoShuffle";
	public static final String OPCION_ESTADO_REPEAT = PREFERENCIAS
			+ "_EstadoRepeticion";

	/* Constantes para opciones del Usuario */
	public static final String OPCION_REPRODUCIR_CONECTAR_HEADPHONES = PREFERENCIAS
			+ "_ReproducirConectarHeadphones";
	public static final String OPCION_DETENER_DESCONECTAR_HEADPHONES = PREFERENCIAS
			+ "_DetenerDesconectarHeadphones";

	/*
	 * Constantes para preferencias con valores variables, persistidos como
	 * CharSequences en el storage SQLite
	 */
	public static final String DATOS_VERSION_NOTICIAS = DATOS
			+ "_VersionNoticias";

}
