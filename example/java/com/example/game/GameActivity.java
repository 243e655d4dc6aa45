package com.example.game;

import android.app.Activity;
import android.os.Bundle;

/** The example game's Activity, where the game calls the SDKs. */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChannelPrivacy.reportDevice(this); // part 3
    }
}
