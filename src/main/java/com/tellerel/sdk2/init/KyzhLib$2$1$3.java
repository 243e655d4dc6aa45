package com.tellerel.sdk2.init;

import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.listener.EmptyListener;

class KyzhLib$2$1$3 implements EmptyListener {
    final KyzhLib$2$1 this$1;

    KyzhLib$2$1$3(KyzhLib$2$1 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void notice() {
        KyzhSpDatas.HASINIT = true;
        this.this$1.this$0.val$listener.success();
    }
}
