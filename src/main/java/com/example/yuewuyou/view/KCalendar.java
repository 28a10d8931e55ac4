package com.example.yuewuyou.view;

import android.content.Context;
import android.util.AttributeSet;
import java.util.List;

// Compile skeleton: its issue replaces this file with the real class.
public class KCalendar extends android.widget.LinearLayout {
	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}
	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}
	public void addMarks(List<String> dates, int id) {
	}
	public int getCalendarYear() { return 0; }
	public int getCalendarMonth() { return 0; }
	public void showCalendar(int year, int month) {
	}
	public void setCalendarDayBgColor(String date, int res) {
	}
	public void removeAllBgColor() {
	}
	public void lastMonth() {
	}
	public void nextMonth() {
	}
	public void setOnCalendarClickListener(OnCalendarClickListener l) {
	}
	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener l) {
	}
}
