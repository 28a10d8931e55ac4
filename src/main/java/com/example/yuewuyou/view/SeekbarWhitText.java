package com.example.yuewuyou.view;

import android.content.Context;
import android.util.AttributeSet;

// Compile skeleton: its issue replaces this file with the real class.
public class SeekbarWhitText extends android.widget.SeekBar {
	public SeekbarWhitText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setScaleText(String[] texts) {
	}
}
