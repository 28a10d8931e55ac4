/*
 * Exercises the heart-rate, calendar, event-list, day-list and custom-range screens against a
 * StubServer seeded from older-data.txt. Each test logs in a fresh session before it runs, and the
 * server is stopped after. A test builds its activity with Robolectric, waits with Backend.waitFor
 * for asynchronous loads, then follows the screen into the next activity by building it from the
 * intent the shadow recorded. Error paths are driven by changing shared state the app reads:
 * connectivity, preference keys, or the server on the port itself.
 */
package com.example.yuewuyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yuewuyou.roller.RollerView;
import com.example.yuewuyou.util.SharedPreferencesUtils;
import com.example.yuewuyou.view.KCalendar;
import com.example.yuewuyou.view.SeekbarWhitText;
import com.example.yuewuyou.view.SegmentButton;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {
	private static final String PHONE = "13900000009";
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final Calendar now = Calendar.getInstance();
	private final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Same yyyy-MM-dd form as the calendar's day tags and the date extras, so it can be used
	 * directly for findViewWithTag and intent checks.
	 */
	private final String today = df.format(now.getTime());
	private StubServer server;

	@Before
	public void logIn() throws Exception {
		server = Backend.signedIn(ctx, "src/test/resources/older-data.txt", PHONE, "123456");
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void heartRateShowsTheNewestAlertItsHistorySwitchesClientsAndOpensTheMenu() throws Exception {
		// Two cared-for clients with relate codes 10 and 11; only the first has an alert value.
		Backend.post("xthealth-watch-app/service/addCareEquipment.htm", "account", PHONE, "equipNo", "860000000000009", "relate", "10", "cusName", "张三");
		Backend.post("xthealth-watch-app/service/addCareEquipment.htm", "account", PHONE, "equipNo", "860000000000010", "relate", "11", "cusName", "李四");
		HeartRateActivity heart = Robolectric.buildActivity(HeartRateActivity.class).setup().get();
		final TextView status = (TextView) heart.findViewById(R.id.tv_heart_status);
		final SeekbarWhitText gauge = (SeekbarWhitText) heart.findViewById(R.id.seekbar);
		Backend.waitFor(() -> "数据异常".equals(status.getText().toString()));
		assertEquals("132", text(heart, R.id.tv_heart_num));
		// The gauge's progress is the shown value times 50, so 132 gives 6600.
		assertEquals(132 * 50, gauge.getProgress());

		heart.findViewById(R.id.ib_heart_more).performClick();
		MoreDataActivity more = Robolectric.buildActivity(MoreDataActivity.class, shadowOf(heart).getNextStartedActivity()).setup().get();
		final ListView history = (ListView) more.findViewById(R.id.el_content);
		// Two history rows are expected, newest first: 132, then 128.
		Backend.waitFor(() -> history.getChildCount() == 2);
		assertEquals("心率记录", text(more, R.id.tv_midddletitle));
		assertEquals("132 次/分", text(history.getChildAt(0), R.id.tv_value));
		assertEquals("128 次/分", text(history.getChildAt(1), R.id.tv_value));

		// the drawer's grid of clients: the second one has no alerts
		final GridView clients = (GridView) heart.findViewById(R.id.menu_gv);
		Backend.waitFor(() -> clients.getAdapter() != null && clients.getAdapter().getCount() == 2);
		heart.findViewById(R.id.iv_secondrighticon).performClick();
		// Picking the second client reloads the screen for it: no-data status, "00", and progress
		// back to 500.
		clients.performItemClick(clients.getAdapter().getView(1, null, clients), 1, 1);
		Backend.waitFor(() -> "暂无数据".equals(status.getText().toString()));
		assertEquals("00", text(heart, R.id.tv_heart_num));
		assertEquals(500, gauge.getProgress());

		((SegmentButton) heart.findViewById(R.id.btn_segment)).getSegmentButton(1).performClick();
		// Segment 1 switches the screen to temperature, which moves the gauge to 3500.
		Backend.waitFor(() -> gauge.getProgress() == 3500);
		assertEquals("温度", text(heart, R.id.tv_midddletitle));

		// popup() takes the latest popup each time. Here the main item does start MainActivity,
		// unlike the main screen's menu.
		heart.findViewById(R.id.iv_lefticon).performClick();
		popup().findViewById(R.id.more_window_install).performClick();
		assertEquals(InstallActivity.class.getName(), shadowOf(heart).getNextStartedActivity().getComponent().getClassName());
		heart.findViewById(R.id.iv_lefticon).performClick();
		popup().findViewById(R.id.more_window_main).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(heart).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void calendarMarksDaysTurnsMonthsOpensADayAndReloadsAfterADelete() throws Exception {
		ActivityController<CalendarActivity> controller = Robolectric.buildActivity(CalendarActivity.class).setup();
		CalendarActivity cal = controller.get();
		final KCalendar k = (KCalendar) cal.findViewById(R.id.popupwindow_calendar);
		Calendar c = (Calendar) now.clone();
		c.add(Calendar.DATE, -1);
		final String yesterday = df.format(c.getTime());
		// Both days must carry the event mark before the grid is used.
		Backend.waitFor(() -> marked(k, today) && marked(k, yesterday));
		String month = now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月";
		assertEquals(month, text(cal, R.id.time));
		// the grid's last day belongs to the next month, its first day to the month before
		((ViewGroup) k.getChildAt(6)).getChildAt(6).performClick();
		assertFalse(month.equals(text(cal, R.id.time)));
		((ViewGroup) k.getChildAt(1)).getChildAt(0).performClick();
		assertEquals(month, text(cal, R.id.time));

		// yesterday: a tap on a day of last month first turns to that month
		k.findViewWithTag(yesterday).performClick();
		// When yesterday lies in the previous month, the first click only turns the month and
		// records no intent, so the tap is repeated on the newly shown day.
		Intent day = shadowOf(cal).getNextStartedActivity();
		if (day == null) {
			k.findViewWithTag(yesterday).performClick();
			day = shadowOf(cal).getNextStartedActivity();
		}
		assertEquals(ScheduleManagementActivity02.class.getName(), day.getComponent().getClassName());
		assertEquals(yesterday, day.getStringExtra("date"));
		ScheduleManagementActivity02 schedule = Robolectric.buildActivity(ScheduleManagementActivity02.class, day).setup().get();
		final ListView list = (ListView) schedule.findViewById(R.id.xListView);
		// With a header and footer around it, an adapter count of 3 means one event, shown as
		// child 1.
		Backend.waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("体检", text(list.getChildAt(1), R.id.tv_title));
		list.getChildAt(1).findViewById(R.id.item_delete).performClick();
		// The delete is seen through the altertype preference turning "true".
		Backend.waitFor(() -> "true".equals(SharedPreferencesUtils.getParam(ctx, "altertype", "")));

		// Pausing and resuming makes the calendar reload its marks: yesterday loses its mark after
		// its only event is deleted, while today keeps its own.
		controller.pause().resume();
		Backend.waitFor(() -> !marked(k, yesterday));
		assertTrue(marked(k, today));
	}

	@Test
	public void listShowsTodaysEventsOpensOneAndDeletesOneSlidOpen() throws Exception {
		ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.xListView);
		// Both counts are needed: the adapter holds header, three events and footer, and the child
		// views must exist before they are touched.
		Backend.waitFor(() -> list.getAdapter().getCount() == 5 && list.getChildCount() == 5);
		View first = list.getChildAt(1);
		assertEquals("复诊", text(first, R.id.tv_title));
		// Down and up at the same x is a tap, which opens the event's details.
		touch(first.findViewById(R.id.scll), 50, 50);
		Intent open = shadowOf(activity).getNextStartedActivity();
		EventDetialsActivity details = Robolectric.buildActivity(EventDetialsActivity.class, open).setup().get();
		assertEquals("上午去医院复诊", text(details, R.id.tv_context));
		assertEquals(today + " 09:00", text(details, R.id.tv_startime));
		assertEquals(today + " 10:00", text(details, R.id.tv_endtime));
		assertTrue(details.findViewById(R.id.btn_nol).isEnabled());
		assertFalse(details.findViewById(R.id.btn_impl).isEnabled());
		details.findViewById(R.id.iv_back).performClick();
		assertTrue(details.isFinishing());

		View second = list.getChildAt(2);
		// Dragging from 300 to 100 slides the row open (scrollX > 0), exposing its delete button.
		touch(second.findViewById(R.id.scll), 300, 100);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(second.findViewById(R.id.scll).getScrollX() > 0);
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// The original NetworkInfo is kept so it can be restored for the real delete.
		shadowOf(cm).setActiveNetworkInfo(null);// 无网络：提示，不删
		second.findViewById(R.id.item_delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("由于网络异常，请您核对网络。", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText());
		// Without a network the row stays: five items still.
		assertEquals(5, list.getAdapter().getCount());
		shadowOf(cm).setActiveNetworkInfo(online);
		second.findViewById(R.id.item_delete).performClick();
		Backend.waitFor(() -> list.getAdapter().getCount() == 4);
		// After the delete, the next event moves up into the second event's slot.
		assertEquals("散步", text(list.getChildAt(2), R.id.tv_title));
		touch(list.getChildAt(2).findViewById(R.id.scll), 50, 50);// 删除后一次轻点即打开
		assertEquals("散步", shadowOf(activity).getNextStartedActivity().getStringExtra("title"));
		// The server's own count for today confirms the delete.
		assertTrue(Backend.post("xthealth-watch-app/appFindCalendarsByDay.action", "day", today).contains("\"count\":\"2\""));
	}

	@Test
	public void aDayOfTwoPagesLoadsMoreAndRefreshesAndABadReplyEndsBoth() throws Exception {
		Calendar c = (Calendar) now.clone();
		// Tomorrow's data fills one page of ten plus one item on a second page.
		c.add(Calendar.DATE, 1);
		ListActivity activity = Robolectric.buildActivity(ListActivity.class,
				new Intent().putExtra("date", df.format(c.getTime()))).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.xListView);
		Backend.waitFor(() -> list.getAdapter().getCount() == 12);// 一页十条，另有头尾
		final View header = list.getAdapter().getView(0, null, list), footer = list.getAdapter().getView(12 - 1, null, list);

		// 服务器回了读不懂的内容：加载更多和下拉刷新都收起，页码不往后走
		server.stop();
		// A plain HttpServer on the same port answers every path with an unparsable "<html>" body.
		HttpServer bad = HttpServer.create(new InetSocketAddress(URI.create(System.getProperty("yuewuyou.server")).getPort()), 0);
		bad.createContext("/", ex -> { ex.sendResponseHeaders(200, 0); ex.getResponseBody().write("<html>".getBytes()); ex.close(); });
		bad.start();
		// The header's progress bar must be showing during the request and gone once the bad reply
		// is handled.
		pull(list);
		assertEquals(View.VISIBLE, header.findViewById(R.id.xlistview_header_progressbar).getVisibility());
		Backend.waitFor(() -> header.findViewById(R.id.xlistview_header_progressbar).getVisibility() == View.GONE);
		footer.findViewById(R.id.xlistview_footer_content).performClick();
		Backend.waitFor(() -> footer.findViewById(R.id.xlistview_footer_progressbar).getVisibility() == View.GONE);
		assertEquals("网络错误，请稍后重试", ShadowToast.getTextOfLatestToast());
		bad.stop(0);

		// A new StubServer on the same port, with a new login, so the app's cookie store holds a
		// valid session again.
		server = Backend.signedIn(ctx, "src/test/resources/older-data.txt", PHONE, "123456");
		footer.findViewById(R.id.xlistview_footer_content).performClick();
		// Load-more now yields page two's single item; refresh drops back to 12, and loading more
		// again brings 13. So the failed attempt did not advance the page number, and refresh
		// resets it.
		Backend.waitFor(() -> list.getAdapter().getCount() == 13);// 第二页的一条
		pull(list);
		Backend.waitFor(() -> list.getAdapter().getCount() == 12);
		footer.findViewById(R.id.xlistview_footer_content).performClick();
		Backend.waitFor(() -> list.getAdapter().getCount() == 13);// 刷新后又从第二页加载
	}

	@Test
	public void customRangeRefusesAnEndBeforeTheStartAndKeepsTheRangeOfThePage() {
		// pages picks the suffix of the keys the range is saved under, here title2, endTime2 and
		// endtitle2.
		SharedPreferencesUtils.setParam(ctx, "pages", "2");
		CustomActivity custom = Robolectric.buildActivity(CustomActivity.class).setup().get();
		custom.findViewById(R.id.stime).performClick();
		// Confirming the start wheel untouched takes today's date.
		popup().findViewById(R.id.confirm).performClick();
		assertFalse(text(custom, R.id.start_time).isEmpty());

		custom.findViewById(R.id.etime).performClick();
		View wheels = popup();
		RollerView year = (RollerView) wheels.findViewById(R.id.year);
		// One year back puts the end before the start: the dialog appears and end_time stays
		// empty. Two years forward from there gives next year.
		year.setCurrentItem(year.getCurrentItem() - 1);
		wheels.findViewById(R.id.confirm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("结束时间不得小于开始时间。", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText());
		assertEquals("", text(custom, R.id.end_time));
		year.setCurrentItem(year.getCurrentItem() + 2);
		wheels.findViewById(R.id.confirm).performClick();

		custom.findViewById(R.id.affirm).performClick();
		assertTrue(custom.isFinishing());
		assertEquals(today, SharedPreferencesUtils.getParam(ctx, "title2", ""));
		String end = SharedPreferencesUtils.getParam(ctx, "endTime2", "");
		// The end must begin with next year followed by today's month and day, e.g. today
		// "2024-05-10" expects a prefix "2025-05-10".
		assertTrue(end.startsWith((now.get(Calendar.YEAR) + 1) + today.substring(4)));
		assertEquals(end, SharedPreferencesUtils.getParam(ctx, "endtitle2", ""));
	}

	private View popup() {
		// Content view of the most recently shown PopupWindow.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** 在列表上往下拉过一段距离再松手 */
	private static void pull(View list) {
		// Presses at y = 50 and moves through 80 and 110 to 400 before releasing, a 350-pixel pull
		// down.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 50, 0));
		for (int y : new int[] {80, 110, 400})
			list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	private static void touch(View v, float fromX, float toX) {
		// Equal x values make a tap; differing ones make a horizontal swipe at y = 20.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 20, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 20, 0));
	}

	private static boolean marked(KCalendar k, String date) {
		// A day counts as marked when its TextView has a bottom compound drawable, index 3.
		return ((TextView) k.findViewWithTag(date)).getCompoundDrawables()[3] != null;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
