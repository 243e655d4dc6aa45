/*
 * Holds, in one shared instance, the callbacks and the permission tip map that MkPermissionHelper
 * reads while a request runs. Callers register callbacks through the setters before starting a
 * request. The getters return whatever is set at the time of the call, which may be null.
 */
package com.welbelix.permission.helper;

import com.welbelix.permission.inf.IMkPermissionCallback;
import com.welbelix.permission.inf.IMkPermissionRefuseCallback;
import com.welbelix.permission.inf.IPermissionsResultCallback;
import com.welbelix.permission.inf.IPermissionsStartCallback;

import java.util.HashMap;
import java.util.Map;

public class PermissionHelper {

    private static PermissionHelper instance;

    /** 权限申请结果实时回调*/
    private IMkPermissionCallback permissionCallback;
    /** 安装权限申请结果回调 */
    private IMkPermissionCallback permissionInstallCallback;
    /** 悬浮窗权限申请结果回调*/
    private IMkPermissionCallback permissionWindowCallback;

    /** 被拒绝后点击不再询问的回调*/
    private IMkPermissionRefuseCallback permissionRefuseCallback;

    /** 开始进入权限申请的回调*/
    private IPermissionsStartCallback startCallback;

    /** 权限申请的最终回调结果 */
    private IPermissionsResultCallback resultCallback;


    /**
     * Maps a permission name to its tip text. MkPermissionHelper blanks an entry to an empty
     * string after toasting it, so the map changes during use.
     */
    private Map<String, String> permissionTipMap = new HashMap<>();//权限提示信息


    public PermissionHelper() {
    }


    /**
     * MkPermissionHelper always reaches the callbacks through this instance, so setters called on
     * an object built with the public constructor have no effect on requests.
     */
    public static PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    public IMkPermissionCallback getMkPermissionCallback() {
        return permissionCallback;
    }

    public IMkPermissionRefuseCallback getMkPermissionRefuseCallbak() {
        return permissionRefuseCallback;
    }

    public IMkPermissionCallback getPermissionInstallCallback() {
        return permissionInstallCallback;
    }

    public Map<String, String> getPermissionTipMap() {
        return permissionTipMap;
    }

    public IMkPermissionCallback getPermissionWindowCallback() {
        return permissionWindowCallback;
    }

    public IPermissionsResultCallback getResultCallback() {
        return resultCallback;
    }

    public IPermissionsStartCallback getStartCallback() {
        return startCallback;
    }

    public void setMkPermissionCallback(IMkPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    /**
     * This callback receives the refused permissions meant for system settings and is called
     * without a null check when dialog mode is on.
     */
    public void setMkPermissionRefuseCallbak(IMkPermissionRefuseCallback permissionRefuseCallback) {
        this.permissionRefuseCallback = permissionRefuseCallback;
    }

    public void setPermissionInstallCallback(IMkPermissionCallback permissionInstallCallback) {
        this.permissionInstallCallback = permissionInstallCallback;
    }

    /**
     * Stores the caller's map itself, so the blanking done by MkPermissionHelper shows in it. A
     * null map skips the toasts, and the settings dialog then gets null descriptions.
     */
    public void setPermissionTipMap(Map<String, String> permissionTipMap) {
        this.permissionTipMap = permissionTipMap;
    }

    public void setPermissionWindowCallback(IMkPermissionCallback permissionWindowCallback) {
        this.permissionWindowCallback = permissionWindowCallback;
    }

    public void setResultCallback(IPermissionsResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void setStartCallback(IPermissionsStartCallback startCallback) {
        this.startCallback = startCallback;
    }
}
