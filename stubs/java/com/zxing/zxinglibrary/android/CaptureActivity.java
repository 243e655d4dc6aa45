/*
 * Stand-in for the QR scanner library's CaptureActivity (not served by any registry). There is no
 * camera here: the "scanned" text comes in the Intent extra EXTRA_SCAN_TEXT, which the example or
 * a test puts, and goes back as the scanner's result: result code RESULT_CODE_SCANNED with the
 * text in the extra "codedContent", as FusionSDK.onActivityResult reads it. Without a text the
 * activity ends with RESULT_CANCELED.
 */
package com.zxing.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    public static final String EXTRA_SCAN_TEXT = "scanText";
    public static final String CODED_CONTENT = "codedContent";
    public static final int RESULT_CODE_SCANNED = -953548612;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra(EXTRA_SCAN_TEXT);
        if (text != null) {
            setResult(RESULT_CODE_SCANNED, new Intent().putExtra(CODED_CONTENT, text));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
