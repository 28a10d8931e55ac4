package com.example.yuewuyou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.umeng.message.PushAgent;

import java.util.ArrayList;

/**
 * 首次启动的介绍页：三页左右滑动，最后一页的“立即体验”进入欢迎页
 */
public class PilotActivity extends Activity {
	private ViewPager pilot_vp;
	private ArrayList<View> views = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pilot);
		PushAgent.getInstance(this).onAppStart();
		for (int layout : new int[] { R.layout.what_new_one, R.layout.what_new_two, R.layout.what_new_three }) {
			views.add(getLayoutInflater().inflate(layout, null));
		}
		pilot_vp = (ViewPager) findViewById(R.id.pilot_vp);
		pilot_vp.setAdapter(new PagerAdapter() {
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
				container.removeView((View) object);
			}
		});
		views.get(2).findViewById(R.id.go_home).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PilotActivity.this, GuideActivity.class));
				finish();
			}
		});
	}
}
