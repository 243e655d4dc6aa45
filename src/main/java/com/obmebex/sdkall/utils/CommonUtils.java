/*
 * Resolves resources by name with getIdentifier against the host app's package, giving 0 when a
 * name does not exist, and writes one string into a named preferences file.
 */
package com.obmebex.sdkall.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Finds the SDK's resources by name in the host app's package, and saves small values.
 */
public class CommonUtils {

    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    public static int getViewId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /**
     * Writes the value into the preferences file named fileName.
     */
    public static void saveString(Context context, String fileName, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes at once and blocks the calling thread until the file is saved.
        editor.commit();
    }
}
