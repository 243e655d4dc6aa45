/*
 * Drives Android runtime permission requests from a Bundle of options and turns the system's
 * answer into callbacks. startRequest stores the options in fields, then requests either the
 * manifest's dangerous permissions that are not yet allowed or a list the caller gives. Both paths
 * drop permissions the manifest does not declare and call Activity.requestPermissions on API 23
 * and up. The hosting Activity must pass its onRequestPermissionsResult here.
 * mkCheckSelfPermission then re-checks each permission, counts refusals in stored parameters,
 * shows tip toasts, may retry refused ones once, and reports through the callbacks and tip map
 * held by PermissionHelper.
 */
package com.welbelix.permission.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.welbelix.permission.MkPermissionHandler;
import com.welbelix.permission.constant.PermissionConstant;
import com.welbelix.permission.entity.MkPermission;
import com.welbelix.permission.inf.IMkPermissionCallback;
import com.welbelix.permission.inf.IMkPermissionRefuseCallback;
import com.welbelix.permission.utils.LogUtil;
import com.welbelix.permission.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MkPermissionHelper {

    /**
     * Set once by getInstance. The options from startRequest live in this object until the result
     * arrives, so the same instance must receive onRequestPermissionsResult.
     */
    private static MkPermissionHelper instance;


    /**
     * Permissions already granted before the request, filled by requestPermission4Manifest or
     * requestSelfPermission, plus those granted during it, added at the end. It is static, so it
     * is shared by every instance.
     */
    private static List<String> grantedPermissionList = new ArrayList<>();
    /** Tip texts that showPermissionTip blanked in the tip map, kept for the settings dialog. */
    private static Map<String, String> shownTipMap = new HashMap<>();
    /**
     * Permissions still not granted after the current result pass. It is emptied before a retry,
     * so the second pass starts fresh.
     */
    private List<String> refusedPermissionList = new ArrayList<>();
    /**
     * Permissions found granted in the result passes. It is not cleared on retry, so grants from
     * both passes add up.
     */
    private List<String> curGrantedPermissionList = new ArrayList<>();

    /**
     * Refused permissions that should send the user to system settings. Filled only when
     * isShowTipDialog is on, and cleared at the start of each request and before its retry.
     */
    private List<String> refusedShowRequestPermissionList = new ArrayList<>();

    /**
     * Whether refused permissions get a tip toast.
     */
    private boolean isShowPermissionTips = true;
    /**
     * Allows one automatic re-request of refused permissions that came back on the multi request
     * code.
     */
    private boolean isRequestAgain = false;
    /**
     * Turns on refusal counting and the settings-dialog path. When it is off, tips show only where
     * the system would not show a rationale.
     */
    private boolean isShowTipDialog = false;
    /**
     * Request code for the manifest-driven request. Results with this code also go to the result
     * callback.
     */
    private int handlerRequestCode = 0;
    /**
     * Refusal count at which a permission goes to the settings list. With the default 0, every
     * refused permission qualifies while dialog mode is on.
     */
    private int requestPermissionTimes = 0;

    public MkPermissionHelper() {
    }


    public static MkPermissionHelper getInstance() {
        if (instance == null) {
            instance = new MkPermissionHelper();
        }
        return instance;
    }

    /**
     * Shows a long toast with the tip configured for a permission, but only while that permission
     * is still not granted. Once used, the tip is copied into shownTipMap and blanked in the
     * shared map, so each tip is toasted at most once until the map is refilled. The loop repeats
     * the same lookup tipMap.size() times; after the first hit the entry is blank, so later passes
     * add nothing.
     */
    private static void showPermissionTip(Activity context, String permission) {
        Map<String, String> tipMap = PermissionHelper.getInstance().getPermissionTipMap();
        StringBuilder tipText = new StringBuilder();
        boolean isShowMsg = false;
        if (tipMap == null || tipMap.size() <= 0) {
            return;
        }

        //显示 每次都没给的权限
        for (int i = 0; i < tipMap.size(); i++) {
            String tip = tipMap.get(permission);
            if (!TextUtils.isEmpty(tip)&&!MkPermissionHandler.getInstance().checkSelfPermission(context,permission)) {
                tipText.append(tip + ";");
                isShowMsg = true;
                // This writes into the shared map from PermissionHelper; onShowSettingTip takes the
                // text from shownTipMap.
                shownTipMap.put(permission, tip);
                tipMap.put(permission, "");//赋空值
            }
        }

        if (isShowMsg) {
            // Drops the trailing separator. The tip "Camera needed" becomes "Camera needed;" and
            // then "Camera needed".
            tipText.deleteCharAt(tipText.length() - 1);

            Toast.makeText(context, tipText.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 检测权限的申请情况
     *
     * @param context
     * @param permissions
     * @param grantResults
     * @param requestCode
     * @param callback
     */
    private void mkCheckSelfPermission(Activity context, String[] permissions, int[] grantResults, int requestCode, IMkPermissionCallback callback) {
        // Below API 23 nothing is reported, since no runtime request was made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // grantResults only bounds the loop. Each permission's state is re-read with
            // checkSelfPermission rather than taken from the result array, so permissions must
            // hold at least as many entries.
            for (int i = 0; i < grantResults.length; i++) {
                String permission = permissions[i];

                if (!MkPermissionHandler.getInstance().checkSelfPermission(context, permission)) {
                    // times is the value stored under the permission's name, with 1 passed as the
                    // default. It is written back as times + 1 below, so it counts refusals.
                    int times = (int) PermissionUtils.getParam(context, permission, 1);
                    /** 是否需要记录结果,并显示授权提示对话框 */
                    if (isShowTipDialog) {
                        // With that default, the tip shows only on the first recorded refusal,
                        // while times is still at most 1.
                        if (isShowPermissionTips && times <= 1) {
                            showPermissionTip(context, permission);
                        }
                        /** 如果用户点击过拒绝并且不再提示，进入设置界面授权*/
                        boolean isNeverAsk = !context.shouldShowRequestPermissionRationale(permission);
                        /** 如果用户拒绝次数达到设定次数，进入设置界面授权 */
                        isNeverAsk |= times >= requestPermissionTimes;

                        if (isNeverAsk) {
                            refusedShowRequestPermissionList.add(permission);
                        }
                    } else {
                        // Without dialog mode, tips appear only when the system would not show a
                        // rationale, as after the user chose not to be asked again.
                        if (!context.shouldShowRequestPermissionRationale(permission) && isShowPermissionTips) {
                            showPermissionTip(context, permission);
                        }
                    }
                    // The stored count goes up on every refusal, in both modes.
                    PermissionUtils.setParam(context, permission, times + 1);
                    refusedPermissionList.add(permission);
                } else {
                    curGrantedPermissionList.add(permission);
                }
            }
            // A refused multi request is retried once. The retry uses the second code, which never
            // passes this test again.
            boolean isRequestRetry = requestCode == PermissionConstant.REQUEST_MULTI_PERMISSION_CODE && refusedPermissionList.size() != 0 && isRequestAgain;
            /** 显示进入设置界面的弹出框*/
            // Only with the final result, not before the retry.
            if (isShowTipDialog && refusedShowRequestPermissionList.size() > 0 && !isRequestRetry) {
                IMkPermissionRefuseCallback refuseCallback = PermissionHelper.getInstance()
                        .getMkPermissionRefuseCallbak();
                Map<String, String> tipInfoMap = PermissionHelper.getInstance().getPermissionTipMap();
                List<String> permissionDescs = new ArrayList<>();
                // A blank entry means showPermissionTip already toasted and blanked it, so the
                // text is taken from shownTipMap. A missing entry, or a null map, adds null.
                for (String permission : refusedShowRequestPermissionList) {
                    String desc = tipInfoMap == null ? null : tipInfoMap.get(permission);
                    permissionDescs.add("".equals(desc) ? shownTipMap.get(permission) : desc);
                }
                // Called without a null check, so a refuse callback must be registered whenever
                // is_show_permission_tips_dialog is set.
                refuseCallback.onShowSettingTip(refusedShowRequestPermissionList, permissionDescs);
            }

            // curGrantedPermissionList is kept, so grants from both passes reach the final result.
            if (isRequestRetry) {
                // Only the permissions that are still refused are asked again.
                String[] requestPermissions = new String[refusedPermissionList.size()];
                for (int i = 0; i < refusedPermissionList.size(); i++) {
                    requestPermissions[i] = refusedPermissionList.get(i);
                }
                refusedPermissionList.clear();
                refusedShowRequestPermissionList.clear();
                // The retry's result comes back with the second code, which
                // onRequestPermissionsResult also routes here.
                mkRequestPermission(context, requestPermissions, PermissionConstant.REQUEST_SECOND_PERMISSION_CODE);
            } else {
                if (callback != null) {
                    // Adds the grants from the result passes to those present before the request.
                    grantedPermissionList.addAll(curGrantedPermissionList);
                    // The callbacks get copies, so changes they make do not reach the helper's
                    // lists.
                    List<String> deniedList = new ArrayList<>(refusedPermissionList);
                    List<String> grantedList = new ArrayList<>(grantedPermissionList);
                    // onRefused is called even when nothing was refused, and before onGranted.
                    // onAllGranted follows only when the denied list is empty.
                    callback.onRefused(deniedList);
                    callback.onGranted(grantedList);

                    if (deniedList.size() == 0) {
                        callback.onAllGranted();
                    }
                }
            }
        }
    }

    /**
     * Resets per-request lists before the manifest-driven request.
     */
    private void mkCreatePermissionHandler(Activity context, int requestCode) {
        // grantedPermissionList is not cleared here but inside requestPermission4Manifest.
        refusedPermissionList.clear();
        curGrantedPermissionList.clear();
        refusedShowRequestPermissionList.clear();
        requestPermission4Manifest(context, requestCode);
    }

    /**
     * 请求权限
     *
     * @param context
     * @param permission
     * @param requestCode
     */
    private void mkRequestPermission(Activity context, String permission, int requestCode) {
        mkRequestPermission(context, new String[]{permission}, requestCode);
    }

    /**
     * 请求权限
     *
     * @param context
     * @param permissions
     */
    private void mkRequestPermission(Activity context, String[] permissions) {
        LogUtil.e("mkRequestPermission");
        // Requests without an explicit code use the multi code, the only one that qualifies for
        // the automatic retry. requestSelfPermission goes this way.
        mkRequestPermission(context, permissions, PermissionConstant.REQUEST_MULTI_PERMISSION_CODE);
    }

    /**
     * 请求权限
     */
    private void mkRequestPermission(Activity context, String[] permissions, int requestCode) {
        // Below API 23 permissions are granted at install time, so nothing is requested and no
        // result follows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            /** 打印安装权限，悬浮窗口权限的情况 */
            printContainsPermissionLog(context);
            /** 获取真实需要申请的权限 */
            permissions = realPermissionDecs4ManifestFile(context, permissions);
            /** 通知权限开始申请 */
            perStartCallback(context, permissions);
             /* 申请权限*/
            if (permissions.length > 0) {
                // Reached only when filtering kept at least one permission. Otherwise the start
                // callback has already received an empty array and no result will arrive.
                LogUtil.d(" 开始申请权限");
                // The system answers through the Activity's onRequestPermissionsResult with this
                // code, which must be passed on to this class.
                context.requestPermissions(permissions, requestCode);
            }
        } else {
            LogUtil.d("当前版本不需要动态申请权限");
        }
    }

    /**
     * 请求权限的结果回调
     *
     * @param context
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    private void onRequestCallback(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        // The callback is read at result time, so replacing it in PermissionHelper between request
        // and result changes who is told.
        mkCheckSelfPermission(context, permissions, grantResults, requestCode, PermissionHelper.getInstance().getMkPermissionCallback());
    }

    /***
     * 通知给上层，这次申请开始
     */
    private void perStartCallback(Activity activity, String[] permissions) {
        if (PermissionHelper.getInstance().getStartCallback() != null) {
            PermissionHelper.getInstance().getStartCallback().startCallback(permissions);
        }
    }

    /**
     * 权限在AndroidManifest中配置，且API的版本在23及以上时，打印安装和管理权限的当前状态，主要用于调试
     *
     * @param activity
     */
    private void printContainsPermissionLog(Context activity) {
        // The PermissionUtils checks run only for the permissions the manifest declares.
        boolean isInstallPermissionDeclared = PermissionUtils.permissionIsExistsManifestFile(activity, "android.permission.INSTALL_PACKAGES");
        boolean isOverlaysPermissionDeclared = PermissionUtils.permissionIsExistsManifestFile(activity, "android.permission.SYSTEM_ALERT_WINDOW");
        if (isInstallPermissionDeclared) {
            PermissionUtils.isHasInstallPermission(activity);
        }

        if (isOverlaysPermissionDeclared) {
            PermissionUtils.isHasOverlaysPermission(activity);
        }
    }

    /**
     * 判断权限是否在AndroidManifest中配置，加过滤
     *
     * @param context
     * @param permissionDecs
     * @return
     */
    private String[] realPermissionDecs4ManifestFile(Context context, String[] permissionDecs) {
        try {
            // The flags match permissionDecs by index, so the result keeps the input order. For
            // example, [CAMERA, SMS] with flags [true, false] yields [CAMERA].
            Boolean[] isExistsPermissions = PermissionUtils.permissionIsExistsManifestFile(context, permissionDecs);
            // An empty flag array logs the whole input and leads to an empty result.
            if (isExistsPermissions.length <= 0) {
                LogUtil.e("当前权限" + Arrays.toString(permissionDecs) + "没有在AndroidManifest文件中声明，不进行申请！！！");
            }
            List<String> realList = new ArrayList<>();
            for (int i = 0; i < isExistsPermissions.length; i++) {
                if (isExistsPermissions[i]) {
                    realList.add(permissionDecs[i]);
                } else {
                    LogUtil.e("当前权限" + permissionDecs[i] + "没有在AndroidManifest文件中声明，不进行申请！！！");
                }
            }
            // Reassigned only after the loop, so an exception above returns the input array
            // unfiltered.
            permissionDecs = new String[realList.size()];
            realList.toArray(permissionDecs);
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
        return permissionDecs;
    }

    /**
     * 通过Manifest文件申请权限
     */
    private void requestPermission4Manifest(Activity context, int requestCode) {
        try {
            // Each entry carries a permission name and whether it is already allowed.
            List<MkPermission> permissionList = PermissionUtils.getManifestDangerousPermission(context);
            List<String> allDescList = new ArrayList<>();
            List<String> needReqDescList = new ArrayList<>();
            boolean isAllHasPermission = true;
            // Reset here so the final onGranted list starts with only this request's
            // already-allowed permissions.
            grantedPermissionList.clear();
            for (int i = 0; i < permissionList.size(); i++) {
                MkPermission mkPermission = permissionList.get(i);
                String permissionDec = mkPermission.getPermissionDec();
                allDescList.add(permissionDec);
                if (mkPermission.isAllow()) {
                    grantedPermissionList.add(permissionDec);
                } else {
                    isAllHasPermission = false;
                    needReqDescList.add(permissionDec);
                }
            }
            // Also taken when the manifest lists no dangerous permissions. Then onGranted gets an
            // empty list and onAllGranted still fires, with no onRefused and no system request.
            if (isAllHasPermission) {
                LogUtil.d("已经获得所有权限");
                IMkPermissionCallback permissionCallback = PermissionHelper.getInstance().getMkPermissionCallback();
                if (null!=permissionCallback){
                    permissionCallback.onGranted(allDescList);
                    permissionCallback.onAllGranted();
                }
            } else {
                String[] permissions = new String[needReqDescList.size()];
                for (int i = 0; i < needReqDescList.size(); i++) {
                    permissions[i] = needReqDescList.get(i);
                }
                /** 发出请求 */
                mkRequestPermission(context, permissions, requestCode);
                LogUtil.e("MkPermissionHandler");
                LogUtil.e("------需要申请的权限 START------");
                for (int i = 0; i < permissionList.size(); i++) {
                    LogUtil.d(permissionList.get(i).toString());
                }
                LogUtil.e("------需要申请的权限 END------");
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
    }

    /**
     * 申请自定义的权限
     *
     * @param context     Activity对象
     * @param permissions 权限数组
     */
    private void requestSelfPermission(Activity context, String[] permissions) {
        LogUtil.e("requestSelfPermission");
        try {
            // All per-request lists are reset here because this path skips
            // mkCreatePermissionHandler.
            grantedPermissionList.clear();
            refusedPermissionList.clear();
            curGrantedPermissionList.clear();
            refusedShowRequestPermissionList.clear();
            List<String> needRequestList = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                // Permissions already held skip the system dialog and go straight to the granted
                // list.
                boolean hasPermission = MkPermissionHandler.getInstance().checkSelfPermission(context, permissions[i]);
                if (hasPermission) {
                    grantedPermissionList.add(permissions[i]);
                } else {
                    needRequestList.add(permissions[i]);
                }
            }
            String[] permissionArray = getStrings4List(needRequestList);
            if (permissionArray.length <= 0) {
                IMkPermissionCallback permissionCallback = PermissionHelper.getInstance().getMkPermissionCallback();
                // When all are already held, onGranted receives grantedPermissionList itself and
                // then onAllGranted runs; onRefused is not called.
                permissionCallback.onGranted(grantedPermissionList);
                permissionCallback.onAllGranted();
            } else {
                LogUtil.e("MkPermissionHandler");
                LogUtil.e("------申请的权限 START------");
                // Logs the whole input, including permissions already held.
                for (int i = 0; i < permissions.length; i++) {
                    LogUtil.d(permissions[i]);
                }
                LogUtil.e("------申请的权限 END------");
                mkRequestPermission(context, permissionArray);
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
    }

    /**
     * 将List<String>转String[]
     *
     * @param list
     * @return
     */
    private String[] getStrings4List(List<String> list) {
        String[] array = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    /**
     * 申请权限回调结果
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The multi and second codes come from requestSelfPermission and its retry. They are
        // processed without the result callback.
        if (requestCode == PermissionConstant.REQUEST_MULTI_PERMISSION_CODE
                || requestCode == PermissionConstant.REQUEST_SECOND_PERMISSION_CODE) {
            onRequestCallback(activity, requestCode, permissions, grantResults);
        }
        /** 结果返回自定义*/
        if (requestCode == handlerRequestCode) {
            onRequestCallback(activity, requestCode, permissions, grantResults);
            if (PermissionHelper.getInstance().getResultCallback() != null) {
                PermissionHelper.getInstance().getResultCallback().resultCallback(requestCode, permissions, grantResults);
            }
        }
    }


    /**
     * 开始请求
     *
     * @param context
     * @param bundle
     */
    public void startRequest(Activity context, Bundle bundle) {
        // Missing keys fall back to the defaults given. handler_request_code falls back to 0 for an
        // auto request (a valid request code) and to -1 otherwise, and request_times to 0.
        if (bundle != null) {
            // request_type defaults to 0 when missing, and a type matching neither constant does
            // nothing.
            int requestType = bundle.getInt("request_type");
            String[] permissionDecs = bundle.getStringArray("permissions");
            isShowPermissionTips = bundle.getBoolean("is_show_permission_tips", true);
            isRequestAgain = bundle.getBoolean("is_request_again", false);
            handlerRequestCode = bundle.getInt("handler_request_code", requestType == PermissionConstant.AUTO_REQUEST_CODE ? 0 : -1);
            isShowTipDialog = bundle.getBoolean("is_show_permission_tips_dialog", false);
            requestPermissionTimes = bundle.getInt("request_times", 0);

            /* 体验版本的权限申请*/
            if (requestType == PermissionConstant.AUTO_REQUEST_CODE) {
                // Requests the manifest's dangerous permissions that are not yet allowed, using
                // handlerRequestCode.
                mkCreatePermissionHandler(context, handlerRequestCode);
            }
            /* 自定义版本的权限申请 */
            if (requestType == PermissionConstant.SELF_REQUEST_CODE) {
                // A missing or empty list is only logged, and no callback runs.
                if (permissionDecs != null && permissionDecs.length >= 1) {
                    requestSelfPermission(context, permissionDecs);
                } else {
                    LogUtil.e("request error, permissions is empty");
                }
            }
        } else {
            LogUtil.e("request error, bundle is null");
        }
    }
}
