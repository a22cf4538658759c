package com.calderen.alarmflash;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
