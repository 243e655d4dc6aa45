package com.tellerel.sdk2.init;

import com.tellerel.sdk2.listener.GuestLoginListener;
import com.tellerel.sdk2.listener.RequestListener;

class KyzhLib$4 implements RequestListener<String> {
    final GuestLoginListener val$listener;

    KyzhLib$4(GuestLoginListener listener) {
        this.val$listener = listener;
    }

    @Override
    public void error(String msg) {
        this.val$listener.error(msg);
    }

    @Override
    public void onSuccess(String baseBean) {
        this.val$listener.success();
    }
}
