package com.tellerel.sdk2.init;

import com.tellerel.sdk2.listener.EmptyListener;
import com.tellerel.sdk2.utils.SPUtils;
import com.tellerel.sdk2.utils.log.LogU;

class KyzhLib$3 implements EmptyListener {
    final EmptyListener val$listener;

    KyzhLib$3(EmptyListener listener) {
        this.val$listener = listener;
    }

    @Override
    public void notice() {
        SPUtils.setSPFirstShow();
        KyzhLib.access$002(true);
        LogU.getInstance("init").e("使用隐私弹窗开始接入  同意 ");
        this.val$listener.notice();
    }
}
