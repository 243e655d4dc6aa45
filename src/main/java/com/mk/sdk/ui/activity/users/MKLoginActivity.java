/*
 * Reads the stored accounts through MkSdkJob and rebuilds the list view from them whenever one is
 * deleted. Submit validates the trimmed fields, shows the progress dialog, then hands the request
 * to MkSdkJob with a callback whose only job is to close the dialog. What happens after a login or
 * register is left to MkSdkJob. The register, guest and account paths are tried in that order.
 */
package com.mk.sdk.ui.activity.users;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mk.sdk.db.MkSdkDBHelper;
import com.mk.sdk.entity.MkSdkLocalAccountInfo;
import com.mk.sdk.inf.IMkRequestCallback;
import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.ui.views.LoadingProgressDialog;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.ui.MKUIUtils;
import com.mk.sdk.utils.ui.MkActivityCollector;

import java.util.Map;

/**
 * Account login and register. The accounts stored on this device are listed newest first: a tap
 * on one fills the fields, its delete button removes it from the store. A stored guest account
 * logs in as a guest.
 */
public class MKLoginActivity extends Activity {
    private EditText accountEt;
    private EditText passwordEt;
    private LinearLayout accountListLl;
    /**
     * One dialog per screen. It is closed by the request callback and again in onDestroy, so it
     * does not stay up after the activity is gone.
     */
    private final LoadingProgressDialog progressDialog = new LoadingProgressDialog();

    private int viewId(String name) {
        return MKResourceHelper.getResourcesByIdentifier4View(this, name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MKUIUtils.hgGetLayout(this, "mk_login_activity_layout"));
        MKUIUtils.setWindowSize(this);
        MkActivityCollector.addActivity(this);

        accountEt = findViewById(viewId("mk_login_account_et"));
        passwordEt = findViewById(viewId("mk_login_password_et"));
        accountListLl = findViewById(viewId("mk_login_account_list_ll"));

        findViewById(viewId("mk_login_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(false);
            }
        });
        findViewById(viewId("mk_login_register_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(true);
            }
        });
        findViewById(viewId("mk_login_guest_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MkSdkJob.getInstance().guestLogin(MKLoginActivity.this);
            }
        });
        findViewById(viewId("mk_login_phone_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MKLoginActivity.this, MKPhoneLoginActivity.class));
                MKUIUtils.pushViewAnim(MKLoginActivity.this);
            }
        });

        // Filled once at creation; the list is not refreshed on return from another screen, only
        // after a delete.
        showLocalAccounts();
    }

    private void showLocalAccounts() {
        // Cleared first, so each call rebuilds the list instead of appending duplicates of the
        // rows already shown.
        accountListLl.removeAllViews();
        for (final MkSdkLocalAccountInfo info : MkSdkJob.getInstance().getMkLocalAccountInfo(this)) {
            // Inflated with the list as parent for its layout params but not attached, since
            // addView below attaches it.
            View row = getLayoutInflater().inflate(MKUIUtils.hgGetLayout(this, "mk_login_account_item"), accountListLl, false);
            TextView nameTv = row.findViewById(viewId("mk_login_account_item_name_tv"));
            nameTv.setText(info.getAccount());
            // The tap fills both fields but does not log in; the player still has to press login.
            nameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    accountEt.setText(info.getAccount());
                    passwordEt.setText(info.getPassword());
                }
            });
            row.findViewById(viewId("mk_login_account_item_delete_btn")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete goes straight to the database helper, keyed by the account name.
                    MkSdkDBHelper.getInstance().deleteAccountInfo(MKLoginActivity.this, info.getAccount());
                    // If the removed account is the one in the field (compared after trimming),
                    // both fields are cleared so that its saved password is not left on screen.
                    if (info.getAccount().equals(accountEt.getText().toString().trim())) {
                        accountEt.setText("");
                        passwordEt.setText("");
                    }
                    showLocalAccounts();
                }
            });
            accountListLl.addView(row);
        }
    }

    /**
     * Scans the stored accounts on each call; loginType 3 marks a guest account. For example,
     * typing the name of a stored guest account sends guestLogin, while the same name stored with
     * another type goes to accountLogin.
     */
    private boolean isLocalGuestAccount(String account) {
        for (MkSdkLocalAccountInfo info : MkSdkJob.getInstance().getMkLocalAccountInfo(this)) {
            if (info.getLoginType() == 3 && info.getAccount().equals(account)) {
                return true;
            }
        }
        return false;
    }

    private void submit(boolean isRegister) {
        String account = accountEt.getText().toString().trim();
        String password = passwordEt.getText().toString().trim();
        // The empty checks run on the trimmed text, so a field holding only spaces counts as empty
        // and no request is sent.
        if (TextUtils.isEmpty(account)) {
            MKUIUtils.showToast(this, "账号不能为空！");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            MKUIUtils.showToast(this, "密码不能为空！");
            return;
        }

        // Only the dialog is closed here, whatever the code; toasts, navigation and the game's
        // callback are not done on this screen.
        IMkRequestCallback callback = new IMkRequestCallback() {
            @Override
            public void onRequestCallback(int code, String message, Map<String, Object> data) {
                progressDialog.disProgressDialog();
            }
        };
        // Register wins even when the name belongs to a stored guest account; only login checks
        // the guest flag.
        if (isRegister) {
            progressDialog.showProgressDialog(this, "注册中，请稍候....");
            MkSdkJob.getInstance().accountRegister(this, account, password, callback);
        } else if (isLocalGuestAccount(account)) {
            progressDialog.showProgressDialog(this, "登陆中，请稍候....");
            MkSdkJob.getInstance().guestLogin(this, account, password, callback);
        } else {
            progressDialog.showProgressDialog(this, "登陆中，请稍候....");
            MkSdkJob.getInstance().accountLogin(this, account, password, callback);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MKUIUtils.backViewAnim(this);
    }

    @Override
    protected void onDestroy() {
        progressDialog.disProgressDialog();
        MkActivityCollector.removeActivity(this);
        super.onDestroy();
    }
}
