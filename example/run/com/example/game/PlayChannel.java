/*
 * Drives the consent flow three times on Robolectric within one JVM. The first launch shows
 * PrivacyDialog, taps every clickable link in its message and then refuses. The second agrees,
 * which stores isagree and starts GameActivity; building that Activity runs reportDevice, after
 * which the device id, stored oaid and device type are printed. The third finds consent stored and
 * shows no dialog. Static state in DeviceInfo and Constants is reset first, and the check service
 * is registered for binding before any Activity asks for it.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import com.obmebex.sdkall.constants.Constants;
import com.obmebex.sdkall.midsdkA.PrivacyDialog;
import com.obmebex.sdkall.utils.CommonUtils;
import com.obmebex.sdkall.utils.DeviceInfo;
import com.snail.antifake.jni.EmulatorCheckService;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The example game asks for consent before it starts (the player refuses once,
 * then agrees), then the game prints the device's id and type. Prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayChannel {

    @Test
    public void play() {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh game process: no device id or type found yet (other runs share this JVM).
        DeviceInfo.deviceId = null;
        Constants.getInstance().setDeviceType(null);
        // The system's side of binding: the check service runs and hands its binder to the caller.
        IBinder binder = Robolectric.buildService(EmulatorCheckService.class).create().get().onBind(null);
        // Registering the binder makes a bindService to EmulatorCheckService hand back the
        // service's own binder under Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, EmulatorCheckService.class), binder);
        // The device's Android id (Robolectric's device has none).
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));

        System.out.println("-- first start: the player reads the agreement, then refuses");
        Activity launch = launch();
        PrivacyDialog dialog = (PrivacyDialog) ShadowDialog.getLatestDialog();
        System.out.println("dialog showing: " + dialog.isShowing() + ", title: " + dialog.titleView.getText());
        System.out.println("message: " + dialog.messageView.getText());
        Spanned message = (Spanned) dialog.messageView.getText();
        // Each ClickableSpan is one link. Clicking it should start an Activity, which
        // getNextStartedActivity then pops, so each link's Intent is read exactly once; a link
        // that starts nothing would leave opened null.
        ClickableSpan[] links = message.getSpans(0, message.length(), ClickableSpan.class);
        for (ClickableSpan link : links) {
            link.onClick(dialog.messageView);
            Intent opened = shadowOf(launch).getNextStartedActivity();
            System.out.println("tapped \"" + message.subSequence(message.getSpanStart(link), message.getSpanEnd(link))
                    + "\": opens " + opened.getAction() + " " + opened.getData());
        }
        // The refuse button is looked up by resource name through CommonUtils.getViewId, so the id
        // matches the SDK's own layout.
        dialog.findViewById(CommonUtils.getViewId(launch, "pgame_pri_disagree")).performClick();
        printGameLog();
        // disAgree only calls finish, so this prints finishing true and game started false.
        System.out.println("dialog showing: " + dialog.isShowing() + ", launch finishing: " + launch.isFinishing()
                + ", game started: " + (shadowOf(launch).getNextStartedActivity() != null));

        System.out.println("-- second start: the player agrees");
        launch = launch();
        dialog = (PrivacyDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(CommonUtils.getViewId(launch, "pgame_pri_agree")).performClick();
        printGameLog();
        // The null default makes a missing value print "null", unlike the "" default in askFirst.
        System.out.println("stored isagree: " + app.getSharedPreferences(app.getPackageName(), 0).getString("isagree", null));
        Intent game = shadowOf(launch).getNextStartedActivity();
        System.out.println("launch finishing: " + launch.isFinishing() + ", starts " + game.getComponent().getShortClassName());

        // setup runs GameActivity.onCreate, which calls reportDevice; idling the main looper then
        // lets the queued binding and its callbacks finish before anything is printed.
        Robolectric.buildActivity(GameActivity.class, game).setup();
        shadowOf(Looper.getMainLooper()).idle();
        printGameLog();
        System.out.println("device id: " + DeviceInfo.deviceId + ", stored oaid: "
                + app.getSharedPreferences("qy", 0).getString("oaid", null));
        System.out.println("device type: " + Constants.getInstance().getDeviceType());

        System.out.println("-- third start: consent is stored");
        // After the reset, getLatestDialog can only return a dialog shown by this third launch, so
        // it prints null when askFirst found consent.
        ShadowDialog.reset();
        launch = launch();
        System.out.println("dialog: " + ShadowDialog.getLatestDialog());
    }

    /**
     * The launch screen once the fusion SDK's splash has finished: GameLaunchActivity.onSplashFinish
     * asks ChannelPrivacy first (PlayFusion plays the whole launch).
     */
    private static Activity launch() {
        // A plain Activity is enough here, since askFirst only needs an Activity for preferences,
        // the dialog and startActivity.
        Activity launch = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println("consent asked: " + ChannelPrivacy.askFirst(launch));
        return launch;
    }

    private static void printGameLog() {
        // Only ChannelPrivacy's tag is read, and clearing the log afterwards makes each call print
        // just the lines written since the previous one.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ChannelPrivacy.TAG)) {
            System.out.println("game log: " + item.msg);
        }
        ShadowLog.clear();
    }
}
