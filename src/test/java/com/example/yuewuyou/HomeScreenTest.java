package com.example.yuewuyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.example.yuewuyou.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	private static final String PHONE = "13800000601", OWN = "860000000000601", WARD = "860000000000602";
	private static final String HEAD = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAYAAACp8Z5+AAAAEklEQVR42mMwTjvzHxkzkC4AAP6wJkF0YaNSAAAAAElFTkSuQmCC";
	private StubServer server;
	private MainActivity main;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = Backend.start("src/test/resources/home-data.txt");
		Context ctx = RuntimeEnvironment.getApplication();
		Backend.signUp(server, PHONE, "123456");
		Backend.logIn(ctx, PHONE, "123456");
		Backend.post("xthealth-watch-app/service/openService.htm", "account", PHONE, "equipNo", OWN, "cusName", "张三", "headUrl", HEAD);
		Backend.post("xthealth-watch-app/service/addCareEquipment.htm", "account", PHONE, "equipNo", WARD, "relate", "1", "cusName", "李四");
		SharedPreferencesUtils.setParam(ctx, "account", PHONE);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = (ListView) main.findViewById(R.id.view_list);
		waitRows(10);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void dashboardLoadsEachPageRefreshesAndLoadsMore() throws Exception {
		assertEquals("70", text(main, R.id.pulse_num));
		assertEquals("80次", row(0, R.id.maxPulse));
		switchTo(WARD);// 下拉刷新取回服务器上的新数据
		touch(100, 150, 300, 300);
		waitRows(2);
		assertEquals("95", text(main, R.id.pulse_num));

		page(1, "睡眠");// 被监护人没有睡眠数据：点“暂无数据”图片经广播重新加载
		waitRows(0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.data_null).getVisibility());
		switchTo(OWN);
		main.findViewById(R.id.data_null).performClick();
		waitRows(10);
		assertEquals("80", text(main, R.id.sleepnum));
		assertEquals("22:20", text(main, R.id.rise_time));
		assertEquals("06:20", text(main, R.id.sleep_time));
		main.findViewById(R.id.view_fl).performClick();// 展开列表，上拉加载第二页
		loadMore(11);
		assertEquals("70", row(10, R.id.avgPulse));
		assertEquals("80", text(main, R.id.sleepnum));

		page(2, "运动量");
		waitRows(10);
		assertEquals("6600", text(main, R.id.totalSteps));
		assertEquals("4620m", text(main, R.id.totalDistance));
		assertEquals("330", text(main, R.id.totalCalories));

		page(3, "定位");
		waitRows(10);
		MapView map = (MapView) main.findViewById(R.id.bmapView);
		Backend.waitFor(() -> map.getMap().getMapScreenMarkers().size() == 10);
		loadMore(11);// 地图换成第二页的定位
		assertEquals("地址1", row(10, R.id.maxPulse));
		Backend.waitFor(() -> map.getMap().getMapScreenMarkers().size() == 1);
		assertEquals("地址1", map.getMap().getMapScreenMarkers().get(0).getTitle());
	}

	private void switchTo(String equipNo) throws Exception {
		Backend.post("health-watch-app/appUser/switchingEquipment.htm", "account", PHONE, "equipNo", equipNo);
	}

	private void page(int index, String title) {
		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(index);
		assertEquals(title, text(main, R.id.title_tv));
	}

	private void loadMore(int rows) throws Exception {
		list.setSelection(list.getCount() - 1);
		Backend.waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		touch(300, 100);
		waitRows(rows);
	}

	/** 在列表上按下、移动、抬起（纵坐标依次给出） */
	private void touch(int... ys) {
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, ys[i], 0));
		}
	}

	private int rows() {
		return list.getVisibility() != View.VISIBLE ? 0 : list.getAdapter().getCount() - 2;
	}

	private void waitRows(int n) throws Exception {
		Backend.waitFor(() -> list.getAdapter() != null && rows() == n);
	}

	private String row(int position, int id) {
		return ((TextView) list.getAdapter().getView(position + 1, null, list).findViewById(id)).getText().toString();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
