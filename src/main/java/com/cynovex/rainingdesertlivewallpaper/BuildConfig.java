package com.cynovex.rainingdesertlivewallpaper;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
