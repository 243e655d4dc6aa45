/*
 * Looks up resource IDs by name at runtime through Resources.getIdentifier, so code can find
 * layouts and views without compile-time R references. The layout and view helpers fix the type
 * and pass it to the general lookup. That lookup returns -1 for an empty name or type or a null
 * context, and getIdentifier itself returns 0 when no resource matches.
 */
package com.mk.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.mk.sdk.utils.biz.MKBizUtils;

public class MKResourceHelper {
    /**
     *
     * 根据layout名称，在资源目录R类中获取其ID，仅文件存在的情况下才获取到具体值
     *
     * @param act 上下文，该组件需要操作的Activity
     * @param layoutName  资原名称，不包括.xml后缀的ID名称。
     * @return 返回具体的资源id，执行失败可能为-1。
     */
    public static int getResourcesByIdentifier4Layout (Activity act, String layoutName) {
        // For example, the name "main" is looked up as a "layout" resource in the calling app's
        // package.
        return getResourcesByIdentifier(act, ResourceType.LAYOUT, layoutName);
    }

    /**
     *
     * 根据ui在控件名称，在资源目录R类中获取其ID，仅id存在的情况下才获取到具体值
     *
     * @param act 上下文，该组件需要操作的Activity
     * @param viewName  资原名称，不带后缀的ID名称，即调布局文件中的 @+id/...，填写时后面那个"..."部分
     * @return 返回具体的资源id，执行失败可能为-1。
     */
    public static int getResourcesByIdentifier4View (Activity act, String viewName) {
        return getResourcesByIdentifier(act, ResourceType.ID, viewName);
    }

    /**
     *
     * 根据资源名称，类型调用getResources().getIdentifier获取其ID，仅文件存在的情况下才获取到具体值
     *
     * @param context 上下文，该组件需要操作的Activity、Dialog等
     * @param type 资源类型（id,anim,layout,drawable,style等）
     * @param name 资原名称，不包括后缀。
     * @return 返回具体的资源id，执行失败可能为-1。
     */
    public static int getResourcesByIdentifier (Context context, String type, String name) {
        int id = -1;

        // A failure can give either -1, from these early checks or an exception, or 0 from
        // getIdentifier when no resource matches, so callers should treat both as not found.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(type)) {
            return id;
        }

        if (context == null) {
            MKBizUtils.mkPrivateLogE("context, create resource error because of context is null");
            return id;
        }

        try {
            // The app's own package name is used, so resources from other packages are not found.
            String packageName = context.getPackageName();
            Resources res = context.getResources();
            if (res != null) {
                id = res.getIdentifier(name, type, packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }


    /**
     * Type strings passed as the type argument of getIdentifier.
     */
    public static class ResourceType {
        public static String ID = "id";
        public static String ANIM = "anim";
        public static String DRAWABLE = "drawable";
        public static String LAYOUT = "layout";
        public static String STYLE = "style";
    }

}
