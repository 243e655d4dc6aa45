/*
 * Shows a dialog holding a loading view and a message that neither the back key nor an outside tap
 * can close. Each show first closes the previous dialog, so one instance holds at most one.
 * disProgressDialog closes and drops it and swallows any error.
 */
package com.mk.sdk.ui.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.mk.sdk.utils.MKResourceHelper;

/**
 * A dialog that shows a spinner and a message while a request runs; it cannot be cancelled by
 * the player.
 */
public class LoadingProgressDialog {
    private Dialog dialog;

    public void showProgressDialog(Activity activity, String message) {
        // Closing first keeps a second show from leaving the earlier dialog on screen with no
        // reference to close it.
        disProgressDialog();
        View view = activity.getLayoutInflater().inflate(MKResourceHelper.getResourcesByIdentifier4Layout(activity, "mk_loading_view_layout"), null);
        MKLoadingView loadingView = new MKLoadingView(activity, view);
        loadingView.setText(message);
        loadingView.show();

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // A finishing activity's window can no longer host a dialog; the dialog is still kept, so
        // a later disProgressDialog finds it not showing and only clears the field.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public void disProgressDialog() {
        // Dismiss can throw once the activity's window is gone; the error is printed and the field
        // is cleared all the same.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog = null;
    }
}
