/*
 * Bridges the fusion framework's generic BaseAdapter calls to the channel SDK reached through
 * QYManager, turning init, login, logout, pay, exit, role reports and Activity lifecycle events
 * into QYManager calls. Results come back asynchronously through the one sdkListener handed over
 * at init. That listener maps a type code of 0 to the base class's success hooks and other codes
 * to its failure hooks. Init is where the listener is registered, so it is the path by which all
 * later results are reported.
 */
package com.welbelix.fusionsdk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.welbelix.fusionsdk.baseadapter.BaseAdapter;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.obmebex.sdkall.QYManager;
import com.obmebex.sdkall.entity.CallbackInfo;
import com.obmebex.sdkall.entity.QYPayInfo;
import com.obmebex.sdkall.entity.RoleInfos;
import com.obmebex.sdkall.entity.SdkInitInfo;
import com.obmebex.sdkall.listener.SDKListener;

import java.util.HashMap;

import org.json.JSONObject;

public class SDKqianyouAdapter extends BaseAdapter {

	private Activity mActivity;

	public static String appkey = "";
	public static String appid = "";

	@Override
	public void initSDK(Activity context) {
		doInit(context);
	}

	/**
	 * Reads appkey and app_id from the channel parameters into the static fields, keeps the
	 * Activity, then starts QYManager init with sdkListener; success or failure arrives later in
	 * onInit, not as a return value.
	 */
	public void doInit(Activity context) {
		appkey = this.getSdkParam("appkey");
		appid = this.getSdkParam("app_id");
		//执行sdk init接口
		mActivity = context;
		SdkInitInfo sdk = new SdkInitInfo();
		sdk.setmCtx(context);
		QYManager.getInstace().init(sdk, sdkListener);
	}

	@Override
	public void login(Activity context, String ext) {
		QYManager.getInstace().login();//登陆接口
	}

	@Override
	public void logout(Activity context) {
		QYManager.getInstace().logout();//登出接口
	}

	@Override
	public void pay(Activity context, FsOrderInfo order, GameRoleInfo roleInfo, JSONObject obj) {
		QYPayInfo payInfo = new QYPayInfo();
		// The same fusion bill number fills the order id, the callback string and the extra
		// string.
		payInfo.setCpOrderId(order.getUsBillNo());
		payInfo.setRoleId(roleInfo.getRoleID());
		payInfo.setRoleName(roleInfo.getRoleName());
		payInfo.setCallBackStr(order.getUsBillNo());
		payInfo.setProductId(order.getGoodsId());
		// Integer division by 100 truncates before the int cast: a payMoneyLong of 12800 gives
		// 128, and 12850 also gives 128.
		payInfo.setMoney((int)(order.getPayMoneyLong() / 100));
		// Pay type, extra-charge flag, rate 100 and the currency name are fixed values sent with
		// every order, not read from the order.
		payInfo.setPayType(1);
		payInfo.setMoreCharge(0);
		payInfo.setProductName(order.getGoodsName());
		payInfo.setRate(100);
		payInfo.setGameGold("元宝");
		payInfo.setExStr(order.getUsBillNo());
		//调用sdk 的支付接口
		QYManager.getInstace().pay(payInfo);
	}

	@Override
	public void exit(Activity context) {
		// The outcome of the exit request is reported in sdkListener.onExit.
		QYManager.getInstace().sdkExit();
	}

	@Override
	public void callExtMethod(Activity activity, String function, Object... args) {
		switch (function) {
			case "openGameCenter4OPPO":

				break;
		}
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		switch (methodName) {
			case "openGameCenter4OPPO":
				return true;
			default:
				return false;
		}
	}

