package com.lorranex.i2i2016;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
