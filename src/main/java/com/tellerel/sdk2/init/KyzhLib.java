package com.tellerel.sdk2.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.listener.EmptyListener;
import com.tellerel.sdk2.listener.GuestLoginListener;
import com.tellerel.sdk2.utils.RequestUtils;
import com.tellerel.sdk2.utils.dialog.DialogManager;
import com.tellerel.sdk2.utils.dialog.PrivacyHintDialog;

/**
 * The game's calls into the Kyzh SDK: init, the privacy agreement and the guest login. Written
 * in the shape of its compiled neighbours: the callbacks are the classes KyzhLib$2, $3 and $4.
 */
public class KyzhLib {
    /** init's copy of SPUtils.getSPFirstShow(), taken just before KyzhLib$2$1 reads it; KyzhLib$3 sets it after the agreement */
    private static boolean isFirstShow;
    /** the first-show dialogs have been queued in this process */
    public static boolean is_show = false;

    static boolean access$000() {
        return isFirstShow;
    }

    static boolean access$002(boolean value) {
        isFirstShow = value;
        return value;
    }

    /**
     * Asks the server for the game's config, on the main thread. showInitDialog: a loading dialog
     * while it waits; showPack: the privacy, notice and tips dialogs on the first show, success
     * after the last.
     */
    public static void init(Context context, boolean showInitDialog, boolean showPack, GuestLoginListener listener) {
        new Handler(Looper.getMainLooper()).post(new KyzhLib$2(context, showInitDialog, showPack, listener));
    }

    /** The privacy agreement from the config that init fetched; agreeing saves it. */
    public static void showPrivacy(Context context, EmptyListener listener) {
        PrivacyHintDialog.showPactDialog(context, KyzhSpDatas.KYZHCONFIG.getPactBean(), new KyzhLib$3(listener));
        DialogManager.getInstance().show();
    }

    /** A guest account for this device. */
    public static void guestLogin(Context context, GuestLoginListener listener) {
        RequestUtils.guestLogin(context, new KyzhLib$4(listener));
    }
}
