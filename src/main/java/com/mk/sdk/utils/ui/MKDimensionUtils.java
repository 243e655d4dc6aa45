/*
 * Multiplies dp by the display density and rounds half up by adding 0.5 before the int cast: 10 dp
 * at density 2.75 gives 27.5 + 0.5, so 28 px.
 */
package com.mk.sdk.utils.ui;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels.
 */
public class MKDimensionUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
