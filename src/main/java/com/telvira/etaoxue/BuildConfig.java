package com.telvira.etaoxue;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
