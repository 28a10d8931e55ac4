package com.example.yuewuyou.view;

import android.content.Context;
import android.util.AttributeSet;

// Compile skeleton: its issue replaces this file with the real class.
public class MyViewPager extends android.support.v4.view.ViewPager {
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
