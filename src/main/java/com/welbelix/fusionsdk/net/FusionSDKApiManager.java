/*
 * Builds, signs and posts form requests to the aggregation server. Each public call* method passes
 * sendRequest an anonymous request callback. Its handleDataMap adds that endpoint's fields, and
 * its onNetworkErrOkCallback calls the same public method again with the same arguments.
 * sendRequest turns every parameter into a string, adds time and then sign, and starts one thread
 * per request. That thread runs post and returns the body or the error through onRequestCallback.
 * putUser reads the logged-in user from UsLocalSaveHelper.
 */
package com.welbelix.fusionsdk.net;

import android.app.Activity;
import android.text.TextUtils;

import com.welbelix.fusionsdk.entity.ApiLoginAccount;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.ApiFusionRequestCallback;
import com.welbelix.fusionsdk.inf.ApiFusionRequestnoinitCallback;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.inf.MkRequestCallback;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 聚合服务端的客户端。每个请求把参数（含 time 和 sign）以表单 POST 到
 * MkUtil.getFusionSDKRealUrl() + 接口路径，在后台线程收发，结果交给请求回调在 UI 线程处理。
 * sign = MD5(按参数名排序的 "名=值" 以 & 连接 + 聚合 apikey)。
 */
public class FusionSDKApiManager {

    /** 请求类型。10003 和 10005 出错时直接返回，不弹网络重连对话框 **/
    public static final int REQUEST_INIT = 10001;
    /**
     * Each constant travels through sendRequest into the thread name, the debug log line and the
     * requestType argument of onRequestCallback.
     */
    public static final int REQUEST_LOGIN_NOTIFY = 10002;
    public static final int REQUEST_SUBMIT_ROLE_INFO = 10003;
    public static final int REQUEST_CREATE_ORDER = 10004;
    /**
     * 10005 and 10006 both post to /api/payNotify with the same fields, so only the request type
     * tells the two calls apart.
     */
    public static final int REQUEST_PAY_NOTIFY_NOTIP = 10005;
    public static final int REQUEST_PAY_NOTIFY = 10006;
    public static final int REQUEST_CHANNEL_UID = 10007;
    public static final int REQUEST_PRI_POPUP_SWITCH = 10008;
    public static final int REQUEST_ZXING_LOGIN_NOTIFY = 10009;

    /**
     * Applied separately to connecting and to each read, so a slow reply can take longer than 10
     * seconds in total before the error is reported.
     */
    private static final int TIMEOUT_MS = 10000;

    private static FusionSDKApiManager instance;

    private FusionSDKApiManager() {
    }

    /**
     * Created on the first call. The object has no fields, so every call* method works through the
     * same stateless instance.
     */
    public static FusionSDKApiManager getInstance() {
        if (instance == null) {
            instance = new FusionSDKApiManager();
        }
        return instance;
    }

    /** 隐私弹窗开关，返回 switch："1" 弹出，其他不弹 **/
    public void callFusionSDKPriPopupSwitch(final Activity activity, final IFusionRequestCallback callback) {
        // Adds no endpoint fields; the request carries only what getDataMap supplies apart from
        // handleDataMap, plus time and sign.
        sendRequest(REQUEST_PRI_POPUP_SWITCH, "/api/priPopupSwitch", new ApiFusionRequestnoinitCallback(activity, callback) {
            @Override
            public void handleDataMap(FsInitParams initParams, HashMap<String, Object> dataMap) {
            }

            @Override
            public void onNetworkErrOkCallback() {
                // A retry calls the public method again, so the parameters, time and sign are all
                // rebuilt rather than resent.
                callFusionSDKPriPopupSwitch(activity, callback);
            }
        });
    }

    /** 聚合初始化，返回 versionStatus，以及 creative、channelName、isReview 或更新信息 **/
    public void callFusionSDKInit(final Activity activity, final IFusionRequestCallback callback) {
        sendRequest(REQUEST_INIT, "/api/init", new ApiFusionRequestCallback(activity, callback) {
            @Override
            public void handleDataMap(FsInitParams initParams, HashMap<String, Object> dataMap) {
                dataMap.put("sdkName", FusionConfigParamsHelper.getInstance().getSDKName());
            }

            @Override
            public void onNetworkErrOkCallback() {
                callFusionSDKInit(activity, callback);
            }
        });
    }

