/*
 * A lazily made singleton that holds the current MKFloatView and the Activity it was made for.
 * createGameSDKFloatView must run before showGameSDKFloatView, which does nothing while floatView
 * is null. destroyFloatView removes the view and clears the field, so create has to run again
 * before the next show does anything.
 */
package com.mk.sdk.ui.views;

import android.app.Activity;
import android.view.WindowManager;

import com.mk.sdk.utils.ui.MKScreenUtils;

/**
 * The game's handle on the SDK float button (MKFloatView): made for the game activity, shown at
 * an edge while a user is logged in, dragged and snapped by MKFloatView itself; a tap on it opens
 * the user center and removes it.
 */
public class GameSDKFloatView {
    private static GameSDKFloatView instance;
    private MKFloatView floatView;
    private Activity activity;

    /**
     * Made without locking, so all callers are expected on one thread to share one instance.
     */
    public static GameSDKFloatView getInstance() {
        if (instance == null) {
            instance = new GameSDKFloatView();
        }
        return instance;
    }

    public void createGameSDKFloatView(Activity activity) {
        this.activity = activity;
        floatView = MKFloatView.getInstance(activity);
    }

    /**
     * Shows the float view at the left (or right) edge, x pixels in from it, with its top at the
     * given share of the screen height. Nothing shows while no user is logged in.
     */
    public void showGameSDKFloatView(int x, double heightRatio, boolean isLeft) {
        if (floatView == null) {
            return;
        }
        floatView.showFloatView();
        // Position is only set once the view is attached to a window; updateViewLayout rejects a
        // view that was never added.
        if (floatView.getParent() != null) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) floatView.getLayoutParams();
            // Right side example: screen width 1080, params.width 120, x 10 gives 1080 - 120 - 10
            // = 950. heightRatio 0.3 on a 1920-pixel height gives y = 576.
            params.x = isLeft ? x : MKScreenUtils.getScreenWidth(activity) - params.width - x;
            params.y = (int) (MKScreenUtils.getScreenHeight(activity) * heightRatio);
            activity.getWindowManager().updateViewLayout(floatView, params);
        }
    }

    public void destroyFloatView() {
        if (floatView != null) {
            floatView.removeFloatView();
            // With the field cleared, later show calls return at once until create runs again.
            floatView = null;
        }
    }
}
