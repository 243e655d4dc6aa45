/*
 * Holds at most one loading dialog in a static field: show replaces any earlier one, and dismiss
 * closes it and forgets it.
 */
package com.tellerel.sdk2.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The loading dialog shown while init waits for the server. */
public class LoadDialog {
    private static Dialog loadingDialog;

    public static void showLoadingDialog(Context context) {
        // Closes a previous dialog first, so two shows in a row leave one dialog, not two.
        dismissLoadingDialog();
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(40, 30, 40, 30);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        layout.addView(text);
        loadingDialog = new Dialog(context);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(layout);
        // Back can't close it; only this class's methods do.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public static void dismissLoadingDialog() {
        // Can be called when nothing is showing; the field is cleared either way.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
}
