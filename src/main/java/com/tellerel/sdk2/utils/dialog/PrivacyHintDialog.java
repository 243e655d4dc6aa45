/*
 * Builds the privacy dialog from a PactBean's title and content with an agree button, and queues
 * it. Nothing appears until DialogManager.show().
 */
package com.tellerel.sdk2.utils.dialog;

import android.app.Dialog;
import android.content.Context;

import com.tellerel.sdk2.beans.Config;
import com.tellerel.sdk2.listener.EmptyListener;

/** The privacy agreement: the server's title and text, and "agree". */
public class PrivacyHintDialog extends Dialog {

    public PrivacyHintDialog(Context context, Config.PactBean pactBean, EmptyListener listener) {
        super(context);
        // pactBean is read while the dialog is built, so it must not be null; both KyzhLib paths
        // pass the config's PactBean.
        DialogManager.build(this, context, pactBean.getTitle(), pactBean.getContent(), "同意", listener);
    }

    /** Queues the dialog in DialogManager. */
    public static void showPactDialog(Context context, Config.PactBean pactBean, EmptyListener listener) {
        DialogManager.getInstance().add(new PrivacyHintDialog(context, pactBean, listener));
    }
}
