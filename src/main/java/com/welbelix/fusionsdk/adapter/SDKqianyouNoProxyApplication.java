/*
 * Application base class for the channel build: each lifecycle callback lets the QYApplication
 * parent run first, then forwards the same event to FsApplicationHelper so the fusion layer sees
 * it too. onCreate also initialises RequestInctence with this Application before the fusion
 * onCreate hook.
 */
package com.welbelix.fusionsdk.adapter;

import android.content.Context;
import android.content.res.Configuration;

import com.welbelix.fusionsdk.helper.FsApplicationHelper;
import com.obmebex.sdkall.sdk.activity.QYApplication;
import com.obmebex.sdkall.sdk.activity.RequestInctence;

/**
 * 不使用代理Application：
 * 1、在AndroidManifest的application节点下添加屬性：
 * android:name="com.welbelix.fusionsdk.adapter.SDKqianyouNoProxyApplication"
 * 2、在此Application的相关方法中回调FS生命周期调用
 **/
public class SDKqianyouNoProxyApplication extends QYApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		RequestInctence.getInstance().initApp(this);
		FsApplicationHelper.getInstance().reflectInvokeFsOnCreate();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		FsApplicationHelper.getInstance().reflectInvokeFsAttachBaseContext(this, base);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		FsApplicationHelper.getInstance().reflectInvokeFsOnConfigurationChanged(newConfig);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		FsApplicationHelper.getInstance().reflectInvokeFsOnTerminate();
	}
}
