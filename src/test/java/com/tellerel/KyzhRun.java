/*
 * Base class for the Kyzh SDK tests. Before each test it starts a KyzhServer, points RequestUtils
 * at its URL and clears the SDK's static login and config state. After each test it stops the
 * server and clears that state again. Subclasses record listener outcomes as strings in heard and
 * drive asynchronous work with waitFor, which idles the Robolectric main looper until a condition
 * holds.
 */
package com.tellerel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.tellerel.sdk2.NetHelper;
import com.tellerel.sdk2.SdkGlobals;
import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.init.KyzhLib;
import com.tellerel.sdk2.listener.GuestLoginListener;
import com.tellerel.sdk2.utils.RequestUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.KyzhServer;

/** Runs the Kyzh SDK's tests against a fresh Kyzh server stand-in, with the SDK's state as at start. */
@RunWith(RobolectricTestRunner.class)
public abstract class KyzhRun {
    protected KyzhServer server;
    /**
     * Synchronized so that adds from any thread do not interleave with the test thread's reads and
     * removals; entries read like "init success" or "login error <msg>".
     */
    protected final List<String> heard = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void startServer() throws Exception {
        server = new KyzhServer().start();
        // Set before anything else in the test runs, so every SDK request built through
        // RequestUtils goes to this test's own server.
        RequestUtils.setHost(server.url());
        reset();
    }

    /** also after each test: other classes see no Kyzh login */
    private static void reset() {
        // These statics outlive a test: a leftover HASINIT or token would let the next test skip
        // init or look logged in.
        KyzhLib.is_show = false;
        KyzhSpDatas.HASINIT = KyzhSpDatas.HASLOGIN = false;
        KyzhSpDatas.PACKGAE_NAME = KyzhSpDatas.KYZHTOKEN = null;
        KyzhSpDatas.KYZHCONFIG = SdkGlobals.configData = null;
        SdkGlobals.gameParamFirst = null;
        NetHelper.appConfig = null;
    }

    @After
    public void stopServer() {
        server.stop();
        reset();
    }

    protected GuestLoginListener listener(String job) {
        // Each callback records "<job> success" or "<job> error <msg>", so tests can assert the
        // exact outcomes and their order in heard.
        return new GuestLoginListener() {
            public void success() { heard.add(job + " success"); }
            public void error(String msg) { heard.add(job + " error " + msg); }
        };
    }

    /** The agree button of the dialog on show, if one is. */
    protected static View agree() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // android.R.id.button1 is the positive button of the standard dialog layout. The result is
        // null when no dialog has shown or the latest one is dismissed, so waitFor(() -> agree()
        // != null) waits for the next prompt.
        return dialog != null && dialog.isShowing() ? dialog.findViewById(android.R.id.button1) : null;
    }

    /** Idles the main looper until done; fails after 30 s. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline uses nanoTime, which is monotonic, so clock changes cannot shorten or
        // stretch the 30 s budget.
        long end = System.nanoTime() + 30_000_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("timed out");
            // Idling runs tasks posted to the main thread, such as callbacks; the short sleep lets
            // other threads post more work before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle drains tasks posted alongside the one that made done true, so assertions
        // after the wait see a settled main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
