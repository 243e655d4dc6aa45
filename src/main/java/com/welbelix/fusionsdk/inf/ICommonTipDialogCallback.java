/*
 * Reports which of the dialog's two buttons was pressed.
 */
package com.welbelix.fusionsdk.inf;

/** 提示对话框的确认和取消按钮回调 **/
public interface ICommonTipDialogCallback {
    void onConfirm();

    void onCancel();
}
