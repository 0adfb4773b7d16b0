/*
 * Stores string settings as name/value rows in one SQLite table that is created the first time the
 * database is opened. guardarElemento writes or overwrites a row by name, and traerElemento reads
 * its value back. Each call gets its own database handle from the helper.
 */
package com.lorbenia.damusicplayer;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ConfigStorageHelper extends SQLiteOpenHelper {
	public static final String NAME="damusicplayer_preferencias";
	
	/**
	 * onUpgrade does nothing, so raising this number leaves the existing config table and its rows
	 * as they are.
	 */
	private static final int VERSION = 1;
	
	
	/**
	 * NOMBRE is the primary key, so each setting name holds at most one value.
	 */
	private static final String QUERY_CREACION_CONFIG =
	"CREATE TABLE IF NOT EXISTS config (NOMBRE TEXT PRIMARY KEY,VALOR TEXT)";
	
	public static final String[] CONFIG_PROJECTION={
		"NOMBRE",
		"VALOR",
	};
	public ConfigStorageHelper(Context context) {
		super(context,   NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(QUERY_CREACION_CONFIG);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * función para guardar un elemento en la BD, retorna true si todo salio bien false si no.
	 */
	public boolean guardarElemento(String nombre, String valor){
		boolean guardado=false;
		SQLiteDatabase dbescritura= this.getWritableDatabase();
		if (dbescritura != null) {
			try{
				// Because NOMBRE is the primary key, "insert or replace" overwrites an existing
				// name. Saving "1" and then "0" under one name leaves only "0". The values are
				// bound as arguments rather than pasted into the SQL text.
				String sql =
						String.format(
								"insert or replace into config(NOMBRE,VALOR)values(?,?)"
								);
					dbescritura.execSQL( sql,new String[]{ nombre,valor});
					guardado=true;				
			}catch (Exception e){
				guardado=false;
				Log.d("damusicplayer agregar elemento config", "algo salio mal no se guardo");
			}
			dbescritura.close();
		}
		return guardado;
	}

	/**
	 * @return String con el valor del elemento.
	 * funcion para traer el valor de un elemento determinado por Nombre.
	 */
	public String traerElemento(String nombre){
		// Stays null when no row matches the name, which callers treat as an unset option.
		String valorResultante=null;
		SQLiteDatabase dbLectura= this.getReadableDatabase();
		String query ="select VALOR from config where NOMBRE = ?";
		Cursor resultado=dbLectura.rawQuery(query,new String[]{nombre});
		try{
			if (resultado.moveToFirst()){
				valorResultante= resultado.getString(0);
				dbLectura.close();
			}
		}catch(Exception e){
			dbLectura.close();	
		}
		resultado.close();
		return valorResultante;		
	}

}
