/*
 * Reports success or an error message; KyzhLib.init reports through it too.
 */
package com.tellerel.sdk2.listener;

/** The game's callback for a guest login and for init. */
public interface GuestLoginListener {
    void success();

    void error(String msg);
}
