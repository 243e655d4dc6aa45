/*
 * Downloads the image on a new thread, decodes it to a Bitmap and posts the result to the main
 * looper, where the ImageView is updated. An empty URL or a null view returns at once, and every
 * failure is only logged, so the view keeps whatever image it had.
 */
package com.dornenex.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dornenex.sdk.utils.log.LogU;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Loads an image from a URL off the main thread and sets it on an ImageView. */
public class ImageUtils {

    public static void loadImage(Context context, final String url, final ImageView imageView) {
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    final Bitmap bitmap;
                    // The stream is closed by try-with-resources and the connection released in
                    // finally, whether decoding succeeds or throws.
                    try (InputStream in = conn.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        conn.disconnect();
                    }
                    // decodeStream returns null when the bytes are not an image it can decode.
                    if (bitmap == null) {
                        LogU.getInstance("").e("not an image: " + url);
                        return;
                    }
                    // Views may only be changed on the main thread, hence the post instead of a
                    // direct call.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    LogU.getInstance("").e("image " + url + " failed: " + e);
                }
            }
        }).start();
    }
}
