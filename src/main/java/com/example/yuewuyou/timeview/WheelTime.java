/*
 * Fills three wheels with years 1900–2100, months 01–12 and days. Whenever the year or month wheel
 * changes, it rebuilds the day list to match that month's length. Item indexes are offsets from
 * the first value, so the year index is added to 1900 and the month and day indexes are shifted by
 * one when read back.
 */
package com.example.yuewuyou.timeview;

import android.view.View;

import com.example.yuewuyou.R;
import com.example.yuewuyou.roller.ArrayRollerAdapter;
import com.example.yuewuyou.roller.RollerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 类描述：年、月、日滚轮（布局里的 year、month、day），日数随年月变化
 */
public class WheelTime {
	/**
	 * Both bounds are inclusive, so the year wheel has 201 items and index 0 is 1900.
	 */
	private static final int START_YEAR = 1900, END_YEAR = 2100;
	public int screenheight;
	private RollerView wv_year;
	private RollerView wv_month;
	private RollerView wv_day;

	public WheelTime(View view, int type) {
		wv_year = (RollerView) view.findViewById(R.id.year);
		wv_month = (RollerView) view.findViewById(R.id.month);
		wv_day = (RollerView) view.findViewById(R.id.day);
	}

	/** month 从 0 开始 */
	public void initDateTimePicker(int year, int month, int day) {
		wv_year.setAdapter(new ArrayRollerAdapter<String>(numbers(START_YEAR, END_YEAR)));
		wv_year.setCurrentItem(year - START_YEAR);
		wv_month.setAdapter(new ArrayRollerAdapter<String>(numbers(1, 12)));
		// The month is zero-based here, like Calendar.MONTH, so it is used directly as the index
		// of "01".."12".
		wv_month.setCurrentItem(month);
		wv_day.setAdapter(new ArrayRollerAdapter<String>(numbers(1, 31)));
		wv_day.setCurrentItem(day - 1);
		// The day wheel starts with 31 entries, so this trims it at once to the real length of the
		// chosen month.
		updateDays();
		// Only year and month get the listener, because the number of days depends on those two
		// alone.
		RollerView.OnChangedListener listener = new RollerView.OnChangedListener() {
			@Override
			public void onChanged(RollerView roller) {
				updateDays();
			}
		};
		wv_year.setOnChangedListener(listener);
		wv_month.setOnChangedListener(listener);
	}

	/** 按选中的年月重设日数，日超出时取当月最后一天 */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		// Without clear() the instance would keep the current time and other fields, and set()
		// would only overwrite year, month and day.
		calendar.clear();
		calendar.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		// For example, a month index of 1 in a non-leap year gives 28, so the day list becomes
		// "01".."28".
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// The index is read before the adapter is replaced so the same position is selected again
		// in the new list.
		int day = wv_day.getCurrentItem();
		wv_day.setAdapter(new ArrayRollerAdapter<String>(numbers(1, days)));
		wv_day.setCurrentItem(day);
	}

	/** 选中的日期，yyyy-MM-dd */
	public String getDataTime() {
		// The indexes are converted back to values: year = 1900 + index, month and day = index +
		// 1, both zero-padded.
		return String.format("%d-%02d-%02d", START_YEAR + wv_year.getCurrentItem(),
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1);
	}

	/**
	 * Returns from..to inclusive, each padded to at least two digits, and an empty list when from
	 * > to; years stay four digits because padding never shortens.
	 */
	static List<String> numbers(int from, int to) {
		List<String> list = new ArrayList<String>();
		for (int i = from; i <= to; i++) {
			list.add(String.format("%02d", i));
		}
		return list;
	}
}
