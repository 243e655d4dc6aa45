/*
 * Relays the host activity's lifecycle, result, permission and focus callbacks to whatever
 * IAdapter is stored in _adapter, and does nothing for a callback when it is null. Activity
 * results and permission results also go first to MkPermissionHandler, whether or not an adapter
 * is set. Each method reads _adapter into a local once, so the null check and the call use the
 * same reference even if the field is reassigned in between. onDestroy also dismisses the shared
 * loading dialog and tells TrackingIOUtil to exit, but only when an adapter is present.
 */
package com.welbelix.fusionsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.inf.IFusionActivitySDK;
import com.welbelix.fusionsdk.util.LoadingProgressDialog;
import com.welbelix.fusionsdk.util.TrackingIOUtil;
import com.welbelix.permission.MkPermissionHandler;

public class FusionActivitySDK implements IFusionActivitySDK {
    /**
     * Public and never assigned by this class; until something sets it, every method does nothing
     * apart from the permission handler calls.
     */
    public IAdapter _adapter = null;
    
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The permission handler sees the result before the adapter, so it receives every result
        // even when no adapter is set.
        MkPermissionHandler.getInstance().onActivityResult(activity,  requestCode, resultCode, data);
        IAdapter adapter = _adapter;
        if (adapter != null) {
        	adapter.onActivityResult(activity, requestCode, resultCode, data);
        } 
    }

    @Override
    public void onBackPressed() {
        IAdapter adapter = _adapter;
        if (adapter != null) {
            adapter.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        IAdapter adapter = _adapter;
        if (adapter != null) {
            adapter.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle saveInstanceState) {
        IAdapter adapter = _adapter;
        if (adapter != null) {
            adapter.onCreate(activity, saveInstanceState);
        } 
    }

    @Override
    public void onDestroy(Activity activity) {
        IAdapter adapter = _adapter;
        if (adapter != null) {
            // The loading dialog dismissal and tracking shutdown run after the adapter's onDestroy
            // and are skipped when _adapter is null.
            adapter.onDestroy(activity);
            LoadingProgressDialog.getInstance().disProgressDialog();
            TrackingIOUtil.TIExitSDK();
        } 
    }

    @Override
    public void onNewIntent(Intent intent) {
        IAdapter adapter = _adapter;
        if (adapter != null) {
            adapter.onNewIntent(intent);
        } 
    }

    @Override
    public void onPause(Activity activity) {
        IAdapter adapter = _adapter;
        if (adapter != null) {
            adapter.onPause(activity);
        } 
    }

    @Override
    public void onRequestPermissionsResult(Activity activity,  int requestCode,  String[] permissions,  int[] grantResults) {
    	// As in onActivityResult, the permission handler gets the grant results before the adapter
    	// and apart from it.
    	MkPermissionHandler.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    	IAdapter adapter = _adapter;
        if (adapter != null) {
        	adapter.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        } 
    }

    @Override
    public void onRestart(Activity activity) {
        IAdapter adapter = _adapter;
        if (adapter != null) {
            adapter.onRestart(activity);
        } 
    }

    @Override
    public void onResume(Activity activity) {
        IAdapter adapter = _adapter;
        if (adapter != null) {
            adapter.onResume(activity);
        } 
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        IAdapter adapter = _adapter;
        if (adapter != null) {
            adapter.onSaveInstanceState(outState);
        } 
    }

    @Override
    public void onStart(Activity activity) {
        IAdapter adapter = _adapter;
        if (adapter != null) {
            adapter.onStart(activity);
        } 
    }

    @Override
    public void onStop(Activity activity) {
        IAdapter adapter = _adapter;
        if (adapter != null) {
            adapter.onStop(activity);
        } 
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        IAdapter adapter = _adapter;
        if (adapter != null) {
            adapter.onWindowFocusChanged(activity, hasFocus);
        } 
    }
}
