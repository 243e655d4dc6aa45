/*
 * The constructor collects package, version, Android release and model once. The class has no
 * getters; its fields are only there to be serialized.
 */
package com.tellerel.sdk2.beans;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.init.KyzhSdk;

/** The app's details, sent as JSON in the "appversion" header of every request (NetHelper). */
public class AppConfig {
    private String packageName;
    private String versionName;
    private long versionCode;
    private String system;
    private String model;

    public AppConfig() {
        // Before the SDK has a context this is null; then only system and model are filled, and
        // packageName comes from KyzhSpDatas alone.
        Context context = KyzhSdk.Kyzhcontext;
        packageName = KyzhSpDatas.PACKGAE_NAME;
        if (context != null) {
            // A package name set in KyzhSpDatas wins. Version facts are still read for the app's
            // real package, so they stay the app's own when another name is reported.
            if (packageName == null) packageName = context.getPackageName();
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = info.versionName;
                versionCode = info.versionCode;   // getLongVersionCode() needs API 28; minSdkVersion is 21
            } catch (Exception ignored) {
            }
        }
        system = "Android " + Build.VERSION.RELEASE;
        model = Build.MODEL;
    }
}
