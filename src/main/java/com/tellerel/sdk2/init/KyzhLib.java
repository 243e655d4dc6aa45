/*
 * Starts the SDK for the game. init posts to the main thread, optionally shows a loading dialog
 * and asks the server for the config. ConfigListener stores that config, then either reports
 * success at once or queues the privacy, notice and tips dialogs in DialogManager and reports
 * success only when the tips dialog is agreed to. showPrivacy and guestLogin are separate calls:
 * showPrivacy reads the config that init stored in KyzhSpDatas.KYZHCONFIG, and guestLogin sends
 * the package name init may have replaced. Each answer comes back through a small listener class
 * that holds the game's callback and, for the config, the InitTask that started it.
 */
package com.tellerel.sdk2.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.beans.Config;
import com.tellerel.sdk2.listener.EmptyListener;
import com.tellerel.sdk2.listener.GuestLoginListener;
import com.tellerel.sdk2.listener.RequestListener;
import com.tellerel.sdk2.utils.RequestUtils;
import com.tellerel.sdk2.utils.SPUtils;
import com.tellerel.sdk2.utils.dialog.DialogManager;
import com.tellerel.sdk2.utils.dialog.LoadDialog;
import com.tellerel.sdk2.utils.dialog.NoticeDialog;
import com.tellerel.sdk2.utils.dialog.PrivacyHintDialog;
import com.tellerel.sdk2.utils.dialog.UserTipsDialog;
import com.tellerel.sdk2.utils.log.LogU;

/**
 * The game's calls into the Kyzh SDK: init, the privacy agreement and the guest login, with
 * their callbacks below.
 */
public class KyzhLib {
    /** init's copy of SPUtils.getSPFirstShow(), taken just before ConfigListener reads it; PrivacyAgreeListener sets it after the agreement */
    private static boolean isFirstShow;
    /** the first-show dialogs have been queued in this process */
    public static boolean is_show = false;

    /**
     * Asks the server for the game's config, on the main thread. showInitDialog: a loading dialog
     * while it waits; showPack: the privacy, notice and tips dialogs on the first show, success
     * after the last.
     */
    public static void init(Context context, boolean showInitDialog, boolean showPack, GuestLoginListener listener) {
        // Posting lets init be called from any thread while the dialogs and the request still
        // start on the main looper. init returns before the config arrives, and the listener hears
        // later, with success or an error.
        new Handler(Looper.getMainLooper()).post(new InitTask(context, showInitDialog, showPack, listener));
    }

    /** The privacy agreement from the config that init fetched; agreeing saves it. */
    public static void showPrivacy(Context context, EmptyListener listener) {
        // Reads the config that a successful init stored. The dialog joins DialogManager's queue,
        // and show() opens it at once unless another SDK dialog is open; in that case it waits its
        // turn.
        PrivacyHintDialog.showPactDialog(context, KyzhSpDatas.KYZHCONFIG.getPactBean(), new PrivacyAgreeListener(listener));
        DialogManager.getInstance().show();
    }

    /** A guest account for this device. */
    public static void guestLogin(Context context, GuestLoginListener listener) {
        // RequestUtils sets KYZHTOKEN and HASLOGIN before success() runs, and those two values are
        // what KyzhSdk checks when an Activity resumes.
        RequestUtils.guestLogin(context, new GuestLoginRequestListener(listener));
    }

    /** init's work on the main thread: the loading dialog and the config request. */
    private static class InitTask implements Runnable {
        /**
         * The arguments of init, kept so ConfigListener can reach the context, both flags and the
         * game's listener when the answer arrives.
         */
        final Context context;
        final boolean showInitDialog;
        final boolean showPack;
        final GuestLoginListener listener;

        InitTask(Context context, boolean showInitDialog, boolean showPack, GuestLoginListener listener) {
            this.context = context;
            this.showInitDialog = showInitDialog;
            this.showPack = showPack;
            this.listener = listener;
        }

        @Override
        public void run() {
            if (this.showInitDialog) {
                LoadDialog.showLoadingDialog(this.context);
            }
            // The answer is posted to the main looper, so ConfigListener can show and close
            // dialogs directly.
            RequestUtils.getConfig(this.context, new ConfigListener(this));
        }
    }

    /** The config's answer: the first-show dialogs when asked for and due, else success at once. */
    private static class ConfigListener implements RequestListener<Config.Data> {
        final InitTask task;

        ConfigListener(InitTask task) {
            this.task = task;
        }

        @Override
        public void error(String msg) {
            // The loading dialog is closed on both outcomes, so it does not stay up after the
            // answer.
            if (this.task.showInitDialog) {
                LoadDialog.dismissLoadingDialog();
            }
            LogU.getInstance("net").e(msg);
            // On this path HASINIT is left as it was and no dialogs are queued.
            this.task.listener.error(msg);
        }

