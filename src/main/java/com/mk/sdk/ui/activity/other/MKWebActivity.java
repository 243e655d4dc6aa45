/*
 * Renders the payment site inside the SDK and never reports a result itself. Back first walks the
 * WebView's history, and leaves the screen only when there is no page to go back to.
 */
package com.mk.sdk.ui.activity.other;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.ui.MKUIUtils;
import com.mk.sdk.utils.ui.MkActivityCollector;

/**
 * Opens the pay page of an order (the orderString extra is its URL) in a WebView. The back button
 * shows only with the showback extra; close always ends the page, and the order polling that
 * init started then reports the payment.
 */
public class MKWebActivity extends Activity {
    /**
     * Kept as a field because onBackPressed needs it to check and walk the page history.
     */
    private WebView webView;

    private int viewId(String name) {
        return MKResourceHelper.getResourcesByIdentifier4View(this, name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MKUIUtils.hgGetLayout(this, "mk_web_activity_layout"));
        MkActivityCollector.addActivity(this);

        webView = findViewById(viewId("mk_web_webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("orderString"));

        View backBtn = findViewById(viewId("mk_web_back_btn"));
        // The back button stays hidden when the caller does not pass showback.
        backBtn.setVisibility(getIntent().getBooleanExtra("showback", false) ? View.VISIBLE : View.GONE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed, so a tap steps back one page before it closes the
                // screen.
                onBackPressed();
            }
        });
        findViewById(viewId("mk_web_close_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close skips the page history and ends the screen at once.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        MkActivityCollector.removeActivity(this);
        super.onDestroy();
    }
}
