/*
 * A TextView styled in code, with white text on a solid colour, centred, and 24-pixel padding on
 * each side, kept as a static singleton tied to one Activity. getInstance returns the stored view
 * while its context is that same Activity and otherwise builds a new one, dropping the old.
 */
package com.tellerel.sdk2.floatview;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** The float button shown over the game's Activity once the player is logged in: one per Activity. */
public class FloatView extends TextView {
    private static FloatView instance;

    private FloatView(Activity activity) {
        super(activity);
        setText("Kyzh");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0x1e, 0x88, 0xe5));
        setGravity(Gravity.CENTER);
        setPadding(24, 24, 24, 24);
    }

    public static FloatView getInstance(Activity activity) {
        // The static field keeps the last Activity reachable through the view until another
        // Activity asks for one.
        if (instance == null || instance.getContext() != activity) {
            instance = new FloatView(activity);
        }
        return instance;
    }
}
