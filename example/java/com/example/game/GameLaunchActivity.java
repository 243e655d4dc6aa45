/*
 * After the fusion SDK's splash, either leaves the consent dialog in charge or opens GameActivity
 * at once. It tells the base class whether to finish accordingly.
 */
package com.example.game;

import android.content.Intent;

import com.welbelix.fusionsdk.FusionSDKLaunchActivity;

/** The example game's launch Activity: after the fusion SDK's splash it opens the game. */
public class GameLaunchActivity extends FusionSDKLaunchActivity {

    /**
     * True while the consent dialog decides; false when consent was stored on an earlier run.
     */
    private boolean askingConsent;

    @Override
    public void onSplashFinish() {
        askingConsent = ChannelPrivacy.askFirst(this); // the channel SDK's consent first (agreeing opens the game)
        if (!askingConsent) {
            startActivity(new Intent(this, GameActivity.class));
        }
    }

    @Override
    public boolean isFinishCurActivity() {
        // The Activity stays open while the dialog shows, because the dialog's callback starts the
        // game from it and then finishes it.
        return !askingConsent;
    }
}
