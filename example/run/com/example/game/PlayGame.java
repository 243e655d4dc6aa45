package com.example.game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the example game in Robolectric as Android would start it, and prints what
 * each SDK call gives back. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGame {

    @Test
    public void play() {
        GameLaunchActivity launch = Robolectric.buildActivity(GameLaunchActivity.class).setup().get();
        System.out.println("launch finished: " + launch.isFinishing());
    }
}