        @Override
        public void onSuccess(Config.Data data) {
            try {
                // The server's debug switch becomes the log level; any value above 0 turns on v, d
                // and i.
                LogU.setLogLevel(data.getTiaoshi());
            } catch (Exception e) {
                // If reading the switch throws, logging drops to errors only.
                LogU.setLogLevel(0);
                LogU.getInstance("").v(e.getMessage());
            }
            if (this.task.showInitDialog) {
                LoadDialog.dismissLoadingDialog();
            }
            // TextUtils.isEmpty covers both null and "", so either keeps the earlier PACKGAE_NAME.
            // guestLogin sends this name, or the app's own package when it is null.
            if (!TextUtils.isEmpty(data.getAndroid_build())) {
                KyzhSpDatas.PACKGAE_NAME = data.getAndroid_build();
            }
            // Stored before the branch, so showPrivacy and the dialogs below can read it.
            KyzhSpDatas.KYZHCONFIG = data;
            // Read from SharedPreferences on every answer. It stays true until
            // SPUtils.setSPFirstShow() is called, which PrivacyAgreeListener does.
            isFirstShow = SPUtils.getSPFirstShow();
            // Success comes at once when the game did not ask for the dialogs or first_show is
            // already saved as false. Example: showPack true with first_show saved false gives
            // success now; showPack true with first_show never saved queues the dialogs.
            if (!this.task.showPack || !isFirstShow) {
                KyzhSpDatas.HASINIT = true;
                this.task.listener.success();
            } else {
                // Once is_show is true, a later init that reaches this branch returns here, before
                // the listener and before DialogManager.show(). This keeps the dialogs from being
                // queued twice.
                if (KyzhLib.is_show) {
                    return;
                }
                LogU.getInstance("init").e(this.task.showPack + "_" + SPUtils.getSPFirstShow() + "_" + isFirstShow);
                // Set before queuing, so a second answer in the same process takes the return
                // above.
                KyzhLib.is_show = true;
                LogU.getInstance("init").d(data.getPactBean().toString());
                // The three dialogs are queued in this order and shown one at a time, so tips
                // comes last and its button reports success. Example: privacy agreed, then notice
                // shown and agreed, then tips shown and agreed; at that point HASINIT becomes true
                // and listener.success() runs.
                PrivacyHintDialog.showPactDialog(this.task.context, data.getPactBean(), new FirstShowPrivacyListener(this));
                NoticeDialog.showPactDialog(this.task.context, data.getTishi(), new FirstShowNoticeListener(this));
                UserTipsDialog.showPactDialog(this.task.context, data.getZhiyin(), new FirstShowTipsListener(this));
            }
            // Runs on both branches. After queuing, it opens the privacy dialog at the head; on
            // the success branch it opens any dialog already waiting, or nothing if the queue is
            // empty.
            DialogManager.getInstance().show();
        }
    }

    /** The first-show dialogs' agree buttons: privacy and notice do nothing, tips (the last) ends init. */
    private static class FirstShowPrivacyListener implements EmptyListener {
        final ConfigListener configListener;

        FirstShowPrivacyListener(ConfigListener configListener) {
            this.configListener = configListener;
        }

        @Override
        public void notice() {

        }
    }

    private static class FirstShowNoticeListener implements EmptyListener {
        final ConfigListener configListener;

        FirstShowNoticeListener(ConfigListener configListener) {
            this.configListener = configListener;
        }

        @Override
        public void notice() {

        }
    }

    private static class FirstShowTipsListener implements EmptyListener {
        final ConfigListener configListener;

        FirstShowTipsListener(ConfigListener configListener) {
            this.configListener = configListener;
        }

        @Override
        public void notice() {
            // On this path HASINIT is set only after the last first-show dialog, so the game's
            // success() follows all three agreements.
            KyzhSpDatas.HASINIT = true;
            this.configListener.task.listener.success();
        }
    }

    /** showPrivacy's agree button: saves the agreement, then tells the game. */
    private static class PrivacyAgreeListener implements EmptyListener {
        final EmptyListener listener;

        PrivacyAgreeListener(EmptyListener listener) {
            this.listener = listener;
        }

        @Override
        public void notice() {
            // Saves first_show as false, so the next init's ConfigListener skips the first-show
            // dialogs and reports success at once.
            SPUtils.setSPFirstShow();
            isFirstShow = true;
            LogU.getInstance("init").e("使用隐私弹窗开始接入  同意 ");
            // The game hears only after the agreement has been saved.
            this.listener.notice();
        }
    }

    /** The guest login's answer, passed on to the game. */
    private static class GuestLoginRequestListener implements RequestListener<String> {
        final GuestLoginListener listener;

        GuestLoginRequestListener(GuestLoginListener listener) {
            this.listener = listener;
        }

        @Override
        public void error(String msg) {
            this.listener.error(msg);
        }

        @Override
        public void onSuccess(String baseBean) {
            // The data string is not passed on: success() carries nothing, and the token is
            // already in KyzhSpDatas.KYZHTOKEN.
            this.listener.success();
        }
    }
}
