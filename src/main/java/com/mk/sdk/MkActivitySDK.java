/*
 * Each forwarding method passes its arguments on unchanged; activity results go to
 * MkPermissionHandler first and then to SdkPermissionHandler, while permission results go only to
 * MkPermissionHandler.
 */
package com.mk.sdk;

import android.app.Activity;
import android.content.Intent;

import com.mk.sdk.utils.SdkPermissionHandler;
import com.welbelix.permission.MkPermissionHandler;

/**
 * The part of the SDK that hooks into the game's Activity: the game hands on its permission and
 * activity results, which the SDK's permission step waits for.
 */
public abstract class MkActivitySDK {

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        MkPermissionHandler.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        MkPermissionHandler.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        SdkPermissionHandler.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }
}
