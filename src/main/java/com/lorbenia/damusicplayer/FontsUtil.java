/*
 * Holds asset paths for the Roboto family and one Lobster font, and turns any such path into a
 * Typeface for views to use. Paths are relative to the app's assets folder, so a name here must
 * match a file packaged there.
 */
package com.lorbenia.damusicplayer;

import android.content.Context;
import android.graphics.Typeface;

public class FontsUtil {
	
	// Fuentes: Roboto
	public static final String FONT_ROBOTO_THIN = "fonts/Roboto-Thin.ttf";
	public static final String FONT_ROBOTO_BLACK = "fonts/Roboto-Black.ttf";
	public static final String FONT_ROBOTO_BOLD = "fonts/Roboto-Bold.ttf";
	public static final String FONT_ROBOTO_REGULAR = "fonts/Roboto-Regular.ttf";
	public static final String FONT_ROBOTO_ITALIC = "fonts/Roboto-Italic.ttf";
	public static final String FONT_ROBOTO_LIGHT = "fonts/Roboto-Light.ttf";
	public static final String FONT_ROBOTO_CONDENSED = "fonts/Roboto-Condensed.ttf";
	public static final String FONT_ROBOTO_BOLD_CONDENSED = "fonts/Roboto-BoldCondensed.ttf";
	public static final String FONT_ROBOTO_CONDENSED_ITALIC = "fonts/Roboto-CondensedItalic.ttf";
	public static final String FONT_ROBOTO_BOLD_CONDENSED_ITALIC = "fonts/Roboto-BoldCondensedItalic.ttf";
	public static final String FONT_ROBOTO_THIN_ITALIC = "fonts/Roboto-ThinItalic.ttf";
	public static final String FONT_ROBOTO_MEDIUM = "fonts/Roboto-Medium.ttf";
	public static final String FONT_ROBOTO_BLACK_ITALIC = "fonts/Roboto-BlackItalic.ttf";
	public static final String FONT_ROBOTO_LIGHT_ITALIC = "fonts/Roboto-LightItalic.ttf";
	public static final String FONT_ROBOTO_MEDIUM_ITALIC = "fonts/Roboto-MediumItalic.ttf";
	public static final String FONT_ROBOTO_BOLD_ITALIC = "fonts/Roboto-BoldItalic.ttf";
	
	// Fuentes: Lobster
	public static final String FONT_LOBSTER = "fonts/lobster_1_4.otf";
	
	/**
	 * Reads the asset and builds a new Typeface on each call, so callers that style many views,
	 * such as the genre list adapter, fetch it once and keep the result.
	 */
	public static Typeface getTypeFace(Context contexto, String rutaFuente){
		return Typeface.createFromAsset(contexto.getAssets(), rutaFuente);
	}
}
