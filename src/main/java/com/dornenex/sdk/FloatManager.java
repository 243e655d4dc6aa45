/*
 * Keeps one float view and one click listener in static state. attach moves the view into the
 * activity's content frame, sets the stored listener on it and records it; after that, show
 * toggles its visibility. attach copies the listener at the time it runs, so setClickListener must
 * be called first for the view to get it. show does nothing until attach has run once.
 */
package com.dornenex.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dornenex.sdk.floatview.FloatView;

/** Puts the float view on the Activity in front, hides it, and hands it its click listener. */
public class FloatManager {

    public static FloatListener listener;

    private static View.OnClickListener clickListener;
    /** The float view once attached; nothing to hide before that. */
    private static View attached;

    /** Moves the float view onto the activity's content and shows it there. */
    public static void attach(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = FloatView.getView(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Re-parents only when the parent differs, so an attached view stays where it is. A view
        // with another parent is removed from it first, since a view can have only one parent.
        if (view.getParent() != content) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            content.addView(view, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        view.setOnClickListener(clickListener);
        view.setVisibility(View.VISIBLE);
        // Remembered so that show can reach the view without an activity.
        attached = view;
    }

    /** 1 closes the float window (its Activity is pausing); any other value shows it. */
    public static void show(int mode) {
        if (attached != null) {
            attached.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
        }
    }

    public static void setClickListener(View.OnClickListener l) {
        clickListener = l;
    }
}
