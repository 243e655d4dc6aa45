/*
 * Request base that sends only game, channel, sub-game and platform IDs and leaves out the device
 * fields ApiFusionRequestCallback adds. The subclass's handleDataMap runs last, so it can add to
 * or overwrite those four fields. Results and network-error cancellation are forwarded to
 * IFusionRequestCallback, with 10001 for a cancelled network error.
 */
package com.welbelix.fusionsdk.inf;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/** 只带基础游戏参数、不带设备信息的请求回调 **/
public abstract class ApiFusionRequestnoinitCallback extends ApiRequestCallback {
    private Activity context = null;
    private IFusionRequestCallback fusionRequestCallback;

    /**
     * 必须传递继承Activity
     * IFusionRequestCallback 的匿名类，用于接口返回结果回调接口
     **/
    public ApiFusionRequestnoinitCallback(Activity context, IFusionRequestCallback fusionRequestCallback) {
        // This constructor shows no waiting dialog; the three-argument one shows it at
        // construction.
        super(context);
        this.context = context;
        this.fusionRequestCallback = fusionRequestCallback;
    }

    public ApiFusionRequestnoinitCallback(Activity context, String msg, IFusionRequestCallback fusionRequestCallback) {
        super(context, msg);
        this.context = context;
        this.fusionRequestCallback = fusionRequestCallback;
    }

    public abstract void handleDataMap(FsInitParams initParams, HashMap<String, Object> dataMap) throws JSONException;

    /**
     * 重写获取请求map参数
     */
    public HashMap<String, Object> getDataMap(FsInitParams initParams) throws JSONException {
        HashMap<String, Object> dataMap = new HashMap<String, Object>();

        dataMap.put("gameId", MkUtil.getFusionSDKGameID());
        dataMap.put("channelId", MkUtil.getFusionSDKChannelID());
        dataMap.put("subGameId", MkUtil.getFusionSDKSubGameID());
        dataMap.put("platformId", 2);

        // Called after the four base fields, so a subclass key with the same name replaces the
        // default.
        handleDataMap(initParams, dataMap);

        return dataMap;
    }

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
     * ApiRequestCallback calls this for reconnect type 0, or when the cancel button in the
     * reconnect dialog is pressed.
     */
    public void onNetworkErrCancelCallback() {
        MkLog.e("玩家取消了网络操作");
        if (this.fusionRequestCallback != null) {
            this.fusionRequestCallback.onFusionSDKRequestCallback(10001, "调用 SDK的API函数发生网络错误", null);
        }
    }
}
