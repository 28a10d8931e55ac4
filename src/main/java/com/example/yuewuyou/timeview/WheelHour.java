/*
 * Drives two wheels, hours 00–23 and minutes 00–59, and turns the selected items back into an
 * "HH:mm" string. Each item's index equals the value it shows, so no offset is applied in either
 * direction.
 */
package com.example.yuewuyou.timeview;

import android.view.View;

import com.example.yuewuyou.R;
import com.example.yuewuyou.roller.ArrayRollerAdapter;
import com.example.yuewuyou.roller.RollerView;

/**
 * 类描述：时、分滚轮（布局 hour 里的 hour、min）
 */
public class WheelHour {
	public int screenheight;
	private RollerView wv_hour;
	private RollerView wv_min;

	public WheelHour(View view, int type) {
		wv_hour = (RollerView) view.findViewById(R.id.hour);
		wv_min = (RollerView) view.findViewById(R.id.min);
	}

	public void initDateTimePicker(int hour, int minute) {
		wv_hour.setAdapter(new ArrayRollerAdapter<String>(WheelTime.numbers(0, 23)));
		// The hour list starts at 0, so the hour itself is the item index; the same holds for
		// minutes.
		wv_hour.setCurrentItem(hour);
		wv_min.setAdapter(new ArrayRollerAdapter<String>(WheelTime.numbers(0, 59)));
		wv_min.setCurrentItem(minute);
	}

	/** 选中的时间，HH:mm */
	public String setDataTime() {
		// With hour index 7 and minute index 5 this yields "07:05".
		return String.format("%02d:%02d", wv_hour.getCurrentItem(), wv_min.getCurrentItem());
	}
}
