/*
 * Static glue between the game, the fusion server and the channel adapter. initRequest asks the
 * server to initialise and then branches on the returned versionStatus. A value of 1 opens an
 * update dialog, which is the adapter's own dialog when it asks for one and GameUpdataDialog
 * otherwise. A value of 0 stores creative, channel name and review flag in UsLocalSaveHelper and
 * reports success to the FusionSDKListener; anything else, or a nonzero code, goes through
 * initFailed. submitGameData routes role data by its metric's GameDataType to the fusion server,
 * to a channel-only tip dialog, to BI tracking, or to both server and BI.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.welbelix.fusionsdk.baseadapter.AdapterManager;
import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.define.GameDataType;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.net.FusionSDKApiManager;
import com.welbelix.fusionsdk.resource.utils.ResourceString;
import com.welbelix.fusionsdk.util.BiTrackingUtil;
import com.welbelix.fusionsdk.util.GameUpdataDialog;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.bugly.crashreport.inner.InnerApi;

import java.util.HashMap;
import java.util.Map;

public class BaseAdapterHelper {
	//初始化失败
	private static void initFailed(Activity activity, FusionSDKListener fsListener, int code, String msg) {
		MkLog.i("fusioninit failed, code=" + code + ", msg=" + msg);
		BiTrackingUtil.getInstance().sendFsSdkInitResult(activity, false, msg);
		MkUtil.showTip(activity, ResourceString.getString("fs_init_filed") + " " + msg);
		fsListener.onInitFailed(3, 11002, msg);
	}
	
	//请求FusionSDK初始化
	public static void initRequest(final Activity activity, final FusionSDKListener fsListener){
		FusionSDKApiManager.getInstance().callFusionSDKInit(activity, new IFusionRequestCallback() {
			@Override
			public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> map) {
				if (code == 0) {
					//判断是否需要更新
					int updateMarks = 0;
					// A missing versionStatus leaves updateMarks at 0, so a success reply without
					// it takes the up-to-date route.
					if (map.get("versionStatus") != null) {
						updateMarks = (Integer) map.get("versionStatus");
					}
					// On this path the dialog is opened with isCancelable false, so cancelling the
					// built-in dialog exits the process; init success is not reported here.
					if (updateMarks == 1) {//不一致
						showUpdateDialog(activity, map, false);
					}else if (updateMarks == 0) {//一致
						String versionName = (String) map.get("creative");
						String channelName = (String) map.get("channelName");
						// isReview defaults to 0 when the reply does not contain it.
						int review = 0;
						if (map.get("isReview") != null) {
							review = (Integer) map.get("isReview");
						}
						//保存版本名
						UsLocalSaveHelper.getInstance().setBiCreative(versionName);
						//保存渠道名
						UsLocalSaveHelper.getInstance().setChannelName(channelName);
						//保存审核标志
						UsLocalSaveHelper.getInstance().setReview(review);
						// Only channelName and creative are handed back to the game, as a JSON
						// string built from this map.
						Map<String, String> updataMap = new HashMap<String, String>();
						updataMap.put("channelName", channelName);
						updataMap.put("creative", versionName);
						BiTrackingUtil.getInstance().sendFsSdkInitResult(activity, true, "OK");
						fsListener.onInitSuccess(MkUtil.getJsonStr4Map(updataMap));
					}else {
						// Any versionStatus other than 0 or 1 is reported as an init failure, and
						// the code passed along is still 0.
						initFailed(activity, fsListener, code, msg);
					}
					
				}else {
					//初始化失败
					initFailed(activity, fsListener, code, msg);
				}
			}
		});
	}
	
	/**
	 * 渠道是否首次登录成功
	 * @param jsonStr
	 * @return
	 */
	public static boolean isFirstTimeLogin(Activity activity, String jsonStr){
		// Returns true only when already_login is the string "0"; empty input, any other value, or
		// an exception while parsing gives false.
		try {
			if (!TextUtils.isEmpty(jsonStr)) {
				Map<String, Object> map = MkUtil.getMap4RequestResponseJsonStr(jsonStr);
				// String.valueOf turns a missing key into "null", which is not empty, so that case
				// falls through to false.
				String alreadyLogin = String.valueOf(map.get("already_login"));
				if (!TextUtils.isEmpty(alreadyLogin)) {
					if (alreadyLogin.equals("0")) {
						return true;
					}else {
						return false;
					}
				}else {
					return false;
				}
			}else {
				return false;
			}
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
		return false;
	}
	/**
	 * 退出登录回调
	 */
	public static void logout(final Activity activity,final boolean isSuccess,final int code, final String msg, final FusionSDKListener fsListener) {
		// Nothing happens without a listener. A background thread waits 500 ms and then posts the
		// result to the UI thread, so the callback always arrives after the caller has returned.
		if (fsListener != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// If this sleep is interrupted, neither callback is delivered.
						Thread.sleep(500L);
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Only a successful logout sets the saved logout state, and it
								// does so before onLogoutSuccess runs.
								if (isSuccess) {
									UsLocalSaveHelper.getInstance().setLogoutState(true);
									fsListener.onLogoutSuccess();
								}else {
									// Failures pass the fixed type 2 together with the caller's
									// code and message.
									fsListener.onLogoutFailed(2, code, msg);
								}
							}
						});
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
				}
			}).start();
		}
	}
	
	//打印角色信息上报结果
	private static void printSubmitResult(Boolean isSuccess, int code, String msg, String metric){
		MkLog.d("调用聚合数据报送接口, isSuccess="+isSuccess+", metric="+metric+", code="+code+", msg="+msg);
	}
	
	public static void removeExceptionUserData4Bugly(Activity activity, String key){
		CrashReport.removeUserData(activity, key);
	}
	
	public static void reportExceptionData4Bugly(Activity activity, String type, String name, String msg) {
		InnerApi.postU3dCrashAsync(type, name, msg);
	}
	
	public static void reportExceptionUserData4Bugly(Activity activity, String key, String value) {
		CrashReport.putUserData(activity, key, value);
	}
	
	//显示更新对话框
	private static void showFsGameUpdataDialog(final Activity context, Map<String, Object> map, final boolean isCancelable) {
		// The keys downloadUrl, version_name and size come from the init reply; a missing or empty
		// version or size becomes an empty string before it reaches the dialog.
		final String downloadUrl = (String) map.get("downloadUrl");
		String versionName = (String) map.get("version_name");
		String sizeStr = (String) map.get("size");
		GameUpdataDialog updateDialog = new GameUpdataDialog(context, isCancelable, new GameUpdataDialog.UpdateDialogOnClickLisener() {
			@Override
			public void onDownload() {
				// Download opens the URL with an ACTION_VIEW intent; if no activity can handle it,
				// a tip is shown instead.
				try {
					Uri uri = Uri.parse(downloadUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					MkLog.e(e.getMessage(), e);
					MkUtil.showTip(context, ResourceString.getString("game_update_err_msg"));
				}
			}
			
			@Override
			public void onCancel() {
				// For a non-cancelable dialog, cancel ends the whole process with System.exit(0);
				// for a cancelable one nothing further happens here.
				if (!isCancelable) {
					System.exit(0);
				}
			}
		});
		
		// The title is the app name followed by the localized update title text.
		String title = MkUtil.getAppName(context);
		title += ResourceString.getString("game_update_title_txt");
		updateDialog.setTitle(title);
		if (TextUtils.isEmpty(versionName)) {
			versionName = "";
		}
		updateDialog.setVersionName(versionName);
		if (TextUtils.isEmpty(sizeStr)) {
			sizeStr = "";
		}
		updateDialog.setFileSize(sizeStr);
		updateDialog.show();
	}
	
	//优先使用适配器的更新对话框，否则显示默认更新对话框
	private static void showUpdateDialog(final Activity activity, Map<String, Object> map, boolean isCancelable) {
		// The adapter's dialog is used only when an adapter exists and asks for it, and it
		// receives the map as a JSON object. Any exception on the adapter path falls back to the
		// built-in dialog.
		IAdapter adapter = AdapterManager.getAdapter();
		
		try {
			if (adapter != null) {
				if (adapter.isUseAdapterUpdataDialog()) {
					adapter.showUpdataDialog(activity, MkUtil.getJsonObject4Map(map));
				}else {
					showFsGameUpdataDialog(activity, map, isCancelable);
				}
			}else {
				showFsGameUpdataDialog(activity, map, isCancelable);
			}
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
			showFsGameUpdataDialog(activity, map, isCancelable);
		}
	}
	
	private static void submitChannelData(Activity activity, GameRoleInfo gameRoleInfo){
		String metric = gameRoleInfo.getDataTypeStr();
		MkLog.d("上报渠道额外数据, metric="+metric);
		//对于额外数据，充许只有渠道支持，不上报fusion，此时是否上报成功，fusion不管，仅显示弹出框
		String showMessage = MkUtil.getSubmitDataTipContent(gameRoleInfo.getJsonData());
		MkUtil.showSubmitDataTipDialog(activity, "AttachData", gameRoleInfo.getDataTypeStr(), showMessage, true);
	}
	
	//数据类型为6时不上报，仅显示弹出框
	private static void submitFusionData(final Activity activity, final GameRoleInfo gameRoleInfo){
		// COMMIT_SELECT_SERVER data is never sent to the server; it only gets the same
		// success-style tip dialog.
		if (gameRoleInfo.getDataType() == GameRoleInfo.COMMIT_SELECT_SERVER) {
			String showMessage = MkUtil.getSubmitDataTipContent(gameRoleInfo.getJsonData());
			MkUtil.showSubmitDataTipDialog(activity, "Fusion", gameRoleInfo.getDataTypeStr(), showMessage, true);
			return;
		}
		FusionSDKApiManager.getInstance().callFusionSDKSubmitRoleInfo(activity, gameRoleInfo, new IFusionRequestCallback() {
			@Override
			public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> map) {
				String metric = gameRoleInfo.getDataTypeStr();
				// On success the tip shows the submitted data; on failure it shows the server code
				// and message, and the last flag is false.
				if (code == 0) {
					printSubmitResult(true, code, msg, metric);
					String showMessage = MkUtil.getSubmitDataTipContent(gameRoleInfo.getJsonData());
					MkUtil.showSubmitDataTipDialog(activity, "Fusion", gameRoleInfo.getDataTypeStr(), showMessage, true);
				}else {
					printSubmitResult(false, code, msg, metric);
					String showMessage = "code:"+code+", msg："+msg;
					MkUtil.showSubmitDataTipDialog(activity, "Fusion", gameRoleInfo.getDataTypeStr(), showMessage, false);
				}
					
			}
		});
	}
	
	//聚合数据上报
	public static void submitGameData(final Activity activity, final GameRoleInfo gameRoleInfo){
		// Empty params stop the submit with only a log entry.
		if (gameRoleInfo.getParamsIsEmpty()) {
			//数据为空
			MkLog.e("FusionSDK submitGameData 参数为空，发送失败");
			return;
		}
		MkLog.i("FusionSDK submitGameData " + gameRoleInfo.toString());	
		MkLog.i("FusionSDK MajorGameData " + gameRoleInfo.printMajorGameRoleInfo());
		String metric = gameRoleInfo.getDataTypeStr();
		// Metrics that map to none of the four types are logged above and then dropped.
		if (GameDataType.getDataType(metric) == GameDataType.FUSION_TYPE) {
			submitFusionData(activity, gameRoleInfo);
		}else if(GameDataType.getDataType(metric) == GameDataType.ATTACH_TYPE){
			submitChannelData(activity, gameRoleInfo);
		}else if(GameDataType.getDataType(metric) == GameDataType.BI_TYPE){
			//判断是否上报appStart事件
			if (!metric.equals("appStart")) {
				// BI-type data is forwarded unless the metric is appStart, which is skipped here.
				BiTrackingUtil.getInstance().sendBiData(activity, gameRoleInfo.getDataTypeStr(), gameRoleInfo.getJsonData());
			}
		}else if(GameDataType.getDataType(metric) == GameDataType.CONTAINS_TYPE){
			// Both sends start together: the BI send does not wait for the server reply, and a
			// select-server metric still reaches BI.
			submitFusionData(activity, gameRoleInfo);
			BiTrackingUtil.getInstance().sendBiData(activity, gameRoleInfo.getDataTypeStr(), gameRoleInfo.getJsonData());
		}
	}
}
