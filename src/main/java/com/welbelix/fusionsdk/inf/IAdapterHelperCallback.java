/*
 * Success passes the response message; failure passes a state code, an error code and a message.
 */
package com.welbelix.fusionsdk.inf;

/** 启动页等待渠道初始化结果的回调 **/
public interface IAdapterHelperCallback {
    void onInitSuccess(String responseMsg);

    void onInitFailed(int stateCode, int errorCode, String errorMsg);
}
