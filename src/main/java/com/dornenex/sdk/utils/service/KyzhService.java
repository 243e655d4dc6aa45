/*
 * Runs the heartbeat as a started service whose loop is a Runnable on the main looper:
 * onStartCommand schedules the first beat, each beat schedules the next, and onDestroy cancels the
 * pending one. The network request itself runs on a fresh thread per beat, so a slow server never
 * delays the schedule. The loop ends by stopping the service once SdkConfig.user is null.
 */
package com.dornenex.sdk.utils.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.dornenex.sdk.SdkConfig;
import com.dornenex.sdk.utils.log.LogU;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The heartbeat: while a player is logged in (SdkConfig.user), tells the server every
 * gameConfig.tiao_time seconds that the player is still playing. Its server is the system
 * property lf.server (base URL).
 */
public class KyzhService extends Service {

    public static final String SERVER_PROPERTY = "lf.server";

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            // The user is read once per beat, so a logout or a new login is seen at the next beat.
            final SdkConfig.User user = SdkConfig.user;
            if (user == null) {
                LogU.getInstance("kyzh").d("心跳停止: no player logged in");
                stopSelf();
                return;
            }
            // Network calls are not allowed on the main thread, which is where this Runnable runs.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    send(user);
                }
            }).start();
            // The interval is read again each beat; 1000L keeps the product in long arithmetic,
            // e.g. 30 seconds gives 30000 ms.
            handler.postDelayed(this, SdkConfig.gameConfig.getTiao_time() * 1000L);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing first keeps a repeated start from running two loops at once; the first beat
        // comes one full interval after the start.
        handler.removeCallbacks(beat);
        handler.postDelayed(beat, SdkConfig.gameConfig.getTiao_time() * 1000L);
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(beat);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static void send(SdkConfig.User user) {
        try {
            String body = "uid=" + URLEncoder.encode(user.getUid(), "UTF-8")
                    + "&token=" + URLEncoder.encode(user.getToken(), "UTF-8")
                    + "&channel=" + URLEncoder.encode(String.valueOf(SdkConfig.channel), "UTF-8");
            HttpURLConnection conn = (HttpURLConnection) new URL(
                    System.getProperty(SERVER_PROPERTY) + "/heartbeat").openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            // Codes 400 and up carry their body on the error stream, which may be null, hence the
            // null check in the loop.
            try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                byte[] buf = new byte[1024];
                for (int n; in != null && (n = in.read(buf)) > 0; ) {
                    answer.write(buf, 0, n);
                }
            }
            LogU.getInstance("kyzh").d("心跳 " + conn.getResponseCode() + ": " + answer.toString("UTF-8"));
            conn.disconnect();
        } catch (Exception e) {
            LogU.getInstance("kyzh").e("心跳失败: " + e);
        }
    }
}
