/*
 * codeType, read once from the intent, switches the screen between normal phone login or register
 * and the phone check. In check mode the screen is relabelled and the password field and register
 * button are hidden. Submit validates the trimmed inputs, shows the progress dialog and sends one
 * of three requests to MkSdkJob, and its callback here only closes the dialog.
 */
package com.mk.sdk.ui.activity.users;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mk.sdk.inf.IMkRequestCallback;
import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.ui.views.LoadingProgressDialog;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.UsLocalSaveHelper;
import com.mk.sdk.utils.ui.MKUIUtils;
import com.mk.sdk.utils.ui.MkActivityCollector;

import java.util.Map;

/**
 * Phone login and register with the code the SMS service sent to the mobile.
 * With the extra CodeType 4 it is the phone check that MkSdkJob asks for when the server says the
 * account's phone is not verified (phoneAuthType 1): the account that just logged in is logged in
 * again with the mobile and its code (MkSdkJob.userLogin with the name, password and login type
 * that MkSdkJob saved in UsLocalSaveHelper), so the server verifies the phone and the login goes on.
 */
public class MKPhoneLoginActivity extends Activity {
    /**
     * Any other CodeType, including an absent one read as 0, gives the normal login and register
     * screen.
     */
    private static final int CODE_TYPE_PHONE_CHECK = 4;

    private EditText mobileEt;
    private EditText codeEt;
    private EditText passwordEt;
    private int codeType;
    private final LoadingProgressDialog progressDialog = new LoadingProgressDialog();

    private int viewId(String name) {
        return MKResourceHelper.getResourcesByIdentifier4View(this, name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MKUIUtils.hgGetLayout(this, "mk_phone_login_activity_layout"));
        MKUIUtils.setWindowSize(this);
        MkActivityCollector.addActivity(this);

        codeType = getIntent().getIntExtra("CodeType", 0);
        mobileEt = findViewById(viewId("mk_phone_mobile_et"));
        codeEt = findViewById(viewId("mk_phone_code_et"));
        passwordEt = findViewById(viewId("mk_phone_password_et"));
        Button loginBtn = findViewById(viewId("mk_phone_login_btn"));
        Button registerBtn = findViewById(viewId("mk_phone_register_btn"));

        // With the register button hidden, check mode reaches submit only through the login
        // button, so isRegister is false.
        if (codeType == CODE_TYPE_PHONE_CHECK) {
            ((TextView) findViewById(viewId("mk_phone_title_tv"))).setText("手机号验证");
            loginBtn.setText("验证");
            passwordEt.setVisibility(View.GONE);
            registerBtn.setVisibility(View.GONE);
        }

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(false);
            }
        });
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(true);
            }
        });
    }

    private void submit(boolean isRegister) {
        String mobile = mobileEt.getText().toString().trim();
        String code = codeEt.getText().toString().trim();
        String password = passwordEt.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            MKUIUtils.showToast(this, "手机号不能为空！");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            MKUIUtils.showToast(this, "验证码不能为空！");
            return;
        }
        // The password is checked only for register. Phone login and the phone check send nothing
        // from this field, so the hidden field may stay empty.
        if (isRegister && TextUtils.isEmpty(password)) {
            MKUIUtils.showToast(this, "密码不能为空！");
            return;
        }

        // Closes the dialog whatever the result; handling success and calling the game back belong
        // to MkSdkJob.
        IMkRequestCallback callback = new IMkRequestCallback() {
            @Override
            public void onRequestCallback(int code, String message, Map<String, Object> data) {
                progressDialog.disProgressDialog();
            }
        };
        // Shown once before the branch, since every path sends a request.
        progressDialog.showProgressDialog(this, "请稍候....");
        // Tested before isRegister, so in check mode the mobile and code go out with the saved
        // account's name, password and login type, not with anything typed into the password
        // field.
        if (codeType == CODE_TYPE_PHONE_CHECK) {
            UsLocalSaveHelper saved = UsLocalSaveHelper.getInstance();
            MkSdkJob.getInstance().userLogin(this, saved.getUsersResponse().getUsername(), saved.getPassword(), mobile, code, saved.getLoginType(), callback);
        } else if (isRegister) {
            // phoneNumRegister takes the password before the code, unlike userLogin, which takes
            // the mobile before the code.
            MkSdkJob.getInstance().phoneNumRegister(this, mobile, password, code, callback);
        } else {
            // Phone login sends no password; the code takes its place.
            MkSdkJob.getInstance().phoneNumLogin(this, mobile, code, callback);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MKUIUtils.backViewAnim(this);
    }

    @Override
    protected void onDestroy() {
        // Closed here too, so the dialog does not stay up after the screen is gone.
        progressDialog.disProgressDialog();
        MkActivityCollector.removeActivity(this);
        super.onDestroy();
    }
}
