/*
 * Stand-in for the OAID helper library (not served by any registry; the real one asks the
 * vendor's id service). A device here has no such service, so the OAID is a stable id derived
 * from the Android id, and "" when the device has no Android id.
 */
package thirdparty.oaid.core.helper;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class OaidProvider {

    public static String getOaid(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            return "";
        }
        return UUID.nameUUIDFromBytes(("oaid:" + androidId).getBytes()).toString();
    }
}
