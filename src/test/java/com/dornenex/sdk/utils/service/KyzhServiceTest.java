/*
 * Checks that KyzhService sends one heartbeat for user u7 to the stub server every tiaoTime
 * seconds, and stops itself once SdkConfig.user is null.
 */
package com.dornenex.sdk.utils.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dornenex.sdk.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.LfServer;

@RunWith(RobolectricTestRunner.class)
public class KyzhServiceTest {

    private static void beat(LfServer server, int expected) throws InterruptedException {
        // Moves the main looper clock on by one 4-second period, then waits in real time for up to
        // 800 × 25 ms because the request runs off the main thread; the last 100 ms sleep lets a
        // surplus beat show up before the exact count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        for (int i = 0; i < 800 && server.heartbeats("u7") < expected; i++) {
            Thread.sleep(25);
        }
        Thread.sleep(100);
        assertEquals(expected, server.heartbeats("u7"));
    }

    @Test
    public void beatsEveryTiaoTimeSecondsWhileAPlayerIsLoggedIn() throws Exception {
        LfServer server = new LfServer().start();
        System.setProperty(KyzhService.SERVER_PROPERTY, server.url());
        try {
            SdkConfig.user = new SdkConfig.User("t7", "u7");
            SdkConfig.gameConfig = new SdkConfig.GameConfig(4, null);
            KyzhService service = Robolectric.buildService(KyzhService.class).create().startCommand(0, 1).get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Thread.sleep(100);
            // Three seconds into a 4-second period no beat has been sent yet.
            assertEquals(0, server.heartbeats("u7"));
            beat(server, 1);
            beat(server, 2);
            SdkConfig.user = null;
            beat(server, 2);
            assertTrue(shadowOf(service).isStoppedBySelf());
        } finally {
            server.stop();
        }
    }
}
