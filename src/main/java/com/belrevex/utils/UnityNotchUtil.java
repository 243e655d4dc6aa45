/*
 * Exposes AndroidNotchUtil to Unity as static no-argument calls, each passing
 * UnityPlayer.currentActivity, so every result reflects whichever activity Unity currently holds.
 * hasCutout is true only when the platform DisplayCutout lookup returns non-null.
 */
package com.belrevex.utils;

import android.graphics.Rect;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

import java.util.List;

public class UnityNotchUtil {

    public static int[] getNotchSize() {
        return AndroidNotchUtil.getNotchSize(UnityPlayer.currentActivity);
    }
    
    public static boolean hasNotchInScreen() {
        return AndroidNotchUtil.hasNotchInScreen(UnityPlayer.currentActivity);
    }
    
    /**
     * Reads only the API level: true from 27 upward, one level below the P threshold
     * AndroidNotchUtil uses.
     */
    public static boolean isNotchSupported() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.O;
    }

    public static boolean isFullScreen() {
        return AndroidNotchUtil.isFullScreen(UnityPlayer.currentActivity);
    }

    public static boolean setFullScreen(boolean bFull) {
        return AndroidNotchUtil.setFullScreen(UnityPlayer.currentActivity, bFull);
    }

    public static List<Rect> getInsetRects() {
        return AndroidNotchUtil.getInsetRects(UnityPlayer.currentActivity);
    }
    
    public static Rect getSafeInsetRect() {
        return AndroidNotchUtil.getSafeInsetRect(UnityPlayer.currentActivity);
    }
    
    public static boolean hasCutout() {
        return AndroidNotchUtil.getDisplayCutout(UnityPlayer.currentActivity) != null;
    }
}
