/*
 * Robolectric tests of the ward screens: the guardian list, the ward profile and the add form.
 * Each test first stores wards through Backend.post. It then drives the activities with clicks,
 * touches and text, and uses Backend.waitFor wherever a result appears only later. Assertions
 * check views, toasts, started intents and the server's own answers. setUp takes a StubServer from
 * Backend.signedIn for PHONE before each test, and tearDown stops it. The package-private static
 * helpers at the end (pick, text, waitRows, row, swipeAndTapMenu) hold the shared view plumbing.
 */
package com.example.yuewuyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yuewuyou.util.SharedPreferencesUtils;

import java.util.Calendar;
import java.util.concurrent.Callable;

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
public class WardsTest {
	/**
	 * The account phone that every request in this class posts as "account", and the number passed
	 * to Backend.signedIn.
	 */
	static final String PHONE = "13812345678";
	private StubServer server;
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = Backend.signedIn(ctx, null, PHONE, "123456");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void twoWardsAreListedAndOneIsUnlinked() throws Exception {
		// Ward W1 gets relation code "1" and a name; ward W2 gets relation "2" and an empty name.
		// addWard gives both the same birthday, height and weight.
		addWard("W1", "张三", "1");
		addWard("W2", "", "2");
		ActivityController<GuardianActivity> c = Robolectric.buildActivity(GuardianActivity.class).setup();
		final GuardianActivity a = c.get();
		final ListView lv = (ListView) a.findViewById(R.id.guard_lv);
		waitRows(lv, 2);
		// The expected age is only the difference of years from the 1955 birthday that addWard
		// sends, as getCareUser computes it on the server, so the month and day do not count.
		int age = Calendar.getInstance().get(Calendar.YEAR) - 1955;
		assertEquals("张三 子女 " + age + " 170.0 60.0 三", row(lv, 0));
		// row() adds no separator while nothing has been appended yet, so a row with an empty name
		// begins directly with its relation text.
		assertTrue(row(lv, 1).startsWith("朋友"));

		// Opens row 0's swipe menu and taps it; the confirm button of the dialog that follows
		// unlinks W1.
		swipeAndTapMenu(lv, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		waitRows(lv, 1);
		assertTrue(row(lv, 0).startsWith("朋友"));
		assertEquals("", ((TextView) lv.getChildAt(0).findViewById(R.id.gr_img)).getText().toString());// 没有名字：头像不留上一行的字
		// Asks the server directly, so the test proves the unlink reached it and not only the
		// list.
		assertFalse(Backend.post("xthealth-watch-app/service/getCareUser.htm", "account", PHONE).contains("张三"));

		// Only W2 is left, at position 0, so its click must start a screen carrying equipNo W2.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertEquals("W2", shadowOf(a).getNextStartedActivity().getStringExtra("equipNo"));
		a.findViewById(R.id.add).performClick();
		Intent add = shadowOf(a).getNextStartedActivity();
		assertEquals(CareDeviceActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("添加被监护人", add.getStringExtra("title"));

		// 回到列表时重新加载，最后一位已在别处解除：列表随之清空，再去完整添加
		Backend.post("xthealth-watch-app/service/deleteCareEquip.htm", "account", PHONE, "equipNo", "W2");
		// Sets the same guard preference that a successful ward edit leaves as "true" (see
		// aWardEditedIsShownChanged) before the pause and resume cycle.
		SharedPreferencesUtils.setParam(ctx, "guard", "true");
		c.pause().resume();
		// With no ward left, the guardian screen is expected to finish itself; the test waits for
		// that before checking the list.
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		assertEquals(0, lv.getCount());
	}

	@Test
	public void aWardEditedIsShownChanged() throws Exception {
		addWard("W1", "张三", "2");
		// openPupil always opens W1, the only ward here.
		PupilActivity p = openPupil("张三");
		((TextView) p.findViewById(R.id.editor)).performClick();
		assertTrue(p.findViewById(R.id.pil_name).isEnabled());
		((EditText) p.findViewById(R.id.pil_name)).setText("张小三");
		((EditText) p.findViewById(R.id.pil_height)).setText("175");
		// Both pickers are confirmed on the item they show first. The ward started with relation
		// "2" (朋友), so 子女 in the final check shows the changed relation was saved.
		pick(p, R.id.pil_gender);
		pick(p, R.id.pil_relation);
		((TextView) p.findViewById(R.id.editor)).performClick();
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "修改成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// A successful edit leaves the guard preference as "true".
		assertEquals("true", SharedPreferencesUtils.getParam(ctx, "guard", ""));

		// A fresh PupilActivity reloads W1 and must now find the new name.
		p = openPupil("张小三");
		int age = Calendar.getInstance().get(Calendar.YEAR) - 1955;
		assertEquals("女 子女 175 " + age + "岁", text(p, R.id.pil_gender) + " " + text(p, R.id.pil_relation) + " "
				+ text(p, R.id.pil_height) + " " + text(p, R.id.pil_age));
	}

	@Test
	public void theWardEditRefusesAnEmptyField() throws Exception {
		addWard("W1", "张三", "1");
		PupilActivity p = openPupil("张三");
		((TextView) p.findViewById(R.id.editor)).performClick();
		((EditText) p.findViewById(R.id.pil_weight)).setText(" ");
		((TextView) p.findViewById(R.id.editor)).performClick();
		// A weight of only a space counts as empty, and the toast is read at once without waiting.
		// The stored weight is still the "60" that addWard sent, so no save reached the server.
		assertEquals("体重不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(Backend.post("xthealth-watch-app/service/getCareInfo.htm", "account", PHONE, "equipNo", "W1").contains("\"weight\":\"60\""));
	}

	@Test
	public void anEmptyListLeadsToTheFullAdd() throws Exception {
		// No ward is added in this test.
		final GuardianActivity g = Robolectric.buildActivity(GuardianActivity.class).setup().get();
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return g.isFinishing();
			}
		});
		// The finished list starts the add screen with data "add", and that intent is reused to
		// build AddGuardianActivity directly.
		Intent i = shadowOf(g).getNextStartedActivity();
		assertEquals("add", i.getStringExtra("data"));
		final AddGuardianActivity a = Robolectric.buildActivity(AddGuardianActivity.class, i).setup().get();
		assertEquals("当前用户无被监护人，请先添加", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.back).getVisibility());
		int[] fields = {R.id.addpil_name, R.id.addpil_stride, R.id.addpil_height, R.id.addpil_weight, R.id.addpil_phoneOne,
				R.id.addpil_peopleNum, R.id.addpil_equipment};
		// The values line up by index with fields: name, stride, height, weight, phone, ID card
		// number and device number W9.
		String[] values = {"王五", "60", "165", "58", "13900000000", "110105194912310021", "W9"};
		for (int k = 0; k < fields.length; k++)
			((EditText) a.findViewById(fields[k])).setText(values[k]);
		pick(a, R.id.addpil_age);
		pick(a, R.id.addpil_gender);
		pick(a, R.id.addpil_relation);
		a.findViewById(R.id.check).performClick();
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		String list = Backend.post("xthealth-watch-app/service/getCareUser.htm", "account", PHONE);
		// The list text is the failure message, so a mismatch shows what the server holds.
		assertTrue(list, list.contains("\"cusName\":\"王五\"") && list.contains("\"relationshipStr\":\"子女\""));
	}

	private void addWard(String no, String name, String relation) throws Exception {
		Backend.post("xthealth-watch-app/service/addCareEquipment.htm", "account", PHONE, "equipNo", no, "cusName", name,
				"relationshipStr", relation, "gender", "1", "birthday", "1955-06-01", "height", "170", "weight", "60",
				"step", "60", "mobilephone", "13900000001", "cardNumber", "110105194912310021");
	}

	/**
	 * Opens the profile of W1 and returns only once its name field shows name.
	 */
	private PupilActivity openPupil(final String name) throws Exception {
		final PupilActivity p = Robolectric.buildActivity(PupilActivity.class,
				new Intent(ctx, PupilActivity.class).putExtra("equipNo", "W1")).setup().get();
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return name.equals(text(p, R.id.pil_name));
			}
		});
		return p;
	}

	/** Opens a field's picker popup and confirms the wheel's current item. */
	static void pick(Activity a, int field) {
		a.findViewById(field).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.sex_dialog_album).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Both the laid-out children and the adapter must count n, because row() reads child views,
	 * which can lag behind the adapter.
	 */
	static void waitRows(final ListView lv, final int n) throws Exception {
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getChildCount() == n && lv.getAdapter().getCount() == n;
			}
		});
	}

	/** The row's shown texts in layout order, joined by spaces. */
	static String row(ListView lv, int i) {
		View r = lv.getChildAt(i);
		int[] ids = {R.id.gr_name, R.id.gr_relation, R.id.gr_age, R.id.gr_height, R.id.gr_weight, R.id.gr_img};
		StringBuilder b = new StringBuilder();
		for (int id : ids)
			b.append(b.length() > 0 ? " " : "").append(((TextView) r.findViewById(id)).getText());
		return b.toString();
	}

	/** Drags row i of a swipe-menu list to the left, then taps its first menu item. */
	static void swipeAndTapMenu(ListView lv, int i) {
		View r = lv.getChildAt(i);
		// y is the vertical middle of the row and x the middle of the list.
		float y = r.getTop() + r.getHeight() / 2f, x = lv.getWidth() / 2f;
		touch(lv, MotionEvent.ACTION_DOWN, x, y);
		// The list starts a swipe only on a sideways move past the touch slop, so the 60 px move
		// starts it and the next carries the drag to 150 px.
		touch(lv, MotionEvent.ACTION_MOVE, x - 60, y);
		touch(lv, MotionEvent.ACTION_MOVE, x - 150, y);
		// The release leaves the row dragged 150 px, and the menu stays open if that is more than
		// half its width.
		touch(lv, MotionEvent.ACTION_UP, x - 150, y);
		// A tap 10 px from the right edge falls on the opened menu rather than beside it, so the
		// list does not take it as a touch that only closes the menu.
		touch(lv, MotionEvent.ACTION_DOWN, lv.getWidth() - 10, y);
		touch(lv, MotionEvent.ACTION_UP, lv.getWidth() - 10, y);
		// View clicks are posted to the main looper, so idling it runs the menu click before the
		// caller looks for the dialog.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static void touch(View v, int action, float x, float y) {
		// Down time, event time and metaState are all 0; only the action and position matter to
		// the list.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}
}
