package com.lordeza.radioculture;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("false");
}
