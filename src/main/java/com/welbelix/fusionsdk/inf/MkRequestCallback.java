package com.welbelix.fusionsdk.inf;

import com.welbelix.fusionsdk.entity.FsInitParams;

import java.util.HashMap;

import org.json.JSONException;

/** 网络请求回调：请求前取参数，请求后交回结果 **/
public interface MkRequestCallback {
    /** 请求的参数 **/
    HashMap<String, Object> getDataMap(FsInitParams initParams) throws JSONException;

    /** 请求结束：requestType 请求类型，isNetworkSucc 网络是否成功，result 返回的内容 **/
    boolean onRequestCallback(int requestType, boolean isNetworkSucc, String result);
}
