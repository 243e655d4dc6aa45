/*
 * Gives the app a stable device identifier: a random UUID made on the first request and kept
 * through MkUtil's stored preference, plus an OAID slot that callers fill through setOaid, and an
 * emulator check on Build fields.
 */
package com.welbelix.fusionsdk.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识：首次取用时生成一个 UUID 并存入本地（MkUtil.setClientUUID4SP），之后一直用它；
 * 另记下隐私同意后取到的 OAID（取不到为 "unknown"）。
 */
public class UsStatUtil {

    /**
     * Empty until setOaid is called.
     */
    private static String oaid = "";

    /** 本机的设备标识，同一安装内不变 **/
    public static synchronized String getDeviceID(Context context) {
        String uuid = MkUtil.getClientUUID4SP(context);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            MkUtil.setClientUUID4SP(context, uuid);
        }
        return uuid;
    }

    public static void setOaid(String value) {
        oaid = value;
    }

    public static String getOaid() {
        return oaid;
    }

    /** 按系统构建信息判断是否为模拟器 **/
    public static boolean isEmulator(Context context) {
        // Any one match counts: a generic or unknown fingerprint, an emulator model or maker name,
        // or both brand and device starting with generic.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("robolectric")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }
}
