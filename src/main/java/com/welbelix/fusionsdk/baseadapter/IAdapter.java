/*
 * Declares what the fusion SDK asks of each channel adapter, in three groups: calls out to the
 * channel's SDK, result hooks the adapter reports back through, and queries and settings. Because
 * it extends IFusionActivitySDK, an adapter also receives every forwarded Activity lifecycle call.
 * Results come back through the after* methods rather than return values, so each call and its
 * outcome are separate steps.
 */
package com.welbelix.fusionsdk.baseadapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;

import com.welbelix.fusionsdk.entity.ApiLoginAccount;
import com.welbelix.fusionsdk.entity.ChannelUserInfo;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;

import com.welbelix.fusionsdk.inf.IFusionActivitySDK;

import org.json.JSONObject;

/**
 * 渠道适配器：聚合 SDK 对每个渠道 SDK 的调用，以及渠道结果回到聚合 SDK 的入口（after*）。
 * Activity 生命周期由 IFusionActivitySDK 转发而来。BaseAdapter 实现公共部分，各渠道适配器实现 initSDK、login、logout、pay、exit 和 isShowExitDialog。
 */
public interface IAdapter extends IFusionActivitySDK {
    /* ---------------- 渠道 SDK 的调用 ---------------- */
    void initSDK(Activity activity);

    void login(Activity activity, String channelCode);

    void switchLogin(Activity activity, String channelCode);

    void logout(Activity activity);

    /**
     * Takes both the order and the player's role, with payExt as extra JSON.
     */
    void pay(Activity activity, FsOrderInfo orderInfo, GameRoleInfo roleInfo, JSONObject payExt);

    void customFsPayLogic(Activity activity);

    void exit(Activity activity);

    boolean isShowExitDialog();

    void submitGameRoleInfo(Activity activity, GameRoleInfo roleInfo);

    void callExtMethod(Activity activity, String methodName, Object... params);

    boolean isSupportMethod(String methodName);

    void showFloatView(Activity activity, boolean isShow);

    void showUserCenter(Activity activity, boolean isShowAccountSwitch);

    void showUpdataDialog(Activity activity, JSONObject activityData);

    void onExtend(int type, Activity activity);

    /**
     * Returns a Context, so an adapter can hand back a wrapped base.
     */
    Context attachBaseContext(Context base);

    /* ---------------- 渠道 SDK 的结果 ---------------- */
    void afterInitSDK();

    void afterInitSDKFailed(int code, String msg);

    /**
     * Receives the channel's raw account data as an ApiLoginAccount.
     */
    void afterLoginSDK(ApiLoginAccount accountInfo);

    /**
     * Failure hooks carry a numeric code and a message; for login the code parameter is named
     * fsCode.
     */
    void afterLoginSDKFailed(int fsCode, String msg);

    void afterLogoutSDK();

    void afterLogoutSDKFailed(int code, String msg);

    void afterPaySDK();

    void afterPaySDKFailed(int code, String msg);

    void afterExitSDK();

    void afterExtendSDK(int type, String msg);

    /**
     * Reports on callExtMethod by methodName, with a state flag and any results as varargs.
     */
    void afterCallExtMethod(String methodName, boolean state, Object... result);

    void adapterInitSuccessStartFsSplash();

    void adapterInitFailedStartFsSplash(int code, String msg);

    /* ---------------- 查询与设置 ---------------- */
    void setAppActivity(Activity activity);

    void setIsLandScape(boolean isLandScape);

    boolean isLandScape();

    SpannableString setPolicyContent();

    ChannelUserInfo getChannelUserInfo();

    String getChannelFeatureFsUrl();

    String getExtrasConfig(String flag);

    int getGameID();

    String getLoginAccount();

    String getPayTokens();

    String getSdkName();

    String getSdkParam(String fsConfigName);

    boolean isAdapterLoginDialog();

    boolean isDebugMode();

    boolean isForeign();

    boolean isHandlePermission(Activity activity);

    boolean isNeedShowPolicy(Activity activity);

    boolean isShowLogoutButton();

    boolean isShowUserCenter();

    boolean isUseAdapterUpdataDialog();
}
