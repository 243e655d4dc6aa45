/*
 * Checks how KyzhSdk follows a GameActivity through its lifecycle. The activity is in
 * finishActivitys while it is alive. The FloatView is attached to its decor view on resume only
 * when HASLOGIN is true and the activity is not in KyzhSdk.activitys, and it is detached on pause.
 */
package com.tellerel.sdk2.init;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.example.game.GameActivity;
import com.tellerel.KyzhRun;
import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.floatview.FloatView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class KyzhSdkTest extends KyzhRun {

    @Test
    public void theFloatComesWithResumeAndGoesWithPauseOnceLoggedIn() {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity activity = game.get();
        assertTrue(KyzhSdk.finishActivitys.contains(activity));
        FloatView view = FloatView.getInstance(activity);
        assertNull(view.getParent());

        KyzhSpDatas.KYZHTOKEN = "token";   // a token without the login flag: no float
        game.pause().resume();
        assertNull(view.getParent());

        // With HASLOGIN set, the next resume adds the float, and its parent becomes the window's
        // decor view.
        KyzhSpDatas.HASLOGIN = true;
        game.pause().resume();
        assertSame(activity.getWindow().getDecorView(), view.getParent());

        game.pause();
        assertNull(view.getParent());

        KyzhSdk.activitys.add(activity);   // the SDK's own Activities get none
        game.resume();
        assertNull(view.getParent());
        KyzhSdk.activitys.remove(activity);

        // Destroying the activity takes it out of finishActivitys again.
        game.pause().stop().destroy();
        assertFalse(KyzhSdk.finishActivitys.contains(activity));
    }
}
