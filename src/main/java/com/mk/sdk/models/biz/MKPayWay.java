/*
 * Only one constant exists, so every order is sent with the same payWay.
 */
package com.mk.sdk.models.biz;

/**
 * The payment channel an order is made for; its name goes to the server as "payWay".
 */
public enum MKPayWay {
    PayWayByIAPPPAY
}
