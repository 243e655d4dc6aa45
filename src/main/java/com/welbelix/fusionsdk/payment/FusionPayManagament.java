/*
 * Runs one payment, either through the channel adapter's own pre-pay step or straight through
 * fsPayLogic. fsPayLogic requires a fusion token and asks the server to create an order. It turns
 * the reply into FsOrderInfo, stores it in UsLocalSaveHelper and calls the adapter's pay with the
 * order, the role and the raw reply as JSON. Every failure before the adapter is reached goes to
 * MkPayHelper.afterPaySDKFailed.
 */
package com.welbelix.fusionsdk.payment;

import android.app.Activity;

import com.welbelix.fusionsdk.baseadapter.AdapterManager;
import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.net.FusionSDKApiManager;
import com.welbelix.fusionsdk.payment.mkpay.utils.MkPayHelper;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.Map;

/**
 * 聚合支付：先向聚合服务端下单得到聚合订单（FsOrderInfo），再调用渠道适配器的 pay。
 * 插入式支付（BaseAdapter.setIsInvadeFsPay(true)）时，先把参数存为 cs 参数交给渠道的
 * customFsPayLogic，渠道处理完后由 BaseAdapter.fusionSDKPay 回到 fsPayLogic。
 */
public class FusionPayManagament {

    /** 未登录时下单的错误码 **/
    public static final int CODE_NOT_LOGIN = 13001;

    public static void fusionSDKPay(Activity activity, String platformName, FsPayParams payParams, GameRoleInfo roleInfo) {
        MkLog.i("fusionSDKPay, platformName=" + platformName);
        IAdapter adapter = AdapterManager.getAdapter();
        // Both conditions must hold. With no adapter, the invade flag is ignored and payment goes
        // straight to fsPayLogic.
        if (adapter != null && UsLocalSaveHelper.getInstance().isInvadeFsPay()) {
            // The params and role are stored before customFsPayLogic runs, because that call
            // receives only the Activity.
            UsLocalSaveHelper.getInstance().setCsFsPayParams(payParams);
            UsLocalSaveHelper.getInstance().setCsGameRoleInfo(roleInfo);
            adapter.customFsPayLogic(activity);
            return;
        }
        fsPayLogic(activity, payParams, roleInfo);
    }

    public static void fsPayLogic(final Activity activity, FsPayParams payParams, final GameRoleInfo roleInfo) {
        // 聚合订单属于登录返回的聚合用户，未登录不能下单
        if (MkUtil.usersFusionTokenIsEmpty()) {
            // Fails with CODE_NOT_LOGIN without sending any network request.
            MkPayHelper.afterPaySDKFailed(CODE_NOT_LOGIN, "请先登录再支付");
            return;
        }
        FusionSDKApiManager.getInstance().callFusionSDKCreateOrder(activity, payParams, roleInfo, new IFusionRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> map) {
                if (code != 0) {
                    MkLog.e("fusion create order failed, code=" + code + ", msg=" + msg);
                    // A non-zero server code is passed on unchanged, together with the server's
                    // message.
                    MkPayHelper.afterPaySDKFailed(code, msg);
                    return;
                }
                FsOrderInfo orderInfo = getOrderInfo(map);
                MkLog.i("fusion order " + orderInfo);
                // The order is stored before pay is called, so it is already saved when the
                // adapter runs.
                UsLocalSaveHelper.getInstance().setUsOrderInfo(orderInfo);
                // The full server reply is also passed as JSON, carrying any fields beyond those
                // copied into FsOrderInfo.
                AdapterManager.getAdapter().pay(activity, orderInfo, roleInfo, MkUtil.getJsonObject4Map(map));
            }
        });
    }

    /** 服务端返回的订单（金额以分计）转为 FsOrderInfo（金额以元计） **/
    static FsOrderInfo getOrderInfo(Map<String, Object> map) {
        // Dividing by 100.0 keeps the fen: 648 → 6.48, whereas integer division by 100 would give
        // 6. The eleventh argument is always "".
        return new FsOrderInfo(getInt(map, "payMoney") / 100.0,
                getString(map, "goodsName"),
                getString(map, "goodsDesc"),
                getString(map, "goodsId"),
                getInt(map, "goodsCount"),
                getString(map, "fsBillNo"),
                getString(map, "notifyUrl"),
                getString(map, "cpExt"),
                getInt(map, "isSandbox"),
                getInt(map, "exchangeGoldRate"),
                "",
                getInt(map, "payType"));
    }

    private static String getString(Map<String, Object> map, String key) {
        Object value = map.get(key);
        // A missing or null key gives ""; any other value goes through String.valueOf, e.g. 12345
        // → "12345".
        return value == null ? "" : String.valueOf(value);
    }

    private static int getInt(Map<String, Object> map, String key) {
        // Any Number is accepted and truncated by intValue, e.g. 1.9 → 1. The key must be present
        // and hold a Number.
        return ((Number) map.get(key)).intValue();
    }
}
