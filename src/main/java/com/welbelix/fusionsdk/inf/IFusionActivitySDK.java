/*
 * Lists the Activity callbacks a game forwards into the SDK, one per Android lifecycle, result or
 * permission event. Implementations see these events without owning the Activity.
 */
package com.welbelix.fusionsdk.inf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/** 游戏 Activity 需要转发给聚合 SDK 的生命周期 **/
public interface IFusionActivitySDK {
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    /**
     * This call, like onConfigurationChanged, onBackPressed and onNewIntent, carries no Activity,
     * so any Activity it needs must come from an earlier call.
     */
    void onSaveInstanceState(Bundle outState);

    void onConfigurationChanged(Configuration newConfig);

    void onBackPressed();

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void onNewIntent(Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
