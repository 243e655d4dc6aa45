/*
 * Signals an event with no data; DialogManager's button calls notice() after dismissing.
 */
package com.tellerel.sdk2.listener;

/** A callback with no data: a dialog was agreed to, a step is done. */
public interface EmptyListener {
    void notice();
}
