/*
 * Application base class that records itself in UsLocalSaveHelper and passes attachBaseContext,
 * onCreate, onConfigurationChanged and onTerminate to FsApplicationHelper and then
 * GameProxyApplicationHelper. Each override calls super first, then runs its fs method inside a
 * try/catch that logs through MkLog, so a helper failure is logged instead of crashing the
 * process.
 */
package com.welbelix.fusionsdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.welbelix.fusionsdk.helper.FsApplicationHelper;
import com.welbelix.fusionsdk.helper.GameProxyApplicationHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.util.MkLog;

public class FusionSDKApplication extends Application {
	private Application getFusionsdkApplication(){
		return UsLocalSaveHelper.getInstance().getFsApplication();
	}
	private void setFusionsdkContext(Context context) {
		if(null!=context){
			UsLocalSaveHelper.getInstance().setFsApplicationContext(context);
		}
	}
	private void setFusionsdkApplication(Application application){
		if(null!=application){
			UsLocalSaveHelper.getInstance().setFsApplication(application);
		}
	}
	
	@Override
	public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
		try {
			// The Application must be stored before fsAttachBaseContext, whose helper calls read
			// it back through getFusionsdkApplication.
			setFusionsdkApplication(this);
			fsAttachBaseContext(base);
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}

	public void fsAttachBaseContext(Context context) {
		MkLog.i("fsAttachBaseContext");
		// Stores the base context passed to attachBaseContext, not this Application; a null
		// context is ignored.
		setFusionsdkContext(context);
		FsApplicationHelper.getInstance().attachBaseContext(getFusionsdkApplication());
		GameProxyApplicationHelper.getInstance().attachBaseContext(getFusionsdkApplication());
	}

	public void fsOnConfigurationChanged(Configuration newConfig) {
		MkLog.i("fsOnConfigurationChanged");
        FsApplicationHelper.getInstance().onConfigurationChanged(getFusionsdkApplication(), newConfig);
		GameProxyApplicationHelper.getInstance().onConfigurationChanged(getFusionsdkApplication(), newConfig);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			fsOnConfigurationChanged(newConfig);
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}

	public void fsOnCreate() {
		MkLog.i("fsOnCreate");
		FsApplicationHelper.getInstance().onCreate(getFusionsdkApplication());
		GameProxyApplicationHelper.getInstance().onCreate(getFusionsdkApplication());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			fsOnCreate();
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}


	public void fsOnTerminate() {
		MkLog.i("fsOnTerminate");
		FsApplicationHelper.getInstance().onTerminate(getFusionsdkApplication());
		// Here the proxy helper receives getApplicationContext() rather than the stored
		// Application used by the other calls.
		GameProxyApplicationHelper.getInstance().onTerminate(getApplicationContext());
	}

	@Override
	public void onTerminate() {
		// Android calls onTerminate only in emulated process environments, never on production
		// devices, so this path seldom runs.
		super.onTerminate();
		try {
			fsOnTerminate();
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}
}
