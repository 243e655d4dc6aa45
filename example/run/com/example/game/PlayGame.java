/*
 * Drives GameActivity under Robolectric in three steps: it requests the storage permissions
 * through a callback, answers the recorded request as a player who grants writing and refuses
 * reading, then prints what the notch helpers report. The answer goes back as a result intent to
 * the activity the request started for result, so the request must come first. Full screen is read
 * before and after the main looper runs, which shows whether setFullScreen acts at once or through
 * a posted task.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.belrevex.utils.UnityNotchUtil;
import com.welbelix.permission.inf.IMkPermissionCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

/**
 * The example game asks for the storage permissions (the player grants
 * one and refuses one) and reads the notch through the Unity helpers. Prints what comes back.
 * Run by the README's start command with the other Play* runs (PlayFusion plays the launch).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGame {

    @Test
    public void play() {
        // setup() runs create, start and resume, so the game is in front before it asks for
        // anything.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

        // The callback only prints; which of its three methods runs depends on how GameActivity
        // sorts the results delivered below.
        game.requestStoragePermissions(new IMkPermissionCallback() {
            public void onAllGranted() { System.out.println("permission onAllGranted"); }
            public void onGranted(List<String> granted) { System.out.println("permission onGranted " + granted); }
            public void onRefused(List<String> refused) { System.out.println("permission onRefused " + refused); }
        });
        // The system's dialog: the player grants writing and refuses reading.
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        System.out.println("system asked for " + Arrays.toString(request.requestedPermissions));
        // Granting in the shadow application as well as in the result array keeps a later
        // permission check in line with the answer the activity receives.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Gives one result per requested permission, in the order asked: for [READ, WRITE] this
        // yields [DENIED, GRANTED].
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(request.requestedPermissions[i])
                    ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // These extra keys are the ones the activity's permission-result handling reads names and
        // results from.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // Robolectric records the permission request as an activity started for result, so feeding
        // that intent back with RESULT_OK routes the answer to the game's permission-result
        // handling.
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);

        System.out.println("notch size: " + Arrays.toString(UnityNotchUtil.getNotchSize()));
        System.out.println("safe inset rect: " + UnityNotchUtil.getSafeInsetRect());
        System.out.println("full screen: " + UnityNotchUtil.isFullScreen());
        System.out.println("set full screen: " + UnityNotchUtil.setFullScreen(true));
        // Idling runs anything setFullScreen posted to the main thread, so the second isFullScreen
        // can differ from the first.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("full screen: " + UnityNotchUtil.isFullScreen());
    }
}
