/*
 * A JSONObject subclass that adds no behavior of its own.
 */
package com.welbelix.fusionsdk.util;

import org.json.JSONObject;

/**
 * 聚合 SDK 组装参数时使用的 JSON 对象
 */
public class MkJsonObject extends JSONObject {

    public MkJsonObject() {
        super();
    }
}
