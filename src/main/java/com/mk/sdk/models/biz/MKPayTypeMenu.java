/*
 * Only one constant exists, so every order is sent with the same payType.
 */
package com.mk.sdk.models.biz;

/**
 * The pay type chosen for an order (unknown: the pay page lets the player choose); its name goes to
 * the server as "payType".
 */
public enum MKPayTypeMenu {
    PayTypeByUnknow
}
