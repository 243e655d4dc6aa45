/*
 * Results go back to the game as one success/failure pair per flow: init, login, logout and pay.
 * onExitSuccess has no failure partner. onExtendResult is keyed by an int type, and
 * onCallExtMethodResult is keyed by method name with a state flag and varargs results. Only the
 * login callbacks carry the channel name.
 */
package com.welbelix.fusionsdk.listener;

import com.welbelix.fusionsdk.entity.LoginUserInfo;

/**
 * 聚合 SDK 回调给游戏的结果。失败回调带出错环节 stateCode、错误码 errorCode 和说明 msg。
 */
public interface FusionSDKListener {
    /** 初始化成功，msg 为带 channelName 和 creative 的 json **/
    void onInitSuccess(String msg);

    void onInitFailed(int stateCode, int errorCode, String msg);

    void onLoginSuccess(String channelName, LoginUserInfo userInfo);

    void onLoginFailed(String channelName, int stateCode, int errorCode, String msg);

    void onLogoutSuccess();

    void onLogoutFailed(int stateCode, int errorCode, String msg);

    void onPaySuccess();

    void onPayFailed(int stateCode, int errorCode, String msg);

    void onExitSuccess();

    void onExtendResult(int type, String msg);

    void onCallExtMethodResult(String methodName, boolean state, Object... result);
}
