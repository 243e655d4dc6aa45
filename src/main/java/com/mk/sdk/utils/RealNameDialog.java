/*
 * Wraps a modal real-name verification dialog that collects a name and an ID card number, checks
 * them locally, then submits them through MKUsersManager.realNameVerify while a loading view
 * covers the form. The constructor inflates the layout by resource name, wires both buttons and
 * keeps the Dialog and the loading view in fields; callers then call show(). Results go back
 * through IRealNameDialogOnClickListener: onCancel comes from the cancel button, and onSuccess
 * comes after the server accepts. A static helper maps a verification level string to whether
 * verification is enabled.
 */
package com.mk.sdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.ui.views.MKLoadingView;

public class RealNameDialog {

    /**
     * Level codes checked by getVerifyStatus: LV_SHOW ("1") and LV_MANDATORY ("2") count as
     * enabled, and anything else, including LV_DISABLE and null, counts as disabled.
     */
    public static String LV_DISABLE = "0";
    public static String LV_MANDATORY = "2";
    public static String LV_SHOW = "1";


    private Dialog realNameDialog;
    private MKLoadingView loadingView;
    /**
     * Governs only the cancel button; a successful verification dismisses the dialog regardless of
     * this flag.
     */
    private boolean isAutoDismiss = true;

    public RealNameDialog(final Activity activity, final IRealNameDialogOnClickListener listener) {
        realNameDialog = new Dialog (activity);
        // The layout and view ids are resolved by name at runtime, so these resource names must
        // exist in the package's resources.
        int realnameId = MKResourceHelper.getResourcesByIdentifier (activity, MKResourceHelper.ResourceType.LAYOUT, "mk_realname_dialog_layout");
        View view = activity.getLayoutInflater ().inflate (realnameId, null);
        final EditText nameEditText = view.findViewById (MKResourceHelper.getResourcesByIdentifier (activity, MKResourceHelper.ResourceType.ID, "real_name_dialog_name_et"));
        final EditText cardEditText = view.findViewById (MKResourceHelper.getResourcesByIdentifier (activity, MKResourceHelper.ResourceType.ID, "real_name_dialog_card_et"));
        Button cancelBtn = view.findViewById (MKResourceHelper.getResourcesByIdentifier (activity, MKResourceHelper.ResourceType.ID, "real_name_dialog_cancel_btn"));
        Button certifiedBtn = view.findViewById (MKResourceHelper.getResourcesByIdentifier (activity, MKResourceHelper.ResourceType.ID, "real_name_dialog_certified_btn"));

        realNameDialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
        // Neither outside touches nor the back key close the dialog, so it closes only through
        // dismiss(), called from the cancel button or after a successful verification.
        realNameDialog.setCanceledOnTouchOutside (false);
        realNameDialog.setCancelable (false);
        realNameDialog.setContentView (view);
        // 设置背景，去掉白色区域
        realNameDialog.getWindow ().setBackgroundDrawable (new ColorDrawable (0));
        loadingView = new MKLoadingView (activity, view);
        loadingView.setText ("实名认证中");

        // Requests a window of 320 by 300 dip, with each size converted through PixValue.dip.
        WindowManager.LayoutParams dialogParams = realNameDialog.getWindow ().getAttributes ();
        dialogParams.width = PixValue.dip.valueOf (320);
        dialogParams.height = PixValue.dip.valueOf (300);

        cancelBtn.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                // Dismissal happens before onCancel, so the listener sees a closed dialog unless
                // setNotAutoDismissDialog was called.
                if (isAutoDismiss) {
                    dismiss ();
                }

                if (listener != null) {
                    listener.onCancel ();
                }
            }
        });
        certifiedBtn.setOnClickListener (new View.OnClickListener () {
            @SuppressLint("DefaultLocale")
            @Override
            public void onClick(View v) {
                String name = nameEditText.getText ().toString ().trim ();
                // The card number is trimmed and lowercased before validation and submission, so a
                // trailing uppercase letter is sent in lowercase.
                String card = cardEditText.getText ().toString ().trim().toLowerCase();
                // An empty name stops here with a toast, and the card number is not checked until
                // a name is present.
                if (TextUtils.isEmpty (name)) {
                    showTip (activity, "真实姓名不能为空！");
                    return;
                }

                if (IDCardValidator.IDCardValidate (card)) {
                    realNameVerify (activity, name, card, listener);
                } else {
                    showTip (activity, "请填写有效的身份证号码！");
                }
            }
        });
    }

    /**
     * Example: "1" or "2" returns true; "0", "3" or null returns false.
     */
    public static boolean getVerifyStatus(String verifyLevel) {
        return RealNameDialog.LV_SHOW.equals (verifyLevel) || RealNameDialog.LV_MANDATORY.equals (verifyLevel);
    }

    /**
     * Shows the loading view for the request, and both callbacks hide it. On success, the
     * real-name state is saved, the dialog is dismissed and onSuccess receives the server message.
     * On failure, the message is toasted and the dialog stays open for another attempt.
     */
    private void realNameVerify(final Context context, String realname, String idcard, final IRealNameDialogOnClickListener listener) {
        showLoadingView ();
        MKUsersManager.realNameVerify (context, realname, idcard, new MKCallback.IMKRealNameVerifyCallback () {
            @Override
            public void verifySuccess(String resultMsg) {
                hideLoadingView ();
                UsLocalSaveHelper.getInstance ().setRealNameState (true);
                dismiss ();
                if (listener != null) {
                    listener.onSuccess (resultMsg);
                }
            }

            @Override
            public void managerFail(String failMsg) {
                hideLoadingView ();
                Toast.makeText (context, failMsg, Toast.LENGTH_SHORT).show ();
            }
        });
    }

    private void showTip(Activity activity, String message) {
        Toast.makeText (activity, message, Toast.LENGTH_SHORT).show ();
    }

    /**
     * Dismisses only while the dialog is showing; an exception from dismiss is printed, not
     * thrown.
     */
    public void dismiss() {
        try {
            if (realNameDialog != null && realNameDialog.isShowing ()) {
                realNameDialog.dismiss ();
            }
        } catch (Exception e) {
            e.printStackTrace ();
        }
    }

    public void hideLoadingView() {
        if (loadingView != null) {
            loadingView.hide ();
        }
    }


    /**
     * Takes effect only if called before the user taps cancel. After that, cancel only notifies
     * the listener, and the caller must call dismiss() itself.
     */
    public void setNotAutoDismissDialog() {
        isAutoDismiss = false;
    }

    /**
     * Shows the dialog only when it is not already showing, so repeated calls do nothing.
     */
    public void show() {
        if (realNameDialog != null && !realNameDialog.isShowing ()) {
            realNameDialog.show ();
        }
    }

    public void showLoadingView() {
        if (loadingView != null) {
            loadingView.show ();
        }
    }

    public interface IRealNameDialogOnClickListener {
        void onCancel();

        void onSuccess(String result);
    }

}
