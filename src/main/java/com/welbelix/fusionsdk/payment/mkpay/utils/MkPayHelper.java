/*
 * Handles payment calls. gameSdkPay passes the order and role on to callSdkPayParams.
 * afterPaySDKFailed reports a failure to the listener held by UsLocalSaveHelper. wapPay opens
 * MkWapPayActivity, passing the URL and pay type as intent extras under the two key constants.
 */
package com.welbelix.fusionsdk.payment.mkpay.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.payment.mkpay.MkWapPayActivity;
import com.welbelix.fusionsdk.util.MkLog;

import java.util.Map;

public class MkPayHelper {
	private static MkPayHelper instance;
	/**
	 * These are the extra keys under which wapPay puts the URL and the pay type on the intent.
	 */
	public static String WAP_URL_PAY_KEY = "wap_url";
	public static String WAP_URL_PAY_TYPE_KEY = "wap_type";
	
	/**
	 * Creates the single instance on the first call and returns that same object on every later
	 * call.
	 */
	public static MkPayHelper getInstance() {
        if (instance == null) {
            instance = new MkPayHelper();
        }
        return instance;
    }
	
	/** 解析参数 */
	public void parsePayParams(Activity mainActivity, Map<String, Object> params) {

	}
	
	/** 执行游戏方支付SDK入口参数 */
	public void gameSdkPay(Activity mainActivity, FsOrderInfo fsOrderInfo, GameRoleInfo gameRoleInfo) {
		callSdkPayParams(mainActivity, fsOrderInfo, gameRoleInfo);
	}
	
	/** 调用支付方Sdk必须的参数 */
	private void callSdkPayParams(Activity mainActivity, FsOrderInfo fsOrderInfo, GameRoleInfo gameRoleInfo) {
	}

	
	/** 支付失败通知 */
	public static void afterPaySDKFailed(int code, String msg) {
		FusionSDKListener listener = UsLocalSaveHelper.getInstance().getUsListener();
		if(listener != null) {
			// The first argument is always the fixed value 2, followed by the caller's code and
			// message.
			listener.onPayFailed(2, code, msg);
		} else {
			// With no listener set, the failure is only logged and the game gets no callback.
			MkLog.e("afterPaySDKFailed，未设置SDK支付监听器,无法回调支付结果");
		}
	}
	
	public void wapPay(Activity mainActivity, int payType, String wapPayUrl) {
		// A null or empty URL starts nothing and only logs an error; payType is passed through
		// unchecked.
		if(!TextUtils.isEmpty(wapPayUrl)) {
			Intent intent = new Intent(mainActivity, MkWapPayActivity.class);
			intent.putExtra(MkPayHelper.WAP_URL_PAY_KEY, wapPayUrl);
			intent.putExtra(MkPayHelper.WAP_URL_PAY_TYPE_KEY, payType);
			mainActivity.startActivity(intent);
		} else {
			MkLog.e("WAP支付错误，参数不全，请检查WAP支付参数");
		}
	}
}
