/*
 * Two outcomes of a permission request: onGranted when it is allowed, onRefused otherwise.
 */
package com.welbelix.fusionsdk.inf;

/** 权限申请流程的结果 **/
public interface IPermssionRequestCallback {
    void onGranted();

    void onRefused();
}
