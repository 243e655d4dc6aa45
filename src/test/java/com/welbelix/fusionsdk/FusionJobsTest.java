/*
 * Drives the fusion SDK end to end through the example game's FusionGame wiring: init and login,
 * logout, pay, role submission, ext methods, crash user data and wap pay. Each test gets a
 * FusionPlayer that runs FusionServer, routes HTTP to it and answers prompts. A test builds the
 * activity it needs, calls FusionGame methods, and uses player.waitFor to run the main looper
 * until a result string, a server record or a started activity appears. fusion.results collects
 * callback outcomes as strings, which has() matches by prefix.
 */
package com.welbelix.fusionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.example.game.FusionGame;
import com.example.game.GameActivity;
import com.example.game.GameLaunchActivity;
import com.example.game.GameProxyApplication;
import com.obmebex.sdkall.QYManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.welbelix.fusionsdk.adapter.SDKqianyouAdapter;
import com.welbelix.fusionsdk.constant.MkConstant;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.payment.mkpay.MkWapPayActivity;
import com.welbelix.fusionsdk.payment.mkpay.utils.MkPayHelper;
import com.welbelix.fusionsdk.util.MkUtil;
import com.zxing.zxinglibrary.android.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.FusionServer;

/** The fusion SDK's jobs, played through the example game's wiring against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FusionJobsTest {

    private FusionPlayer player;
    private GameActivity game;
    private FusionGame fusion;

    @Before
    public void setUp() throws Exception {
        // The game is registered, so init can succeed. tearDown's close() clears the proxy
        // properties and the paid flag, so each test starts without them.
        player = new FusionPlayer(true);
    }

    @After
    public void tearDown() {
        player.close();
    }

    /** The game inits the SDK once its Activity is up, and logs in once init succeeds. */
    private void startAndLogIn() {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        fusion = game.fusionGame;
        fusion.init();
        // fusion.user being set is the sign that both init and the login that follows it have
        // finished.
        player.waitFor(game, () -> fusion.user != null);
    }

    private boolean has(String result) {
        // Prefix match, so "onPay" matches both onPaySuccess and onPayFailed.
        return fusion.results.stream().anyMatch(r -> r.startsWith(result));
    }

    @Test
    public void theApplicationStartsTheAdapterAndGameProxyAndTheSplashAsksThePolicyBeforeTheGame() {
        // GameProxyApplication records its steps, and the order shows that attachBaseContext ran
        // before the game application's onCreate.
        assertTrue(GameProxyApplication.steps.toString().endsWith("attachBaseContext onCreate(GameApplication) "));
        assertTrue(FusionSDK.getInstance()._adapter instanceof SDKqianyouAdapter);
        // Clearing the policy tag makes the splash show its policy dialog, which the click below
        // agrees to.
        MkUtil.setIsAgreePolicyTag(player.app, false);
        // the channel SDK's consent was given before, so the splash's end opens the game at once
        player.app.getSharedPreferences(player.app.getPackageName(), Context.MODE_PRIVATE).edit().putString("isagree", "true").commit();
        GameLaunchActivity launch = Robolectric.buildActivity(GameLaunchActivity.class).setup().get();
        FusionPlayer.click(player.dialog(launch), "同意");
        // Once the policy is agreed, the splash starts GameActivity and finishes itself.
        assertEquals(GameActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void withThePrivacyPopupSwitchOffTheSplashGoesOnToTheGameWithoutThePolicy() {
        // Registering again with false turns the privacy popup off for this game.
        player.server.registerGame(FusionPlayer.GAME_ID, FusionPlayer.API_KEY, false);
        MkUtil.setIsAgreePolicyTag(player.app, false);
        player.app.getSharedPreferences(player.app.getPackageName(), Context.MODE_PRIVATE).edit().putString("isagree", "true").commit();
        GameLaunchActivity launch = Robolectric.buildActivity(GameLaunchActivity.class).setup().get();
        // There is no click here: the splash must move on by itself, and no dialog may have shown.
        player.waitFor(launch, () -> shadowOf(launch).peekNextStartedActivity() != null);
        assertEquals(GameActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void initLoginLogoutLoginAgainAndExit() {
        startAndLogIn();
        // The first result is onInitSuccess followed by the init JSON, which must name the channel
        // and the creative id.
        assertTrue(fusion.results.get(0), fusion.results.get(0).matches("onInitSuccess \\{.*\"channelName\":\"qianyou\".*"));
        assertTrue(fusion.results.get(0).contains("\"creative\":\"c12_100101\""));
        UsLocalSaveHelper saved = UsLocalSaveHelper.getInstance();
        // After login, the saved state holds the same account id, the server's token for that
        // account, the channel uid and the channel name; already_login is 0 on a first login.
        int userId = fusion.user.getAccountID();
        assertEquals(userId, saved.getAccountID());
        assertEquals(player.server.getAccount(userId).token, saved.getFusionToken());
        assertEquals(fusion.user.getChannelUID(), saved.getSdkAdapterUid());
        assertEquals("qianyou", saved.getChannelName());
        assertEquals(0, saved.getUsLoginExts().get("already_login"));

        fusion.logout();
        player.waitFor(game, () -> has("onLogoutSuccess"));
        // Logout sets the saved logout state. The next login clears it and reports already_login 1
        // for the same account.
        assertTrue(saved.isLogoutState());
        fusion.login();
        player.waitFor(game, () -> fusion.user != null);
        assertEquals(userId, fusion.user.getAccountID());
        assertEquals(1, saved.getUsLoginExts().get("already_login"));
        assertFalse(saved.isLogoutState());

        fusion.exit();
        // exit ends by killing the process, which ShadowProcess records for this pid.
        player.waitFor(game, () -> ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void payOrdersFromTheServerThenPaysThroughTheChannel() {
        startAndLogIn();
        fusion.buy(6, "60 gold");
        player.waitFor(game, () -> has("onPay"));
        // Without the paid flag, the channel pay fails. The last result is checked because results
        // also holds the init and login entries.
        assertEquals("onPayFailed 2 2 pay failed", fusion.results.get(fusion.results.size() - 1));

        QYManager.setPaidForTest(true);
        fusion.buy(0.29, "3 gold");
        player.waitFor(game, () -> has("onPaySuccess"));
        List<FusionServer.Order> orders = player.server.getOrders();
        assertEquals(2, orders.size());
        // Each order gets its own bill number from the server.
        assertNotEquals(orders.get(0).billNo, orders.get(1).billNo);
        // Money is sent in fen, so 6 yuan is "600", and goodsId follows the amount: 6 for 6 yuan.
        assertEquals("600", orders.get(0).request.get("payMoney"));
        assertEquals("6", orders.get(0).request.get("goodsId"));
        // 0.29 yuan is 29 fen (not 28), and one yuan or less buys goods "1"
        assertEquals("29", orders.get(1).request.get("payMoney"));
        assertEquals("1", orders.get(1).request.get("goodsId"));
        // The second order is also saved locally as the current order, with 29 fen.
        assertEquals(orders.get(1).billNo, UsLocalSaveHelper.getInstance().getUsOrderInfo().getUsBillNo());
        assertEquals(29, UsLocalSaveHelper.getInstance().getUsOrderInfo().getPayMoneyLong());
    }

    @Test
    public void submitGameDataGoesWhereItsDataTypeSays() {
        startAndLogIn();
        fusion.submitRole("selectServer", 1);   // BI only
        fusion.submitRole("createRole", 1);     // server and BI
        // A tip dialog shows after createRole, after the enterShop submit and after logout. Each
        // must be closed with "继续" before the next call.
        Dialog tip = player.dialog(game);
        assertTrue(FusionPlayer.texts(tip), FusionPlayer.texts(tip).contains("Fusion") && FusionPlayer.texts(tip).contains("metric=createRole"));
        FusionPlayer.click(tip, "继续");
        fusion.submit("enterShop", "{\"shopId\":\"daily\"}");   // the channel's extra data: only the tip
        tip = player.dialog(game);
        assertTrue(FusionPlayer.texts(tip).contains("AttachData"));
        FusionPlayer.click(tip, "继续");
        fusion.submitRole("logout", 1);          // server only
        FusionPlayer.click(player.dialog(game), "继续");
        fusion.trackEvent("marker", "{}");
        // trackEvent goes only to BI. Waiting for its metric at the server is the last sync point
        // before the records are read.
        player.waitFor(game, () -> player.tracked().contains("marker"));

        List<Map<String, String>> reports = player.server.getRoleReports();
        // There are two role reports: createRole as dataType 3 and logout as dataType 4, with
        // roleId being "r" plus the account id.
        assertEquals(2, reports.size());
        assertEquals("3", reports.get(0).get("dataType"));
        assertEquals("r" + fusion.user.getAccountID(), reports.get(0).get("roleId"));
        assertEquals("4", reports.get(1).get("dataType"));
        String tracked = player.tracked();
        // The BI metrics arrive in call order, and neither enterShop nor logout ever reaches BI.
        assertTrue(tracked, tracked.contains("selectServer createRole marker"));
        assertFalse(tracked.contains("enterShop") || tracked.contains("logout"));
    }

    @Test
    public void extMethodsShowThePolicyPagesAndScanQrCodeLogsInOnTheServer() {
        shadowOf(player.app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE); // the init asks for it
        startAndLogIn();
        fusion.callExtMethod("childProtect");
        Dialog page = player.dialog(game);
        WebView web = (WebView) page.getWindow().getDecorView().findViewWithTag("mk_web_content");
        // The page's WebView, tagged mk_web_content, loads MkConstant.FUSION_SDK_CHILD followed by
        // 100101.
        assertEquals(MkConstant.FUSION_SDK_CHILD + "100101", shadowOf(web).getLastLoadedUrl());
        FusionPlayer.click(page, "确定");

        fusion.callExtMethod("scanQrCode");
        // Agreeing to the SDK's own explanation dialog is what triggers the system camera request.
        FusionPlayer.click(player.dialog(game), "同意申请");
        // the scanner opens only once the camera prompt is answered
        assertEquals(Manifest.permission.CAMERA, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the request as an activity started for result with
        // ACTION_REQUEST_PERMISSIONS. waitFor's prompt answering consumes it, after which the next
        // one is the scanner intent with a component.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(game).peekNextStartedActivityForResult().intent.getAction());
        player.waitFor(game, () -> shadowOf(game).peekNextStartedActivityForResult().intent.getComponent() != null);
        ShadowActivity.IntentForResult scan = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scan text goes into the intent given to CaptureActivity, and its result is then fed
        // back to the game as the system would deliver it.
        scan.intent.putExtra(CaptureActivity.EXTRA_SCAN_TEXT, "fslogin:pc-7");
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        shadowOf(game).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // The test is done when the server holds the QR login and the confirmation toast has
        // shown; String.valueOf covers a null toast text.
        player.waitFor(game, () -> !player.server.getQrLogins().isEmpty()
                && String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("扫码登录已确认"));
        Map<String, String> qr = player.server.getQrLogins().get(0);
        assertEquals("fslogin:pc-7", qr.get("codedContent"));
        assertEquals(String.valueOf(fusion.user.getAccountID()), qr.get("userId"));
        // one init, one onInitSuccess: each prompt closed as the system closes it
        assertEquals(1, fusion.results.stream().filter(r -> r.startsWith("onInitSuccess")).count());
    }

    @Test
    public void queriesExceptionDataIntoBuglyAndWapPay() {
        startAndLogIn();
        FusionSDK sdk = FusionSDK.getInstance();
        // The game id read back is the 1001 that FusionPlayer registers, and isSupportMethod
        // answers per ext method name.
        assertEquals("qianyou", sdk.getSdkName());
        assertEquals("1001", sdk.getFsConfig("mk_fusionsdk_gameid"));
        assertTrue(sdk.isSupportMethod("scanQrCode") && sdk.isSupportMethod("openGameCenter4OPPO"));
        assertFalse(sdk.isSupportMethod("jhshare"));
        sdk.reportExceptionUserData(game, "scene", "battle");
        // reportExceptionUserData stores the pair as Bugly user data, readable through
        // CrashReport.getUserData, and removeExceptionUserData clears it.
        assertEquals("battle", CrashReport.getUserData(game, "scene"));
        sdk.removeExceptionUserData(game, "scene", "battle");
        assertNull(CrashReport.getUserData(game, "scene"));
        MkPayHelper.getInstance().wapPay(game, 2, "https://pay.example/wap?bill=1");
        // the SDK's pay page opens on the URL
        Intent wap = shadowOf(game).getNextStartedActivity();
        assertEquals(MkWapPayActivity.class.getName(), wap.getComponent().getClassName());
        ViewGroup content = Robolectric.buildActivity(MkWapPayActivity.class, wap).setup().get().findViewById(android.R.id.content);
        // The pay page's content view holds the WebView as its first child.
        assertEquals("https://pay.example/wap?bill=1", shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
    }
}
