/*
 * Pages a fixed list of prebuilt views. instantiateItem adds the view to the container and returns
 * the view itself as the page key, which is why isViewFromObject compares by identity.
 */
package com.example.yuewuyou.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 类描述：首页 ViewPager 的适配器，每页是一个已经填充好的 View
 */
public class MainVPAdapter extends PagerAdapter {
	private List<View> views;

	public MainVPAdapter(List<View> views, Context context) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing the view detaches it so it can be added again when the page comes back.
		container.removeView((View) object);
	}
}
