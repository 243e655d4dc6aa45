/*
 * Application-level bootstrap for the SDK, used through the getInstance singleton.
 * attachBaseContext has to run first. It loads the config into FusionConfigParamsHelper, then uses
 * the configured SDK name to create a channel-specific IApplicationListener by reflection. The
 * remaining lifecycle calls forward to that listener when it exists, and onCreate also builds the
 * adapter into FusionSDK. The reflectInvokeFs methods call the fs-prefixed methods of
 * FusionSDKApplication by name through MkUtil.reflectInvoke.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.baseadapter.AdapterManager;
import com.welbelix.fusionsdk.inf.IApplicationListener;
import com.welbelix.fusionsdk.inf.IFusionApplication;
import com.welbelix.fusionsdk.util.DeviceUtils;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.ThirdComponentsUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Locale;
import java.util.UUID;

public class FsApplicationHelper implements IFusionApplication {
	private static FsApplicationHelper instance = null;
	
	/**
	 * Channel proxy created in attachBaseContext. It is null when the SDK name is missing or no
	 * matching class exists, and then each lifecycle forward is skipped.
	 */
	private IApplicationListener sdkAppListener;
	public static Handler FsHandler = null;
	
	public static FsApplicationHelper getInstance(){
		if (instance == null) {
			instance = new FsApplicationHelper();
		}
		
		return instance;
	}
	
	private static void initBugly(Context application){
		// Reads the app key, debug flag and channel tag from the SDK config. Debug mode is on only
		// for a case-insensitive "true", and a missing app key skips initialisation entirely.
		String buglyAppKey = FusionConfigParamsHelper.getInstance().getSDKParam("mk_bugly_appkey");
		String buglyDebugMode = FusionConfigParamsHelper.getInstance().getSDKParam("mk_bugly_debugmode");
		String buglyChannelTag = FusionConfigParamsHelper.getInstance().getSDKParam("mk_bugly_channeltag");
		boolean isDebugMode = buglyDebugMode != null?buglyDebugMode.toLowerCase(Locale.US).equals("true"):false;
		if (TextUtils.isEmpty(buglyAppKey)) {
			MkLog.d("AppID为空 不进行BuglySDK初始化 ");
			return;
		}
		if (TextUtils.isEmpty(buglyChannelTag)) {
			// With no channel tag configured, the SDK name is used as the Bugly channel.
			buglyChannelTag = FusionConfigParamsHelper.getInstance().getSDKName();
		}
        if (!TextUtils.isEmpty(buglyAppKey)) {
        	CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(application);
    		strategy.setAppChannel(buglyChannelTag);
    		strategy.setAppVersion(DeviceUtils.getAppVersionName(application));
    		strategy.setAppPackageName(application.getPackageName());
    		// The device ID is a fresh random UUID on every init, so it does not stay the same
    		// across launches.
    		strategy.setDeviceID(String.valueOf(UUID.randomUUID()));
			CrashReport.initCrashReport(application, buglyAppKey, isDebugMode, strategy);
			// Success is recorded in UsLocalSaveHelper once initCrashReport returns.
			UsLocalSaveHelper.getInstance().setBuglyInitSuccess(true);
			MkLog.d("BuglySDK 初始化成功 ");
		}
	}
	private static void initComponents(Context application){
		// Errors during third-party component setup are logged and swallowed, so startup
		// continues.
		try {
			initThirdComponents(application, FusionConfigParamsHelper.getInstance().getSDKName());
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}
	
	//Config初始化
	private static void initFusionConfig(Context base){
		FusionConfigParamsHelper.getInstance().setFusionConfig(base);
	}
	
	private static void initSdkAdapter(Context application){
		//初始化适配器
		
		try {
			// If adapter creation throws, the error is logged and FusionSDK's _adapter keeps its
			// previous value.
			FusionSDK.getInstance()._adapter = AdapterManager.initAdapter(application);
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
		
	}
	
	/**
	 * 初始化sdk代理Application
	 * @return
	 */
	private static IApplicationListener initSdkProxyApplication(){
		String className = "";
		String sdkName = FusionConfigParamsHelper.getInstance().getSDKName();
		if ((sdkName == null) ||( sdkName.length() < 0)) {
			return null;
		}
		
		// For SDK name "Demo" this yields com.welbelix.fusionsdk.adapter.SDKdemoApplication.
		// Lowercasing uses Locale.US, so the class name is the same on any device locale.
		className = "com.welbelix.fusionsdk.adapter.SDK"+sdkName.toLowerCase(Locale.US)+"Application";
		try {
			// The class needs an accessible no-argument constructor. A missing class gives null
			// without a log; the other reflection failures are logged and also give null.
			return (IApplicationListener)Class.forName(className).newInstance();
		} catch (ClassNotFoundException e) {
			
		} catch (InstantiationException e) {
			MkLog.e(e.getMessage(), e);
			MkLog.e("创建"+className+"失败");
		} catch (IllegalAccessException e) {
			MkLog.e(e.getMessage(), e);
		}
		
		return null;
	}
	
	private static void initThirdComponents(Context context,final String sdkName){
		ThirdComponentsUtil.getInstance().init4Application(context, sdkName);
	}
	
	@Override
	public void attachBaseContext(Context base) {
		// The config must be loaded before the proxy lookup, because the class name comes from the
		// configured SDK name.
		initFusionConfig(base);
		sdkAppListener = initSdkProxyApplication();
		if (sdkAppListener != null) {
			sdkAppListener.onProxyAttachBaseContext(base);
		}
	}

	
	private static void setSpanString(final Application application, SpannableString spannableString, final String content, int start, int end) {
        //设置文本的点击事件
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Uri uri = Uri.parse(content);
    			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			application.startActivity(intent);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
	
	@Override
	public void onConfigurationChanged(Context ctx, Configuration newConfig) {
		if (sdkAppListener != null) {
			sdkAppListener.onProxyConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onCreate(Application application) {
		// The adapter is built before the proxy's onProxyCreate runs, so the proxy can rely on it.
		initSdkAdapter(application);
		if (sdkAppListener != null) {
			sdkAppListener.onProxyCreate(application);
		}
	}

	@Override
	public void onTerminate(Context ctx) {
		if (sdkAppListener != null) {
			sdkAppListener.onTerminate();
		}
	}
	
	/**
	 * 通过反射调用FusionSDKApplication
	 */
	// 通过反射调用实际sdk的 attachBaseContext
	public void reflectInvokeFsAttachBaseContext(final Application application, Context base){
		// Both arguments are required. The application is saved in UsLocalSaveHelper before
		// fsAttachBaseContext is invoked with base.
		if (application == null) {
			MkLog.e("reflectInvokeFsAttachBaseContext, application is null");
			return;
		}
		
		if (base == null) {
			MkLog.e("reflectInvokeFsAttachBaseContext, base is null");
			return;
		}
		
		UsLocalSaveHelper.getInstance().setFsApplication(application);
		MkUtil.reflectInvoke("com.welbelix.fusionsdk.FusionSDKApplication", 
				"fsAttachBaseContext", new Object[]{base});
	}
	
	// 通过反射调用实际sdk的 onConfigurationChanged
	public void reflectInvokeFsOnConfigurationChanged(Configuration newConfig) {
		// A null configuration is logged and never forwarded.
		if (newConfig == null) {
			MkLog.e("reflectInvokeFsOnConfigurationChanged, newConfig is null");
			return;
		}
		
		MkUtil.reflectInvoke("com.welbelix.fusionsdk.FusionSDKApplication", 
				"fsOnConfigurationChanged", new Object[]{newConfig});
	}
	
	// 通过反射调用实际sdk的 onCreate
	public void reflectInvokeFsOnCreate() {
		MkUtil.reflectInvoke("com.welbelix.fusionsdk.FusionSDKApplication", 
				"fsOnCreate", new Object[]{});
	}
	
	// 通过反射调用实际sdk的 onTerminate
	public void reflectInvokeFsOnTerminate(){
		MkUtil.reflectInvoke("com.welbelix.fusionsdk.FusionSDKApplication", 
				"fsOnTerminate", new Object[]{});
	}
}
