/*
 * Requests device identifiers from the MSA SDK and forwards the OAID to a caller-supplied updater.
 * A caller builds the helper with an AppIdsUpdater and calls getDeviceIds, which initializes the
 * SDK with this object as its listener. The SDK then calls OnSupport, which reads the OAID from
 * the supplier and hands it to the updater if one was given.
 */
package com.tellerel.gamesdk.channel.demonew;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class DemoHelper implements IIdentifierListener {

    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);
    }

    private AppIdsUpdater _listener;

    public DemoHelper(AppIdsUpdater callback) {
        _listener = callback;
    }

    /**
     * 初始化MSA SDK，获取oaid等标识，返回SDK的结果码
     */
    private int CallFromReflect(Context cxt) {
        // The SDK's result code is returned as is; the identifiers themselves reach the caller
        // through OnSupport, not through this value.
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    //此方法为IIdentifierListener接口里的方法，必须实现
    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // A null supplier ends the call without notifying the updater, so the caller gets no
        // callback at all in that case; isSupport is never checked, only the supplier's presence
        // decides.
        if (_supplier == null) {
            return;
        }

        String oaid = _supplier.getOAID();   //OAID

        String vaid = _supplier.getVAID();   //VAID

        String aaid = _supplier.getAAID();   //AAID

        if (null != _listener) {
            _listener.OnIdsAvalid(oaid);
        }
    }

    /**
     * 获取 oaid等deviceid
     */

    public void getDeviceIds(Context cxt) {
        long timeStart = System.currentTimeMillis();
        int errCode = CallFromReflect(cxt);
        long timeEnd = System.currentTimeMillis();
        // Only the result code is logged here, and nothing is returned, so a failed init is
        // visible only in the log.
        Log.d(getClass().getSimpleName(), "return value: " + String.valueOf(errCode));
    }

}
