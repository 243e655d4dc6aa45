/*
 * Sends GET and POST requests with OkHttp off the main thread and reports every result on the
 * Android main thread through RequestCallback. get appends URL-encoded params as a query string,
 * while post sends them as a form body. Both share setHeaders for headers and createCallback for
 * delivery. setUserAgent and setHeader only store strings that setHeaders reads when a request is
 * built, so they must be called before get or post to affect it. cancel stops every queued and
 * running call of the single shared client.
 */
package com.tellerel.gamesdk.common.utils_base.net.request;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tellerel.gamesdk.common.utils_base.utils.LogUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp 请求管理器
 */
public class HttpOkHttpRequestManager implements IRequestManager {
    /**
     * One client is reused for every call, with 5-second connect and read timeouts, so cancel
     * reaches all requests made through this manager.
     */
    private final OkHttpClient client;
    private final Handler mainHandler;
    private String userAgent;
    private String header;
    private static final String TAG = "acmeOkHttp";

    public HttpOkHttpRequestManager() {
        this.client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .build();
        // OkHttp runs callbacks on its own threads, so every RequestCallback call is posted
        // through this main-looper handler.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void get(String url, Map<String, Object> params, final RequestCallback requestCallback) {
        // 构建带查询参数的 URL
        String fullUrl = url + mapToGetStr(params, false);

        // mapToGetStr starts its output with '?' for non-empty params, so url must not already
        // hold a query; e.g. params {a=1, b="x y"} give url + "?a=1&b=x+y".
        Request.Builder requestBuilder = new Request.Builder()
                .url(fullUrl)
                .get();

        setHeaders(requestBuilder);

        Request request = requestBuilder.build();

        client.newCall(request).enqueue(createCallback(requestCallback));
    }

    @Override
    public void post(String url, Map<String, Object> params, final RequestCallback requestCallback) {
        FormBody.Builder formBuilder = new FormBody.Builder();

        // 添加表单参数
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Null values are sent as empty strings rather than skipped, so the key still
                // appears in the body.
                String value = entry.getValue() != null ? entry.getValue().toString() : "";
                formBuilder.add(entry.getKey(), value);
            }
        }

        FormBody formBody = formBuilder.build();

        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .post(formBody);

        setHeaders(requestBuilder);

        Request request = requestBuilder.build();

        client.newCall(request).enqueue(createCallback(requestCallback));
    }

    @Override
    public void cancel() {
        // This cancels all calls of the shared client, including ones started by other callers;
        // OkHttp reports them to onFailure, which turns them into code 1202.
        client.dispatcher().cancelAll();
    }

    @Override
    public void setUserAgent(String mUserAgent) {
        this.userAgent = mUserAgent;
    }

    @Override
    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * 创建 Callback 回调
     */
    private Callback createCallback(final RequestCallback requestCallback) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d("OkHttp onFailure: " + e.getMessage());
                // Any network-level failure, including timeouts and cancellation, reaches the
                // caller as code 1202 with a fixed message; the exception text is only logged.
                mainHandler.post(() -> requestCallback.onFailure(1202, "请求错误"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx statuses reuse code 1202 but put the status in the message, e.g. 404
                // gives "HTTP error code: 404"; the response is closed here because its body is
                // never read.
                if (!response.isSuccessful()) {
                    String errorMsg = "HTTP error code: " + response.code();
                    LogUtils.d(errorMsg);
                    mainHandler.post(() -> requestCallback.onFailure(1202, errorMsg));
                    response.close();
                    return;
                }

                String result = "";
                ResponseBody body = response.body();
                if (body != null) {
                    // string() reads the whole body and closes it, on OkHttp's thread so the main
                    // thread never waits on I/O; a missing body yields an empty success string.
                    result = body.string();
                }

                // The lambda needs an effectively final variable, and result is reassigned above.
                String finalResult = result;
                mainHandler.post(() -> requestCallback.onSuccess(finalResult));
            }
        };
    }

    /**
     * 将参数 Map 转换为 GET 查询字符串
     */
    private String mapToGetStr(Map<String, Object> params, boolean isPost) {
        // Null or empty params add nothing, so the URL is used unchanged.
        if (params == null || params.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (first) {
                // isPost only decides the leading '?'; with true the string starts directly with
                // the first key=value pair.
                if (!isPost) {
                    sb.append("?");
                }
                first = false;
            } else {
                sb.append("&");
            }

            try {
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append("=")
                        .append(URLEncoder.encode(
                                entry.getValue() != null ? entry.getValue().toString() : "",
                                "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported on Java, so this branch does not run in practice; if
                // it did, the '?' or '&' already appended would stay without a pair.
                LogUtils.d("Encoding error: " + e.getMessage());
            }
        }

        return sb.toString();
    }

    /**
     * 设置请求头
     */
    private void setHeaders(Request.Builder builder) {
        if (!TextUtils.isEmpty(userAgent)) {
            builder.header("Authorization", userAgent);
        }
        if (!TextUtils.isEmpty(header)) {
            builder.header("User-Agent", header);
        }
        // These four headers go on every request, GET included, and header() replaces any earlier
        // value of the same name.
        builder.header("Connection", "Keep-Alive")
                .header("Charset", "UTF-8")
                .header("Content-Type", "application/x-www-form-urlencoded")
                .header("Accept", "application/json");
    }
}
