package com.example.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** The example game's launch Activity: it opens the game. */
public class GameLaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ChannelPrivacy.askFirst(this)) return; // part 3: consent first
        startActivity(new Intent(this, GameActivity.class));
        finish();
    }
}
