/*
 * Acts as the game-facing entry point, holding one shared instance with the SDK's global state:
 * the current Activity, game ids, the secret, device identifiers, the current user and role, and
 * the host's callbacks. mkInit must run first, because it stores the static Activity that every
 * later screen launch, payment and float-view call uses. It then finishes asynchronously:
 * MkSdkJob.doInit reports back, the work hops to the UI thread, the IMEI is stored and
 * SdkInitHandler delivers the result to the host's init callback. Login, user center, logout and
 * exit launch SDK activities, which read the registered callbacks back through the getters here.
 */
package com.mk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.bytedance.hume.readapk.HumeSDK;
import com.google.gson.Gson;
import com.mk.sdk.inf.IMkRequestCallback;
import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.models.biz.MKOrderIdStatusModel;
import com.mk.sdk.models.biz.output.MKOrder;
import com.mk.sdk.models.biz.output.MKRole;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.ui.activity.MKMainActivity;
import com.mk.sdk.ui.activity.other.MKExitActivity;
import com.mk.sdk.ui.activity.users.MKLoginActivity;
import com.mk.sdk.ui.activity.users.MKUserCenterActivity;
import com.mk.sdk.ui.views.GameSDKFloatView;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.MkLog;
import com.mk.sdk.utils.MkUtil;
import com.mk.sdk.utils.SdkInitHandler;
import com.mk.sdk.utils.SdkPayment;
import com.mk.sdk.utils.UsLocalSaveHelper;
import com.mk.sdk.utils.biz.MKBizUtils;
import com.mk.sdk.utils.ui.MKUIUtils;
import com.reyun.common.ReYunConst;
import com.reyun.sdk.ReYunGame;
import com.reyun.sdk.TrackingIO;

import java.util.Map;

/**
 * Extends MkActivitySDK; the members below hold the shared state that SDK screens read through
 * getInstance().
 */
public class MkSDK extends MkActivitySDK {
    private IMKSDKLoginCallback _sdkLoginCallback;
    private IMKSDKPayResultCallback _sdkPayResultCallback;
    private IMKSDKExitCallback _sdkExitCallback;
    private IMKSDKLogoutCallback _sdkLogoutCallback;
    private MKUser _currentUser;
    /**
     * Static and assigned only in mkInit, so it stays null until initialization and every method
     * that starts an activity depends on that call.
     */
    private static Activity mActivity;
    private int _gameId = 0;
    private int _subGameId = 0;
    /**
     * Defaults to "0" until setSpkgId is called.
     */
    private String _spkgId = "0";
    private MKRole _role;
    private String _apiKey = "";
    /**
     * Stays empty until the asynchronous init callback in mkInit fills it, so reading it earlier
     * yields "".
     */
    private String _imei="";
    private String _mac="";
    /**
     * Emulator flag, computed once in mkInit via MKBizUtils.isVirtualMachine.
     */
    private boolean sim = false;

    private static MkSDK _sharedSDK;

    /**
     * Created lazily on the first call; every later call returns the same object, so state set by
     * mkInit is visible to every caller.
     */
    public static MkSDK getInstance() {
        if (_sharedSDK == null) {
            _sharedSDK = new MkSDK();
        }
        return _sharedSDK;
    }

    /**
     * android id
     */
    public String getAndroidId() {
        return MKBizUtils.getAndroidId(mActivity);
    }

    public Activity getContext() {
        return mActivity;
    }

    public MKRole getRole() {
        return _role;
    }

    public String getApiKey() {
        return this._apiKey;
    }

    public int getGameId() {
        return this._gameId;
    }

    public int getSubGameId() {
        return this._subGameId;
    }

    public String getSpkgId() {
        return _spkgId;
    }

    public void setSpkgId(String spkgId) {
        _spkgId = spkgId;
    }

    public String getImei() {
        return _imei;
    }

    public String getMac() {
        return  _mac;
    }

    public void setImei(String imei) {
        this._imei = imei;
    }

    public void setIMKSDKPayResultCallback(IMKSDKPayResultCallback cb) {
        this._sdkPayResultCallback = cb;
    }

    public void setSdkLoginCallback(IMKSDKLoginCallback cb) {
        this._sdkLoginCallback = cb;
    }

    public void setSdkLogoutCallback(IMKSDKLogoutCallback cb) {
        this._sdkLogoutCallback = cb;
    }

