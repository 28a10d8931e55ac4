/*
 * Reads the display height in pixels once, at construction, from the activity's resources and
 * returns that stored value afterwards.
 */
package com.example.yuewuyou.timeview;

import android.app.Activity;

/**
 * 类描述：屏幕尺寸
 */
public class ScreenInfo {
	private int height;

	public ScreenInfo(Activity activity) {
		height = activity.getResources().getDisplayMetrics().heightPixels;
	}

	/** 屏幕高度（像素） */
	public int getHeight() {
		return height;
	}
}
