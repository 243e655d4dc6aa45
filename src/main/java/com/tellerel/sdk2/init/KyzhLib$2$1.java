package com.tellerel.sdk2.init;

import android.text.TextUtils;

import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.beans.Config;
import com.tellerel.sdk2.listener.RequestListener;
import com.tellerel.sdk2.utils.SPUtils;
import com.tellerel.sdk2.utils.dialog.DialogManager;
import com.tellerel.sdk2.utils.dialog.LoadDialog;
import com.tellerel.sdk2.utils.dialog.NoticeDialog;
import com.tellerel.sdk2.utils.dialog.PrivacyHintDialog;
import com.tellerel.sdk2.utils.dialog.UserTipsDialog;
import com.tellerel.sdk2.utils.log.LogU;

class KyzhLib$2$1 implements RequestListener<Config.Data> {
    final KyzhLib$2 this$0;

    KyzhLib$2$1(KyzhLib$2 this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void error(String msg) {
        if (this.this$0.val$showInitDialog) {
            LoadDialog.dismissLoadingDialog();
        }
        LogU.getInstance("net").e(msg);
        this.this$0.val$listener.error(msg);
    }

    @Override
    public void onSuccess(Config.Data data) {
        try {
            LogU.setLogLevel(data.getTiaoshi());
        } catch (Exception e) {
            LogU.setLogLevel(0);
            LogU.getInstance("").v(e.getMessage());
        }
        if (this.this$0.val$showInitDialog) {
            LoadDialog.dismissLoadingDialog();
        }
        if (!TextUtils.isEmpty(data.getAndroid_build())) {
            KyzhSpDatas.PACKGAE_NAME = data.getAndroid_build();
        }
        KyzhSpDatas.KYZHCONFIG = data;
        KyzhLib.access$002(SPUtils.getSPFirstShow());
        if (!this.this$0.val$showPack || !KyzhLib.access$000()) {
            KyzhSpDatas.HASINIT = true;
            this.this$0.val$listener.success();
        } else {
            if (KyzhLib.is_show) {
                return;
            }
            LogU.getInstance("init").e(this.this$0.val$showPack + "_" + SPUtils.getSPFirstShow() + "_" + KyzhLib.access$000());
            KyzhLib.is_show = true;
            LogU.getInstance("init").d(data.getPactBean().toString());
            PrivacyHintDialog.showPactDialog(this.this$0.val$context, data.getPactBean(), new KyzhLib$2$1$1(this));
            NoticeDialog.showPactDialog(this.this$0.val$context, data.getTishi(), new KyzhLib$2$1$2(this));
            UserTipsDialog.showPactDialog(this.this$0.val$context, data.getZhiyin(), new KyzhLib$2$1$3(this));
        }
        DialogManager.getInstance().show();
    }
}
