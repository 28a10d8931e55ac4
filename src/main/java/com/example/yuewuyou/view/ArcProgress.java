package com.example.yuewuyou.view;

import android.content.Context;
import android.util.AttributeSet;

// Compile skeleton: its issue replaces this file with the real class.
public class ArcProgress extends android.view.View {
	public ArcProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setProgress(int progress) {
	}
}
