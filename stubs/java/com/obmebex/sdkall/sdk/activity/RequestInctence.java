/*
 * Stand-in for the channel SDK's app-level init (see QYManager). It takes the Application and
 * logs it; there is no channel server to tell.
 */
package com.obmebex.sdkall.sdk.activity;

import android.app.Application;
import android.util.Log;

public class RequestInctence {

    private static final RequestInctence INSTANCE = new RequestInctence();

    public static RequestInctence getInstance() {
        return INSTANCE;
    }

    public void initApp(Application app) {
        Log.d("QYManager", "initApp " + app.getPackageName());
    }
}
