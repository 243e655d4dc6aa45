/*
 * Declares one callback interface per MK server request. The caller implements the interface and
 * passes it with the request, and the success method carries the parsed result of that request.
 */
package com.mk.sdk.manager.api.callback;

import com.mk.sdk.models.respone.MKInitResponeModel;
import com.mk.sdk.models.respone.MKUsersResponse;

import org.json.JSONArray;

/**
 * Callbacks of the MK server requests. managerFail carries the server's message, or the network
 * error, when a request fails.
 */
public class MKCallback {

    public interface IMKInitCallback {
        void initSuccess(MKInitResponeModel initResponeModel);

        void managerFail(String failMsg);
    }

    public interface IMKInstallCallback {
        void installSuccess();

        void managerFail(String failMsg);
    }

    public interface IMKLoginCallback {
        void loginSuccess(MKUsersResponse usersResponse);

        void managerFail(String message);
    }

    public interface IMKHeartTrackingCallback {
        void reportSuccess(int code, int isOnline, String message);

        void managerFail(String message);
    }

    public interface IMKRealNameVerifyCallback {
        void verifySuccess(String resultMsg);

        void managerFail(String failMsg);
    }

    public interface IMKCreateOrderCallback {
        void createOrderSuccess(String payurl);

        void managerFail(String msg);
    }

    public interface IMKgetOrderStatus {
        /**
         * The statuses arrive as a raw JSONArray, not as a parsed model, so the implementer reads
         * each entry itself.
         */
        void getOrderStatusSuccess(JSONArray jsonArray);

        void managerFail(String msg);
    }
}
