/*
 * Holds shared string keys and int codes. The EXTRA_ constants have values equal to their own
 * names. The PLAYBACKSERVICE_ constants hold package-prefixed action-style strings. The last group
 * is the int codes for the repeat and shuffle states.
 */
package com.lorbenia.damusicplayer;

public class ConstantesGlobales {
	public static final String EXTRA_QUITAR_DE_LISTA_ACTUAL = "EXTRA_QUITAR_DE_LISTA_ACTUAL";
	public static final String EXTRA_AGREGAR_A_LISTA_ACTUAL = "EXTRA_AGREGAR_A_LISTA_ACTUAL";
	public static final String EXTRA_NUEVA_LISTA = "EXTRA_NUEVA_LISTA";
	public static final String EXTRA_NUEVA_LISTA_INDICE_TOCAR = "EXTRA_NUEVA_LISTA_INDICE_TOCAR";
	public static final String INTENT_EXTRA_INT_PROGRESO_CANCION_DO_SEEK = "INTENT_EXTRA_INT_PROGRESO_CANCION_DO_SEEK";
	
	
/**
 * The package prefix keeps these strings from matching identically named strings from other
 * packages.
 */
public static final String PLAYBACKSERVICE_NUEVA_LISTA_REPRODUCCION = "com.lorbenia.damusicplayer.NUEVA_LISTA_REPRODUCCION";
	
	public static final String PLAYBACKSERVICE_ACTUALIZAR_WIDGETS = "com.lorbenia.damusicplayer.ACTUALIZAR_WIDGETS";
	public static final String PLAYBACKSERVICE_ESTADO_PLAYER_CAMBIADO = "com.lorbenia.damusicplayer.ESTADO_PLAYER_CAMBIADO";
	public static final String PLAYBACKSERVICE_LISTA_REPRODUCCION_ACTUALIZADA = "com.lorbenia.damusicplayer.LISTA_REPRODUCCION_ACTUALIZADA";
	public static final String PLAYBACKSERVICE_CANCION_CAMBIADA = "com.lorbenia.damusicplayer.CANCION_CAMBIADA";
	public static final String PLAYBACKSERVICE_DO_SEEK = "com.lorbenia.damusicplayer.DO_SEEK";
	public static final String PLAYBACKSERVICE_PROXIMA_CANCION = "com.lorbenia.damusicplayer.PROXIMA_CANCION";
	/**
	 * Some values do not simply repeat the constant's name after the prefix. Here PROXIMA is
	 * dropped, while the QUITAR and AGREGAR entries keep PLAYBACKSERVICE_ in the value. Callers
	 * should refer to the constant rather than retype the string.
	 */
	public static final String PLAYBACKSERVICE_PROXIMA_CONTINUAR = "com.lorbenia.damusicplayer.CONTINUAR";
	public static final String PLAYBACKSERVICE_DETENER = "com.lorbenia.damusicplayer.DETENER";
	public static final String PLAYBACKSERVICE_PAUSAR = "com.lorbenia.damusicplayer.PAUSAR";
	public static final String PLAYBACKSERVICE_PAUSAR_TOCAR = "com.lorbenia.damusicplayer.PAUSAR_TOCAR";
	public static final String PLAYBACKSERVICE_CANCION_ANTERIOR = "com.lorbenia.damusicplayer.CANCION_ANTERIOR";
	public static final String PLAYBACKSERVICE_SWITCH_REPETIDORA= "com.lorbenia.damusicplayer.SWITCH_REPETIDORA";
	public static final String PLAYBACKSERVICE_SWITCH_SHUFFLE= "com.lorbenia.damusicplayer.SWITCH_SHUFFLE";
	public static final String PLAYBACKSERVICE_QUITAR_DE_REPRODUCCION = "com.lorbenia.damusicplayer.PLAYBACKSERVICE_QUITAR_DE_REPRODUCCION";
	public static final String PLAYBACKSERVICE_AGREGAR_A_LISTA_REPRODUCCION = "com.lorbenia.damusicplayer.PLAYBACKSERVICE_AGREGAR_A_LISTA_REPRODUCCION";
	/**
	 * The COMMAND_ entries are a separate set of strings from the shorter forms above. For
	 * example, COMMAND_PAUSE and PAUSAR have different values, so the two never compare equal.
	 */
	public static final String PLAYBACKSERVICE_COMMAND_PREVIOUS = "com.lorbenia.damusicplayer.PLAYBACKSERVICE_COMMAND_PREVIOUS";
	public static final String PLAYBACKSERVICE_COMMAND_NEXT = "com.lorbenia.damusicplayer.PLAYBACKSERVICE_COMMAND_NEXT";
	public static final String PLAYBACKSERVICE_COMMAND_PLAY = "com.lorbenia.damusicplayer.PLAYBACKSERVICE_COMMAND_PLAY";
	public static final String PLAYBACKSERVICE_COMMAND_UPDATE_WIDGETS = "com.lorbenia.damusicplayer.PLAYBACKSERVICE_COMMAND_UPDATE_WIDGETS";
	public static final String PLAYBACKSERVICE_COMMAND_PAUSE = "com.lorbenia.damusicplayer.PLAYBACKSERVICE_COMMAND_PAUSE";
	public static final String PLAYBACKSERVICE_COMMAND_PLAY_PAUSE = "com.lorbenia.damusicplayer.PLAYBACKSERVICE_COMMAND_PLAY_PAUSE";
	public static final String PLAYBACKSERVICE_COMMAND_DETENER = "com.lorbenia.damusicplayer.PLAYBACKSERVICE_COMMAND_DETENER";
	
	/**
	 * The repeat codes run from 1 to 3, so 0 matches no repeat state.
	 */
	public static final int PLAYER_REPITIENDO_TODAS=3;
	public static final int PLAYER_REPITIENDO_ACTUAL=2;
	public static final int PLAYER_NO_REPITIENDO=1;
	
	/**
	 * The shuffle codes are 1 and 2. Since 2 here equals PLAYER_REPITIENDO_ACTUAL, repeat and
	 * shuffle codes cannot share one field without becoming ambiguous.
	 */
	public static final int PLAYER_SHUFFLE=2;
	public static final int PLAYER_NO_SHUFFLE=1; 
	
}
