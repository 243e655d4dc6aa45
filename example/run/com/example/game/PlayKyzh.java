/*
 * Runs the Kyzh SDK from GameActivity against a local KyzhServer and prints what each step
 * reports. Listener callbacks append to the shared heard list. waitFor pumps the main looper until
 * a step has added its line, and that line is then removed, so each later wait starts from a known
 * list. Dialog steps are answered by clicking the positive button of the latest showing dialog.
 * Order matters: init must get through its three first-show dialogs before privacy, the OAID,
 * guest login, the float and the two page requests run.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.tellerel.gamesdk.channel.demonew.DemoHelper;
import com.tellerel.gamesdk.common.utils_base.net.request.HttpOkHttpRequestManager;
import com.tellerel.gamesdk.common.utils_base.net.request.RequestCallback;
import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.floatview.FloatView;
import com.tellerel.sdk2.init.KyzhLib;
import com.tellerel.sdk2.listener.GuestLoginListener;
import com.tellerel.sdk2.utils.RequestUtils;
import com.tellerel.sdk2.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.KyzhServer;

/** The Kyzh SDK in the example game: init with its first-show dialogs, the privacy agreement, the OAID, guest login, the float, a page through OkHttp and a cancelled one. */
@RunWith(RobolectricTestRunner.class)
public class PlayKyzh {
    /**
     * Synchronized because callbacks can arrive on other threads while the test thread reads and
     * removes entries.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());

    @Test
    public void play() throws Exception {
        KyzhServer server = new KyzhServer().start();
        // The game is registered, and the host is pointed at the local server, before init runs,
        // so init's requests reach it and find the game.
        server.addGame("com.example.game").put("android_build", "com.example.game.kyzh");   // the game's build on the Kyzh server
        RequestUtils.setHost(server.url());
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity activity = game.get();
        // Sets a fixed device id, so the SDK reads a set value for ANDROID_ID.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");

        KyzhLib.init(activity, true, true, listener("init"));
        // Init shows three dialogs one after another. Each pass waits until the next one is
        // showing, or until init has already reported, then prints its title and message and
        // agrees.
        for (int i = 0; i < 3; i++) {
            waitFor(() -> agreeButton() != null || !heard.isEmpty());
            Dialog dialog = ShadowDialog.getLatestDialog();
            System.out.println("first-show dialog: " + text(dialog, android.R.id.title) + " | " + text(dialog, android.R.id.message));
            agreeButton().performClick();   // the player agrees
        }
        // Init's listener adds one line, "init: success" or "init: error ...", once the dialogs
        // are done.
        waitFor(() -> !heard.isEmpty());
        System.out.println(heard.remove(0) + ", package " + KyzhSpDatas.PACKGAE_NAME);
        KyzhLib.showPrivacy(activity, () -> heard.add("privacy agreed, first show now " + SPUtils.getSPFirstShow()));
        waitFor(() -> agreeButton() != null);
        agreeButton().performClick();
        new DemoHelper(oaid -> heard.add("OAID " + oaid)).getDeviceIds(activity);
        // Expects two lines, the privacy agreement and the OAID, in whichever order they arrive;
        // they are printed in that order.
        waitFor(() -> heard.size() == 2);
        System.out.println(heard.remove(0) + "; " + heard.remove(0));

        // Logs in as a guest twice, printing the stored token after each, so the second login runs
        // with whatever the first one saved.
        for (int i = 0; i < 2; i++) {
            KyzhLib.guestLogin(activity, listener("guest login"));
            waitFor(() -> !heard.isEmpty());
            System.out.println(heard.remove(0) + ", token " + KyzhSpDatas.KYZHTOKEN);
        }
        // A pause and resume gives the SDK a resume on the game after login, which is when the
        // float is expected to be attached.
        game.pause().resume();
        System.out.println("float on the game after login: " + (FloatView.getInstance(activity).getParent() != null));

        HttpOkHttpRequestManager manager = new HttpOkHttpRequestManager();
        // Each request adds exactly one line to heard, whether it succeeds or fails, so each wait
        // below consumes one answer.
        RequestCallback page = new RequestCallback() {
            public void onSuccess(String result) { heard.add("page: " + result); }
            public void onFailure(int code, String msg) { heard.add("page failed: " + code + " " + msg); }
        };
        manager.get(server.url() + "page", Map.of("name", "player"), page);
        waitFor(() -> !heard.isEmpty());
        System.out.println(heard.remove(0));
        manager.get(server.url() + "page", Map.of("name", "player"), page);
        // Cancels right after the second request; the wait still expects one line, and the print
        // shows whether it came as a result or a failure.
        manager.cancel();   // the game leaves before the answer
        waitFor(() -> !heard.isEmpty());
        System.out.println("cancelled: " + heard.remove(0));
        server.stop();
        // The login flag is static, so it is reset here; otherwise later runs in the same JVM
        // would start logged in.
        KyzhSpDatas.HASLOGIN = false;   // logged out for the other runs in this JVM
    }

    private GuestLoginListener listener(String job) {
        return new GuestLoginListener() {
            public void success() { heard.add(job + ": success"); }
            public void error(String msg) { heard.add(job + ": error " + msg); }
        };
    }

    /**
     * Returns the positive button only while the latest dialog is showing, so a dismissed dialog
     * reads as null and the waits keep polling.
     */
    private static android.view.View agreeButton() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.findViewById(android.R.id.button1) : null;
    }

    /**
     * Expects the view to exist in the dialog and to be a TextView.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Polls every 10 ms for up to 30 s, idling the main looper each time so posted callbacks run.
     * A final idle runs whatever the last answer posted before the caller reads the results.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + 30_000_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("no answer in 30 s");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
