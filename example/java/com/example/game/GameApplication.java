package com.example.game;

import android.app.Application;

/** The example game's Application: where a game starts the SDKs that hook into it. */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        com.tellerel.sdk2.init.KyzhSdk.init(this);
        com.dornenex.sdk.init.LFSdk.init(this);
    }
}
