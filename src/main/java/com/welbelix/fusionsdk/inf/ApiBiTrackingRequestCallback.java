/*
 * Base class for BI tracking requests. getDataMap starts with an empty map and lets the subclass
 * fill it through handleDataMap, and no game or device fields are added. onRequestCallback posts
 * to the UI thread and forwards the raw response text to IFusionRequestCallback. It does not parse
 * JSON, show a waiting dialog or offer a reconnect dialog. A non-empty body is delivered under the
 * "result" key with code 40001; an empty body, a network failure or an exception is reported as
 * 10000.
 */
package com.welbelix.fusionsdk.inf;

import android.app.Activity;
import android.text.TextUtils;

import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.resource.utils.ResourceString;
import com.welbelix.fusionsdk.util.MkLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/** 用于托管BI统计数据请求的小类 **/
public abstract class ApiBiTrackingRequestCallback implements MkRequestCallback {
    private Activity context = null;
    private IFusionRequestCallback fusionRequestCallback;

    /**
     * 必须传递继承Activity
     * IFusionRequestCallback 的匿名类，用于接口返回结果回调接口
     **/
    public ApiBiTrackingRequestCallback(Activity context, IFusionRequestCallback fusionRequestCallback) {
        this.context = context;
        this.fusionRequestCallback = fusionRequestCallback;
    }

    public abstract void handleDataMap(FsInitParams initParams, HashMap<String, Object> dataMap) throws JSONException;


    /**
     * 重写获取请求map参数
     */
    public HashMap<String, Object> getDataMap(FsInitParams initParams) throws JSONException {
        // No default parameters are added here, unlike ApiFusionRequestCallback; the subclass
        // supplies every field.
        HashMap<String, Object> dataMap = new HashMap<String, Object>();

        handleDataMap(initParams, dataMap);

        return dataMap;
    }

    /**
     * 将请求结果转发给 IFusionRequestCallback
     */
    public void onApiRequestCallback(int errorCode, String errorMsg, Map<String, Object> dataMap) {
        // With a null callback, results are dropped without any log.
        if (this.fusionRequestCallback != null) {
            this.fusionRequestCallback.onFusionSDKRequestCallback(errorCode, errorMsg, dataMap);
        }
    }

    /**
     * 当获取回调执行该方法
     */
    public boolean onRequestCallback(final int requestType, final boolean isNetworkSucc, final String result) {
        // The Activity must be non-null; the result reaches the listener later on the UI thread,
        // not on the network thread.
        context.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (isNetworkSucc) {
                        // An empty body counts as a failure even though the network call
                        // succeeded.
                        if (!TextUtils.isEmpty(result)) {
                            Map<String, Object> dataMap = new HashMap<String, Object>();
                            // The raw string is passed on unparsed; the receiver reads it from
                            // dataMap.get("result").
                            dataMap.put("result", result);
                            onApiRequestCallback(40001, "请求成功，返回数据", dataMap); //返回三方SDK返回的数据
                        } else {
                            String errTitle = ResourceString.getString("fs_msg_request_api_failed");
                            onApiRequestCallback(10000, errTitle, null);
                        }
                    } else {
                        String errorTip = getApiErrorTip(requestType, result);
                        MkLog.e("发送API请求数据失败, 网络连接出错!" + errorTip);
                        onApiRequestCallback(10000, errorTip, null);
                    }
                } catch (Exception e) {
                    MkLog.e("onRequestCallback Exception:" + e.getMessage(), e);
                    onApiRequestCallback(10000, e.getMessage(), null);
                }
            }
        });
        // Returns false at once; the outcome arrives only through the posted Runnable.
        return false;
    }

    private String getApiErrorTip(int requestType, String result) {
        return "API请求错误 [  requestType=" + requestType + ", result=" + result + "]";
    }
}
