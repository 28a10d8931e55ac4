/*
 * Shows a month calendar, marks the days returned by the server, and opens a day's schedule when a
 * day of the shown month is tapped. On create, and again on resume when the "altertype" preference
 * reads "true", a Data runnable posts the stored loginKey from a worker thread. It hands the
 * result to handler on the main thread through the fields list and message and a numbered Message.
 * Taps on days that belong to the neighbouring months only page the calendar and open nothing.
 */
package com.example.yuewuyou;

import com.example.yuewuyou.net.Url;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yuewuyou.dialog.CustomDialog;
import com.example.yuewuyou.net.NetUtils;
import com.example.yuewuyou.net.UrlPost;
import com.example.yuewuyou.util.SharedPreferencesUtils;
import com.example.yuewuyou.view.KCalendar;
import com.example.yuewuyou.view.KCalendar.OnCalendarClickListener;
import com.example.yuewuyou.view.KCalendar.OnCalendarDateChangedListener;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarActivity extends Activity {
	private KCalendar calendar;
	private TextView time;
	/**
	 * Filled by Data on the worker thread and read by handler case 0; a fresh list is built on
	 * each successful fetch.
	 */
	private ArrayList<String> list;
	private String message;
	/**
	 * Set only by the click listener; setView reads it to restore the shown month and the
	 * highlight.
	 */
	String date = null;//选中的日期，格式为 年-月-日
	/**
	 * Codes: 0 marks the fetched days, 1 means the session is in use elsewhere and offers login, 2
	 * shows the server's message, 4 covers any exception during the request or parsing.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0://获取成功，标记日期
				calendar.addMarks(list,0);
				break;
			case 1://已在其他地方登陆
				CustomDialog dialog5 = new CustomDialog(CalendarActivity.this).builder()
				.setTitle("很抱歉，修改失败").setMsg("已在其他地方登陆")
				.setPositiveButton("确   认", new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Only opens LoginActivity; this screen is not finished and stays
						// underneath.
						Intent i = new Intent(CalendarActivity.this, LoginActivity.class);
						startActivity(i);
					}
				});
				dialog5.show();
				break;
			case 2://服务器返回错误信息
				CustomDialog dialog4 = new CustomDialog(CalendarActivity.this).builder()
				.setTitle("很抱歉，修改失败").setMsg(message)
				.setPositiveButton("确   认", new OnClickListener() {
					@Override
					public void onClick(View arg0) {}});
				dialog4.show();
				break;
			case 4://请求异常
				CustomDialog dialog3 = new CustomDialog(CalendarActivity.this).builder()
				.setTitle("很抱歉，操作失败").setMsg("网络请求异常，请重新编辑修改。")
				.setPositiveButton("确   认", new OnClickListener() {
					@Override
					public void onClick(View arg0) {
					}
				});
				dialog3.show();
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_calendar);
		PushAgent.getInstance(CalendarActivity.this).onAppStart();
		this.intView();
		this.setData();
		this.setView();
	}
	/**
	 * 设置数据
	 */
	private void setData(){
		//先检查网络是否连结
		if(NetUtils.checkNetWorkStatus(this)){//先检查网络
			//开启线程获取日历数据
			Thread regThread = new Thread(new Data());
			regThread.start();
		}else{
			CustomDialog dialog = new CustomDialog(this).builder()
					.setTitle("很抱歉，操作失败").setMsg("由于网络异常，请您核对网络。")
					.setPositiveButton("确   认", new OnClickListener() {
						@Override
						public void onClick(View arg0) {}
					});
			dialog.show();
		}
	}
	/**
	 * 设置组件属性
	 */
	private void setView(){
		time.setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");
		if(date!=null){
			// The date reads year-month-day: the year is the text before the first dash and the
			// month is the text between the first and last dash.
			int years = Integer.parseInt(date.substring(0, date.indexOf("-")));
			int month = Integer.parseInt(date.substring(date.indexOf("-")+1, date.lastIndexOf("-")));
			time.setText(years + "年" + month + "月");
			calendar.showCalendar(years, month);
			calendar.setCalendarDayBgColor(date,
					R.drawable.calendar_date_focused);
		}
		calendar.setOnCalendarClickListener(new OnCalendarClickListener() {
			public void onCalendarClick(int row, int col, String dateFormat) {
				int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-")+1, dateFormat.lastIndexOf("-")));
				// A tap on a day of the previous or next month: the months differ by 1, or by 11
				// across a year boundary. For example, with month 1 shown and month 12 tapped, 1 -
				// 12 = -11, so lastMonth is called.
				if(calendar.getCalendarMonth() - month ==1 || calendar.getCalendarMonth() - month ==-11){//假如到上一月的时候，月份-1，然后核对年份
					calendar.lastMonth();
				}else if(month - calendar.getCalendarMonth() ==1 || month - calendar.getCalendarMonth() ==-11){//假如到下一月的时候，月份+1，然后核对年份
					calendar.nextMonth();
				}else{
					// For a day of the shown month, older highlights are cleared before the new
					// day is marked, then ScheduleManagementActivity02 opens with the date string.
					calendar.removeAllBgColor();
					calendar.setCalendarDayBgColor(dateFormat,
							R.drawable.calendar_date_focused);
					date = dateFormat;
					Intent mIntent = new Intent(CalendarActivity.this,
							ScheduleManagementActivity02.class);// 创建Intent对象
					mIntent.putExtra("date", date);
					// 添加要传递的参数
					CalendarActivity.this.startActivity(mIntent);
				}
			}
		});

		calendar
		.setOnCalendarDateChangedListener(new OnCalendarDateChangedListener() {
			public void onCalendarDateChanged(int year, int month) {
				time.setText(year + "年" + month + "月");
			}
		});
	}
	/**
	 * 初始化组件
	 */
	private void intView(){
		time = (TextView)findViewById(R.id.time);
		calendar = (KCalendar)findViewById(R.id.popupwindow_calendar);
	}
	class Data implements Runnable {
		@Override
		public void run() {
			// 定义需要使用的变量
			String megurl = Url.IMGPATH + "xthealth-watch-app/appFindAllCalendars.action";
			// The server identifies the user by the stored loginKey; an empty string is sent if
			// none is stored.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("loginKey", SharedPreferencesUtils.getParam(CalendarActivity.this, "loginKey", ""));
			Message msg = handler.obtainMessage();//通知用户更新
			try {
				String data = UrlPost.urlpost(megurl, params);
				if(data!=null){
					JSONObject object = new JSONObject(data);
					// Here status "0" means success, and data is a JSON array whose entries are
					// read as strings and passed to addMarks.
					if(object.getString("status").equals("0")){
						list = new ArrayList<String>();
						JSONArray json = object.getJSONArray("data");
						for(int i=0;i<json.length();i++){
							list.add(json.getString(i));
						}
						msg.what = 0;
						handler.sendMessage(msg);
					}else{
						message=object.getString("msg");
						// The exact server text decides between the login path (code 1) and a
						// plain error dialog (code 2).
						if(message.equals("已在其他地方登陆")){
							msg.what = 1;
							handler.sendMessage(msg);
						}else{
							msg.what = 2;
							handler.sendMessage(msg);
						}
					}
				}else{
					// A null body shows only a toast; no handler message is sent, so the marks
					// stay unchanged.
					runOnUiThread(new Runnable() {// 子线程不能直接弹 Toast
						public void run() {
							Toast.makeText(CalendarActivity.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
				msg.what = 4;
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = 4;
				handler.sendMessage(msg);
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// The flag is reset to "false" before refetching, so each time it is set to "true" it
		// causes one reload.
		if(SharedPreferencesUtils.getParam( this, "altertype", "").equals("true")){//默认状态修改，同时把状态true改为false
			SharedPreferencesUtils.setParam( this, "altertype", "false");//把状态true改为false
			//先检查网络是否连结
			if(NetUtils.checkNetWorkStatus(this)){//先检查网络
				//开启线程重新获取日历数据
				Thread regThread1 = new Thread(new Data());
				regThread1.start();
			}else{
				CustomDialog dialog = new CustomDialog(this).builder()
						.setTitle("很抱歉，操作失败").setMsg("由于网络异常，请您核对网络。")
						.setPositiveButton("确   认", new OnClickListener() {
							@Override
							public void onClick(View arg0) {}
						});
				dialog.show();
			}

		}
	}
}
