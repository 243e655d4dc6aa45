/*
 * Tests HttpOkHttpRequestManager against the KyzhServer from KyzhRun. GET and POST must carry
 * their parameters and headers, and every answer, success or failure, must arrive through
 * RequestCallback on the main thread. The callback records whether it ran on the main looper
 * together with the outcome, and answer() waits for the oldest record and takes it.
 */
package com.tellerel.gamesdk;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.tellerel.KyzhRun;
import com.tellerel.gamesdk.common.utils_base.net.request.HttpOkHttpRequestManager;
import com.tellerel.gamesdk.common.utils_base.net.request.RequestCallback;

import org.junit.Test;

import java.util.Map;

public class HttpOkHttpRequestManagerTest extends KyzhRun {
    private final HttpOkHttpRequestManager manager = new HttpOkHttpRequestManager();

    private final RequestCallback callback = new RequestCallback() {
        // A record starts with "true" or "false" for the main-thread check, e.g. "true ok" or
        // "true 1202 HTTP error code: 404".
        public void onSuccess(String result) { heard.add(main() + " ok"); }
        public void onFailure(int code, String msg) { heard.add(main() + " " + code + " " + msg); }
    };

    private static boolean main() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private String answer() throws Exception {
        waitFor(() -> !heard.isEmpty());
        // Removing the record leaves heard empty for the next answer() call, so each request is
        // checked on its own.
        return heard.remove(0);
    }

    @Test
    public void getAndPostSendParamsAndHeadersAndAnswerOnTheMainThread() throws Exception {
        // The assertion below shows that setUserAgent's value is sent as the Authorization header
        // and setHeader's value as User-Agent.
        manager.setUserAgent("Bearer t1");
        manager.setHeader("KyzhGame/2");
        manager.get(server.url() + "page", Map.of("q", "a b&c"), callback);
        assertEquals("true ok", answer());
        Map<String, String> sent = server.lastRequest();
        assertEquals("GET a b&c Bearer t1 KyzhGame/2",
                sent.get("method") + " " + sent.get("q") + " " + sent.get("Authorization") + " " + sent.get("User-Agent"));

        manager.post(server.url() + "page", Map.of("k", "v"), callback);
        assertEquals("true ok", answer());
        assertEquals("POST v", server.lastRequest().get("method") + " " + server.lastRequest().get("k"));
    }

    @Test
    public void failuresAnswer1202OnTheMainThread() throws Exception {
        manager.get(server.url() + "nothing", null, callback);
        // An unknown path gives a 404, reported as code 1202 with the HTTP status in the message.
        // Once the server is stopped, the same 1202 code comes with the fixed "请求错误" message.
        assertEquals("true 1202 HTTP error code: 404", answer());
        String url = server.url();
        server.stop();
        manager.post(url + "page", null, callback);
        assertEquals("true 1202 请求错误", answer());
    }

    @Test
    public void cancelTurnsTheAnswerIntoAFailure() throws Exception {
        manager.get(server.url() + "page", null, callback);
        // Cancelling right after the call must still end in onFailure, not in silence, or answer()
        // would time out.
        manager.cancel();
        assertEquals("true 1202 请求错误", answer());
    }
}
