/*
 * Drives the fusion SDK's public entry points from a Robolectric Host activity and checks what
 * reaches the game through a recording listener, dialogs, logs and process state. Each test first
 * builds a FusionPlayer, which supplies the server, the dialog lookup and the waiting, and then
 * calls init or an SDK manager directly. Every callback lands in results as text, and
 * result(prefix) blocks until a matching entry appears. The player is shared state: tearDown
 * closes it after every test, so each test must assign it before anything can fail.
 */
package com.welbelix.fusionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Process;
import android.util.Log;

import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.GameProxyApplicationHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.net.FusionSDKApiManager;
import com.welbelix.fusionsdk.payment.FusionPayManagament;
import com.welbelix.fusionsdk.util.MkUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules and error paths the fusion SDK's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class FusionRulesTest {

    /**
     * JUnit builds a new test instance per test, so this is null until the test's first line
     * assigns it; tearDown closes it unconditionally.
     */
    private FusionPlayer player;
    /**
     * Built and taken through setup when the test instance is constructed, so each test starts
     * with a fresh, resumed Host.
     */
    private final Activity activity = Robolectric.buildActivity(Host.class).setup().get();
    private final List<String> results = new ArrayList<>();
    /**
     * A dynamic proxy that records every FusionSDKListener call the same way, so no callback can
     * be missed. For example, a failed init with 3, 11002 and the server message is recorded as
     * "onInitFailed [3, 11002, unknown game 1001]".
     */
    private final FusionSDKListener listener = (FusionSDKListener) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{FusionSDKListener.class}, (proxy, method, args) -> {
                // deepToString also prints array arguments. A method with no parameters gets null
                // args and is recorded by its name alone.
                results.add(method.getName() + (args == null ? "" : " " + Arrays.deepToString(args)));
                return null;
            });

    /** A game Activity that hands its permission results to the SDK, as the SDK asks. */
    public static class Host extends Activity {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Without this forwarding, the SDK's permission flow never learns the user's answer,
            // and the permission test could not reach its cancel dialog.
            FusionSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    @After
    public void tearDown() {
        player.close();
    }

    private void init(int reconnectType) {
        FsInitParams params = new FsInitParams();
        params.networkErrorReconnectType = reconnectType;
        FusionSDK.getInstance().init(activity, params, listener);
    }

    private String result(String name) {
        // The prefix "onInit" matches both onInitSuccess and onInitFailed, so the caller asserts
        // which one came. If the wait ends with no match, get() throws NoSuchElementException.
        player.waitFor(activity, () -> results.stream().anyMatch(r -> r.startsWith(name)));
        return results.stream().filter(r -> r.startsWith(name)).findFirst().get();
    }

    /** A base URL under which the server answers no request (HTTP 404): the request fails. */
    private String failingUrl() {
        // Any path the server does not serve answers 404, so every API call under this base fails
        // as a network error.
        return player.server.getUrl() + "/offline";
    }

    @Test
    public void initFailsWithState3AndCode11002WhenTheServerRefuses() throws Exception {
        player = new FusionPlayer(false);
        // The player was built refusing this game, so init must report state 3 and code 11002 with
        // the server's own message rather than retry.
        init(1);
        assertEquals("onInitFailed [3, 11002, unknown game 1001]", result("onInit"));
    }

    @Test
    public void anOutdatedBuildGetsTheUpdateDialogInsteadOfAnInitResult() throws Exception {
        player = new FusionPlayer(true);
        // A newer version than the build's is published, so init must stop at the update dialog.
        player.server.setLatestVersion(FusionPlayer.GAME_ID, "9.9.9", "https://game.example/game.apk", "300MB");
        init(1);
        String texts = FusionPlayer.texts(player.dialog(activity));
        assertTrue(texts, texts.contains("9.9.9") && texts.contains("300MB"));
        // Empty results prove that neither onInitSuccess nor onInitFailed was sent while the
        // update dialog is up.
        assertTrue(results.toString(), results.isEmpty());
    }

    @Test
    public void aNetworkErrorFailsAtOnceOrOffersARetryByReconnectType() throws Exception {
        player = new FusionPlayer(true);
        UsLocalSaveHelper.getInstance().setFsRealRequestUrl(failingUrl());
        // With reconnect type 0, a network error goes straight to onInitFailed with the
        // network-error message and no dialog.
        init(0);
        assertEquals("onInitFailed [3, 11002, 调用SDK的API函数发生网络错误]", result("onInit"));

        results.clear();
        init(1);
        // With reconnect type 1, the same failure opens a retry dialog instead of a callback.
        AlertDialog retry = (AlertDialog) player.dialog(activity);
        // The URL must be restored before the click. Otherwise the retry hits the failing base
        // again and no onInitSuccess arrives.
        UsLocalSaveHelper.getInstance().setFsRealRequestUrl(player.server.getUrl());
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(result("onInit").startsWith("onInitSuccess"));
    }

    @Test
    public void reportsAndTheSilentPayNotifyFailAtOnceWithoutARetryDialog() throws Exception {
        player = new FusionPlayer(true);
        // These calls go to the API manager without init, so the saved init params and request URL
        // are set by hand.
        UsLocalSaveHelper.getInstance().setUsInitParams(new FsInitParams());
        UsLocalSaveHelper.getInstance().setFsRealRequestUrl(failingUrl());
        List<Integer> codes = new ArrayList<>();
        FusionSDKApiManager api = FusionSDKApiManager.getInstance();
        api.callFusionSDKSubmitRoleInfo(activity, GameRoleInfo.getInstance("createRole", "{\"roleID\":\"r1\"}"),
                (code, msg, map) -> codes.add(code));
        api.callFusionSDKPayNotifynotip(activity, new FsOrderInfo(), null, (code, msg, map) -> codes.add(code));
        // Both callbacks come back asynchronously, so the test waits for exactly two codes before
        // asserting.
        player.waitFor(activity, () -> codes.size() == 2);
        assertEquals(Arrays.asList(10000, 10000), codes);
        // Role reports and the silent pay notify both fail with 10000 and open no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        api.callFusionSDKPayNotify(activity, new FsOrderInfo(), null, (code, msg, map) -> codes.add(code));
        // The non-silent pay notify, given the same failure, does open a retry AlertDialog.
        assertTrue(player.dialog(activity) instanceof AlertDialog);
    }

    @Test
    public void payingBeforeLoginIsRefusedWithoutAnOrder() throws Exception {
        player = new FusionPlayer(true);
        UsLocalSaveHelper.getInstance().setUsListener(listener);
        // With the token cleared, the pay logic must refuse before any server call.
        UsLocalSaveHelper.getInstance().setFusionToken("");
        FusionPayManagament.fsPayLogic(activity, new FsPayParams(6, "gold", "60 gold", "", "cp-1", "", 10),
                GameRoleInfo.getInstance("", ""));
        assertEquals("onPayFailed [2, 13001, 请先登录再支付]", result("onPay"));
        // No order is created on the server, so the refusal happens before ordering and not after.
        assertTrue(player.server.getOrders().isEmpty());
    }

    @Test
    public void thePolicyIsAskedOnceAndTheAgreementRemembered() throws Exception {
        player = new FusionPlayer(true);
        // Resets the stored agreement so the first call below must show the dialog.
        MkUtil.setIsAgreePolicyTag(activity, false);
        int[] agreed = new int[1];
        MkUtil.showPolicyAgreementDialog(activity, null, () -> agreed[0]++);
        Dialog policy = player.dialog(activity);
        // The continuation runs only once "同意" is clicked, not when the dialog is shown.
        assertEquals(0, agreed[0]);
        FusionPlayer.click(policy, "同意");
        assertEquals(1, agreed[0]);
        // The agreement is persisted through MkUtil, which is what lets the second call skip the
        // dialog.
        assertTrue(MkUtil.getIsAgreePolicyTag(activity));

        MkUtil.showPolicyAgreementDialog(activity, null, () -> agreed[0]++);
        assertEquals(2, agreed[0]);
        // The second call ran the continuation directly: the count went from 1 to 2 while the
        // number of dialogs shown stayed at 1.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aGameProxyNamedWrongInTheManifestIsLoggedAsAnError() throws Exception {
        player = new FusionPlayer(true);
        // Rewrites the manifest meta-data the helper reads to a class name that the test expects
        // not to resolve.
        org.robolectric.Shadows.shadowOf(player.app.getPackageManager()).getInternalMutablePackageInfo(player.app.getPackageName())
                .applicationInfo.metaData.putString("FS_GAME_PROXY_APPLICATION_NAME", "com.example.game.GameProxyAplication");
        // The helper must return null rather than throw, and must log an ERROR under the FusionSDK
        // tag that names the class.
        assertNull(GameProxyApplicationHelper.getInstance().initGameProxyApplication(player.app));
        assertTrue(ShadowLog.getLogsForTag("FusionSDK").stream()
                .anyMatch(log -> log.type == Log.ERROR && log.msg.contains("com.example.game.GameProxyAplication")));
    }

    @Test
    public void refusingTheRequiredPermissionEndsTheGame() throws Exception {
        player = new FusionPlayer(true);
        player.allowPermissions = false;
        // Storage read is denied at the app level, and allowPermissions off keeps the player from
        // granting it during init.
        org.robolectric.Shadows.shadowOf(player.app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        init(1);
        Dialog tip = player.dialog(activity);
        // Cancelling the permission tip must kill the process and finish the activity. No onInit
        // result of either kind may be sent.
        FusionPlayer.click(tip, "取消");
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(activity.isFinishing());
        assertFalse(results.toString(), results.stream().anyMatch(r -> r.startsWith("onInit")));
    }
}
