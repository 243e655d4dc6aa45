/*
 * Runs the runtime-permission flow: an optional notice dialog, a request for the two
 * external-storage permissions, then a request for the permissions listed in the fusion config
 * JSON, with the outcome reported to the stored IPermssionRequestCallback.
 * handlerFsFacNoPermission is the entry point. requestCustomPermission parses the config, keeps
 * only entries declared in the manifest and requests those not yet granted. When some are refused,
 * showSelectPermissionDialog either asks again or sends the user to the app's settings page.
 * onActivityResult, which the host must forward, checks again after the user returns.
 * customPermissionInfoMap and isStartSettingsPage carry state from one of these steps to the next.
 */
package com.welbelix.fusionsdk.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.entity.FsCustomPermissionInfo;
import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;
import com.welbelix.fusionsdk.inf.IPermssionRequestCallback;
import com.welbelix.fusionsdk.util.CommonTipDialog;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.PolicyUserTipDialog;
import com.welbelix.permission.MkPermissionHandler;
import com.welbelix.permission.inf.IMkPermissionCallback;
import com.welbelix.permission.inf.IPermissionsResultCallback;
import com.welbelix.permission.inf.IPermissionsStartCallback;
import com.welbelix.permission.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请权限帮助类
 */
public class MkPermissionHelper {
    private static MkPermissionHelper instance;

    /**
     * Used as the request code when opening the settings page and when creating the permission
     * handler; onActivityResult only reacts to this code.
     */
    private int permissionRequestCode = 1999;

    /**
     * Its single %s is filled with the joined permission descriptions.
     */
    private String perGotoSettingsTip = "当前的设置将导致无法正常运行游戏！\n请点击下方的\"设置\"，在应用信息中 → 打开权限管理 → 允许 %s 权限！";
    /**
     * The first %s takes the joined descriptions, the second the joined effects; the app name is
     * put in front of the result.
     */
    private String perRequestTip = "正常运行需要被授予%s权限，用来%s。\n拒绝权限将导致应用无法使用，请允许应用获得相应的权限！";
    /**
     * Reset each time the dialog is built and set when any required refused permission will not
     * show a rationale. The confirm button reads it later to pick between settings and asking
     * again.
     */
    private boolean isStartSettingsPage = false;

    /**
     * Replaced on every handlerFsFacNoPermission call. All results go through onPermissionGranted
     * or onPermissionRefused, which do nothing while it is null.
     */
    private IPermssionRequestCallback permissionRequestCallback;

    /**
     * Keyed by permission string. Filled by requestCustomPermission and read by
     * showSelectPermissionDialog, so it must hold the map from the request whose refusal is being
     * shown.
     */
    private Map<String, FsCustomPermissionInfo> customPermissionInfoMap = null;

    private MkPermissionHelper() {
    }

    public static MkPermissionHelper getInstance() {
        if (instance == null) {
            instance = new MkPermissionHelper();
        }
        return instance;
    }

    //获取自定义权限数据结构
    private Map<String, FsCustomPermissionInfo> getCustomPermission(final Activity activity, boolean isCheckState) throws JSONException {
        // The config must be a JSON array of objects, each with per, perDesc, perEff and a boolean
        // state. A missing key or wrong type throws JSONException and aborts the whole parse.
        String cusPerStr = FusionConfigParamsHelper.getInstance().getFsPermission();
        Map<String, FsCustomPermissionInfo> cusPerMap = new HashMap();
        // A null or empty config gives an empty map, which requestCustomPermission treats as all
        // granted.
        if (TextUtils.isEmpty(cusPerStr)) {
            return cusPerMap;
        }
        JSONArray cusPerJsonArr = new JSONArray(cusPerStr);
        for (int i = 0; i < cusPerJsonArr.length(); i++) {
            JSONObject cusPerJsonObj = cusPerJsonArr.getJSONObject(i);
            String per = cusPerJsonObj.getString("per");
            String perDesc = cusPerJsonObj.getString("perDesc");
            String perEff = cusPerJsonObj.getString("perEff");
            Boolean state = cusPerJsonObj.getBoolean("state");
            // Entries not declared in this package's manifest are skipped.
            if (!PermissionUtils.permissionIsExistsManifestFile(activity, per)) {
                MkLog.i("当前渠道包清单文件中没有声明该权限：" + per);
                continue;
            }
            // With isCheckState true, only entries with state true are kept. For example, an entry
            // with state false is dropped here but kept, with its false state, when isCheckState
            // is false. A duplicate per overwrites the earlier entry.
            if (isCheckState) {
                if (state) {
                    // 只返回需要检查的权限
                    cusPerMap.put(per, new FsCustomPermissionInfo(per, perDesc, perEff, true));
                }
            } else {
                cusPerMap.put(per, new FsCustomPermissionInfo(per, perDesc, perEff, state));
            }
        }
        return cusPerMap;
    }

