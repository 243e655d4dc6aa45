/*
 * Writes every message to Logcat at debug level under one fixed tag.
 */
package com.obmebex.sdkall.utils;

import android.util.Log;

/**
 * The SDK's log, under the tag "pgame".
 */
public class LogUtil {

    public static void log(String msg) {
        Log.d("pgame", msg);
    }
}
