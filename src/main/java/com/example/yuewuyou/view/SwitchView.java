package com.example.yuewuyou.view;

import android.content.Context;
import android.widget.FrameLayout;

// Compile skeleton: its issue replaces this file with the real class.
public class SwitchView extends FrameLayout {
	public SwitchView(Context context) {
		super(context);
	}
	public void setChecked(boolean checked) {
	}
}
