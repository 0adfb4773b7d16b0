/*
 * Fingerprints an audio file with a native decoder chosen by the file's type. setSource must be
 * called first, since it stores the path and type that getFingerprint switches on. getFingerprint
 * then records the native status that getErrorCode returns.
 */
package com.ixdavan.mmid.MobileSDK;

import android.util.Log;

class DECODERJNI {
    static {
        try {
            System.loadLibrary("gnmc_decoder");
        } catch (UnsatisfiedLinkError e) {
            Log.e("JNI", "WARNING: Could not load libgnmc_decoder.so");
        }
    }

    public native int nativeGetFingerprintFromMP3(String filePath, Object fingerprint);

    public native int nativeGetFingerprintFromAAC(String filePath, Object fingerprint);

    public native int nativeGetFingerprintFromWAV(String filePath, Object fingerprint);

    private String filePath = null;
    private MediaType.GNMediaFileType fileType = MediaType.GNMediaFileType.SRC_UNKNOWN;
    private int error = 0;

    /**
     * Path and type are stored even when the type is unknown and false is returned; a later
     * getFingerprint then takes the default branch.
     */
    public boolean setSource(String sourcePath) {
        filePath = sourcePath;
        fileType = MediaType.getFileType(sourcePath);
        if (fileType == MediaType.GNMediaFileType.SRC_UNKNOWN)
            return false;
        return true;
    }


    public String getFingerprint() {
        // The native call fills this holder's blob, and the blob is read only when the status is
        // 0.
        BlobHolder fingerprint = new BlobHolder();

        switch(fileType) {
            case SRC_MP3:
                error = nativeGetFingerprintFromMP3(filePath, fingerprint);
                break;

            case SRC_AAC:
                error = nativeGetFingerprintFromAAC(filePath, fingerprint);
                break;

            case SRC_WAV:
                error = nativeGetFingerprintFromWAV(filePath, fingerprint);
                break;
            default:
                // No decoder for this type: a nonzero status, so no blob is read.
                error = -1;
                break;
        }

        if (error == 0)
            return new String(fingerprint.blob);
        else
            return null;
    }

    /**
     * Status of the latest getFingerprint call, or 0 if it has not been called yet.
     */
    public int getErrorCode() {
        return error;
    }
}
