package com.example.yuewuyou.view;

import android.content.Context;
import android.util.AttributeSet;

// Compile skeleton: its issue replaces this file with the real class.
public class CircleImageView extends android.widget.ImageView {
	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
