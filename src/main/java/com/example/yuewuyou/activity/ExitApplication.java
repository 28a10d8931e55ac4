/*
 * Lazily created singleton. getInstance is synchronized so concurrent first calls share one
 * instance. Activities added here stay referenced until exit finishes them in insertion order.
 */
package com.example.yuewuyou.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 类描述：全局单例，记下要一起退出的页面、登录账号和当前的定位数据
 */
public class ExitApplication {
	private static ExitApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();
	private String name;
	private List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();

	private ExitApplication() {
	}

	public static synchronized ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/** 关闭记下的所有页面（不结束进程，退出登录后还要打开引导页） */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Clearing drops the finished activities so a later exit does not finish them again.
		activityList.clear();
	}

	/** 登录账号（手机号） */
	public void setName(String name) {
		this.name = name;
	}

	/** 定位列表（Time、Long、Lat、Address），没有数据时为空列表 */
	public void setDatas(List<Map<String, Object>> datas) {
		// Null becomes an empty list, so getDatas never returns null.
		this.datas = datas == null ? new ArrayList<Map<String, Object>>() : datas;
	}

	public List<Map<String, Object>> getDatas() {
		return datas;
	}
}
