package com.dratemex;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
