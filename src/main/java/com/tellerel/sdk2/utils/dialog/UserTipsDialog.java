/*
 * The tips dialog, queued like the others; init adds it last, so its button ends init.
 */
package com.tellerel.sdk2.utils.dialog;

import android.app.Dialog;
import android.content.Context;

import com.tellerel.sdk2.listener.EmptyListener;

/** The server's tips for the player. */
public class UserTipsDialog extends Dialog {

    public UserTipsDialog(Context context, String tips, EmptyListener listener) {
        super(context);
        // In init the text is the config's zhiyin.
        DialogManager.build(this, context, "温馨提示", tips, "我知道了", listener);
    }

    /** Queues the dialog in DialogManager. */
    public static void showPactDialog(Context context, String tips, EmptyListener listener) {
        DialogManager.getInstance().add(new UserTipsDialog(context, tips, listener));
    }
}
