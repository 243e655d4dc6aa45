/*
 * Stand-in for the channel SDK's login result (see QYManager).
 */
package com.obmebex.sdkall.entity;

public class CallbackInfo {

    public String userId;
    public String platformUserId;
    public String platformId;
    public String timestamp;
    public String sign;
}
