/*
 * The interface has one method with no arguments, so the event carries no data beyond the fact
 * that it happened.
 */
package com.welbelix.fusionsdk.listener;

/** 玩家同意用户协议及隐私政策之后的回调 **/
public interface PolicyAgreeListener {
    void onAgreeSuccess();
}
