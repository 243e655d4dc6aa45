/*
 * Shows the notice text in an AlertDialog with an OK button and reports each dismissal to the
 * given listener.
 */
package com.dornenex.sdk.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dornenex.sdk.listener.EmptyListener;

/** The game's notice (gonggao), shown after login; the listener is told when the player closes it. */
public class GongGaoDialog {

    public static void loadingStart(Context context, String content, final EmptyListener listener) {
        // The context must be able to host a window, such as an Activity; LFLib.context is the
        // game's Activity.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(context.getResources().getIdentifier("lf_notice_title", "string", context.getPackageName()))
                .setMessage(content)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        // The button, the back key and an outside touch all end in this listener, so the callback
        // runs on every close; a null listener throws here.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.notice();
            }
        });
        dialog.show();
    }
}