    //拒绝授权说明
    private void onPermissionRefused() {
        if (permissionRequestCallback != null) {
            permissionRequestCallback.onRefused();
        }
    }

    //通过授权说明
    private void onPermissionGranted() {
        if (permissionRequestCallback != null) {
            permissionRequestCallback.onGranted();
        }
    }

    //获取没有授予的权限
    private List<String> getNoGrantedPermission(final Activity activity, Map<String, FsCustomPermissionInfo> customPermissionList) {
        // Order follows HashMap iteration, not the order of the config array.
        List<String> noGrantedPermissionList = new ArrayList<>();
        Iterator<Map.Entry<String, FsCustomPermissionInfo>> perMapIt = customPermissionList.entrySet().iterator();
        while (perMapIt.hasNext()) {
            Map.Entry<String, FsCustomPermissionInfo> entry = perMapIt.next();
            FsCustomPermissionInfo perInfo = entry.getValue();
            String per = perInfo.getPer();
            if (!MkPermissionHandler.getInstance().checkSelfPermission(activity, per)) {
                noGrantedPermissionList.add(per);
            }
        }
        return noGrantedPermissionList;
    }

    //申请自定义权限
    private void requestCustomPermission(final Activity activity, boolean isCheckAuth) {
        MkLog.i("requestCustomPermission");
        try {
            // A malformed config ends the flow as a refusal.
            customPermissionInfoMap = getCustomPermission(activity, isCheckAuth);
            MkLog.i("CustomPermission:" + customPermissionInfoMap.toString());
        } catch (JSONException e) {
            MkLog.e(e.getMessage(), e);
            onPermissionRefused();
            return;
        }
        // With nothing to check, the flow succeeds without prompting.
        if (customPermissionInfoMap.size() == 0) {
            onPermissionGranted();
            return;
        }
        List<String> needRequestPermissionList = getNoGrantedPermission(activity, customPermissionInfoMap);
        String[] needRequestPermissionArray = new String[needRequestPermissionList.size()];
        needRequestPermissionList.toArray(needRequestPermissionArray);
        // All listed permissions are already granted, so no system request is made.
        if (needRequestPermissionArray.length == 0) {
            onPermissionGranted();
            return;
        }
        // Only onAllGranted completes the flow. A refusal with a non-empty list opens the
        // explanation dialog, and partial grants in onGranted are ignored.
        MkPermissionHandler.getInstance().requestSelfPermission(activity,
                needRequestPermissionArray, null, false, false, new IMkPermissionCallback() {
                    @Override
                    public void onAllGranted() {
                        onPermissionGranted();
                    }

                    @Override
                    public void onRefused(List<String> permissions) {
                        if (permissions.size() > 0) {
                            showSelectPermissionDialog(activity, permissions);
                        }
                    }

                    @Override
                    public void onGranted(List<String> permissions) {
                    }
                });

    }

