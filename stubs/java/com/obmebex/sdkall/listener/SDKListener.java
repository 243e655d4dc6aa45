/*
 * Stand-in for the channel SDK's result listener (see QYManager). Type 0 is success.
 */
package com.obmebex.sdkall.listener;

public interface SDKListener {

    void onInit(int type);

    void onLogin(Object user, int type);

    void onLogout(int type);

    void onPay(int type);

    void onExit(int type);
}
