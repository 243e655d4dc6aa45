/*
 * Sends a form POST with android-async-http and turns its many JSON response callbacks into a
 * simple succeed/fail pair. Only a JSON object body with a success status reaches httpSucceed. A
 * JSON array success and every other failure go to httpFailed, and only a failure that carries a
 * JSON object body passes that object on.
 */
package com.mk.sdk.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class MKHttp {
    private static void printResponseLog(String methodName, String res) {
    }
    /**
     * A new client on ports 80 and 443 is made for each request and returned to the caller; the
     * result comes later through httpCallback.
     */
    public static AsyncHttpClient asyncHttpPost(String url, RequestParams params, final IMKHttpCallback httpCallback){
        final String methodName = MkUtil.getPostParamMethodName(params.toString());
        AsyncHttpClient aSyncHttpClient = new AsyncHttpClient(false,80,443);
        aSyncHttpClient.post(url, params, new JsonHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                printResponseLog(methodName,throwable.toString());
                // The parsed error object is passed on so the caller can read the server's error
                // message.
                httpCallback.httpFailed(statusCode, response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                printResponseLog(methodName,response.toString());
                httpCallback.httpSucceed(response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // A JSON array is not an expected reply, so it is treated as a failure with no
                // body.
                httpCallback.httpFailed(statusCode, null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray response) {
                httpCallback.httpFailed(statusCode, null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Fires when the body can't be parsed as JSON, so the caller gets only the status
                // code.
                httpCallback.httpFailed(statusCode, null);
            }
        });
        return aSyncHttpClient;
    }

    /**
     * Exactly one of these two methods is called per request, from the handler above.
     */
    public interface IMKHttpCallback {
        void httpSucceed(JSONObject response);
        void httpFailed(int statusCode, JSONObject errResponse);
    }
}
