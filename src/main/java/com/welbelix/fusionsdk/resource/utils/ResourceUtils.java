/*
 * Static helpers that put a Drawable on a view: as a background, as an ImageView or ImageButton
 * image, or as a ListView divider. Each one does nothing when either the view or the drawable is
 * null, so a missing resource leaves the view's current look in place.
 */
package com.welbelix.fusionsdk.resource.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 把 CustomResourceMgmt 取到的图片设置到控件上；图片为 null 时不改动控件。
 */
public class ResourceUtils {

    public static void setBackground(View view, Drawable drawable) {
        if (view != null && drawable != null) {
            view.setBackground(drawable);
        }
    }

    public static void setImageViewSrc(ImageView imageView, Drawable drawable) {
        if (imageView != null && drawable != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    public static void setImageButtonSrc(ImageButton imageButton, Drawable drawable) {
        // ImageButton is a subclass of ImageView, so this reuses the same null checks and the same
        // setImageDrawable call.
        setImageViewSrc(imageButton, drawable);
    }

    public static void setDivider(ListView listView, Drawable drawable) {
        if (listView != null && drawable != null) {
            listView.setDivider(drawable);
        }
    }
}
