/*
 * Writes to Android's log under "Kyzh" plus a tag. One static level applies to the whole process,
 * and ConfigListener sets it from the config.
 */
package com.tellerel.sdk2.utils.log;

import android.util.Log;

/**
 * The SDK's log, by tag. Errors are always written; the other levels only while the server's
 * debug switch (Config.Data tiaoshi) is on, i.e. the log level is above 0.
 */
public class LogU {
    private static int logLevel = 0;
    private final String tag;

    private LogU(String tag) {
        // getInstance("net") logs under "Kyzhnet"; an empty tag gives just "Kyzh".
        this.tag = "Kyzh" + tag;
    }

    public static LogU getInstance(String tag) {
        // A new object per call; instances share only the static level.
        return new LogU(tag);
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public void v(String msg) {
        if (logLevel > 0) Log.v(tag, String.valueOf(msg));
    }

    public void d(String msg) {
        if (logLevel > 0) Log.d(tag, String.valueOf(msg));
    }

    public void i(String msg) {
        if (logLevel > 0) Log.i(tag, String.valueOf(msg));
    }

    public void e(String msg) {
        // String.valueOf turns a null message into "null".
        Log.e(tag, String.valueOf(msg));
    }
}
