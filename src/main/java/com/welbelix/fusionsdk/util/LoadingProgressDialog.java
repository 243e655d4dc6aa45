/*
 * A process-wide holder for at most one ProgressDialog. Showing a new one first dismisses the
 * previous one, and disProgressDialog closes whichever is current.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 请求进行中的等待对话框，同一时间只显示一个。
 */
public class LoadingProgressDialog {

    private static LoadingProgressDialog instance;
    private ProgressDialog dialog;

    public static synchronized LoadingProgressDialog getInstance() {
        if (instance == null) {
            instance = new LoadingProgressDialog();
        }
        return instance;
    }

    public void showProgressDialog(Activity activity, String msg) {
        // The old dialog is closed first, so it is gone even when the activity check below
        // prevents a new one from showing.
        disProgressDialog();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(activity);
        dialog.setMessage(msg);
        // The user cannot cancel it; it stays up until disProgressDialog or the next show call.
        dialog.setCancelable(false);
        dialog.show();
    }

    public void disProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
