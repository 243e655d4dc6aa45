/*
 * Looks up resource ids by name and type through the context held in LFSdk.Kyzhcontext, so that
 * field must be set before any call.
 */
package com.dornenex.sdk.utils;

import android.content.Context;

import com.dornenex.sdk.init.LFSdk;

/** Resource ids by name, in the app that LFSdk.init was given (the SDK ships without its own R). */
public class CPResourceUtil {

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    /**
     * getIdentifier returns 0 for an unknown name instead of throwing.
     */
    private static int getIdentifier(String name, String type) {
        Context context = LFSdk.Kyzhcontext;
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
