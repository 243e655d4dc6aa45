/*
 * Sends BI tracking events as HTTP GET requests on a single background thread. Each public send
 * method turns its arguments into event parameters and passes them to send. That method checks the
 * URL and the activity, then queues a task on the sender executor. The task builds the full
 * parameter map, sorts it into a query string, fetches it, and passes the body or the error text
 * to ApiBiTrackingRequestCallback. A second, scheduled executor repeats the heartbeat. Both
 * executors are created lazily and released by close; all access to them goes through synchronized
 * methods.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.text.TextUtils;

import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.ApiBiTrackingRequestCallback;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * BI 数据采集。
 * 请求格式：每个事件一次 HTTP GET 到 MkUtil.getBiTrackingRequestUrl()（以 "?" 结尾）后接查询串，
 * 参数按名排序、值 UTF-8 URL 编码：
 *   metric     事件名（见下方 METRIC_*，或游戏 trackEvent/submitGameData 传来的 metric）
 *   gameId     聚合配置 mk_bi_gameid        snid      聚合配置 mk_bi_snid
 *   sdkName    聚合配置 mk_fusionsdk_sdkname channelId 聚合配置 mk_fusionsdk_channelid
 *   deviceId   UsStatUtil.getDeviceID       oaid      隐私同意后取到的 OAID
 *   accountId  聚合用户 ID（未登录为 0）     roleId/serverId 最近上报的角色
 *   creative   初始化返回的广告标识          ts        客户端时间（秒）
 *   以及事件自己的参数：status（1 成功 0 失败）、code、msg、type、data（游戏的 JSON 原文）。
 * 响应正文原样交给 ApiBiTrackingRequestCallback，结果只记日志。
 * 心跳：进入游戏后每 BEAT_INTERVAL_SECONDS 秒发送一次 METRIC_BEAT，close() 停止。
 */
public class BiTrackingUtil {

    public static final String METRIC_OPEN_APP_FS = "fsOpenApp";        // 首次打开应用（聚合后台，只发一次）
    public static final String METRIC_APP_START = "appStart";            // 每次打开应用
    public static final String METRIC_CHANNEL_INIT = "fsChannelInit";    // 渠道SDK初始化结果
    public static final String METRIC_FS_INIT = "fsInit";                // 聚合初始化结果
    public static final String METRIC_LOGIN_PAGE = "fsLoginPage";        // 拉起登录
    public static final String METRIC_LOGIN_CHANNEL = "fsLoginChannel";  // 渠道登录成功
    public static final String METRIC_CHANNEL_CALLBACK = "fsChannelCallback"; // 渠道登录回调
    public static final String METRIC_LOGIN = "fsLogin";                 // 聚合登录成功
    public static final String METRIC_PERMISSION = "fsPermission";       // 权限申请结果
    public static final String METRIC_BEAT = "heartbeat";                // 在线心跳

    /**
     * Request type handed to onRequestCallback with every BI result.
     */
    public static final int REQUEST_TYPE_BI = 10100;
    public static final long BEAT_INTERVAL_SECONDS = 60;
    /**
     * Applied to the connect and to the read separately, so one slow request holds the only sender
     * thread and delays the events queued behind it.
     */
    private static final int TIMEOUT_MS = 10000;

    private static BiTrackingUtil instance;

    /**
     * Single-threaded, so events are sent one at a time in the order they were queued. It is
     * created by execute and set to null by close.
     */
    private ExecutorService sender;
    private ScheduledExecutorService beatTimer;
    /**
     * Handle of the periodic heartbeat; startBeatTracking checks it to avoid starting a second
     * schedule.
     */
    private ScheduledFuture<?> beatTask;

    private BiTrackingUtil() {
    }

    public static synchronized BiTrackingUtil getInstance() {
        if (instance == null) {
            instance = new BiTrackingUtil();
        }
        return instance;
    }

    public void sendOpenApp4Fs(Activity activity) {
        send(activity, METRIC_OPEN_APP_FS, null);
    }

