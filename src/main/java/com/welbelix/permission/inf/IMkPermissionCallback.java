/*
 * Callback passed to MkPermissionHandler's request methods and held in PermissionHelper until
 * another request replaces it.
 */
package com.welbelix.permission.inf;

import java.util.List;

/**
 * Result of a permission request: onRefused and onGranted with the lists, then onAllGranted when
 * nothing was refused.
 */
public interface IMkPermissionCallback {

    void onAllGranted();

    void onGranted(List<String> permissions);

    void onRefused(List<String> permissions);
}
