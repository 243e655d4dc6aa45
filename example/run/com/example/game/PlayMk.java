/*
 * Plays the MK account SDK through MkGameActivity against an MkServer started for each test; the
 * SDK takes the server's URL from the mk.sdk.url property. Each SDK screen arrives as a started
 * activity: nextScreen takes the next started intent from the application and builds that
 * activity, and the test fills its views, found by resource name. waitFor then pumps the main
 * looper until the server or the game's event list shows the step is done, printing each new event
 * once. The steps run in a fixed order: permission, guest login, role, purchase, logout, account
 * register, phone register, automatic login and exit. Later steps count loginSuccess events left
 * by earlier ones.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.mk.sdk.MkSDK;
import com.mk.sdk.manager.api.MKPayManager;
import com.mk.sdk.ui.views.MKFloatView;
import com.mk.sdk.utils.HeatTrackingUtil;
import com.mk.sdk.utils.MKResourceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.MkServer;

/**
 * The start for the MK account SDK: runs MkGameActivity against the MK server stand-in, fills the
 * SDK's screens as a player would (guest, account and phone), and prints each callback.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayMk {
    private MkServer server;
    private MkGameActivity game;
    /**
     * Index of the next event in game.events to print; waitFor advances it, so every callback is
     * printed once and in order.
     */
    private int printed;

    @Before
    public void startServer() throws Exception {
        // The server is built with the game's own id and secret.
        server = new MkServer(MkGameActivity.GAME_ID, MkGameActivity.SECRET).start();
        // Set before the test builds the activity, so the SDK finds the URL when it starts.
        System.setProperty("mk.sdk.url", server.url());
    }

    @After
    public void stopServer() {
        // Reporting is closed before the server stops.
        HeatTrackingUtil.getInstance().close(); // the player's online reports end with the run
        server.stop();
        System.clearProperty("mk.sdk.url");
    }

    /**
     * Polls every 10 ms for up to 30 s. It prints any new events even when time runs out, then
     * fails naming what was awaited, so the log shows what did arrive.
     */
    private void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        while (printed < game.events.size()) {
            System.out.println("MK callback: " + game.events.get(printed++));
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("no " + what);
        }
    }

    /**
     * True if any event so far starts with the prefix; suits steps that happen once, such as init
     * or exit.
     */
    private boolean hasEvent(String prefix) {
        for (String e : game.events) {
            if (e.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private Activity nextScreen() throws InterruptedException {
        final Application app = RuntimeEnvironment.getApplication();
        // peek only waits for an intent to exist; the get on the next line takes it out of the
        // queue.
        waitFor("screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // An intent without a component is the system's permission request, so it is skipped and
        // the next started intent is taken.
        if (intent.getComponent() == null) {
            return nextScreen(); // the system's permission dialog
        }
        // Built with its intent, so the screen can read extras such as orderString.
        Activity screen = Robolectric.buildActivity(loadClass(intent), intent).setup().get();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Looks up the id by name through the SDK's resource helper. Buttons and edit texts both
     * extend TextView, so the one return type serves clicks, setText and getText.
     */
    private static TextView view(Activity screen, String id) {
        return screen.findViewById(MKResourceHelper.getResourcesByIdentifier4View(screen, id));
    }

    /**
     * Used with an expected total, so a step waits for one more event than before rather than for
     * an earlier event of the same kind; logins are awaited as counts 1, 2, 3 and 4.
     */
    private int count(String prefix) {
        int n = 0;
        for (String e : game.events) {
            if (e.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    /** The pictures in the media store, as a gallery lists them. */
    private static String gallery() throws IOException {
        // Queries the id, relative path and display name of every image, opens each by its content
        // URI and reads it fully to count its bytes, appending "path/name (n bytes) " per picture.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        StringBuilder pictures = new StringBuilder();
        try (Cursor c = resolver.query(images, new String[] {MediaStore.Images.Media._ID,
                MediaStore.Images.Media.RELATIVE_PATH, MediaStore.Images.Media.DISPLAY_NAME}, null, null, null)) {
            while (c.moveToNext()) {
                try (InputStream in = resolver.openInputStream(ContentUris.withAppendedId(images, c.getLong(0)))) {
                    pictures.append(c.getString(1)).append("/").append(c.getString(2))
                            .append(" (").append(in.readAllBytes().length).append(" bytes) ");
                }
            }
        }
        return pictures.toString();
    }

    private void logoutThroughCenter() throws InterruptedException {
        game.userCenter();
        Activity center = nextScreen();
        System.out.println("user center shows " + view(center, "mk_center_username_tv").getText());
        // The count before the click lets the wait below require exactly one new logout event.
        final int before = count("logout");
        view(center, "mk_center_logout_btn").performClick();
        waitFor("logout", () -> count("logout") > before);
    }

    @Test
    public void play() throws Exception {
        // setup() resumes the game, which is when the SDK asks for storage; the next lines read
        // that request.
        game = Robolectric.buildActivity(MkGameActivity.class).setup().get();
        // The SDK asks for storage; the player allows it.
        String[] asked = shadowOf(game).getLastRequestedPermission().requestedPermissions;
        int requestCode = shadowOf(game).getLastRequestedPermission().requestCode;
        // Grants in the shadow application too, so a later permission check agrees with the result
        // handed to the activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // The grant is delivered straight to the activity with the request's own code; init is
        // then awaited.
        game.onRequestPermissionsResult(requestCode, asked, granted);
        waitFor("init", () -> hasEvent("init"));
        System.out.println("install reports: " + server.calls("install"));

        // First login: the main screen, as a guest.
        game.login();
        Activity main = nextScreen();
        view(main, "mk_main_guest_login_btn").performClick();
        Activity tip = nextScreen();
        System.out.println("guest account " + view(tip, "mk_guest_tip_account_tv").getText()
                + " / " + view(tip, "mk_guest_tip_password_tv").getText());
        // Advances the looper clock by 1 s so the delayed picture save runs before the media store
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the SDK saves the picture a second later
        System.out.println("media store holds: " + gallery());
        view(tip, "mk_guest_tip_confirm_btn").performClick();
        waitFor("login", () -> count("loginSuccess") == 1);
        System.out.println("float view shown: " + (MKFloatView.getInstance(game).getParent() != null));

        game.saveRole("Hero", 12);
        waitFor("saveRole", () -> server.calls("saveRole") == 1);
        System.out.println("server keeps the role: " + server.role(MkSDK.getInstance().getCurrentUser().getUsername()));

        // A purchase: the pay page opens; the player pays there (the stand-in's own call).
        game.buy("60 diamonds", 600);
        Activity web = nextScreen();
        String payUrl = web.getIntent().getStringExtra("orderString");
        System.out.println("pay page " + payUrl);
        // The order id is read from the pay page's URL, and the order is marked paid on the server
        // directly, with no player action on the page.
        server.markPaid(MkServer.orderIdOf(payUrl));
        web.finish();
        // The order time is compared with whole seconds of the wall clock: if it is 1234, the wait
        // ends once currentTimeMillis / 1000 reaches 1235.
        long made = MKPayManager.getOrderStatusArray().get(0).getTime();
        waitFor("a new second", () -> System.currentTimeMillis() / 1000 > made); // polling takes orders of past seconds
        // Advances the looper clock 10 s so the SDK's delayed order check runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor("pay result", () -> hasEvent("onPaySuccess"));
        logoutThroughCenter();

        // An account, registered on the login screen.
        game.login();
        Activity login = nextScreen();
        view(login, "mk_login_account_et").setText("player01");
        view(login, "mk_login_password_et").setText("secret123");
        // Registering shows the same tip screen as the guest login, and confirming it completes
        // login number 2.
        view(login, "mk_login_register_btn").performClick();
        tip = nextScreen();
        view(tip, "mk_guest_tip_confirm_btn").performClick();
        waitFor("login", () -> count("loginSuccess") == 2);
        logoutThroughCenter();

        // A phone account, with the code that the SMS brings.
        game.login();
        login = nextScreen();
        view(login, "mk_login_phone_btn").performClick();
        Activity phone = nextScreen();
        view(phone, "mk_phone_mobile_et").setText("13800138000");
        // Reads the code from the server instead of an SMS.
        String code = server.smsCode("13800138000");
        System.out.println("SMS code " + code);
        view(phone, "mk_phone_code_et").setText(code);
        view(phone, "mk_phone_password_et").setText("phone123");
        view(phone, "mk_phone_register_btn").performClick();
        tip = nextScreen();
        view(tip, "mk_guest_tip_confirm_btn").performClick();
        waitFor("login", () -> count("loginSuccess") == 3);

        // The next login is automatic, with the saved account.
        game.login();
        // No screen opens here; the SDK logs in with the account it saved, which makes login
        // number 4.
        waitFor("auto login", () -> count("loginSuccess") == 4);

        game.exitGame();
        Activity exit = nextScreen();
        view(exit, "mk_exit_confirm_btn").performClick();
        waitFor("exit", () -> hasEvent("exit"));
    }
}
