/*
 * Builds and sends form-encoded POST requests with HttpURLConnection, blocking the caller until
 * the response is read, and supplies two header values from shared SDK state. postRequest installs
 * a TLS socket factory from createSocketFactory, opens the connection, adds the appversion and
 * gameParam headers from getAppConfigJson and getGameParamJson, writes the body built by
 * buildQueryString and returns the response text. appConfig and gson are static fields created on
 * first use and shared by all calls. Errors come back as the exception's text rather than being
 * thrown.
 */
package com.tellerel.sdk2;

import android.text.TextUtils;

import com.tellerel.sdk2.beans.AppConfig;
import com.tellerel.sdk2.beans.Config;
import com.tellerel.sdk2.utils.RequestUtils;
import com.tellerel.sdk2.utils.gson.Gson;
import com.tellerel.sdk2.utils.log.LogU;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class NetHelper {

    /**
     * Created on first use and then serialized as-is on every later call, so changes to its fields
     * show up in later headers.
     */
    public static AppConfig appConfig;
    public static Gson gson;

    public static String getAppConfigJson() {
        // When data is missing these methods return a plain marker string instead of JSON, and
        // postRequest sends that marker as the header value.
        if (SdkGlobals.configData == null) {
            return "acme:This parameter was not obtained0 !!";
        }
        // A getYinsi() value of 1 also replaces the JSON with a marker string, even when config is
        // present.
        if (SdkGlobals.configData.getYinsi() == 1) return "acme:Insufficient permissions";
        if (appConfig == null) appConfig = new AppConfig();
        if (gson == null) gson = new Gson();
        return gson.toJson(appConfig);
    }

    public static String getGameParamJson() {
        if (TextUtils.isEmpty(SdkGlobals.gameParamFirst)) {
            return "acme:This parameter was not obtained1 !!";
        }
        // The three params are joined with commas before aesEcb; only the first is checked, so a
        // null second or third becomes the text "null" in the joined string. gson then serializes
        // the result as a quoted JSON string.
        String s = RequestUtils.aesEcb(SdkGlobals.gameParamFirst + "," + SdkGlobals.gameParamSecond + ","
                + SdkGlobals.gameParamThird);
        if (gson == null) gson = new Gson();
        return gson.toJson(s);
    }

    /**
     * post 请求
     */
    public static String postRequest(String address, Map<String, Object> postParams) {
        StringBuilder stringBuilder = new StringBuilder();
        // This replaces the process-wide default factory for every HttpsURLConnection on each
        // call; setDefaultSSLSocketFactory throws on null, and it runs before the try, so that
        // exception escapes instead of becoming a returned string.
        HttpsURLConnection.setDefaultSSLSocketFactory(createSocketFactory());
        HttpURLConnection connection = null;
        try {
            URL url = new URL(address);
            Config.Data data = SdkGlobals.configData;
            // A nonzero getSetProxy() opens the connection with Proxy.NO_PROXY so it goes direct;
            // null config or zero uses the default proxy selection.
            if (data != null && data.getSetProxy() != 0) {
                connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }
            //没有这一行的话请求头中的Method是没有POST字段的
            connection.setRequestMethod("POST");
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(5000);
            connection.setDoOutput(true); //允许对外输出数据
            connection.setInstanceFollowRedirects(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("appversion", getAppConfigJson());//请求头
            connection.setRequestProperty("gameParam", getGameParamJson());
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("accept", "application/json");
            // With isPost true there is no leading '?', e.g. {a=1, b=2} gives "a=1&b=2"; null or
            // empty params give "" and no body is written.
            String mapToGetStr = buildQueryString(postParams, true);
            LogU.getInstance("AcmeNet").i(mapToGetStr);
            if (!TextUtils.isEmpty(mapToGetStr)) {
                // After URL-encoding the body is pure ASCII, so its byte count equals its
                // character count.
                connection.setRequestProperty("Content-Length", String.valueOf(mapToGetStr.getBytes().length));
                OutputStream out = connection.getOutputStream();
                out.write((mapToGetStr).getBytes()); // 向服务器写数据！！！
                out.flush();
                out.close();
            }
            // Only status 200 is read; any other status, such as 201 or 500, returns an empty
            // string with no error.
            int responseCode = connection.getResponseCode();
            // 获取响应
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // 读取响应体
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) stringBuilder.append(line);
                reader.close();
            }
            connection.disconnect();
        } catch (Exception e) {
            if (connection != null) connection.disconnect();
            // Any exception inside the try, e.g. a timeout, is returned as its toString() text,
            // which callers receive as an ordinary string result.
            return e.toString();
        }
        return stringBuilder.toString();
    }

    /**
     * 将参数拼接成GET请求字符串
     */
    public static String buildQueryString(Map<String, Object> params, Boolean isPost) throws UnsupportedEncodingException {
        // A null map gives "", and so does an empty one since the loop adds nothing; keys and
        // values are UTF-8 URL-encoded, null values become empty, and pair order follows the map's
        // iteration order.
        if (params == null) return "";
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (isFirst) {
                isFirst = false;
                // isPost is a Boolean, so passing null with a non-empty map throws
                // NullPointerException here on unboxing.
                if (!isPost) {
                    sb.append("?");
                }
            } else {
                sb.append("&");
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            sb.append("=");
            sb.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue().toString(), "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * 创建使用系统默认证书校验的SSLSocketFactory
     */
    public static SSLSocketFactory createSocketFactory() {
        try {
            // Passing null key and trust managers makes init use the platform defaults, so server
            // certificates are checked against the system trust store.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 自定义的 X509TrustManager 实现，信任所有证书
     */
    public static class TrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) { }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) { }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[]{};
        }
    }

}
