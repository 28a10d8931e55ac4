/*
 * Combines a date wheel set and a time wheel set found in the same view. Initialising this object
 * initialises both. The getters stitch their strings together, either as "yyyy-MM-dd HH:mm" or as
 * a Chinese display string.
 */
package com.example.yuewuyou.timeview;

import android.view.View;

/**
 * 类描述：年、月、日、时、分滚轮（布局 time_dialog），由日期滚轮和时间滚轮组成
 */
public class WheelMain {
	public int screenheight;
	private WheelTime wheelTime;
	private WheelHour wheelHour;

	public WheelMain(View view, int type) {
		wheelTime = new WheelTime(view, type);
		wheelHour = new WheelHour(view, type);
	}

	/** month 从 0 开始 */
	public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
		wheelTime.initDateTimePicker(year, month, day);
		wheelHour.initDateTimePicker(hour, minute);
	}

	/** 显示用的时间，yyyy年MM月dd日 HH点mm分 */
	public String getTime() {
		String date = getDataTime();
		String time = wheelHour.setDataTime();
		// Fixed substring offsets rely on WheelTime's "yyyy-MM-dd" form, which always has four
		// year digits because years run 1900–2100, and on WheelHour's "HH:mm" form: year is 0–4,
		// month 5–7, day from 8, hour 0–2, minute from 3.
		return date.substring(0, 4) + "年" + date.substring(5, 7) + "月" + date.substring(8) + "日 "
				+ time.substring(0, 2) + "点" + time.substring(3) + "分";
	}

	/** 选中的日期，yyyy-MM-dd（与 WheelTime 相同） */
	public String getDataTime() {
		return wheelTime.getDataTime();
	}

	/** 选中的日期和时间，yyyy-MM-dd HH:mm（时间部分与 WheelHour 相同） */
	public String setDataTime() {
		return getDataTime() + " " + wheelHour.setDataTime();
	}
}