    public IMKSDKPayResultCallback getSDKPayResultCallback() {
        return _sdkPayResultCallback;
    }

    public IMKSDKLoginCallback getSdkLoginCallback() {
        return _sdkLoginCallback;
    }

    public IMKSDKLogoutCallback getSdkLogoutCallback() {
        return _sdkLogoutCallback;
    }

    public void setCurrentUser(MKUser user) {
        _currentUser = user;
    }

    //获得当前登录的用户
    public MKUser getCurrentUser() {
        if (_currentUser != null) { //有存活的User
            return _currentUser;
        } else { //未登录
            return new MKUser();
        }
    }

    public boolean getSim() {
        return sim;
    }
    /**
     * Hands the order to SdkPayment using the Activity stored by mkInit, not a caller-supplied
     * one.
     */
    public void mkPay(MKOrder order) {
        SdkPayment.getInstance().pay(mActivity,order);
    }

    /**
     * Keeps the role in memory for getRole and also passes it to MKUsersManager.saveRole.
     */
    public void mkSaveRole(MKRole role) {
        _role = role;
        MKUsersManager.saveRole(role);
    }

    /**
     * Builds the float view on the Activity stored by mkInit; the context parameter is not used,
     * and any exception is printed and swallowed.
     */
    public void showGameFloatView(final Activity context){
        try {
            GameSDKFloatView.getInstance().createGameSDKFloatView(mActivity);
            GameSDKFloatView.getInstance().showGameSDKFloatView(0, 0.7, true);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    public void hideGameFloatView(final Activity context){
        try {
            GameSDKFloatView.getInstance().destroyFloatView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Argument mapping: secret becomes the API key returned by getApiKey, key and token initialize
     * ReYunGame and TrackingIO, and channelId is passed to both. The client UUID is set before
     * anything else, and the Activity and ids are stored before the async job starts, since its
     * callback and later calls read them.
     */
    public void mkInit(final Activity activity, int gameid, int subGameId, String secret, String key, String token, String channelId, final IMKSDKInitCallback mkSDKInitCallback) {
        MKBizUtils.setMkClientUUID(activity);
        mActivity = activity;
        this._gameId = gameid;
        this._subGameId = subGameId;
        this._apiKey = secret;
        this.sim = MKBizUtils.isVirtualMachine(mActivity);
        this._mac = MKBizUtils.getLocalMacAddressFromWifiInfo(mActivity);
        MKBizUtils.mkManagerLogE("android_id ＝ " + MKBizUtils.getAndroidId(mActivity));

        // 初始化热云游戏SDK
        ReYunGame.initWithKeyAndChannelId(activity,key, channelId);
        // 初始化热云流量SDK
        TrackingIO.initWithKeyAndChannelId(activity,token, channelId);
        // 设置为发布模式（release）
        ReYunConst.DebugMode = false;

        // Records the package channel and version reported by HumeSDK in UsLocalSaveHelper for
        // later use.
        UsLocalSaveHelper.getInstance().setPackageChannel(HumeSDK.getChannel(activity));
        UsLocalSaveHelper.getInstance().setPackageVersion(HumeSDK.getVersion());

        MkLog.d("imei "+MKBizUtils.getPhoneIMEI(activity));
        MkLog.d("sdkid "+Build.VERSION.SDK_INT);
        MkLog.d("target "+MkUtil.getApkTargetVersion(activity));
        MkLog.d("HumeSDK getChannel: "+HumeSDK.getChannel(activity));
        MkLog.d("HumeSDK UsLocalSaveHelper: "+UsLocalSaveHelper.getInstance().getPackageChannel());

        // The game id is also stored as a string in UsLocalSaveHelper; MkSdkDBHelper reads it from
        // there when writing the game_id column.
        UsLocalSaveHelper.getInstance().setSdkParamGameId(String.valueOf(_gameId));
        UsLocalSaveHelper.getInstance().setGameActivity(activity);

        // The code, msg and data of the result are ignored: the UI-thread step below runs on every
        // callback, and SdkInitHandler decides success or failure for the host.
        MkSdkJob.getInstance().doInit(activity, new IMkRequestCallback() {
            @Override
            public void onRequestCallback(int code, String msg, Map<String, Object> data) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MkLog.d("doInit oaid "+UsLocalSaveHelper.getInstance().getDeviceOaid());
                        // The IMEI is read only after doInit returns, so getImei is empty before
                        // this point.
                        MkSDK.getInstance().setImei(MKBizUtils.getImei(activity));
                        MkLog.d("setImei "+MKBizUtils.getImei(activity));
                        SdkInitHandler.getInstance().sdkInit(mActivity,mkSDKInitCallback);
                    }
                });
            }
        });
    }
    /**
     * Flow: with the "isAutoLogin" preference (default false) it logs in directly through
     * MkSdkJob; otherwise "isFirstLogin" (default true) chooses MKMainActivity on the first
     * attempt and MKLoginActivity after that.
     */
    public void mkLogin() {
        if((Boolean) MKSharedPreferencesUtils.getParam(mActivity, "isAutoLogin", false)){
            MkSdkJob.getInstance().accountOrGuestLogin(mActivity);
        }
        else {//未开启自动登陆
            boolean firstLogin = (Boolean) MKSharedPreferencesUtils.getParam(mActivity, "isFirstLogin", true);
            if (firstLogin) {
                //第一次点开登陆
                MKBizUtils.mkPrivateLogE("第一次点开登陆");
                Intent mkMainActivityIntent = new Intent(mActivity, MKMainActivity.class);
                mActivity.startActivity(mkMainActivityIntent);
            } else {//进入登陆
                Intent loginIntent = new Intent(mActivity, MKLoginActivity.class);
                mActivity.startActivity(loginIntent);
            }
        }
    }

