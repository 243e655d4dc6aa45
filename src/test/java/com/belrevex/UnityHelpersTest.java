/*
 * Robolectric tests of UnityNotchUtil and the share Util, run against the GameActivity that setUp
 * builds. They pin the answers on a device without a display cutout, the full-screen toggle, and
 * how share picks an installed target app and rejects a bad type or path.
 */
package com.belrevex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.belrevex.sharesdk.Util;
import com.belrevex.utils.UnityNotchUtil;
import com.example.game.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UnityHelpersTest {

    /**
     * Share target types passed to Util; 0 serves as a type that neither hasAppInstalled nor share
     * accepts.
     */
    private static final int WECHAT = 22;
    private static final int QQ = 24;
    private GameActivity activity;

    @Before
    public void setUp() {
        // The example's Activity sets UnityPlayer.currentActivity as Unity does.
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @Test
    public void notchCallsWithoutCutoutAndFullScreenToggle() {
        assertFalse(UnityNotchUtil.hasCutout());
        assertNull(UnityNotchUtil.getSafeInsetRect());
        assertNull(UnityNotchUtil.getInsetRects());
        // The value returned without a cutout is pinned as it stands.
        assertArrayEquals(new int[]{10000000, 0}, UnityNotchUtil.getNotchSize());
        assertTrue(UnityNotchUtil.isNotchSupported());

        assertFalse(UnityNotchUtil.isFullScreen());
        assertTrue(UnityNotchUtil.setFullScreen(true));
        // The full-screen change only shows after the main looper runs, so the test idles it
        // before each read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UnityNotchUtil.isFullScreen());
        UnityNotchUtil.setFullScreen(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UnityNotchUtil.isFullScreen());
    }

    @Test
    public void shareSendsTheImageToAnInstalledApp() throws Exception {
        assertFalse(Util.hasAppInstalled(WECHAT));
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing a package under the WECHAT target's package name in the shadow PackageManager
        // is what flips hasAppInstalled; QQ and 0 stay false.
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        assertTrue(Util.hasAppInstalled(WECHAT));
        assertFalse(Util.hasAppInstalled(QQ));
        assertFalse(Util.hasAppInstalled(0));

        // createTempFile creates the file on disk, so share finds it.
        File image = File.createTempFile("share", ".png");
        Util.share(image.getPath(), WECHAT);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals("image/*", sent.getType());
        // The stream extra must be a file Uri of the given path.
        assertEquals(Uri.fromFile(image), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareRefusesUnknownTypeAndMissingFile() throws Exception {
        File image = File.createTempFile("share", ".png");
        try {
            Util.share(image.getPath(), 0);
            fail();
        } catch (Exception e) {
            // Each failure must throw with the offending value in its message: first the type 0,
            // then the missing path.
            assertTrue(e.getMessage().contains("0"));
        }
        try {
            Util.share(image.getPath() + ".gone", WECHAT);
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().contains(".gone"));
        }
        // Neither failed call may have started an Activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
