/*
 * Plays the LF SDK's login without its screens. login stores the game Activity and a listener in
 * LFLib's static fields, then opens this Activity. onCreate fills SdkConfig's static session key,
 * user, nickname and avatar URL as a finished login would, and only then adds LoginResultFragment,
 * so the fields are in place before the fragment runs.
 */
package com.example.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dornenex.sdk.SdkConfig;
import com.dornenex.sdk.init.LFLib;
import com.dornenex.sdk.pager.login.fragment.result.LoginResultFragment;
import com.dornenex.sdk.utils.service.KyzhService;

/**
 * The LF SDK's login Activity as the example has it: its login screens are not part of this
 * project, so it sets the logged-in player as they would, then shows LoginResultFragment.
 */
public class LfLoginActivity extends Activity {

    /** The game's login call: the SDK keeps the game's Activity and listener, then opens its login. */
    public static void login(Activity game) {
        // Set before startActivity, so they are already in place when this Activity and its
        // fragment run.
        LFLib.context = game;
        LFLib.accountListener = new LFLib.AccountListener() {
            @Override
            public void success(String token, String uid) {
                // The listener only prints, and the game does nothing else with the token or uid.
                System.out.println("LF login success: token=" + token + " uid=" + uid);
            }

            @Override
            public void error(String msg) {
                System.out.println("LF login error: " + msg);
            }
        };
        game.startActivity(new Intent(game, LfLoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The player the login screens would have logged in.
        SdkConfig.sessionKey = "session-lf1001";
        // The token and uid here match the ones the session key and avatar URL use.
        SdkConfig.user = new SdkConfig.User("token-lf1001", "lf1001");
        SdkConfig.nickname = "Player One";
        // Built from the KyzhService.SERVER_PROPERTY system property; if that is unset, the URL
        // begins with "null".
        SdkConfig.headUrl = System.getProperty(KyzhService.SERVER_PROPERTY) + "/avatar?uid=lf1001";
        // Only on a first create: after a recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy. Because of the back stack, a back
        // press removes the fragment before the Activity closes.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, LoginResultFragment.newInstance())
                    .addToBackStack(null)
                    .commit();
        }
    }
}