    /** 渠道登录成功后由聚合服务端校验账号，返回聚合用户 **/
    public void callFusionSDKLoginNotify(final Activity activity, final ApiLoginAccount account, final IFusionRequestCallback callback) {
        sendRequest(REQUEST_LOGIN_NOTIFY, "/api/loginNotify", new ApiFusionRequestCallback(activity, callback) {
            @Override
            public void handleDataMap(FsInitParams initParams, HashMap<String, Object> dataMap) {
                dataMap.put("sdkName", FusionConfigParamsHelper.getInstance().getSDKName());
                dataMap.put("accountName", account.accountName);
                // accountDetail passes through JSONObject and is sent as its JSON string form, not
                // as the object itself.
                dataMap.put("accountDetail", new JSONObject(account.accountDetail).toString());
            }

            @Override
            public void onNetworkErrOkCallback() {
                callFusionSDKLoginNotify(activity, account, callback);
            }
        });
    }

    /** 角色数据上报 **/
    public void callFusionSDKSubmitRoleInfo(final Activity activity, final GameRoleInfo roleInfo, final IFusionRequestCallback callback) {
        sendRequest(REQUEST_SUBMIT_ROLE_INFO, "/api/submitRoleInfo", new ApiFusionRequestCallback(activity, callback) {
            @Override
            public void handleDataMap(FsInitParams initParams, HashMap<String, Object> dataMap) {
                putUser(dataMap);
                // dataType is derived from the whole roleInfo by MkUtil, while metric is the
                // role's own type string, so the server receives both forms.
                dataMap.put("dataType", MkUtil.getFusionSDKRoleRealType(roleInfo));
                dataMap.put("metric", roleInfo.getDataTypeStr());
                dataMap.put("roleId", roleInfo.getRoleID());
                dataMap.put("roleName", roleInfo.getRoleName());
                dataMap.put("roleLevel", roleInfo.getRoleLevel());
                dataMap.put("vipLevel", roleInfo.getVipLevel());
                dataMap.put("serverId", roleInfo.getServerID());
                dataMap.put("serverName", roleInfo.getServerName());
                // jsonData is sent as given; like every value it becomes a string in sendRequest,
                // and null becomes "".
                dataMap.put("jsonData", roleInfo.getJsonData());
            }

            @Override
            public void onNetworkErrOkCallback() {
                callFusionSDKSubmitRoleInfo(activity, roleInfo, callback);
            }
        });
    }

    /** 向聚合服务端下单，返回聚合订单（fsBillNo 等） **/
    public void callFusionSDKCreateOrder(final Activity activity, final FsPayParams payParams, final GameRoleInfo roleInfo, final IFusionRequestCallback callback) {
        // Only this request passes a message text to the callback constructor.
        sendRequest(REQUEST_CREATE_ORDER, "/api/createOrder", new ApiFusionRequestCallback(activity, "正在创建订单...", callback) {
            @Override
            public void handleDataMap(FsInitParams initParams, HashMap<String, Object> dataMap) {
                putUser(dataMap);
                // 金额以分上报；没有商品ID时按金额取
                dataMap.put("payMoney", payParams.getPayMoneyLong());
                // TextUtils.isEmpty is true for both null and "". Example: goodsId "" →
                // MkUtil.getGoodsID4Paymoney(payMoney) picks the id; goodsId "sku1" → "sku1" is
                // sent unchanged.
                dataMap.put("goodsId", TextUtils.isEmpty(payParams.getGoodsId())
                        ? MkUtil.getGoodsID4Paymoney(payParams.getPayMoney()) : payParams.getGoodsId());
                dataMap.put("goodsName", payParams.getGoodsName());
                dataMap.put("goodsDesc", payParams.getGoodsDesc());
                dataMap.put("goodsCount", payParams.getGoodsCount());
                dataMap.put("cpOrderId", payParams.getCpOrderId());
                dataMap.put("cpNotifyUrl", payParams.getCpNotifyUrl());
                dataMap.put("cpExt", payParams.getCpExt());
                dataMap.put("cp3rdPaySdk", payParams.getCp3rdPaySdk());
                dataMap.put("payType", payParams.getPayType());
                dataMap.put("isSandbox", payParams.getIsSandbox());
                dataMap.put("exchangeGoldRate", payParams.getExchangeGoldRate());
                dataMap.put("roleId", roleInfo.getRoleID());
                dataMap.put("roleName", roleInfo.getRoleName());
                dataMap.put("roleLevel", roleInfo.getRoleLevel());
                dataMap.put("serverId", roleInfo.getServerID());
                dataMap.put("serverName", roleInfo.getServerName());
            }

            @Override
            public void onNetworkErrOkCallback() {
                callFusionSDKCreateOrder(activity, payParams, roleInfo, callback);
            }
        });
    }

