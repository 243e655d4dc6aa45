/*
 * Shares the game's Activity and login listener through static fields that stay null until the
 * game sets them.
 */
package com.dornenex.sdk.init;

import android.content.Context;

/** What the game hands the SDK for a login: its Activity and the listener told of the result. */
public class LFLib {

    /** The game's Activity; the notice after login is shown on it. */
    public static Context context;

    public static AccountListener accountListener;

    /** The game's login listener. */
    public interface AccountListener {
        void success(String token, String uid);

        void error(String msg);
    }
}
