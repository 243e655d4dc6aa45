/*
 * Holds the SDK's configuration as a string map keyed in lowercase, loaded once from the asset
 * mk_fusionsdk_config. setFusionConfig reads the asset bytes, decrypts the UTF-8 text with AzDG,
 * parses it as JSON and stores every value under its lowercased key. getSDKParam lowercases the
 * name it is given the same way, so lookups are case-insensitive. The typed getters wrap
 * getSDKParam and turn any exception into "" or 0, and every lookup returns "" until a load
 * succeeds.
 */
package com.welbelix.fusionsdk.helper;

import android.content.Context;

import com.welbelix.fusionsdk.util.AzDG;
import com.welbelix.fusionsdk.util.MkLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

public class FusionConfigParamsHelper {
    /**
     * Null until the first successful setFusionConfig; after that it is not replaced.
     */
    private HashMap<String, String> configValues;
    private static FusionConfigParamsHelper instance = null;

    private byte[] getBytesFromAssets(Context context, String fileName) {
        if (context == null) {
            return null;
        }
        try {
            // Copies the asset into memory in 1024-byte chunks; any failure, including a missing
            // asset, is logged and gives null.
            BufferedInputStream bis = new BufferedInputStream(context.getResources().getAssets().open(fileName));
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int len = bis.read(buffer);
                if (len != -1) {
                    bos.write(buffer, 0, len);
                } else {
                    byte[] data = bos.toByteArray();
                    bis.close();
                    bos.close();
                    return data;
                }
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            MkLog.e("getBytesFromAssets error!!!!!! fileName = " + fileName);
            return null;
        }
    }

    public static FusionConfigParamsHelper getInstance() {
        if (instance == null) {
            instance = new FusionConfigParamsHelper();
        }
        return instance;
    }

    public String getApiKey() {
        try {
            return getSDKParam("mk_fusionsdk_apikey");
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return "";
        }
    }

    public String getBiGameID() {
        try {
            return getSDKParam("mk_bi_gameid");
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return "";
        }
    }

    public String getBiSNID() {
        try {
            return getSDKParam("mk_bi_snid");
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return "";
        }
    }

    public int getChannelID() {
        try {
            // A missing or non-numeric value makes parseInt throw, which is caught and turned into
            // 0; for example "12a" gives 0. The other int getters behave the same way.
            return Integer.parseInt(getSDKParam("mk_fusionsdk_channelid"));
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return 0;
        }
    }

    public String getFsIsDebug() {
        try {
            return getSDKParam("mk_fusionsdk_isdebug");
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return "";
        }
    }

    public String getFsPermission() {
        try {
            return getSDKParam("mk_permission");
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return "";
        }
    }

    public int getGameID() {
        try {
            return Integer.parseInt(getSDKParam("mk_fusionsdk_gameid"));
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return 0;
        }
    }

    public String getSDKName() {
        try {
            return getSDKParam("mk_fusionsdk_sdkname");
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return "";
        }
    }

    public String getSDKParam(String paramName) {
        String str = "";
        if (!(instance == null || this.configValues == null)) {
            // The name is lowercased with Locale.US to match how keys were stored. A key absent
            // from a loaded config returns null, not "".
            str = this.configValues.get(paramName.toLowerCase(Locale.US));
        }
        return str;
    }

    public int getSubGameID() {
        try {
            return Integer.parseInt(getSDKParam("mk_fusionsdk_subgameid"));
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return 0;
        }
    }

    public boolean setFusionConfig(Context base) {
        byte[] fsConfigBytes = getBytesFromAssets(base, "mk_fusionsdk_config");
        // Once the config is loaded, later calls return true without parsing again, although the
        // asset is still read first.
        if (this.configValues != null) {
            return true;
        }
        if (fsConfigBytes == null) {
            return false;
        }
        try {
            // optString stores every JSON value as a string; for example the number 1001 becomes
            // "1001", which getGameID then parses back to an int.
            JSONObject objFusionConfig = new JSONObject(AzDG.decrypt(new String(fsConfigBytes, "utf-8")));
            this.configValues = new HashMap<String, String>();
            Iterator<String> iterator = objFusionConfig.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                this.configValues.put(key.toLowerCase(Locale.US), objFusionConfig.optString(key));
            }
            return true;
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return false;
        }
    }
}
