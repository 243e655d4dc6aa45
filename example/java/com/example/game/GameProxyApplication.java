/*
 * Receives the Application lifecycle that the fusion SDK forwards to it, and appends one word per
 * step to the static steps, for example "attachBaseContext onCreate(GameApplication) ". Because
 * steps is static and never cleared, any code can read the whole order later, and it keeps growing
 * for as long as the process lives.
 */
package com.example.game;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.welbelix.fusionsdk.inf.IApplicationListener;

/**
 * The example game's proxy Application, named by the FS_GAME_PROXY_APPLICATION_NAME meta-data:
 * the fusion SDK's Application hands it its lifecycle. It records what it was given.
 */
public class GameProxyApplication implements IApplicationListener {

    /** The lifecycle steps it received, in order. */
    public static final StringBuilder steps = new StringBuilder();

    @Override
    public void onProxyAttachBaseContext(Context base) {
        steps.append("attachBaseContext ");
    }

    @Override
    public void onProxyCreate(Application application) {
        steps.append("onCreate(").append(application.getClass().getSimpleName()).append(") ");
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        steps.append("onConfigurationChanged ");
    }

    @Override
    public void onTerminate() {
        steps.append("onTerminate ");
    }
}
