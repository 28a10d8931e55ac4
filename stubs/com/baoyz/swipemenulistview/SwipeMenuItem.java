package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

// Compile skeleton: its issue replaces this file with the real class.
public class SwipeMenuItem {
	public SwipeMenuItem(Context context) {
	}
	public void setBackground(Drawable d) {
	}
	public void setWidth(int width) {
	}
	public void setTitle(String title) {
	}
	public void setTitleSize(int size) {
	}
	public void setTitleColor(int color) {
	}
}
