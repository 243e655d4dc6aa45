package com.example.game;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.welbelix.permission.MkPermissionHandler;
import com.welbelix.permission.inf.IMkPermissionCallback;

/** The example game's Activity, where the game calls the SDKs. */
public class GameActivity extends Activity {

    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // As the Unity engine does for the Activity it runs in.
        UnityPlayer.currentActivity = this;
        ChannelPrivacy.reportDevice(this); // part 3
    }

    /** Asks for the storage permissions through the permission library. */
    public void requestStoragePermissions(IMkPermissionCallback callback) {
        MkPermissionHandler.getInstance().requestSelfPermission(this, STORAGE_PERMISSIONS, null, false, false, callback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MkPermissionHandler.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
