/*
 * Shows a non-cancellable consent dialog whose message carries two clickable red links, one for
 * the user agreement and one for the privacy policy, each opened in an external viewer through
 * openUrl. Agreeing stores "isagree" as "true" in a store named after the package and passes both
 * URLs to the callback; disagreeing only dismisses and notifies. The activity and URLs live in
 * static fields because the spans built by the static createClickableText read them at click time,
 * so each new dialog replaces the values of an earlier one.
 */
package com.obmebex.sdkall.midsdkA;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obmebex.sdkall.listener.PrivacyCallback;
import com.obmebex.sdkall.utils.CommonUtils;

public class PrivacyDialog extends Dialog {
    public TextView titleView;
    public TextView messageView;
    Button agreeButton;
    Button disagreeButton;
    /**
     * Static so the spans from createClickableText can reach them; every constructor call
     * overwrites all three.
     */
    static Activity activity;
    static String agreementUrl;
    static String privacyUrl;

    public PrivacyDialog(final Activity ac, final String agreementUrl, final String privacyUrl, final PrivacyCallback callback) {
        super(ac, CommonUtils.getStyleId(ac, "pgame_privacy_style"));
        activity = ac;
        PrivacyDialog.agreementUrl = agreementUrl;
        PrivacyDialog.privacyUrl = privacyUrl;
        Log.i("tag", "agreement_url = " + agreementUrl);
        Log.i("tag", "privacy_url = " + privacyUrl);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ac.getResources().getIdentifier("pgame_privacy_show",
                "layout",
                ac.getPackageName()));
        // Neither outside touches nor the back key close the dialog, so it ends only through one
        // of the two buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        disagreeButton = findViewById(CommonUtils.getViewId(ac, "pgame_pri_disagree"));
        agreeButton = findViewById(CommonUtils.getViewId(ac, "pgame_pri_agree"));
        titleView = findViewById(CommonUtils.getViewId(ac, "pgame_pri_title"));
        messageView = findViewById(CommonUtils.getViewId(ac, "pgame_pri_message"));

        titleView.setText("服务协议和隐私政策");
        String left = "用户协议";
        String right = "隐私政策";
        String message = "为了保护您的隐私和使用安全，请您务必点击后方超链接仔细阅读我们的"+ left +"和"+ right +"，在确定充分了解并同意后再开始游戏。\n注意：不同意将退出游戏。";
        // indexOf matches whole labels, so the earlier 隐私 in the sentence is skipped; the
        // agreement link covers characters 32 to 36 and the privacy link 37 to 41, end exclusive.
        int leftStartIndex = message.indexOf(left);
        int rightStartIndex =  message.indexOf(right);
        int[] starts =new int[]{leftStartIndex,rightStartIndex};
        int[] labelLengths =new int[]{left.length(),right.length()};
        messageView.setText(createClickableText(ac, message,starts,labelLengths));
        // LinkMovementMethod routes taps to the ClickableSpans; without it the links are drawn but
        // do nothing.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());

        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.disAgree();
            }
        });
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The flag is saved before the callback runs, so it is already stored when Agree
                // is called; the leading 1 is a fixed argument.
                CommonUtils.saveString(ac, ac.getPackageName(), "isagree", "true");
                callback.Agree(1, agreementUrl, privacyUrl);
            }
        });
    }

    public static SpannableString createClickableText(Context context, String original, int[] spannableStart, int[] spannableLength) {
        // Only the first start is checked: empty text or a first start at or past the end returns
        // the text with no links.
        if (TextUtils.isEmpty(original) || spannableStart[0] >= original.length()) {
            return new SpannableString(original);
        }
        // 使用 SpannableString 来处理文本
        SpannableString spannableString = new SpannableString(original);

        // 设置第一个超链接
        int startIndex1 = spannableStart[0]; // 设置起始索引
        int unclampedEnd1 = startIndex1 + spannableLength[0];
        // An end past the text is pulled in to length - 1; for the message the constructor builds,
        // both ends fall inside and no clamping occurs.
        int endIndex1 = unclampedEnd1 > original.length() ? original.length() - 1 : unclampedEnd1;
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 处理点击事件，打开第一个超链接
                if (agreementUrl != null && !(agreementUrl.equals(""))) {
                    openUrl(activity, agreementUrl);
                } else {
                    Toast.makeText(activity, "出错了，请稍后重试！", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // 设置超链接的颜色
                ds.setColor(Color.RED);
                ds.clearShadowLayer();  // 清除阴影
            }
        };
        spannableString.setSpan(clickableSpan1, startIndex1, endIndex1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置第二个超链接
        int startIndex2 = spannableStart[1]; // 设置起始索引
        int unclampedEnd2 = startIndex2 + spannableLength[1];
        int endIndex2 = unclampedEnd2 > original.length() ? original.length() - 1 : unclampedEnd2; // 设置结束索引
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 处理点击事件，打开第二个超链接
                if (privacyUrl != null && !(privacyUrl.equals(""))) {
                    openUrl(activity, privacyUrl);
                } else {
                    Toast.makeText(activity, "出错了，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // 设置超链接的颜色
                ds.setColor(Color.RED);
                ds.clearShadowLayer();  // 清除阴影
            }
        };
        spannableString.setSpan(clickableSpan2, startIndex2, endIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 返回处理后的 SpannableString
        return spannableString;
    }

    public static void openUrl(Activity activity, String url) {
        // If no app can open the URL, the player gets the same toast as for an empty link.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        try {
            // If no installed app handles ACTION_VIEW for this URI, the catch below shows the same
            // toast as an empty link.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "出错了，请稍后重试！", Toast.LENGTH_SHORT).show();
        }
    }

}
