/*
 * Tests KyzhLib's init, privacy consent and guest login on a GameActivity against the KyzhServer
 * set up by KyzhRun. With the loading flag, init shows a loading dialog and loads the game's
 * config. On a first show it queues three agreement dialogs and calls the listener only after the
 * last one is agreed. Consent given through showPrivacy is saved in SPUtils, so later inits skip
 * the dialogs. guestLogin sends the ANDROID_ID and the config's android_build, and sets HASLOGIN
 * on success.
 */
package com.tellerel.sdk2.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.example.game.GameActivity;
import com.tellerel.KyzhRun;
import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class KyzhLibTest extends KyzhRun {
    private GameActivity activity;

    @Before
    public void open() {
        // JUnit runs the superclass @Before first, so the server is already up when this fresh,
        // resumed activity is built.
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    private Dialog initWithLoading(boolean showPack) {
        KyzhLib.init(activity, true, showPack, listener("init"));
        // The count is taken after init returns but before idling, so index before is the first
        // dialog shown by the posted work, which these tests treat as the loading dialog.
        int before = ShadowDialog.getShownDialogs().size();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getShownDialogs().get(before);   // the loading dialog
    }

    @Test
    public void firstShowQueuesThreeDialogsAndSucceedsAfterTheLast() throws Exception {
        // The game record's android_build is what init stores as KyzhSpDatas.PACKGAE_NAME, checked
        // below.
        server.addGame("com.example.game").put("android_build", "com.example.build");
        Dialog loading = initWithLoading(true);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Each dialog appears only after the previous agree click, and heard stays empty
            // through all three, so success never comes before the last agreement.
            waitFor(() -> agree() != null);
            assertTrue(heard.isEmpty());
            titles.add(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.title)).getText().toString());
            agree().performClick();
        }
        waitFor(() -> !heard.isEmpty());
        assertFalse(loading.isShowing());
        assertEquals(List.of("Privacy agreement", "公告", "温馨提示"), titles);
        assertEquals(List.of("init success"), heard);
        assertTrue(KyzhSpDatas.HASINIT);
        assertEquals("com.example.build", KyzhSpDatas.PACKGAE_NAME);

        // still the first show (not agreed through showPrivacy), but the dialogs were queued once
        Dialog again = initWithLoading(true);
        // The second init closes its loading dialog without showing any agreement dialog and
        // without a second listener call: heard still holds one entry.
        waitFor(() -> !again.isShowing());
        assertEquals(List.of("init success"), heard);
        assertNull(agree());
    }

    @Test
    public void privacyAgreementIsSavedAndLaterInitsSucceedAtOnce() throws Exception {
        server.addGame("com.example.game");
        // Without the loading flag or the first-show flag, init succeeds with no dialog at all.
        KyzhLib.init(activity, false, false, listener("init"));
        waitFor(() -> !heard.isEmpty());
        assertEquals(List.of("init success"), heard);
        assertNull(ShadowDialog.getLatestDialog());

        KyzhLib.showPrivacy(activity, () -> heard.add("agreed"));
        waitFor(() -> agree() != null);
        agree().performClick();
        // Index 1, because heard still holds "init success" at index 0.
        assertEquals("agreed", heard.get(1));
        // Agreeing through showPrivacy clears the first-show flag, which is what lets the next
        // init with showPack true succeed without dialogs.
        assertFalse(SPUtils.getSPFirstShow());

        heard.clear();
        KyzhLib.init(activity, false, true, listener("init"));
        waitFor(() -> !heard.isEmpty());
        assertEquals(List.of("init success"), heard);
        assertNull(agree());
    }

    @Test
    public void anErrorClosesTheLoadingDialogAndReachesTheListener() throws Exception {
        Dialog loading = initWithLoading(true);   // the server does not serve this game
        waitFor(() -> !loading.isShowing());
        // The server's error text reaches the listener as "init error <msg>", and HASINIT stays
        // false.
        assertEquals(List.of("init error unknown game com.example.game"), heard);
        assertFalse(KyzhSpDatas.HASINIT);
    }

    @Test
    public void guestLoginGivesTheServersAnswer() throws Exception {
        server.addGame("com.example.game").put("android_build", "com.example.build");
        KyzhLib.init(activity, false, false, listener("init"));
        // remove(Object) returns true only once the entry is present, so this both waits for it
        // and clears it.
        waitFor(() -> heard.remove("init success"));
        // ANDROID_ID is set in the shadow secure settings so that the request's device field is
        // known in advance.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        KyzhLib.guestLogin(activity, listener("login"));   // sends the config's android_build as the package
        waitFor(() -> !heard.isEmpty());
        assertEquals("login success", heard.remove(0));
        assertTrue(KyzhSpDatas.HASLOGIN);
        assertEquals("dev-1 com.example.build", server.lastRequest().get("device") + " " + server.lastRequest().get("package"));

        // An empty ANDROID_ID makes the login fail with "no device id".
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        KyzhLib.guestLogin(activity, listener("login"));
        waitFor(() -> !heard.isEmpty());
        assertEquals("login error no device id", heard.get(0));
    }
}
