/*
 * Tests NetHelper in three ways: the headers postRequest adds from the loaded app config and the
 * SdkGlobals game params, how buildQueryString encodes a map, and what postRequest returns for a
 * good answer, an HTTP error and a refused connection. post() sends one request and reads back
 * what KyzhServer recorded. config() loads the config through RequestUtils.getConfig and waits for
 * its success, which must happen before the headers can reflect it.
 */
package com.tellerel.sdk2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.tellerel.KyzhRun;
import com.tellerel.sdk2.beans.Config;
import com.tellerel.sdk2.listener.RequestListener;
import com.tellerel.sdk2.utils.RequestUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

public class NetHelperTest extends KyzhRun {

    private Map<String, String> post() {
        NetHelper.postRequest(server.url() + "page", Map.of("a", "1"));
        return server.lastRequest();
    }

    private void config() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RequestUtils.getConfig(app, new RequestListener<Config.Data>() {
            public void error(String msg) { heard.add(msg); }
            public void onSuccess(Config.Data data) { heard.add("config"); }
        });
        // The listener records either "config" or the error message, so a failed load shows its
        // message in the assertion that follows.
        waitFor(() -> !heard.isEmpty());
        assertEquals("config", heard.remove(0));
    }

    @Test
    public void headersCarryTheAppConfigAndTheGameParams() throws Exception {
        Map<String, String> sent = post();
        assertEquals("1", sent.get("a"));
        // Before any config is loaded, both headers hold fixed texts that differ only in the
        // trailing 0 and 1.
        assertEquals("acme:This parameter was not obtained0 !!", sent.get("appversion"));
        assertEquals("acme:This parameter was not obtained1 !!", sent.get("gameParam"));

        Map<String, Object> game = server.addGame("com.example.game");
        config();
        SdkGlobals.gameParamFirst = "g1";
        SdkGlobals.gameParamSecond = "s2";
        SdkGlobals.gameParamThird = "r3";
        sent = post();
        assertTrue(sent.get("appversion"), sent.get("appversion").contains("\"packageName\":\"com.example.game\""));
        // The game params are comma-joined, passed through RequestUtils.aesEcb and sent as a JSON
        // string, hence the Gson decode. "g1,s2,r3" is 8 bytes, which fits one 16-byte AES block,
        // so the Base64 decodes to 16 bytes.
        String encoded = RequestUtils.aesEcb("g1,s2,r3");
        assertEquals(encoded, new com.google.gson.Gson().fromJson(sent.get("gameParam"), String.class));
        assertEquals(16, Base64.decode(encoded, Base64.NO_WRAP).length);

        // Setting yinsi to 1 in the server's game record and reloading the config replaces the
        // appversion header with a permission message.
        game.put("yinsi", 1);
        config();
        assertEquals("acme:Insufficient permissions", post().get("appversion"));
    }

    @Test
    public void queryStringsAreEncodedAndPrefixedOnlyForGet() throws Exception {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("a", 1);
        params.put("b c", "x&y=é");
        // The map is form-encoded in insertion order: space becomes +, & and = become %26 and %3D,
        // and é becomes its UTF-8 bytes %C3%A9. With false, a leading ? is added.
        assertEquals("a=1&b+c=x%26y%3D%C3%A9", NetHelper.buildQueryString(params, true));
        assertEquals("?a=1&b+c=x%26y%3D%C3%A9", NetHelper.buildQueryString(params, false));
        // A null map yields an empty string rather than an exception.
        assertEquals("", NetHelper.buildQueryString(null, true));
    }

    @Test
    public void failedRequestsAnswerEmptyOrTheError() {
        assertTrue(NetHelper.postRequest(server.url() + "page", Map.of()).contains("\"path\":\"page\""));
        // A 404 yields an empty string, while a connection failure yields the exception's text.
        assertEquals("", NetHelper.postRequest(server.url() + "nothing", Map.of()));
        String url = server.url();
        server.stop();
        assertTrue(NetHelper.postRequest(url + "page", Map.of()).startsWith("java.net.ConnectException"));
    }
}
