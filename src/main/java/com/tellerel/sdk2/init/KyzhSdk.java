package com.tellerel.sdk2.init;

import android.app.Activity;
import android.app.Application;

import com.tellerel.sdk2.utils.SPUtils;
import com.tellerel.sdk2.utils.log.LogU;

import java.util.ArrayList;

/** The SDK's hook into the game's Application: saved values and the float on every Activity (KyzhSdk$1). */
public class KyzhSdk {

    public static Application Kyzhcontext;

    /** the SDK's own Activities, which get no float */
    public static ArrayList<Activity> activitys = new ArrayList<>();
    /** every Activity created */
    public static ArrayList<Activity> finishActivitys = new ArrayList<>();

    public static void init(Application application) {
        SPUtils.init(application);
        Kyzhcontext = application;
        LogU.getInstance("").e("context:" + application);
        application.registerActivityLifecycleCallbacks(new KyzhSdk$1());
    }
}