	/**
	 * Each lifecycle override calls the base class first, then forwards the same event to
	 * QYManager.
	 */
	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		QYManager.getInstace().onResume(activity);
	}

	@Override
	public void onStart(Activity activity) {
		super.onStart(activity);
		QYManager.getInstace().onStart(activity);
	}

	/**
	 * 游戏切到后台时通知sdk。
	 *
	 * @param activity
	 */
	@Override
	public void onPause(Activity activity) {
		super.onPause(activity);
		QYManager.getInstace().onPause(activity);
	}

	@Override
	public void onStop(Activity activity) {
		super.onStop(activity);
		QYManager.getInstace().onStop(activity);
	}

	//Activity Restart
	@Override
	public void onRestart(Activity activity) {
		super.onRestart(activity);
		QYManager.getInstace().onReStart(activity);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	//Activity onActivityResult
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		super.onActivityResult(activity, requestCode, resultCode, data);
		QYManager.getInstace().onActivityResult(activity, requestCode, resultCode, data);
	}

	@Override
	public boolean isShowExitDialog() {
		return true;
	}

	//Activity onRequestPermissionsResult
	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
		// QYManager receives the permission result without the Activity.
		QYManager.getInstace().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/* *
	 * 返回 true：权限由渠道处理。
	 */
	@Override
	public boolean isHandlePermission(Activity activity) {
		return true;
	}

	@Override
	public void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
		super.submitGameRoleInfo(activity, gameRoleInfo);
		// Only start-game, level-up and create-role reports reach the channel; any other data type
		// is handled by the base class alone.
		if (gameRoleInfo.getDataType() == GameRoleInfo.COMMIT_START_GAME
				|| gameRoleInfo.getDataType() == GameRoleInfo.COMMIT_LEVEL_UP
				|| gameRoleInfo.getDataType() == GameRoleInfo.COMMIT_CREATE_ROLE) {
			RoleInfos roleInfo = new RoleInfos();
			roleInfo.setRoleId(gameRoleInfo.getRoleID());//设置角色ID
			roleInfo.setRoleName(gameRoleInfo.getRoleName());//设置角色屏幕名称
			// Level, server id, creation time and level-up time are turned into strings by
			// concatenation, while balance and VIP are always sent as "0".
			roleInfo.setRoleLevel(gameRoleInfo.getRoleLevel() + "");//设置角色等级
			roleInfo.setServerId(gameRoleInfo.getServerID() + "");//区服ID
			roleInfo.setServerName(gameRoleInfo.getServerName());//游戏区服名称
			roleInfo.setBalance("0");//设置用户现有游戏币
			roleInfo.setPartyName(gameRoleInfo.getFamilyName());//设置用户帮派名称
			roleInfo.setVip("0");//设置玩家VIP等级
			roleInfo.setCreateRoleTime(gameRoleInfo.getCreateRoleTime() + "");//角色创建时间
			roleInfo.setRoleUpLevelTime("" + gameRoleInfo.getLevelupTime());//角色升级时间
			// Info type as coded: start game sends 1, level up sends 2, create role sends 0.
			if (gameRoleInfo.getDataType() == GameRoleInfo.COMMIT_START_GAME) {
				roleInfo.setInfoType(1);//1.创建角色 2.升级 角色信息
			} else if (gameRoleInfo.getDataType() == GameRoleInfo.COMMIT_LEVEL_UP) {
				roleInfo.setInfoType(2);//1.创建角色 2.升级 角色信息
			} else if (gameRoleInfo.getDataType() == GameRoleInfo.COMMIT_CREATE_ROLE) {
				roleInfo.setInfoType(0);//1.创建角色 2.升级 0:角色信息
			}
			QYManager.getInstace().sdkRoleInfo(roleInfo);
		}
	}

	//返回渠道的超级用户中心url
	@Override
	public String getChannelFeatureFsUrl() {
		return "https://fusion.example";
	}

	/**
	 * Single listener for every asynchronous SDK result; in each callback a type of 0 means
	 * success.
	 */
	SDKListener sdkListener = new SDKListener() {

		@Override
		public void onInit(int type) {
			if (type == 0) {
				afterInitSDK();
			} else {
				// A non-zero init type is passed on as the error code with a fixed message.
				afterInitSDKFailed(type, "init failed");
			}
		}

		@Override
		public void onPay(int type) {
			Log.d("qianyou123", "pay "+type);
			if (type == 0) {
				Log.d("qianyou123", "pay success");
				afterPaySDK();
			} else {
				afterPaySDKFailed(type, "pay failed");
			}
		}

		@Override
		public void onLogout(int type) {
			// A non-zero logout type is ignored, so no failure hook is called.
			if (type == 0) {
				afterLogoutSDK();
			}
		}

		@Override
		public void onLogin(Object user, int type) {
			if (type == 0) {
				// On success the user object is cast to CallbackInfo, and its ids, timestamp and
				// sign are packed into a map. That map is turned into a login account by
				// getApiLoginAccount, and the result goes to afterLoginSDK.
				CallbackInfo callbackInfo = (CallbackInfo) user;
				HashMap<String, String> loginMap = new HashMap<String, String>();
				loginMap.put("userId", callbackInfo.userId);
				loginMap.put("platfortUserId", callbackInfo.platformUserId);
				loginMap.put("platformId", callbackInfo.platformId);
				loginMap.put("timestamp", callbackInfo.timestamp);
				loginMap.put("sign", callbackInfo.sign);
				afterLoginSDK(BaseAdapter.getApiLoginAccount(loginMap));
			} else {
				// On failure the user object's text becomes the error message.
				afterLoginSDKFailed(type, user.toString());
			}
		}

		@Override
		public void onExit(int type) {
			if (type == 0) {
				// After a successful exit the SDK is destroyed and the process is killed, so
				// nothing after this runs; a non-zero type leaves the game running.
				QYManager.getInstace().sdkDestroy();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
	};
}
