/*
 * Fragment counterpart of BaseActivity. A subclass calls onCreate(Bundle, String) to build its
 * layout by tag through CustomResourceMgmt. onCreateView hands that prebuilt view to the
 * framework, and onActivityCreated then runs initView and setViewStyle. contentRootView is built
 * once and carried across these lifecycle steps. The setters need crMgmt, which only that onCreate
 * overload sets; they load drawables by name, some with state variants, and parse colors from
 * strings.
 */
package com.welbelix.fusionsdk.resource.base;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welbelix.fusionsdk.resource.utils.CustomResourceMgmt;
import com.welbelix.fusionsdk.resource.utils.ResourceUtils;

public class BaseFragment extends Fragment {
	protected CustomResourceMgmt crMgmt;
	protected View contentRootView;

	/**
	 * Returns the view built in onCreate instead of inflating one; with no tag given this is null
	 * and the fragment shows no UI.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return contentRootView;
	}

	/**
	 * getActivity() serves as the context here; onCreate follows attachment, so an activity is
	 * present.
	 */
	protected void onCreate(Bundle savedInstanceState, String contentRootTag) {
		super.onCreate(savedInstanceState);
		if (crMgmt == null) {
			crMgmt = CustomResourceMgmt.getInstance(getActivity());
		}

		if (!TextUtils.isEmpty(contentRootTag)) {
			contentRootView = CustomResourceMgmt.getInstance(getActivity()).getLayout(contentRootTag);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// These hooks run even when contentRootView is null, so an initView override must cope
		// with a null view.
		initView(contentRootView);
		setViewStyle();
	}

	public void initView(View contentView) {

	}

	public void setViewStyle() {

	}

	/** 设置XML背景图片 */
	public void setViewBackgroundDRXML(View view, String drawableName) {
		ResourceUtils.setBackground(view, crMgmt.getDrawableXML(drawableName));
	}

	/** 设置背景图片 */
	public void setViewBackground(View view, String drawable) {
		ResourceUtils.setBackground(view, crMgmt.getDrawable(drawable, false));
	}

	/** 设置ListView分割线 */
	public void setListViewDivider(ListView listView, String drawableName) {
		ResourceUtils.setDivider(listView, crMgmt.getDrawable(drawableName, false));
	}

	/** 设置Imageview图片 */
	public void setImageViewSrc(ImageView imageView, String drawableName) {
		ResourceUtils.setImageViewSrc(imageView, crMgmt.getDrawable(drawableName, false));
	}

	/**
	 * hasState selects the state-aware drawable from crMgmt; the text is set only when view is a
	 * Button.
	 */
	public void setViewBackground(View view, String buttonName, String backgroundName, boolean hasState) {
		ResourceUtils.setBackground(view, crMgmt.getDrawable(backgroundName, hasState));
		if (view instanceof Button)
			((Button) view).setText(buttonName);
	}

	/** 设置ImageButtonSrc */
	public void setImageButtonSrc(ImageButton imageButton, String drawableName) {
		ResourceUtils.setImageButtonSrc(imageButton, crMgmt.getDrawable(drawableName, false));
	}

	/** 设置EditTextStyle(左右带透明占位图片) */
	public void setEditTextStyle(EditText editText, String backgroundName, String resourceColor) {
		editText.setHintTextColor(Color.parseColor(resourceColor));
		editText.setTextColor(Color.parseColor(resourceColor));
		// The same transparent drawable goes on the left and right of the text as spacing.
		// setCompoundDrawables draws nothing without bounds, so they are set to its minimum size
		// first.
		Drawable backgroundDrawable = crMgmt.getDrawable("mk_transparent_bg", false);
		backgroundDrawable.setBounds(0, 0, backgroundDrawable.getMinimumWidth(), backgroundDrawable.getMinimumHeight());
		editText.setCompoundDrawables(backgroundDrawable, null, backgroundDrawable, null);
		// The background is always requested with its state variant here.
		ResourceUtils.setBackground(editText, crMgmt.getDrawable(backgroundName, true));
	}

	/** 设置EditTextStyle */
	public void setEditTextStyle(EditText editText, String hintText, String backgroundName, String resourceColor, boolean formStatus) {
		editText.setHint(hintText);
		editText.setHintTextColor(Color.parseColor(resourceColor));
		editText.setTextColor(Color.parseColor(resourceColor));
		ResourceUtils.setBackground(editText, crMgmt.getDrawable(backgroundName, formStatus));
	}

	/** 设置公用按钮颜色的样式 */
	public void setCommonButtonStyle(Button view, String buttonName) {
		view.setText(buttonName);
		// 15 is in sp, the unit used by setTextSize(float).
		view.setTextSize(15);
		view.setTextColor(Color.parseColor("#ffffff"));
		ResourceUtils.setBackground(view, crMgmt.getStatusDrawable("mk_exit_button_bg", "mk_exit_bt", true));
	}

	/** 设置公用按钮颜色的样式 */
	public void setCommonButtonStyle2(Button view, String buttonName) {
		view.setText(buttonName);
		view.setTextColor(Color.parseColor("#000000"));
		// Black text on the orange normal and pressed drawables.
		ResourceUtils.setBackground(view, crMgmt.getStatusDrawable("mk_btn_orange", "mk_btn_orange_press", true));
	}

	/** 设置TextView样式 */
	public void setTextViewStyle(TextView view, String text, String color) {
		view.setText(text);
		view.setTextColor(Color.parseColor(color));
		view.setSingleLine(true);
	}

	/** 设置TextView左侧图片 */
	public void setTextViewDrawableLeft(TextView view, String drawableName) {
		view.setSingleLine(true);
		Drawable drawable = crMgmt.getDrawable(drawableName, false);
		// Without these bounds setCompoundDrawables would not draw the drawable;
		// setCompoundDrawablesWithIntrinsicBounds would set them itself.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		view.setCompoundDrawables(drawable, null, null, null);
	}
}
