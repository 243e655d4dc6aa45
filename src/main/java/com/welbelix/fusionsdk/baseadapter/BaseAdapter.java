/*
 * Base class for channel-SDK adapters. It takes the results a channel SDK reports for init, login,
 * logout, pay, exit and extension calls and passes them to the game's FusionSDKListener, which it
 * reads from the UsLocalSaveHelper singleton. Most result methods post their work onto the UI
 * thread of the activity given to setAppActivity, so that method must run before any of them.
 * Login also runs a platform server request and saves the returned account data in
 * UsLocalSaveHelper, where later getters and pay calls read it. Lifecycle hooks forward to
 * third-party components, and most other interface methods return fixed defaults.
 */
package com.welbelix.fusionsdk.baseadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;

import com.welbelix.fusionsdk.entity.ApiLoginAccount;
import com.welbelix.fusionsdk.entity.ChannelUserInfo;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.entity.LoginUserInfo;
import com.welbelix.fusionsdk.helper.BaseAdapterHelper;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.MkPermissionHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IAdapterHelperCallback;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.net.FusionSDKApiManager;
import com.welbelix.fusionsdk.payment.FusionPayManagament;
import com.welbelix.fusionsdk.resource.utils.ResourceString;
import com.welbelix.fusionsdk.util.BiTrackingUtil;
import com.welbelix.fusionsdk.util.BuglyUtils;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.ThirdComponentsUtil;
import com.welbelix.fusionsdk.util.TrackingIOUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Abstract: concrete adapters supply the channel-specific operations such as login, which
 * switchLogin delegates to.
 */
public abstract class BaseAdapter implements IAdapter {

    /**
     * Set only by setAppActivity. While it is null, each posting method throws inside its try and
     * only logs the error. In afterPaySDK the error also leads to a direct failure callback.
     */
    private Activity mActivity = null;

    /** 是否横屏 */
    private boolean _isLandScape = true;

    /** 是否渠道SDK内置登录框方式 */
    private boolean _isAdapterLoginDialog = false;


