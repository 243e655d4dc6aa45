/*
 * Declares one callback, taking no arguments, for float-view readiness.
 */
package com.dornenex.sdk;

/** Told by the SDK when the float view is about to be attached to a resumed Activity. */
public interface FloatListener {
    void onFloatReady();
}
