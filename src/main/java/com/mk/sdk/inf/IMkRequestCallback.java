/*
 * A single method carries both outcomes, so implementations branch on code.
 */
package com.mk.sdk.inf;

import java.util.Map;

/**
 * Result of an SDK job: code 0 is success, anything else a failure with its message.
 */
public interface IMkRequestCallback {
    void onRequestCallback(int code, String msg, Map<String, Object> data);
}
