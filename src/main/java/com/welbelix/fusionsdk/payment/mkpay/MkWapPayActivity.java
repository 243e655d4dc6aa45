/*
 * Shows a payment web page in a WebView built in code, with no layout resource.
 */
package com.welbelix.fusionsdk.payment.mkpay;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welbelix.fusionsdk.payment.mkpay.utils.MkPayHelper;
import com.welbelix.fusionsdk.util.MkLog;

/**
 * WAP 支付页：MkPayHelper.wapPay 打开它，显示 Intent 中 wap_url 给出的支付网页，wap_type 为支付方式。
 */
public class MkWapPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String wapPayUrl = getIntent().getStringExtra(MkPayHelper.WAP_URL_PAY_KEY);
        // payType is read only for this log line; it is 0 when the extra is absent.
        MkLog.i("WAP支付 payType=" + getIntent().getIntExtra(MkPayHelper.WAP_URL_PAY_TYPE_KEY, 0) + ", url=" + wapPayUrl);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(wapPayUrl);
    }
}
