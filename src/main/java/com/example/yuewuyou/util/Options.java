/*
 * Builds a new image-loader option set on every call that caches in memory and on disk, applies
 * EXIF orientation and decodes into RGB_565.
 */
package com.example.yuewuyou.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 类描述：头像的图片加载参数
 */
public class Options {

	public static DisplayImageOptions getUserOptions() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
