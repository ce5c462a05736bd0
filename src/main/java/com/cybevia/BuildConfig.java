package com.cybevia;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
