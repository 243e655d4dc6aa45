/*
 * The game-facing API of the aggregation SDK. attachBaseContext returns the Context to use in
 * place of the one passed in. init receives the FusionSDKListener, whose callbacks report login,
 * logout, pay and exit results. Most actions take the current Activity. The isShow* methods take
 * no arguments and answer yes or no for the exit dialog, user center and logout button.
 */
package com.welbelix.fusionsdk.inf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.welbelix.fusionsdk.entity.ChannelUserInfo;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.listener.FusionSDKListener;

/** 聚合 SDK 提供给游戏的接口 **/
public interface IFusionSDK {
    Context attachBaseContext(Context context);

    void init(Activity activity, FsInitParams params, FusionSDKListener listener);

    void login(Activity activity);

    void logout(Activity activity);

    void pay(Activity activity, FsPayParams params);

    void exit(Activity activity);

    void submitGameData(Activity activity, String metric, String jsonString);

    void trackEvent(Activity activity, String metric, String jsonString);

    void sendBiData(Activity activity, String metric, String content);

    void showFloatView(Activity activity, boolean isShow);

    void showUserCenter(Activity activity, boolean isShow);

    boolean isShowExitDialog();

    boolean isShowUserCenter();

    boolean isShowLogoutButton();

    String getSdkName();

    ChannelUserInfo getChannelUserInfo();

    String getExtrasConfig(String key);

    Application getApplication();

    Context getApplicationContext();

    void setIsLandScape(boolean isLandScape);

    /**
     * Takes the method name as a string, the same name that callExtMethod receives; because
     * callExtMethod takes untyped varargs, the compiler checks neither the count nor the types of
     * its arguments.
     */
    boolean isSupportMethod(String methodName);

    void callExtMethod(Activity activity, String methodName, Object... paramObjects);

    void reportExceptionData(Activity activity, String name, String userId, String roleId);

    void reportExceptionUserData(Activity activity, String key, String value);

    void removeExceptionUserData(Activity activity, String key, String value);
}
