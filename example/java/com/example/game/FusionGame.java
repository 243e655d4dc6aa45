/*
 * Wraps the FusionSDK singleton for the game. Each public method builds its parameters and
 * forwards one call with the held Activity. The same object is registered as the SDK's listener in
 * init, so every answer comes back to the callbacks here, and each callback goes through result.
 * onInitSuccess chains straight into login, and the login and logout callbacks set and clear user,
 * which submitRole reads. Calls must come after the Activity exists, and submitRole only after a
 * login has succeeded.
 */
package com.example.game;

import android.app.Activity;
import android.util.Log;

import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.LoginUserInfo;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.MkLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The example game's side of the fusion SDK: the calls GameActivity's buttons make, and the
 * listener that prints (and keeps, in {@link #results}) every answer the SDK gives back.
 * The game calls init once its Activity is up, and logs in once init succeeds.
 */
public class FusionGame implements FusionSDKListener {

    /** Every listener callback, in the order they came. */
    public final List<String> results = new ArrayList<>();
    /**
     * Set by onLoginSuccess and cleared by onLogoutSuccess; null means nobody is logged in, and
     * callers poll it to see when a login has finished.
     */
    public LoginUserInfo user;

    private final Activity activity;

    public FusionGame(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        FsInitParams params = new FsInitParams();
        params.logLevel = MkLog.LV_DEBUG;
        params.showErrTip = true;
        params.networkErrorReconnectType = 1;
        params.showSubmitDataTipDialog = true;
        // Passing this registers the listener, and every later call answers through it.
        FusionSDK.getInstance().init(activity, params, this);
    }

    public void login() {
        FusionSDK.getInstance().login(activity);
    }

    /** Reports a step of the player's role (selectServer, createRole, startGame, levelUp, logout). */
    public void submitRole(String metric, int level) {
        // The role id is "r" plus the account id, so account 42 gives "r42"; user must therefore
        // be non-null here, and all other fields are fixed.
        submit(metric, "{\"roleID\":\"r" + user.getAccountID() + "\",\"roleName\":\"Hero\",\"roleLevel\":" + level
                + ",\"vipLevel\":0,\"serverID\":3,\"serverName\":\"S3\",\"familyName\":\"Guild\","
                + "\"createRoleTime\":1700000000}");
    }

    public void submit(String metric, String json) {
        FusionSDK.getInstance().submitGameData(activity, metric, json);
    }

    public void buy(double yuan, String goodsName) {
        // The "cp-" id comes from System.nanoTime, so repeated purchases in one run do not share
        // it.
        FsPayParams params = new FsPayParams(yuan, goodsName, goodsName + " for Hero", "", "cp-" + System.nanoTime(),
                "ext-" + goodsName, 10);
        params.setCpNotifyUrl("https://game.example/pay/notify");
        FusionSDK.getInstance().pay(activity, params);
    }

    public void trackEvent(String metric, String json) {
        FusionSDK.getInstance().trackEvent(activity, metric, json);
    }

    public void callExtMethod(String methodName, Object... params) {
        // Support is only logged: the call is made either way, and its answer arrives in
        // onCallExtMethodResult.
        print("isSupportMethod(" + methodName + ") = " + FusionSDK.getInstance().isSupportMethod(methodName));
        FusionSDK.getInstance().callExtMethod(activity, methodName, params);
    }

    public void logout() {
        FusionSDK.getInstance().logout(activity);
    }

    public void exit() {
        FusionSDK.getInstance().exit(activity);
    }

    @Override
    public void onInitSuccess(String msg) {
        result("onInitSuccess " + msg);
        // Logging in only from this callback means login is never sent before init has finished.
        login();
    }

    @Override
    public void onInitFailed(int stateCode, int errorCode, String msg) {
        result("onInitFailed " + stateCode + " " + errorCode + " " + msg);
    }

    @Override
    public void onLoginSuccess(String channelName, LoginUserInfo userInfo) {
        user = userInfo;
        result("onLoginSuccess " + channelName + " " + userInfo);
    }

    @Override
    public void onLoginFailed(String channelName, int stateCode, int errorCode, String msg) {
        result("onLoginFailed " + channelName + " " + stateCode + " " + errorCode + " " + msg);
    }

    @Override
    public void onLogoutSuccess() {
        user = null;
        result("onLogoutSuccess");
    }

    @Override
    public void onLogoutFailed(int stateCode, int errorCode, String msg) {
        result("onLogoutFailed " + stateCode + " " + errorCode + " " + msg);
    }

    @Override
    public void onPaySuccess() {
        result("onPaySuccess");
    }

    @Override
    public void onPayFailed(int stateCode, int errorCode, String msg) {
        result("onPayFailed " + stateCode + " " + errorCode + " " + msg);
    }

    @Override
    public void onExitSuccess() {
        result("onExitSuccess");
    }

    @Override
    public void onExtendResult(int type, String msg) {
        result("onExtendResult " + type + " " + msg);
    }

    @Override
    public void onCallExtMethodResult(String methodName, boolean state, Object... result) {
        // Arrays.toString prints the contents of the varargs array, or "null" if the array itself
        // is null.
        result("onCallExtMethodResult " + methodName + " " + state + " " + Arrays.toString(result));
    }

    private void result(String line) {
        // Every callback passes through here, so results keeps the order in which the answers
        // arrived; the list is never cleared.
        results.add(line);
        print(line);
    }

    private static void print(String line) {
        Log.i("FusionGame", line);
        // Writing to standard output as well as logcat makes the lines visible when the code runs
        // on a plain JVM.
        System.out.println("[fusion game] " + line);
    }
}
