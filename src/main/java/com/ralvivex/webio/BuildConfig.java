package com.ralvivex.webio;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
