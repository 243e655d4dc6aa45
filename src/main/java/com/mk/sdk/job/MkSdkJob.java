/*
 * Runs the SDK's login and registration flow and hands the outcome to the game through MkSDK's
 * login callback. On success, userLogin or userRegister stores the user in MkSDK and
 * UsLocalSaveHelper. The flow then passes the phone check, the real-name check, storage permission
 * and the local database save. It ends in afterLoginSdk or afterRegisterSdk and then
 * loginSuccessCallback, while server failures go straight to loginFailedCallback. The class keeps
 * no state of its own: shared state lives in MkSDK, UsLocalSaveHelper, shared preferences and
 * MkSdkDBHelper, and doInit opens the account database that the guest lookup and the account save
 * use.
 */
package com.mk.sdk.job;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.bun.miitmdid.core.JLibrary;
import com.mk.sdk.MkSDK;
import com.mk.sdk.db.MkSdkDBHelper;
import com.mk.sdk.entity.MkSdkLocalAccountInfo;
import com.mk.sdk.inf.IMkRequestCallback;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.models.respone.MKUsersResponse;
import com.mk.sdk.ui.activity.users.MKGuestRegisterTipActivity;
import com.mk.sdk.ui.activity.users.MKLoginActivity;
import com.mk.sdk.ui.activity.users.MKPhoneLoginActivity;
import com.mk.sdk.ui.views.CommonTipDialog;
import com.mk.sdk.ui.views.LoadingProgressDialog;
import com.mk.sdk.utils.HeatTrackingUtil;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.MiitHelper;
import com.mk.sdk.utils.MkLog;
import com.mk.sdk.utils.MkUtil;
import com.mk.sdk.utils.RealNameDialog;
import com.mk.sdk.utils.SdkPermissionHandler;
import com.mk.sdk.utils.UsLocalSaveHelper;
import com.mk.sdk.utils.biz.MKBizUtils;
import com.mk.sdk.utils.ui.MKUIUtils;
import com.mk.sdk.utils.ui.MkActivityCollector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MkSdkJob {
    /**
     * Single shared instance, created by getInstance on its first call and reused by every caller
     * afterwards.
     */
    private static MkSdkJob instance = null;
    private MkSdkJob(){

    }

    public static MkSdkJob getInstance(){
        if (instance == null) {
            instance = new MkSdkJob();
        }

        return  instance;
    }

    /**
     * Finishes every collected SDK activity. The finally block then always calls
     * loginSuccessCallback, so the game hears the result even when finishing throws; in that case
     * only the passed activity is finished.
     */
    private void afterLoginSdk(final Activity activity) {
        try {

            if (activity.equals(UsLocalSaveHelper.getInstance().getGameActivity())) {

            }
            else {

            }

            MkActivityCollector.finishAll();
        }
        catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            activity.finish();
        }
        finally {
            loginSuccessCallback();
        }
    }

    /**
     * Closes the SDK activities. With storage permission, the new credentials are shown on
     * MKGuestRegisterTipActivity, which takes over from here; otherwise loginSuccessCallback runs
     * directly.
     */
    private void afterRegisterSdk(final Activity activity,  String userName, String password) {
        MkActivityCollector.finishAll();

        if (MkUtil.checkWriteStoragePermission(activity)) {
            Intent intent =new Intent();
            intent.setClass(activity, MKGuestRegisterTipActivity.class);
            intent.putExtra("MK_ACCOUNT_NAME", userName);
            intent.putExtra("MK_ACCOUNT_PASSWORD", password);
            activity.startActivity(intent);
        }
        else {
            loginSuccessCallback();
        }
    }

    /**
     * Forgets the signed-in user and turns off auto-login. Used on logout and when a login with
     * saved credentials fails.
     */
    private void clearCurUserState() {
        MkSDK.getInstance().setCurrentUser(null);

        MKSharedPreferencesUtils.setParam(MkSDK.getInstance().getContext(), "isAutoLogin", false);
    }

    /**
     * Filters the locally stored accounts down to guest rows (loginType 3) and returns a new list,
     * which is empty when no guest row exists.
     */
    private List<MkSdkLocalAccountInfo> getGuestAccountInfo(Activity activity) {
        List<MkSdkLocalAccountInfo> guestAccounts = new ArrayList<>();
        List<MkSdkLocalAccountInfo> localAccountInfos = getMkLocalAccountInfo(activity);

        if (localAccountInfos.size() > 0) {
            for (MkSdkLocalAccountInfo localAccountInfo : localAccountInfos) {
                if (localAccountInfo.getLoginType() == 3) {
                    guestAccounts.add(localAccountInfo);
                }
            }
        }

        return guestAccounts;
    }

    private void initAccountDB(final Activity activity) {
        MkSdkDBHelper.getInstance().initDB(activity);
    }

    /**
     * Stores the OAID and always reports code 0, so an unknown OAID never blocks initialisation.
     */
    private void onGetDeviceOaidCallback(String oaid, IMkRequestCallback callback) {
        UsLocalSaveHelper.getInstance().setDeviceOaid(oaid);

        callback.onRequestCallback(0, "", null);
    }

    /**
     * Final step shared by login and registration: it shows a toast, saves the credentials through
     * MKUsersManager, and needs storage permission before writing the account to the local DB. If
     * permission is refused, the app exits. On a late grant, the DB is initialised first, as
     * doInit's grant branch does, and then the save runs.
     */
    private void onLoginSuccess(final Activity activity, final MKUsersResponse response, final String userName, final String password, final int loginType, final boolean isRegister) {
        MKUIUtils.showToast(activity, "登陆成功");
        MKUsersManager.saveLoginInfo(activity, userName, password, loginType);

        if (MkUtil.checkWriteStoragePermission(activity)) {
            saveUserInfoAndCallback(activity, userName, password, loginType, isRegister);
        }
        else {
            SdkPermissionHandler.getInstance().handleStoragePermission(activity, new SdkPermissionHandler.IPermissionRequestCallback() {
                @Override
                public void onGranted() {
                    initAccountDB(activity);
                    saveUserInfoAndCallback(activity, userName, password, loginType, isRegister);
                }

                @Override
                public void onRefused() {
                    MkUtil.exitApp(activity);
                }
            });
        }
    }

    /**
     * Phone verification takes over from the login chain: MKPhoneLoginActivity opens with CodeType
     * 4, and nothing here calls the game back.
     */
    private void phoneAuthLogic(Activity activity) {
        Intent intent = new Intent(activity, MKPhoneLoginActivity.class);
        intent.putExtra("CodeType", 4);
        activity.startActivity(intent);
    }

    /**
     * Shown when a mandatory real-name check (loginAuthType 3) is cancelled. Both buttons do
     * nothing, so login does not continue from this dialog.
     */
    private void realNameCancelLogic(final Activity activity, MKUsersResponse response) {
        CommonTipDialog commonTipDialog = new CommonTipDialog(activity, false, new CommonTipDialog.ICommonTipDialogCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {

            }
        });

        commonTipDialog.setAutoDismissDialog();
        commonTipDialog.setTitle("温馨提示");
        commonTipDialog.setContent(response.getCancelTip());
        commonTipDialog.setOnlyShowConfirm();
        commonTipDialog.setConfirmBtnTxt("确定");
        commonTipDialog.show();
    }

    /**
     * Shows the success text from RealNameDialog and goes on to onLoginSuccess only when the user
     * confirms.
     */
    private void realNameSuccessLogic(final Activity activity, String tipMsg, final MKUsersResponse usersResponse, final String userName, final String password, final int loginType, final boolean isRegister) {
        CommonTipDialog commonTipDialog = new CommonTipDialog(activity, false, new CommonTipDialog.ICommonTipDialogCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                onLoginSuccess(activity, usersResponse, userName, password, loginType, isRegister);
            }
        });

        commonTipDialog.setAutoDismissDialog();
        commonTipDialog.setTitle("温馨提示");
        commonTipDialog.setContent(tipMsg);
        commonTipDialog.setOnlyShowConfirm();
        commonTipDialog.setConfirmBtnTxt("确定");
        commonTipDialog.show();
    }

    /**
     * Writes or updates the local account row, then branches. Registrations also save a screenshot
     * of the credentials and go through afterRegisterSdk; logins go through afterLoginSdk.
     */
    private void saveUserInfoAndCallback(Activity activity, String userName, String password, int loginType, boolean isRegister) {
        insertOrUpdateDbAccountInfo(activity, userName, password, loginType);

        if (isRegister) {
            saveUserInfoImage(activity, userName, password);
            afterRegisterSdk(activity, userName, password);
        }
        else {
            afterLoginSdk(activity);
        }
    }

    /**
     * Captures the credentials image after a 1000 ms delay, using a Handler on the calling
     * thread's looper, so the capture runs after the current UI work finishes. Without storage
     * permission it only logs.
     */
    private void saveUserInfoImage(final Activity activity, final String userName, final String password) {
        if (MkUtil.checkWriteStoragePermission(activity)) {
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    MKUIUtils.getAndSaveCurrentImage(activity, userName, password);
                }
            }, 1000);
        }
        else {
            MkLog.e("保存用户注册信息截图失败，没有存储权限");
        }
    }

    /**
     * Builds the MKUser handed to the game from the server response: username, user id, access
     * token and token.
     */
    private void setUserInfo(MKUsersResponse response) {
        MKUser user = new MKUser();
        user.setUsername(response.getUsername());
        user.setUserId(response.getUserId());
        user.setAccessToken(response.getAccessToken());
        user.setToken(response.getToken());

        MkSDK.getInstance().setCurrentUser(user);
    }

    /**
     * Offers real-name verification. loginAuthType 3 makes it mandatory: the dialog does not
     * auto-dismiss, and cancelling leads to realNameCancelLogic instead of continuing. For any
     * other type, cancelling still completes the login. An exception while building or showing the
     * dialog reports a login failure to the game.
     */
    private void showRealNameDialog(final Activity activity, final MKUsersResponse usersResponse, final String userName, final String password, final int loginType, final boolean isRegister) {
        try {
            boolean authType3 = false;

            if (usersResponse.getLoginAuthType() == 3) {
                authType3 = true;
            }

            final boolean finalAuthType3 = authType3;
            RealNameDialog realNameDialog = new RealNameDialog(activity, new RealNameDialog.IRealNameDialogOnClickListener() {
                @Override
                public void onSuccess(String tipMsg) {
                    realNameSuccessLogic(activity, tipMsg, usersResponse, userName, password, loginType, isRegister);
                }

                @Override
                public void onCancel() {
                    if (!finalAuthType3) {
                        onLoginSuccess(activity, usersResponse, userName, password, loginType, isRegister);
                    }
                    else {
                        realNameCancelLogic(activity, usersResponse);
                    }
                }
            });

            if (authType3) {
                realNameDialog.setNotAutoDismissDialog();
            }

            realNameDialog.show();
        }
        catch (Exception e) {
            e.printStackTrace();
            loginFailedCallback(e.getMessage());
        }
    }

    /**
     * Username and password login, login type 1.
     */
    public void accountLogin(Activity activity, String userName, String password, IMkRequestCallback callback) {
        userLogin(activity, userName, password, "", "",1, callback);
    }

    /**
     * Silent login with the credentials saved in shared preferences (defaults are empty strings
     * and type 1). Type 3 goes through guest login and anything else through account login. The
     * spinner closes when the server answers, and a failure also clears the current user and the
     * auto-login flag.
     */
    public void accountOrGuestLogin(final Activity activity) {
        final String userName = (String) MKSharedPreferencesUtils.getParam(activity, "username", "");
        final String password = (String) MKSharedPreferencesUtils.getParam(activity, "password", "");
        int loginType = (int) MKSharedPreferencesUtils.getParam(activity, "loginType", 1);

        final LoadingProgressDialog progressDialog = new LoadingProgressDialog();
        progressDialog.showProgressDialog(activity, "登陆中，请稍候....");

        IMkRequestCallback callback = new IMkRequestCallback() {
            @Override
            public void onRequestCallback(int code, String message, Map<String, Object> data) {
                progressDialog.disProgressDialog();
                if (code != 0) {
                    clearCurUserState();
                }
            }
        };

        if (loginType != 3) {
            MkSdkJob.getInstance().accountLogin(activity, userName, password, callback);
        }
        else {
            MkSdkJob.getInstance().guestLogin(activity, userName, password, callback);
        }
    }

    /**
     * Username and password registration, type 1.
     */
    public void accountRegister(Activity activity, String userName, String password, IMkRequestCallback callback) {
        userRegister(activity, userName, password, "", "", 1, callback);
    }

    /**
     * Initialisation needs storage permission. On grant, it opens the account DB, looks up the
     * OAID, and then reports code 0 to the caller whatever the OAID result. On refusal the app
     * exits and the callback never fires.
     */
    public void doInit(final Activity activity, final IMkRequestCallback callback) {
        SdkPermissionHandler.IPermissionRequestCallback permissionRequestCallback = new SdkPermissionHandler.IPermissionRequestCallback(){

            @Override
            public void onGranted() {
                MkLog.d("onGranted-test");
                initAccountDB(activity);

                getDeviceOaid(activity, new IMkRequestCallback() {
                    @Override
                    public void onRequestCallback(int code, String message, Map<String, Object> data) {
                        callback.onRequestCallback(0, "", null);
                    }
                });
            }

            @Override
            public void onRefused() {
                MkUtil.exitApp(activity);
            }
        };

        SdkPermissionHandler.getInstance().handleStoragePermission(activity, permissionRequestCallback);
    }

    /**
     * Stores the device OAID before calling back. Below Android Q (API 29), and on any exception,
     * the stored value is the string unknown. Otherwise MiitHelper supplies the value
     * asynchronously, and the callback runs only when onIdsAvalid fires.
     */
    public void getDeviceOaid(Context context, IMkRequestCallback callback) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                MkLog.i("当前系统版本不需要获取移动联盟定义的OAID");
                onGetDeviceOaidCallback("unknown", callback);

                return;
            }

            JLibrary.InitEntry(context);
            MiitHelper miitHelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
                @Override
                public void onIdsAvalid(@NonNull String oaid, @NonNull String vaid, @NonNull String aaid) {
                    MkLog.d("设备补充标识 oaid: " + oaid + ", vaid: " + vaid + ", aaid: " + aaid);
                    onGetDeviceOaidCallback(oaid, callback);
                }
            });

            miitHelper.getDeviceIds(context);
        }
        catch (Exception e) {
            MkLog.e("当前系统版本不支持获取移动联盟定义的OAID");
            MkLog.e(e.getMessage(), e);

            onGetDeviceOaidCallback("unknown", callback);
        }
    }

    /**
     * Reads every locally saved account row through MkSdkDBHelper.
     */
    public ArrayList<MkSdkLocalAccountInfo> getMkLocalAccountInfo(Activity activity) {
        return MkSdkDBHelper.getInstance().getAllDBAccountInfos(activity);
    }

    /**
     * One-tap guest entry that chooses by how many guest accounts are saved. None registers a new
     * guest, and exactly one logs in with its stored account and password. Several open
     * MKLoginActivity so the user can pick one, and the current activity finishes; for example,
     * two guest rows lead to the login screen rather than a login.
     */
    public void guestLogin(Activity activity) {
        final LoadingProgressDialog progressDialog = new LoadingProgressDialog();
        List<MkSdkLocalAccountInfo> localAccountInfos = getGuestAccountInfo(activity);

        if (localAccountInfos.size() <= 0) {
            progressDialog.showProgressDialog(activity, "游客注册中，请稍候....");
            guestRegister(activity, new IMkRequestCallback() {
                @Override
                public void onRequestCallback(int code, String message, Map<String, Object> data) {
                    progressDialog.disProgressDialog();
                }
            });
        }
        else if (localAccountInfos.size() == 1) {
            MkSdkLocalAccountInfo localAccountInfo = localAccountInfos.get(0);
            String account = localAccountInfo.getAccount();
            String password = localAccountInfo.getPassword();

            MkLog.d("guestLogin " + account);
            progressDialog.showProgressDialog(activity, "登陆中，请稍候....");
            guestLogin(activity, account, password, new IMkRequestCallback() {
                @Override
                public void onRequestCallback(int code, String message, Map<String, Object> data) {
                    progressDialog.disProgressDialog();
                }
            });
        }
        else {
            MkUtil.showTip(activity, "本地存在多个游客账号，请选择对应的账号！", Toast.LENGTH_LONG);
            Intent intent = new Intent(activity, MKLoginActivity.class);
            activity.startActivity(intent);
            activity.finish();
            MKUIUtils.pushViewAnim(activity);
        }
    }

    /**
     * Guest login with stored credentials, type 3.
     */
    public void guestLogin(Activity activity, String userName, String password, IMkRequestCallback callback) {
        userLogin(activity, userName, password,  "", "",3, callback);
    }

    /**
     * Registers a guest with an empty username and a six-character password from
     * MKBizUtils.getRandomString. The username in the server's response is the one saved
     * afterwards.
     */
    public void guestRegister(Activity activity, IMkRequestCallback callback) {
        userRegister(activity, "", MKBizUtils.getRandomString(6), "", "", 3, callback);
    }

    public void insertOrUpdateDbAccountInfo(Activity activity, String userName, String password, int loginType) {
        MkSdkDBHelper.getInstance().insertOrUpdate(activity,userName, password, loginType);
    }

    /**
     * Reports the failure message to the login callback registered on MkSDK.
     */
    public void loginFailedCallback(String msg) {
        MkSDK.getInstance().getSdkLoginCallback().loginFail(msg);
    }

    /**
     * Reads the response stored by userLogin or userRegister. isLogin 1 with a current user set
     * starts heat tracking and hands the user to the game, and isLogin 1 without a user reports a
     * failure. Any other isLogin shows the blocking tip from userCanNotStartGame. Nothing happens
     * when no login callback is registered.
     */
    public void loginSuccessCallback() {
        if (MkSDK.getInstance().getSdkLoginCallback() != null) {
            MKUsersResponse usersResponse = UsLocalSaveHelper.getInstance().getUsersResponse();
            if (usersResponse.getIsLogin() == 1) {
                if (MkSDK.getInstance().getCurrentUser() != null) {
                    MkSdkJob.getInstance().reportHeatTracking(UsLocalSaveHelper.getInstance().getGameActivity());
                    MkSDK.getInstance().getSdkLoginCallback().loginSuccess(MkSDK.getInstance().getCurrentUser());
                }
                else {
                    MkSDK.getInstance().getSdkLoginCallback().loginFail("登陆失败，回调监听器为空，请联系GM解决");
                }
            }

            else {
                MkSdkJob.getInstance().userCanNotStartGame(UsLocalSaveHelper.getInstance().getGameActivity(), usersResponse);
            }
        }
    }

    /**
     * Clears the user and auto-login, notifies the game's logout callback if one is set, then
     * stops heat tracking.
     */
    public void logout() {
        clearCurUserState();

        if (MkSDK.getInstance().getSdkLogoutCallback() != null) {
            MkSDK.getInstance().getSdkLogoutCallback().logout();
        }

        HeatTrackingUtil.getInstance().close();
    }

    /**
     * Phone login, type 2, using the mobile number and verification code with an empty username
     * and password.
     */
    public void phoneNumLogin(Activity activity, String mobile, String code, IMkRequestCallback callback) {
        userLogin(activity, "", "", mobile, code,2, callback);
    }

    /**
     * Phone registration, type 2, with a password, mobile number and code and an empty username.
     */
    public void phoneNumRegister(Activity activity, String mobile, String password, String code, IMkRequestCallback callback) {
        userRegister(activity,"", password, mobile, code, 2, callback);
    }

    /**
     * Starts heat tracking for the game activity once a login is confirmed.
     */
    public void reportHeatTracking(Activity activity) {
        HeatTrackingUtil.getInstance().startHeatTracking(activity);
    }

    /**
     * Shows the server's tip for a user who may not enter the game; confirming logs the user out.
     */
    public void userCanNotStartGame(Activity activity, MKUsersResponse response) {
        CommonTipDialog commonTipDialog = new CommonTipDialog(activity, false, new CommonTipDialog.ICommonTipDialogCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                MkSdkJob.getInstance().logout();
            }
        });

        commonTipDialog.setAutoDismissDialog();
        commonTipDialog.setTitle("温馨提示");
        commonTipDialog.setContent(response.getTip());
        commonTipDialog.setOnlyShowConfirm();
        commonTipDialog.setConfirmBtnTxt("确定");
        commonTipDialog.show();
    }

    /**
     * Sends the login request. On success, the caller hears code 0 first, so spinners close. Then
     * the user and response are stored and the phone and real-name checks run; the game is told
     * only later, from loginSuccessCallback. On failure, the caller gets code 1 and the game gets
     * loginFail.
     */
    public void userLogin(final Activity activity, final String userName, final String password, String mobile, String code, int loginType, final IMkRequestCallback requestCallback) {
        MKUsersManager.login(userName, password, mobile, code, loginType, new MKCallback.IMKLoginCallback() {
            @Override
            public void loginSuccess(MKUsersResponse usersResponse) {
                if (requestCallback != null) {
                    requestCallback.onRequestCallback(0, "登录成功", null);
                }

                // The login type stored and passed down comes from the server's user type, not
                // from the requested loginType, which this local variable hides.
                int loginType = usersResponse.getUserType();
                setUserInfo(usersResponse);

                UsLocalSaveHelper.getInstance().setUsersResponse(usersResponse);
                UsLocalSaveHelper.getInstance().setPassword(password);
                UsLocalSaveHelper.getInstance().setLoginType(loginType);

                userPhoneAuthLogic(activity, usersResponse, usersResponse.getUsername(), password, loginType, false);
            }

            @Override
            public void managerFail(String message) {
                MKUIUtils.showToast(activity, message);
                if (requestCallback != null) {
                    requestCallback.onRequestCallback(1, "登录失败 " + message, null);
                }

                loginFailedCallback(message);
            }
        });
    }

    /**
     * phoneAuthType 1 diverts to phone verification; any other value continues to the real-name
     * check.
     */
    public void userPhoneAuthLogic(Activity activity, MKUsersResponse usersResponse, String userName, String password, int loginType, boolean isRegister) {
        //手机号未验证
        if (usersResponse.getPhoneAuthType() == 1) {
            phoneAuthLogic(activity);
        }
        else {
            userRealNameLogic(activity, usersResponse, userName, password, loginType, isRegister);
        }
    }

    /**
     * Records the order auth type and the real-name state, then shows the real-name dialog only
     * when idFlag is 1 and loginAuthType is not 1. For example, idFlag 1 with loginAuthType 1 logs
     * in without asking.
     */
    public void userRealNameLogic(final Activity activity, final MKUsersResponse usersResponse, final String userName, final String password, final int loginType, final boolean isRegister) {
        UsLocalSaveHelper.getInstance().setOrderAuthType(usersResponse.getOrderAuthType());

        //未实名认证
        if (usersResponse.getIdFlag() == 1) {
            UsLocalSaveHelper.getInstance().setRealNameState(false);
        }
        //已实名认证
        else {
            UsLocalSaveHelper.getInstance().setRealNameState(true);
        }

        if (usersResponse.getIdFlag() == 1 && usersResponse.getLoginAuthType() != 1) {
            showRealNameDialog(activity, usersResponse, userName, password, loginType, isRegister);
        }
        else {
            onLoginSuccess(activity, usersResponse, userName, password, loginType, isRegister);
        }
    }

    /**
     * Same flow as userLogin, but for registration, with isRegister true so the credentials
     * screenshot and tip screen follow. The stored login type comes from the response, while the
     * requested registerType is what gets passed down the chain.
     */
    public void userRegister(final Activity activity, final String userName, final String password, String mobile, String code, final int registerType, final IMkRequestCallback requestCallback) {
        MKUsersManager.registerUser(userName, password, mobile, code, registerType, new MKCallback.IMKLoginCallback() {
            @Override
            public void loginSuccess(MKUsersResponse usersResponse) {
                if (requestCallback != null) {
                    requestCallback.onRequestCallback(0, "注册成功", null);
                }

                int loginType = usersResponse.getUserType();
                setUserInfo(usersResponse);

                UsLocalSaveHelper.getInstance().setUsersResponse(usersResponse);
                UsLocalSaveHelper.getInstance().setPassword(password);
                UsLocalSaveHelper.getInstance().setLoginType(loginType);

                userPhoneAuthLogic(activity, usersResponse, usersResponse.getUsername(), password, registerType, true);
            }

            @Override
            public void managerFail(String message) {
                MKUIUtils.showToast(activity, message);
                if (requestCallback != null) {
                    requestCallback.onRequestCallback(1, "注册失败 " + message, null);
                }

                loginFailedCallback(message);
            }
        });
    }
}
