/*
 * Runs one queue for all the SDK's dialogs. add registers a dismiss hook and appends; show opens
 * the head if none is open; each dismissal clears current and calls show again, so dialogs appear
 * strictly in the order added. build gives a dialog a title, scrolling text and one button that
 * dismisses it and then calls the listener. Callers must call show() after adding for anything to
 * appear.
 */
package com.tellerel.sdk2.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tellerel.sdk2.listener.EmptyListener;

import java.util.LinkedList;

/** Shows the SDK's dialogs one after another: the next when the one before is closed. */
public class DialogManager {
    private static DialogManager instance;
    private final LinkedList<Dialog> queue = new LinkedList<>();
    private Dialog current;

    public static synchronized DialogManager getInstance() {
        // Created on first use; synchronized so two threads cannot create two instances.
        if (instance == null) instance = new DialogManager();
        return instance;
    }

    public void add(Dialog dialog) {
        // Replaces any dismiss listener the dialog had, and dismissal by any means, not just the
        // button, moves the queue on.
        dialog.setOnDismissListener(d -> {
            current = null;
            show();
        });
        queue.add(dialog);
    }

    /** Shows the next queued dialog, unless one is showing. */
    public void show() {
        // While one dialog is open this does nothing, and the dismiss hook resumes the queue. On
        // an empty queue poll() returns null and current stays null.
        if (current != null) return;
        current = queue.poll();
        if (current != null) current.show();
    }

    /** A title, a text and one button that closes the dialog and tells the listener. */
    static void build(final Dialog dialog, Context context, String title, String message, String button,
                      final EmptyListener listener) {
        // Must come before setContentView, as the platform requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 30, 40, 30);
        TextView titleView = new TextView(context);
        titleView.setId(android.R.id.title);
        titleView.setTextSize(18);
        titleView.setText(title);
        TextView messageView = new TextView(context);
        messageView.setId(android.R.id.message);
        messageView.setText(message);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(messageView);
        Button ok = new Button(context);
        ok.setId(android.R.id.button1);
        ok.setText(button);
        ok.setOnClickListener(v -> {
            // Dismiss first, then the listener; for init's tips dialog this is where success is
            // reported.
            dialog.dismiss();
            listener.notice();
        });
        layout.addView(titleView);
        // Height 0 with weight 1 gives the text the space that is left, so long text scrolls and
        // the button stays on screen.
        layout.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(ok);
        dialog.setContentView(layout);
        // Back and outside taps don't close it, so the button is the player's way out.
        dialog.setCancelable(false);
    }
}
