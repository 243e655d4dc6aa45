/*
 * Stand-in for the channel SDK's Application base class (see QYManager): a plain Application.
 */
package com.obmebex.sdkall.sdk.activity;

import android.app.Application;

public class QYApplication extends Application {
}