    /**
     * Only opens the user center; it does not call the logout callback itself.
     */
    public void mkLogout() {
        MkSDK.getInstance().mkCenter();
    }

    /**
     * Checks the field directly rather than getCurrentUser, which never returns null. The user is
     * passed to MKUserCenterActivity as JSON in the "userInfo" extra; without a user, a toast is
     * shown instead.
     */
    public void mkCenter() {
        if (_currentUser != null) {
            //用户登录后，centerIntent传入当前用户信息
            Gson gson=new Gson();
            String userInfo=gson.toJson(MkSDK.getInstance().getCurrentUser());
            Intent centerIntent = new Intent(mActivity, MKUserCenterActivity.class);
            centerIntent.putExtra("userInfo",userInfo);
            mActivity.startActivity(centerIntent);
        } else {
            MKUIUtils.showToast(mActivity,"用户未登陆");
        }
    }

    public void mkExit() {
        MKBizUtils.mkPrivateLogE("退出游戏");
        // Installs a no-op callback so that later reads of getSdkExitCallback return a non-null
        // object when the host supplied none.
        _sdkExitCallback = new IMKSDKExitCallback() {
            @Override
            public void exit(boolean isMkExit) {
            }
        };
        Intent mkExitIntent = new Intent(mActivity, MKExitActivity.class);
        mActivity.startActivity(mkExitIntent);
    }
    /**
     * Same as mkExit() but keeps the host's callback; before either overload runs,
     * getSdkExitCallback returns null.
     */
    public void mkExit(IMKSDKExitCallback cb) {
        MKBizUtils.mkPrivateLogE("退出游戏");
        _sdkExitCallback = cb;
        Intent mkExitIntent = new Intent(mActivity, MKExitActivity.class);
        mActivity.startActivity(mkExitIntent);
    }

    public IMKSDKExitCallback getSdkExitCallback() {
        return _sdkExitCallback;
    }


    /**
     * 初始化回调
     */
    public interface IMKSDKInitCallback {
        /**
         * 初始化成功
         */
        void initSuccess();

        /**
         * 初始化失败
         *
         * @param msg
         */
        void initFail(String msg);
    }

    /**
     * 支付回调
     */
    public interface IMKSDKPayResultCallback {
        /**
         * 充值失败
         */
        void onPayFailed();

        /**
         * 充值成功
         */
        void onPaySuccess (MKOrderIdStatusModel model);
    }

    /**
     * 登录回调
     */
    public interface IMKSDKLoginCallback {
        /**
         * 登录失败
         *
         * @param msg
         */
        void loginFail(String msg);

        /**
         * 登录成功
         */
        void loginSuccess (MKUser user);
    }

    /**
     * 注销回调
     */
    public interface IMKSDKLogoutCallback {
        void logout();
    }


    /**
     * exit
     */
    public interface IMKSDKExitCallback {
        void exit (boolean isMkExit);
    }
}
