/*
 * Front door of the permission library: the two request methods store the caller's callback and
 * tip map in the PermissionHelper singleton, pack the options into a Bundle and hand it to
 * MkPermissionHelper.startRequest. The host Activity must forward onRequestPermissionsResult here,
 * because that is the only path shown by which the system's answers reach MkPermissionHelper.
 * Because the callback and tip map live in a singleton, a new request replaces those of one that
 * is still waiting.
 */
package com.welbelix.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.welbelix.permission.constant.PermissionConstant;
import com.welbelix.permission.helper.MkPermissionHelper;
import com.welbelix.permission.helper.PermissionHelper;
import com.welbelix.permission.inf.IMkPermissionCallback;
import com.welbelix.permission.inf.IPermissionsResultCallback;
import com.welbelix.permission.inf.IPermissionsStartCallback;
import com.welbelix.permission.utils.LogUtil;

import java.util.Map;

/**
 * The library's entry: it keeps the callbacks in PermissionHelper and starts MkPermissionHelper
 * with the options in a Bundle. The Activity hands it the system's answers.
 */
public class MkPermissionHandler {

    private static MkPermissionHandler instance;

    public static MkPermissionHandler getInstance() {
        if (instance == null) {
            instance = new MkPermissionHandler();
        }
        return instance;
    }

    public boolean checkSelfPermission(Context context, String permission) {
        // Below Android 6 permissions are granted at install time, so this returns true without
        // asking the system.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the given permissions. Tips from tipMap are shown when isShowPermissionTips is on;
     * with isRequestAgain the refused ones are asked for once more.
     */
    public void requestSelfPermission(Activity activity, String[] permissions, Map<String, String> tipMap,
                                      boolean isShowPermissionTips, boolean isRequestAgain, IMkPermissionCallback callback) {
        // request_type SELF_REQUEST_CODE plus the caller's array under the permissions key marks
        // this as a request for named permissions.
        Bundle bundle = createBundle(PermissionConstant.SELF_REQUEST_CODE, tipMap, isShowPermissionTips, isRequestAgain, callback);
        bundle.putStringArray("permissions", permissions);
        MkPermissionHelper.getInstance().startRequest(activity, bundle);
    }

    /** Asks for every dangerous permission that the manifest declares, under the given request code. */
    public void createPermissionHandler(Activity activity, int requestCode, Map<String, String> tipMap,
                                        boolean isShowPermissionTips, boolean isRequestAgain, IMkPermissionCallback callback) {
        // request_type stays AUTO_REQUEST_CODE whatever requestCode is; the caller's code travels
        // separately under handler_request_code.
        Bundle bundle = createBundle(PermissionConstant.AUTO_REQUEST_CODE, tipMap, isShowPermissionTips, isRequestAgain, callback);
        bundle.putInt("handler_request_code", requestCode);
        MkPermissionHelper.getInstance().startRequest(activity, bundle);
    }

    /**
     * Must run before startRequest: it is what stores callback and tipMap, which the Bundle itself
     * does not carry.
     */
    private Bundle createBundle(int requestType, Map<String, String> tipMap, boolean isShowPermissionTips,
                                boolean isRequestAgain, IMkPermissionCallback callback) {
        PermissionHelper.getInstance().setMkPermissionCallback(callback);
        PermissionHelper.getInstance().setPermissionTipMap(tipMap);
        Bundle bundle = new Bundle();
        bundle.putInt("request_type", requestType);
        bundle.putBoolean("is_show_permission_tips", isShowPermissionTips);
        bundle.putBoolean("is_request_again", isRequestAgain);
        return bundle;
    }

    public void setPermissionLifeResultCallback(IPermissionsResultCallback callback) {
        PermissionHelper.getInstance().setResultCallback(callback);
    }

    public void setPermissionLifeStartCallback(IPermissionsStartCallback callback) {
        PermissionHelper.getInstance().setStartCallback(callback);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only logs the codes; nothing is forwarded.
        LogUtil.d("onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        MkPermissionHelper.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
