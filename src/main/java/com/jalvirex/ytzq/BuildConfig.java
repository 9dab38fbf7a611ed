package com.jalvirex.ytzq;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
