/*
 * Shows one month as a weekday header row plus a 6×7 grid of TextViews. Each cell is tagged with
 * its date string. Marks and backgrounds are kept in maps keyed by that string and reapplied by
 * refresh after every change of month, marks or backgrounds. Clicks report the row, column and tag
 * of the cell. Month changes notify the date-changed listener.
 */
package com.example.yuewuyou.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.yuewuyou.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 类描述：月历，6 行 7 列，每格一天（日期格式 yyyy-MM-dd，月份 1-12）。
 * 前后两个月的日期显示为灰色；可以标记日期、设置某天的背景
 */
public class KCalendar extends LinearLayout {
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	/**
	 * 42 cells always cover a month: at most 7 leading days plus 31 days is 38.
	 */
	private TextView[] cells = new TextView[42];
	private Map<String, Integer> marks = new HashMap<String, Integer>();
	private Map<String, Integer> bgs = new HashMap<String, Integer>();
	private int year, month;
	private OnCalendarClickListener onCalendarClickListener;
	private OnCalendarDateChangedListener onCalendarDateChangedListener;

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		// Row −1 is the weekday header; only rows 0–5 become clickable date cells.
		for (int r = -1; r < 6; r++) {
			LinearLayout line = new LinearLayout(context);
			for (int c = 0; c < 7; c++) {
				TextView tv = new TextView(context);
				tv.setGravity(Gravity.CENTER);
				tv.setPadding(0, pad, 0, pad);
				if (r < 0) {
					tv.setText(WEEK[c]);
				} else {
					final int row = r, col = c;
					// Row-major index, e.g. row 2, column 3 is cell 17.
					cells[r * 7 + c] = tv;
					tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (onCalendarClickListener != null) {
								// The tag holds that cell's yyyy-MM-dd date, set by showCalendar.
								onCalendarClickListener.onCalendarClick(row, col, (String) v.getTag());
							}
						}
					});
				}
				// Zero width with weight 1 gives each of the seven cells an equal share of the
				// row.
				line.addView(tv, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
			addView(line);
		}
		Calendar today = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so 1 is added to match this class's 1–12 months.
		showCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
	}

	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	/** 标记这些日期（取代原来的标记）；id 为标记的图片，0 用默认的 */
	public void addMarks(List<String> dates, int id) {
		marks.clear();
		for (String date : dates) {
			// Every date in the list gets the same drawable; an id of 0 selects R.drawable.mark.
			marks.put(date, id == 0 ? R.drawable.mark : id);
		}
		refresh();
	}

	public int getCalendarYear() {
		return year;
	}

	public int getCalendarMonth() {
		return month;
	}

	/** 显示某年某月，第一行至少有一天上月的日期，点它可以翻到上月 */
	public void showCalendar(int year, int month) {
		this.year = year;
		this.month = month;
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		// The number of days from Sunday to the 1st, e.g. 3 when the 1st is a Wednesday.
		int before = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		// The grid is stepped back that many days, or a full week when the 1st is a Sunday, so
		// cell 0 is always the Sunday on or before the 1st and row 0 always shows earlier days.
		c.add(Calendar.DATE, before == 0 ? -7 : -before);
		for (TextView tv : cells) {
			tv.setTag(df.format(c.getTime()));
			tv.setText(String.valueOf(c.get(Calendar.DATE)));
			// Days from the shown month are black and spill-over days from other months are light
			// grey.
			tv.setTextColor(c.get(Calendar.MONTH) == month - 1 ? Color.BLACK : Color.LTGRAY);
			c.add(Calendar.DATE, 1);
		}
		refresh();
		if (onCalendarDateChangedListener != null) {
			onCalendarDateChangedListener.onCalendarDateChanged(year, month);
		}
	}

	/** 设置某天（yyyy-MM-dd）的背景 */
	public void setCalendarDayBgColor(String date, int res) {
		bgs.put(date, res);
		refresh();
	}

	public void removeAllBgColor() {
		bgs.clear();
		refresh();
	}

	public void lastMonth() {
		// January wraps to December of the previous year; nextMonth wraps December to January of
		// the next year in the same way.
		showCalendar(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1);
	}

	public void nextMonth() {
		showCalendar(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1);
	}

	public void setOnCalendarClickListener(OnCalendarClickListener l) {
		onCalendarClickListener = l;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener l) {
		onCalendarDateChangedListener = l;
	}

	// 按日期把标记和背景画到格子上
	private void refresh() {
		for (TextView tv : cells) {
			// Lookups use the cell tag, so marks and backgrounds follow their dates when the month
			// changes.
			Integer mark = marks.get(tv.getTag()), bg = bgs.get(tv.getTag());
			// The mark is drawn under the number, and 0 clears any earlier mark.
			tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, mark == null ? 0 : mark);
			tv.setBackgroundResource(bg == null ? 0 : bg);
		}
	}
}
