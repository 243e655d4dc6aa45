/*
 * Static helpers for logging with a fixed prefix, reading device identifiers, keeping a
 * per-install UUID in preferences, spotting an emulator from Build strings, reading a channel from
 * APK entry names and making random strings. The identifier getters catch their own errors, log
 * them and return an empty string, so callers only need an isEmpty test. getImei falls back from
 * the IMEI to the stored OAID.
 */
package com.mk.sdk.utils.biz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.MkLog;
import com.mk.sdk.utils.MkUtil;
import com.mk.sdk.utils.UsLocalSaveHelper;

import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Device facts and small helpers that the SDK's requests and logs use.
 */
public class MKBizUtils {
    /**
     * 36 characters, so nextInt(36) gives each the same chance.
     */
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    /**
     * One shared generator serves every call.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void mkManagerLogE(String msg) {
        MkLog.e("MKManager " + msg);
    }

    public static void mkPrivateLogE(String msg) {
        MkLog.e("MKPrivate " + msg);
    }

    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null id becomes "", like the failure path below.
            return id == null ? "" : id;
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return "";
        }
    }

    /**
     * Gives this install a client id on its first start; it is kept in the SDK's preferences.
     */
    public static void setMkClientUUID(Context context) {
        // Writes only when nothing is stored, so the same id survives later starts until the
        // preferences are cleared.
        if (getMkClientUUID(context).isEmpty()) {
            MKSharedPreferencesUtils.setParam(context, "mkClientUUID", UUID.randomUUID().toString());
        }
    }

    public static String getMkClientUUID(Context context) {
        // The cast assumes the stored value is a String; "" means none has been set.
        return (String) MKSharedPreferencesUtils.getParam(context, "mkClientUUID", "");
    }

    /**
     * True on an emulator: the build's fingerprint, model or hardware name an emulator.
     */
    public static boolean isVirtualMachine(Context context) {
        // String.valueOf turns a null Build field into "null" rather than throwing.
        String fingerprint = String.valueOf(Build.FINGERPRINT).toLowerCase();
        String model = String.valueOf(Build.MODEL).toLowerCase();
        String hardware = String.valueOf(Build.HARDWARE).toLowerCase();
        // Any single hint is enough; hardware "ranchu" alone returns true.
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || model.contains("emulator") || model.contains("android sdk built for")
                || hardware.contains("goldfish") || hardware.contains("ranchu");
    }

    @SuppressLint("HardwareIds")
    public static String getLocalMacAddressFromWifiInfo(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            // A null WifiInfo or address gives "".
            return mac == null ? "" : mac;
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return "";
        }
    }

    /**
     * The IMEI, where the system still gives it (below Android 10, with phone-state permission);
     * "" otherwise.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneIMEI(Activity activity) {
        try {
            // The version test runs first, so getDeviceId is never reached on Android 10 and
            // later, where ordinary apps are refused.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || !MkUtil.hasGetImeiPermission(activity)) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return "";
        }
    }

    /**
     * The device id the SDK reports: the IMEI, or the OAID where there is no IMEI.
     */
    public static String getImei(Activity activity) {
        String imei = getPhoneIMEI(activity);
        // An empty IMEI, for any of the reasons above, switches to the OAID.
        if (imei.isEmpty()) {
            imei = UsLocalSaveHelper.getInstance().getDeviceOaid();
        }
        return imei;
    }

    /**
     * A channel value packed into the APK as an empty entry "META-INF/<key>_<value>"; "" when the
     * APK has none.
     */
    public static String getChannelFromApk(Context context, String key) {
        // With key "channel" and an entry "META-INF/channel_abc", the result is "abc".
        String prefix = "META-INF/" + key + "_";
        ZipFile zipFile = null;
        try {
            // sourceDir is the path of the installed APK; only entry names are read, nothing is
            // extracted.
            zipFile = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(prefix)) {
                    // The first matching entry wins; the return inside the try still passes
                    // through finally, which closes the file.
                    return name.substring(prefix.length());
                }
            }
        } catch (Exception e) {
            mkPrivateLogE("getChannelFromApk " + e.getMessage());
        } finally {
            // A close error is ignored because the result is already decided.
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (Exception ignored) {
            }
        }
        return "";
    }

    /**
     * Random lower-case letters and digits, e.g. a guest's password.
     */
    public static String getRandomString(int length) {
        // A length of 0 or less gives ""; length 8 gives eight characters drawn from CHARS.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
