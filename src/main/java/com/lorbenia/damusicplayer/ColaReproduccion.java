/*
 * Keeps the play queue as a Long list. A new array replaces the whole list, while single ids are
 * appended or removed by position.
 */
package com.lorbenia.damusicplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *	Permite guardar los ID de las canciones de la cola de reproducción actual.
 *
 */
public class ColaReproduccion 
{	
    private List<Long> mColaReproduccion = new ArrayList<Long>();
	
	public void nuevaListaReproduccion(long[] lista)
	{
		// A null or empty array leaves the current queue unchanged.
		if(lista == null || lista.length <= 0)
			return;
		
		if(mColaReproduccion != null)
			mColaReproduccion.clear();
		else
			mColaReproduccion = new ArrayList<Long>();
		
		for (int i = 0; i < lista.length; i++) 
		{
			mColaReproduccion.add(lista[i]);
		}
	}
	
	public void agregarElemento(long l)
	{
		mColaReproduccion.add(l);
	}
	
	public void quitarElementoPorPosicion(int posicionQuitar)
	{
		// The int argument selects List.remove by index, not by value; an out-of-range position
		// throws IndexOutOfBoundsException.
		mColaReproduccion.remove(posicionQuitar);
	}

	/**
	 * Returns the live list, so callers' changes alter the queue.
	 */
	public List<Long> getLista() {
		return mColaReproduccion;
	}
}
