/*
 * Stand-in for the attribution SDK's game tracking (the real SDK reports to its own servers).
 * It logs what the game reports once it is initialised, and drops reports made before.
 */
package com.reyun.sdk;

import android.content.Context;
import android.util.Log;

import com.reyun.common.ReYunConst;

public class ReYunGame {

    private static String appKey;

    public static void initWithKeyAndChannelId(Context context, String key, String channelId) {
        appKey = key;
        report("init " + key + " " + channelId);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount,
                                  float virtualCoinAmount, String itemName, long itemAmount, int level) {
        report("payment " + transactionId + " " + paymentType + " " + currencyType + " " + currencyAmount + " "
                + virtualCoinAmount + " " + itemName + " x" + itemAmount + " level " + level);
    }

    private static void report(String event) {
        Log.d("ReYunGame", (appKey == null ? "not initialised, dropped: " : "") + event
                + (ReYunConst.DebugMode ? " (debug)" : ""));
    }
}
