/*
 * Stand-in for the Unity engine's player class (the engine is not part of this project).
 * It holds only what the project reads: the Activity that Unity runs in, which Unity sets.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    /**
     * This stub never assigns it, so it stays null until other code does, unlike Unity, whose
     * player sets it.
     */
    public static Activity currentActivity;
}
