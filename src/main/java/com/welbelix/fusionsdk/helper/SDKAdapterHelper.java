/*
 * Activity-lifecycle hook for the channel adapter. onCreate creates the adapter and makes
 * channel-specific calls chosen by the configured SDK name, and onResume reports init success to
 * the registered IAdapterHelperCallback. Most other lifecycle methods are empty. The SDK name is
 * read once, when the instance is constructed.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welbelix.fusionsdk.baseadapter.AdapterManager;
import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.inf.IAdapterHelperCallback;
import com.welbelix.fusionsdk.inf.IFusionActivitySDK;
import com.welbelix.fusionsdk.resource.utils.ResourceString;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.ThirdComponentsUtil;

public class SDKAdapterHelper implements IFusionActivitySDK {
    private static SDKAdapterHelper instance;
    private IAdapterHelperCallback helperCallback;
    private IAdapter adapter; //渠道适配器
    /**
     * Fixed at construction and compared against literal channel names, so the config must be
     * loaded before the first getInstance.
     */
    private String platformName = "";
    /**
     * The last Activity passed to onCreate; only the yingyongbao branch reads it.
     */
    private Activity mActivity = null;

    public SDKAdapterHelper() {
        platformName = FusionConfigParamsHelper.getInstance().getSDKName();
    }

    public static SDKAdapterHelper getInstance() {
        if (instance == null) {
            instance = new SDKAdapterHelper();
        }
        return instance;
    }

    /**
     * 设置渠道回调
     */
    public void setHelperCallback(IAdapterHelperCallback helperCallback) {
        // The same callback is also passed to UsLocalSaveHelper.
        UsLocalSaveHelper.getInstance().setAdapterHelperCallback(helperCallback);
        this.helperCallback = helperCallback;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Replaced on every onCreate and may be null, which each branch checks for.
        adapter = AdapterManager.initAdapter(activity);
        try {
            if (platformName.equals("yingyongbao")) {
                if (adapter != null) {
                    // 首次或同一个Activity传1，切换到其他Activity时传0
                    if (mActivity == null || mActivity.equals(activity)) {
                        adapter.onExtend(1, activity);
                    } else {
                        adapter.onExtend(0, activity);
                    }
                    mActivity = activity;
                }
            }
            if (platformName.equals("baidu")) {
                if (adapter != null) {
                    adapter.initSDK(activity);
                    // baidu and weiyou return right after initSDK. Since only one name can match,
                    // this just ends the method.
                    return;
                }
            }
            if (platformName.equals("weiyou")) {
                if (adapter != null) {
                    adapter.initSDK(activity);
                    return;
                }
            }
            if (platformName.equals("uc")) {
                if (adapter != null) {
                    adapter.onExtend(0, activity);
                }
            }
        } catch (Exception e) {
            // Exceptions from adapter calls are logged and not rethrown.
            MkLog.e(e.getMessage(), e);
        }
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        ThirdComponentsUtil.getInstance().onResume4LaunchAct(activity);
        // Runs on every resume, so onInitSuccess can fire more than once. The callback must be set
        // before the first resume, or only an error is logged.
        onHelperCallback();//渠道初始化完成后继续初始化后续步骤
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only the yingyongbao and tt channels receive new intents.
        if (platformName.equals("yingyongbao")) {
            if (adapter != null) {
                adapter.onNewIntent(intent);
            }
        }
        if (platformName.equals("tt")) {
            if (adapter != null) {
                adapter.onNewIntent(intent);
            }
        }
    }

    @Override
    public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        //SDK申请权限回调
    }

    //接口回调
    private void onHelperCallback() {
        // The baidu channel never gets onInitSuccess from here.
        if(platformName.equals("baidu")){  //百度渠道不回调
            return;
        }
        if (helperCallback != null) {
            helperCallback.onInitSuccess(ResourceString.getString("fs_init_success"));
        } else {
            MkLog.e("SDKAdapterHelper, helperCallback is null");
        }
    }
}
