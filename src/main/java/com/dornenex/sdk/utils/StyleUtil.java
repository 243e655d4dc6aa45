/*
 * Resolves the colour named lf_btn_bg in the app's package through LFSdk.Kyzhcontext.
 */
package com.dornenex.sdk.utils;

import android.content.Context;

import com.dornenex.sdk.init.LFSdk;

/** The SDK's theme colours, from the app's resources (values/lf.xml). */
public class StyleUtil {

    public static int getBtnBgColor() {
        Context context = LFSdk.Kyzhcontext;
        // The null theme means no theme attributes are resolved.
        return context.getResources().getColor(context.getResources()
                .getIdentifier("lf_btn_bg", "color", context.getPackageName()), null);
    }
}
