/*
 * Registered through MkPermissionHandler.setPermissionLifeStartCallback and held by
 * PermissionHelper.
 */
package com.welbelix.permission.inf;

/** Called with the permissions about to be asked for, before the system is asked. */
public interface IPermissionsStartCallback {

    void startCallback(String[] permissions);
}
