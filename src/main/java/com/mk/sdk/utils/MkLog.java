/*
 * Thin wrapper over android.util.Log that writes every message under one fixed tag after a level
 * check. Each public method passes its level to checkLogLevel, which compares it with the
 * configured level from getLogLevel4Config.
 */
package com.mk.sdk.utils;

import android.util.Log;

public class MkLog {

    private static String TAG = "demo.platform.sdk";

    /**
     * Levels passed to checkLogLevel; only the configured level decides what is printed.
     */
    public static final int LV_NOLOG = 0;
    public static final int LV_DEBUG = 1;
    public static final int LV_INFO = 2;
    public static final int LV_WARN = 3;
    public static final int LV_ERROR = 4;

    /**
     * Logs the current call stack by building a throwable only to format its trace.
     */
    public static void printStackTrace() {
        if(checkLogLevel(MkLog.LV_ERROR))
            Log.e(TAG, Log.getStackTraceString(new Throwable()));
    }

    public static void d(String log) {
        if(checkLogLevel(MkLog.LV_DEBUG))
        	Log.d(TAG, log);
    }

    public static void d(String log, Throwable tx) {
        if(checkLogLevel(MkLog.LV_DEBUG))
            Log.d(TAG, log, tx);
    }

    public static void i(String log) {
        if(checkLogLevel(MkLog.LV_INFO))
        	Log.i(TAG, log);
    }

    public static void i(String log, Throwable tx) {
        if(checkLogLevel(MkLog.LV_INFO))
            Log.i(TAG, log, tx);
    }

    public static void w(String log) {
        if(checkLogLevel(MkLog.LV_WARN))
        	Log.w(TAG, log);
    }

    public static void w(String log, Throwable tx) {
        if(checkLogLevel(MkLog.LV_WARN))
            Log.w(TAG, log, tx);
    }

    public static void e(String log) {
        if(checkLogLevel(MkLog.LV_ERROR))
        	Log.e(TAG, log);
    }

    public static void e(String log, Throwable tx) {
        if(checkLogLevel(MkLog.LV_ERROR))
            Log.e(TAG, log, tx);
    }

    /**
     * With the configured level 0, neither early return is taken and the result is !(logLv < 1);
     * every method here passes 1 to 4, so each check returns true.
     */
    private static boolean checkLogLevel(int logLv) {
        int lv = getLogLevel4Config();
        if (lv == MkLog.LV_DEBUG)
            return true;

        if (getLogLevel4Config() == MkLog.LV_INFO)
            return false;

        return !(logLv < MkLog.LV_DEBUG);

    }

    /**
     * The configured level used by checkLogLevel; it returns 0 here.
     */
    private static int getLogLevel4Config () {
        return 0;
    }
}
