/*
 * Hosts the game and forwards every lifecycle, intent, configuration, focus, back-press and result
 * callback to the FusionSDK singleton, so the SDK and its channel adapter see the same events this
 * Activity does. onCreate points UnityPlayer at this Activity, starts the channel device report,
 * gives the SDK its onCreate and only then creates fusionGame. Nothing here calls init; the caller
 * must. Permission requests leave through MkPermissionHandler, and the system's answer returns
 * through onRequestPermissionsResult into the SDK.
 */
package com.example.game;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.permission.MkPermissionHandler;
import com.welbelix.permission.inf.IMkPermissionCallback;

/** The example game's Activity, where the game calls the SDKs. */
public class GameActivity extends Activity {

    /**
     * Both storage permissions go out together as one request.
     */
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** The fusion SDK's calls and answers (its buttons); the game starts it with init. */
    public FusionGame fusionGame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // As the Unity engine does for the Activity it runs in.
        UnityPlayer.currentActivity = this;
        // Runs here, after consent: ChannelPrivacy opens this Activity only once the player has
        // agreed.
        ChannelPrivacy.reportDevice(this);
        FusionSDK.getInstance().onCreate(this, savedInstanceState);
        // Created after the SDK's onCreate, so FusionGame never exists before the SDK does; init
        // must still be called on it.
        fusionGame = new FusionGame(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FusionSDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FusionSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FusionSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FusionSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FusionSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // As in the other forwards, the platform's callback runs first and the SDK's second.
        FusionSDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FusionSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FusionSDK.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FusionSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        FusionSDK.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public void onBackPressed() {
        // The SDK sees the back press before super, which may finish the Activity.
        FusionSDK.getInstance().onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FusionSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    /** Asks for the storage permissions through the permission library. */
    public void requestStoragePermissions(IMkPermissionCallback callback) {
        // The callback hears the outcome only after the system's answer comes back through
        // onRequestPermissionsResult below.
        MkPermissionHandler.getInstance().requestSelfPermission(this, STORAGE_PERMISSIONS, null, false, false, callback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // FusionSDK hands the result to MkPermissionHandler, then to the channel adapter
        FusionSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
