/*
 * Static helpers for external storage. They can check whether it is mounted, save a bitmap there
 * as a JPEG, and capture a view's drawing into a bitmap. Saving a capture simply chains the
 * capture and save steps.
 */
package com.mk.sdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SdkUtils {

	/**
	 * 判断是否挂载了sd卡
	 * 
	 * @return true:已挂载；false:未挂载
	 */
	public static boolean isSDMOUNTED() {
		String state = android.os.Environment.getExternalStorageState();
		if (android.os.Environment.MEDIA_MOUNTED.equals(state)) { // 判断SD卡是否存在
			return true;
		}
		return false;
	}

	/**
	 * 保存bitmap到指定的sd卡目录
	 *
	 * @param bitmap
	 * @param parentDir
	 *            sd卡的父目录
	 * @param fileName
	 *            要保存的文件名
	 */
	public static boolean saveBitmap2SDcard(Activity activity, Bitmap bitmap, String parentDir, String fileName) {
		// Returns false without writing when external storage is not mounted.
		if (!isSDMOUNTED()) {
			return false;
		}
		// parentDir is resolved under the external storage root and created, with any missing
		// parents, when absent. The mkdirs() result is not checked, so a failure shows up as an
		// IOException when the file is opened.
		File sdFileParent = new File(Environment.getExternalStorageDirectory() + File.separator + parentDir);
		if (!sdFileParent.exists()) {
			sdFileParent.mkdirs();
		}
		File sdFile = new File(sdFileParent, fileName);
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(sdFile);
			try {
				// JPEG at quality 20 out of 100. The stream is closed in finally even if compress
				// or flush throws, and any IOException makes the method return false.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 20, fileOutputStream);
				fileOutputStream.flush();
			} finally {
				fileOutputStream.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 带状态栏截图
	 */
	public static Bitmap snapShotWithStatusBar(Activity activity, View v) {
		// Builds the view's drawing cache and takes a region the size of the view starting at 0,0,
		// then destroys the cache. The view must already be laid out so that its width and height
		// are non-zero.
		v.setDrawingCacheEnabled(true);
		v.buildDrawingCache();
		Bitmap bmp = v.getDrawingCache();
		Bitmap b = Bitmap.createBitmap(bmp, 0, 0, v.getWidth(), v.getHeight());
		v.destroyDrawingCache();
		return b;
	}

	/**
	 * 带状态栏截图并保存
	 */
	public static boolean snapShotWithStatusBarAndSave(Activity activity, View v, String parentDir, String fileName) {
		Bitmap bmp = snapShotWithStatusBar(activity, v);
		return saveBitmap2SDcard(activity, bmp, parentDir, fileName);
	}
}
