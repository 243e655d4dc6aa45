/*
 * Sends the SDK's requests. Each public method fills a parameter map and hands request() a
 * callback. request() posts to host plus path on a new thread and parses the reply envelope, and
 * the callback turns the data into results and posts them to the main looper. host is shared by
 * all requests, so setHost has to run before the first one for it to apply. getConfig and
 * guestLogin write shared state (SdkGlobals.configData, the token, HASLOGIN) on the worker thread
 * before their listener is told.
 */
package com.tellerel.sdk2.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tellerel.sdk2.NetHelper;
import com.tellerel.sdk2.SdkGlobals;
import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.beans.Config;
import com.tellerel.sdk2.listener.RequestListener;
import com.tellerel.sdk2.utils.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The requests to the Kyzh server. Each goes through NetHelper.postRequest on a thread of its own;
 * the server answers {"code":200,"msg":"...","data":{...}} and the listener hears on the main thread.
 */
public class RequestUtils {
    private static final String AES_KEY = "kyzhsdk2gameparm";
    private static String host = "https://sdk.kyzh.example.com/";
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Gson gson = new Gson();

    /** The server's base URL, ending in "/". */
    public static void setHost(String url) {
        // Paths are appended with no separator, so without its trailing slash the host runs
        // straight into the path name.
        host = url;
    }

    /** AES/ECB/PKCS5 with the SDK's key, as Base64: how the game parameters travel. */
    public static String aesEcb(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            // NO_WRAP keeps the Base64 text on one line.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any exception, including a null text, returns an empty string instead of throwing.
            return "";
        }
    }

    /** The game's config; it becomes SdkGlobals.configData. */
    public static void getConfig(Context context, final RequestListener<Config.Data> listener) {
        Map<String, Object> params = new HashMap<>();
        // The app's own package identifies the game here, whereas guestLogin may send the config's
        // android_build instead.
        params.put("package", context.getPackageName());
        request("sdk/config", params, new Answer() {
            @Override
            public void onData(JsonElement data) {
                // Runs on the worker thread. Parsing and the SdkGlobals write both happen before
                // the post, so configData is set by the time onSuccess runs.
                Config.Data config = gson.fromJson(data.toString(), Config.Data.class);
                SdkGlobals.configData = config;
                mainHandler.post(() -> listener.onSuccess(config));
            }

            @Override
            public void onError(String msg) {
                mainHandler.post(() -> listener.error(msg));
            }
        });
    }

    /** A guest account for this device; its token becomes the SDK's login. */
    public static void guestLogin(Context context, final RequestListener<String> listener) {
        Map<String, Object> params = new HashMap<>();
        // ANDROID_ID identifies the device to the server.
        params.put("device", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        // PACKGAE_NAME holds what init took from android_build; while it is null, the app's own
        // package is sent.
        params.put("package", KyzhSpDatas.PACKGAE_NAME != null ? KyzhSpDatas.PACKGAE_NAME : context.getPackageName());
        request("sdk/guestLogin", params, new Answer() {
            @Override
            public void onData(JsonElement data) {
                // Reads data.token and is written before the post, so KyzhSdk sees the login by
                // the time the game hears of it.
                KyzhSpDatas.KYZHTOKEN = data.getAsJsonObject().get("token").getAsString();
                KyzhSpDatas.HASLOGIN = true;
                mainHandler.post(() -> listener.onSuccess(data.toString()));
            }

            @Override
            public void onError(String msg) {
                mainHandler.post(() -> listener.error(msg));
            }
        });
    }

    /**
     * request's hooks, called on the worker thread; each implementation posts to the main looper
     * itself.
     */
    private interface Answer {
        void onData(JsonElement data);

        void onError(String msg);
    }

    private static void request(final String path, final Map<String, Object> params, final Answer answer) {
        // A new thread per call, started at once; request returns immediately.
        new Thread(() -> {
            String result = NetHelper.postRequest(host + path, params);
            JsonObject object;
            try {
                // A null or non-JSON answer throws here, and so does a JSON array or plain value,
                // because getAsJsonObject needs an object. An empty answer gives "no answer from
                // sdk/config" (or that call's path); any other answer is passed on whole as the
                // error text.
                object = JsonParser.parseString(result).getAsJsonObject();
            } catch (Exception e) {
                answer.onError(TextUtils.isEmpty(result) ? "no answer from " + path : result);
                return;
            }
            // Success needs a code field equal to 200 and a data field. Example:
            // {"code":200,"data":{}} calls onData({}); {"code":401,"msg":"expired"} calls
            // onError("expired"); {"code":200} alone calls onError with the whole answer.
            if (object.has("code") && object.get("code").getAsInt() == 200 && object.has("data")) {
                answer.onData(object.get("data"));
            } else {
                answer.onError(object.has("msg") ? object.get("msg").getAsString() : result);
            }
        }).start();
    }
}
