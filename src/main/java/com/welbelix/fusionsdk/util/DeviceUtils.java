/*
 * Static readers of app and device facts from the package manager, Build, display metrics and
 * StatFs. Where a lookup can throw, the exception is logged and a neutral value is returned
 * instead.
 */
package com.welbelix.fusionsdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

/**
 * 设备与应用信息，随请求上报给聚合服务端
 */
public class DeviceUtils {

    /** 应用的 versionName，取不到时为 "" **/
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // If the package declares no versionName, this returns "" rather than null.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return "";
        }
    }

    /** 设备型号 **/
    public static String getModel() {
        return Build.MODEL;
    }

    /** Android API 级别 **/
    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** 系统版本号，如 "15" **/
    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    /** 屏幕分辨率，宽*高（像素） **/
    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For example, 1080 pixels wide and 2400 high gives "1080*2400".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /** 内部存储总大小（字节） **/
    public static long getTotalInternalMemorySize() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            // The long multiplication avoids int overflow: 1,000,000 blocks of 4096 bytes give
            // 4,096,000,000 bytes. Any failure gives 0.
            return stat.getBlockCountLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return 0;
        }
    }
}
