/*
 * Stand-in for the channel reader that reads the channel packed into an APK. It reads the
 * APK's zip comment as the channel ("" when the APK has none, or there is no APK file).
 */
package com.bytedance.hume.readapk;

import android.content.Context;

import java.util.zip.ZipFile;

public class HumeSDK {

    public static String getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            return comment == null ? "" : comment.trim();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersion() {
        return "1.0-standin";
    }
}
