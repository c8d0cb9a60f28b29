package com.peltavel.sprayflowers;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
