/*
 * Plays the whole fusion SDK flow against FusionServer on loopback, in numbered steps that each
 * act through FusionGame, GameActivity or the SDK and then wait for an answer. waitFor does the
 * waiting: it idles the main looper, grants the watched activities' permission prompts and answers
 * new dialogs until a condition holds on the results, user, dialog texts or server records, or
 * until sixty seconds pass. The JVM proxy properties point at the server for the run and are put
 * back afterwards. answered, dialogTexts, watched and requestsSeen carry over across all steps, so
 * each dialog and prompt is handled once.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.bugly.crashreport.CrashReport;
import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.payment.mkpay.MkWapPayActivity;
import com.welbelix.fusionsdk.payment.mkpay.utils.MkPayHelper;
import com.zxing.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubserver.FusionServer;

/**
 * The start of the fusion SDK: runs the example game on the fusion SDK in Robolectric as Android
 * would, plays it as a player would (agreeing to the policy, granting the permission prompts,
 * pressing on through the debug tips, scanning a QR code), and prints each SDK answer.
 * The SDK is pointed at the fusion server stand-in on loopback through
 * UsLocalSaveHelper.setFsRealRequestUrl, and its BI tracking (sent to a fixed URL) through the
 * JVM's http proxy properties.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayFusion {

    /**
     * Dialogs already handled, so a dialog still listed by ShadowDialog is never clicked twice.
     */
    private final Set<Dialog> answered = new HashSet<>();
    /** The texts of the dialogs answered so far. */
    private final StringBuilder dialogTexts = new StringBuilder();

    @Test
    public void play() throws Exception {
        FusionServer server = new FusionServer();
        server.registerGame(1001, "example-fusion-apikey", true);
        // The previous values are kept so that restore can put them back, or clear them if they
        // were unset.
        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // The try makes sure the properties are restored and the server stopped even when a wait
        // throws.
        try {
            play(server);
        } finally {
            restore("http.proxyHost", proxyHost);
            restore("http.proxyPort", proxyPort);
            server.stop();
        }
    }

    private void play(FusionServer server) throws Exception {
        // Set before any Activity exists, so the SDK's first requests already go to the server.
        UsLocalSaveHelper.getInstance().setFsRealRequestUrl(server.getUrl());
        print("1. application: " + RuntimeEnvironment.getApplication().getClass().getSimpleName()
                + ", adapter " + FusionSDK.getInstance()._adapter.getClass().getSimpleName()
                + ", game proxy got: " + GameProxyApplication.steps);

        print("2. splash");
        GameLaunchActivity launch = Robolectric.buildActivity(GameLaunchActivity.class).setup().get();
        watched.add(launch);
        // peek leaves the Intent queued while waiting; it is popped once present. A timeout
        // throws, so next is never null below.
        Intent next = waitFor("the game to be opened", () -> shadowOf(launch).peekNextStartedActivity() != null)
                ? shadowOf(launch).getNextStartedActivity() : null;
        print("   splash opened " + next.getComponent().getShortClassName() + ", splash finishing: " + launch.isFinishing());

        print("3. init (and login once it succeeds)");
        // Building from next gives GameActivity the Intent the launch started; setup runs onCreate
        // through onResume, which creates fusionGame.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, next).setup();
        GameActivity game = controller.get();
        watched.add(game);
        FusionGame fusion = game.fusionGame;
        fusion.init();
        // Ends on either outcome: user is set, or any result contains "Failed" (onInitFailed or
        // onLoginFailed).
        waitFor("login", () -> fusion.user != null || has(fusion, "Failed"));

        print("4. submitGameData for every data type");
        int level = 1;
        // Order matters: levelUp raises level from 1 to 2 before it reports, so selectServer,
        // createRole and startGame report level 1, while levelUp and logout report level 2.
        for (String metric : new String[]{"selectServer", "createRole", "startGame", "levelUp", "gameInitResult", "enterShop", "logout"}) {
            if (metric.equals("levelUp")) {
                level++;
            }
            // gameInitResult is the only metric starting with "game"; it and enterShop get their
            // own JSON, and the rest get role JSON through submitRole.
            if (metric.startsWith("game")) {
                fusion.submit(metric, "{\"result\":\"ok\",\"costMs\":850}");
            } else if (metric.equals("enterShop")) {
                fusion.submit(metric, "{\"shopId\":\"daily\"}");
            } else {
                fusion.submitRole(metric, level);
            }
            // BI-only types are only tracked; the others show the debug tip of their report
            boolean biOnly = metric.equals("selectServer") || metric.startsWith("game");
            // The trailing comma stops one metric from matching another that merely begins with
            // its name.
            waitFor(metric, () -> biOnly ? tracked(server, metric) : dialogTexts.toString().contains("metric=" + metric + ","));
        }
        for (Map<String, String> report : server.getRoleReports()) {
            print("   server got role report: " + report.get("metric") + " type " + report.get("dataType")
                    + " " + report.get("roleId") + " level " + report.get("roleLevel"));
        }

        print("5. pay 6 yuan");
        fusion.buy(6, "60元宝");
        // "onPay" matches both onPaySuccess and onPayFailed, so the wait ends on either outcome.
        waitFor("the pay result", () -> has(fusion, "onPay"));
        for (FusionServer.Order order : server.getOrders()) {
            print("   server order " + order.billNo + ": " + order.request.get("payMoney") + " fen, goods "
                    + order.request.get("goodsId") + ", " + order.status);
        }

        print("6. trackEvent");
        fusion.trackEvent("tutorialDone", "{\"step\":5}");
        // The listener has no callback for trackEvent, so only the server's tracking records can
        // confirm it.
        waitFor("the event", () -> tracked(server, "tutorialDone"));

        print("7. callExtMethod");
        for (String page : new String[]{"privacy", "register", "threeSdk", "childProtect"}) {
            fusion.callExtMethod(page);
            // The wait holds until the latest dialog is showing; its texts are then printed, and
            // answerDialogs presses its agreeing button.
            waitFor(page + " page", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            print("   " + page + " page shows " + texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
            answerDialogs();
        }
        fusion.callExtMethod("scanQrCode");
        // A one-element array lets the lambda pass the found request back out.
        ShadowActivity.IntentForResult[] scan = new ShadowActivity.IntentForResult[1];
        // startedForResult pops and discards other started-for-result intents, such as permission
        // prompts, until it reaches the scanner's.
        waitFor("the scanner", () -> (scan[0] = startedForResult(game, CaptureActivity.class)) != null);
        // The text is put on the request Intent before the scanner is built from it, so
        // CaptureActivity starts with it.
        scan[0].intent.putExtra(CaptureActivity.EXTRA_SCAN_TEXT, "fslogin:pc-session-42");
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan[0].intent).setup().get();
        // Delivers the scanner's result code and Intent back to the game as though the scanner had
        // finished, so the result reaches the SDK through GameActivity.onActivityResult.
        shadowOf(game).receiveResult(scan[0].intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        waitFor("the QR login", () -> !server.getQrLogins().isEmpty() && ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("扫码"));
        print("   QR login: server recorded " + server.getQrLogins().get(0).get("codedContent") + ", toast: "
                + ShadowToast.getTextOfLatestToast());
        fusion.callExtMethod("jhshare");
        // Only idles, since the listener reports nothing for jhshare; share is null if nothing was
        // started.
        idle();
        Intent share = shadowOf(game).getNextStartedActivity();
        print("   jhshare opened " + (share == null ? null : share.getAction() + " "
                + share.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT)));
        fusion.callExtMethod("openGameCenter4OPPO");
        // No answer is checked for this call, so idling only runs whatever it posted.
        idle();

        print("8. queries");
        FusionSDK sdk = FusionSDK.getInstance();
        print("   version " + FusionSDK.getVersion() + ", sdk " + sdk.getSdkName() + ", gameid config "
                + sdk.getFsConfig("mk_fusionsdk_gameid") + ", exit dialog " + sdk.isShowExitDialog()
                + ", user center " + sdk.isShowUserCenter() + ", logout button " + sdk.isShowLogoutButton()
                + ", channel user " + sdk.getChannelUserInfo() + ", application " + sdk.getApplication().getClass().getSimpleName());
        sdk.showFloatView(game, true);
        sdk.showUserCenter(game, true);
        idle();

        print("9. exception data into Bugly");
        sdk.reportExceptionUserData(game, "scene", "battle");
        // Reading the value back from CrashReport shows whether the report arrived; it is read
        // again after the remove.
        print("   Bugly user data scene = " + CrashReport.getUserData(game, "scene"));
        sdk.removeExceptionUserData(game, "scene", "battle");
        print("   after remove: " + CrashReport.getUserData(game, "scene"));
        sdk.reportExceptionData(game, "LuaError", "attempt to index nil", "stack: battle.lua:42");

        print("10. wap pay");
        // The URL uses the first recorded order's bill number, so this step depends on step 5
        // having created an order; get(0) throws on an empty list.
        MkPayHelper.getInstance().wapPay(game, 2, "https://pay.example/wap?bill=" + server.getOrders().get(0).billNo);
        Intent wap = shadowOf(game).getNextStartedActivity();
        // The WebView is taken as the content view's first child, and its last loaded URL shows
        // what the page opened; the type reads -1 if it is missing.
        ViewGroup wapPage = Robolectric.buildActivity(MkWapPayActivity.class, wap).setup().get().findViewById(android.R.id.content);
        print("   wap pay opened " + wap.getComponent().getShortClassName() + " showing "
                + shadowOf((WebView) wapPage.getChildAt(0)).getLastLoadedUrl() + " (type " + wap.getIntExtra(MkPayHelper.WAP_URL_PAY_TYPE_KEY, -1) + ")");

        print("11. logout, then log in again");
        // Kept so the account can be compared after logging in again.
        int firstUser = fusion.user.getAccountID();
        fusion.logout();
        waitFor("logout", () -> has(fusion, "onLogout"));
        fusion.login();
        waitFor("the second login", () -> fusion.user != null);
        print("   same fusion user again: " + (fusion.user.getAccountID() == firstUser));
        // One fsLogin tracking request per login, so a count of two means the second login's
        // report has arrived.
        waitFor("the second login's BI report", () -> server.getTrackingRequests().stream()
                .filter(request -> "fsLogin".equals(param(request, "metric"))).count() == 2);

        print("12. exit through the channel");
        fusion.exit();
        idle();
        // ShadowProcess records the kill instead of ending the JVM, so the run continues to step
        // 13.
        print("   process killed by the channel's exit: " + ShadowProcess.wasKilled(Process.myPid()));

        print("13. lifecycle to the end");
        // Drives the rest of the lifecycle so the SDK's onPause, onStop and onDestroy forwards
        // run.
        controller.pause().stop().destroy();
        idle();
        print("BI tracking requests the server recorded: " + server.getTrackingRequests().size());
        for (String request : server.getTrackingRequests()) {
            print("   " + param(request, "metric"));
        }
        print("results: " + fusion.results);
    }

    /** Idles the main looper (answering dialogs and permission prompts) until the condition holds. */
    private boolean waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // A sixty-second wall-clock deadline; the sleep between rounds gives the server's and the
        // SDK's background threads time to post back to the looper.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            idle();
            // Checked after idling and before answering dialogs, so a condition met by the idled
            // work ends the wait without clicking anything new.
            if (condition.getAsBoolean()) {
                return true;
            }
            answerDialogs();
            Thread.sleep(20);
        }
        // It throws rather than returning false, so callers can rely on a returned value being
        // true.
        throw new AssertionError("timed out waiting for " + what);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        // Prompts are granted on every idle, so a permission request raised during any wait is
        // never left unanswered.
        grantPermissionPrompts();
    }

    /** As a player: agrees, confirms and presses on through each dialog that shows. */
    private void answerDialogs() {
        // A copy is iterated because a click can show new dialogs while the loop runs.
        for (Dialog dialog : new java.util.ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (!dialog.isShowing() || answered.contains(dialog)) {
                continue;
            }
            answered.add(dialog);
            // AlertDialogs are confirmed with their positive button. Any other dialog is searched
            // for a visible TextView whose whole text equals one of the fixed labels, tried in the
            // listed order; if none matches, the dialog is still marked answered and left showing.
            if (dialog instanceof AlertDialog) {
                AlertDialog alert = (AlertDialog) dialog;
                dialogTexts.append(texts(alert.getWindow().getDecorView())).append('\n');
                print("   dialog: " + texts(alert.getWindow().getDecorView()) + " -> " + alert.getButton(AlertDialog.BUTTON_POSITIVE).getText());
                alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            } else {
                View view = dialog.getWindow().getDecorView();
                dialogTexts.append(texts(view)).append('\n');
                for (String yes : new String[]{"同意", "同意申请", "确定", "继续", "允许"}) {
                    View button = find(view, yes);
                    if (button != null) {
                        print("   dialog: " + texts(view) + " -> " + yes);
                        button.performClick();
                        break;
                    }
                }
            }
            // Idling after each click lets the dialog's handler run before the next dialog is
            // examined.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** As a player: allows each permission the system prompt asks for. */
    private void grantPermissionPrompts() {
        for (android.app.Activity activity : watched) {
            // Only each activity's last request is considered, and requestsSeen keeps a request
            // from being granted twice.
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request == null || requestsSeen.contains(request)) {
                continue;
            }
            requestsSeen.add(request);
            Application app = RuntimeEnvironment.getApplication();
            // Granting at the application level makes later permission checks report granted.
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            print("   permission prompt: " + String.join(", ", request.requestedPermissions) + " -> allow");
            // the system's answer, through the Activity as PlayGame gives it, so that the request closes
            Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
            // The answer goes to the next Intent started for a result, with RESULT_OK and one
            // granted result per requested permission.
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
        }
    }

    /**
     * Requests already answered, each held as its own request object.
     */
    private final Set<Object> requestsSeen = new HashSet<>();
    /** The activities whose permission prompts the player answers. */
    private final List<android.app.Activity> watched = new java.util.ArrayList<>();

    /** The next activity started for a result of the given class, skipping the others (permission prompts). */
    private static ShadowActivity.IntentForResult startedForResult(android.app.Activity activity, Class<?> cls) {
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            // Implicit intents (with no component) are skipped too, and every skipped entry is
            // consumed; null is returned once the queue is empty.
            if (started.intent.getComponent() != null && cls.getName().equals(started.intent.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    /**
     * Substring match over all results: "Failed" matches "onInitFailed ..." as well as
     * "onLoginFailed ...".
     */
    private static boolean has(FusionGame fusion, String part) {
        for (String result : fusion.results) {
            if (result.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True once any recorded tracking request carries this metric.
     */
    private static boolean tracked(FusionServer server, String metric) {
        for (String request : server.getTrackingRequests()) {
            if (metric.equals(param(request, "metric"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Splits the query on '&' and URL-decodes the first value whose key matches exactly; for
     * "a=1&metric=fs%20x" and "metric" it returns "fs x". A missing key gives null, and the
     * trailing "=" stops "metricX" from matching.
     */
    private static String param(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return java.net.URLDecoder.decode(pair.substring(name.length() + 1), java.nio.charset.StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        // Depth first, the first shown TextView whose whole text equals the label wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString().trim();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString().replace('\n', ' ');
            // Newlines become spaces and each text is bracketed and cut to 40 characters plus
            // "...", so a 50-character message keeps its first 40.
            sb.append('[').append(text.length() > 40 ? text.substring(0, 40) + "..." : text).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    private static void restore(String key, String value) {
        // setProperty rejects a null value, so a property that was unset before is cleared
        // instead.
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    private static void print(String line) {
        System.out.println("[PlayFusion] " + line);
    }
}
