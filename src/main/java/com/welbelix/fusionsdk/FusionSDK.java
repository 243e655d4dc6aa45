/*
 * Single entry point that a game calls to drive a channel SDK through an adapter: initialization,
 * login, logout, payment, exit, role data, tracking events, crash reporting and named extension
 * methods. init loads the fusion config, creates the channel adapter and stores the init params
 * and listener in UsLocalSaveHelper. It then asks the server whether to show the privacy dialog,
 * resolves the OAID once the user agrees, and finishes in handleInit, which requests permissions
 * before starting TrackingIO, BI open-app tracking, Bugly, third-party components and the channel
 * SDK. The other public calls need init to have set _adapter; most post their work to the UI
 * thread and otherwise do nothing.
 */
package com.welbelix.fusionsdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IGetter;
import com.welbelix.fusionsdk.baseadapter.AdapterManager;
import com.welbelix.fusionsdk.entity.ChannelUserInfo;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.BaseAdapterHelper;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.MkPermissionHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.inf.IFusionSDK;
import com.welbelix.fusionsdk.inf.IPermssionRequestCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.listener.PolicyAgreeListener;
import com.welbelix.fusionsdk.net.FusionSDKApiManager;
import com.welbelix.fusionsdk.payment.FusionPayManagament;
import com.welbelix.fusionsdk.util.BiTrackingUtil;
import com.welbelix.fusionsdk.util.DeviceUtils;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.PolicyUserTipDialog;
import com.welbelix.fusionsdk.util.ThirdComponentsUtil;
import com.welbelix.fusionsdk.util.TrackingIOUtil;
import com.welbelix.fusionsdk.util.UsStatUtil;
import com.welbelix.permission.MkPermissionHandler;
import com.welbelix.permission.inf.IMkPermissionCallback;
import com.tencent.bugly.crashreport.CrashReport;
import com.zxing.zxinglibrary.android.CaptureActivity;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Process-wide singleton. The channel adapter lives in the inherited _adapter field, which init
 * assigns and every other call reads.
 */
public class FusionSDK extends FusionActivitySDK implements IFusionSDK {
    /**
     * Created eagerly when the class loads, so getInstance normally returns this object without
     * allocating.
     */
    private static FusionSDK instance = new FusionSDK();
    private FusionSDK() {
    }

    /**
     * 单例模式
     *
     * @return
     */
    public static FusionSDK getInstance() {
        // Builds a new instance only if the field has been cleared. This check is not
        // synchronized.
        if (instance == null) {
            instance = new FusionSDK();
        }
        return instance;
    }

    /**
     * 聚合渠道 SDK Version
     */
    public static String getVersion() {
        return "1.8.8";
    }

