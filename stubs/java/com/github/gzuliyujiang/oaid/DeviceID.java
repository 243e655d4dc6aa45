/*
 * Stand-in for the OAID library's DeviceID (not served by any registry). A device here has no
 * manufacturer id service, so the OAID is a stable id derived from the Android id, and an empty
 * one when the device has no Android id. The result comes through the getter at once.
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceID {

    public static void getOAID(Context context, IGetter getter) {
        String oaid;
        try {
            Context ctx = context != null ? context : DeviceIdentifier.getApplication();
            String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            oaid = TextUtils.isEmpty(androidId) ? "" : UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
        } catch (Exception e) {
            getter.onOAIDGetError(e);
            return;
        }
        getter.onOAIDGetComplete(oaid);
    }
}
