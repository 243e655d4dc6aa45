/*
 * A static mFloatManager ties the FloatView to the Activity it was last opened on. openFloatWindow
 * makes a new manager when the Activity changes. It then adds the view to that Activity's decor
 * view at the start edge, vertically centred, if the view has no parent yet, and finally applies
 * the stored listener and shows it. closeFloatWindow only detaches the view; the manager and
 * listener stay for the next open. setListener should run before open, since the listener reaches
 * the view only in notifyFloat.
 */
package com.tellerel.sdk2.floatview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tellerel.sdk2.utils.log.LogU;

/** Puts the FloatView on an Activity's window and takes it off again. */
public class FloatUtils {
    /** the float of the Activity it was last opened on */
    public static FloatUtils mFloatManager;
    /**
     * Static and shared by every manager; a change takes effect on the next notifyFloat.
     */
    private static View.OnClickListener listener;
    private final Activity activity;
    private final FloatView view;

    private FloatUtils(Activity activity) {
        this.activity = activity;
        this.view = FloatView.getInstance(activity);
    }

    public static void setListener(View.OnClickListener l) {
        listener = l;
    }

    public static void openFloatWindow(Activity activity) {
        // Identity comparison: a recreated Activity is a new object, so it gets a new manager and,
        // through FloatView.getInstance, a new view.
        if (mFloatManager == null || mFloatManager.activity != activity) {
            mFloatManager = new FloatUtils(activity);
        }
        // The parent check keeps a repeated open from adding the same view twice, which addView
        // would refuse with an exception.
        if (mFloatManager.view.getParent() == null) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.addView(mFloatManager.view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        }
        mFloatManager.notifyFloat();
    }

    /** Takes the float off its Activity; type tells why (1: the Activity was paused). */
    public static void closeFloatWindow(int type) {
        if (mFloatManager == null) return;
        LogU.getInstance("float").d("closeFloatWindow " + type);
        // The parent is null once the view is closed, so repeated closes do nothing.
        ViewGroup parent = (ViewGroup) mFloatManager.view.getParent();
        if (parent != null) parent.removeView(mFloatManager.view);
    }

    /** Brings the float up to date: shown, with the current click listener. */
    public void notifyFloat() {
        view.setOnClickListener(listener);
        view.setVisibility(View.VISIBLE);
    }
}
