/*
 * Makes sure the app holds write-storage permission and, when MkUtil says so, read-phone-state
 * permission. It reports the result to one stored callback. handleStoragePermission() saves the
 * callback and either grants at once or starts a request through MkPermissionHandler. Refused
 * permissions lead to a dialog that either asks again or opens the system app-details page.
 * onActivityResult() must be forwarded from the activity so the handler can check again after the
 * player returns from settings.
 */
package com.mk.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Pair;

import com.welbelix.permission.MkPermissionHandler;
import com.welbelix.permission.inf.IMkPermissionCallback;
import com.mk.sdk.ui.views.CommonTipDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdkPermissionHandler {
	public interface IPermissionRequestCallback {
		void onGranted();

		void onRefused();
	}

	private String writeStoragePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	private String readPhoneStatePermission = Manifest.permission.READ_PHONE_STATE;
	/**
	 * Rebuilt on each request from the permissions that are still missing.
	 */
	private String[] permissions = new String[] {};

	/**
	 * Only the most recent callback is kept. A new handleStoragePermission() call replaces it, and
	 * onPermissionGranted()/onPermissionRefused() report to whichever one is current.
	 */
	private IPermissionRequestCallback requestCallback;

	private static SdkPermissionHandler instance;

	public static SdkPermissionHandler getInstance() {
		if (instance == null) {
			instance = new SdkPermissionHandler();
		}

		return instance;
	}

	/**
	 * Request code for the settings page. onActivityResult() only reacts to this value.
	 */
	private int permissionRequestCode = 29991;

	/**
	 * 跳转到系统应用设置页面时，展示给玩家的消息
	 */
	private String perGotoSettingsTip = "当前的设置将导致无法正常运行游戏。\n请点击下方的\"设置\"，在应用信息中 → 打开权限管理 → 允许 %s 权限。";
	/**
	 * 点击确定再次请求权限时弹框提示给玩家的消息
	 */
	private String perRequestTip = "正常运行需要被授予%s权限，用来%s。\n拒绝权限将导致应用无法使用，请允许应用获得相应的权限。";

	// 判断是否需要显示权限设置页面
	private boolean isStartSettingsPage = false;

	private static String writeStorageKey = "存储空间";
	private static String writeStorageValue = "保存您的用户信息";
	private static String readPhoneKey = "电话";
	private static String readPhoneValue = "获取设备信息";
	/**
	 * Maps each permission this class can request to a pair of a display name and a purpose. These
	 * fill the two placeholders of the tip texts. The map cannot be modified after the static
	 * block runs.
	 */
	private static Map<String, Pair> PermissionTips;
	static {
		Map<String, Pair> aMap = new HashMap<String, Pair>();
		aMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, new Pair(writeStorageKey, writeStorageValue));
		aMap.put(Manifest.permission.READ_PHONE_STATE, new Pair(readPhoneKey, readPhoneValue));
		PermissionTips = Collections.unmodifiableMap(aMap);
	}

	/**
	 * Write storage is added when MkUtil reports it is not granted. Read phone state is added when
	 * MkUtil reports that it needs to be requested.
	 */
	private List<String> getPermissionList(Activity activity) {
		List<String> permissionList = new ArrayList<String>();

		if (!MkUtil.checkWriteStoragePermission(activity)) {
			permissionList.add(writeStoragePermission);
		}

		if (MkUtil.needRequestImeiPermission(activity)) {
			permissionList.add(readPhoneStatePermission);
		}

		return permissionList;
	}

	private void requestPermission(final Activity activity) {
		permissions = null;
		// The list is computed twice, once for the array size and once to fill it. Both calls must
		// return the same permissions in the same order.
		permissions = new String[getPermissionList(activity).size()];
		getPermissionList(activity).toArray(permissions);
		MkPermissionHandler.getInstance().requestSelfPermission(activity, permissions, null, false, false,
				new IMkPermissionCallback() {
					@Override
					public void onAllGranted() {
						MkLog.d("------onAllGranted------");
						MkLog.w("onAllGranted");
						onPermissionGranted();
					}

					@Override
					public void onGranted(List<String> grantedPermissions) {
						MkLog.d("------onGranted------");
					}

					// Only refusals reach the player. Partial grants are just logged, and success
					// is reported only through onAllGranted().
					@Override
					public void onRefused(List<String> refusedPermissions) {
						MkLog.d("------onRefused------");
						if (refusedPermissions.size() > 0) {
							showSelectPermissionDialog(activity, refusedPermissions);
						}
					}
				});
	}

	private void showSelectPermissionDialog(final Activity activity, List<String> refusedPermissions) {
		int systemVersion = Build.VERSION.SDK_INT;
		StringBuilder namesBuilder = new StringBuilder();
		StringBuilder purposesBuilder = new StringBuilder();
		isStartSettingsPage = false;
		for (String per : refusedPermissions) {
			// From Android M on, a refused permission for which no rationale should be shown
			// counts as "don't ask again". This switches the dialog to the settings-page text and
			// action.
			if (systemVersion >= Build.VERSION_CODES.M) {
				if (!activity.shouldShowRequestPermissionRationale(per)) {
					// 权限被拒绝&&不再提醒
					isStartSettingsPage = true;
				}
			}
			namesBuilder.append(PermissionTips.get(per).first);
			namesBuilder.append("、");
			purposesBuilder.append(PermissionTips.get(per).second);
			purposesBuilder.append("、");
		}
		// Removes the trailing "、". For example, two refused permissions give "存储空间、电话" and
		// "保存您的用户信息、获取设备信息".
		namesBuilder.deleteCharAt(namesBuilder.length() - 1);
		purposesBuilder.deleteCharAt(purposesBuilder.length() - 1);
		final String permissionNames = namesBuilder.toString();
		final String permissionPurposes = purposesBuilder.toString();
		String appName = MkUtil.getAppName(activity);
		// 将所有权限拒绝提示合拼在一个规则里面
		String dialogTip;
		CommonTipDialog selectDialog = new CommonTipDialog(activity, false, new CommonTipDialog.ICommonTipDialogCallback() {
			@Override
			public void onCancel() {
				onPermissionRefused();
			}

			@Override
			public void onConfirm() {
				if (isStartSettingsPage) {
					startAppSettingsPage(activity);
				} else {
					requestPermission(activity);
				}
			}
		});
		// The re-request text starts with the app name and takes both names and purposes. The
		// settings text takes only the names, and a confirm button label is set only in the
		// re-request case.
		if (!isStartSettingsPage) {
			dialogTip = appName + String.format(perRequestTip, permissionNames, permissionPurposes);
			selectDialog.setConfirmBtnTxt("确定");
		} else {
			dialogTip = String.format(perGotoSettingsTip, permissionNames);
		}
		selectDialog.setContent2(dialogTip);
		selectDialog.setTitleGone();
		selectDialog.setAutoDismissDialog();
		selectDialog.setTitleGone();
		selectDialog.show();
	}

	private void startAppSettingsPage(Activity activity) {
		try {
			Intent intent = new Intent(
					android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
			intent.setData(uri);
			// Started for a result so that returning from settings arrives at onActivityResult()
			// with permissionRequestCode. If the page cannot be opened, the request is reported as
			// refused.
			activity.startActivityForResult(intent, permissionRequestCode);
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
			onPermissionRefused();
		}
	}

	/**
	 * 处理存储权限，有存储权限则直接通过，否则需要获取权限
	 *
	 * @param activity 当前上下文
	 */
	public void handleStoragePermission(Activity activity, IPermissionRequestCallback callback) {
		requestCallback = callback;
		// When MkUtil says no runtime request is needed, the callback is granted at once without
		// asking.
		if (!MkUtil.needRequestPermission(activity)) {
			onPermissionGranted();
			return;
		}

		// A request goes out only when write storage is missing or the phone-state permission
		// still has to be asked for.
		if (MkUtil.checkWriteStoragePermission(activity) && !MkUtil.needRequestImeiPermission(activity)) {
			onPermissionGranted();
			return;
		}

		try {
			requestPermission(activity);
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
			onPermissionRefused();
		}
	}



	/**
	 * 处理申请权限回调结果
	 *
	 * @param requestCode requestCode
	 * @param resultCode  resultCode
	 * @param data        data
	 */
	public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {
		if (requestCode == permissionRequestCode) {
			// After settings, only write storage decides success. If it is still missing, the
			// dialog is built again from the permissions now missing.
			if (MkPermissionHandler.getInstance().checkSelfPermission(activity, writeStoragePermission)) {
				onPermissionGranted();
			}else{
				showSelectPermissionDialog(activity, getPermissionList(activity));
			}
		}
	}

	public void onPermissionGranted() {
		if (requestCallback != null) {
			requestCallback.onGranted();
		}
	}

	public void onPermissionRefused() {
		if (requestCallback != null) {
			requestCallback.onRefused();
		}
	}
}
