/*
 * Success gives the body as a string; failure gives a code and a message.
 */
package com.tellerel.gamesdk.common.utils_base.net.request;

/** The result of an {@link IRequestManager} request, on the main thread. */
public interface RequestCallback {
    void onSuccess(String result);

    void onFailure(int code, String msg);
}
