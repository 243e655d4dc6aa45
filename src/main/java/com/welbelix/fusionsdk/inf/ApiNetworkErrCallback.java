package com.welbelix.fusionsdk.inf;

/** 网络错误对话框的按钮回调 **/
public interface ApiNetworkErrCallback {
    /** 玩家选择重试 **/
    void onNetworkErrOkCallback();

    /** 玩家取消 **/
    void onNetworkErrCancelCallback();
}
