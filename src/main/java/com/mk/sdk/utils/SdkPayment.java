/*
 * Starts a payment and tracks orders afterwards. pay() checks the stored real-name flag and the
 * order auth type from UsLocalSaveHelper. It then either shows a real-name dialog or goes straight
 * to doPay(), which creates the order and opens the returned pay URL in MKWebActivity.
 * getOrderStatus() works separately on the order records kept by MKPayManager. It asks the server
 * about records whose retry time has passed. It pushes back still-pending records, reports and
 * drops paid ones, and drops failed ones.
 */
package com.mk.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.mk.sdk.MkSDK;
import com.mk.sdk.manager.api.MKPayManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.MKOrderIdStatusModel;
import com.mk.sdk.models.biz.MKPayTypeMenu;
import com.mk.sdk.models.biz.MKPayWay;
import com.mk.sdk.models.biz.output.MKOrder;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.ui.activity.other.MKWebActivity;
import com.mk.sdk.ui.views.CommonTipDialog;
import com.mk.sdk.utils.biz.MKBizUtils;
import com.mk.sdk.utils.ui.MKUIUtils;
import com.reyun.sdk.ReYunGame;
import com.reyun.sdk.TrackingIO;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkPayment {
	/**
	 * Created on the first getInstance() call and then reused.
	 */
	private static SdkPayment instance;

	/**
	 * Works only while MkSDK has a current user; otherwise it shows a toast and creates no order.
	 * The order is always created with the IAPPPAY pay way and the unknown pay-type menu value.
	 */
	private void doPay(final Activity activity, MKOrder order) {
		if (MkSDK.getInstance().getCurrentUser() != null) {
			MKPayManager.createOrder(order, MKPayWay.PayWayByIAPPPAY, MKPayTypeMenu.PayTypeByUnknow, new MKCallback.IMKCreateOrderCallback() {

				@Override
				public void createOrderSuccess(String payurl) {
					// The pay URL from the server goes to the web page under the "orderString"
					// extra, and the back button is hidden with "showback" set to false.
					Intent intent = new Intent(activity, MKWebActivity.class);
					intent.putExtra("orderString", payurl);
					intent.putExtra("showback", false);
					activity.startActivity(intent);
				}

				@Override
				public void managerFail(String msg) {
					// Order creation failures are shown to the player in a tip dialog that has
					// only a confirm button.
					paymentTip(activity, msg);
				}
			});

		} else {
			MKUIUtils.showToast(activity, "用户未登陆");
		}
	}

	/**
	 * Lazy singleton: the first call creates the object and later calls return that same object.
	 */
	public static SdkPayment getInstance() {
		if (instance == null) {
			instance = new SdkPayment();
		}

		return instance;
	}

	// 提示帮助对话框
	private void paymentTip(Activity activity, String message) {
		// Both callbacks are empty, so closing the dialog depends on setAutoDismissDialog() below.
		CommonTipDialog tipDialog = new CommonTipDialog(activity, false, new CommonTipDialog.ICommonTipDialogCallback() {

			@Override
			public void onConfirm() {

			}

			@Override
			public void onCancel() {

			}

		});

		tipDialog.setTitle("温馨提示");
		tipDialog.setContent(message);
		tipDialog.setConfirmBtnTxt("确定");
		tipDialog.setOnlyShowConfirm();
		tipDialog.setAutoDismissDialog();
		tipDialog.show();
	}

	/**
	 * type is the order auth type from pay(). Only 2 and 3 reach this method. Whether the player
	 * can still pay after cancelling depends on it.
	 */
	private void showRealNameDialog(final Activity activity, final MKOrder order, final int type) {
		try {
			RealNameDialog rndialog = new RealNameDialog(activity, new RealNameDialog.IRealNameDialogOnClickListener() {

				@Override
				public void onSuccess(String realname) {
					// After a successful verification, the returned real name is shown as a tip
					// and the payment goes ahead.
					MkUtil.showTip(activity, realname);
					doPay(activity, order);
				}

				@Override
				public void onCancel() {
					// Type 2 lets the player pay even after cancelling; type 3 blocks payment and
					// shows a tip instead. Any other type does nothing on cancel.
					if (type == 2) {
						doPay(activity, order);
					} else if (type == 3) {
						MkUtil.showTip(activity, "抱歉！请先实名认证后再进行支付！");
					}
				}

			});

			rndialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注意遍历时预防并发的问题 可以加上线程锁来解决
	 *
	 * @param user
	 */
	public void getOrderStatus(MKUser user, final MkSDK.IMKSDKPayResultCallback callback) {
		// A null user means no query is sent. Without local records, or with records not yet due,
		// no query is sent either.
		if (user == null) {
			return;
		}

		final List<MKOrderIdStatusModel> localList = MKPayManager.getOrderStatusArray();

		if (localList.size() > 0) {
			MKBizUtils.mkManagerLogE("begin - ");

			String orderIds = "";
			for (int i = 0; i < localList.size(); i++) {
				MKBizUtils.mkManagerLogE("locaList - " + i + "-" + localList.get(i).getOrderId());
				MKOrderIdStatusModel model = localList.get(i);
				// Record times are compared in whole seconds, so getTime() must hold epoch
				// seconds. A record is due once the current time has passed it.
				long now = System.currentTimeMillis() / 1000;
				if (now > model.getTime()) {
					orderIds += model.getOrderId() + ",";
				}
			}
			MKBizUtils.mkManagerLogE("end - ");
			if (orderIds.length() > 0) {
				// Removes the trailing comma. For due ids a and b, "a,b," becomes "a,b" before the
				// query is sent.
				orderIds = orderIds.substring(0, orderIds.length() - 1);
				MKPayManager.getOrderStatus(orderIds, new MKCallback.IMKgetOrderStatus() {
					@Override
					public void getOrderStatusSuccess(JSONArray jsonArray) {
						// Each response entry is matched by orderId against the local list read
						// before the request. Status 1 is treated as not yet paid, 2 as paid and 3
						// as failed.
						for (int i = 0; i < jsonArray.length(); i++) {
							MKOrderIdStatusModel model = null;
							try {
								JSONObject orderObj = jsonArray.getJSONObject(i);

								model = new MKOrderIdStatusModel();
								model.setOrderId(orderObj.getString("orderId"));
								model.setStatus(orderObj.getInt("status"));

							} catch (JSONException e) {
								e.printStackTrace();
							}

							for (int j = 0; j < localList.size(); j++) {
								MKOrderIdStatusModel localModel = localList.get(j);
								if (localModel.getOrderId().equals(model.getOrderId())) {
									int count = localModel.getCount();

									// 未充值成功情况下进行再次保存
									if (model.getStatus() == 1) {
										// Backoff schedule keyed on the current count: 1 adds 20
										// s, 2 adds 60, 3 adds 120, 4 adds 200, 5 adds 300 and 6
										// adds 400, and each raises count by one. For example,
										// count 2 at time T becomes count 3 at T+60. A count of 7
										// or more is left unchanged.
										switch (count) {
											case 1:
												localModel.setCount(count + 1);
												localModel.setTime(localModel.getTime() + 20);
												break;
											case 2:
												localModel.setCount(count + 1);
												localModel.setTime(localModel.getTime() + 60);
												break;
											case 3:
												localModel.setCount(count + 1);
												localModel.setTime(localModel.getTime() + 120);
												break;
											case 4:
												localModel.setCount(count + 1);
												localModel.setTime(localModel.getTime() + 200);
												break;
											case 5:
												localModel.setCount(count + 1);
												localModel.setTime(localModel.getTime() + 300);
												break;
											case 6:
												localModel.setCount(count + 1);
												localModel.setTime(localModel.getTime() + 400);
												break;
											default:
												break;
										}
										// A fresh copy of the updated record is built before the
										// stored record is deleted. The copy can then be saved
										// again under the same order id.
										MKOrderIdStatusModel newModel = new MKOrderIdStatusModel();

										newModel.setProductName(localModel.getProductName());
										newModel.setTotalFee(localModel.getTotalFee());
										newModel.setTime(localModel.getTime());
										newModel.setCount(localModel.getCount());
										newModel.setOrderId(localModel.getOrderId());
										newModel.setStatus(localModel.getStatus());

										MKPayManager.deleteOrderStatus(localModel.getOrderId());

										// Tests the count from before this round's increment. A
										// record that came in with count 6 is saved one last time
										// with count 7. On its next pending response it is deleted
										// and not saved again.
										if (count < 7) {

											MKBizUtils.mkManagerLogE("订单查询未超过7次，继续保存记录");

											MKPayManager.saveOrderStatus(newModel);
										}

									} else if (model.getStatus() == 2) {
										// 充值成功的情况下开始统计
										MKBizUtils.mkManagerLogE("订单充值成功，删除记录" + localModel.getOrderId());

										// Both trackers receive the order id, "unionpay", "CNY"
										// and totalFee divided by 100. ReYunGame also receives the
										// undivided totalFee.
										TrackingIO.setPayment(localModel.getOrderId(), "unionpay", "CNY", localModel.getTotalFee() / 100);
										ReYunGame.setPayment(localModel.getOrderId(), "unionpay", "CNY", localModel.getTotalFee() / 100, localModel.getTotalFee(), "钻石", 1, 1);

										// The paid record is removed before the callback runs, so
										// a later poll will not report it again.
										MKPayManager.deleteOrderStatus(localModel.getOrderId());

										Log.d("mike", "onPaySuccess");
										if (callback != null) {
											callback.onPaySuccess(localModel);
										}

									} else if (model.getStatus() == 3) {
										// 支付失败的情况下放弃这条记录
										MKPayManager.deleteOrderStatus(localModel.getOrderId());

									}
								}

							}

						}

					}

					@Override
					public void managerFail(String msg) {

					}
				});

			}

		}

	}

	/**
	 * A true real-name flag always goes straight to payment. Otherwise, auth types 2 and 3 show
	 * the real-name dialog first, and every other type, including the default 0, pays directly.
	 */
	public void pay(Activity activity, MKOrder order) {
		int orderAuthType = UsLocalSaveHelper.getInstance().getOrderAuthType();

		boolean realNameState = UsLocalSaveHelper.getInstance().isRealNameState();

		if (realNameState) {
			doPay(activity, order);
		} else {
			if (orderAuthType == 2 || orderAuthType == 3) {
				showRealNameDialog(activity, order, orderAuthType);
			} else {
				doPay(activity, order);
			}
		}
	}
}
