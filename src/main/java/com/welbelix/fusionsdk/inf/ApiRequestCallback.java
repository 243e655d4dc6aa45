/*
 * Base class for SDK API requests. It handles the waiting dialog, response parsing and
 * network-error handling, and leaves only onApiRequestCallback to subclasses. The waiting-message
 * constructor shows a loading dialog at once. onRequestCallback sends the message that hides it,
 * switches to the UI thread and parses the response JSON into a map whose errorCode and errorMsg
 * are passed on. When the network call fails, role submissions and silent pay notifications report
 * 10000 directly. Other requests may show a tip, then follow networkErrorReconnectType: they
 * either cancel at once or show a dialog whose buttons call onNetworkErrOkCallback or
 * onNetworkErrCancelCallback.
 */
package com.welbelix.fusionsdk.inf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.net.FusionSDKApiManager;
import com.welbelix.fusionsdk.resource.utils.ResourceString;
import com.welbelix.fusionsdk.util.LoadingProgressDialog;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.Map;

/**
 * 请求回调类
 *
 */
public abstract class ApiRequestCallback implements MkRequestCallback, ApiNetworkErrCallback {
    private Activity context = null;
    /**
     * Stays null unless the waiting-message constructor ran, so only those instances show and hide
     * the loading dialog.
     */
    private Handler dialogHandler = null;

    /**
     * 自定义显示参数的显示信息
     */
    public ApiRequestCallback(Activity context, String waitingMsg) {
        this.context = context;
        initWaitingDialogHandler(context, waitingMsg);
    }

    /**
     * Creates no dialog handler, so neither a show nor a hide message is ever sent for this
     * instance.
     */
    public ApiRequestCallback(Activity context) {
        this.context = context;
    }

    /**
     * 返回请求结果回调方法
     *
     * @param errorCode 错误码
     * @param errorMsg  解析后的提示信息
     * @param dataMap   服务端返回的json对应的map对象
     */
    public abstract void onApiRequestCallback(int errorCode, String errorMsg, Map<String, Object> dataMap);

