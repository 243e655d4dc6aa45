/*
 * Collects static UI helpers for the SDK's activities: resource lookup by name, dialog window
 * sizing, dp/px conversion, slide transitions and toasts. The main flow builds a user info view
 * holding a user name and password, renders it into a bitmap with snapShotWithStatusBar, and
 * stores it as a PNG in a DCIM subfolder through the media content resolver. The transition
 * helpers resolve their anim ids through getResourcesByIdentifier, which looks names up in the
 * application package.
 */
package com.mk.sdk.utils.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.mk.sdk.ui.views.UserInfoScreenHotView;
import com.mk.sdk.utils.MkLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 活动UI相关的工具类
 */
public class MKUIUtils {

    /**
     * 把图片存储到本地相册
     *
     * @param bmp     图像资源
     */
    private static void saveImageToGallery(Context context, Bitmap bmp) {

        // 保存目录
        String storePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator
                + "示例工作室";
        // The folder itself is only written to through the DATA path used below API 29; mkdir
        // creates just the last folder level and its result is not checked.
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            appDir.mkdir();
        }

        // 文件名为时间  
        long timeStamp = System.currentTimeMillis();
        // Whole seconds name the file and fill DATE_ADDED and DATE_MODIFIED, e.g. 1700000123456 ms
        // gives 1700000123.png; two saves within one second produce the same name.
        long timeStampSeconds = timeStamp / 1000;
        String sDate = timeStampSeconds + ".png";

        String imageName = storePath + File.separator + sDate;

        // 获取本地日期并转化为毫秒级
        long dateTaken = timeStamp;
        // Width and height are recorded in the media row so the gallery knows the dimensions
        // without decoding the image.
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // 设置可能用到的参数
        ContentValues mediaValues = new ContentValues();
        ContentResolver resolver = context.getContentResolver();

        mediaValues.put(MediaStore.Images.Media.TITLE, sDate);
        mediaValues.put(MediaStore.Images.Media.DISPLAY_NAME, sDate);
        // 毫秒  
        mediaValues.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        // 秒数  
        mediaValues.put(MediaStore.Images.Media.DATE_ADDED, timeStampSeconds);
        mediaValues.put(MediaStore.Images.Media.DATE_MODIFIED, timeStampSeconds);

        // 设置文件类型  
        mediaValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // 设置宽高  
        mediaValues.put(MediaStore.Images.Media.WIDTH, width);
        mediaValues.put(MediaStore.Images.Media.HEIGHT, height);

