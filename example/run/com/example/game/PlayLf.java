/*
 * Exercises the LF SDK from GameActivity against a local LfServer; the heartbeat service reads the
 * server's URL from a system property. The run prints the init values, sets a game config, opens
 * LfLoginActivity from the game and reads its result page, then advances the clock to see the
 * notice and the login state. Next it checks that FloatView follows the game's resume and pause.
 * It then starts the heartbeat service by hand from its captured intent and counts beats on the
 * server until logout. SdkConfig state is static, so finally resets the login flag for other runs
 * in the JVM.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dornenex.sdk.SdkConfig;
import com.dornenex.sdk.floatview.FloatView;
import com.dornenex.sdk.pager.login.fragment.result.LoginResultFragment;
import com.dornenex.sdk.utils.service.KyzhService;
import com.dornenex.sdk.utils.walle.WalleChannelReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.LfServer;

/**
 * The LF SDK in the example game: init (in GameApplication), the login result page, the float
 * view on the game after login, and the heartbeat to the LF server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayLf {

    @Test
    public void play() throws Exception {
        LfServer server = new LfServer().start();
        // Set before anything can start the heartbeat service, so its requests go to the local
        // server.
        System.setProperty(KyzhService.SERVER_PROPERTY, server.url());
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("LF init: author=" + SdkConfig.author + " channel=" + SdkConfig.channel
                    + " (values in the APK's signing block: " + WalleChannelReader.getChannelInfoMap(app) + ")");
            // The game's config as the LF server gives it: a heartbeat every 3 s, and a notice.
            SdkConfig.gameConfig = new SdkConfig.GameConfig(3, "Maintenance tonight at 02:00");

            ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
            // Clearing now leaves only services started after login in the queue, so
            // getNextStartedService below returns the heartbeat intent.
            shadowOf(app).clearStartedServices(); // the game's own start-up (the channel's emulator check)
            LfLoginActivity.login(game.get());
            game.pause();
            // login() starts LfLoginActivity from the game; the intent it recorded is used to
            // build that activity for real.
            Intent open = shadowOf(game.get()).getNextStartedActivity();
            ActivityController<LfLoginActivity> login = Robolectric.buildActivity(LfLoginActivity.class, open).setup();
            LoginResultFragment page = (LoginResultFragment) login.get().getFragmentManager()
                    .findFragmentById(android.R.id.content);
            // The avatar arrives later, so this polls until the image has a drawable or about 10 s
            // pass.
            await(() -> page.headImage.getDrawable() != null);
            System.out.println("LF result page: name=" + page.nameText.getText() + " avatar="
                    + (page.headImage.getDrawable() == null ? "none"
                    : page.headImage.getDrawable().getIntrinsicWidth() + "px from " + SdkConfig.headUrl));
            Intent heartbeat = shadowOf(app).getNextStartedService();
            System.out.println("LF heartbeat service started: " + (heartbeat == null ? "no" : heartbeat.getComponent().getShortClassName()));

            // Advances the looper clock by 2 s, which runs the delayed steps queued by the result
            // page before the state is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
            System.out.println("LF after 2 s: loginDone=" + SdkConfig.loginDone + " login page finishing="
                    + login.get().isFinishing() + " notice=" + (notice == null ? "none" : shadowOf(notice).getMessage()));
            login.pause().stop().destroy();
            notice.dismiss();

            game.resume();
            // The float view is checked for being in the game's content frame and visible once the
            // game resumes after login.
            View floatView = FloatView.getView(app);
            System.out.println("LF float view on the game: " + (floatView.getParent() == game.get().findViewById(android.R.id.content))
                    + " visible=" + (floatView.getVisibility() == View.VISIBLE));
            game.pause();
            System.out.println("LF float view after the game paused: visible=" + (floatView.getVisibility() == View.VISIBLE));
            game.resume();

            // Robolectric does not run started services, so the service is built from the captured
            // intent and given start id 1.
            KyzhService service = Robolectric.buildService(KyzhService.class, heartbeat).create().startCommand(0, 1).get();
            // Each pass advances the clock one interval, then waits in real time until the server
            // has counted n beats, because the request itself completes off the looper: 3 s gives
            // 1 beat, 6 s gives 2.
            for (int n = 1; n <= 2; n++) {
                final int beats = n;
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                await(() -> server.heartbeats("lf1001") >= beats);
                System.out.println("LF server: heartbeats of lf1001 after " + 3 * n + " s = " + server.heartbeats("lf1001"));
            }
            // With no user, the next tick is expected to stop the service; the print shows whether
            // it stopped itself and whether the count stayed at 2.
            SdkConfig.user = null; // the player logs out
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            System.out.println("LF after logout: heartbeat stopped=" + shadowOf(service).isStoppedBySelf()
                    + " heartbeats=" + server.heartbeats("lf1001"));
        } finally {
            SdkConfig.loggedIn = false;
            server.stop();
        }
    }

    /**
     * Polls up to 400 times at 25 ms, about 10 s, and returns without failing, so the prints that
     * follow show the state as it stands.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
