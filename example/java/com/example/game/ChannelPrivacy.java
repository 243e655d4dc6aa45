/*
 * Decides at launch whether the player still has to consent, and reports the device once the game
 * runs. askFirst reads "isagree" from the preferences named after the package and, unless it is
 * "true", shows PrivacyDialog; the dialog's callback then either starts GameActivity and finishes
 * the launch Activity, or only finishes it. GameActivity calls reportDevice later, and only after
 * consent.
 */
package com.example.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obmebex.sdkall.listener.PrivacyCallback;
import com.obmebex.sdkall.midsdkA.PrivacyDialog;
import com.obmebex.sdkall.utils.DeviceInfo;

/**
 * The channel SDK in the example game: its consent dialog before the game starts, and the
 * device's id and type once it runs.
 */
public class ChannelPrivacy {

    static final String TAG = "ExampleGame";
    static final String AGREEMENT_URL = "https://game.example/agreement";
    static final String PRIVACY_URL = "https://game.example/privacy";

    /**
     * Shows the consent dialog unless the player agreed before, and then returns true: agreeing
     * starts the game, refusing leaves it.
     */
    public static boolean askFirst(final Activity launch) {
        // The empty default makes a missing entry count as not agreed; this method only reads the
        // flag and never stores it.
        String agreed = launch.getSharedPreferences(launch.getPackageName(), Context.MODE_PRIVATE)
                .getString("isagree", "");
        if ("true".equals(agreed)) {
            // False tells the caller that no dialog is showing, so the caller must open the game
            // itself.
            return false;
        }
        new PrivacyDialog(launch, AGREEMENT_URL, PRIVACY_URL, new PrivacyCallback() {
            @Override
            public void Agree(int code, String agreementUrl, String privacyUrl) {
                Log.i(TAG, "privacy agreed: " + code + " " + agreementUrl + " " + privacyUrl);
                launch.startActivity(new Intent(launch, GameActivity.class));
                launch.finish();
            }

            @Override
            public void disAgree() {
                Log.i(TAG, "privacy refused: the game closes");
                launch.finish();
            }
        }).show();
        // True means the dialog's callback now decides what happens, so the caller must neither
        // start the game nor finish the launch Activity.
        return true;
    }

    /**
     * Starts the device-type check (stored once the check service is bound) and logs the device
     * id and address.
     */
    public static void reportDevice(Activity game) {
        DeviceInfo.checkSimulator(game);
        Log.i(TAG, "device id: " + DeviceInfo.getDeviceId(game) + ", ip: " + new DeviceInfo().getLocalIpAddress());
    }
}