    //授权申请版本2
    private void requestPermission2(final Activity activity) {
        MkPermissionHandler.getInstance().setPermissionLifeResultCallback(new IPermissionsResultCallback() {
            @Override
            public void resultCallback(int requestCode, String[] permissions, int[] grantResults) {
                //记录权限申请结果
                String reStr = MkUtil.getBIPermissionResultMap(permissions, grantResults);
                if (!TextUtils.isEmpty(reStr)) {
                    MkLog.i("phoneAuth " + reStr);
                }
            }
        });
        MkPermissionHandler.getInstance().setPermissionLifeStartCallback(new IPermissionsStartCallback() {
            @Override
            public void startCallback(String[] permissions) {
            }
        });

        // The agree flag is recorded for every outcome, but only onGranted goes on to the
        // custom-permission step, with state ignored.
        MkPermissionHandler.getInstance().createPermissionHandler(activity, permissionRequestCode, null, false, false, new IMkPermissionCallback() {
            @Override
            public void onAllGranted() {
                MkUtil.setIsAgreePermission(activity, true);
            }

            @Override
            public void onRefused(List<String> permissions) {
                MkUtil.setIsAgreePermission(activity, true);
            }

            @Override
            public void onGranted(List<String> permissions) {
                MkUtil.setIsAgreePermission(activity, true);
                requestCustomPermission(activity, false);
            }
        });
    }

    //授权申请版本3
    private void requestPermission3(final Activity activity) {
        MkPermissionHandler.getInstance().setPermissionLifeResultCallback(new IPermissionsResultCallback() {
            @Override
            public void resultCallback(int requestCode, String[] permissions, int[] grantResults) {
                //记录权限申请结果
                String reStr = MkUtil.getBIPermissionResultMap(permissions, grantResults);
                if (!TextUtils.isEmpty(reStr)) {
                    MkLog.i("phoneAuth " + reStr);
                }
            }
        });
        MkPermissionHandler.getInstance().setPermissionLifeStartCallback(new IPermissionsStartCallback() {
            @Override
            public void startCallback(String[] permissions) {
            }
        });
        // The notice dialog only asks for these two storage permissions before the custom ones.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // onAllGranted and onRefused only record the agree flag. Only onGranted calls
        // requestCustomPermission (with isCheckState false).
        MkPermissionHandler.getInstance().requestSelfPermission(activity,
                permissions,
                null, false, false,
                new IMkPermissionCallback() {
                    @Override
                    public void onAllGranted() {
                        MkLog.d("Permission onAllGranted");
                        MkUtil.setIsAgreePermission(activity, true);
                    }

                    @Override
                    public void onRefused(List<String> refusedPermissions) {
                        MkLog.d("Permission onRefused");
                        MkUtil.setIsAgreePermission(activity, true);
                    }

                    @Override
                    public void onGranted(List<String> grantedPermissions) {
                        MkLog.d("Permission onGranted");
                        requestCustomPermission(activity, false);
                        MkUtil.setIsAgreePermission(activity, true);
                    }
                });
    }

    //显示需要申请的权限列表提示框, permissions：权限
    private void showSelectPermissionDialog(final Activity activity, List<String> permissions) {
        // On API levels above M, a required permission for which
        // shouldShowRequestPermissionRationale is false routes the confirm button to the settings
        // page. At M and below no such check is made, and the two branches for higher levels do
        // the same thing.
        int sdkIntVer = Build.VERSION.SDK_INT;
        isStartSettingsPage = false;
        StringBuilder permName = new StringBuilder();
        StringBuilder permDesc = new StringBuilder();
        for (String perm : permissions) {
            // 不需要检查的权限不管是否已经给了权限都不检查
            FsCustomPermissionInfo perInfo = customPermissionInfoMap.get(perm);
            if (!perInfo.getState()) {
                continue;
            }
            if (sdkIntVer <= Build.VERSION_CODES.M) {
            } else if (sdkIntVer <= Build.VERSION_CODES.O) {
                if (!activity.shouldShowRequestPermissionRationale(perm)) {
                    isStartSettingsPage = true;
                }
            } else {
                if (!activity.shouldShowRequestPermissionRationale(perm)) {
                    isStartSettingsPage = true;
                }
            }
            permName.append(perInfo.getPerDesc());
            permName.append("、");
            permDesc.append(perInfo.getPerEff());
            permDesc.append("、");
        }
        // If every refused permission is optional (state false), the flow counts as granted.
        if (permName.length() == 0) {
            onPermissionGranted();
            return;
        }
        // Removes the trailing separator. For example, descriptions A and B build "A、B、", which
        // becomes "A、B".
        String permNameText = permName.deleteCharAt(permName.length() - 1).toString();
        String permDescText = permDesc.deleteCharAt(permDesc.length() - 1).toString();
        String appName = MkUtil.getAppName(activity);
        CommonTipDialog dialog = new CommonTipDialog(activity,
                false,
                new ICommonTipDialogCallback() {

                    @Override
                    public void onCancel() {
                        onPermissionRefused();
                    }

                    @Override
                    public void onConfirm() {
                        if (isStartSettingsPage) {
                            startAppSettingsPage(activity);
                        } else {
                            requestCustomPermission(activity, true);
                        }
                    }

                });
        // The settings text names only the permissions. The confirm button text is changed only
        // for the ask-again case.
        if (isStartSettingsPage) {
            dialog.setContent(String.format(perGotoSettingsTip, permNameText));
        } else {
            dialog.setContent(appName + String.format(perRequestTip, permNameText, permDescText));
            dialog.setConfirmBtnTxt("确定");
        }
        dialog.setTitleGone();
        dialog.setAutoDismissDialog();
        dialog.setTitleGone();
        dialog.show();
    }

