/*
 * Runs the SDK start-up sequence once MKUsersManager.init answers. A version status of 1 halts
 * start-up with an update-or-exit dialog. Otherwise, it settles the package id, shows the floating
 * view, reports a first install and starts two repeating timers: order status every 10 seconds and
 * heartbeat every 3 minutes. Only after that does it report initSuccess to the caller, and an init
 * failure is passed straight to initFail. The object keeps no state besides the static instance;
 * the timers and the retry loop live in Handlers created per call.
 */
package com.mk.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.mk.sdk.MkSDK;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.models.respone.MKInitResponeModel;
import com.mk.sdk.ui.views.GameSDKFloatView;
import com.mk.sdk.utils.biz.MKBizUtils;

public class SdkInitHandler {

    /**
     * Created on the first getInstance call and reused afterward.
     */
    private static SdkInitHandler instance;


    public static SdkInitHandler getInstance() {
        if (instance == null) {
            instance = new SdkInitHandler();
        }
        return instance;
    }

    /**
     * Finishes the SDK's context activity and kills the process through MkUtil.exitApp.
     */
    private void exit() {
        MkUtil.exitApp(MkSDK.getInstance().getContext());
    }

    private void countTimer() {
        MKBizUtils.mkPrivateLogE("countTimer");
        // A Handler built with no arguments binds to the calling thread's Looper and throws on a
        // thread without one.
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Reschedules itself before sending, so a heartbeat exception is caught and
                    // the loop continues. The first beat comes 180000 ms after start, not
                    // immediately.
                    handler.postDelayed(this, 3 * 60 * 1000);
                    MKUsersManager.sendHeart(MkSDK.getInstance().getRole());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // 3 * 60 * 1000 = 180000 ms. No reference to the handler or the runnable is kept, so this
        // loop cannot be removed, and each call starts a separate one.
        handler.postDelayed(runnable, 3 * 60 * 1000);// 打开定时器，执行操作
    }

    private void getOrderStatus(MKUser currentUser, MkSDK.IMKSDKPayResultCallback callback) {
        SdkPayment.getInstance().getOrderStatus(currentUser, callback);
    }

    private void getOrderStatusTimer() {
        MKBizUtils.mkPrivateLogE("getOrderStatusTimer");
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Same reschedule-first pattern every 10000 ms. The current user and the pay
                    // callback are read again on each tick, so later changes to them are picked
                    // up.
                    handler.postDelayed(this, 10 * 1000);
                    getOrderStatus(MkSDK.getInstance().getCurrentUser(), MkSDK.getInstance().getSDKPayResultCallback());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        handler.postDelayed(runnable, 10 * 1000);// 打开定时器，执行操作
    }

    /**
     * Reports the install. On success, it stores isFirstRun = false so later launches skip the
     * report. On failure, it calls itself again after 3000 ms, with no retry limit, until a report
     * succeeds.
     */
    private void install(Activity activity) {
        MKUsersManager.install(new MKCallback.IMKInstallCallback() {
            @Override
            public void installSuccess() {
                MKSharedPreferencesUtils.setParam(activity, "isFirstRun", false);
                MKBizUtils.mkManagerLogE("install上报成功");
            }

            @Override
            public void managerFail(String failMsg) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        MKBizUtils.mkManagerLogE("install上报失败重新上报");
                        install(activity);
                    }
                }, 3000);
            }
        });
    }

    public void sdkInit(Activity activity, MkSDK.IMKSDKInitCallback mkSDKInitCallback) {

        MKUsersManager.init(new MKCallback.IMKInitCallback() {


            @Override
            public void initSuccess(MKInitResponeModel initResponeModel) {

                // With status 1, only the dialog appears: the package id step, the floating view,
                // the timers and initSuccess are all skipped on this path.
                if (initResponeModel.getVersionModel().getVersionStatus() == 1) {
                    new AlertDialog.Builder(activity).setTitle("")
                            .setMessage("您当前的版本不是最新版本，需要更新到最新版本才能登录游戏")
                            .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    exit();
                                }
                            })
                            .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    // Opens the download URL with ACTION_VIEW; the app is not
                                    // exited here.
                                    intent.setData(Uri.parse(initResponeModel.getVersionModel().getDownloadUrl()));
                                    activity.startActivity(intent);
                                }
                            }).create().show();
                }else {
                    MKBizUtils.mkManagerLogE("initResponeModel ＝ " + initResponeModel.toString());
                    // getSpkgId must parse as an integer, or parseInt throws. Example: with "0",
                    // the id is read from the APK channel key "MKspkgId", and "0" is stored if
                    // that comes back empty.
                    if (Integer.parseInt(MkSDK.getInstance().getSpkgId()) <= 0) {
                        String spkgId = MKBizUtils.getChannelFromApk(activity, "MKspkgId");
                        MKBizUtils.mkManagerLogE("spkgId ＝ " + spkgId);
                        if (!spkgId.isEmpty())
                            MkSDK.getInstance().setSpkgId(spkgId);
                        else
                            MkSDK.getInstance().setSpkgId("0");
                    }

                    MkLog.d("HumeSDK getSpkgId: " + MkSDK.getInstance().getSpkgId());

                    GameSDKFloatView.getInstance().createGameSDKFloatView(activity);
                    GameSDKFloatView.getInstance().showGameSDKFloatView(0, 0.7, true);
                    // Defaults to true when nothing is stored, so a fresh install reports once;
                    // install() stores false only after the server accepts.
                    boolean isFirstRun = (boolean) MKSharedPreferencesUtils.getParam(activity, "isFirstRun", true);
                    if (isFirstRun) {
                        MKBizUtils.mkPrivateLogE("第一次运行");
                        install(activity);
                    } else {
                        MKBizUtils.mkPrivateLogE("不是第一次运行");
                    }
                    // Both timers start before initSuccess is delivered, and each successful
                    // sdkInit starts another pair.
                    getOrderStatusTimer();
                    countTimer();
                    mkSDKInitCallback.initSuccess();
                }
            }

            @Override
            public void managerFail(String failMsg) {
                // The failure message is passed through unchanged, with no retry here.
                mkSDKInitCallback.initFail(failMsg);
            }
        });
    }


}
