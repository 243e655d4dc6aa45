/*
 * Exercises the permission flow end to end through GameActivity under Robolectric. A request
 * starts the system permission activity, and answer() plays the system's part by granting the
 * chosen permissions and feeding the result back. The handler's callbacks are recorded in events
 * as text, in call order. From the assertions, a real request reports refused, then granted, then
 * "all" only when nothing is refused. A request whose permissions are all granted already reports
 * granted and "all" without asking. Some tests go through MkPermissionHandler, and others set the
 * PermissionHelper singleton and start MkPermissionHelper with a Bundle directly.
 */
package com.welbelix.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Bundle;

import com.example.game.GameActivity;
import com.welbelix.permission.constant.PermissionConstant;
import com.welbelix.permission.helper.MkPermissionHelper;
import com.welbelix.permission.helper.PermissionHelper;
import com.welbelix.permission.inf.IMkPermissionCallback;
import com.welbelix.permission.inf.IMkPermissionRefuseCallback;
import com.welbelix.permission.inf.IPermissionsResultCallback;
import com.welbelix.permission.inf.IPermissionsStartCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MkPermissionHandlerTest {

    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;

    private GameActivity activity;
    private final List<String> events = new ArrayList<>();
    /**
     * Each callback is turned into a string so that tests can compare both the lists and the order
     * of calls, for example "refused [" + READ + "]" before "granted [" + WRITE + "]".
     */
    private final IMkPermissionCallback callback = new IMkPermissionCallback() {
        public void onAllGranted() { events.add("all"); }
        public void onGranted(List<String> p) { events.add("granted " + p); }
        public void onRefused(List<String> p) { events.add("refused " + p); }
    };

    @Before
    public void setUp() {
        // A fresh GameActivity per test keeps requests and started activities from leaking between
        // tests.
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** The system answers the last request: the given permissions granted, the rest refused. */
    private ShadowActivity.PermissionsRequest answer(String... granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        List<String> grant = Arrays.asList(granted);
        // Granting at the app level makes later checkSelfPermission calls agree with the answer,
        // so a second request sees those permissions as held.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(granted);
        int[] results = new int[request.requestedPermissions.length];
        // Results follow the request's own order. For a request of [READ, WRITE], answer(WRITE)
        // gives [DENIED, GRANTED].
        for (int i = 0; i < results.length; i++) {
            results[i] = grant.contains(request.requestedPermissions[i]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // As the system answers: through the result of the permission dialog it started.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // getNextStartedActivityForResult takes the pending start off the queue. Each answer
        // therefore consumes one request, and answering with none pending fails.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
        return request;
    }

    @Test
    public void storageRequestOfTheExampleReportsRefusedAndGranted() {
        activity.requestStoragePermissions(callback);
        answer(WRITE);
        // WRITE is granted and READ refused, so refused comes first, then granted, and "all" is
        // not sent.
        assertEquals(Arrays.asList("refused [" + READ + "]", "granted [" + WRITE + "]"), events);
        assertTrue(MkPermissionHandler.getInstance().checkSelfPermission(activity, WRITE));
        assertFalse(MkPermissionHandler.getInstance().checkSelfPermission(activity, READ));
    }

    @Test
    public void alreadyGrantedAreReportedWithoutAskingAndUndeclaredAreNotAsked() {
        // READ is held before the request, so it must be reported as granted without being asked.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(READ);
        MkPermissionHandler.getInstance().requestSelfPermission(activity,
                new String[]{READ, WRITE, Manifest.permission.RECORD_AUDIO}, null, false, false, callback);
        ShadowActivity.PermissionsRequest request = answer(WRITE);
        // Only WRITE reaches the system. READ is already held and RECORD_AUDIO is undeclared.
        assertEquals(Arrays.asList(WRITE), Arrays.asList(request.requestedPermissions));
        // Nothing asked was refused, so "refused []" is still sent, then granted with READ before
        // WRITE, then "all".
        assertEquals(Arrays.asList("refused []", "granted [" + READ + ", " + WRITE + "]", "all"), events);

        events.clear();
        MkPermissionHandler.getInstance().requestSelfPermission(activity, new String[]{READ, WRITE}, null, false, false, callback);
        // The last request is still the same object, which proves no new system request was made
        // when everything was already held.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        // With no system request, there is no "refused" entry, only granted and "all".
        assertEquals(Arrays.asList("granted [" + READ + ", " + WRITE + "]", "all"), events);
    }

    @Test
    public void requestAgainAsksOnceMoreAndTipsShowOnce() {
        Map<String, String> tips = new HashMap<>();
        tips.put(READ, "reading saves");
        // Tips are given for READ only. Both the ask-again option and the tip option are on.
        MkPermissionHandler.getInstance().requestSelfPermission(activity, new String[]{READ, WRITE}, tips, true, true, callback);
        ShadowActivity.PermissionsRequest first = answer(WRITE);
        // The refused READ's tip is shown as a toast.
        assertEquals("reading saves", ShadowToast.getTextOfLatestToast());
        // The tip entry in the caller's map is blanked to "", which is what keeps the same tip
        // from being shown a second time.
        assertEquals("", tips.get(READ));
        // No callback yet, because the refusal triggered a second request instead of a result.
        assertTrue(events.toString(), events.isEmpty());

        ShadowActivity.PermissionsRequest second = answer(READ);
        // The retry uses a different request code from the first request, so its answer is not
        // taken for the first one's.
        assertTrue(second.requestCode != first.requestCode);
        assertEquals(Arrays.asList(READ), Arrays.asList(second.requestedPermissions));
        // Granted lists WRITE from the first answer, then READ from the retry, and since nothing
        // ended refused, "all" follows.
        assertEquals(Arrays.asList("refused []", "granted [" + WRITE + ", " + READ + "]", "all"), events);
    }

    /** A request with the settings dialog option on; each dialog shown lands in events. */
    private void startWithSettingDialog(int requestType, String[] permissions, Map<String, String> tips) {
        // Sets the PermissionHelper singleton directly. The Bundle keys below are the ones
        // startRequest reads, with ask-again and the tip dialog both on.
        PermissionHelper.getInstance().setMkPermissionCallback(callback);
        PermissionHelper.getInstance().setPermissionTipMap(tips);
        PermissionHelper.getInstance().setMkPermissionRefuseCallbak(new IMkPermissionRefuseCallback() {
            public void onShowSettingTip(List<String> p, List<String> descs) { events.add("settings " + p + " " + descs); }
        });
        Bundle bundle = new Bundle();
        bundle.putInt("request_type", requestType);
        bundle.putStringArray("permissions", permissions);
        bundle.putBoolean("is_request_again", true);
        bundle.putBoolean("is_show_permission_tips_dialog", true);
        MkPermissionHelper.getInstance().startRequest(activity, bundle);
    }

    @Test
    public void settingDialogComesOnceAfterTheRetryWithTheTipText() {
        Map<String, String> tips = new HashMap<>();
        tips.put(READ, "reading saves");
        startWithSettingDialog(PermissionConstant.SELF_REQUEST_CODE, new String[]{READ, WRITE}, tips);
        answer(WRITE);
        // The first refusal leads to the retry, not to the settings dialog or a result.
        assertTrue(events.toString(), events.isEmpty());
        answer();
        // After READ is refused on the retry, the settings tip is shown once with READ and its tip
        // text, then the refused and granted results follow.
        assertEquals(Arrays.asList("settings [" + READ + "] [reading saves]", "refused [" + READ + "]", "granted [" + WRITE + "]"), events);
    }

    @Test
    public void manifestRequestWithoutCodeOrTipsShowsOnlyItsOwnRefusalsInTheSettingDialog() {
        // Robolectric's package manager defines no platform permissions, so both are registered as
        // dangerous for the manifest request to pick them up.
        for (String name : new String[]{READ, WRITE}) {
            PermissionInfo info = new PermissionInfo();
            info.name = name;
            info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
            shadowOf(activity.getPackageManager()).addPermissionInfo(info);
        }
        // No permission list and no tips: the manifest request finds its own permissions, which is
        // why the settings tip text is [null].
        startWithSettingDialog(PermissionConstant.AUTO_REQUEST_CODE, null, null);
        answer(WRITE);
        // Here the first refusal goes straight to the settings tip; there is no retry and no
        // second answer before the events.
        assertEquals(Arrays.asList("settings [" + READ + "] [null]", "refused [" + READ + "]", "granted [" + WRITE + "]"), events);

        events.clear();
        startWithSettingDialog(PermissionConstant.AUTO_REQUEST_CODE, null, null);
        // WRITE is already held from the previous round, and answer() grants nothing. The settings
        // tip still lists READ alone, while WRITE is reported as granted.
        answer();
        assertEquals(Arrays.asList("settings [" + READ + "] [null]", "refused [" + READ + "]", "granted [" + WRITE + "]"), events);
    }

    @Test
    public void manifestRequestCallsStartAndResultCallbacks() {
        final List<String> started = new ArrayList<>();
        final int[] resultCode = {0};
        MkPermissionHandler.getInstance().setPermissionLifeStartCallback(new IPermissionsStartCallback() {
            // Records the permissions the handler is about to ask for, so the test can check which
            // manifest permissions were chosen.
            public void startCallback(String[] permissions) { started.addAll(Arrays.asList(permissions)); }
        });
        MkPermissionHandler.getInstance().setPermissionLifeResultCallback(new IPermissionsResultCallback() {
            // Records the request code passed back with the system's answer.
            public void resultCallback(int requestCode, String[] permissions, int[] grantResults) { resultCode[0] = requestCode; }
        });
        // The device's platform defines these; Robolectric's package manager holds none of its own.
        for (String name : new String[]{READ, WRITE, Manifest.permission.INTERNET}) {
            PermissionInfo info = new PermissionInfo();
            info.name = name;
            // INTERNET is registered as normal protection, so it must be left out of the runtime
            // request.
            info.protectionLevel = name.equals(Manifest.permission.INTERNET) ? PermissionInfo.PROTECTION_NORMAL : PermissionInfo.PROTECTION_DANGEROUS;
            shadowOf(activity.getPackageManager()).addPermissionInfo(info);
        }
        // createPermissionHandler reads the permissions from the manifest and uses 1999 as the
        // request code that the result callback gets back.
        MkPermissionHandler.getInstance().createPermissionHandler(activity, 1999, null, false, false, callback);
        assertTrue(started.toString(), started.containsAll(Arrays.asList(READ, WRITE)));
        assertFalse(started.contains(Manifest.permission.INTERNET));

        // Granting everything that was asked makes the last event "all".
        answer(started.toArray(new String[0]));
        assertEquals(1999, resultCode[0]);
        assertEquals("all", events.get(events.size() - 1));

        events.clear();
        MkPermissionHandler.getInstance().createPermissionHandler(activity, 1999, null, false, false, callback);
        // All are now held, so no request is made. The granted list equals the started list,
        // followed by "all".
        assertEquals(Arrays.asList("granted " + started, "all"), events);
    }
}
