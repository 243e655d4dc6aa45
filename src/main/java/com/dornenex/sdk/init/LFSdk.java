/*
 * Boots the SDK from the host Application: it prepares preferences and stores the Application as a
 * shared static context. It then fills SdkConfig's author and channel from channel info packed
 * into the APK, read through WalleChannelReader, and falls back to the manifest. Last, it hooks
 * every activity's lifecycle. Once SdkConfig has a non-empty sessionKey and loggedIn is true
 * (LoginResultFragment's handler sets loggedIn), each resumed activity gets the floating view
 * attached, and each paused one calls FloatManager.show(1). Activities created before init are not
 * recorded, because the callbacks are registered at its end.
 */
package com.dornenex.sdk.init;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dornenex.sdk.SdkConfig;
import com.dornenex.sdk.FloatListener;
import com.dornenex.sdk.FloatManager;
import com.dornenex.sdk.floatview.FloatView;
import com.dornenex.sdk.utils.ManifestUtil;
import com.dornenex.sdk.utils.SPUtils;
import com.dornenex.sdk.utils.log.LogU;
import com.dornenex.sdk.utils.walle.WalleChannelReader;

import java.util.ArrayList;
import java.util.Map;

public class LFSdk {

    /**
     * Set in init before the manifest lookups below, which read it; it stays null until init runs.
     */
    public static Application Kyzhcontext;

    private final static String TAG = "KyzhSdk";

    /**
     * Activities listed here are skipped by the resume and pause handlers, so no float is attached
     * or shown for them; entries leave when the activity is destroyed.
     */
    public static ArrayList<Activity> activitys = new ArrayList<>();
    /**
     * 已创建的所有activity
     */
    public static ArrayList<Activity> finishActivitys = new ArrayList<>();

    /**
     * 初始化函数
     *
     * @param application 应用Application
     */
    public static void init(Application application) {
        SPUtils.init(application);
        //初始化状态数据
        SdkConfig.initialized = true;
        Kyzhcontext = application;
        LogU.getInstance("").e("context:" + application);

        // A null map means no channel block was found in the APK, and then both values come only
        // from the manifest.
        Map<String, String> map = WalleChannelReader.getChannelInfoMap(application);

        if (map != null) {
            //直接读取
            String waAUTHOR = WalleChannelReader.get(application, "author");
            String waCOID = WalleChannelReader.get(application, "coid");

            //设置推广的广告序列号
            if (TextUtils.isEmpty(waAUTHOR)) {
                SdkConfig.author = ManifestUtil.getAuthor(Kyzhcontext);
            } else {
                SdkConfig.author = waAUTHOR;
                LogU.getInstance("").e("使用了waAUTHOR" + SdkConfig.author);
            }

            if (!TextUtils.isEmpty(waCOID)) {
                SdkConfig.channel = waCOID;
                LogU.getInstance("").e("使用了waCOID" + SdkConfig.channel);
            } else {
                SdkConfig.channel = ManifestUtil.getChannel(Kyzhcontext);
            }
        } else {
            //设置推广的广告序列号
            SdkConfig.author = ManifestUtil.getAuthor(Kyzhcontext);
            //设置打包的渠道
            SdkConfig.channel = ManifestUtil.getChannel(Kyzhcontext);
        }

        LogU.getInstance("").e("AUTHOR:" + SdkConfig.author + "   COID:" + SdkConfig.channel);

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LogU.getInstance("").e("弹窗测试:onActivityCreated" + activity.getLocalClassName());
                // The contains check keeps each activity in the list at most once; removal happens
                // in onActivityDestroyed.
                if (!finishActivitys.contains(activity)) {
                    finishActivitys.add(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogU.getInstance("").e("弹窗测试:onActivityStarted" + activity.getLocalClassName());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Runs on every resume, so the float is attached again each time an activity
                // outside the list comes back to the foreground while the session is live; before
                // login nothing happens here.
                if (!activitys.contains(activity)) {
                    if (!TextUtils.isEmpty(SdkConfig.sessionKey) && SdkConfig.loggedIn) {
                        LogU.getInstance("").e("弹窗测试:onActivityResumed2");
                        FloatView.getView(activity).setVisibility(View.VISIBLE);
                        FloatListener listener = FloatManager.listener;
                        if (listener != null) {
                            listener.onFloatReady();
                        }
                        FloatManager.setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        FloatManager.attach(activity);
                        LogU.getInstance("").e("弹窗测试:onActivityResumed3");
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogU.getInstance("").e("弹窗测试:onActivityPaused" + activity.getLocalClassName());
                if (!activitys.contains(activity)) {
                    // Runs for every paused activity outside the list, whatever the login state.
                    FloatManager.show(1);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                LogU.getInstance("").e("弹窗测试:onActivityStopped" + activity.getLocalClassName());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Dropping destroyed activities from both lists stops the lists from holding
                // references to them.
                activitys.remove(activity);
                finishActivitys.remove(activity);
            }
        });
    }
}
