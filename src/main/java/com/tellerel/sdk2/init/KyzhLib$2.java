package com.tellerel.sdk2.init;

import android.content.Context;

import com.tellerel.sdk2.listener.GuestLoginListener;
import com.tellerel.sdk2.utils.RequestUtils;
import com.tellerel.sdk2.utils.dialog.LoadDialog;

class KyzhLib$2 implements Runnable {
    final Context val$context;
    final boolean val$showInitDialog;
    final boolean val$showPack;
    final GuestLoginListener val$listener;

    KyzhLib$2(Context context, boolean showInitDialog, boolean showPack, GuestLoginListener listener) {
        this.val$context = context;
        this.val$showInitDialog = showInitDialog;
        this.val$showPack = showPack;
        this.val$listener = listener;
    }

    @Override
    public void run() {
        if (this.val$showInitDialog) {
            LoadDialog.showLoadingDialog(this.val$context);
        }
        RequestUtils.getConfig(this.val$context, new KyzhLib$2$1(this));
    }
}