    /**
     * 第三方SDK的Attach【环境变量传递】在渠道Application的attachBaseContext
     **/
    @Override
    public Context attachBaseContext(Context _context) {
        // The adapter may wrap the base context for a third-party SDK. A null result, a missing
        // adapter or any exception all return the original context unchanged.
        try {
            if (_adapter != null) {
                Context context = _adapter.attachBaseContext(_context);

                if (context != null) {//context为第三方Attach之后的context
                    return context;
                }
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }

        return _context;
    }

    /**
     * 1.在启动游戏的Activity中调用此方法（Android本地主Activity,可理解为与iOS入口函数主体类似）
     * 2.在Application的attachBaseContext无效【可传递给渠道】
     *
     * @param _activity   在启动游戏的Activity中调用此方法【游戏主Activity】不能是其他业务的Activity，否则会出错
     * @param _params     聚合初始化所需的参数，包括域名
     * @param _usListener 聚合初始化的回调，用于验证初始化是否成功
     */
    @Override
    public void init(final Activity _activity,
                     FsInitParams _params, final FusionSDKListener _usListener) {
        // Order matters: the config must load before AdapterManager can choose an adapter, and the
        // adapter must exist before its policy content and activity are used. On either failure a
        // toast is shown and the listener gets onInitFailed.
        MkLog.i("FusionSDK init");

        //1.加载MK聚合配置并进行解析,不成功停止后续初始化
        if (!checkLoadFusionConfig(_activity, _usListener)) {
            return;
        }
        //2.初始化渠道适配器，不成功停止后续初始化
        _adapter = AdapterManager.initAdapter(_activity);
        if (_adapter == null) {
            MkLog.e("初始化SDK适配器失败");
            showErrorTip(_activity, "初始化SDK适配器失败");
            doUsListenerFailed(_usListener, "初始化SDK适配器失败");
            return;
        }

        // The params and listener are saved before anything asynchronous starts, because the
        // callbacks further down read them from UsLocalSaveHelper.
        try {
            //2.保存一些游戏常用参数值到公共保存类【先于接下来的内容执行】
            UsLocalSaveHelper.getInstance().setUsInitParams(_params);
            UsLocalSaveHelper.getInstance().setUsListener(_usListener);
            //注意：此处的语言默认为简体中文，在回调中设置为游戏相应的语言
            UsLocalSaveHelper.getInstance().setCurrentLanguage(MkUtil.getSettingsLanguage(_activity));

            //3.保存横竖屏信息
            _adapter.setAppActivity(_activity);
            // Only SCREEN_ORIENTATION_LANDSCAPE counts as landscape. Any other requested
            // orientation, including sensor or reverse landscape, stores false.
            _adapter.setIsLandScape(_activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            /**
             * 根据隐私弹窗开关弹出隐私政策，在用户同意之后获取 OAID 并继续初始化
             * */
            FusionSDKApiManager.getInstance().callFusionSDKPriPopupSwitch(_activity, new IFusionRequestCallback() {

                // The server reply sets the path. With code 0 and switch "1", the policy dialog is
                // shown, DeviceIdentifier is registered and the OAID is read. With code 0 and any
                // other switch value, handleInit runs directly without an OAID. A non-zero code
                // shows the dialog and reads the OAID without registering.
                @Override
                public void onFusionSDKRequestCallback(int code, String ret, Map<String, Object> retinfo) {


                    try {

                        if (code == 0) {

                            // If retinfo has no "switch" entry, equals on null throws inside this
                            // try, and the catch below shows the policy dialog.
                            if (((String) retinfo.get("switch")).equals("1")) {

                                MkUtil.showPolicyAgreementDialog(_activity, _adapter.setPolicyContent(), new PolicyAgreeListener() {

                                    @Override
                                    public void onAgreeSuccess() {
                                        //手动触发 获取OAID
                                        DeviceIdentifier.register(UsLocalSaveHelper.getInstance().getFsApplication());

                                        FusionSDK.this.getOaid(_activity);
                                    }

                                });} else {
                                // 重新初始化SDK
                                handleInit(_activity);
                            }
                        } else {
                            MkUtil.showPolicyAgreementDialog(_activity, _adapter.setPolicyContent(), new PolicyAgreeListener() {
                                @Override
                                public void onAgreeSuccess() {
                                    FusionSDK.this.getOaid(_activity);
                                }
                            });
                        }

                    }catch (Exception e) {
                        // Any exception while handling the reply, including a missing or
                        // non-String switch value, falls back to the consent dialog so that init
                        // can still go on after the user agrees.
                        MkUtil.showPolicyAgreementDialog(_activity, _adapter.setPolicyContent(), new PolicyAgreeListener() {
                            @Override
                            public void onAgreeSuccess() {
                                FusionSDK.this.getOaid(_activity);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            // This catch only covers the synchronous steps. Exceptions raised later in the request
            // callback or the dialog listeners do not reach it.
            MkLog.e("fusioninit exception=" + e.getMessage(), e);
            showErrorTip(_activity, "初始化聚合SDK失败");
            doUsListenerFailed(_usListener, e.getMessage());
        }
    }

    /**
     * Shared last step of every init path. Each OAID outcome in getOaid ends here, and so does the
     * no-dialog server reply. The components start only after MkPermissionHelper grants
     * permissions, and they start in this order: TrackingIO, the open-app BI event, Bugly,
     * third-party components, then the channel SDK.
     */
    private void handleInit(Activity _activity) {
        MkPermissionHelper.getInstance().handlerFsFacNoPermission(_activity, _adapter,
                new IPermssionRequestCallback() {
                    @Override
                    public void onGranted() {
                        //4.1.初始化热云
                        initTrackingIO(_activity);

                        //1.SDK打开
                        sendBiData4OpenApp(_activity);

                        //4.2.初始化Bugly
                        initBugly(_activity);

                        //4.3.初始化第三方组件
                        initThirdComponents(_activity,
                                FusionConfigParamsHelper.getInstance().getSDKName());

                        //4.4.初始化渠道SDK，必须在主线程
                        _activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The channel SDK is posted to the UI thread because onGranted may
                                // run on another thread. The adapter's own initSDK is expected to
                                // report success or failure to the game.
                                _adapter.initSDK(_activity);
                            }
                        });
                    }

                    @Override
                    public void onRefused() {
                        // A refused permission closes the app rather than leaving the SDK half
                        // initialized.
                        MkUtil.exitApp(_activity);
                    }
                });
    }

    /**
     * 1.1.在游戏的登录按钮处调用此方法
     * 2.登录成功后，在其回调doOnLoginCallBack方法中处理
     */
    @Override
    public void login(final Activity _activity) {
        // Does nothing without an adapter. The adapter receives the current activity first so that
        // later channel callbacks have a live activity.
        MkLog.i("FusionSDK login");

        try {
            if (_adapter != null) {
                _adapter.setAppActivity(_activity);

                final String platformName = FusionConfigParamsHelper.getInstance().getSDKName();

                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After a logout the saved logout flag routes the call to switchLogin
                        // instead of login, so that the channel can show its account switcher.
                        if (UsLocalSaveHelper.getInstance().isLogoutState()) {
                            _adapter.switchLogin(_activity, platformName);
                        } else {
                            _adapter.login(_activity, platformName);
                        }
                    }
                });

                // The login-page BI event is sent right away, before the posted login runnable has
                // necessarily run.
                BiTrackingUtil.getInstance().sendLoginPage4Fs(_activity);
            }
        } catch (Exception e) {
            MkLog.e("fusionlogin exception=" + e.getMessage(), e);

            if (UsLocalSaveHelper.getInstance().isShowErrTip()) {
                showErrorTip(_activity, "登录聚合SDK失败，" + e.getMessage());
            }
        }
    }

    /**
     * 2.1.在游戏的注销登录按钮处调用此方法【若游戏需要】
     * 2.注销成功后，在其回调doOnLogoutCallBack方法中处理
     */
    @Override
    public void logout(final Activity _activity) {
        MkLog.i("FusionSDK logout");

        // The adapter logout runs on the UI thread. This catch sees only failures that happen
        // while posting the runnable.
        try {
            if (_adapter != null) {
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _adapter.logout(_activity);
                    }
                });
            }
        } catch (Exception e) {
            MkLog.e("fusionlogout exception=" + e.getMessage(), e);

            if (UsLocalSaveHelper.getInstance().isShowErrTip()) {
                showErrorTip(_activity, "切换聚合SDK账号失败，" + e.getMessage());
            }
        }
    }