    public void sendOpenApp4SA(Activity activity) {
        send(activity, METRIC_APP_START, null);
    }

    public void sendChannelSdkInitResult(Activity activity, boolean isSuccess, int code, String msg) {
        send(activity, METRIC_CHANNEL_INIT, result(isSuccess, code, msg));
    }

    public void sendFsSdkInitResult(Activity activity, boolean isSuccess, String msg) {
        // Passes a null code, so the fsInit event carries status and msg but no code key.
        send(activity, METRIC_FS_INIT, result(isSuccess, null, msg));
    }

    public void sendLoginPage4Fs(Activity activity) {
        send(activity, METRIC_LOGIN_PAGE, null);
    }

    public void sendLoginChannel4Fs(Activity activity) {
        send(activity, METRIC_LOGIN_CHANNEL, null);
    }

    public void sendChannelCallback(Activity activity, boolean isSuccess, String msg) {
        send(activity, METRIC_CHANNEL_CALLBACK, result(isSuccess, null, msg));
    }

    public void sendChannelCallback(Activity activity, boolean isSuccess, int code, String msg) {
        send(activity, METRIC_CHANNEL_CALLBACK, result(isSuccess, code, msg));
    }

    public void sendLogin4Fs(Activity activity) {
        send(activity, METRIC_LOGIN, null);
    }

