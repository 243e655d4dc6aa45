/*
 * Stand-in for the channel SDK's init parameters (see QYManager).
 */
package com.obmebex.sdkall.entity;

import android.content.Context;

public class SdkInitInfo {

    private Context mCtx;

    public Context getmCtx() {
        return mCtx;
    }

    public void setmCtx(Context mCtx) {
        this.mCtx = mCtx;
    }
}