    /**
     * 3.1.在游戏的充值请求处调用此方法
     * 2.充值成功后，在其回调doOnPayCallBack方法中处理
     */
    @Override
    public void pay(final Activity _activity, final FsPayParams _params) {
        MkLog.i("FusionSDK pay");

        try {
            if (_adapter != null) {
                // The pay params are stored before the payment starts so that the payment flow and
                // callbacks can read them back.
                UsLocalSaveHelper.getInstance().setUsPayParams(_params);

                final String platformName = FusionConfigParamsHelper.getInstance().getSDKName();

                // Uses the role info last saved by submitGameData, so the game should submit role
                // data before it pays.
                final GameRoleInfo roleInfo = UsLocalSaveHelper.getInstance().getUsGameRoleInfo();

                _activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // FusionPayManagament chooses the payment route from the SDK name, the
                        // params and the role info.
                        FusionPayManagament.fusionSDKPay(_activity, platformName, _params, roleInfo);
                    }
                });
            }
        } catch (Exception e) {
            MkLog.e("fusionpay exception=" + e.getMessage(), e);

            if (UsLocalSaveHelper.getInstance().isShowErrTip()) {
                showErrorTip(_activity, "聚合SDK充值失败，" + e.getMessage());
            }
        }
    }

    /**
     * 4.1.在游戏要退出的处调用此方法
     * 2.退出成功后，在其回调doOnExitCallBack方法中处理
     */
    @Override
    public void exit(final Activity _activity) {
        MkLog.i("FusionSDK exit");

        try {
            // Exit is handed to the adapter, which decides whether to show its own exit dialog;
            // isShowExitDialog reports that choice.
            if (_adapter != null) {
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _adapter.exit(_activity);
                    }
                });
            }
        } catch (Exception e) {
            MkLog.e("fusionexit exception=" + e.getMessage(), e);

            if (UsLocalSaveHelper.getInstance().isShowErrTip()) {
                showErrorTip(_activity, "聚合SDK退出游戏失败，" + e.getMessage());
            }
        }
    }

    @Override
    public void submitGameData(final Activity _activity, final String metric, final String jsonString) {

        MkLog.i("FusionSDK submitGameData");
        try {
            if (_adapter != null) {
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Parses the metric and JSON into GameRoleInfo, saves it for later pay
                        // calls, and then forwards it to the channel, all on the UI thread.
                        GameRoleInfo roleInfo = GameRoleInfo.getInstance(metric, jsonString);

                        UsLocalSaveHelper.getInstance().setUsGameRoleInfo(roleInfo);

                        _adapter.submitGameRoleInfo(_activity, roleInfo);
                    }
                });
            }
        } catch (Exception e) {
            MkLog.e("fusionsub exception=" + e.getMessage(), e);
        }
    }

    /**
     * Reads the OAID and always continues to handleInit: on success, on error, or when the call
     * throws. Whatever the outcome, UsStatUtil ends up holding either the OAID or the string
     * "unknown".
     */
    public void getOaid(final Activity _activity) {
        try {

            /**
             * 获取 OAID 后继续初始化，获取不到时记为 unknown
             * */
            DeviceID.getOAID(_activity, new IGetter() {
                @Override
                public void onOAIDGetComplete(String oaid) {
                    // 注意 oaid 可以为空，如不支持 OAID 的手机
                    if (oaid.isEmpty()){
                        // An empty OAID, for example on a device without OAID support, is recorded
                        // as "unknown".
                        Log.d("dvid123_oaid", "1");
                        UsStatUtil.setOaid("unknown");
                        handleInit(_activity);
                    } else {
                        Log.d("dvid123_oaid:","1" + oaid.substring(0,4));
                        // An OAID whose first four characters are "0000" is recorded as "unknown"
                        // instead of its real value. For example, "0000abcd" gives "unknown" and
                        // "1a2b3c4d" is kept.
                        if (oaid.substring(0,4).equals("0000")){
                            Log.d("dvid123_oaid", oaid.substring(0,3));
                            UsStatUtil.setOaid("unknown");
                        } else {
                            Log.d("dvid123_oaid", "1" + oaid);
                            UsStatUtil.setOaid(oaid);
                        }
                        Log.d("dvid123_oaid", "2" + oaid);
                        handleInit(_activity);
                    }
                }

                @Override
                public void onOAIDGetError(Exception error) {
                    // 获取出现异常时记为 unknown
                    UsStatUtil.setOaid("unknown");
                    // Read errors do not stop init. They only mark the OAID as unknown.
                    handleInit(_activity);
                }
            });
        } catch (Exception e){
            // A synchronous failure of DeviceID.getOAID takes the same fallback as the error
            // callback.
            UsStatUtil.setOaid("unknown");
            handleInit(_activity);
        }

    }

    @Override
    public void trackEvent(final Activity _activity, final String metric, final String jsonString) {

        MkLog.i("FusionSDK trackEvent");
        try {
            // Events are dropped unless an adapter exists, even though sending them does not use
            // the adapter, so events sent before a successful init are lost.
            if (_adapter != null) {
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BiTrackingUtil.getInstance().sendBiData(_activity, metric, jsonString);
                    }
                });
            }
        } catch (Exception e) {
            MkLog.e("fusionsendbidata exception=" + e.getMessage(), e);
        }
    }

    /**
     * BI打点数据
     *
     * @param _activity Activity对象
     * @param _metric   type类型 eventname，事件名/ acname，打点名/ payload，值
     * @param _content  data值
     */
    @Deprecated
    @Override
    public void sendBiData(Activity _activity, String _metric, String _content) {
        // Only logs. trackEvent is the method here that forwards metric and content to
        // BiTrackingUtil.
        MkLog.i("FusionSDK sendBiData");
    }

    /**
     * 对于有浮标的渠道，需要处理显示和隐藏事件
     *
     * @param _activity Activity对象
     * @param _isShow   是否显示
     */
    @Override
    public void showFloatView(final Activity _activity, final boolean _isShow) {
        MkLog.i("FusionSDK showFloatView");

        try {
            // Float view visibility is left to the channel adapter. Channels without a floating
            // button are expected to ignore it.
            if (_adapter != null) {
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _adapter.showFloatView(_activity, _isShow);
                    }
                });
            }
        } catch (Exception e) {
            MkLog.e("fusion showfloatview exception=" + e.getMessage(), e);

            if (UsLocalSaveHelper.getInstance().isShowErrTip()) {
                showErrorTip(_activity, "显示聚合SDK悬浮框失败，" + e.getMessage());
            }
        }
    }

    /**
     * 对于有用户中心的渠道，需要处理显示和隐藏事件
     */
    @Override
    public void showUserCenter(final Activity _activity, final boolean _isShow) {
        // Unlike the other UI calls, this one has no try/catch, so an exception while posting
        // reaches the caller.
        if (null != _adapter) {
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _adapter.showUserCenter(_activity, _isShow);
                }
            });
        }
    }

    /**
     * 获取是否需要显示退出游戏的对话框
     */
    @Override
    public boolean isShowExitDialog() {
        // Returns false before init or when there is no adapter, so the game then uses its own
        // exit handling.
        if (_adapter != null) {
            return _adapter.isShowExitDialog();
        }

        return false;
    }

    /**
     * 该渠道是否有用户中心
     */
    @Override
    public boolean isShowUserCenter() {
        // False whenever the adapter is missing, and otherwise the adapter's answer.
        return null != _adapter && _adapter.isShowUserCenter();
    }

    /**
     * 获取是否需要显示注销按钮
     */
    @Override
    public boolean isShowLogoutButton() {
        // Reports false until an adapter exists.
        if (_adapter != null) {
            return _adapter.isShowLogoutButton();
        }

        return false;
    }

    /**
     * 获取渠道名称
     */
    @Override
    public String getSdkName() {
        // The adapter's channel name. This is separate from FusionConfigParamsHelper.getSDKName,
        // which init and pay use.
        if (_adapter != null) {
            return _adapter.getSdkName();
        }

        return null;
    }

    /**
     * 获取渠道的用户信息
     */
    @Override
    public ChannelUserInfo getChannelUserInfo() {
        // Null before init or if the adapter has no user yet.
        if (_adapter != null) {
            return _adapter.getChannelUserInfo();
        }

        return null;
    }

    /**
     * 警告：
     * 聚合渠道尽量不要去读取游戏自己配置的扩展字段!，这里只提供透传框架给渠道SDK
     *
     * @param _key
     * @return
     */
    @Override
    public String getExtrasConfig(final String _key) {
        // Passes the key straight through to the adapter. Null means either no adapter or no
        // value.
        if (_adapter != null) {
            return _adapter.getExtrasConfig(_key);
        }

        return null;
    }

    public String getFsConfig(String _key) {
        // Reads the fusion config that init loaded. Before a successful config load it returns
        // whatever the helper holds, which may be nothing.
        return FusionConfigParamsHelper.getInstance().getSDKParam(_key);
    }

    @Override
    public Application getApplication() {
        // The Application comes from UsLocalSaveHelper, so it must be stored there before this
        // returns a usable value.
        return UsLocalSaveHelper.getInstance().getFsApplication();
    }

    @Override
    public Context getApplicationContext() {
        // Same source as getApplication: the context kept in UsLocalSaveHelper.
        return UsLocalSaveHelper.getInstance().getFsApplicationContext();
    }

    @Override
    public void onActivityResult(final Activity _activity, int requestCode, int resultCode, Intent data) {
        // The parent class handles the result first. After that, a scanner result is recognized
        // only by the fixed resultCode, not by the request code 111 that callExtMethod uses.
        super.onActivityResult(_activity, requestCode, resultCode, data);

        // 扫描二维码/条码回传
        if (resultCode == -953548612) {
            // The scanned text comes from the "codedContent" extra and is sent to the server for
            // QR login.
            Log.d("mkzxing", "" + data.getStringExtra("codedContent"));
            FusionSDKApiManager.getInstance().callFusionSDKzxingLoginNotify(_activity, data.getStringExtra("codedContent"),new IFusionRequestCallback() {
                @Override
                public void onFusionSDKRequestCallback(final int code,  final String ret, final Map<String, Object> retinfo) {
                    // The server's message is shown as a long toast whatever the response code.
                    Toast.makeText(_activity, "" + ret, Toast.LENGTH_LONG).show();
                    Log.d("zxing123", code + ret + retinfo.toString());
                }
            });
        }
    }

    @Override
    public void setIsLandScape(boolean isLandScape) {
        // Before init this call is ignored. init sets the orientation from the activity itself.
        if (_adapter != null) {
            _adapter.setIsLandScape(isLandScape);
        }
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        //扩展方法定义在聚合框架中的
        if (methodName.equals("scanQrCode")
        ) {
            // The names "scanQrCode", "privacy", "register" and "threeSdk" are handled by this
            // class and are reported as supported even when no adapter exists.
            return true;
        } else if (methodName.equals("privacy")) {
            return true;
        } else if (methodName.equals("register")) {
            return true;
        }else if (methodName.equals("threeSdk")) {
            return true;
        }
        //扩展方法定义在适配器中的
        else if (_adapter != null) {
            // With an adapter, "childProtect" is also supported. Every other name is left to the
            // adapter's own list. For example, "childProtect" returns false before init and true
            // after it.
            if(methodName.equals("scanQrCode")){
                return true;
            } else if(methodName.equals("privacy")){
                return true;
            } else if(methodName.equals("register")){
                return true;
            } else if(methodName.equals("childProtect")){
                return true;
            } else if(methodName.equals("threeSdk")){
                return true;
            }

            return _adapter.isSupportMethod(methodName);
        }

        return false;
    }

    @Override
    public void callExtMethod(final Activity _activity,final String methodName, final Object... paramObjects) {
        // The built-in handlers below are separate if blocks, not else-if branches, and the
        // adapter call at the end runs for every name. A built-in name is therefore handled here
        // and then also passed to the adapter.
        MkLog.i("FusionSDK callExtMethod, methodName=" + methodName + ", paramObjects："
                + MkUtil.getExtPatamObjectsStr(paramObjects));

        try {
            // In debug builds a tip is shown for every call, before any handler runs and whether
            // or not the name is known.
            if (MkUtil.getFusionSDKIsDebug()) {
                MkUtil.showTip(_activity, "调用扩展方法=" + methodName + ", 成功");
            }
            if(methodName.equals("scanQrCode")){
                //执行逻辑
                if(MkPermissionHandler.getInstance().checkSelfPermission(_activity, Manifest.permission.CAMERA) ){
                    // With camera permission already granted, the scanner opens directly with
                    // request code 111. Its result comes back through onActivityResult.
                    _activity.startActivityForResult(new Intent(_activity, CaptureActivity.class), 111);
                } else {
                    // Without permission, an explanation dialog comes first, and permissions are
                    // requested only if the user confirms. Cancelling simply closes the dialog.
                    PolicyUserTipDialog tipDialog = new PolicyUserTipDialog(_activity, false, new ICommonTipDialogCallback() {
                        @Override
                        public void onConfirm() {
                            String[] arr= {Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE};
                            // Camera and storage permissions are requested together, and the
                            // scanner opens only when both are granted.
                            MkPermissionHandler.getInstance().requestSelfPermission(_activity, arr, null, false,false, new IMkPermissionCallback() {
                                @Override
                                public void onAllGranted() {
                                    Intent intent = new Intent(_activity, CaptureActivity.class);
                                    _activity.startActivityForResult(intent, 111);

                                }

                                @Override
                                public void onGranted(List<String> permissions) {

                                }

                                // Partial grants and refusals leave the scanner closed and show
                                // nothing further.
                                @Override
                                public void onRefused(List<String> permissions) {
                                }
                            });

                        }

                        @Override
                        public void onCancel() {
                        }
                    });

                    // Both buttons close the dialog themselves, so the callbacks do not need to
                    // dismiss it.
                    tipDialog.setConfirmAutoDismissDialog();
                    tipDialog.setCancelAutoDismissDialog();
                    tipDialog.setContent("是否允许获取相机权限，存储权限以用于开启扫一扫功能");
                    tipDialog.setConfirmBtnTxt("同意申请");
                    tipDialog.setCancelVBtnTxt("拒绝申请");
                    tipDialog.setTitle("权限申请说明");
                    tipDialog.show();
                }
            }
            // "privacy", "register", "threeSdk" and "childProtect" each open MkUtil's policy
            // dialog on the UI thread, with the method name selecting the content.
            if(methodName.equals("privacy")){
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MkUtil.showPolicyDialog(_activity, methodName);
                    }
                });
            }
            if(methodName.equals("register")){
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MkUtil.showPolicyDialog(_activity, methodName);
                    }
                });
            }
            if(methodName.equals("jhshare")) {
                // Opens the system share chooser with a fixed title and plain-text content.
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TITLE, "测试一下");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://www.baidu.com/");
                        sendIntent.setType("text/plain");
                        _activity.startActivity(Intent.createChooser(sendIntent, "请选择一个应用进行分享"));
                    }
                });
            }
            if(methodName.equals("threeSdk")){
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MkUtil.showPolicyDialog(_activity, methodName);
                    }
                });
            }
            if(methodName.equals("childProtect")){
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MkUtil.showPolicyDialog(_activity, methodName);
                    }
                });
            }

            /************************扩展方法调用***************************/
            if (_adapter != null) {
                // Each method name is also passed to the adapter with the original parameters,
                // which lets channels add or extend extension methods.
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _adapter.callExtMethod(_activity, methodName, paramObjects);
                    }
                });
            }
        } catch (Exception e) {
            // Only exceptions thrown while dispatching are logged. Work posted to the UI thread
            // fails outside this catch.
            MkLog.e("fusion ExtMethod exception=" + e.getMessage(), e);
        }
    }

    @Override
    public void reportExceptionData(Activity _activity, String name, String userId, String roleId) {
        MkLog.i("FusionSDK reportExceptionData");
        try {
            // Sends the crash context to Bugly through BaseAdapterHelper, which presumably relies
            // on initBugly having run. Failures are logged and never reach the game.
            BaseAdapterHelper.reportExceptionData4Bugly(_activity, name, userId, roleId);
        } catch (Exception e) {
            MkLog.e("fusion reportexception exception=" + e.getMessage(), e);
        }
    }

    @Override
    public void reportExceptionUserData(Activity _activity, String key, String value) {
        MkLog.i("FusionSDK reportExceptionUserData");
        try {
            // Adds one key/value pair to Bugly's user data.
            BaseAdapterHelper.reportExceptionUserData4Bugly(_activity, key, value);
        } catch (Exception e) {
            MkLog.e("fusion reportexception exception=" + e.getMessage(), e);
        }
    }

    @Override
    public void removeExceptionUserData(Activity _activity, String key, String value) {
        MkLog.i("FusionSDK reportExceptionUserData");
        try {
            // Only the key is used to remove the entry. The value argument is not passed on.
            BaseAdapterHelper.removeExceptionUserData4Bugly(_activity, key);
        } catch (Exception e) {
            MkLog.e("fusion reportexception exception=" + e.getMessage(), e);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 初始化热云
     */
    private void initTrackingIO(final Activity _activity) {
        // Both values come from the fusion config that checkLoadFusionConfig loaded.
        final String appKey =
                FusionConfigParamsHelper.getInstance().getSDKParam("mk_trackingio_appkey");
        final String channelId = FusionConfigParamsHelper.getInstance().getSDKParam("mk_trackingio_channelid");

        // An empty app key skips TrackingIO completely.
        if (TextUtils.isEmpty(appKey)) {
            MkLog.d("AppKey为空 不进行热云SDK初始化 ");
            return;
        }

        // A missing channel id falls back to the SDK name from the config.
        TrackingIOUtil.TIInitTrackingIO(_activity, appKey, TextUtils.isEmpty(channelId) ? FusionConfigParamsHelper.getInstance().getSDKName() : channelId);
    }


    /**
     * 发送OpenApp数据，具备发送一次的能力
     *
     * @param _activity
     */
    private void sendBiData4OpenApp(Activity _activity) {
        //是否首次打开
        boolean isFirstOpen = MkUtil.getIsFirstOpenAppTag(_activity);
        // The first-open flag controls only the event sent to the fusion backend. The SA open-app
        // event is sent on every init.
        if (isFirstOpen) {
            //发送到聚合后台
            BiTrackingUtil.getInstance().sendOpenApp4Fs(_activity);
        }
        //直接发送SDK
        BiTrackingUtil.getInstance().sendOpenApp4SA(_activity);
    }

    /**
     * 初始化Bugly
     */
    private static void initBugly(Context _context) {
        // Key, debug flag and channel tag are all read from the fusion config.
        String buglykey = FusionConfigParamsHelper.getInstance().getSDKParam("mk_bugly_appkey");
        String buglydebug = FusionConfigParamsHelper.getInstance().getSDKParam("mk_bugly_debugmode");
        String buglychannel = FusionConfigParamsHelper.getInstance().getSDKParam("mk_bugly_channeltag");
        // Debug mode is on only for the text "true" in any letter case, such as "TRUE". A missing
        // or other value turns it off.
        boolean isdebug = buglydebug != null && (buglydebug.toLowerCase(Locale.US)).equals("true");

        // Without an app key, Bugly is not started and the success flag stays unset.
        if (TextUtils.isEmpty(buglykey)) {
            MkLog.d("AppID为空 不进行BuglySDK初始化 ");
            return;
        }
        // An empty channel tag falls back to the SDK name.
        if (TextUtils.isEmpty(buglychannel)) {
            buglychannel = FusionConfigParamsHelper.getInstance().getSDKName();
        }
        if (!TextUtils.isEmpty(buglykey)) {
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(_context);
            strategy.setAppChannel(buglychannel); //设置渠道
            strategy.setAppVersion(DeviceUtils.getAppVersionName(_context)); //App的版本
            strategy.setAppPackageName(_context.getPackageName());  //App的包名


            // The strategy sets the channel, the version name and the package name before Bugly
            // starts.
            CrashReport.initCrashReport(_context, buglykey, isdebug, strategy);
            // This flag is set only after initCrashReport returns without throwing.
            UsLocalSaveHelper.getInstance().setBuglyInitSuccess(true);

            MkLog.d("BuglySDK 初始化成功 ");
        }
    }

    /**
     * 初始化第三方组件
     *
     * @param _context
     * @param _sdkName
     */
    private void initThirdComponents(Context _context, String _sdkName) {
        // Hands the context and SDK name to ThirdComponentsUtil, which chooses components from the
        // SDK name.
        ThirdComponentsUtil.getInstance().init(_context, _sdkName);
    }

    /**
     * 检查聚合SDK配置的加载
     *
     * @param _listener
     * @return
     */
    private boolean checkLoadFusionConfig(Activity _activity, FusionSDKListener _listener) {
        //1.加载MK聚合配置并进行解析
        boolean isLoadConfig = FusionConfigParamsHelper.getInstance().setFusionConfig(_activity);
        // A failed config load shows a toast and reports onInitFailed before init returns.
        if (!isLoadConfig) {
            String msg = "找不到SDK配置,请检查assets文件夹下是否存在mk_fusionsdk_config文件!";
            showErrorTip(_activity, msg);
            doUsListenerFailed(_listener, msg);
        }

        // The caller stops init when this is false.
        return isLoadConfig;
    }

    /**
     * 初始化SDK【处理逻辑】：失败回调
     *
     * @param _listener
     */
    private void doUsListenerFailed(FusionSDKListener _listener, String _msg) {
        // A null listener is skipped, so in that case failures are reported only by toast and log.
        if (null != _listener) {
            _listener.onInitFailed(1,
                    21001, _msg);
        }
    }

    private static void showErrorTip(Context _activity, String _tip) {
        // Short toast on the given context. It is used for init failures and, when
        // UsLocalSaveHelper allows it, for call failures.
        Toast.makeText(_activity, _tip, Toast.LENGTH_SHORT).show();
    }


}
