package com.example.yuewuyou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

// Compile skeleton: its issue replaces this file with the real class.
public class SegmentButton extends android.widget.LinearLayout {
	public SegmentButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public interface OnCheckedChangeListener {
		void onCheckedChanged(int position, Button button);
	}
	public Button getSegmentButton(int index) { return null; }
	public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
	}
}
