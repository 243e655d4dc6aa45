/*
 * String.valueOf turns a null message into the text "null", so Log.d always gets a string.
 */
package com.tellerel.gamesdk.common.utils_base.utils;

import android.util.Log;

/** The game SDK's log. */
public class LogUtils {
    private static final String TAG = "acmeGameSdk";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
