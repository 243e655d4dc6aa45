/*
 * Static logging methods under one tag. Before writing, each one reads the configured level from
 * UsLocalSaveHelper, so a level change applies to the very next log call.
 */
package com.welbelix.fusionsdk.util;

import android.util.Log;

import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;

/**
 * 聚合 SDK 的日志。级别取自初始化参数 FsInitParams.logLevel（UsLocalSaveHelper.getLogLevel，
 * 未初始化时为 1）：只输出级别不低于该值的日志，0 关闭全部日志。
 */
public class MkLog {

    private static final String TAG = "FusionSDK";

    public static final int LV_NOLOG = 0;
    public static final int LV_DEBUG = 1;
    public static final int LV_INFO = 2;
    public static final int LV_ERROR = 4;

    public static void d(String log) {
        if (isLoggable(LV_DEBUG))
            Log.d(TAG, String.valueOf(log));
    }

    public static void d(String log, Throwable tx) {
        if (isLoggable(LV_DEBUG))
            Log.d(TAG, String.valueOf(log), tx);
    }

    public static void i(String log) {
        if (isLoggable(LV_INFO))
            Log.i(TAG, String.valueOf(log));
    }

    public static void e(String log) {
        if (isLoggable(LV_ERROR))
            Log.e(TAG, String.valueOf(log));
    }

    public static void e(String log, Throwable tx) {
        if (isLoggable(LV_ERROR))
            Log.e(TAG, String.valueOf(log), tx);
    }

    /** 当前配置的级别下，该级别的日志是否输出 **/
    private static boolean isLoggable(int level) {
        int configLevel = UsLocalSaveHelper.getInstance().getLogLevel();
        // Logs at or above the configured level are written. With level 2, d is dropped and i and
        // e are written; with level 4, only e is written; level 0 writes nothing.
        return configLevel != LV_NOLOG && level >= configLevel;
    }
}
