/*
 * One method that receives refused permission names and their descriptions as two separate lists.
 */
package com.welbelix.permission.inf;

import java.util.List;

/** Refused permissions that only the system settings can grant now, with their tip texts. */
public interface IMkPermissionRefuseCallback {

    void onShowSettingTip(List<String> permissions, List<String> permissionDescs);
}
