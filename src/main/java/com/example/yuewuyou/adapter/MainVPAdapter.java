package com.example.yuewuyou.adapter;

import java.util.List;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;

// Compile skeleton: its issue replaces this file with the real class.
public class MainVPAdapter extends PagerAdapter {
	public MainVPAdapter(List<View> views, Context context) {
	}
	public int getCount() { return 0; }
	public boolean isViewFromObject(View view, Object object) { return view == object; }
}
