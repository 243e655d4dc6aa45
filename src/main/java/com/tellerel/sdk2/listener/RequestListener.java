/*
 * RequestUtils posts both calls to the main looper, so implementations may touch views.
 */
package com.tellerel.sdk2.listener;

/** The answer of a request to the Kyzh server, on the main thread. */
public interface RequestListener<T> {
    void error(String msg);

    void onSuccess(T t);
}
