/*
 * Lifecycle hooks that the host Application passes on to each helper; attachBaseContext receives
 * the base Context, while onCreate receives the Application itself.
 */
package com.welbelix.fusionsdk.inf;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/** 聚合 Application 交给各帮助类的生命周期 **/
public interface IFusionApplication {
    void attachBaseContext(Context base);

    void onConfigurationChanged(Context context, Configuration newConfig);

    void onCreate(Application application);

    void onTerminate(Context context);
}
