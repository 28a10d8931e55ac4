/*
 * Robolectric tests of small app helpers: the phone and ID number checks, clearing the preferences
 * helper, the three dialog builders, the UrlPost form poster and the date and time wheels. Each
 * test builds its own objects. The dialog test shares the ran list with record(), so the order of
 * listener calls can be checked, each tagged with whether the latest dialog was still showing. The
 * UrlPost test starts a local com.sun HttpServer that echoes the method and body back, then stops
 * it to reach the refused case.
 */
package com.example.yuewuyou.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.example.yuewuyou.R;
import com.example.yuewuyou.dialog.ActionSheetDialog;
import com.example.yuewuyou.dialog.CustomDialog;
import com.example.yuewuyou.dialog.DeleteDialog;
import com.example.yuewuyou.net.UrlPost;
import com.example.yuewuyou.roller.RollerView;
import com.example.yuewuyou.timeview.WheelHour;
import com.example.yuewuyou.timeview.WheelMain;
import com.example.yuewuyou.timeview.WheelTime;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
	/**
	 * Filled by listeners as "<name> open" or "<name> closed". JUnit 4 makes a new instance for
	 * each test, so it starts empty every time.
	 */
	private final List<String> ran = new ArrayList<String>();

	@Test
	public void validatorAcceptsMobileAndIdNumbersOnly() {
		// Accepted: 11 digits starting with 1. Refused: 10 digits, 12 digits and a leading 2.
		assertTrue(Validator.isMobile("13812345678"));
		assertFalse(Validator.isMobile("1381234567"));
		assertFalse(Validator.isMobile("138123456789"));
		assertFalse(Validator.isMobile("23812345678"));
		// ID numbers pass as 18 characters, including one ending in X, or in the 15-digit form.
		assertTrue(Validator.isIDCard("11010519491231002X"));
		assertTrue(Validator.isIDCard("440301199003071230"));
		assertTrue(Validator.isIDCard("110105491231002"));
		// This differs from the accepted number above only in its last digit, so the final check
		// character must be verified. The 16-digit number fits neither length.
		assertFalse(Validator.isIDCard("440301199003071231"));
		assertFalse(Validator.isIDCard("1101051949123100"));
	}

	@Test
	public void clearDataLeavesTheOpenFileAlone() {
		Context context = RuntimeEnvironment.getApplication();
		// Written straight to the Open file rather than through the helper, so it stands apart
		// from the file that clearData empties.
		context.getSharedPreferences("Open", Context.MODE_PRIVATE).edit().putString("isFirstIn", "false").commit();
		SharedPreferencesUtils.setParam(context, "account", "13812345678");
		SharedPreferencesUtils.clearData(context);
		assertEquals("", SharedPreferencesUtils.getParam(context, "account", ""));
		assertEquals("false", context.getSharedPreferences("Open", Context.MODE_PRIVATE).getString("isFirstIn", ""));
	}

	@Test
	public void aButtonClosesItsDialogThenRunsItsListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Each click must close the dialog before its listener runs, which record() sees as "
		// closed".
		new CustomDialog(activity).builder().setTitle("提示").setMsg("内容").setPositiveButton("确   认", record("pos")).show();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		new DeleteDialog(activity).builder().setTitle("提示").setMsg("内容")
				.setNegativeButton("取消", record("neg")).setPositiveButton("继续", record("pos")).show();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
		// Even with cancelling turned off, the sheet must close on its own item click before the
		// listener runs.
		new ActionSheetDialog(activity).builder().setTitle("请选择").setCancelable(false).setCanceledOnTouchOutside(false)
				.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, null)
				.addSheetItem("退出登录", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						ran.add("item" + which + (ShadowDialog.getLatestDialog().isShowing() ? " open" : " closed"));
					}
				}).show();
		((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(1).performClick();
		assertEquals(Arrays.asList("pos closed", "neg closed", "item1 closed"), ran);
	}

	private View.OnClickListener record(final String name) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ran.add(name + (ShadowDialog.getLatestDialog().isShowing() ? " open" : " closed"));
			}
		};
	}

	@Test
	public void urlPostReturnsTheBodyOrNullWhenRefused() throws Exception {
		// Port 0 lets the system pick a free port, read back below to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String got = exchange.getRequestMethod() + " "
						+ new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
				byte[] echo = got.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, echo.length);
				OutputStream out = exchange.getResponseBody();
				out.write(echo);
				out.close();
			}
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/xthealth-watch-app/a.action";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("loginKey", "张 三&");
		// URLEncoder turns the space into + and & into %26, so the body must be
		// loginKey=%E5%BC%A0+%E4%B8%89%26, and the echo must start with POST.
		assertEquals("POST loginKey=" + URLEncoder.encode("张 三&", "UTF-8"), UrlPost.urlpost(url, params));
		server.stop(0);
		// With the server stopped the connection is refused, and urlpost must return null rather
		// than throw.
		assertNull(UrlPost.urlpost(url, params));
	}

	@Test
	public void wheelsGiveTheirFormatsAndFollowADrag() {
		LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
		WheelHour wheelHour = new WheelHour(inflater.inflate(R.layout.hour, null), 0);
		// Hour 7 and minute 5 come back zero-padded as 07:05.
		wheelHour.initDateTimePicker(7, 5);
		assertEquals("07:05", wheelHour.setDataTime());

		View birthday = inflater.inflate(R.layout.birthday, null);
		WheelTime wheelTime = new WheelTime(birthday, 0);
		// Month 0 gives January, so months are counted from 0 while the day is the plain day of
		// the month.
		wheelTime.initDateTimePicker(2023, 0, 31);
		assertEquals("2023-01-31", wheelTime.getDataTime());
		// one item up on the month wheel: February keeps the day valid
		drag((RollerView) birthday.findViewById(R.id.month), -1);
		// February of that year has 28 days, so the 31st falls to 28.
		assertEquals("2023-02-28", wheelTime.getDataTime());

		WheelMain wheelMain = new WheelMain(inflater.inflate(R.layout.time_dialog, null), 0);
		// The same zero-based month holds here; the time is 08:30, shown in three formats.
		wheelMain.initDateTimePicker(2024, 0, 9, 8, 30);
		assertEquals("2024年01月09日 08点30分", wheelMain.getTime());
		assertEquals("2024-01-09", wheelMain.getDataTime());
		assertEquals("2024-01-09 08:30", wheelMain.setDataTime());
	}

	private static void drag(RollerView roller, int items) {
		// Three visible items make one item a third of the measured height.
		roller.setVisibleItems(3);
		// measure(0, 0) passes UNSPECIFIED for both sides, so the wheel takes its natural height
		// without any layout.
		roller.measure(0, 0);
		// items = -1 puts the finger one item height above the start at y 100, which the month
		// wheel follows by one item.
		float y = 100 + items * roller.getMeasuredHeight() / 3f;
		roller.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
		roller.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, y, 0));
		roller.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, y, 0));
	}
}