    /**
     * Opens this app's detail page in system settings. Its result comes back through
     * onActivityResult under permissionRequestCode. If the launch fails, the flow ends as refused.
     */
    private void startAppSettingsPage(Activity activity) {
        try {
            //应用详情页面
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            final Uri data = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(data);
            activity.startActivityForResult(intent, permissionRequestCode);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            onPermissionRefused();
        }
    }

    //sdk要求不聚合申请权限流程
    public void handlerFsFacNoPermission(final Activity activity, final IAdapter adapter, IPermssionRequestCallback callBack) {
        this.permissionRequestCallback = callBack;
        if (!MkUtil.needRequestPermission(activity)) {
            onPermissionGranted();
            return;
        }
        if (adapter.isHandlePermission(activity)) {
            MkLog.i("当前渠道不由聚合进行自动申请权限");
            MkLog.i("请调用父类中的sendRequestPermissionResult方法 报送权限开始申请和申请结果点位");
            requestCustomPermission(activity, false);
            return;
        }
        try {
            if (MkUtil.getIsAgreePermission(activity)) {
                requestCustomPermission(activity, false);
            } else {
                final PolicyUserTipDialog noticeDialog = new PolicyUserTipDialog(activity,
                        false,
                        new ICommonTipDialogCallback() {
                            @Override
                            public void onCancel() {
                                MkUtil.setIsAgreePermission(activity, true);
                                requestCustomPermission(activity, false);
                            }

                            @Override
                            public void onConfirm() {
                                requestPermission3(activity);
                            }
                        });
                noticeDialog.setConfirmAutoDismissDialog();
                noticeDialog.setCancelAutoDismissDialog();
                noticeDialog.setContent("为了提供完整的游戏体验，我们会向您申请必要的权限。您可选择允许或拒绝权限，如果拒绝可能会导致部分游戏体验异常。权限包括：存储权限：账号信息存储、图片的缓存");
                noticeDialog.setConfirmBtnTxt("同意申请");
                noticeDialog.setCancelVBtnTxt("拒绝申请");
                noticeDialog.setTitle("权限申请说明");
                noticeDialog.show();
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            onPermissionRefused();
        }

    }

    //页面返回回调调用
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Checks the required permissions again after the settings page closes and shows the
        // dialog again while any are still missing, so the loop ends only on grant, cancel or
        // error.
        if (requestCode == this.permissionRequestCode) {
            //关闭授权页面后检查权限是否已经给过了
            try {
                // This fresh map is only used to find missing permissions. The dialog still looks
                // entries up in customPermissionInfoMap from the last requestCustomPermission
                // call.
                Map<String, FsCustomPermissionInfo> customPermissionMap = getCustomPermission(activity, true);
                List<String> needRequestPermissionList = getNoGrantedPermission(activity, customPermissionMap);
                if (needRequestPermissionList.size() == 0) {
                    onPermissionGranted();
                } else {
                    showSelectPermissionDialog(activity, needRequestPermissionList);
                }
            } catch (Exception e) {
                MkLog.e(e.getMessage(), e);
                onPermissionRefused();
            }
        }
    }
}
