/*
 * Robolectric tests of LoginResultFragment inside LfLoginActivity against a stub LfServer. login
 * opens the login Activity from the game and builds it from the Intent that was started; the page
 * then shows the player, starts KyzhService for tiaoTime 5 but not for 0, and completes the login
 * two seconds later unless switch is clicked.
 */
package com.dornenex.sdk.pager.login.fragment.result;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.dornenex.sdk.SdkConfig;
import com.dornenex.sdk.floatview.FloatView;
import com.dornenex.sdk.init.LFLib;
import com.dornenex.sdk.utils.service.KyzhService;
import com.example.game.GameActivity;
import com.example.game.LfLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.LfServer;

@RunWith(RobolectricTestRunner.class)
public class LoginResultFragmentTest {
    private LfServer server;
    private final List<String> results = new ArrayList<>();
    private GameActivity game;

    @Before
    public void start() throws Exception {
        server = new LfServer().start();
        System.setProperty(KyzhService.SERVER_PROPERTY, server.url());
        // Both flags are static and outlive a test, so each test starts logged out.
        SdkConfig.loggedIn = SdkConfig.loginDone = false;
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The game's own start-up (the channel's emulator check) is not this SDK's.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
    }

    @After
    public void stop() {
        server.stop();
        SdkConfig.loggedIn = false;
    }

    private LfLoginActivity login(int tiaoTime) {
        SdkConfig.gameConfig = new SdkConfig.GameConfig(tiaoTime, "notice text");
        LfLoginActivity.login(game);
        // The listener is set after LfLoginActivity.login but before the started Activity is
        // built, so it is in place before the page can report a result.
        LFLib.accountListener = new LFLib.AccountListener() {
            public void success(String token, String uid) { results.add(token + "/" + uid); }
            public void error(String msg) { results.add("error " + msg); }
        };
        Intent open = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(LfLoginActivity.class, open).setup().get();
    }

    private static LoginResultFragment page(LfLoginActivity a) {
        return (LoginResultFragment) a.getFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void showsThePlayerStartsTheHeartbeatAndCompletesTheLoginAfter2s() throws Exception {
        LfLoginActivity activity = login(5);
        LoginResultFragment page = page(activity);
        assertEquals("Player One", page.nameText.getText().toString());
        // The head image arrives from a background load; the loop polls for up to 800 × 25 ms = 20
        // s, idling the main looper so the result can be posted.
        for (int i = 0; i < 800 && page.headImage.getDrawable() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(64, page.headImage.getDrawable().getIntrinsicWidth());
        assertEquals(KyzhService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // Completion is delayed on the main looper clock: nothing at 1.9 s, the result exactly at
        // 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(results.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The result reads token/uid, as the listener joins them.
        assertEquals(List.of("token-lf1001/lf1001"), results);
        assertTrue(SdkConfig.loginDone && SdkConfig.loggedIn && activity.isFinishing());
        // After login the float view is attached to the login Activity's content view.
        assertSame(activity.findViewById(android.R.id.content), FloatView.getView(activity).getParent());
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("notice text", shadowOf(notice).getMessage().toString());
    }

    @Test
    public void switchCancelsTheDelayedLoginAndTiaoTime0StartsNoHeartbeat() {
        LfLoginActivity activity = login(0);
        // With tiaoTime 0 no heartbeat service is started at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        page(activity).switchText.performClick();
        // Three seconds is past the 2-second delay, so an empty result list shows the switch click
        // cancelled the pending login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(results.isEmpty());
        assertFalse(SdkConfig.loginDone || activity.isFinishing());
        // The result fragment has been removed from the content view.
        assertNull(page(activity));
    }
}