    public void sendRequestPermissionResult(Activity activity, String type) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);
        send(activity, METRIC_PERMISSION, params);
    }

    /** 游戏自定义的 BI 事件：metric 为事件名，jsonData 原样放在 data 中 **/
    public void sendBiData(Activity activity, String metric, String jsonData) {
        // An event without a name is dropped, and nothing is queued.
        if (TextUtils.isEmpty(metric)) {
            MkLog.e("sendBiData, metric is empty");
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        // A null payload is sent as an empty data value rather than the text "null".
        params.put("data", jsonData == null ? "" : jsonData);
        send(activity, metric, params);
    }

    /** 开始在线心跳：立即发送一次，之后每 BEAT_INTERVAL_SECONDS 秒一次；已在进行时不重复开始 **/
    public synchronized void startBeatTracking(final Activity activity) {
        // isDone also becomes true once the periodic task has ended, for example after an
        // exception stopped its repeats, so a new schedule can start then.
        if (beatTask != null && !beatTask.isDone()) {
            return;
        }
        if (beatTimer == null) {
            beatTimer = Executors.newSingleThreadScheduledExecutor();
        }
        // The initial delay of 0 sends the first heartbeat at once. Later beats keep a fixed
        // 60-second rate.
        beatTask = beatTimer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // The timer thread only queues each beat through send; the network call runs on
                // the sender thread.
                send(activity, METRIC_BEAT, null);
            }
        }, 0, BEAT_INTERVAL_SECONDS, TimeUnit.SECONDS);
    }

    /** 停止心跳并关闭发送线程；之后的发送会重新开启发送线程 **/
    public synchronized void close() {
        if (beatTimer != null) {
            // shutdownNow stops any further beats. Clearing both fields lets a later
            // startBeatTracking create a new timer and schedule.
            beatTimer.shutdownNow();
            beatTimer = null;
            beatTask = null;
        }
        if (sender != null) {
            // shutdown lets events already queued finish sending. A later send makes a new
            // executor through execute.
            sender.shutdown();
            sender = null;
        }
    }

    private static Map<String, Object> result(boolean isSuccess, Integer code, String msg) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Success is sent as status 1 and failure as status 0. The code key is present only when a
        // code was given, and a null msg becomes "".
        params.put("status", isSuccess ? 1 : 0);
        if (code != null) {
            params.put("code", code);
        }
        params.put("msg", msg == null ? "" : msg);
        return params;
    }

    private void send(final Activity activity, final String metric, final Map<String, Object> eventParams) {
        final String url = MkUtil.getBiTrackingRequestUrl();
        // Both checks run on the caller's thread. When either value is missing, the event is only
        // logged at debug level and is lost.
        if (TextUtils.isEmpty(url) || activity == null) {
            MkLog.d("BI " + metric + " not sent: no tracking url or activity");
            return;
        }
        final ApiBiTrackingRequestCallback callback = new ApiBiTrackingRequestCallback(activity, new IFusionRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> map) {
                // The BI response only reaches the log; no caller sees the result.
                MkLog.d("BI " + metric + " sent, code=" + code + ", msg=" + msg
                        + (map == null ? "" : ", answer=" + map.get("result")));
            }
        }) {
            @Override
            public void handleDataMap(FsInitParams initParams, HashMap<String, Object> dataMap) throws JSONException {
                // Common parameters go in first and eventParams last, so an event key with the
                // same name as a common key, such as "metric", replaces the common value.
                putCommonParams(activity, metric, dataMap);
                if (eventParams != null) {
                    dataMap.putAll(eventParams);
                }
            }
        };
        execute(new Runnable() {
            @Override
            public void run() {
                String result;
                boolean isNetworkSucc = false;
                try {
                    // The map is built on the sender thread, so ts and the role fields hold their
                    // values at send time, not at the time send was called.
                    HashMap<String, Object> dataMap = callback.getDataMap(UsLocalSaveHelper.getInstance().getUsInitParams());
                    // The class comment says the URL already ends in "?", so the query is appended
                    // directly.
                    result = get(url + toQuery(dataMap));
                    isNetworkSucc = true;
                } catch (Exception e) {
                    // Any failure is reported with isNetworkSucc false and the exception text as
                    // the result, including an error while building the map, a connection error or
                    // a non-200 status.
                    result = e.toString();
                }
                callback.onRequestCallback(REQUEST_TYPE_BI, isNetworkSucc, result);
            }
        });
    }

    /**
     * Synchronized so that a send racing with close cannot use a sender that has just been set to
     * null, and cannot create two senders.
     */
    private synchronized void execute(Runnable task) {
        if (sender == null) {
            sender = Executors.newSingleThreadExecutor();
        }
        sender.execute(task);
    }

    private static void putCommonParams(Activity activity, String metric, Map<String, Object> dataMap) {
        UsLocalSaveHelper saveHelper = UsLocalSaveHelper.getInstance();
        dataMap.put("metric", metric);
        dataMap.put("gameId", MkUtil.getBiGameID());
        dataMap.put("snid", MkUtil.getBiSNID());
        dataMap.put("sdkName", FusionConfigParamsHelper.getInstance().getSDKName());
        dataMap.put("channelId", MkUtil.getFusionSDKChannelID());
        dataMap.put("deviceId", UsStatUtil.getDeviceID(activity));
        dataMap.put("oaid", UsStatUtil.getOaid());
        dataMap.put("accountId", saveHelper.getAccountID());
        GameRoleInfo role = GameRoleInfo.instance;
        // With no reported role, roleId and serverId are sent as empty strings.
        dataMap.put("roleId", role == null ? "" : role.getRoleID());
        dataMap.put("serverId", role == null ? "" : String.valueOf(role.getServerID()));
        dataMap.put("creative", saveHelper.getBiCreative());
        // Seconds, truncated: 123456 ms gives 123.
        dataMap.put("ts", System.currentTimeMillis() / 1000);
    }

    private static String toQuery(Map<String, Object> dataMap) throws Exception {
        StringBuilder sb = new StringBuilder();
        // The TreeMap sorts keys, so {ts=5, metric="a b"} always gives "metric=a+b&ts=5".
        // URLEncoder turns the space into '+'.
        for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(dataMap).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    private static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            int status = conn.getResponseCode();
            // Any status other than 200 becomes an exception such as "HTTP 500", so the caller
            // treats it as a network failure.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + status);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // Runs whether reading succeeded or threw.
            conn.disconnect();
        }
    }
}
