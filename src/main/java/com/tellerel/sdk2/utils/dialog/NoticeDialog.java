/*
 * The notice dialog, with a fixed title and button. showPactDialog only queues it, and
 * DialogManager.show() must follow.
 */
package com.tellerel.sdk2.utils.dialog;

import android.app.Dialog;
import android.content.Context;

import com.tellerel.sdk2.listener.EmptyListener;

/** The server's notice. */
public class NoticeDialog extends Dialog {

    public NoticeDialog(Context context, String notice, EmptyListener listener) {
        super(context);
        // In init's first-show path the text is the config's tishi.
        DialogManager.build(this, context, "公告", notice, "确定", listener);
    }

    /** Queues the dialog in DialogManager. */
    public static void showPactDialog(Context context, String notice, EmptyListener listener) {
        DialogManager.getInstance().add(new NoticeDialog(context, notice, listener));
    }
}
