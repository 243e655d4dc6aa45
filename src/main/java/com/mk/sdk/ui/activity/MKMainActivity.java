/*
 * Sets up three buttons and registers itself with MkActivityCollector while it is alive. Guest
 * login is handed to MkSdkJob with this activity. The other two buttons open their screens on top
 * with a push animation, leaving this screen open underneath, so back returns here.
 */
package com.mk.sdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.ui.activity.users.MKLoginActivity;
import com.mk.sdk.ui.activity.users.MKPhoneLoginActivity;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.ui.MKUIUtils;
import com.mk.sdk.utils.ui.MkActivityCollector;

/**
 * The first login screen: guest login (or guest register when this device has no guest
 * account), or on to the account or the phone login screen.
 */
public class MKMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layouts and views are found by resource name at runtime, so renaming a layout or an id
        // in the resources breaks the lookup here.
        setContentView(MKUIUtils.hgGetLayout(this, "mk_main_activity_layout"));
        MKUIUtils.setWindowSize(this);
        // Paired with removeActivity in onDestroy, so the collector drops this screen when it is
        // destroyed.
        MkActivityCollector.addActivity(this);

        findViewById(MKResourceHelper.getResourcesByIdentifier4View(this, "mk_main_guest_login_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MkSdkJob.getInstance().guestLogin(MKMainActivity.this);
            }
        });
        findViewById(MKResourceHelper.getResourcesByIdentifier4View(this, "mk_main_account_login_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MKMainActivity.this, MKLoginActivity.class));
                // Called right after startActivity so that the transition uses the SDK's push
                // animation instead of the default one.
                MKUIUtils.pushViewAnim(MKMainActivity.this);
            }
        });
        findViewById(MKResourceHelper.getResourcesByIdentifier4View(this, "mk_main_phone_login_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MKMainActivity.this, MKPhoneLoginActivity.class));
                MKUIUtils.pushViewAnim(MKMainActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        MkActivityCollector.removeActivity(this);
        super.onDestroy();
    }
}
