/*
 * createOrder and getOrderStatus go through MKUsersManager.post, which adds the common fields and
 * the sign and reports success only for answers with code 0. createOrder records each new order in
 * the local list before reporting it. The list's read, save and delete methods share one class
 * lock, so their read-modify-write steps don't interleave and drop entries.
 */
package com.mk.sdk.manager.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mk.sdk.MkSDK;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.MKOrderIdStatusModel;
import com.mk.sdk.models.biz.MKPayTypeMenu;
import com.mk.sdk.models.biz.MKPayWay;
import com.mk.sdk.models.biz.output.MKOrder;
import com.mk.sdk.models.biz.output.MKRole;
import com.mk.sdk.utils.MKSharedPreferencesUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The order requests to the MK server, and the device's list of orders still waiting for the
 * server's result (kept as JSON in the SDK's preferences).
 */
public class MKPayManager {
    private static final String ORDER_STATUS_KEY = "mkOrderStatus";

    /**
     * Asks the server for an order; the new order is kept for the status polling (count 1, due
     * now) before the pay page's address is handed on.
     */
    public static void createOrder(final MKOrder order, MKPayWay payWay, MKPayTypeMenu payType,
                                   final MKCallback.IMKCreateOrderCallback callback) {
        Map<String, String> params = new TreeMap<>();
        params.put("cpOrderId", order.getCpOrderId());
        params.put("productId", order.getProductId());
        params.put("productName", order.getProductName());
        params.put("totalFee", String.valueOf(order.getTotalFee()));
        params.put("ext", order.getExt());
        params.put("payWay", payWay.name());
        params.put("payType", payType.name());
        MKRole role = MkSDK.getInstance().getRole();
        // With no role set yet, roleId and serverId are sent as empty strings.
        params.put("roleId", role == null ? "" : role.getRoleId());
        params.put("serverId", role == null ? "" : role.getServerId());
        MKUsersManager.post("createOrder", params, new MKUsersManager.IResultCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                // Without an order id nothing is kept and the caller gets a failure; optString
                // gives an empty string for a missing key.
                if (data == null || data.optString("orderId").isEmpty()) {
                    callback.managerFail("下单失败");
                    return;
                }
                MKOrderIdStatusModel model = new MKOrderIdStatusModel();
                model.setOrderId(data.optString("orderId"));
                model.setProductName(order.getProductName());
                model.setTotalFee(order.getTotalFee());
                // Time is in seconds since the epoch.
                model.setTime(System.currentTimeMillis() / 1000);
                model.setCount(1);
                saveOrderStatus(model);
                // optString gives an empty URL if the answer has none.
                callback.createOrderSuccess(data.optString("payUrl"));
            }

            @Override
            public void onFail(String msg) {
                callback.managerFail(msg);
            }
        });
    }

    /**
     * orderIds: comma-separated. The answer's data is a list of {orderId, status}.
     */
    public static void getOrderStatus(String orderIds, final MKCallback.IMKgetOrderStatus callback) {
        Map<String, String> params = new TreeMap<>();
        params.put("orderIds", orderIds);
        MKUsersManager.post("orderStatus", params, new MKUsersManager.IResultCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONArray data = response.optJSONArray("data");
                // A missing data list arrives as an empty array, never null.
                callback.getOrderStatusSuccess(data == null ? new JSONArray() : data);
            }

            @Override
            public void onFail(String msg) {
                callback.managerFail(msg);
            }
        });
    }

    public static synchronized List<MKOrderIdStatusModel> getOrderStatusArray() {
        // An empty list is the default when nothing has been saved yet.
        String json = (String) MKSharedPreferencesUtils.getParam(MkSDK.getInstance().getContext(), ORDER_STATUS_KEY, "[]");
        List<MKOrderIdStatusModel> list = new Gson().fromJson(json, new TypeToken<List<MKOrderIdStatusModel>>() {
        }.getType());
        // Gson yields null for an empty text, which is replaced by an empty list so callers can
        // add to it.
        return list == null ? new ArrayList<MKOrderIdStatusModel>() : list;
    }

    /**
     * Callers hold the class lock, which this unsynchronized write relies on.
     */
    private static void putOrderStatusArray(List<MKOrderIdStatusModel> list) {
        MKSharedPreferencesUtils.setParam(MkSDK.getInstance().getContext(), ORDER_STATUS_KEY, new Gson().toJson(list));
    }

    /**
     * Adds the order, or replaces the kept one with the same order id.
     */
    public static synchronized void saveOrderStatus(MKOrderIdStatusModel model) {
        List<MKOrderIdStatusModel> list = getOrderStatusArray();
        // Walking backwards keeps a removal from skipping the next element, and every duplicate
        // goes; e.g. [A, B, A] saved with A' becomes [B, A'].
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getOrderId().equals(model.getOrderId())) {
                list.remove(i);
            }
        }
        // The saved order goes to the end, so the list runs from the oldest save to the newest.
        list.add(model);
        putOrderStatusArray(list);
    }

    /**
     * An id that is not in the list leaves it unchanged, but the list is still written back.
     */
    public static synchronized void deleteOrderStatus(String orderId) {
        List<MKOrderIdStatusModel> list = getOrderStatusArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getOrderId().equals(orderId)) {
                list.remove(i);
            }
        }
        putOrderStatusArray(list);
    }
}
