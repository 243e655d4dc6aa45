/*
 * Creates and caches one channel adapter for the process. initAdapter loads the fusion config,
 * builds an adapter class name from the configured SDK name and instantiates that class by
 * reflection. getAdapter returns the cached instance, which stays null until initAdapter succeeds.
 */
package com.welbelix.fusionsdk.baseadapter;

import android.content.Context;

import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.util.MkLog;

import java.util.Locale;

public class AdapterManager {
	private static IAdapter _curAdapter = null;

	//返回当前实例化adapter
	public static IAdapter getAdapter() {
		return _curAdapter;
	}

	//构造Adapter实例化入口
	public static IAdapter initAdapter(Context context) {
		FusionConfigParamsHelper.getInstance().setFusionConfig(context);
		String sdkName = FusionConfigParamsHelper.getInstance().getSDKName();
		if (sdkName != null && sdkName.length() > 0) {
			// For example, sdkName "Qianyou" gives com.welbelix.fusionsdk.adapter.SDKqianyouAdapter.
			String cls = "com.welbelix.fusionsdk.adapter.SDK" + sdkName.toLowerCase(Locale.US) + "Adapter";
			// The config is reloaded on every call, but an existing adapter is returned before any
			// new class is loaded.
			if (_curAdapter != null) {
				return _curAdapter;
			}
			try {
				// The class needs a public no-argument constructor; on any failure the error is
				// logged, the cache stays null and null is returned, so a later call tries again.
				_curAdapter = (IAdapter) Class.forName(cls).newInstance();
				return _curAdapter;
			} catch (Exception e) {
				MkLog.e(e.getMessage(), e);
				MkLog.e("找不到" + sdkName + "对应的实现类");
			}
		} else {
			MkLog.e("sdkName不能为空！");
		}
		return null;
	}
}