    /** 渠道支付完成后，把渠道的支付凭据交给聚合服务端校验订单 **/
    public void callFusionSDKPayNotify(final Activity activity, final FsOrderInfo orderInfo, final JSONObject accessToken, final IFusionRequestCallback callback) {
        sendRequest(REQUEST_PAY_NOTIFY, "/api/payNotify", payNotifyCallback(activity, orderInfo, accessToken, callback, false));
    }

    /** 同 callFusionSDKPayNotify，网络出错时不提示 **/
    public void callFusionSDKPayNotifynotip(final Activity activity, final FsOrderInfo orderInfo, final JSONObject accessToken, final IFusionRequestCallback callback) {
        sendRequest(REQUEST_PAY_NOTIFY_NOTIP, "/api/payNotify", payNotifyCallback(activity, orderInfo, accessToken, callback, true));
    }

    /**
     * Shared by both pay-notify variants. noTip only decides which public method a retry goes
     * through, so a retried request keeps its original request type.
     */
    private MkRequestCallback payNotifyCallback(final Activity activity, final FsOrderInfo orderInfo, final JSONObject accessToken,
                                                final IFusionRequestCallback callback, final boolean noTip) {
        return new ApiFusionRequestnoinitCallback(activity, callback) {
            @Override
            public void handleDataMap(FsInitParams initParams, HashMap<String, Object> dataMap) {
                putUser(dataMap);
                dataMap.put("fsBillNo", orderInfo.getUsBillNo());
                // A null accessToken is sent as "", so the accessToken field is always present in
                // the form.
                dataMap.put("accessToken", accessToken == null ? "" : accessToken.toString());
            }

            @Override
            public void onNetworkErrOkCallback() {
                if (noTip) {
                    callFusionSDKPayNotifynotip(activity, orderInfo, accessToken, callback);
                } else {
                    callFusionSDKPayNotify(activity, orderInfo, accessToken, callback);
                }
            }
        };
    }

    /** 根据聚合账号ID查询渠道的UID，返回 channelUid **/
    public void callFusionSDKGetChannelUID4FsUID(final Activity activity, final String fsAccountID, final IFusionRequestCallback callback) {
        sendRequest(REQUEST_CHANNEL_UID, "/api/getChannelUid", new ApiFusionRequestnoinitCallback(activity, callback) {
            @Override
            public void handleDataMap(FsInitParams initParams, HashMap<String, Object> dataMap) {
                // fsUid is the only field added. Unlike the other calls made after login, putUser
                // is not called here, so no userId or token is attached.
                dataMap.put("fsUid", fsAccountID);
            }

            @Override
            public void onNetworkErrOkCallback() {
                callFusionSDKGetChannelUID4FsUID(activity, fsAccountID, callback);
            }
        });
    }

    /** 扫码登录：把扫到的内容和当前登录用户交给聚合服务端确认 **/
    public void callFusionSDKzxingLoginNotify(final Activity activity, final String codedContent, final IFusionRequestCallback callback) {
        sendRequest(REQUEST_ZXING_LOGIN_NOTIFY, "/api/zxingLoginNotify", new ApiFusionRequestnoinitCallback(activity, callback) {
            @Override
            public void handleDataMap(FsInitParams initParams, HashMap<String, Object> dataMap) {
                putUser(dataMap);
                dataMap.put("codedContent", codedContent);
            }

            @Override
            public void onNetworkErrOkCallback() {
                callFusionSDKzxingLoginNotify(activity, codedContent, callback);
            }
        });
    }

