/*
 * Drives MainActivity under Robolectric against a StubServer seeded from home-data.txt. setUp
 * signs an account up, opens service for its own watch, adds a second cared-for device, then
 * starts the activity and waits for the pulse page to show ten rows. Tests switch ViewPager pages,
 * change the current device by posting to the server, and fake touches on the list to pull-refresh
 * or load the next page. Row counts leave out the list's header and footer, and every wait goes
 * through Backend.waitFor, which idles the main looper between polls.
 */
package com.example.yuewuyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.example.yuewuyou.activity.ExitApplication;
import com.example.yuewuyou.util.SharedPreferencesUtils;
import com.example.yuewuyou.view.DragLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	/**
	 * OWN is the account's own watch and WARD the device added with relate "1"; tests switch
	 * between them on the server.
	 */
	private static final String PHONE = "13800000601", OWN = "860000000000601", WARD = "860000000000602";
	/**
	 * Sent as headUrl when opening service; the drawer test expects the user icon to end up as a
	 * BitmapDrawable.
	 */
	private static final String HEAD = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAYAAACp8Z5+AAAAEklEQVR42mMwTjvzHxkzkC4AAP6wJkF0YaNSAAAAAElFTkSuQmCC";
	private StubServer server;
	private MainActivity main;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// signedIn registers PHONE, logs in over HTTP and copies the session cookie into the app's
		// cookie store, so the activity's own requests run as this account.
		server = Backend.signedIn(ctx, "src/test/resources/home-data.txt", PHONE, "123456");
		// These posts reuse the cookie Backend kept from the login, so the data belongs to the
		// same session before the activity exists.
		Backend.post("xthealth-watch-app/service/openService.htm", "account", PHONE, "equipNo", OWN, "cusName", "张三", "headUrl", HEAD);
		Backend.post("xthealth-watch-app/service/addCareEquipment.htm", "account", PHONE, "equipNo", WARD, "relate", "1", "cusName", "李四");
		// setup() runs the activity through create, start and resume, so it begins fetching the
		// pulse page at once.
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
		assertEquals("70", text(R.id.pulse_num));
		assertEquals("80次", row(0, R.id.maxPulse));
		// The switch happens only on the server; the screen keeps the old data until the pull
		// gesture (down at 100, moves to 150 and 300, up at 300) refreshes it and the ward's two
		// rows appear.
		switchTo(WARD);// 下拉刷新取回服务器上的新数据
		touch(100, 150, 300, 300);
		waitRows(2);
		assertEquals("95", text(R.id.pulse_num));

		// The ward has no sleep data, so the list hides and the empty-data image shows; clicking
		// it after switching back on the server reloads ten rows.
		page(1, "睡眠");// 被监护人没有睡眠数据：点“暂无数据”图片经广播重新加载
		waitRows(0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.data_null).getVisibility());
		switchTo(OWN);
		main.findViewById(R.id.data_null).performClick();
		waitRows(10);
		assertEquals("80", text(R.id.sleepnum));
		assertEquals("06:20", text(R.id.rise_time));
		assertEquals("22:20", text(R.id.sleep_time));
		// After view_fl expands the list, loadMore fetches the next page: 10 + 1 = 11 rows.
		main.findViewById(R.id.view_fl).performClick();// 展开列表，上拉加载第二页
		loadMore(11);
		assertEquals("70", row(10, R.id.avgPulse));
		// Loading more rows leaves the sleep summary as it was.
		assertEquals("80", text(R.id.sleepnum));

		page(2, "运动量");
		waitRows(10);
		assertEquals("6600", text(R.id.totalSteps));
		assertEquals("4620m", text(R.id.totalDistance));
		assertEquals("330", text(R.id.totalCalories));

		page(3, "定位");
		waitRows(10);
		MapView map = (MapView) main.findViewById(R.id.bmapView);
		// The map gets one marker per loaded location, so the count goes from 10 to 11 once the
		// second page arrives.
		Backend.waitFor(() -> map.getMap().getMapScreenMarkers().size() == 10);
		loadMore(11);// 地图标出已加载的全部定位
		assertEquals("地址1", row(10, R.id.maxPulse));
		Backend.waitFor(() -> map.getMap().getMapScreenMarkers().size() == 11);
	}

	@Test
	public void periodMenuReloadsTheCurrentPageForThePeriodChosen() throws Exception {
		// The right button opens the period menu; choosing week stores "2" under pType, the pulse
		// page's period key, and reloads as one summary row.
		main.findViewById(R.id.right).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.week).performClick();
		assertEquals("2", SharedPreferencesUtils.getParam(main, "pType", ""));
		waitRows(1);// 本周按天汇总：一行平均、最高、最低
		assertEquals("本周", text(R.id.viewtitle));
		assertEquals("最高次数", row(0, R.id.item_max));
		assertEquals("80次", row(0, R.id.maxPulse));
		assertEquals("60次", row(0, R.id.minPulse));
		Backend.waitFor(() -> !menu.isShowing());

		// Each page keeps its own period key: choosing month on the sleep page stores "3" under
		// sType and leaves pType at "2".
		page(1, "睡眠");// 每页记自己的时段
		waitRows(10);
		main.findViewById(R.id.right).performClick();
		menu.getContentView().findViewById(R.id.month).performClick();
		assertEquals("3", SharedPreferencesUtils.getParam(main, "sType", ""));
		assertEquals("2", SharedPreferencesUtils.getParam(main, "pType", ""));
		// The title is updated after the reload, not at the click, hence the wait.
		Backend.waitFor(() -> text(R.id.viewtitle).equals("本月"));
	}

	@Test
	public void drawerSwitchesThePersonWatched() throws Exception {
		page(1, "睡眠");
		waitRows(10);
		page(0, "脉搏");
		GridView grid = (GridView) main.findViewById(R.id.menu_gv);
		ImageView icon = (ImageView) main.findViewById(R.id.user_icon);
		// Both the grid's adapter and the head image arrive from the server asynchronously.
		Backend.waitFor(() -> grid.getAdapter() != null && icon.getDrawable() instanceof BitmapDrawable);// 头像取自服务器
		assertEquals("张三", text(R.id.user_name));
		assertEquals(2, grid.getAdapter().getCount());
		DragLayout drawer = (DragLayout) main.findViewById(R.id.dl);
		// mid opens the drawer; idling lets it finish, so the main panel sits to the right and the
		// left panel is fully opaque.
		main.findViewById(R.id.mid).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(drawer.getVg_main().getLeft() > 0);
		assertEquals(1f, drawer.getVg_left().getAlpha(), 0);

		// Starting from "4" lets the later check show that picking a device resets pType to "1".
		SharedPreferencesUtils.setParam(main, "pType", "4");
		grid.performItemClick(null, 1, 1);// 李四（子女）：高亮、收起、回到“今天”、切换并刷新
		// The picked cell gets background 0xFF08B1B0 and the other cell does not.
		assertEquals(0xFF08B1B0, ((ColorDrawable) grid.getAdapter().getView(1, null, grid).getBackground()).getColor());
		assertFalse(0xFF08B1B0 == ((ColorDrawable) grid.getAdapter().getView(0, null, grid).getBackground()).getColor());
		waitRows(2);
		assertEquals("95", text(R.id.pulse_num));
		assertEquals("1", SharedPreferencesUtils.getParam(main, "pType", ""));
		// The drawer has closed: main panel back at left 0, left panel transparent.
		assertEquals(0, drawer.getVg_main().getLeft());
		assertEquals(0f, drawer.getVg_left().getAlpha(), 0);
		page(1, "睡眠");// 其他页也换成李四的数据：没有睡眠数据
		waitRows(0);
		// With no sleep data the summary falls back to "0" and blank rise and sleep times.
		assertEquals("0", text(R.id.sleepnum));
		assertEquals("", text(R.id.rise_time) + text(R.id.sleep_time));

		icon.performClick();
		assertEquals(InstallActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void moreMenuOpensSettingsOrJustCloses() {
		// The left button opens the more menu; idling 300 ms lets each item's dismissal run. The
		// settings item starts InstallActivity and the main item starts nothing.
		main.findViewById(R.id.left).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.more_window_install).performClick();
		assertEquals(InstallActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertFalse(menu.isShowing());

		main.findViewById(R.id.left).performClick();
		// The same PopupWindow shows again, so the reference taken earlier still applies.
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.more_window_main).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertFalse(menu.isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void locationMapTakesEveryPlaceLoaded() throws Exception {
		page(3, "定位");
		// rows() == 10 alone would already hold on the pulse page, so the wait also needs the
		// first row to show a location address.
		Backend.waitFor(() -> rows() == 10 && row(0, R.id.maxPulse).equals("地址11"));
		main.findViewById(R.id.view_fl).performClick();
		loadMore(11);
		// loc_rel opens LocationActivity, which gets its data from ExitApplication: all 11 loaded
		// rows, in list order.
		main.findViewById(R.id.loc_rel).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LocationActivity.class.getName(), intent.getComponent().getClassName());
		LocationActivity map = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
		assertEquals(11, ExitApplication.getInstance().getDatas().size());
		assertEquals("地址11", ExitApplication.getInstance().getDatas().get(0).get("Address"));
		map.findViewById(R.id.back).performClick();
		assertTrue(map.isFinishing());
	}

	@Test
	public void backLeavesTheApp() {
		// A single back key-down is enough to finish the activity.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	/**
	 * Changes the account's current device on the server only; the screen picks it up on its next
	 * reload.
	 */
	private void switchTo(String equipNo) throws Exception {
		Backend.post("health-watch-app/appUser/switchingEquipment.htm", "account", PHONE, "equipNo", equipNo);
	}

	/**
	 * The title is checked right after setCurrentItem, so it must update synchronously with the
	 * page change.
	 */
	private void page(int index, String title) {
		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(index);
		assertEquals(title, text(R.id.title_tv));
	}

	/**
	 * Scrolls to the last item, waits until the footer is actually visible, then drags upward from
	 * 300 to 100 to trigger load-more and waits for the new total.
	 */
	private void loadMore(int rows) throws Exception {
		list.setSelection(list.getCount() - 1);
		Backend.waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		touch(300, 100);
		waitRows(rows);
	}

	/** 在列表上按下、移动、抬起（纵坐标依次给出） */
	private void touch(int... ys) {
		// With two values there is only a down and an up; each value between the first and last
		// becomes a move, all at x = 10.
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, ys[i], 0));
		}
	}

	private int rows() {
		// Subtracts the header and footer, so an adapter count of 12 means 10 rows; a hidden list
		// counts as 0 even if its adapter still holds old rows.
		return list.getVisibility() != View.VISIBLE ? 0 : list.getAdapter().getCount() - 2;
	}

	private void waitRows(int n) throws Exception {
		// The adapter check keeps rows() from failing before the list has one.
		Backend.waitFor(() -> list.getAdapter() != null && rows() == n);
	}

	private String row(int position, int id) {
		// position + 1 skips the header view at adapter index 0.
		return ((TextView) list.getAdapter().getView(position + 1, null, list).findViewById(id)).getText().toString();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
