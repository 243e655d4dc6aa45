/*
 * Reads pixel sizes from the context's display metrics and the platform's status_bar_height
 * dimension.
 */
package com.mk.sdk.utils.ui;

import android.content.Context;

/**
 * Screen sizes in pixels, for placing the float view.
 */
public class MKScreenUtils {

    public static int getScreenWidth(Context context) {
        // Follows the current orientation, so width and height swap when the screen rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Height of the status bar, 0 when the system does not name one.
     */
    public static int getStatusHeight(Context context) {
        // getIdentifier returns 0 for an unknown name, which the resId > 0 test catches.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
