/*
 * Builds one floating TextView for the whole app on the first getView call and returns that same
 * instance on every later call. Its background and text are resource ids looked up by name in the
 * app's package.
 */
package com.dornenex.sdk.floatview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The SDK's floating button, one for the app: it moves from Activity to Activity (FloatManager),
 * so it is made on the Application's context.
 */
public class FloatView extends TextView {

    private static FloatView view;

    private FloatView(Context context) {
        super(context);
        String pkg = context.getPackageName();
        setBackgroundResource(getResources().getIdentifier("lf_float_bg", "drawable", pkg));
        setText(getResources().getIdentifier("lf_float_text", "string", pkg));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    /**
     * Only the first caller's context is used and later contexts are ignored. Taking the
     * application context keeps the static view from holding an Activity alive.
     */
    public static View getView(Context context) {
        if (view == null) {
            view = new FloatView(context.getApplicationContext());
        }
        return view;
    }
}
