/*
 * Ties the SDK to the app. init readies SharedPreferences, keeps the Application and listens to
 * every Activity's lifecycle. ActivityCallbacks records each created Activity and, after a guest
 * login has stored a token, shows and refreshes the float when a game Activity resumes. It closes
 * the float when such an Activity pauses and drops destroyed Activities from both lists. This init
 * must run before KyzhLib.init, because ConfigListener reads SPUtils, which needs SPUtils.init.
 */
package com.tellerel.sdk2.init;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.floatview.FloatUtils;
import com.tellerel.sdk2.floatview.FloatView;
import com.tellerel.sdk2.utils.SPUtils;
import com.tellerel.sdk2.utils.log.LogU;

import java.util.ArrayList;

/** The SDK's hook into the game's Application: saved values and the float on every Activity. */
public class KyzhSdk {

    /**
     * Set by init and null until it runs.
     */
    public static Application Kyzhcontext;

    /** the SDK's own Activities, which get no float */
    public static ArrayList<Activity> activitys = new ArrayList<>();
    /** every Activity created */
    public static ArrayList<Activity> finishActivitys = new ArrayList<>();

    public static void init(Application application) {
        SPUtils.init(application);
        Kyzhcontext = application;
        LogU.getInstance("").e("context:" + application);
        // Callbacks reach only lifecycle events after registration, so an Activity created earlier
        // is never added to finishActivitys.
        application.registerActivityLifecycleCallbacks(new ActivityCallbacks());
    }

    /** Keeps the lists above and puts the float on the game's Activities once logged in. */
    private static class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            LogU.getInstance("").e("弹窗测试:onActivityCreated" + activity.getLocalClassName());
            // The contains check keeps the list free of duplicates.
            if (KyzhSdk.finishActivitys.contains(activity)) return;
            KyzhSdk.finishActivitys.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            LogU.getInstance("").e("弹窗测试:onActivityStarted" + activity.getLocalClassName());
            if (KyzhSdk.activitys.contains(activity)) {
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // KYZHTOKEN and HASLOGIN are both set by RequestUtils.guestLogin, so no float appears
            // before a guest login succeeds. Activities in activitys never get one.
            if (!KyzhSdk.activitys.contains(activity) && !TextUtils.isEmpty(KyzhSpDatas.KYZHTOKEN) && KyzhSpDatas.HASLOGIN) {
                LogU.getInstance("").e("弹窗测试:onActivityResumed2");
                FloatView.getInstance(activity).setVisibility(View.VISIBLE);
                // The manager may not exist yet, so it is refreshed only when it does.
                if (FloatUtils.mFloatManager != null) {
                    FloatUtils.mFloatManager.notifyFloat();
                }
                FloatUtils.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                FloatUtils.openFloatWindow(activity);
                LogU.getInstance("").e("弹窗测试:onActivityResumed3");
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            LogU.getInstance("").e("弹窗测试:onActivityPaused" + activity.getLocalClassName());
            if (KyzhSdk.activitys.contains(activity)) {
            } else {
                // Every pause of a game Activity closes the float and the next resume opens it
                // again, so the float follows the foreground Activity.
                FloatUtils.closeFloatWindow(1);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            LogU.getInstance("").e("弹窗测试:onActivityStopped" + activity.getLocalClassName());
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Removing here keeps the static lists from holding destroyed Activities.
            // ArrayList.remove leaves a list unchanged when the Activity is not in it.
            KyzhSdk.activitys.remove(activity);
            KyzhSdk.finishActivitys.remove(activity);
        }
    }
}
