package com.app.tuanhua;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
