/*
 * Carries a channel login's account name and key-value details; both start as empty values unless
 * a constructor replaces them.
 */
package com.welbelix.fusionsdk.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道 SDK 登录成功后返回的账号原始信息，原样交给聚合服务端校验
 */
public class ApiLoginAccount {

    /** 账号名，可为空 **/
    public String accountName = "";
    /** 渠道返回的账号信息 **/
    public Map<String, String> accountDetail = new HashMap<String, String>();

    public ApiLoginAccount() {
    }

    public ApiLoginAccount(Map<String, String> accountDetail) {
        // Keeps the given map itself, not a copy, and leaves accountName empty.
        this.accountDetail = accountDetail;
    }

    public ApiLoginAccount(String accountName, HashMap<String, String> accountDetail) {
        this.accountName = accountName;
        this.accountDetail = accountDetail;
    }
}
