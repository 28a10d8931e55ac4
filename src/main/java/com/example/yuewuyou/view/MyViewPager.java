/*
 * A ViewPager subclass that only passes on the inflation constructor, so it behaves like
 * ViewPager.
 */
package com.example.yuewuyou.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 类描述：首页的 ViewPager
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
