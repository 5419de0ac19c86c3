package com.zaldarix.ogonl.garenrun;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
