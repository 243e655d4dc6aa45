/*
 * Callers pass a URL, a parameter map and a RequestCallback; the answer comes through the
 * callback, not a return value. User agent and header are set by separate calls, not per request.
 */
package com.tellerel.gamesdk.common.utils_base.net.request;

import java.util.Map;

/** An HTTP client for the game SDK's requests. */
public interface IRequestManager {
    void get(String url, Map<String, Object> params, RequestCallback requestCallback);

    void post(String url, Map<String, Object> params, RequestCallback requestCallback);

    void cancel();

    void setUserAgent(String mUserAgent);

    void setHeader(String header);
}
