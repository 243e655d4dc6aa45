/*
 * Stand-in for the channel's sign-in and billing SDK (QYManager; not served by any registry).
 * Only the members the fusion SDK's qianyou adapter calls. No channel server is rebuilt: init,
 * logout and exit report success (0); login (after init) reports the device's player (an id
 * derived from the Android id); pay answers unpaid (PAY_UNPAID) unless a test has called
 * setPaidForTest(true). Role reports and lifecycle calls are taken and logged. Results come to the
 * SDKListener at once, on the calling thread.
 */
package com.obmebex.sdkall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.obmebex.sdkall.entity.CallbackInfo;
import com.obmebex.sdkall.entity.QYPayInfo;
import com.obmebex.sdkall.entity.RoleInfos;
import com.obmebex.sdkall.entity.SdkInitInfo;
import com.obmebex.sdkall.listener.SDKListener;

import java.security.MessageDigest;
import java.util.UUID;

public class QYManager {

    public static final int SUCCESS = 0;
    public static final int PAY_UNPAID = 2;
    public static final String PLATFORM_ID = "qy";

    private static final String TAG = "QYManager";
    private static final QYManager INSTANCE = new QYManager();
    private static boolean paid;

    private Context context;
    private SDKListener listener;

    public static QYManager getInstace() {
        return INSTANCE;
    }

    /** For tests only: lets the next payments succeed, as a paying player would. */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    public void init(SdkInitInfo info, SDKListener sdkListener) {
        context = info.getmCtx();
        listener = sdkListener;
        Log.d(TAG, "init");
        listener.onInit(SUCCESS);
    }

    public void login() {
        if (listener == null) {
            Log.d(TAG, "login before init");
            return;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        CallbackInfo info = new CallbackInfo();
        info.platformUserId = UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes()).toString();
        info.userId = PLATFORM_ID + "_" + info.platformUserId.substring(0, 8);
        info.platformId = PLATFORM_ID;
        info.timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        info.sign = md5(info.userId + info.platformUserId + info.platformId + info.timestamp);
        Log.d(TAG, "login " + info.userId);
        listener.onLogin(info, SUCCESS);
    }

    public void logout() {
        Log.d(TAG, "logout");
        if (listener != null) {
            listener.onLogout(SUCCESS);
        }
    }

    public void pay(QYPayInfo payInfo) {
        int result = paid ? SUCCESS : PAY_UNPAID;
        Log.d(TAG, "pay " + payInfo.getCpOrderId() + " " + payInfo.getProductId() + " for " + payInfo.getRoleId()
                + " money " + payInfo.getMoney() + " -> " + result);
        if (listener != null) {
            listener.onPay(result);
        }
    }

    public void sdkExit() {
        Log.d(TAG, "exit");
        if (listener != null) {
            listener.onExit(SUCCESS);
        }
    }

    public void sdkRoleInfo(RoleInfos roleInfo) {
        Log.d(TAG, "role " + roleInfo.getInfoType() + " " + roleInfo.getRoleId() + " " + roleInfo.getRoleName()
                + " level " + roleInfo.getRoleLevel() + " server " + roleInfo.getServerId());
    }

    public void sdkDestroy() {
        Log.d(TAG, "destroy");
        context = null;
        listener = null;
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public void onReStart(Activity activity) {
        Log.d(TAG, "onReStart");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult " + requestCode);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
