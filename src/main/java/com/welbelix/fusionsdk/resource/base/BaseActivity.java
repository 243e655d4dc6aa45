/*
 * Base class for SDK activities whose screens are built from named resources through
 * CustomResourceMgmt. A subclass calls the two-argument onCreate with a layout tag. That call
 * inflates the layout and sets it as content, then calls initView and setViewStyle in that order.
 * Subclasses override those two hooks to find child views and style them with the helper setters
 * below.
 */
package com.welbelix.fusionsdk.resource.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbelix.fusionsdk.resource.utils.CustomResourceMgmt;
import com.welbelix.fusionsdk.resource.utils.ResourceUtils;

public class BaseActivity extends Activity {
	protected CustomResourceMgmt crMgmt;
	protected View contentRootView;
	
	/**
	 * This is an overload, not an override of the framework onCreate. crMgmt, taken with the
	 * application context, must be set before any setter below is used. An empty tag leaves
	 * contentRootView null and skips both hooks.
	 */
	protected void onCreate(Bundle savedInstanceState, String contentRootTag) {
		super.onCreate(savedInstanceState);
		if(crMgmt == null) {
			crMgmt = CustomResourceMgmt.getInstance(getApplicationContext());
		}

		if (!TextUtils.isEmpty(contentRootTag)) {
			contentRootView = CustomResourceMgmt.getInstance(this).getLayout(contentRootTag);
			setContentView(contentRootView);
			initView(contentRootView);
			setViewStyle();
		}
	}

	public void initView(View contentView) {

	}

	public void setViewStyle() {

	}

	/** 设置背景图片 */
	public void setViewBackground(View view, String drawable) {
		ResourceUtils.setBackground(view, crMgmt.getDrawable(drawable, false));
	}
	
	/** 设置Imageview图片 */
	public void setImageViewSrc(ImageView imageView, String drawable) {
		ResourceUtils.setImageViewSrc(imageView, crMgmt.getDrawable(drawable, false));
	}
	
	/** 设置EditTextStyle */
	public void setEditTextStyle(EditText editText, String hintText, String drawable) {
		editText.setHint(hintText);
		// Hint and text are both fixed to white, overriding any colors from the layout.
		editText.setHintTextColor(Color.parseColor("#ffffff"));
		editText.setTextColor(Color.parseColor("#ffffff"));
		ResourceUtils.setBackground(editText, crMgmt.getDrawable(drawable, false));
	}
	
	/** 设置公用按钮的样式 */
	public void setCommonButtonStyle(Button view, String buttonName) {
		view.setText(buttonName);
		view.setTextColor(Color.parseColor("#ffffff"));
		// The common button always gets the same two named state drawables; buttonName only sets
		// its text.
		ResourceUtils.setBackground(view, crMgmt.getStatusDrawable("mk_exit_bt", "mk_exit_button_bg", true));
	}

	/**
	 * 设置TextView样式
	 * 
	 * @param view
	 * @param text
	 * @param size
	 * @param color
	 */
	public void setTextViewStyle(TextView view, String text, float size, String color) {
		view.setText(text);
		// color must be a format Color.parseColor accepts, such as "#ffffff", or it throws
		// IllegalArgumentException; size is in sp, the unit of setTextSize(float).
		view.setTextColor(Color.parseColor(color));
		view.setTextSize(size);
		view.setSingleLine(true);
	}
}
