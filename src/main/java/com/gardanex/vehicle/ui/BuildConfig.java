package com.gardanex.vehicle.ui;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
