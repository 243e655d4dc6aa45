package com.example.game;

import android.content.Intent;

import com.welbelix.fusionsdk.FusionSDKLaunchActivity;

/** The example game's launch Activity: after the fusion SDK's splash it opens the game. */
public class GameLaunchActivity extends FusionSDKLaunchActivity {

    @Override
    public void onSplashFinish() {
        startActivity(new Intent(this, GameActivity.class));
    }
}
