/*
 * Runs the game on the MkSDK singleton. onCreate registers the login, logout and pay callbacks
 * before calling mkInit, so every answer from init onward finds a callback in place. Each public
 * method builds one model or forwards one call, and its outcome comes back only through those
 * callbacks, which log it and append it to events. Permission and activity results are forwarded
 * to the SDK so that its own prompts and screens can complete.
 */
package com.example.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mk.sdk.MkSDK;
import com.mk.sdk.models.biz.MKOrderIdStatusModel;
import com.mk.sdk.models.biz.output.MKOrder;
import com.mk.sdk.models.biz.output.MKRole;
import com.mk.sdk.models.biz.output.MKUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game's Activity on the MK account SDK: it starts the SDK, and its buttons (here:
 * methods) log in, save the role, buy, open the user center and exit. Each SDK callback is
 * logged and kept in events; a login shows the SDK's float view.
 */
public class MkGameActivity extends Activity {
    /**
     * GAME_ID, SUB_GAME_ID and SECRET are handed to mkInit as they stand.
     */
    public static final int GAME_ID = 1001;
    public static final int SUB_GAME_ID = 1;
    public static final String SECRET = "example-game-secret";

    /**
     * The text of each callback, in arrival order; it is never cleared.
     */
    public final List<String> events = new ArrayList<>();

    private void event(String text) {
        Log.i("MkGame", text);
        events.add(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MkSDK sdk = MkSDK.getInstance();
        sdk.setSdkLoginCallback(new MkSDK.IMKSDKLoginCallback() {
            @Override
            public void loginFail(String msg) {
                event("loginFail " + msg);
            }

            @Override
            public void loginSuccess(MKUser user) {
                event("loginSuccess " + user.getUsername() + " " + user.getUserId());
                // The float view appears only after a successful login, hosted by this Activity.
                MkSDK.getInstance().showGameFloatView(MkGameActivity.this);
            }
        });
        sdk.setSdkLogoutCallback(new MkSDK.IMKSDKLogoutCallback() {
            @Override
            public void logout() {
                event("logout");
            }
        });
        sdk.setIMKSDKPayResultCallback(new MkSDK.IMKSDKPayResultCallback() {
            @Override
            public void onPayFailed() {
                event("onPayFailed");
            }

            @Override
            public void onPaySuccess(MKOrderIdStatusModel model) {
                event("onPaySuccess " + model.getOrderId() + " " + model.getProductName() + " " + model.getTotalFee());
            }
        });
        sdk.mkInit(this, GAME_ID, SUB_GAME_ID, SECRET, "example-reyun-key", "example-tracking-token", "example",
                new MkSDK.IMKSDKInitCallback() {
                    @Override
                    public void initSuccess() {
                        event("initSuccess");
                    }

                    @Override
                    public void initFail(String msg) {
                        event("initFail " + msg);
                    }
                });
    }

    public void login() {
        MkSDK.getInstance().mkLogin();
    }

    public void saveRole(String roleName, int level) {
        MKRole role = new MKRole();
        // The role id is derived from the name, so "Hero" gives "r-Hero" and two roles with the
        // same name share an id; the server is always "s1".
        role.setRoleId("r-" + roleName);
        role.setRoleName(roleName);
        role.setRoleLevel(level);
        role.setServerId("s1");
        role.setServerName("Server 1");
        MkSDK.getInstance().mkSaveRole(role);
    }

    /** Buys a product; price in fen. */
    public void buy(String productName, int price) {
        MKOrder order = new MKOrder();
        // One id per call, taken from the current time in milliseconds.
        order.setCpOrderId("cp-" + System.currentTimeMillis());
        // The product id comes from the price, so buy("Gem", 600) gives "p-600" with a fee of 600
        // fen.
        order.setProductId("p-" + price);
        order.setProductName(productName);
        order.setTotalFee(price);
        MkSDK.getInstance().mkPay(order);
    }

    public void userCenter() {
        MkSDK.getInstance().mkCenter();
    }

    public void exitGame() {
        MkSDK.getInstance().mkExit(new MkSDK.IMKSDKExitCallback() {
            @Override
            public void exit(boolean isMkExit) {
                event("exit " + isMkExit);
                // The Activity finishes only when the SDK reports its own exit; false leaves the
                // game running.
                if (isMkExit) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MkSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MkSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
