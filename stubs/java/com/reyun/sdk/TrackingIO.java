/*
 * Stand-in for the attribution SDK's TrackingIO (the real SDK reports to its own servers).
 * It logs what the game reports once it is initialised, and drops reports made before.
 */
package com.reyun.sdk;

import android.content.Context;
import android.util.Log;

public class TrackingIO {

    private static String appKey;

    public static void initWithKeyAndChannelId(Context context, String key, String channelId) {
        appKey = key;
        report("init " + key + " " + channelId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        report("register " + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        report("login " + accountId);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        report("payment " + transactionId + " " + paymentType + " " + currencyType + " " + currencyAmount);
    }

    public static void exitSdk() {
        report("exit");
        appKey = null;
    }

    private static void report(String event) {
        Log.d("TrackingIO", (appKey == null ? "not initialised, dropped: " : "") + event);
    }
}
