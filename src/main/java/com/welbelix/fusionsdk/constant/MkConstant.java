package com.welbelix.fusionsdk.constant;

/**
 * 聚合 SDK 的服务端地址
 */
public class MkConstant {
    /** 聚合服务端的默认地址（UsLocalSaveHelper.setFsRealRequestUrl 可替换请求地址） **/
    public static final String FUSION_SDK_URL = "https://fusion.example";
    /** 隐私协议页，后接子游戏ID **/
    public static final String FUSION_SDK_PRI = FUSION_SDK_URL + "/Web/pri/";
    /** 用户协议页，后接子游戏ID **/
    public static final String FUSION_SDK_REG = FUSION_SDK_URL + "/Web/reg/";
    /** 第三方SDK目录页，后接子游戏ID **/
    public static final String FUSION_SDK_TRD = FUSION_SDK_URL + "/Web/trd/";
    /** 儿童隐私保护指引页，后接子游戏ID **/
    public static final String FUSION_SDK_CHILD = FUSION_SDK_URL + "/Web/child/";
}
