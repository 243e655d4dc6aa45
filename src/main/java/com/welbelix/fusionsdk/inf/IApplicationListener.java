/*
 * Each method matches an Application callback of similar name; onProxyCreate gets the Application
 * itself.
 */
package com.welbelix.fusionsdk.inf;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/** 代理 Application：渠道 SDK 或游戏在聚合 Application 的生命周期中要执行的代码 **/
public interface IApplicationListener {
    void onProxyAttachBaseContext(Context base);

    void onProxyCreate(Application application);

    void onProxyConfigurationChanged(Configuration newConfig);

    void onTerminate();
}
