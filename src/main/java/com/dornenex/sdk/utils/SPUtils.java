/*
 * Opens the private "lf_sdk" preferences on the application context and keeps them in a static
 * field.
 */
package com.dornenex.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's saved settings, set up first in LFSdk.init. */
public class SPUtils {

    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("lf_sdk", Context.MODE_PRIVATE);
    }
}
