/*
 * A CommonTipDialog whose content text can contain tappable links. Unlike the parent's
 * setAutoDismissDialog, it lets each button's auto-dismiss be turned on separately.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.text.method.LinkMovementMethod;

import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;

/**
 * 隐私政策、权限说明的对话框：内容中的链接（ClickableSpan）可点击，
 * 确认、取消按钮分别设置是否自动关闭。
 */
public class PolicyUserTipDialog extends CommonTipDialog {

    public PolicyUserTipDialog(Activity activity, boolean cancelable, ICommonTipDialogCallback callback) {
        super(activity, cancelable, callback);
        // This runs after super, because contentView is assigned in the parent constructor.
        // Without a LinkMovementMethod, ClickableSpans in the content would not respond to taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setConfirmAutoDismissDialog() {
        isConfirmAutoDismiss = true;
    }

    public void setCancelAutoDismissDialog() {
        isCancelAutoDismiss = true;
    }
}
