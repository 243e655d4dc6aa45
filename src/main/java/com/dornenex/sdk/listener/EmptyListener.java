/*
 * A no-argument callback that GongGaoDialog invokes from its dismiss listener.
 */
package com.dornenex.sdk.listener;

/** Told when the player has closed a notice (GongGaoDialog). */
public interface EmptyListener {
    void notice();
}
