package com.example.yuewuyou.popupwindow;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

// Compile skeleton: its issue replaces this file with the real class.
public class LeftWindow extends PopupWindow {
	public LeftWindow(Activity context, View.OnClickListener listener) {
	}
	public void init() {
	}
	public void showMoreWindow(View anchor, int bottomMargin) {
	}
	public void closeAnimation() {
	}
}
