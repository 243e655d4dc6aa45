/*
 * Stored through MkPermissionHandler.setPermissionLifeResultCallback, apart from the per-request
 * callback.
 */
package com.welbelix.permission.inf;

/** The system's answer to a request made with createPermissionHandler, as it came. */
public interface IPermissionsResultCallback {

    void resultCallback(int requestCode, String[] permissions, int[] grantResults);
}
