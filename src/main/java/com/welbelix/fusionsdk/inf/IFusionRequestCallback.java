/*
 * A single method receives every aggregation request result: status code, message and the decoded
 * response map.
 */
package com.welbelix.fusionsdk.inf;

import java.util.Map;

/** 聚合接口请求结果的回调：code 为 0 表示成功，map 为服务端返回的数据 **/
public interface IFusionRequestCallback {
    void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> map);
}
