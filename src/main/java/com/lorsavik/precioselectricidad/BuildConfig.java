package com.lorsavik.precioselectricidad;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
