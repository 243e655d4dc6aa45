/*
 * Drives the SDK end to end under Robolectric. Each test starts from the game activity that setUp
 * has already initialised, talking to a local HTTP server. The server counts calls per endpoint
 * and has switches, such as minimum version, auth types, phone requirement, bans and paid or
 * failed orders, that shape its replies. Screens the SDK opens are followed with next(), and
 * dialogs with dialog(). SDK work finishes on background threads and the main looper, so every
 * check goes through await(). The game records each callback as a string in its events list, and
 * count() tallies those strings by prefix.
 */
package com.mk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.TextView;

import com.example.game.MkGameActivity;
import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.manager.api.MKPayManager;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.MKOrderIdStatusModel;
import com.mk.sdk.models.respone.MKUsersResponse;
import com.mk.sdk.ui.views.GameSDKFloatView;
import com.mk.sdk.ui.views.MKFloatView;
import com.mk.sdk.utils.HeatTrackingUtil;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.SdkPayment;
import com.mk.sdk.utils.UsLocalSaveHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.MkServer;

/** The MK SDK's jobs, through the example game's MkGameActivity, against the MK server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MkSdkTest {
    /**
     * Created fresh for each test: started in setUp and stopped in tearDown, so call counts always
     * begin at zero.
     */
    private MkServer server;
    private MkGameActivity game;

    @Before
    public void setUp() throws Exception {
        server = new MkServer(MkGameActivity.GAME_ID, MkGameActivity.SECRET).start();
        // The URL must be set before an activity is built, because init reads it when the activity
        // starts; later tests change it and then build a new activity to reach another address.
        System.setProperty("mk.sdk.url", server.url());
        // The SDK singletons keep state between tests, so the current user and the real-name flag
        // are reset before the game starts; otherwise an earlier test's login would carry over.
        MkSDK.getInstance().setCurrentUser(null);
        UsLocalSaveHelper.getInstance().setRealNameState(false);
        game = Robolectric.buildActivity(MkGameActivity.class).setup().get();
        // Starting the game requests storage permission; the test checks that
        // WRITE_EXTERNAL_STORAGE is among the requested permissions before answering.
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains("android.permission.WRITE_EXTERNAL_STORAGE"));
        // Granting on the shadow application makes later permission checks pass, and the result
        // callback below is then delivered by hand, since Robolectric never answers a request by
        // itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        // Setup is finished only after exactly one init event and one install report; later tests
        // build on these counts, for example init reaching 2 and then 3 in the first test.
        await(() -> count("init") == 1 && server.calls("install") == 1);
    }

    @After
    public void tearDown() {
        // The tracking utility and the float view are singletons, so they are closed here to keep
        // them out of the next test.
        HeatTrackingUtil.getInstance().close();
        GameSDKFloatView.getInstance().destroyFloatView();
        server.stop();
    }

    /**
     * Polls the condition for up to 30 s of real time. Each round idles the main looper so posted
     * callbacks run, then sleeps 10 ms so background network work can progress. A last idle and
     * check follow the loop, so a condition that turns true on the final pass still succeeds; on
     * timeout, assertTrue fails the test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /**
     * Prefixes overlap: count("onPay") also counts onPaySuccess entries, and "login" would match
     * both loginSuccess and loginFail.
     */
    private int count(String prefix) {
        int n = 0;
        for (String e : game.events) {
            n += e.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    @SuppressWarnings("unchecked")
    private Activity next() throws Exception {
        Intent intent;
        do {
            await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent.getComponent() == null);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static TextView view(Object screen, String id) {
        // Ids are looked up by name at run time. Anything that is not an Activity is cast to
        // Dialog.
        int resId = MKResourceHelper.getResourcesByIdentifier(RuntimeEnvironment.getApplication(), "id", id);
        return screen instanceof Activity ? ((Activity) screen).findViewById(resId) : ((Dialog) screen).findViewById(resId);
    }

    /** The dialog on top, once it is the one holding this view. */
    private static Dialog dialog(String id) throws InterruptedException {
        // Several dialogs can open one after another, so it is not enough that some dialog is
        // showing; requiring the view id makes sure the right one is returned.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && view(ShadowDialog.getLatestDialog(), id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Opens the entry screen, taps guest login and returns the following screen, which shows the
     * new account before login is confirmed.
     */
    private Activity guestRegister() throws Exception {
        game.login();
        view(next(), "mk_main_guest_login_btn").performClick();
        return next();
    }

    private void loginGuest() throws Exception {
        // Waits for both the game's loginSuccess event and exactly one online report to the
        // server.
        view(guestRegister(), "mk_guest_tip_confirm_btn").performClick();
        await(() -> count("loginSuccess") == 1 && server.calls("online") == 1);
    }

    @Test
    public void initReportsInstallOnceOrAsksForUpdateOrFails() throws Exception {
        // A second launch calls init again but must not report install a second time.
        Robolectric.buildActivity(MkGameActivity.class).setup();
        await(() -> server.calls("init") == 2);
        assertEquals(1, server.calls("install"));

        // Raising the server's minimum version code to 100 makes init answer with an update alert
        // and no game event; its negative button finishes the activity.
        server.setMinVersionCode(100);
        MkGameActivity old = Robolectric.buildActivity(MkGameActivity.class).setup().get();
        await(() -> server.calls("init") == 3 && ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("更新"));
        assertTrue(old.events.isEmpty());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(old.isFinishing());

        // With the server stopped, init's request fails, and the game gets exactly one event:
        // initFail.
        server.stop();
        MkGameActivity offline = Robolectric.buildActivity(MkGameActivity.class).setup().get();
        await(() -> offline.events.size() == 1);
        assertTrue(offline.events.get(0).startsWith("initFail"));
    }

    @Test
    public void initFailsOnAnErrorPageOrAJsonArray() throws Exception {
        System.setProperty("mk.sdk.url", server.url().replace("/api", "/missing")); // a 404 page
        MkGameActivity errorPage = Robolectric.buildActivity(MkGameActivity.class).setup().get();
        await(() -> errorPage.events.size() == 1);
        assertTrue(errorPage.events.get(0).startsWith("initFail"));

        // This server answers every path with status 200 and the two bytes of an empty JSON array,
        // so the body parses but is not an object; init must still end in initFail.
        HttpServer arrays = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        arrays.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("[]".getBytes());
            exchange.close();
        });
        arrays.start();
        System.setProperty("mk.sdk.url", "http://127.0.0.1:" + arrays.getAddress().getPort() + "/api");
        MkGameActivity array = Robolectric.buildActivity(MkGameActivity.class).setup().get();
        await(() -> array.events.size() == 1);
        arrays.stop(0);
        assertTrue(array.events.get(0).startsWith("initFail"));
    }

    @Test
    public void storageRefusedForGoodOnApi23OpensTheSettingsPage() throws Exception {
        // Denying storage on the shadow app makes the new activity request it again; the request
        // is then answered as denied.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        MkGameActivity refused = Robolectric.buildActivity(MkGameActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(refused).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Drains intents this activity has already started, so the final assertion sees only the
        // settings intent.
        while (shadowOf(refused).getNextStartedActivity() != null) {
        }
        // SDK_INT is forced to 23 only around the denial, because that is the level this path is
        // tested at; the finally block restores the real level for other tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            refused.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
            view(dialog("mk_tip_dialog_confirm_btn"), "mk_tip_dialog_confirm_btn").performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", RuntimeEnvironment.getApiLevel());
        }
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(refused).getNextStartedActivity().getAction());
    }

    @Test
    public void guestRegisterShowsAccountThenAutoLogsIn() throws Exception {
        Activity tip = guestRegister();
        String name = view(tip, "mk_guest_tip_account_tv").getText().toString();
        // Guest names start with "mkg". The account and password shown must match the first
        // account stored locally.
        assertTrue(name.startsWith("mkg"));
        assertEquals(name, MkSdkJob.getInstance().getMkLocalAccountInfo(game).get(0).getAccount());
        assertEquals(view(tip, "mk_guest_tip_password_tv").getText().toString(),
                MkSdkJob.getInstance().getMkLocalAccountInfo(game).get(0).getPassword());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the account picture is saved a second later
        // The account picture must exist as a MediaStore image with non-empty content.
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor c = game.getContentResolver().query(images, new String[] {MediaStore.Images.Media._ID}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertTrue(game.getContentResolver().openInputStream(ContentUris.withAppendedId(images, c.getLong(0))).readAllBytes().length > 0);
        }
        view(tip, "mk_guest_tip_confirm_btn").performClick();
        await(() -> count("loginSuccess") == 1);
        assertEquals(name, MkSDK.getInstance().getCurrentUser().getUsername());

        // A second login reuses the stored account: loginSuccess arrives again, but the server
        // still sees one login call and one online call, and loginType 3 stays in preferences.
        game.login();
        await(() -> count("loginSuccess") == 2 && server.calls("online") == 1);
        assertEquals(1, server.calls("login"));
        assertEquals(3, MKSharedPreferencesUtils.getParam(game, "loginType", 0));
    }

    @Test
    public void wrongPasswordFailsAndBannedAccountCanNotStart() throws Exception {
        game.login();
        view(next(), "mk_main_account_login_btn").performClick();
        Activity login = next();
        view(login, "mk_login_account_et").setText("player01");
        view(login, "mk_login_password_et").setText("secret123");
        view(login, "mk_login_btn").performClick();
        await(() -> count("loginFail") == 1);
        // Index 1, because the init event is always first in the list.
        assertEquals("loginFail 账号或密码错误", game.events.get(1));

        // Registering from the login screen leads to the guest tip screen, whose confirm completes
        // login.
        view(login, "mk_login_register_btn").performClick();
        view(next(), "mk_guest_tip_confirm_btn").performClick();
        await(() -> count("loginSuccess") == 1 && server.calls("online") == 1);

        // After the ban, login shows the server's message. Confirming it logs out and turns
        // auto-login off, and no second loginSuccess is sent.
        server.ban("player01", "账号已被封禁");
        game.login();
        assertEquals("账号已被封禁", view(dialog("mk_tip_dialog_content_tv"), "mk_tip_dialog_content_tv").getText().toString());
        view(dialog("mk_tip_dialog_confirm_btn"), "mk_tip_dialog_confirm_btn").performClick();
        assertEquals(1, count("loginSuccess"));
        assertEquals(1, count("logout"));
        assertFalse((Boolean) MKSharedPreferencesUtils.getParam(game, "isAutoLogin", true));
    }

    @Test
    public void forcedRealNameBlocksUntilVerified() throws Exception {
        // With login auth type 3, guest login opens the real-name dialog. Cancelling only shows a
        // tip, and the dialog stays up.
        server.setLoginAuthType(3);
        game.login();
        view(next(), "mk_main_guest_login_btn").performClick();
        Dialog realName = dialog("real_name_dialog_cancel_btn");
        view(realName, "real_name_dialog_cancel_btn").performClick();
        Dialog tip = dialog("mk_tip_dialog_content_tv");
        assertTrue(view(tip, "mk_tip_dialog_content_tv").getText().toString().contains("实名"));
        view(tip, "mk_tip_dialog_confirm_btn").performClick();
        assertTrue(realName.isShowing());

        view(realName, "real_name_dialog_name_et").setText("张三");
        // The first card number is rejected locally with a toast. The second one passes, closes
        // the dialog and sets the real-name flag.
        view(realName, "real_name_dialog_card_et").setText("12345");
        view(realName, "real_name_dialog_certified_btn").performClick();
        assertEquals("请填写有效的身份证号码！", ShadowToast.getTextOfLatestToast());
        view(realName, "real_name_dialog_card_et").setText("110105491231002");
        view(realName, "real_name_dialog_certified_btn").performClick();
        await(() -> !realName.isShowing());
        assertTrue(UsLocalSaveHelper.getInstance().isRealNameState());
        view(dialog("mk_tip_dialog_confirm_btn"), "mk_tip_dialog_confirm_btn").performClick();
        view(next(), "mk_guest_tip_confirm_btn").performClick();
        await(() -> count("loginSuccess") == 1 && server.calls("online") == 1);
    }

    @Test
    public void phoneCheckBindsTheMobile() throws Exception {
        // When the server requires a phone, guest login opens the phone screen with CodeType 4.
        // Binding with the SMS code the server issued completes login and leaves phoneAuthType at
        // 0.
        server.setRequirePhone(true);
        game.login();
        view(next(), "mk_main_guest_login_btn").performClick();
        Activity phone = next();
        assertEquals(4, phone.getIntent().getIntExtra("CodeType", 0));
        view(phone, "mk_phone_mobile_et").setText("13900000001");
        view(phone, "mk_phone_code_et").setText(server.smsCode("13900000001"));
        view(phone, "mk_phone_login_btn").performClick();
        await(() -> count("loginSuccess") == 1 && server.calls("online") == 1);
        assertEquals(0, UsLocalSaveHelper.getInstance().getUsersResponse().getPhoneAuthType());
    }

    @Test
    public void phoneRegisterLogoutAndPhoneLogin() throws Exception {
        game.login();
        view(next(), "mk_main_phone_login_btn").performClick();
        Activity phone = next();
        view(phone, "mk_phone_mobile_et").setText("13800138000");
        view(phone, "mk_phone_code_et").setText(server.smsCode("13800138000"));
        view(phone, "mk_phone_password_et").setText("phone123");
        view(phone, "mk_phone_register_btn").performClick();
        view(next(), "mk_guest_tip_confirm_btn").performClick();
        await(() -> count("loginSuccess") == 1);

        // The user center shows the phone number as the username. Logging out empties the token
        // but keeps a current user object.
        game.userCenter();
        Activity center = next();
        assertEquals("13800138000", view(center, "mk_center_username_tv").getText().toString());
        view(center, "mk_center_logout_btn").performClick();
        assertEquals(1, count("logout"));
        assertEquals("", MkSDK.getInstance().getCurrentUser().getToken());

        game.login();
        view(next(), "mk_login_phone_btn").performClick();
        phone = next();
        view(phone, "mk_phone_mobile_et").setText("13800138000");
        // A wrong code fails once. The code the server issued then succeeds, giving two online
        // reports in total.
        view(phone, "mk_phone_code_et").setText("000000");
        view(phone, "mk_phone_login_btn").performClick();
        await(() -> count("loginFail") == 1);
        view(phone, "mk_phone_code_et").setText(server.smsCode("13800138000"));
        view(phone, "mk_phone_login_btn").performClick();
        await(() -> count("loginSuccess") == 2 && server.calls("online") == 2);
    }

    @Test
    public void floatViewAfterInitWithAUserOpensTheUserCenterOnATap() throws Exception {
        loginGuest();
        // A new activity built while a user is logged in gets a single init event and shows the
        // float view.
        MkGameActivity again = Robolectric.buildActivity(MkGameActivity.class).setup().get();
        await(() -> again.events.size() == 1);
        MKFloatView floatView = MKFloatView.getInstance(again);
        assertNotNull(floatView.getParent());
        // A down and an up at the same point and time count as a tap. The tap removes the view and
        // opens the user center for the current user.
        long t = SystemClock.uptimeMillis();
        floatView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        floatView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        assertNull(floatView.getParent());
        assertEquals(MkSDK.getInstance().getCurrentUser().getUsername(), view(next(), "mk_center_username_tv").getText().toString());
    }

    @Test
    public void exitScreenCallsBack() throws Exception {
        game.exitGame();
        view(next(), "mk_exit_confirm_btn").performClick();
        // Index 1, because init's event comes first.
        assertEquals("exit true", game.events.get(1));
    }

    @Test
    public void payOpensPageAndReportsPaidOrder() throws Exception {
        loginGuest();
        game.buy("60 diamonds", 600);
        Activity web = next();
        // The pay page receives an order string, from which the server's order id is taken.
        String orderId = MkServer.orderIdOf(web.getIntent().getStringExtra("orderString"));
        server.markPaid(orderId);
        // The poller only handles orders whose stored time, in seconds, is already past on the
        // real clock. So the test waits for the second to turn, then advances the looper 10 s to
        // trigger polling.
        long made = MKPayManager.getOrderStatusArray().get(0).getTime();
        await(() -> System.currentTimeMillis() / 1000 > made); // polling takes orders of past seconds (real clock)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> count("onPaySuccess") == 1);
        // Index 2 follows the init and loginSuccess events. The single status call removes the
        // paid order from the saved list.
        assertEquals("onPaySuccess " + orderId + " 60 diamonds 600", game.events.get(2));
        assertEquals(1, server.calls("orderStatus"));
        assertTrue(MKPayManager.getOrderStatusArray().isEmpty());
    }

    /**
     * Saves the order with the given try count and time 0, so it is due at once, then runs one
     * status check. It waits until the order is dropped or its count changes, and returns the
     * remaining first order, or null if the list is empty.
     */
    private MKOrderIdStatusModel poll(MKOrderIdStatusModel order, int count) throws Exception {
        order.setCount(count);
        order.setTime(0);
        MKPayManager.saveOrderStatus(order);
        SdkPayment.getInstance().getOrderStatus(MkSDK.getInstance().getCurrentUser(), MkSDK.getInstance().getSDKPayResultCallback());
        await(() -> MKPayManager.getOrderStatusArray().isEmpty() || MKPayManager.getOrderStatusArray().get(0).getCount() != count);
        List<MKOrderIdStatusModel> left = MKPayManager.getOrderStatusArray();
        return left.isEmpty() ? null : left.get(0);
    }

    @Test
    public void pendingOrderBacksOffAndIsDroppedAtSeventhTry() throws Exception {
        loginGuest();
        game.buy("gem", 100);
        next();
        MKOrderIdStatusModel order = MKPayManager.getOrderStatusArray().get(0);
        assertEquals(1, order.getCount());
        // added[count] is the time set after try number count, starting from the time of 0 that
        // poll writes; for example, after try 3 the order has count 4 and time 120. Index 0 is
        // unused.
        long[] added = {0, 20, 60, 120, 200, 300, 400};
        for (int count = 1; count <= 6; count++) {
            MKOrderIdStatusModel after = poll(order, count);
            assertEquals(count + 1, after.getCount());
            assertEquals(added[count], after.getTime());
        }
        // A seventh try on a still-pending order drops it.
        assertEquals(null, poll(order, 7));

        // A failed order is dropped on its first try. Neither case gives the game any pay
        // callback.
        server.markFailed(order.getOrderId());
        assertEquals(null, poll(order, 1));
        assertEquals(0, count("onPay"));
    }

    @Test
    public void payAsksRealNameByOrderAuthType() throws Exception {
        // With order auth type 3, cancelling real-name refuses payment with a toast and creates no
        // order. After setting type 2 locally, cancelling still lets the order be created and the
        // pay page open.
        server.setOrderAuthType(3);
        loginGuest();
        game.buy("gem", 100);
        view(dialog("real_name_dialog_cancel_btn"), "real_name_dialog_cancel_btn").performClick();
        assertEquals("抱歉！请先实名认证后再进行支付！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.calls("createOrder"));

        UsLocalSaveHelper.getInstance().setOrderAuthType(2);
        game.buy("gem", 100);
        view(dialog("real_name_dialog_cancel_btn"), "real_name_dialog_cancel_btn").performClick();
        assertNotNull(next().getIntent().getStringExtra("orderString"));
        assertEquals(1, server.calls("createOrder"));
    }

    @Test
    public void roleHeartbeatAndOnlineElsewhere() throws Exception {
        server.setOnlineRate(0);
        loginGuest();
        game.saveRole("Hero", 3);
        await(() -> server.calls("saveRole") == 1);
        // The server stores the role fields as one string per username.
        assertEquals("s1 Server 1 r-Hero Hero level 3", server.role(MkSDK.getInstance().getCurrentUser().getUsername()));
        // Advancing the looper three minutes makes the heartbeat fire once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        await(() -> server.calls("heart") == 1);

        MKUsersResponse me = UsLocalSaveHelper.getInstance().getUsersResponse();
        String password = MkSdkJob.getInstance().getMkLocalAccountInfo(game).get(0).getPassword();
        // Logs the same account in again directly through the users manager, so the server records
        // a new login for it; the callback bodies are empty because only that server-side login
        // matters.
        MKUsersManager.login(me.getUsername(), password, "", "", 3, new MKCallback.IMKLoginCallback() {
            public void loginSuccess(MKUsersResponse other) {
            }

            public void managerFail(String message) {
            }
        });
        await(() -> server.calls("login") == 1);
        // The running tracker is closed before reporting by hand. The report shows the
        // online-elsewhere tip, and confirming it logs the game out.
        HeatTrackingUtil.getInstance().close();
        MkSdkJob.getInstance().reportHeatTracking(game);
        Dialog tip = dialog("mk_tip_dialog_content_tv");
        assertTrue(view(tip, "mk_tip_dialog_content_tv").getText().toString().contains("其他设备"));
        view(tip, "mk_tip_dialog_confirm_btn").performClick();
        assertEquals(1, count("logout"));
    }
}
