/*
 * Reads a listener class name from the manifest meta-data, creates that class by reflection and
 * relays the host Application's lifecycle events to it. Lookup and creation happen only inside
 * attachBaseContext, so that call must come first. Until it has produced a listener, the
 * configuration, create and terminate callbacks do nothing. A single shared instance is created
 * lazily by getInstance.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.welbelix.fusionsdk.inf.IApplicationListener;
import com.welbelix.fusionsdk.inf.IFusionApplication;
import com.welbelix.fusionsdk.util.MkLog;

/**
 * Forwards the host Application lifecycle to a game listener. The listener's class name is read
 * from the manifest meta-data under proxyApplicationNameKey.
 */
public class GameProxyApplicationHelper implements IFusionApplication {

    private static GameProxyApplicationHelper instance;
    /**
     * Set only by attachBaseContext; stays null when the meta-data entry is missing or the class
     * cannot be created, which turns every later forwarding method into a no-op.
     */
    private IApplicationListener gameProxyAppListener;
    private String proxyApplicationNameKey = "FS_GAME_PROXY_APPLICATION_NAME";

    public static GameProxyApplicationHelper getInstance() {
        if (instance == null) {
            instance = new GameProxyApplicationHelper();
        }
        return instance;
    }

    private String getValue4ManifestFile(Context context, String key) {
        String value = "";
        try {
            // GET_META_DATA is required, otherwise info.metaData is not populated.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null  && info.metaData.containsKey(key)) {
                // Bundle.getString yields null when the stored value is not a String, and the
                // caller's isEmpty check treats that the same as a missing key.
                value = info.metaData.getString(key);
            } else {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            new IllegalArgumentException("非法的聚合参数配置项, key=" + key);
        } catch (Exception e) {
            // Any other failure is only logged, and the initial empty string is returned.
            MkLog.e(e.getMessage(), e);
        }
        return value;
    }

    //初始化代理Application
    public IApplicationListener initGameProxyApplication(Context context) {
        IApplicationListener listener;
        String proxyApplicationName = getValue4ManifestFile(context, proxyApplicationNameKey);
        // TextUtils.isEmpty covers both the null and the empty result of the lookup.
        if (TextUtils.isEmpty(proxyApplicationName)) {
            MkLog.e("获取游戏代理Application名称失败，请确认是否在清单文件中配置 " + proxyApplicationNameKey + "标签");
            return null;
        }
        try {
            // The named class must be loadable, have an accessible no-argument constructor and
            // implement IApplicationListener.
            listener = (IApplicationListener) Class.forName(proxyApplicationName).newInstance();
        } catch (ClassNotFoundException e) {
            listener = null;
            MkLog.e(e.getMessage(), e);
            MkLog.e("创建" + proxyApplicationName + "失败");
        } catch (InstantiationException e) {
            listener = null;
            MkLog.e(e.getMessage(), e);
            MkLog.e("创建" + proxyApplicationName + "失败");
        } catch (IllegalAccessException e) {
            listener = null;
            MkLog.e(e.getMessage(), e);
        }
        return listener;
    }

    @Override
    public void attachBaseContext(Context baseContext) {
        // The listener is resolved here and not in onCreate, so it exists before the Application's
        // onCreate is forwarded.
        gameProxyAppListener = initGameProxyApplication(baseContext);
        if (gameProxyAppListener != null) {
            MkLog.i("fsGameAttachBaseContext");
            gameProxyAppListener.onProxyAttachBaseContext(baseContext);
        }
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration configuration) {
        if (gameProxyAppListener != null) {
            MkLog.i("fsGameOnConfigurationChanged");
            gameProxyAppListener.onProxyConfigurationChanged(configuration);
        }
    }

    @Override
    public void onCreate(Application application) {
        if (gameProxyAppListener != null) {
            MkLog.i("fsGameOnCreate");
            gameProxyAppListener.onProxyCreate(application);
        }
    }

    @Override
    public void onTerminate(Context context) {
        if (gameProxyAppListener != null) {
            MkLog.i("fsGameOnTerminate");
            gameProxyAppListener.onTerminate();
        }
    }
}
