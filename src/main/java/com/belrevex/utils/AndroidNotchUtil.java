/*
 * Detects a display cutout (notch), measures it, and switches an activity between drawing into the
 * cutout area and avoiding it, choosing a strategy by API level. From Android P on, the public
 * methods use only the platform path: the DisplayCutout from the decor view's root window insets
 * and the layoutInDisplayCutoutMode attribute, both reached by reflection. Below P they chain
 * vendor-specific probes with ||, so the first probe that returns true wins, and generic checks
 * come last. Most helpers catch their own exceptions, log a warning and return false or null.
 * Setters queue the window change with runOnUiThread and report success before it runs.
 */
package com.belrevex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class AndroidNotchUtil {

    public static final String TAG = "AndroidNotchUtil";

    /**
     * API level at or above which hasNotchInScreen, isFullScreen and setFullScreen consult only
     * the platform path and skip every vendor probe.
     */
    private static final int NEW_VERSION = Build.VERSION_CODES.P;

    /**
     * A Context that is not an Activity returns false without any lookup; otherwise true only when
     * getDisplayCutout returns non-null.
     */
    private static boolean _COMMON_hasNotchInScreen(Context context) {
        return context instanceof Activity && getDisplayCutout((Activity) context) != null;
    }
    /**
     * Tests bit 0 of layoutInDisplayCutoutMode: SHORT_EDGES (1) and ALWAYS (3) count as full
     * screen, while DEFAULT (0) and NEVER (2) do not. If the field cannot be found or read, the
     * catch returns false.
     */
    private static boolean _COMMON_isFullScreen(Activity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        try {
            Field layoutInDisplayCutoutMode = lp.getClass().getField("layoutInDisplayCutoutMode");
            layoutInDisplayCutoutMode.setAccessible(true);
            return (layoutInDisplayCutoutMode.getInt(lp) & 1) != 0;
        } catch (Exception e) {
            Log.w(TAG, "call _COMMON_isFullScreen fail > " + e.toString());
        }
        return false;
    }
    /**
     * Writes SHORT_EDGES or NEVER into the window's current attributes object, then passes that
     * object back through setAttributes on the UI thread so the window applies it. Returns true
     * once the field write succeeds, before the UI-thread call has run.
     */
    private static boolean _COMMON_setFullScreen(final Activity activity, boolean isFull) {
        final Window window = activity.getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        try {
            Field layoutInDisplayCutoutMode = lp.getClass().getField("layoutInDisplayCutoutMode");
            layoutInDisplayCutoutMode.setAccessible(true);
            layoutInDisplayCutoutMode.setInt(lp, isFull ?
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES :
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    window.setAttributes(lp);
                }
            });
            return true;
        } catch (Exception e) {
            Log.w(TAG, "call _COMMON_setFullScreen fail > " + e.toString());
            return false;
        }
    }
    
    /**
     * Invokes the vendor's static getNotchSize; the receiver argument is ignored for a static
     * method. The first two ints are copied into out, which must hold at least two elements. When
     * a lookup fails, out is left as it was and false lets getNotchSize try the next source.
     */
    private static boolean _Huawei_getNotchSize(Context context, int[] out) {
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            int[] notchSize = (int[]) get.invoke(HwNotchSizeUtil);
            out[0] = notchSize[0];
            out[1] = notchSize[1];
            return true;
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "huawei :: getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.w(TAG, "huawei :: getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.w(TAG, "huawei :: getNotchSize Exception");
        }
        return false;
    }
    /**
     * getMethod either returns a Method or throws, so a missing class or method ends in a catch
     * and yields false.
     */
    private static boolean _Huawei_hasNotchInScreen(Context context) {
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            if (get != null) {
                return (Boolean) get.invoke(HwNotchSizeUtil);
            }
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "Huawei :: hasNotchInScreen ClassNotFoundException > " + e.toString());
        } catch (NoSuchMethodException e) {
            Log.w(TAG, "Huawei :: hasNotchInScreen NoSuchMethodException > " + e.toString());
        } catch (Exception e) {
            Log.w(TAG, "Huawei :: hasNotchInScreen Exception > " + e.toString());
        }
        return false;
    }
    /**
     * Wraps the window attributes in the vendor LayoutParamsEx and reports whether its hardware
     * flags contain FLAG_NOTCH_SUPPORT; any reflective failure gives false.
     */
    private static boolean _Huawei_isFullScreen(Activity activity) {
        final int FLAG_NOTCH_SUPPORT = 0x00010000;
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        try {
            Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExIns = con.newInstance(lp);
            Method mtd = layoutParamsExCls.getMethod("getHwFlags");
            int val = ((Integer) mtd.invoke(layoutParamsExIns)).intValue();
            return (val & FLAG_NOTCH_SUPPORT) != 0;
        } catch (Exception e) {
            Log.w(TAG, "call _Huawei_isFullScreen fail > " + e.toString());
        }
        return false;
    }
    /**
     * Adds or clears FLAG_NOTCH_SUPPORT through the wrapper, then re-sets the window's current
     * attributes on the UI thread. true means the reflective calls succeeded, not that the window
     * has already updated.
     */
    private static boolean _Huawei_setFullScreen(final Activity activity, boolean isFull) {
        final int FLAG_NOTCH_SUPPORT = 0x00010000;
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        try {
            Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExIns = con.newInstance(lp);
            Method mtd = layoutParamsExCls.getMethod(isFull ? "addHwFlags" : "clearHwFlags", int.class);
            mtd.invoke(layoutParamsExIns, FLAG_NOTCH_SUPPORT);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    activity.getWindow().setAttributes(lp);
                }
            });
            return true;
        } catch (Exception e) {
            Log.w(TAG, "call _Huawei_setFullScreen fail > " + e.toString());
            return false;
        }
    }
    
    /**
     * Asks the package manager whether a vendor system feature is declared; an undeclared feature
     * or a thrown exception gives false.
     */
    private static boolean _OPPO_hasNotchInScreen(Context context) {
        try {
            return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            Log.w(TAG, "OPPO :: hasNotchInScreen Exception > " + e.toString());
        }
        return false;
    }
    
    /**
     * From Lollipop on, full screen requires all of LAYOUT_STABLE, LAYOUT_FULLSCREEN,
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and a transparent status bar, which is exactly what
     * _OlderCommon_setFullScreen(true) sets. Earlier versions test only FLAG_TRANSLUCENT_STATUS.
     * An exception leaves the result false.
     */
    private static boolean _OlderCommon_isFullScreen(Activity activity) {
        boolean isFullScreen = false;
        try {
            Window window = activity.getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
                isFullScreen = (systemUiVisibility & View.SYSTEM_UI_FLAG_LAYOUT_STABLE) == View.SYSTEM_UI_FLAG_LAYOUT_STABLE &&
                    (systemUiVisibility & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                isFullScreen = isFullScreen && ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0);
                isFullScreen = isFullScreen && (window.getStatusBarColor() == Color.TRANSPARENT);
            } else {
                isFullScreen = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
            }
        } catch (Exception e) {
        }
        return isFullScreen;
    }
    /**
     * On Lollipop and later, every view and window call is deferred to the UI thread. Before
     * Lollipop, the flag is changed on the attributes object at once and only setAttributes is
     * deferred.
     */
    private static boolean _OlderCommon_setFullScreen(final Activity activity, final boolean bFull) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final Window window = activity.getWindow();
                final View decorView = window.getDecorView();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bFull) {
                            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            window.setStatusBarColor(Color.TRANSPARENT);
                        } else {
                            // Clears only the two layout flags and keeps any other system UI bits,
                            // then restores an opaque black status bar.
                            int systemUI = decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                            systemUI &= ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                            decorView.setSystemUiVisibility(systemUI);
                            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            window.setStatusBarColor(Color.BLACK);
                        }
                    }
                });
            } else {
                final Window window = activity.getWindow();
                final WindowManager.LayoutParams attrs = window.getAttributes();
                if (bFull) {
                    attrs.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                } else {
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        window.setAttributes(attrs);
                    }
                });
            }
            // Reached as soon as the work is queued, so true does not show whether the runnable
            // later succeeded.
            return true;
        } catch (Exception e) {
            Log.w(TAG, e.toString());
        }
        return false;
    }
    
    /**
     * Reads the framework string resource config_mainBuiltInDisplayCutout. An id of 0 means the
     * resource is absent, and an empty string means no cutout is configured; both give false.
     */
    private static boolean _Samsung_hasNotchInScreen(Context context) {
        try {
            int resourceId = 0;
            Resources resources = context.getResources();
            resourceId = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            String displayCutout = null;
            if (resourceId > 0) {
                displayCutout = resources.getString(resourceId);
            }
            return displayCutout != null && !TextUtils.isEmpty(displayCutout);
        } catch (Exception e) {
            Log.w(TAG, "Samsung :: Can not update hasDisplayCutout");
        }
        return false;
    }
    
    /**
     * Invokes the static isFeatureSupport with the fixed argument 0x00000020 and returns its
     * Boolean. Each kind of reflective failure is logged separately, and all of them yield false.
     */
    private static boolean _VIVO_hasNotchInScreen(Context context) {
        try {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            if (get != null) {
                return (Boolean) get.invoke(FtFeature, 0x00000020);
            }
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "VIVO :: hasNotchInScreen ClassNotFoundException > " + e.toString());
        } catch (NoSuchMethodException e) {
            Log.w(TAG, "VIVO :: hasNotchInScreen NoSuchMethodException > " + e.toString());
        } catch (IllegalAccessException e) {
            Log.w(TAG, "VIVO :: hasNotchInScreen IllegalAccessException > " + e.toString());
        } catch (InvocationTargetException e) {
            Log.w(TAG, "VIVO :: hasNotchInScreen InvocationTargetException > " + e.toString());
        } catch (Exception e) {
            Log.w(TAG, "VIVO :: hasNotchInScreen Exception > " + e.toString());
        }
        return false;
    }
    
    /**
     * Reads the notch_width and notch_height dimension resources of the android package as pixel
     * sizes. Both ids must be found; otherwise out is untouched and false is returned.
     */
    private static boolean _Xiaomi_getNotchSize(Context context, int[] out) {
        int resourceId = context.getResources().getIdentifier("notch_width", "dimen", "android");
        int resourceId2 = context.getResources().getIdentifier("notch_height", "dimen", "android");
        if (resourceId > 0 && resourceId2 > 0) {
            out[0] = context.getResources().getDimensionPixelSize(resourceId);
            out[1] = context.getResources().getDimensionPixelSize(resourceId2);
            return true;
        }
        return false;
    }
    /**
     * Calls the static SystemProperties.getInt with null as receiver and a default of 0; only the
     * value 1 counts as a notch.
     */
    private static boolean _Xiaomi_hasNotchInScreen(Context context) {
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("getInt", String.class, int.class);
            return (Integer) get.invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            Log.w(TAG, "Xiaomi :: hasNotchInScreen Exception > " + e.toString());
        }
        return false;
    }
    /**
     * Reads the int field extraFlags of the window attributes; full screen if any of the three
     * notch bits is set. Where the field does not exist, getField throws and false is returned.
     */
    private static boolean _Xiaomi_isFullScreen(Activity activity) {
        final int FLAG_NOTCH_IN_SCREEN_S_6A = 0x00000100;
        final int FLAG_NOTCH_IN_SCREEN_SA = 0x00000200;
        final int FLAG_NOTCH_HIDE = 0x00000400;
        try {
            Field field = WindowManager.LayoutParams.class.getField("extraFlags");
            return (field.getInt(activity.getWindow().getAttributes()) & (FLAG_NOTCH_IN_SCREEN_S_6A | FLAG_NOTCH_IN_SCREEN_SA | FLAG_NOTCH_HIDE)) != 0;
        } catch (Exception e) {
            Log.w(TAG, "call _Xiaomi_isFullScreen fail > " + e.toString());
            return false;
        }
    }
    /**
     * Resolves Window.addExtraFlags or clearExtraFlags up front, so a missing method fails here
     * and returns false. The invoke runs later on the UI thread, where errors are only logged;
     * true therefore means only that the method was found.
     */
    private static boolean _Xiaomi_setFullScreen(final Activity activity, boolean bFull) {
        final int FLAG_NOTCH_IN_SCREEN_S_6A = 0x00000100;
        final int FLAG_NOTCH_IN_SCREEN_SA = 0x00000200;
        final int FLAG_NOTCH_HIDE = 0x00000400;
        try {
            String mtd_name = bFull ? "addExtraFlags" : "clearExtraFlags";
            final Method mtd = Window.class.getMethod(mtd_name, int.class);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mtd.invoke(activity.getWindow(), FLAG_NOTCH_IN_SCREEN_S_6A|FLAG_NOTCH_IN_SCREEN_SA|FLAG_NOTCH_HIDE);
                    } catch (Exception e_inner) {
                        Log.w(TAG, "call _Xiaomi_setFullScreen fail 2 > " + e_inner.toString());
                    }
                }
            });
            return true;
        } catch (Exception e) {
            Log.w(TAG, "call _Xiaomi_setFullScreen fail > " + e.toString());
        }
        return false;
    }
    
    /**
     * Status bar height in pixels from the framework dimen resource, or 0 when the id is not
     * found. getNotchSize uses it as the notch height when no cutout rectangles are available.
     */
    private static int _getStatusHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Reaches the platform DisplayCutout through two reflective hops, decor view to root window
     * insets to cutout, and returns it as Object. The result is null when there is no cutout and
     * also when any step throws. For example, if getRootWindowInsets returns null because the
     * decor view is not attached yet, the following getClass call throws and is caught.
     */
    public static Object getDisplayCutout(Activity activity) {
        try {
            View decorView = activity.getWindow().getDecorView();
            Method getRootWindowInsets = decorView.getClass().getMethod("getRootWindowInsets");
            Object rootWindowInsets = getRootWindowInsets.invoke(decorView);
            Method getDisplayCutout = rootWindowInsets.getClass().getMethod("getDisplayCutout");
            return getDisplayCutout.invoke(rootWindowInsets);
        } catch (Exception e) {
            Log.w(TAG, "get DisplayCutout error > " + e.toString());
            return null;
        }
    }

    /**
     * Bounding rectangles of the cutout, or null when there is no cutout or reflection fails; the
     * unchecked cast relies on getBoundingRects returning a List of Rect.
     */
    public static List<Rect> getInsetRects(Activity activity) {
        try {
            Object DisplayCutout = getDisplayCutout(activity);
            if (DisplayCutout != null) {
                Method getBoundingRects = DisplayCutout.getClass().getMethod("getBoundingRects");
                return (List<Rect>) getBoundingRects.invoke(DisplayCutout);
            }
        } catch (Exception e) {
            Log.w(TAG, "get inset rects error > " + e.toString());
        }
        return null;
    }

    /**
     * Returns {longer side, shorter side}. The sentinel 10000000 in out[0] survives whenever no
     * source overwrites it, so a window that is not full screen, or has no notch, gets {10000000,
     * 0}.
     */
    public static int[] getNotchSize(Activity activity) {
        final int MIN_NOTCH_SIZE = 10000000;
        int[] out = { MIN_NOTCH_SIZE, 0 };
        // isFullScreen is evaluated first; when it is false the notch probes are not run at all.
        if (isFullScreen(activity) && hasNotchInScreen(activity)) {
            // The do/while(false) lets break skip the generic measurement once a vendor source has
            // filled out.
            do {
                // before Android P, vendor APIs provide the size when available
                if (!isAndroidPQ() &&
                    (_Huawei_getNotchSize(activity, out) ||
                    _Xiaomi_getNotchSize(activity, out))) {
                    break;
                }
                
                // Only the first rectangle is measured; any further cutouts are ignored.
                List<Rect> rects = getInsetRects(activity);
                if (rects != null && rects.size() > 0) {
                    out[0] = rects.get(0).width();
                    out[1] = rects.get(0).height();
                } else {
                    // out[0] keeps the sentinel here, so a status bar of 72 px yields {10000000,
                    // 72} after sorting.
                    out[1] = _getStatusHeight(activity);
                }
            } while (false);
        }

        int n_width = out[0];
        int n_height = out[1];

        // Sorting the pair removes orientation: rectangles of 80x200 and 200x80 both produce {200,
        // 80}.
        out[0] = Math.max(n_width, n_height);
        out[1] = Math.min(n_width, n_height);
        
        Log.i(TAG, "width = " + out[0] + ", height = " + out[1]);
        return out;
    }
    
    /**
     * Packs the four safe insets into a Rect. Its left, top, right and bottom hold distances from
     * each screen edge, not coordinates. Null when there is no cutout or reflection fails.
     */
    public static Rect getSafeInsetRect(Activity activity) {
        try {
            Object DisplayCutout = getDisplayCutout(activity);
            if (DisplayCutout != null) {
                Method getSafeInsetBottom = DisplayCutout.getClass().getMethod("getSafeInsetBottom");
                Method getSafeInsetLeft = DisplayCutout.getClass().getMethod("getSafeInsetLeft");
                Method getSafeInsetRight = DisplayCutout.getClass().getMethod("getSafeInsetRight");
                Method getSafeInsetTop = DisplayCutout.getClass().getMethod("getSafeInsetTop");
                return new Rect((Integer) getSafeInsetLeft.invoke(DisplayCutout),
                                (Integer) getSafeInsetTop.invoke(DisplayCutout),
                                (Integer) getSafeInsetRight.invoke(DisplayCutout),
                                (Integer) getSafeInsetBottom.invoke(DisplayCutout));
            }
        } catch (Exception e) {
            Log.w(TAG, "get safe inset rect error > " + e.toString());
        }
        return null;
    }
    
    /**
     * Below P, the probes run in the order shown, and the first true stops the chain;
     * _COMMON_hasNotchInScreen comes last as the generic fallback.
     */
    public static boolean hasNotchInScreen(Context context) {
        do {
            if (isAndroidPQ()) {
                return _COMMON_hasNotchInScreen(context);
            }

            return (
                _Samsung_hasNotchInScreen(context) ||
                 _Huawei_hasNotchInScreen(context) ||
                   _VIVO_hasNotchInScreen(context) ||
                _Xiaomi_hasNotchInScreen(context) ||
                  _OPPO_hasNotchInScreen(context) ||
                 _COMMON_hasNotchInScreen(context)
            );
        } while (false);
    }
    
    /**
     * True from API 28 (P) upward, so Q and later take the same path.
     */
    private static boolean isAndroidPQ() {
        return Build.VERSION.SDK_INT >= NEW_VERSION;
    }
    
    /**
     * Below P, a window counts as full screen if any of the four checks passes, so the state is
     * recognised whether a vendor flag, the cutout-mode field or the older system UI flags set it.
     */
    public static boolean isFullScreen(Activity activity) {
        do {
            if (isAndroidPQ()) {
                return _COMMON_isFullScreen(activity);
            }

            return (
                _Huawei_isFullScreen(activity) ||
                _Xiaomi_isFullScreen(activity) ||
                _COMMON_isFullScreen(activity) ||
                _OlderCommon_isFullScreen(activity)
            );
        } while (false);
    }
    
    /**
     * Below P, the first setter to return true stops the chain, so only one mechanism is applied.
     * A vendor setter that finds its reflective API returns true even though its work runs later.
     * _OlderCommon_setFullScreen returns true unless queueing throws, so the chain returns false
     * only when all four fail.
     */
    public static boolean setFullScreen(Activity activity, boolean bFull) {
        do {
            if (isAndroidPQ()) {
                return _COMMON_setFullScreen(activity, bFull);
            }

            return (
                _Huawei_setFullScreen(activity, bFull) ||
                _Xiaomi_setFullScreen(activity, bFull) ||
                _COMMON_setFullScreen(activity, bFull) ||
                _OlderCommon_setFullScreen(activity, bFull)
            );
        } while (false);
    }
}
