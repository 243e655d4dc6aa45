/*
 * Sends a periodic heartbeat report while the user is online and forces a logout when the server
 * says the account is online elsewhere. startHeatTracking reports once right away, then
 * startBeatTrackingLoop schedules a Timer whose ticks post beatTracking to the activity's UI
 * thread. If a report comes back with isOnline 2, the timer is stopped and a confirm-only dialog
 * is shown; confirming it logs out. The started flag, timer and task are static, so every caller
 * shares one loop, and close() must run before startHeatTracking can start another one.
 */
package com.mk.sdk.utils;

import android.app.Activity;

import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.ui.views.CommonTipDialog;

import java.util.Timer;
import java.util.TimerTask;

public class HeatTrackingUtil {
    /**
     * Created lazily by getInstance; the heartbeat state below is static and is shared no matter
     * which instance is used.
     */
    private static HeatTrackingUtil instance;
    /**
     * Guards startHeatTracking so repeated calls don't stack loops; only close() clears it.
     */
    private static boolean beatTrackIsStart;
    private static Timer beatTrackingTimer;
    private static TimerTask beatTrackingTask;

    /**
     * 单例方法
     */
    public static HeatTrackingUtil getInstance() {
        // Creates the instance on the first call and returns that same one on every later call.
        if (null == instance) {
            instance = new HeatTrackingUtil();
        }
        return instance;
    }

    /**
     * 单次执行上报
     */
    private void beatTracking(Activity activity) {
        MkLog.d("beatTracking ");
        // On success the callback gets the server's online state; other failures are only logged
        // and the loop keeps running.
        MKUsersManager.reportHeatTracking(activity, new MKCallback.IMKHeartTrackingCallback() {
            @Override
            public void managerFail(String message) {
                MkLog.d("beatTracking " + message);
            }

            @Override
            public void reportSuccess(int code, int isOnline, String message) {
                MkLog.d("beatTracking 报送心跳成功，isOnline " + isOnline);
                // A value of 2 ends the heartbeat and prompts a logout; any other value leaves the
                // timer running.
                if (isOnline == 2) {
                    stopBeatLoopTask();
                    onlineTip(activity, message);
                }
            }
        });
    }

    /**
     * 在线状态提示，确认后退出登录
     */
    private void onlineTip(Activity activity, String message) {
        // The dialog is built with false for its second argument and only a confirm button, so the
        // only way forward is to confirm, which logs out.
        CommonTipDialog tipDialog = new CommonTipDialog(activity, false, new CommonTipDialog.ICommonTipDialogCallback() {
            @Override
            public void onConfirm() {
                MkSdkJob.getInstance().logout();
            }

            @Override
            public void onCancel() {

            }
        });
        tipDialog.setTitle("温馨提示");
        tipDialog.setContent(message);
        tipDialog.setOnlyShowConfirm();
        tipDialog.setConfirmBtnTxt("确定");
        tipDialog.setAutoDismissDialog();
        tipDialog.show();
    }

    /**
     * 开启上报心跳轮询
     */
    private void startBeatTrackingLoop(final Activity activity) {
        try {
            // Any earlier timer is cancelled first, so calling this again replaces the loop
            // instead of adding a second one.
            stopBeatLoopTask();
            // The saved online rate is in seconds; 0 means no polling, so only the single report
            // from startHeatTracking is sent.
            int onlineRate = UsLocalSaveHelper.getInstance().getUsersResponse().getOnlineRate();
            if (onlineRate == 0) {
                return;
            }
            // For example, a rate of 30 gives 30000 ms, which is used both as the first delay and
            // as the repeat interval.
            final int periodMs = onlineRate * 1000;
            // A new Timer is made each time because a cancelled Timer can't schedule tasks again.
            beatTrackingTimer = new Timer();
            beatTrackingTask = new TimerTask() {
                @Override
                public void run() {
                    // The login and loop flags are read again on every tick, so changes to the
                    // saved values take effect without restarting the timer.
                    int onlineState = UsLocalSaveHelper.getInstance().getUsersResponse().getOnlineStatus();
                    boolean haveLogin = onlineState == 1;
                    boolean beatTrackRun = UsLocalSaveHelper.getInstance().getBeatLoop() == 1;
                    MkLog.d("beatTracking " + "当前心跳报送频率为 " + periodMs);
                    MkLog.d("beatTracking " + "heatTrackingState " + haveLogin + ", beatLoop " + beatTrackRun);
                    // A tick sends a report only when the app is in the foreground, the user is
                    // online and the saved loop flag is 1; otherwise it is skipped but the timer
                    // keeps firing.
                    if (MkUtil.appIsRunningForeground(activity) && haveLogin && beatTrackRun) {
                        // Timer ticks run on the timer's background thread, so the report is
                        // started on the activity's UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                beatTracking(activity);
                            }
                        });
                    }
                }
            };
            // The first run happens one full period after scheduling, since startHeatTracking has
            // already sent the immediate report.
            beatTrackingTimer.schedule(beatTrackingTask, periodMs, periodMs);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * 停止轮询心跳上报
     */

    private void stopBeatLoopTask() {
        try {
            if (beatTrackingTimer != null) {
                MkLog.d("beatTracking " + "stopBeatLoopTask");
                // Cancelling stops later ticks; the field is then set to null so the next start
                // and close treat the loop as stopped.
                beatTrackingTimer.cancel();
                beatTrackingTimer = null;
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }

    }

    /**
     * 关闭停止心跳定时器
     */
    public void close() {
        stopBeatLoopTask();
        // Clearing the flag lets a later startHeatTracking call begin a new loop.
        beatTrackIsStart = false;
    }

    /**
     * 开启心跳上报
     */
    public void startHeatTracking(Activity activity) {
        // While a loop is marked as started, further calls do nothing, even with a different
        // activity.
        if (beatTrackIsStart) {
            return;
        }
        beatTrackIsStart = true;
        try {
            // The flag is set before this check, so an offline user still blocks later starts
            // until close() is called.
            int state = UsLocalSaveHelper.getInstance().getUsersResponse().getOnlineStatus();
            boolean heartTrackingState = state == 1;
            if (heartTrackingState) {
                // 先立即上报一次
                beatTracking(activity);
                // 开启轮询上报
                startBeatTrackingLoop(activity);
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }
}
