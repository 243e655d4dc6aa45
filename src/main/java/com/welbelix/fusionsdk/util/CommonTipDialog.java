/*
 * A Dialog that inflates its own layout and finds its views by tag. It fills in the default button
 * texts and routes button taps to ICommonTipDialogCallback. Callers set the title and content
 * through the setters and choose whether a tap also closes the dialog. PolicyUserTipDialog extends
 * it and uses the protected views and flags.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;
import com.welbelix.fusionsdk.resource.utils.CustomResourceMgmt;
import com.welbelix.fusionsdk.resource.utils.ResourceString;

/**
 * 提示对话框（布局 mk_common_tip_dialog）：标题、内容、取消和确认两个按钮。
 * 按钮点击回调 ICommonTipDialogCallback；设置了自动关闭时先关闭对话框。
 */
public class CommonTipDialog extends Dialog {

    protected final TextView titleView;
    protected final TextView contentView;
    protected final Button confirmButton;
    protected final Button cancelButton;
    /**
     * Both flags are false by default, so taps leave the dialog open until the caller dismisses
     * it. They are protected so a subclass can set them one at a time.
     */
    protected boolean isConfirmAutoDismiss = false;
    protected boolean isCancelAutoDismiss = false;

    public CommonTipDialog(Activity activity, boolean cancelable, final ICommonTipDialogCallback callback) {
        super(activity);
        // This must run before setContentView, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = CustomResourceMgmt.getInstance(activity).getLayout("mk_common_tip_dialog");
        setContentView(root);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);

        // A tag that is missing from the layout leaves its field null, and the setText calls below
        // would then throw.
        titleView = (TextView) root.findViewWithTag("mk_tip_title");
        contentView = (TextView) root.findViewWithTag("mk_tip_content");
        confirmButton = (Button) root.findViewWithTag("mk_tip_confirm");
        cancelButton = (Button) root.findViewWithTag("mk_tip_cancel");
        // Default texts; setConfirmBtnTxt and setCancelVBtnTxt can replace them later.
        confirmButton.setText(ResourceString.getString("fs_msg_agree"));
        cancelButton.setText(ResourceString.getString("fs_msg_cancel"));

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the callback already sees
                // it closed and may open another dialog.
                if (isConfirmAutoDismiss) {
                    dismiss();
                }
                // A null callback is allowed; the tap then only dismisses the dialog, or does
                // nothing if auto-dismiss is off.
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCancelAutoDismiss) {
                    dismiss();
                }
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    /** 点击任一按钮后关闭对话框 **/
    public void setAutoDismissDialog() {
        isConfirmAutoDismiss = true;
        isCancelAutoDismiss = true;
    }

    @Override
    public void setTitle(CharSequence title) {
        // This overrides Dialog.setTitle because FEATURE_NO_TITLE removed the window title; the
        // text goes into the layout's own title view instead.
        titleView.setText(title);
    }

    public void setTitleGone() {
        titleView.setVisibility(View.GONE);
    }

    public void setContent(CharSequence content) {
        contentView.setText(content);
    }

    public void setContentCenter() {
        contentView.setGravity(Gravity.CENTER);
    }

    public void setConfirmBtnTxt(String text) {
        confirmButton.setText(text);
    }

    public void setCancelVBtnTxt(String text) {
        cancelButton.setText(text);
    }
}