    /**
     * Shared body of afterInitSDK and afterInitSDKFailed. On the UI thread it first records the
     * channel init outcome for tracking. On success it hands off to BaseAdapterHelper.initRequest
     * for the platform init; on failure it calls onInitFailed with first argument 2. If no
     * listener is registered, only the tracking event is sent.
     */
    private void afterInitSDK(final boolean isInitSuccess, final int code, final String msg) {
        try {
            // runOnUiThread only queues the Runnable. The surrounding catch sees failures in
            // posting, such as a null mActivity, not exceptions thrown later inside run.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MkLog.i("afterInitSDK,isInitSuccess="+isInitSuccess);

                    // 发送渠道SDK初始化结果数据采集
                    BiTrackingUtil.getInstance().sendChannelSdkInitResult(mActivity, isInitSuccess, code, msg);

                    FusionSDKListener usListener = UsLocalSaveHelper.getInstance().getUsListener();
                    if (usListener != null) {
                        // 渠道SDK初始化成功,才去请求联运SDK平台的初始化接口,如果初始化失败,就不需要请求了。
                        if (isInitSuccess) {
                            BaseAdapterHelper.initRequest(mActivity, usListener);
                        }
                        else {// 初始化渠道SDK失败
                            // 通知游戏,初始化失败
                            usListener.onInitFailed(2, code, msg);
                        }
					}
                }
            });

        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * Shared by afterLogoutSDK and afterLogoutSDKFailed. Third-party components hear about the
     * logout only when it succeeded. BaseAdapterHelper.logout receives every outcome, with the
     * listener passed even when it is null.
     */
    private void afterLogoutSDK(final boolean isSuccess, final int code, final String msg) {
        try{
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MkLog.i("afterLogoutSDK,isSuccess="+isSuccess);

                    if (isSuccess) {
                        // 第三方组件:已登出
                        ThirdComponentsUtil.getInstance().onUserLogout(mActivity);

                    }
                    FusionSDKListener usListener = UsLocalSaveHelper.getInstance().getUsListener();
                    BaseAdapterHelper.logout(mActivity, isSuccess, code, msg, usListener);
                }
            });
        }catch(Exception e){
            MkLog.e(e.getMessage(),e);
        }
    }

    /**
     * Shared by afterPaySDK and afterPaySDKFailed. On success it reads the current order from
     * UsLocalSaveHelper and, if there is one, reports its bill number and amount to TrackingIO
     * under the label "default" and to third-party components. onPaySuccess is then called whether
     * or not an order was found. On failure the listener gets onPayFailed(2, code, msg).
     */
    private void afterPaySDK(final boolean isPaySuccess, final int code, final String msg) {
        try {
            // 保证回调在UI线程进行
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    MkLog.i("afterPaySDK,isPaySuccess=" + isPaySuccess);

                    FusionSDKListener usListener = UsLocalSaveHelper
                            .getInstance().getUsListener();
                    if(usListener != null){
                        if(isPaySuccess){
                            FsOrderInfo orderInfo = UsLocalSaveHelper.getInstance().getUsOrderInfo();
                            // 支付成功，上报支付相关信息
                            if(orderInfo != null){
                                TrackingIOUtil.TIPayNotify(orderInfo.getUsBillNo(), "default", (float)orderInfo.getPayMoney());
                            }
                            // 第三方组件:发送支付成功事件
                            if(orderInfo != null){
                                ThirdComponentsUtil.getInstance().onPaySuccess(mActivity, orderInfo);
                            }
                            // 通知游戏,支付成功！
                            usListener.onPaySuccess();
                        }else{

                            // 通知游戏,支付失败！
                            usListener.onPayFailed(2, code, msg);
                        }
                     }else{
                        MkLog.e("afterPaySDK，未设置SDK支付监听器,无法回调支付结果");
                    }
                }
            });



        } catch (Exception e) {
            // When posting fails, afterPaySDKFailed reports a failure on the calling thread, so
            // the game still receives a pay result.
            MkLog.e(e.getMessage(), e);
            afterPaySDKFailed(e.getMessage());
        }
    }

    /**
     * Unlike the public afterPaySDKFailed(int, String), this overload calls the listener directly
     * on the current thread with the fixed code 34002. It does nothing when no listener is
     * registered.
     */
    private void afterPaySDKFailed(String msg) {
        // 通知游戏,支付失败！
        FusionSDKListener usListener = UsLocalSaveHelper.getInstance()
                .getUsListener();
        if(usListener != null){
            usListener.onPayFailed(2, 34002, msg);
         }
    }


    /**
     * 构建ApiLoginAccount对象
     *
     * @param accountName
     * @param accountID
     * @param token
     * @return
     */
    public static ApiLoginAccount getApiLoginAccount(String accountName, String accountID, String token) {
        // Stores the three values under the keys accountName, accountID and token. A null value is
        // stored as given, since HashMap accepts nulls.
        Map<String, String> accountDetail = new HashMap<>();
        accountDetail.put("accountName", accountName);
        accountDetail.put("accountID", accountID);
        accountDetail.put("token", token);
        return new ApiLoginAccount(accountDetail);
    }

    /**
     * 构建ApiLoginAccount对象
     *
     * @param accountDetail 账号信息以HashMap对象传参
     * @return
     */
    public static ApiLoginAccount getApiLoginAccount(HashMap<String, String> accountDetail) {
        return new ApiLoginAccount(accountDetail);
    }

    /**
     * 构建ApiLoginAccount对象
     *
     * @param accountName 账号名
     * @param accountDetail 账号信息
     */
    public static ApiLoginAccount getApiLoginAccount(String accountName, HashMap<String, String> accountDetail) {
        return new ApiLoginAccount(accountName, accountDetail);
    }

    /**
     * 登录失败的回调
     * @param fsCode
     * @param msg
     */
    private void onLoginFailed(final int fsCode, final String msg){
        // The channel name reported is whatever UsLocalSaveHelper holds at run time, not a
        // parameter. The callback is dropped if no listener is set.
        try {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MkLog.i("afterLoginSDKFailed");

                    FusionSDKListener usListener = UsLocalSaveHelper
                            .getInstance().getUsListener();
                    String channelName = UsLocalSaveHelper
                            .getInstance().getChannelName();
                    if(usListener != null){
                        usListener.onLoginFailed(channelName, 2, fsCode, msg);
                    }
                }
            });
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * Reports to the adapter-helper callback instead of the game listener, on the caller's thread.
     * Nothing happens if that callback was never stored.
     */
    @Override
    public void adapterInitFailedStartFsSplash(int code, String msg) {
        IAdapterHelperCallback adapterHelperCallback = UsLocalSaveHelper.getInstance().getAdapterHelperCallback();
        if(adapterHelperCallback != null){
            adapterHelperCallback.onInitFailed(2, code, msg);
         }

    }

    /**
     * The success message is the localized resource fs_init_success.
     */
    @Override
    public void adapterInitSuccessStartFsSplash() {
        IAdapterHelperCallback adapterHelperCallback = UsLocalSaveHelper.getInstance().getAdapterHelperCallback();
        if(adapterHelperCallback != null){
            adapterHelperCallback.onInitSuccess(ResourceString.getString("fs_init_success"));
         }
    }

    /**
     * The varargs result reaches onCallExtMethodResult unchanged; MkUtil only formats it for the
     * log line.
     */
    @Override
    public void afterCallExtMethod(final String methodName, final boolean state, final Object... result) {
        try {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MkLog.i("afterCallExtMethod, methodName="+methodName+", state="+state+", result="+MkUtil.getExtPatamObjectsStr(result));

                    FusionSDKListener usListener = UsLocalSaveHelper
                            .getInstance().getUsListener();
                    if(usListener != null){

                        usListener.onCallExtMethodResult(methodName, state, result);

                    }else{
                        MkLog.e("afterCallExtMethod，未设置SDK监听器,无法回调结果");
                    }
                }
            });

        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * Inside run the order is: exit tracking, third-party kill-process report, then onExitSuccess.
     * Both reports are sent even when no listener is registered.
     */
    @Override
    public void afterExitSDK() {
        try{
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 发送退出SDK事件数据采集
                    TrackingIOUtil.TIExitSDK();

                    // 第三方组件:退出上报
                    ThirdComponentsUtil.getInstance().onKillProcess(mActivity);

                    FusionSDKListener usListener = UsLocalSaveHelper
                            .getInstance().getUsListener();
                    if (usListener != null) {
                        usListener.onExitSuccess();
                    }
                }
            });
        }catch(Exception e){
            MkLog.e(e.getMessage(),e);
        }
    }

    @Override
    public void afterExtendSDK(final int type,final String msg) {
        try {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MkLog.i("afterExtendSDK");

                    FusionSDKListener usListener = UsLocalSaveHelper
                            .getInstance().getUsListener();
                    if (usListener != null) {

                        usListener.onExtendResult(type,  msg);
                    }
                }
            });

        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * Success passes code 0 and an empty message into the shared private method.
     */
    @Override
    public void afterInitSDK() {
        afterInitSDK(true, 0, "");
    }

    @Override
    public void afterInitSDKFailed(int code, String msg) {
        afterInitSDK(false, code, msg);
    }

    /**
     * 渠道SDK登录成功之后，调用这个方法完成US登录接口的调用和登录结果的回调
     * @param activity 上下文
     * @param accountInfo 账号原始信息
     * @param platformName 平台名称
     * @param adapterCallback 渠道适配器回调
     */
    public void afterLoginSDK(final Activity activity, final ApiLoginAccount accountInfo, final String platformName, final IAdapterCallback adapterCallback) {
        // The raw channel account is saved and the logout flag cleared before the server request,
        // so both stay set even if that request fails.
        UsLocalSaveHelper.getInstance().setSdkUserLoginRet(accountInfo);
        // 登录成功，重置登出状态为false
        UsLocalSaveHelper.getInstance().setLogoutState(false);

        // 发送登录渠道数据采集
        BiTrackingUtil.getInstance().sendLoginChannel4Fs(activity);
        // accountInfo.accountDetail is dereferenced outside any try, so a null accountInfo throws
        // here before a request is made.
        BiTrackingUtil.getInstance().sendChannelCallback(mActivity, true, accountInfo.accountDetail.toString());
        // The listener is captured now, before the asynchronous request. Both callback branches
        // call it directly, so a listener must be registered before login.
        final FusionSDKListener fsUsListener = UsLocalSaveHelper.getInstance().getUsListener();
        FusionSDKApiManager.getInstance().callFusionSDKLoginNotify(activity, accountInfo, new IFusionRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> result) {
                // Code 0 is success. The map must then hold userId as an Integer, because a
                // missing key fails when unboxed and another type fails the cast. The other fields
                // are cast to String.
                if (code == 0) {
                    int userId = (Integer) result.get("userId");
                    String userName = (String) result.get("username");
                    String token = (String) result.get("token");
                    String accessToken = (String) result.get("accessToken");
                    String channelUid = (String) result.get("channelUid");
                    String channelName = (String) result.get("channelName");
                    // String.valueOf turns a missing ext into the text "null". That text is not
                    // empty, so the parse below still runs on it.
                    String ext = String.valueOf(result.get("ext"));
                    // 本地保存登录返回的扩展参数
                    if (!TextUtils.isEmpty(ext)) {
                        HashMap<String, Object> jsonData = MkUtil.getMap4RequestResponseJsonStr(ext);
                        // ----------------------- start 另外需要本地存储的参数，请在这个方法中完成 ----------
                        UsLocalSaveHelper.getInstance().setUsLoginExts(jsonData);
                        // ----------------------- end -----------------------------------------------
                    }

                    //User accountID to save
                    UsLocalSaveHelper.getInstance().setAccountID(userId);
                    // These saved values back getLoginAccount, getSDKApaterUid, getUsLoginExts and
                    // the channel name that onLoginFailed and the one-argument afterLoginSDK read
                    // later.
                    UsLocalSaveHelper.getInstance().setAccountName(userName);
                    UsLocalSaveHelper.getInstance().setAccessToken(accessToken);
                    UsLocalSaveHelper.getInstance().setSdkAdapterUid(channelUid);
                    UsLocalSaveHelper.getInstance().setFusionToken(token);
                    UsLocalSaveHelper.getInstance().setChannelName(channelName);
                    TrackingIOUtil.TIStartGame(String.valueOf(userId));
                    // isFirstTimeLogin is evaluated twice with the same arguments. The first check
                    // sends the first-start tracking event; the second, after the login BI event,
                    // reports registration to third-party components.
                    if (BaseAdapterHelper.isFirstTimeLogin(activity, ext)) {
                        TrackingIOUtil.TIFirstStartGame(String.valueOf(userId));
                    }
                    BiTrackingUtil.getInstance().sendLogin4Fs(activity);
                    if (BaseAdapterHelper.isFirstTimeLogin(activity, ext)) {
                        ThirdComponentsUtil.getInstance().onUsersRegister(activity);
                    }

                    // 第三方组件:添加自定义登录事件
                    ThirdComponentsUtil.getInstance().onUsersLogin(activity);

                    // Without an adapterCallback, the game receives onLoginSuccess built from the
                    // parsed fields. With one, only that callback gets the raw server result, and
                    // the game listener is not notified here.
                    if (adapterCallback == null) {
                        // 通知游戏,登录成功！
                        LoginUserInfo loginUserInfo = new LoginUserInfo(userId, userName, accessToken, channelUid);
                        MkLog.i(loginUserInfo.toString());
                        fsUsListener.onLoginSuccess(platformName, loginUserInfo);
                    }else {
                        // 根据业务需求单独处理
                        adapterCallback.onCallback(code, msg, result);
                    }
                }else {
                    // On a server-side failure, a tip with the server message is shown. The game
                    // then receives onLoginFailed with first argument 3 and the fixed code 12002,
                    // under platformName.
                    MkUtil.showTip(mActivity, msg);
                    fsUsListener.onLoginFailed(platformName, 3, 12002, msg);
                }
            }
        });
    }

    /**
     * Runs the full login on the UI thread with no adapter callback, so the game listener gets the
     * result. The platform name is the channel name saved before this login's response replaces
     * it.
     */
    @Override
    public void afterLoginSDK(final ApiLoginAccount accountInfo) {
        try {

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MkLog.i("afterLoginSDK");
                    String currentChannelName = UsLocalSaveHelper.getInstance().getChannelName();
                    afterLoginSDK(mActivity, accountInfo, currentChannelName, null);
                }
            });
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * Also sends the channel's own error code to BI tracking; only fsCode reaches the game.
     */
    public void afterLoginSDKFailed(int fsCode, int channelCode, String msg) {
        BiTrackingUtil.getInstance().sendChannelCallback(mActivity, false, channelCode, msg);
        onLoginFailed(fsCode, msg);
    }

    @Override
    public void afterLoginSDKFailed(int fsCode, String msg) {
        // 发送渠道本次登录回调数据采集
        BiTrackingUtil.getInstance().sendChannelCallback(mActivity, false, msg);
        onLoginFailed(fsCode, msg);
    }

    @Override
    public void afterLogoutSDK() {
        afterLogoutSDK(true, 0, "");
    }

    @Override
    public void afterLogoutSDKFailed(int code, String msg) {
        afterLogoutSDK(false, code, msg);
    }


    /**
     * 渠道SDK支付成功之后，调用支付接口来完成服务端订单的校验。
     * @param activity
     * @param orderInfo
     * @param accessToken
     */
    public void afterPayNotify(final Activity activity, FsOrderInfo orderInfo, JSONObject accessToken) {
        // Sends the order and token for server-side verification. The response is only logged and
        // no listener is told; the overload taking an IAdapterCallback passes the result on.
        MkLog.i("afterPayNotify11");
        try {
            FusionSDKApiManager.getInstance().callFusionSDKPayNotify(mActivity, orderInfo, accessToken, new IFusionRequestCallback() {
                @Override
                public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> mapForJson) {
                    MkLog.d("afterPayNotify " + mapForJson.toString());

                }
            });

        } catch (Exception e) {
            MkLog.d(e.getMessage(), e);
        }
    }

    /**
     * 渠道SDK支付成功之后，调用支付接口来完成服务端订单的校验。
     * @param activity
     * @param orderInfo
     * @param accessToken
     * @param adapterCallback 接收支付接口返回的结果
     */
    public void afterPayNotify(final Activity activity, FsOrderInfo orderInfo, JSONObject accessToken, final IAdapterCallback adapterCallback) {
        // The server code, message and parsed map go to adapterCallback unchanged. When
        // adapterCallback is null the response is ignored.
        MkLog.i("afterPayNotify111");
        try {
            FusionSDKApiManager.getInstance().callFusionSDKPayNotify(mActivity, orderInfo, accessToken, new IFusionRequestCallback() {
                @Override
                public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> mapForJson) {
                    if(adapterCallback != null){
                        MkLog.i("afterPayNotify mapForJson: " + mapForJson.toString());
                        adapterCallback.onCallback(code,msg,mapForJson);
                     }
                }
            });

        } catch (Exception e) {
            MkLog.d(e.getMessage(), e);
        }
    }

    public void afterPayNotifynotip(final Activity activity, FsOrderInfo orderInfo, JSONObject accessToken) {
        MkLog.i("afterPayNotify11");
        try {
            // Same flow as the logging-only afterPayNotify, but the request goes through
            // callFusionSDKPayNotifynotip.
            FusionSDKApiManager.getInstance().callFusionSDKPayNotifynotip(mActivity, orderInfo, accessToken, new IFusionRequestCallback() {
                @Override
                public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> mapForJson) {
                    MkLog.d("afterPayNotify " + mapForJson.toString());
                }
            });

        } catch (Exception e) {
            MkLog.d(e.getMessage(), e);
        }
    }

    @Override
    public void afterPaySDK() {
        afterPaySDK(true, 0, "");
    }

    @Override
    public void afterPaySDKFailed(int code, String msg) {
        afterPaySDK(false, code, msg);
    }

    @Override
    public Context attachBaseContext(Context base) {
        // Default returns null rather than the base context passed in.
        return null;
    }

    @Override
    public void callExtMethod(Activity activity, String methodName, Object... params) {

    }

    @Override
    public void customFsPayLogic(Activity activity) {

    }

    /**
     * 使用UsLocalSaveHelper中保存的支付参数和角色信息发起支付
     */
    public void fusionSDKPay(Activity activity) {
        // Pay parameters and role info are read from UsLocalSaveHelper at call time, so they must
        // be stored before this runs.
        FusionPayManagament.fsPayLogic(activity, UsLocalSaveHelper.getInstance().getCsFsPayParams(),
                UsLocalSaveHelper.getInstance().getCsGameRoleInfo());
    }

    public Activity getAppActivity() {
        return mActivity;
    }

    public String getAppName(Activity context) {
        return MkUtil.getAppName(context);
    }

    @Override
    public String getChannelFeatureFsUrl() {
        return null;
    }

    /**
     * 根据联运账号ID获取渠道的UID
     */
    public void getChannelUID4FsAccountID(Activity activity, String usAccountID, final IAdapterCallback adapterCallback) {
        MkLog.i("getChannelUID4FsAccountID");

        try {
            // Asynchronous lookup: the result comes back only through adapterCallback and is
            // dropped when that is null. Exceptions thrown while sending are logged at debug
            // level.
            FusionSDKApiManager.getInstance().callFusionSDKGetChannelUID4FsUID(mActivity, usAccountID, new IFusionRequestCallback() {
                @Override
                public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> mapForJson) {
                    if(adapterCallback != null){
                        adapterCallback.onCallback(code, msg, mapForJson);
                     }
                }
            });

        } catch (Exception e) {
            MkLog.d(e.getMessage(), e);
        }
    }

    @Override
    public ChannelUserInfo getChannelUserInfo() {
        return null;
    }

    @Override
    public String getExtrasConfig(String flag) {
        return null;
    }

    /**
     * 获取fusionsdk的gameid参数
     *
     * @return
     */
    @Override
    public int getGameID() {
        return FusionConfigParamsHelper.getInstance().getGameID();
    }

    @Override
    public String getLoginAccount() {
        // Returns the fusion account ID saved by the last successful login, as text. It reflects
        // whatever value is stored before any login.
        return String.valueOf(UsLocalSaveHelper.getInstance().getAccountID());
    }

    @Override
    public String getPayTokens() {
        return "";
    }

    public String getSDKApaterUid() {
        return UsLocalSaveHelper.getInstance().getSdkAdapterUid();
    }

    @Override
    public String getSdkName() {
        return FusionConfigParamsHelper.getInstance().getSDKName();
    }

    /**
     * 获取fusionSDK自己的一些配置参数。
     * @param fsConfigName  参数名称
     * @return
     */
    @Override
    public String getSdkParam(String fsConfigName) {


        return FusionConfigParamsHelper.getInstance().getSDKParam(fsConfigName);
    }

    public Map<String, Object> getUsLoginExts() {
        return UsLocalSaveHelper.getInstance().getUsLoginExts();
    }

    @Override
    public boolean isAdapterLoginDialog() {
        return _isAdapterLoginDialog;
    }

    @Override
    public boolean isDebugMode() {
        String debug = getSdkParam("is_debug");
        // Comparison ignores case, so "TRUE" and "True" enable debug; any other value, or a
        // missing parameter (null), does not. Locale.US keeps lowercasing independent of the
        // device locale.
        return (debug != null && debug.toLowerCase(Locale.US).equals("true"));
    }


    @Override
    public boolean isForeign() {
        return false;
    }

    @Override
    public boolean isHandlePermission(Activity activity) {
        return false;
    }

    @Override
    public boolean isLandScape() {
        return _isLandScape;
    }

    @Override
    public boolean isNeedShowPolicy(Activity activity) {
        return false;
    }

    @Override
    public boolean isShowLogoutButton() {
        return false;
    }

    /**
     * 标记渠道SDK是否显示用户中心界面
     * @return
     */
    @Override
    public boolean isShowUserCenter(){
        return false;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    @Override
    public boolean isUseAdapterUpdataDialog() {
        return false;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The default passes activity results on to MkPermissionHelper; an override that skips
        // this stops them reaching it.
        MkPermissionHelper.getInstance().onActivityResult(activity,requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    /**
     * Third-party components are told the app is ending before the BI tracking component is
     * closed.
     */
    @Override
    public void onDestroy(Activity activity) {
        // 第三方组件:应用结束
        ThirdComponentsUtil.getInstance().onDestroy(activity);
        // 数据采集：关闭消息采集组件
        BiTrackingUtil.getInstance().close();
    }

    @Override
    public void onExtend(int type, Activity activity) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onPause(Activity activity) {
        // 第三方组件:操作暂停
        ThirdComponentsUtil.getInstance().onPause(activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // 第三方组件:操作恢复
        ThirdComponentsUtil.getInstance().onResume(activity);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onStart(Activity activity) {
        // 第三方组件:应用开始
        ThirdComponentsUtil.getInstance().onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        // 第三方组件:应用停止
        ThirdComponentsUtil.getInstance().onStop(activity);

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    /**
     * 发送渠道本次登录回调数据采集
     * @param activity
     */
    public void sendBiChannelCallback(Activity activity, int result, String message){
        // Always reports the channel callback as successful, with the given result code and
        // message, and passes mActivity rather than the activity argument.
        BiTrackingUtil.getInstance().sendChannelCallback(mActivity, true, result, message);
    }

    /**
     * 发送请求权限结果
     * @param activity
     * @param type 权限类型
     */
    public void sendRequestPermissionResult(Activity activity, String type){
        BiTrackingUtil.getInstance().sendRequestPermissionResult(activity, type);
    }

    @Override
    public void setAppActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setIsAdapterLoginDialog(boolean isAdapterLoginDialog) {
        _isAdapterLoginDialog = isAdapterLoginDialog;
    }

    /**
     * 设置是否是插入式支付，true为插入式支付，否则为非插入式支付
     *
     */
    public void setIsInvadeFsPay(boolean isInvadeFsPay) {
        UsLocalSaveHelper.getInstance().setInvadeFsPay(isInvadeFsPay);
    }

    @Override
    public void setIsLandScape(boolean _isLandScape) {
        this._isLandScape = _isLandScape;
    }

    @Override
    public SpannableString setPolicyContent() {
        return null;
    }

    public void setUsPayExts(Map<String, String> mapForData) {
        UsLocalSaveHelper.getInstance().setUsPayExts(mapForData);
    }

    @Override
    public void showFloatView(Activity activity, boolean isShow) {

    }

    @Override
    public void showUpdataDialog(Activity activity, JSONObject activityData) {

    }

    @Override
    public void showUserCenter(Activity context, boolean isShowAccountSwitch) {

    }

    /**
     * 提交用户游戏数据
     */
    @Override
    public void submitGameRoleInfo(Activity activity, GameRoleInfo roleInfo) {
        // Every submission goes to BaseAdapterHelper.submitGameData. Third-party components
        // receive only start-game, create-role and level-up types. Start-game also starts beat
        // tracking and sets the Bugly user ID to the role ID. Any exception, including one from a
        // null roleInfo, ends in the catch and is logged.
        try {
            MkLog.i("syncSubmitGameRole");
            BaseAdapterHelper.submitGameData(activity, roleInfo);

            if(roleInfo.getDataType() == GameRoleInfo.COMMIT_START_GAME
            || roleInfo.getDataType() == GameRoleInfo.COMMIT_CREATE_ROLE
            || roleInfo.getDataType() == GameRoleInfo.COMMIT_LEVEL_UP) {
                ThirdComponentsUtil.getInstance().submitGameRoleInfo(mActivity, roleInfo);
            }

            if (roleInfo.getDataType() == GameRoleInfo.COMMIT_START_GAME){
                BiTrackingUtil.getInstance().startBeatTracking(activity);
                BuglyUtils.setBuglyUserID(activity, roleInfo.getRoleID());
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    @Override
    public void switchLogin(Activity activity, final String channelCode) {
        // Switching accounts is handled as a plain new login with the same channel code.
        login(activity, channelCode);
    }
}
