package com.lorbenia.damusicplayer;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
