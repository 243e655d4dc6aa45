/*
 * A Dialog with a title, a WebView and one close button. All three are found by tag in a layout
 * from CustomResourceMgmt. The page is loaded only when setContent is called. Tapping the close
 * button calls only onCancel on the callback, after an optional dismiss.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;
import com.welbelix.fusionsdk.resource.utils.CustomResourceMgmt;
import com.welbelix.fusionsdk.resource.utils.ResourceString;

/**
 * 网页对话框（布局 mk_common_web_dialog）：标题、显示 setContent 给出的网址的网页、一个关闭按钮。
 * 关闭按钮回调 onCancel；设置了自动关闭时先关闭对话框。
 */
public class CommonWebDialog extends Dialog {

    private final TextView titleView;
    private final WebView webView;
    private final Button closeButton;
    /**
     * False by default, so the close button leaves the dialog open unless setAutoDismissDialog was
     * called.
     */
    private boolean isAutoDismiss = false;

    public CommonWebDialog(Activity activity, boolean cancelable, final ICommonTipDialogCallback callback) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = CustomResourceMgmt.getInstance(activity).getLayout("mk_common_web_dialog");
        setContentView(root);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);

        titleView = (TextView) root.findViewWithTag("mk_web_title");
        webView = (WebView) root.findViewWithTag("mk_web_content");
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        closeButton = (Button) root.findViewWithTag("mk_web_close");
        closeButton.setText(ResourceString.getString("fs_msg_cancel"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before onCancel runs, so the callback sees it already
                // closed.
                if (isAutoDismiss) {
                    dismiss();
                }
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    public void setAutoDismissDialog() {
        isAutoDismiss = true;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Writes to the layout's title view, because the window title feature is turned off.
        titleView.setText(title);
    }

    /** 加载网址 **/
    public void setContent(String url) {
        webView.loadUrl(url);
    }

    public void setCancelVBtnTxt(String text) {
        closeButton.setText(text);
    }
}
