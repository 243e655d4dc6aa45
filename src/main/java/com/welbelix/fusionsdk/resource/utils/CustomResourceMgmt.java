/*
 * Looks up resources by name in the app's own package and returns views or drawables. Every lookup
 * goes through getIdentifier, which logs each miss. Missing layouts and drawables give null, but
 * getStatusDrawable always returns a StateListDrawable, which may be empty.
 */
package com.welbelix.fusionsdk.resource.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.welbelix.fusionsdk.util.MkLog;

/**
 * 按名称取应用包里的界面资源（布局、图片），找不到时返回 null 并记日志。
 */
public class CustomResourceMgmt {

    /** 带状态的图片：按下（和获得焦点）时使用的图片名后缀 **/
    private static final String PRESSED_SUFFIX = "_press";

    private static CustomResourceMgmt instance;
    private final Context context;

    private CustomResourceMgmt(Context context) {
        this.context = context;
    }

    /** 每个 Context 对应一个实例，布局按该 Context 的主题生成 **/
    public static synchronized CustomResourceMgmt getInstance(Context context) {
        // Contexts are compared by reference. A different Context replaces the shared instance, so
        // only the latest Context is kept, and alternating between two Contexts rebuilds the
        // instance each time.
        if (instance == null || instance.context != context) {
            instance = new CustomResourceMgmt(context);
        }
        return instance;
    }

    /** 生成名为 name 的布局 **/
    public View getLayout(String name) {
        int id = getIdentifier(name, "layout");
        // Inflated with no parent, so the root's layout_* attributes have no parent to apply to at
        // this point.
        return id == 0 ? null : LayoutInflater.from(context).inflate(id, null);
    }

    /**
     * 名为 name 的图片。hasState 为 true 且存在 name + "_press" 时，返回按下/获得焦点时
     * 显示后者的状态图片。
     */
    public Drawable getDrawable(String name, boolean hasState) {
        // Example: name "btn" with "btn_press" present → a state drawable; without it → the plain
        // "btn" drawable, or null.
        if (hasState && getIdentifier(name + PRESSED_SUFFIX, "drawable") != 0) {
            return getStatusDrawable(name, name + PRESSED_SUFFIX, true);
        }
        return getDrawableByName(name);
    }

    /** 状态图片：平时显示 normalName，按下时显示 pressedName；withFocus 为 true 时获得焦点也显示 pressedName **/
    public Drawable getStatusDrawable(String normalName, String pressedName, boolean withFocus) {
        Drawable normal = getDrawableByName(normalName);
        Drawable pressed = getDrawableByName(pressedName);
        StateListDrawable states = new StateListDrawable();
        // Order matters: a StateListDrawable uses the first matching entry, so the empty-state
        // normal entry, which matches every state, must be added last.
        if (pressed != null) {
            states.addState(new int[]{android.R.attr.state_pressed}, pressed);
            if (withFocus) {
                states.addState(new int[]{android.R.attr.state_focused}, pressed);
            }
        }
        if (normal != null) {
            states.addState(new int[]{}, normal);
        }
        return states;
    }

    /** XML 定义的图片（shape、selector 等） **/
    public Drawable getDrawableXML(String name) {
        return getDrawableByName(name);
    }

    private Drawable getDrawableByName(String name) {
        int id = getIdentifier(name, "drawable");
        // Loaded with the Context's theme, so theme attributes referenced in drawable XML resolve
        // against that Context.
        return id == 0 ? null : context.getResources().getDrawable(id, context.getTheme());
    }

    private int getIdentifier(String name, String type) {
        // getIdentifier returns 0 for an unknown name, and every caller treats 0 as "not found".
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            MkLog.e("resource not found: " + type + "/" + name);
        }
        return id;
    }
}
