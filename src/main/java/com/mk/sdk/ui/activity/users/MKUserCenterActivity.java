/*
 * Shows the logged-in user's name and id, decoded with Gson from the userInfo extra, and wires two
 * buttons. Logout tears down the float view, asks MkSdkJob to log out and finishes the screen.
 * Close asks MkSDK to show the float view again and finishes. The screen registers with
 * MkActivityCollector in onCreate and unregisters in onDestroy, so a bulk finishAll can close it
 * while it is open.
 */
package com.mk.sdk.ui.activity.users;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mk.sdk.MkSDK;
import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.ui.views.GameSDKFloatView;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.ui.MKUIUtils;
import com.mk.sdk.utils.ui.MkActivityCollector;

/**
 * The user center: the logged-in user from the userInfo extra (MKUser as JSON), logout, and close
 * (which puts the float view back, since a tap on it took it away).
 */
public class MKUserCenterActivity extends Activity {

    /**
     * Resolves a view id by resource name in the host package, because the layout is also found by
     * name.
     */
    private int viewId(String name) {
        return MKResourceHelper.getResourcesByIdentifier4View(this, name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MKUIUtils.hgGetLayout(this, "mk_user_center_activity_layout"));
        MKUIUtils.setWindowSize(this);
        // Pairs with removeActivity in onDestroy; without that pair the collector would keep a
        // finished screen.
        MkActivityCollector.addActivity(this);

        // userInfo must hold an MKUser as JSON; it is decoded once here and only its name and id
        // are kept, as text in the views.
        MKUser user = new Gson().fromJson(getIntent().getStringExtra("userInfo"), MKUser.class);
        ((TextView) findViewById(viewId("mk_center_username_tv"))).setText(user.getUsername());
        ((TextView) findViewById(viewId("mk_center_userid_tv"))).setText(user.getUserId());

        findViewById(viewId("mk_center_logout_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The float view is removed before the logout call, so nothing of the session
                // stays on screen once this screen finishes.
                GameSDKFloatView.getInstance().destroyFloatView();
                MkSdkJob.getInstance().logout();
                finish();
            }
        });
        findViewById(viewId("mk_center_close_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MkSDK.getInstance().showGameFloatView(MKUserCenterActivity.this);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        MkActivityCollector.removeActivity(this);
        super.onDestroy();
    }
}
