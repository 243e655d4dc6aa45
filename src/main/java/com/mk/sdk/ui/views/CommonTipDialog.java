/*
 * Builds a Dialog from a layout found by resource name, keeps its title, two message views and two
 * buttons, and lets the caller fill them before show. Each button click first dismisses the dialog
 * when auto-dismiss is on, then calls onCancel or onConfirm of the callback, which may be null.
 * The cancelable flag governs both the back key and taps outside. show and dismiss check
 * isShowing, so calling either twice does nothing the second time.
 */
package com.mk.sdk.ui.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mk.sdk.utils.MKResourceHelper;

/**
 * The SDK's tip dialog: a title, a message and a confirm and a cancel button, each reported to
 * the callback. The buttons close the dialog only after setAutoDismissDialog.
 */
public class CommonTipDialog {
    private Dialog dialog;
    private TextView titleTv;
    private TextView contentTv;
    private TextView content2Tv;
    private Button cancelBtn;
    private Button confirmBtn;
    /**
     * False by default, so without setAutoDismissDialog the callback must call dismiss itself or
     * the dialog stays open after a click.
     */
    private boolean isAutoDismiss = false;

    /**
     * The back key or an outside tap, when cancelable is true, closes the dialog without calling
     * either callback method, since no cancel listener is set on the Dialog.
     */
    public CommonTipDialog(Activity activity, boolean cancelable, final ICommonTipDialogCallback callback) {
        dialog = new Dialog(activity);
        View view = activity.getLayoutInflater().inflate(MKResourceHelper.getResourcesByIdentifier4Layout(activity, "mk_common_tip_dialog_layout"), null);
        titleTv = view.findViewById(MKResourceHelper.getResourcesByIdentifier4View(activity, "mk_tip_dialog_title_tv"));
        contentTv = view.findViewById(MKResourceHelper.getResourcesByIdentifier4View(activity, "mk_tip_dialog_content_tv"));
        content2Tv = view.findViewById(MKResourceHelper.getResourcesByIdentifier4View(activity, "mk_tip_dialog_content2_tv"));
        cancelBtn = view.findViewById(MKResourceHelper.getResourcesByIdentifier4View(activity, "mk_tip_dialog_cancel_btn"));
        confirmBtn = view.findViewById(MKResourceHelper.getResourcesByIdentifier4View(activity, "mk_tip_dialog_confirm_btn"));

        // Must come before setContentView; the framework rejects window features requested after
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setContentView(view);
        // A transparent window background, so only the layout's own drawing shows around the
        // content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the callback already runs with this dialog closed.
                if (isAutoDismiss) {
                    dismiss();
                }
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAutoDismiss) {
                    dismiss();
                }
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setAutoDismissDialog() {
        isAutoDismiss = true;
    }

    public void setConfirmBtnTxt(String text) {
        confirmBtn.setText(text);
    }

    public void setContent(String content) {
        contentTv.setText(content);
        // Each text setter also makes its view visible; setTitleGone is the only way shown to hide
        // the title again.
        contentTv.setVisibility(View.VISIBLE);
    }

    /**
     * A longer message, laid out from the start edge.
     */
    public void setContent2(String content) {
        content2Tv.setText(content);
        content2Tv.setVisibility(View.VISIBLE);
    }

    public void setOnlyShowConfirm() {
        // Hides cancel for good on this instance; no method makes it visible again.
        cancelBtn.setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        titleTv.setText(title);
        titleTv.setVisibility(View.VISIBLE);
    }

    public void setTitleGone() {
        titleTv.setVisibility(View.GONE);
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public interface ICommonTipDialogCallback {
        void onCancel();

        void onConfirm();
    }
}