        Uri uri = null;
        // From API 29 the relative path puts the entry under DCIM, in the same folder the DATA
        // path names on older versions (newer media stores refuse DATA).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mediaValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator
                    + "示例工作室");
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaValues);
        } else {
            mediaValues.put(MediaStore.Images.ImageColumns.DATA, imageName);
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaValues);
        }
        try {
            // The stream writes into the media entry the insert just created; the inner finally
            // closes it even when compress throws.
            OutputStream os = resolver.openOutputStream(uri);

            // 根据URI把图像存入media  
            try {
                // PNG is lossless, so compress ignores the quality value of 100.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.flush();
            } finally {
                os.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Any other failure, such as a runtime exception from the resolver, is logged rather
            // than rethrown, so the size update below still runs.
            MkLog.e(e.getMessage(), e);
        }

        // Reuses the same values object for a second update that sets only SIZE, read from the
        // file at the DATA path after the bytes are written.
        mediaValues.clear();
        mediaValues.put(MediaStore.Images.Media.SIZE, new File(imageName).length());
        resolver.update(uri, mediaValues, null, null);
    }

    /**
     * Fills a user info view with the given credentials, snapshots it and saves it to the gallery;
     * any exception along the way is logged and swallowed, so callers get no failure signal.
     */
    public static void getAndSaveCurrentImage(Activity activity, String userName, String password) {
        UserInfoScreenHotView userInfoScreenHotView = new UserInfoScreenHotView();
        userInfoScreenHotView.initView(activity);
        userInfoScreenHotView.setUserInfo(userName, password);
        try {
            //构建Bitmap
            Bitmap bitmap = MKUIUtils.snapShotWithStatusBar(activity, userInfoScreenHotView.getRootView());
            //将Bitmap存储为png格式的图片
            saveImageToGallery(activity, bitmap);
        } catch (Exception e) {
            MkLog.e("获取和保存当前屏幕的截图失败");
            MkLog.e(e.getMessage(), e);
        }
    }

    public static class ResourceType {
        public static String DRAWABLE = "drawable";
        public static String ANIM = "anim";
        public static String ID = "id";
        public static String LAYOUT = "layout";
        public static String STYLE = "style";
    }


    /**
     * 根据给定的信息去本apk资源文件中寻找该资源的id，类型或名称为空时返回-1
     */
    public static int getResourcesByIdentifier(Context context, String type, String name) {
        // Returns -1 for empty input, while getIdentifier itself returns 0 for an unknown name, so
        // callers can see either value for a missing resource.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(type)) return -1;
        int resId = -1;
        // The lookup runs against the application's own package no matter which context was passed
        // in.
        context = context.getApplicationContext();
        try {
            String packageName = context.getPackageName();
            Resources resources = context.getResources();
            if (resources != null) {
                resId = resources.getIdentifier(name, type, packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }

    /**
     * 调整窗口的大小
     */
    public static void setWindowSize(Activity activity) {
        Window dialogWindow = activity.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // 设置显示位置
        params.gravity = Gravity.CENTER;
        // In landscape the window takes 3/5 of the width and 2/3 of the height, e.g. 1920x1080
        // gives 1152x720; integer division runs before the multiply, so remainders drop first.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = activity.getResources().getDisplayMetrics().widthPixels / 5 * 3;
            params.height = activity.getResources().getDisplayMetrics().heightPixels / 3 * 2;
        } else {
            params.width = activity.getResources().getDisplayMetrics().widthPixels;
            // In portrait the full width is kept and the height is divided before scaling, e.g.
            // 1000 px gives 1000/3 = 333, times 1.3 = 432.9, truncated to 432.
            params.height = (int) (activity.getResources().getDisplayMetrics().heightPixels / 3 * 1.3);
        }
        dialogWindow.setAttributes(params);
    }

    /**
     * 对Toast.makeText的封装，短时显示
     */
    public static void showToast(Activity activity, String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel, e.g. 7 dp at
        // density 1.5 gives 10.5 + 0.5 = 11 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse, e.g. 11 px at density 1.5 gives 7.33 + 0.5, truncated to 7 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int hgGetLayout(final Activity activity, final String layoutName) {
        // Returns 0 when no layout of that name exists in the activity's package.
        return activity.getResources().getIdentifier(layoutName, "layout", activity.getPackageName());
    }

    /**
     * 截取View的Bitmap
     */
    public static Bitmap snapShotWithStatusBar(Activity activity, View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // UNSPECIFIED specs let the view take its content size, so a view that no window has laid
        // out still gets a nonzero width and height for the bitmap.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        // The bitmap is copied out of the drawing cache before destroyDrawingCache releases it.
        Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache(), 0, 0,
                view.getWidth(), view.getHeight());
        view.destroyDrawingCache();
        return bmp;
    }

    /**
     * 右滑动画，入场
     */
    public static void pushViewAnim(Activity activity) {
        // If either anim name is not found, that slot receives 0 from the lookup, which means no
        // animation for that half of the transition.
        activity.overridePendingTransition(getResourcesByIdentifier(activity, MKUIUtils.ResourceType.ANIM, "mk_slide_right_in"), getResourcesByIdentifier(activity, MKUIUtils.ResourceType.ANIM, "mk_slide_left_out"));
    }

    /**
     * 右滑动画，出场
     */
    public static void backViewAnim(Activity activity) {
        activity.overridePendingTransition(getResourcesByIdentifier(activity, MKUIUtils.ResourceType.ANIM, "mk_slide_left_in"), getResourcesByIdentifier(activity, MKUIUtils.ResourceType.ANIM, "mk_slide_right_out"));
    }
}
