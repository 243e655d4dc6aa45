/*
 * Base class for requests that carry full game and device data. getDataMap fills in game, channel,
 * platform, hashed and raw device IDs, app version, model, OS, resolution, memory and country,
 * then calls the subclass's handleDataMap last so it can add fields or overwrite any of these.
 * Responses come through ApiRequestCallback.onRequestCallback, which calls onApiRequestCallback
 * here; that method forwards them to the IFusionRequestCallback. When a network error is
 * cancelled, onNetworkErrCancelCallback reports code 10001 to the same callback.
 */
package com.welbelix.fusionsdk.inf;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.util.DeviceUtils;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkMD5;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.UsStatUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

/**
 * 继承有初始化的请求回调，并且对默认适宜参数进行统一配置
 */
public abstract class ApiFusionRequestCallback extends ApiRequestCallback {
    private Activity context = null;
    private IFusionRequestCallback fusionRequestCallback;

    /**
     * IFusionRequestCallback 的匿名类，用于接口返回结果回调接口
     **/
    public ApiFusionRequestCallback(Activity context, IFusionRequestCallback fusionRequestCallback) {
        // This constructor shows no waiting dialog, because ApiRequestCallback only builds its
        // dialog handler when a message is given.
        super(context);
        this.context = context;
        this.fusionRequestCallback = fusionRequestCallback;
    }

    public ApiFusionRequestCallback(Activity context, String msg, IFusionRequestCallback fusionRequestCallback) {
        // Passing a message makes ApiRequestCallback show the waiting dialog straight away during
        // construction.
        super(context, msg);
        this.context = context;
        this.fusionRequestCallback = fusionRequestCallback;
    }

    /**
     * 重写方法
     * 对有初始化请求方法进行统一适宜参数配置
     */
    public HashMap<String, Object> getDataMap(FsInitParams initParams) throws JSONException {
        HashMap<String, Object> dataMap = new HashMap<String, Object>();

        dataMap.put("gameId", MkUtil.getFusionSDKGameID());
        dataMap.put("channelId", MkUtil.getFusionSDKChannelID());
        dataMap.put("subGameId", MkUtil.getFusionSDKSubGameID());
        dataMap.put("platformId", 2); //2代表平台id为安卓
        // imei and devId both hold the MD5 of the same device ID, while realImei below carries the
        // unhashed value.
        dataMap.put("imei", MkMD5.stringToMD5(UsStatUtil.getDeviceID(context)));
        dataMap.put("devId", MkMD5.stringToMD5(UsStatUtil.getDeviceID(context)));
        dataMap.put("sdkVersion", "1.8.8");
        dataMap.put("buildVersion", DeviceUtils.getAppVersionName(context));
        dataMap.put("deviceType", DeviceUtils.getModel());
        dataMap.put("os", DeviceUtils.getSDKVersion());
        // The emulator check result is sent as is under "sim".
        dataMap.put("sim", UsStatUtil.isEmulator(context));
        dataMap.put("realImei", UsStatUtil.getDeviceID(context));
        dataMap.put("sysVersion", DeviceUtils.getSysVersion());
        dataMap.put("resolution", DeviceUtils.getResolution(context));
        dataMap.put("memorySize", DeviceUtils.getTotalInternalMemorySize());
        dataMap.put("devCountry", Locale.getDefault().getCountry());
        // Runs after the defaults, so a key the subclass puts here replaces the default value with
        // that key.
        handleDataMap(initParams, dataMap);
        return dataMap;
    }

    /**
     * 在匿名类中重写赋予其他参数值
     */
    public abstract void handleDataMap(FsInitParams initParams, HashMap<String, Object> dataMap) throws JSONException;

    /**
     * 将请求结果转发给 IFusionRequestCallback
     */
    public void onApiRequestCallback(int errorCode, String errorMsg, Map<String, Object> dataMap) {
        // With a null callback, the result is dropped without any log.
        if (this.fusionRequestCallback != null) {
            this.fusionRequestCallback.onFusionSDKRequestCallback(errorCode, errorMsg, dataMap);
        }
    }

    /**
     * ApiRequestCallback calls this directly when networkErrorReconnectType is 0, or when the user
     * presses the cancel button in the reconnect dialog.
     */
    public void onNetworkErrCancelCallback() {
        MkLog.e("玩家取消了网络操作");
        if (this.fusionRequestCallback != null) {
            this.fusionRequestCallback.onFusionSDKRequestCallback(10001, "调用SDK的API函数发生网络错误", null);
        }
    }
}
