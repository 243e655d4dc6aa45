/*
 * Helper that sets up and drives the example game for FusionJobsTest. The constructor starts
 * FusionServer, points the JVM's HTTP proxy and the SDK's request URL at it, and presets policy
 * consent and storage permission. close() undoes this and must run after each test. waitFor idles
 * the main looper and answers each new permission request of the given activity, granting or
 * denying by allowPermissions. dialog, click and texts find dialogs and their buttons by visible
 * text, and tracked reads the BI metrics the server recorded.
 */
package com.welbelix.fusionsdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmebex.sdkall.QYManager;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.util.BiTrackingUtil;
import com.welbelix.fusionsdk.util.MkUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubserver.FusionServer;

/**
 * Plays the example game in the tests: the fusion server stand-in (the SDK pointed at it as the
 * README says), the main looper run until a condition holds, and the player's answers to the
 * permission prompts (allow unless told to deny) and dialogs.
 */
class FusionPlayer {

    /**
     * 1001 is also the value FusionJobsTest reads back as mk_fusionsdk_gameid.
     */
    static final int GAME_ID = 1001;
    static final String API_KEY = "example-fusion-apikey";

    final FusionServer server;
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read by answerPrompt at each new request; set it to false before a wait to have the prompts
     * denied.
     */
    boolean allowPermissions = true;
    /**
     * Each PermissionsRequest is answered once. Without this set, the same last request would be
     * answered again on every loop turn.
     */
    private final Set<Object> promptsSeen = new HashSet<>();

    /** Starts the server; the player has agreed to the policy and allowed storage before. */
    FusionPlayer(boolean registerGame) throws IOException {
        server = new FusionServer();
        if (registerGame) {
            server.registerGame(GAME_ID, API_KEY, true);
        }
        // These JVM-wide properties send plain HTTP connections to the server's port, whatever
        // host the URL names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        UsLocalSaveHelper.getInstance().setFsRealRequestUrl(server.getUrl());
        MkUtil.setIsAgreePolicyTag(app, true);
        // Storage is granted up front, so init's storage request needs no prompt unless a test
        // denies it first.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    void close() {
        // The paid flag and proxy properties are static or JVM-wide, so they are reset here or
        // they would carry into the next test.
        BiTrackingUtil.getInstance().close();
        QYManager.setPaidForTest(false);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    /** Runs the main looper (answering permission prompts of the activity) until the condition holds. */
    void waitFor(Activity activity, BooleanSupplier condition) {
        // The budget is 60 s of wall-clock time; fail throws, which ends the loop.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Prompts are answered between idles, so an SDK flow waiting on a permission result
            // can go on.
            answerPrompt(activity);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answerPrompt(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Nothing is done when no request is pending or this one was answered already; HashSet.add
        // returns false for a request already seen.
        if (request == null || !promptsSeen.add(request)) {
            return;
        }
        // A new int array starts at zeros, which is PERMISSION_GRANTED, so only the deny branch
        // has to fill it.
        int[] results = new int[request.requestedPermissions.length];
        if (allowPermissions) {
            // The app's permission state is updated too, so later permission checks agree with the
            // answer given.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(app).denyPermissions(request.requestedPermissions);
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // the system's answer, through the Activity as PlayGame gives it, so that the request closes
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // getNextStartedActivityForResult consumes the pending request intent. Answering it with
        // RESULT_OK plus the names and results extras sends the answer through the activity's
        // result path, which closes the request.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
    }

    /** The latest dialog, once it shows. */
    Dialog dialog(Activity activity) {
        // The dialog must be showing, so a dismissed one from an earlier step is not returned.
        waitFor(activity, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static void click(Dialog dialog, String text) {
        // Searches the decor view for a TextView whose text equals the given text exactly.
        View button = find(dialog.getWindow().getDecorView(), text);
        if (button == null) {
            // On a miss, the message lists every text in the dialog.
            fail("no " + text + " in " + texts(dialog));
        }
        button.performClick();
        // Idles once, so the click's posted work, such as a dismiss, runs before the caller goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String texts(Dialog dialog) {
        StringBuilder sb = new StringBuilder();
        // Each TextView's text is bracketed in depth-first order, e.g. "[title][继续]".
        collect(dialog.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    /** The metric of every BI tracking request the server got. */
    String tracked() {
        StringBuilder sb = new StringBuilder();
        for (String query : server.getTrackingRequests()) {
            // Each query is split on &, and the value after "metric=" (7 characters) is
            // URL-decoded and followed by a space; metric=selectServer then metric=createRole give
            // "selectServer createRole ".
            for (String pair : query.split("&")) {
                if (pair.startsWith("metric=")) {
                    sb.append(URLDecoder.decode(pair.substring(7), StandardCharsets.UTF_8)).append(' ');
                }
            }
        }
        return sb.toString();
    }

    private static View find(View view, String text) {
        // contentEquals compares the text as a CharSequence, so a styled text still matches by its
        // characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The ViewGroup test sits in the loop condition, so leaves end at once; the first match in
        // depth-first order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(View view, StringBuilder sb) {
        if (view instanceof TextView) {
            sb.append('[').append(((TextView) view).getText()).append(']');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), sb);
        }
    }
}
