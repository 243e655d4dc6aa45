/*
 * Reads string meta-data from the app's manifest through the PackageManager; both getters return
 * null when the package info cannot be found, the app has no meta-data, or the key is absent.
 */
package com.dornenex.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** The author and channel that the game declares as meta-data in its manifest. */
public class ManifestUtil {

    public static String getAuthor(Context context) {
        return getMetaData(context, "LF_AUTHOR");
    }

    public static String getChannel(Context context) {
        return getMetaData(context, "LF_COID");
    }

    private static String getMetaData(Context context, String name) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // aapt stores a numeric value as a number
            Object value = metaData == null ? null : metaData.get(name);
            // String.valueOf turns such a number back into text, e.g. an Integer 1001 becomes
            // "1001".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
