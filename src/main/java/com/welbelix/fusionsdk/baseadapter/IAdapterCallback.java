/*
 * Receives a status code, a message and a result map keyed by name.
 */
package com.welbelix.fusionsdk.baseadapter;

import java.util.Map;

/** 渠道适配器接收聚合接口结果的回调 **/
public interface IAdapterCallback {
    void onCallback(int code, String msg, Map<String, Object> result);
}
