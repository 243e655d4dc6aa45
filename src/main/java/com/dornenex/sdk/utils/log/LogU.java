/*
 * Wraps android.util.Log's debug and error calls under a tag fixed per instance; getInstance
 * creates a new instance on every call and keeps nothing.
 */
package com.dornenex.sdk.utils.log;

import android.util.Log;

/** The SDK's log, under a tag ("lf" when none is given). */
public class LogU {

    private final String tag;

    private LogU(String tag) {
        // Both null and an empty string count as no tag.
        this.tag = tag == null || tag.isEmpty() ? "lf" : tag;
    }

    public static LogU getInstance(String tag) {
        return new LogU(tag);
    }

    public void d(String msg) {
        Log.d(tag, msg);
    }

    public void e(String msg) {
        Log.e(tag, msg);
    }
}
