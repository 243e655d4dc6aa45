/*
 * Stand-in for the MSA device-id SDK (not served by any registry). A device here has no
 * manufacturer id service, so the OAID is a stable id derived from the Android id (none without
 * one); VAID and AAID are not given. The result comes through the listener at once and the call returns 0.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class MdidSdkHelper {

    public static final int INIT_OK = 0;

    public static int InitSdk(Context context, boolean logOn, final com.bun.supplier.IIdentifierListener listener) {
        final String oaid = oaid(context);
        listener.OnSupport(true, new com.bun.supplier.IdSupplier() {
            public boolean isSupported() { return true; }
            public String getOAID() { return oaid; }
            public String getVAID() { return ""; }
            public String getAAID() { return ""; }
        });
        return INIT_OK;
    }

    public static int InitSdk(Context context, boolean logOn, final com.bun.miitmdid.interfaces.IIdentifierListener listener) {
        final String oaid = oaid(context);
        listener.OnSupport(true, new com.bun.miitmdid.interfaces.IdSupplier() {
            public String getOAID() { return oaid; }
            public String getVAID() { return ""; }
            public String getAAID() { return ""; }
        });
        return INIT_OK;
    }

    private static String oaid(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
    }
}
