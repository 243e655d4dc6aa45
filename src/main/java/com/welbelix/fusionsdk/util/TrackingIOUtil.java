/*
 * Static pass-throughs to the TrackingIO attribution SDK: initialisation with app key and channel,
 * an account's registration, each login, each payment and exit. Nothing is stored here, so each
 * method is exactly one SDK call and any order rules are the SDK's own.
 */
package com.welbelix.fusionsdk.util;

import android.content.Context;

import com.reyun.sdk.TrackingIO;

/**
 * 热云（TrackingIO）归因上报
 */
public class TrackingIOUtil {

    /** 支付上报的币种 **/
    private static final String CURRENCY_TYPE = "CNY";

    public static void TIInitTrackingIO(Context context, String appKey, String channelId) {
        MkLog.d("TrackingIO init, appKey=" + appKey + ", channelId=" + channelId);
        TrackingIO.initWithKeyAndChannelId(context, appKey, channelId);
    }

    /** 账号首次登录：注册 **/
    public static void TIFirstStartGame(String accountId) {
        TrackingIO.setRegisterWithAccountID(accountId);
    }

    /** 账号登录成功 **/
    public static void TIStartGame(String accountId) {
        TrackingIO.setLoginSuccessBusiness(accountId);
    }

    /** 支付成功：订单号、支付方式、金额（元） **/
    public static void TIPayNotify(String billNo, String paymentType, float money) {
        TrackingIO.setPayment(billNo, paymentType, CURRENCY_TYPE, money);
    }

    public static void TIExitSDK() {
        TrackingIO.exitSdk();
    }
}
