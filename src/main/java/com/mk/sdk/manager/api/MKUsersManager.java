/*
 * Each public method puts its own fields in a map and hands it to post, with a callback that turns
 * the answer into the matching MKCallback call and decodes data with Gson where an object is
 * expected. post fills in the common fields from MkSDK, UsLocalSaveHelper and MKBizUtils, signs
 * the whole set and sends it through MKHttp. saveRole and sendHeart only log their outcome, and
 * saveLoginInfo writes local preferences without any request.
 */
package com.mk.sdk.manager.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.mk.sdk.MkSDK;
import com.mk.sdk.common.MkConstant;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.output.MKRole;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.models.respone.MKInitResponeModel;
import com.mk.sdk.models.respone.MKUsersResponse;
import com.mk.sdk.utils.MKHttp;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.UsLocalSaveHelper;
import com.mk.sdk.utils.biz.MKBizUtils;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * The account requests to the MK server. Every request is a form POST to MkConstant.getServerUrl()
 * with the game and device parameters, the current user's id and token, its "method" and a "sign"
 * (MD5 of the sorted parameters and the game's secret). The server answers
 * {"code": 0, "msg": ..., "data": ...}; any other code is a refusal with its msg.
 */
public class MKUsersManager {

    /**
     * Splits a server answer: onSuccess gets the whole answer for code 0, and onFail gets a
     * message to show.
     */
    interface IResultCallback {
        void onSuccess(JSONObject response);

        void onFail(String msg);
    }

    static void post(String method, Map<String, String> params, final IResultCallback callback) {
        MkSDK sdk = MkSDK.getInstance();
        Context context = sdk.getContext();
        MKUser user = sdk.getCurrentUser();
        // Copying into a TreeMap leaves the caller's map untouched and sorts the keys for the
        // sign; the common fields put after it replace any caller field with the same name.
        TreeMap<String, String> all = new TreeMap<>(params);
        all.put("gameId", String.valueOf(sdk.getGameId()));
        all.put("subGameId", String.valueOf(sdk.getSubGameId()));
        all.put("spkgId", sdk.getSpkgId());
        all.put("channel", UsLocalSaveHelper.getInstance().getPackageChannel());
        all.put("deviceId", MKBizUtils.getMkClientUUID(context));
        all.put("androidId", MKBizUtils.getAndroidId(context));
        all.put("oaid", UsLocalSaveHelper.getInstance().getDeviceOaid());
        all.put("imei", sdk.getImei());
        all.put("mac", sdk.getMac());
        all.put("sim", sdk.getSim() ? "1" : "0");
        // userId and token come from MkSDK's current user at the moment of the call, so a request
        // made after a new login carries the new session.
        all.put("userId", user.getUserId());
        all.put("token", user.getToken());
        // time is in seconds since the epoch.
        all.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        all.put("method", method);
        // The sign covers every field, method included, and is made before sign itself is added.
        String sign = sign(all, sdk.getApiKey());

        RequestParams requestParams = new RequestParams();
        for (Map.Entry<String, String> entry : all.entrySet()) {
            if (!"method".equals(entry.getKey())) {
                // Null values go out as empty strings, the same text sign used for them, so the
                // server's check sees identical values.
                requestParams.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        // MKHttp reads the method name between "&method=" and the next "&" of the params' text:
        // put as objects, method and sign are written after all the others, method first.
        requestParams.put("method", (Object) method);
        requestParams.put("sign", (Object) sign);

        MKBizUtils.mkManagerLogE("request " + method);
        MKHttp.asyncHttpPost(MkConstant.getServerUrl(), requestParams, new MKHttp.IMKHttpCallback() {
            @Override
            public void httpSucceed(JSONObject response) {
                // A missing code counts as -1, which is a refusal.
                if (response.optInt("code", -1) == 0) {
                    callback.onSuccess(response);
                } else {
                    callback.onFail(response.optString("msg", "请求失败"));
                }
            }

            @Override
            public void httpFailed(int statusCode, JSONObject errResponse) {
                // A msg in the error body wins; otherwise the message carries the HTTP status,
                // e.g. 502.
                callback.onFail(errResponse != null && errResponse.has("msg")
                        ? errResponse.optString("msg") : "网络错误，请稍后重试(" + statusCode + ")");
            }
        });
    }

    /**
     * MD5 (hex) of "k1=v1&k2=v2...&key=secret", keys sorted.
     */
    private static String sign(TreeMap<String, String> params, String secret) {
        // E.g. {a=1, b=null, method=x} with secret s gives "a=1&b=&method=x&key=s".
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue()).append('&');
        }
        sb.append("key=").append(secret);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            // %032x pads the leading zeros that BigInteger drops, so the result always has 32 hex
            // digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Every Java platform must provide MD5 and UTF-8, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    private static <T> T data(JSONObject response, Class<T> type) {
        JSONObject data = response.optJSONObject("data");
        // A missing data object decodes from "{}", so the result is an instance with default
        // fields, never null.
        return new Gson().fromJson(data == null ? "{}" : data.toString(), type);
    }

    public static void init(final MKCallback.IMKInitCallback callback) {
        Map<String, String> params = new TreeMap<>();
        // Stays 0 when the package lookup fails, and the request is still sent.
        int versionCode = 0;
        try {
            Context context = MkSDK.getInstance().getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            MKBizUtils.mkManagerLogE("versionCode " + e.getMessage());
        }
        params.put("versionCode", String.valueOf(versionCode));
        params.put("sdkVersion", UsLocalSaveHelper.getInstance().getPackageVersion());
        post("init", params, new IResultCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                callback.initSuccess(data(response, MKInitResponeModel.class));
            }

            @Override
            public void onFail(String msg) {
                callback.managerFail(msg);
            }
        });
    }

    public static void install(final MKCallback.IMKInstallCallback callback) {
        // The request carries only the common fields.
        post("install", new TreeMap<String, String>(), new IResultCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                callback.installSuccess();
            }

            @Override
            public void onFail(String msg) {
                callback.managerFail(msg);
            }
        });
    }

    /**
     * Shared by login and registerUser; both decode data into MKUsersResponse.
     */
    private static void userRequest(String method, String userName, String password, String mobile, String code, int type,
                                    final MKCallback.IMKLoginCallback callback) {
        Map<String, String> params = new TreeMap<>();
        // Fields are put even when null; post sends them as empty strings, so all five are always
        // present.
        params.put("username", userName);
        params.put("password", password);
        params.put("mobile", mobile);
        params.put("code", code);
        // The type travels as text, e.g. 2 as "2".
        params.put("loginType", String.valueOf(type));
        post(method, params, new IResultCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                callback.loginSuccess(data(response, MKUsersResponse.class));
            }

            @Override
            public void onFail(String msg) {
                callback.managerFail(msg);
            }
        });
    }

    /**
     * loginType 1 account and password, 2 phone number and code, 3 guest account and password.
     */
    public static void login(String userName, String password, String mobile, String code, int loginType,
                             MKCallback.IMKLoginCallback callback) {
        userRequest("login", userName, password, mobile, code, loginType, callback);
    }

    /**
     * registerType 1 account and password, 2 phone number, code and password, 3 guest (the server
     * names the account).
     */
    public static void registerUser(String userName, String password, String mobile, String code, int registerType,
                                    MKCallback.IMKLoginCallback callback) {
        userRequest("register", userName, password, mobile, code, registerType, callback);
    }

    /**
     * Keeps the account for the next mkLogin: it then logs in by itself with these values.
     */
    public static void saveLoginInfo(Activity activity, String userName, String password, int loginType) {
        // Each value is stored separately through MKSharedPreferencesUtils; a null user name or
        // password is kept as an empty string.
        MKSharedPreferencesUtils.setParam(activity, "isAutoLogin", true);
        MKSharedPreferencesUtils.setParam(activity, "isFirstLogin", false);
        MKSharedPreferencesUtils.setParam(activity, "username", userName == null ? "" : userName);
        MKSharedPreferencesUtils.setParam(activity, "password", password == null ? "" : password);
        MKSharedPreferencesUtils.setParam(activity, "loginType", loginType);
    }

    /**
     * A null role gives an empty map, so the request goes out with only the common fields.
     */
    private static Map<String, String> roleParams(MKRole role) {
        Map<String, String> params = new TreeMap<>();
        if (role != null) {
            params.put("roleId", role.getRoleId());
            params.put("roleName", role.getRoleName());
            params.put("roleLevel", String.valueOf(role.getRoleLevel()));
            params.put("serverId", role.getServerId());
            params.put("serverName", role.getServerName());
        }
        return params;
    }

    /**
     * Builds a callback that only logs the outcome, so saveRole and sendHeart report nothing back
     * to their caller.
     */
    private static IResultCallback logOnly(final String what) {
        return new IResultCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                MKBizUtils.mkManagerLogE(what + " 成功");
            }

            @Override
            public void onFail(String msg) {
                MKBizUtils.mkManagerLogE(what + " 失败 " + msg);
            }
        };
    }

    public static void saveRole(MKRole role) {
        post("saveRole", roleParams(role), logOnly("saveRole"));
    }

    public static void sendHeart(MKRole role) {
        post("heart", roleParams(role), logOnly("sendHeart"));
    }

    /**
     * The online report: isOnline 2 means the account is now online on another device.
     */
    public static void reportHeatTracking(Activity activity, final MKCallback.IMKHeartTrackingCallback callback) {
        post("online", new TreeMap<String, String>(), new IResultCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                // post calls onSuccess only for code 0, so the code passed on is 0; a missing data
                // object or field counts as isOnline 1.
                callback.reportSuccess(response.optInt("code"), data == null ? 1 : data.optInt("isOnline", 1),
                        response.optString("msg"));
            }

            @Override
            public void onFail(String msg) {
                callback.managerFail(msg);
            }
        });
    }

    public static void realNameVerify(Context context, String realname, String idcard,
                                      final MKCallback.IMKRealNameVerifyCallback callback) {
        Map<String, String> params = new TreeMap<>();
        // realName and idCard join the signed fields like any other parameter.
        params.put("realName", realname);
        params.put("idCard", idcard);
        post("realName", params, new IResultCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // On success the callback gets the server's msg text.
                callback.verifySuccess(response.optString("msg"));
            }

            @Override
            public void onFail(String msg) {
                callback.managerFail(msg);
            }
        });
    }
}
