/*
 * Loads, once per process, the names listed under mk_thirdcomponent in the config that
 * MkUtil.getMkThirdComponentsParams returns, and fans each lifecycle, account, payment and role
 * event out to them. Every event method goes through dispatch, which only writes one debug log
 * line per configured name; no component code is called. load and dispatch lock the same
 * singleton, so the list is never read while it is being filled. Events that arrive before
 * init4Application or init find an empty list and log nothing.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.content.Context;

import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 第三方组件：从 APK 的 META-INF/mk_thirdcomponent_config（MkUtil.getMkThirdComponentsParams）
 * 读出配置的组件列表 {"mk_thirdcomponent":[{"name":...}, ...]}，把应用和用户事件交给每个组件。
 * 本工程不带任何第三方组件 SDK，事件只按组件记录日志；没有配置时什么也不做。
 */
public class ThirdComponentsUtil {

    private static ThirdComponentsUtil instance;

    /**
     * Configured names in config order; duplicates are kept, so a name listed twice logs every
     * event twice.
     */
    private final List<String> components = new ArrayList<String>();
    /**
     * Set before the config is read, so a missing or empty config is not read again by a later
     * init call.
     */
    private boolean isLoaded = false;

    private ThirdComponentsUtil() {
    }

    public static synchronized ThirdComponentsUtil getInstance() {
        if (instance == null) {
            instance = new ThirdComponentsUtil();
        }
        return instance;
    }

    /** Application 阶段的初始化 **/
    public void init4Application(Context context, String sdkName) {
        load(context, sdkName);
    }

    /** 聚合初始化中的初始化 **/
    public void init(Context context, String sdkName) {
        load(context, sdkName);
    }

    /**
     * Whichever of init4Application and init runs first does the loading; the other returns at the
     * isLoaded check, and its sdkName is never logged.
     */
    private synchronized void load(Context context, String sdkName) {
        if (isLoaded) {
            return;
        }
        isLoaded = true;
        JSONObject config = MkUtil.getMkThirdComponentsParams(context);
        JSONArray list = config == null ? null : config.optJSONArray("mk_thirdcomponent");
        if (list == null) {
            MkLog.d("no third components configured, sdkName=" + sdkName);
            return;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            // optString gives an empty string for a missing name, so entries without a name, and
            // array items that are not objects, are skipped.
            if (item != null && item.optString("name").length() > 0) {
                components.add(item.optString("name"));
            }
        }
        MkLog.i("third components " + components + ", sdkName=" + sdkName);
    }

    public void onResume4LaunchAct(Activity activity) {
        dispatch("onResume4LaunchAct", "");
    }

    public void onStart(Activity activity) {
        dispatch("onStart", "");
    }

    public void onResume(Activity activity) {
        dispatch("onResume", "");
    }

    public void onPause(Activity activity) {
        dispatch("onPause", "");
    }

    public void onStop(Activity activity) {
        dispatch("onStop", "");
    }

    public void onDestroy(Activity activity) {
        dispatch("onDestroy", "");
    }

    public void onKillProcess(Activity activity) {
        dispatch("onKillProcess", "");
    }

    public void onUsersRegister(Activity activity) {
        dispatch("onUsersRegister", "");
    }

    public void onUsersLogin(Activity activity) {
        dispatch("onUsersLogin", "");
    }

    public void onUserLogout(Activity activity) {
        dispatch("onUserLogout", "");
    }

    public void onPaySuccess(Activity activity, FsOrderInfo orderInfo) {
        // orderInfo must not be null: its fields are read to build the detail even when no
        // component is configured.
        dispatch("onPaySuccess", "billNo=" + orderInfo.getUsBillNo() + ", payMoney=" + orderInfo.getPayMoneyString());
    }

    public void submitGameRoleInfo(Activity activity, GameRoleInfo roleInfo) {
        dispatch("submitGameRoleInfo", roleInfo.printMajorGameRoleInfo());
    }

    private synchronized void dispatch(String event, String detail) {
        for (String name : components) {
            MkLog.d("third component " + name + ": " + event + " " + detail);
        }
    }
}
