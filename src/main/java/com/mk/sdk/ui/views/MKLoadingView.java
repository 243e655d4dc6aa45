/*
 * Controls an existing loading area made of a container, a text view and a progress bar, all found
 * by resource name in either the activity or a given parent view. Both constructors look up the
 * three views and hide the text and the bar. `show` and `hide` change all three views when the
 * container was found and only log an error when it was not.
 */
package com.mk.sdk.ui.views;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.MKResourceHelper.ResourceType;
import com.mk.sdk.utils.MkLog;

public class MKLoadingView {
	private TextView textView;
	private ProgressBar progressBar;
	private LinearLayout contentLinearLayout;

	public MKLoadingView(Activity context) {
		contentLinearLayout = context.findViewById(getResourcesByIdentifier4View(context, "mk_loading_progress_ll"));
		textView = context.findViewById(getResourcesByIdentifier4View(context, "mk_loading_textview"));
		progressBar = context.findViewById(getResourcesByIdentifier4View(context, "mk_loading_pregressbar"));
		hideTipView();
	}

	public MKLoadingView(Activity context, View parent) {
		contentLinearLayout = parent.findViewById(getResourcesByIdentifier4View(context, "mk_loading_progress_ll"));
		textView = parent.findViewById(getResourcesByIdentifier4View(context, "mk_loading_textview"));
		progressBar = parent.findViewById(getResourcesByIdentifier4View(context, "mk_loading_pregressbar"));
		hideTipView();
	}

	/**
	 * Only the container is null-checked. The text and the bar are hidden, but the container keeps
	 * whatever visibility the layout gives it.
	 */
	private void hideTipView() {
		if (contentLinearLayout != null) {
			textView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	/**
	 * Resolves a layout id by name through `MKResourceHelper`; nothing in this class calls it.
	 */
	public int getResourcesByIdentifier4Layout(Activity context, String resString) {
		return MKResourceHelper.getResourcesByIdentifier(context, ResourceType.LAYOUT, resString);
	}

	public int getResourcesByIdentifier4View(Activity context, String resString) {
		return MKResourceHelper.getResourcesByIdentifier(context, ResourceType.ID, resString);
	}

	public TextView getTextView() {
		return textView;
	}

	public void hide() {
		if (contentLinearLayout == null) {
			MkLog.e("contentLinearLayout is null, activity does not include the mkLoadingView");
		} else {
			contentLinearLayout.setVisibility(View.GONE);
			textView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Stores the argument as given, null included, whereas `setTextView` ignores null.
	 */
	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	/**
	 * Requires the text view to have been found or set, because it is used without a null check.
	 */
	public void setText(String text) {
		textView.setText(text);
	}

	public void setTextView(TextView textView) {
		if (textView != null) {
			this.textView = textView;
		}
	}

	/**
	 * The container check guards all three views, so the text view and the progress bar must exist
	 * whenever the container does.
	 */
	public void show() {
		if (contentLinearLayout == null) {
			MkLog.e("contentLinearLayout is null, activity does not include the mkLoadingView");
		} else {
			contentLinearLayout.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}
	}
}
