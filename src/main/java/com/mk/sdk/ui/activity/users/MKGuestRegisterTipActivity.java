/*
 * Both ways out go through enterGame, so the player cannot leave this screen without the login
 * callback firing. The two texts come straight from the intent extras.
 */
package com.mk.sdk.ui.activity.users;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mk.sdk.job.MkSdkJob;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.ui.MKUIUtils;
import com.mk.sdk.utils.ui.MkActivityCollector;

/**
 * Shows the account a guest register just made (MK_ACCOUNT_NAME, MK_ACCOUNT_PASSWORD; MkSdkJob
 * saves its picture through MKUIUtils). Entering the game, by the button or back, gives the game
 * its login callback.
 */
public class MKGuestRegisterTipActivity extends Activity {

    private int viewId(String name) {
        return MKResourceHelper.getResourcesByIdentifier4View(this, name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MKUIUtils.hgGetLayout(this, "mk_guest_register_tip_activity_layout"));
        MKUIUtils.setWindowSize(this);
        MkActivityCollector.addActivity(this);

        ((TextView) findViewById(viewId("mk_guest_tip_account_tv"))).setText(getIntent().getStringExtra("MK_ACCOUNT_NAME"));
        ((TextView) findViewById(viewId("mk_guest_tip_password_tv"))).setText(getIntent().getStringExtra("MK_ACCOUNT_PASSWORD"));
        findViewById(viewId("mk_guest_tip_confirm_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterGame();
            }
        });
    }

    /**
     * finish runs before the callback, so the tip is closing when the game receives the login.
     */
    private void enterGame() {
        finish();
        MkSdkJob.getInstance().loginSuccessCallback();
    }

    /**
     * super.onBackPressed is not called; enterGame both closes the screen and sends the callback,
     * so back acts exactly like the confirm button.
     */
    @Override
    public void onBackPressed() {
        enterGame();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the collector that onCreate added it to.
        MkActivityCollector.removeActivity(this);
        super.onDestroy();
    }
}
