/*
 * Robolectric tests of LFSdk.init and the float view. The apk helper writes a real ZIP file,
 * optionally with a signing block carrying a JSON pair, and init points the application's
 * sourceDir at it so WalleChannelReader parses that file. The tests check that block values
 * override manifest metadata, that an empty coid falls back, and that the float view follows login
 * state through pause and resume.
 */
package com.dornenex.sdk.init;

import static org.junit.Assert.*;

import android.app.Application;
import android.view.View;

import com.dornenex.sdk.SdkConfig;
import com.dornenex.sdk.floatview.FloatView;
import com.dornenex.sdk.utils.walle.WalleChannelReader;
import com.example.game.GameActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LFSdkTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A one-entry APK; with a json, a signing block (a v2 signature pair, then the channel pair) before its central directory. */
    private String apk(String json) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write(new byte[]{1, 2, 3});
        }
        ByteBuffer b = ByteBuffer.wrap(zip.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        if (json != null) {
            byte[] v = json.getBytes(StandardCharsets.UTF_8);
            // size counts everything after the leading size field: the first pair (8-byte length,
            // 4-byte id, 16 zero bytes), the JSON pair (8 + 4 + JSON bytes) and the trailer
            // (8-byte size, 16-byte marker); a 10-byte JSON gives 74, and the leading field makes
            // the block 82 bytes.
            int size = 12 + 16 + 12 + v.length + 24;
            ByteBuffer block = ByteBuffer.allocate(size + 8).order(ByteOrder.LITTLE_ENDIAN);
            block.putLong(size).putLong(20).putInt(0x7109871a).put(new byte[16]);
            block.putLong(4 + v.length).putInt(0x71777777).put(v);
            block.putLong(size).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
            // With no archive comment the end-of-central-directory record is the last 22 bytes,
            // and its central-directory offset sits 6 bytes before the end.
            int cd = b.getInt(b.limit() - 6);
            ByteBuffer all = ByteBuffer.allocate(b.limit() + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
            all.put(b.array(), 0, cd).put(block.array()).put(b.array(), cd, b.limit() - cd);
            // The block goes directly before the central directory, so the stored offset is moved
            // forward by the block's length to keep pointing at it.
            b = all.putInt(all.limit() - 6, cd + block.capacity());
        }
        File f = tmp.newFile();
        Files.write(f.toPath(), b.array());
        return f.getPath();
    }

    private static void init(String apk) {
        Application app = RuntimeEnvironment.getApplication();
        // init reads the file at sourceDir, so each call in a test overwrites the values the
        // previous call set.
        app.getApplicationInfo().sourceDir = apk;
        LFSdk.init(app);
    }

    @Test
    public void initTakesManifestValuesAndShowsTheFloatViewOnResumedActivitiesAfterLogin() {
        // Asserted before any init call in this test, so LFSdk must already be initialised when
        // the test application starts.
        assertTrue(SdkConfig.initialized);
        assertEquals("manifest-author", SdkConfig.author);
        assertEquals("1001", SdkConfig.channel);

        SdkConfig.loggedIn = false;
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        View content = game.get().findViewById(android.R.id.content);
        assertNotSame(content, FloatView.getView(game.get()).getParent());
        game.pause();
        SdkConfig.sessionKey = "s";
        SdkConfig.loggedIn = true;
        // Login state is read on resume, so the view attaches only after a pause and resume.
        game.resume();
        assertSame(content, FloatView.getView(game.get()).getParent());
        assertEquals(View.VISIBLE, FloatView.getView(game.get()).getVisibility());
        game.pause();
        assertEquals(View.GONE, FloatView.getView(game.get()).getVisibility());
        SdkConfig.loggedIn = false;

        assertTrue(LFSdk.finishActivitys.contains(game.get()));
        game.stop().destroy();
        assertFalse(LFSdk.finishActivitys.contains(game.get()));
    }

    @Test
    public void signingBlockValuesWinOverTheManifest() throws Exception {
        init(apk("{\"author\":\"wa-author\",\"coid\":\"77\"}"));
        assertEquals("wa-author", SdkConfig.author);
        assertEquals("77", SdkConfig.channel);

        init(apk("{\"author\":\"wa-author\",\"coid\":\"\"}"));
        assertEquals("wa-author", SdkConfig.author);
        // An empty coid falls back to the manifest channel while author still comes from the
        // block.
        assertEquals("1001", SdkConfig.channel);

        init(apk(null));
        // Without a block the reader returns null and author goes back to the manifest value.
        assertNull(WalleChannelReader.getChannelInfoMap(RuntimeEnvironment.getApplication()));
        assertEquals("manifest-author", SdkConfig.author);
    }
}
