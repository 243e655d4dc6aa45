/*
 * Gets the OAID, VAID and AAID device identifiers from the MSA Mdid SDK and hands them to an
 * AppIdsUpdater. getDeviceIds starts the SDK through MdidSdkHelper and reports "unknown" for all
 * three right away on the init codes it treats as failures. Otherwise the SDK calls OnSupport,
 * possibly on a worker thread, and the IDs it supplies are passed on with empty values replaced by
 * "unknown". isCallbackAgain ensures the listener is called at most once per getDeviceIds call.
 */
package com.mk.sdk.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.util.HashMap;
import java.util.Map;

public class MiitHelper implements IIdentifierListener {

    private AppIdsUpdater _listener;
    /**
     * Reset by getDeviceIds and set after the first delivery, so a late OnSupport after an early
     * failure report is dropped.
     */
    private  boolean isCallbackAgain = false;

    public MiitHelper(AppIdsUpdater callback) {
        _listener = callback;
    }

    private int CallFromReflect(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    private int DirectCall(Context cxt) {
        MdidSdk sdk = new MdidSdk();
        return sdk.InitSdk(cxt, this);
    }

    private String getDevicesInfo(String info) {
        return TextUtils.isEmpty(info) ? "unknown" : info;
    }

    /**
     * Codes not in the map return null, so the log then shows "null" for the message.
     */
    private String getInitResultMsg(int rdata) {
        Map<Integer, String> maps = new HashMap<>();
        maps.put(0, "获取成功");
        maps.put(1008612, "不支持的设备");
        maps.put(1008613, "加载配置文件出错");
        maps.put(1008611, "不支持的设备厂商");
        maps.put(1008614, "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
        maps.put(1008615, "反射调用出错");
        return maps.get(rdata);
    }

    private void printLog(String msg) {
        MkLog.d("MiitHelper " + msg);
    }

    private void onCallback(@NonNull String oaid, @NonNull String vaid, @NonNull String aaid) {
        if(_listener != null && !isCallbackAgain) {
            _listener.onIdsAvalid(oaid, vaid, aaid);
        }
        isCallbackAgain = true;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // With no supplier the listener gets nothing from this call.
        if (_supplier == null) {
            return;
        }
        String oaid = getDevicesInfo(_supplier.getOAID());
        String vaid = getDevicesInfo(_supplier.getVAID());
        String aaid = getDevicesInfo(_supplier.getAAID());
        printLog("_supplier " + _supplier.isSupported() + ", oaid:" + oaid);
        // 全零的 oaid 视为无效
        oaid = oaid.equals("00000000-0000-0000-0000-000000000000") || oaid.equals("00000000000000000000000000000000") ? "unknown" : oaid;
        onCallback(oaid, vaid, aaid);
    }

    public void getDeviceIds(Context cxt) {
        // Cleared first so this request can deliver a result even if an earlier one already did.
        isCallbackAgain = false;
        long begin = System.currentTimeMillis();
        int rdata = CallFromReflect(cxt);
        long end = System.currentTimeMillis() - begin;
        // Other codes, including 0, send nothing here and rely on OnSupport to deliver the IDs.
        switch (rdata) {
            case 1008611:
            case 1008612:
            case 1008613:
            case 1008615:
                onCallback("unknown", "unknown", "unknown");
                break;
        }
        printLog("consume time:" + end + "ms");
        printLog("return value: " + rdata + " " + getInitResultMsg(rdata));
        MkLog.d("return value: " + rdata);
    }

    //OAID 结果回调
    public interface AppIdsUpdater {
        void onIdsAvalid(@NonNull String oaid, @NonNull String vaid, @NonNull String aaid);
    }
}