    /**
     * 返回网络请求结果回调方法
     */
    public boolean onRequestCallback(final int requestType, final boolean isNetworkSucc, final String result) {
        if (dialogHandler != null) {
            // Message 1 hides the loading dialog; it is sent before any result handling, whatever
            // the outcome.
            dialogHandler.sendEmptyMessage(1);
        }

        // 在UI线程中处理返回的信息
        context.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (isNetworkSucc) {
                        MkLog.e("---------onRequestCallback--------------");
                        MkLog.d("requestType=" + requestType + " 返回内容:\n" + result);
                        MkLog.e("---------onRequestCallback--------------");

                        // A null map means the response could not be turned into a map; that case
                        // is reported below as 10000 with the fs_msg_request_api_failed text.
                        Map<String, Object> dataMap = MkUtil.getMap4RequestResponseJsonStr(result);

                        if (dataMap != null) {
                            // If errorCode is missing or is not an Integer, this cast throws, and
                            // the catch below reports 10000 with the exception's message.
                            int errorCode = (Integer) dataMap.get("errorCode");
                            String errorMsg = (String) dataMap.get("errorMsg");

                            onApiRequestCallback(errorCode, errorMsg, dataMap); //返回解析后的数据
                        } else {
                            String errTitle = ResourceString.getString("fs_msg_request_api_failed");
                            onApiRequestCallback(10000, errTitle, null);
                        }
                    } else {
                        String errorTip = getApiErrorTip(requestType, result);
                        MkLog.e("发送API请求数据失败, 网络连接出错!" + errorTip);

                        // 这两类请求直接返回错误，不弹出网络重连处理
                        if (requestType == FusionSDKApiManager.REQUEST_SUBMIT_ROLE_INFO || requestType == FusionSDKApiManager.REQUEST_PAY_NOTIFY_NOTIP) {
                            onApiRequestCallback(10000, errorTip, null);
                        } else {

                            // The network-failure tip is shown only when showErrTip is enabled in
                            // the init parameters.
                            if (UsLocalSaveHelper.getInstance().isShowErrTip()) {
                                if (context != null) {
                                    MkUtil.showTip(context, ResourceString.getString("fs_msg_request_net_failed"));
                                }
                            }
                            // Passing this object means the dialog buttons call this subclass's
                            // onNetworkErrOkCallback and onNetworkErrCancelCallback.
                            doApiNetworkErrCallback(context, ApiRequestCallback.this);
                        }
                    }
                } catch (Exception e) {
                    // Any exception during handling, including one thrown by the subclass's
                    // onApiRequestCallback, is reported as 10000 with its message.
                    MkLog.e("onRequestCallback Exception:" + e.getMessage(), e);
                    onApiRequestCallback(10000, e.getMessage(), null);
                }
            }
        });
        // Returns false at once; the result is delivered later through the posted Runnable.
        return false;
    }


    private String getApiErrorTip(int requestType, String result) {
        return "API请求错误 [  requestType=" + requestType + ", result=" + result + "]";
    }

    private void initWaitingDialogHandler(final Activity context, final String loadingTip) {
        // Bound to the main looper, so showing and dismissing the dialog run on the UI thread
        // whichever thread builds this object.
        dialogHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    LoadingProgressDialog.getInstance().showProgressDialog(context, loadingTip);
                }
                if (msg.what == 1) {
                    // The dialog is not dismissed once the Activity is finishing.
                    if (context != null && !context.isFinishing()) {
                        LoadingProgressDialog.getInstance().disProgressDialog();
                    }
                }
            }
        };

        // isShowLoadingDialog is always true, so any instance built with a waiting message shows
        // the dialog as soon as it is constructed.
        if (UsLocalSaveHelper.getInstance().isShowLoadingDialog() && dialogHandler != null) {
            dialogHandler.sendEmptyMessage(0);
        }
    }

    /**
     * 按初始化参数中的重连方式处理网络错误：0 直接取消，1 可重试可取消，2 只能重试
     */
    private void doApiNetworkErrCallback(Activity context, final ApiNetworkErrCallback callback) {
        // Values other than 0, 1 and 2 match no branch, so no callback runs and no dialog appears
        // after the error.
        FsInitParams initParams = UsLocalSaveHelper.getInstance().getUsInitParams();

        if (initParams.networkErrorReconnectType == 0) {
            callback.onNetworkErrCancelCallback();
        } else if (initParams.networkErrorReconnectType == 1) {
            String msgCancel = ResourceString.getString("fs_msg_cancel");

            AlertDialog.Builder netDialog = newNetworkConnDialog(context, callback)
                    .setNegativeButton(msgCancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onNetworkErrCancelCallback();
                        }
                    });
            netDialog.show();
        } else if (initParams.networkErrorReconnectType == 2) {
            // Type 2 builds the dialog without a negative button, so the only way out is the
            // positive button and onNetworkErrOkCallback.
            AlertDialog.Builder netDialog = newNetworkConnDialog(context, callback);
            netDialog.show();
        }
    }

    private AlertDialog.Builder newNetworkConnDialog(Activity context, final ApiNetworkErrCallback callback) {
        String msgNetworkError = ResourceString.getString("fs_msg_net_connect_failed");
        String msgCheckNetwork = ResourceString.getString("fs_msg_check_net");
        String msgHasknown = ResourceString.getString("fs_msg_agree");

        // setCancelable(false) means the back key cannot close the dialog, so closing it always
        // goes through a button and its callback.
        AlertDialog.Builder netDialog = new AlertDialog.Builder(context)
                .setTitle(msgNetworkError)
                .setMessage(msgCheckNetwork)
                .setPositiveButton(msgHasknown, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onNetworkErrOkCallback();
                    }
                }).setCancelable(false);

        return netDialog;
    }

}