    /** 当前聚合用户：userId 和登录返回的 token **/
    private static void putUser(HashMap<String, Object> dataMap) {
        // Read each time parameters are built rather than cached, so a retry after a new login
        // sends the current account. Null values become "" in sendRequest.
        dataMap.put("userId", UsLocalSaveHelper.getInstance().getAccountID());
        dataMap.put("token", UsLocalSaveHelper.getInstance().getFusionToken());
    }

    /** 签名：按参数名排序后 "名=值" 以 & 连接，再接 apikey 取 MD5 **/
    public static String getSign(Map<String, String> params, String apiKey) {
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap sorts the keys by String order, which is case-sensitive ("Z"
        // sorts before "a"), so the HashMap's iteration order never affects the signature.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            // Any existing sign entry is skipped; sendRequest computes the sign before putting it,
            // so the signature never covers itself.
            if (!"sign".equals(entry.getKey())) {
                // Every pair ends in '&', and the apiKey follows the last one. Values are signed
                // raw, not URL-encoded. Example: {time=100, a=1} with key K hashes
                // "a=1&time=100&K"; an empty map hashes just K.
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        return MkUtil.stringToMD5(sb.append(apiKey).toString());
    }

    /**
     * 取参数、签名后在后台线程发出请求，结果（或网络错误）交给 callback.onRequestCallback
     */
    private void sendRequest(final int requestType, final String path, final MkRequestCallback callback) {
        final Map<String, String> params = new HashMap<String, String>();
        try {
            // Parameters are built on the calling thread; only the network round trip moves to the
            // worker thread.
            HashMap<String, Object> dataMap = callback.getDataMap(UsLocalSaveHelper.getInstance().getUsInitParams());
            for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
                // Every value becomes its String form, and null becomes "", so neither signing nor
                // form encoding sees a null. Example: a long payMoney of 648 becomes "648".
                params.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
            // time must be in the map before sign is computed; otherwise the signature would not
            // cover it.
            params.put("time", String.valueOf(MkUtil.now()));
            params.put("sign", getSign(params, MkUtil.getFusionSDKApiKey()));
        } catch (Exception e) {
            MkLog.e("FusionSDKApiManager, params error: " + e.getMessage(), e);
            callback.onRequestCallback(requestType, false, String.valueOf(e.getMessage()));
            return;
        }
        final String url = MkUtil.getFusionSDKRealUrl() + path;
        MkLog.d("FusionSDKApiManager request " + requestType + " " + url);
        // One new thread per request. Nothing limits or orders concurrent requests, so results can
        // arrive in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    // An IOException, including a non-200 status raised by post, gives
                    // isNetworkSucc false. A 200 reply gives true with the raw body, whatever the
                    // server's own code inside it says.
                    result = post(url, params);
                } catch (IOException e) {
                    MkLog.e("FusionSDKApiManager, " + url + ": " + e, e);
                    callback.onRequestCallback(requestType, false, String.valueOf(e.getMessage()));
                    return;
                }
                // The callback runs on this worker thread; any switch to the UI thread has to
                // happen inside it.
                callback.onRequestCallback(requestType, true, result);
            }
        }, "fusionsdk-request-" + requestType).start();
    }

    private static String post(String url, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // URLEncoder encodes each key and value as UTF-8 (spaces become '+'), and pairs are
            // joined in HashMap order; that order is irrelevant to the sign because getSign sorts.
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        byte[] body = form.toString().getBytes("UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            // setDoOutput(true) makes the connection send a request body and must be set before
            // getOutputStream.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The body is written and closed before getResponseCode, which completes the request
            // and waits for the status line.
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            int status = conn.getResponseCode();
            // Any status other than 200, including 201 or 204, becomes an IOException, so the
            // caller reports it as a network failure.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Reads in 4096-byte chunks until read returns -1, so a body of any length is
            // collected whole.
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the response declares.
            return bos.toString("UTF-8");
        } finally {
            // Runs on both success and failure, so the connection is always disconnected.
            conn.disconnect();
        }
    }
}
