/*
 * A static list of activities: add skips duplicates, remove drops one, and finishAll finishes each
 * one not already finishing and then empties the list.
 */
package com.mk.sdk.utils.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the SDK's own screens that are open, so a finished login can close them all at once.
 * Each screen adds itself in onCreate and removes itself in onDestroy.
 */
public class MkActivityCollector {
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        // Iterates over a copy, so removeActivity calls during the loop cannot disturb it.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Clears at once, before the onDestroy calls arrive; their removeActivity then finds
        // nothing and does nothing.
        activities.clear();
    }
}
