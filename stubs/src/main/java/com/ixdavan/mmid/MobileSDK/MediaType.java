// Stand-in for the recognition SDK's media types, told by the file's extension.
package com.ixdavan.mmid.MobileSDK;

import java.util.Locale;

public class MediaType {

	public enum GNMediaFileType { SRC_UNKNOWN, SRC_MP3, SRC_AAC, SRC_WAV }

	public static GNMediaFileType getFileType(String ruta) {
		String r = ruta.toLowerCase(Locale.ROOT);
		if (r.endsWith(".mp3"))
			return GNMediaFileType.SRC_MP3;
		if (r.endsWith(".aac") || r.endsWith(".m4a") || r.endsWith(".mp4"))
			return GNMediaFileType.SRC_AAC;
		if (r.endsWith(".wav"))
			return GNMediaFileType.SRC_WAV;
		return GNMediaFileType.SRC_UNKNOWN;
	}
}
