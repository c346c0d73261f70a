package com.ralviria.voicememos;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
