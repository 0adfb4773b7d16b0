/*
 * Reads tag data (an ID, artist, album, title and genre) from a media file through the native
 * gnmc_aactag library, which is loaded once when the class initializes. Each Get method passes its
 * path straight to the matching native method.
 */
package com.ixdavan.mmid.MobileSDK;

import android.util.Log;

class AACTAGJNI {
    static {
        // A failed load is only logged, so the native methods then throw UnsatisfiedLinkError when
        // called.
        try {
            System.loadLibrary("gnmc_aactag");
        } catch (UnsatisfiedLinkError e) {
            Log.e("JNI", "WARNING: Could not load libgnmc_aactag.so");
        }
    }

    public native String nativeGetGNID(String filePath);

    public native String nativeGetArtist(String filePath);

    public native String nativeGetAlbum(String filePath);

    public native String nativeGetTitle(String filePath);

    public native String nativeGetGenre(String filePath);

    public String GetGNID(String filePath) {
        return nativeGetGNID(filePath);
    }

    public String GetArtist(String filePath) {
        return nativeGetArtist(filePath);
    }

    public String GetAlbum(String filePath) {
        return nativeGetAlbum(filePath);
    }

    public String GetTitle(String filePath) {
        return nativeGetTitle(filePath);
    }

    public String GetGenre(String filePath) {
        return nativeGetGenre(filePath);
    }
}
