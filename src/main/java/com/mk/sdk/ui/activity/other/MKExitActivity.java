/*
 * Confirm and cancel both close the screen. Only confirm calls the exit callback, with true;
 * cancel and back give the game no callback at all.
 */
package com.mk.sdk.ui.activity.other;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.mk.sdk.MkSDK;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.ui.MKUIUtils;
import com.mk.sdk.utils.ui.MkActivityCollector;

/**
 * Asks the player to confirm leaving the game; the confirm gives the game its exit callback.
 */
public class MKExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MKUIUtils.hgGetLayout(this, "mk_exit_activity_layout"));
        MKUIUtils.setWindowSize(this);
        MkActivityCollector.addActivity(this);

        findViewById(MKResourceHelper.getResourcesByIdentifier4View(this, "mk_exit_confirm_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish is called before the callback, so the screen is already closing when the
                // game handles the exit.
                finish();
                MkSDK.getInstance().getSdkExitCallback().exit(true);
            }
        });
        findViewById(MKResourceHelper.getResourcesByIdentifier4View(this, "mk_exit_cancel_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistered here to match the addActivity in onCreate.
        MkActivityCollector.removeActivity(this);
        super.onDestroy();
    }
}
