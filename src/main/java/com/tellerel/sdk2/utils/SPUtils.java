/*
 * Keeps, in the app's private preferences, whether the first-show dialogs are still due; init must
 * run before the getter or setter.
 */
package com.tellerel.sdk2.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's saved values: whether the first-show dialogs are still to be shown. */
public class SPUtils {
    private static final String NAME = "kyzh_sdk";
    private static final String FIRST_SHOW = "first_show";
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** true until the privacy agreement has been saved */
    public static boolean getSPFirstShow() {
        // A missing key reads as true, so a fresh install or cleared data shows the dialogs again.
        return sp.getBoolean(FIRST_SHOW, true);
    }

    public static void setSPFirstShow() {
        // apply() updates memory at once and writes to disk in the background, so a
        // getSPFirstShow() right after returns false.
        sp.edit().putBoolean(FIRST_SHOW, false).apply();
    }
}
