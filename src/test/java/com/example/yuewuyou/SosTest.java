/*
 * Tests the SOS number screens against a StubServer signed in as PHONE. It covers adding, editing,
 * deleting and calling numbers, refusing numbers that are not mobile numbers, and adding after the
 * screen was opened offline. Numbers reach the list only through the server, so list changes are
 * awaited with WardsTest.waitRows. The server's selectSos answer is the final check. Row swipes
 * and text reads reuse WardsTest helpers.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SosTest {
	/**
	 * The account every SOS request is made for.
	 */
	static final String PHONE = "13812345678";
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// No data file is passed, and the first test's row counts rely on the list starting empty.
		server = Backend.signedIn(ctx, null, PHONE, "123456");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * After two adds the entry field must be disabled. Tapping row 0 opens AddSOSActivity for
	 * result, where the number is edited; that screen must finish with RESULT_OK. That result is
	 * handed back so the list reloads. Swiping row 1 and confirming deletes it, leaving only the
	 * edited number on the server.
	 */
	@Test
	public void twoNumbersAreAddedOneEditedOneDeleted() throws Exception {
		SOSActivity s = Robolectric.buildActivity(SOSActivity.class).setup().get();
		ListView lv = (ListView) s.findViewById(R.id.sos_lv);
		add(s, "13800000001");
		WardsTest.waitRows(lv, 1);
		add(s, "13800000002");
		WardsTest.waitRows(lv, 2);
		assertFalse(s.findViewById(R.id.sos_name).isEnabled());

		lv.performItemClick(lv.getChildAt(0), 0, 0);
		ShadowActivity.IntentForResult edit = shadowOf(s).getNextStartedActivityForResult();
		final AddSOSActivity a = Robolectric.buildActivity(AddSOSActivity.class, edit.intent).setup().get();
		assertEquals("13800000001", WardsTest.text(a, R.id.sos_phone1));
		((EditText) a.findViewById(R.id.sos_phone1)).setText("13900000001");
		a.findViewById(R.id.add).performClick();
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// Robolectric does not carry a result from one activity to another, so the edit screen's
		// result is passed back by hand.
		shadowOf(s).receiveResult(edit.intent, Activity.RESULT_OK, null);
		waitFirst(lv, "13900000001");

		// Row 1 is the second number, the one that was not edited.
		WardsTest.swipeAndTapMenu(lv, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		WardsTest.waitRows(lv, 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Raw JSON match: sosLis must hold exactly the edited number and nothing else.
		assertTrue(Backend.post("xthealth-watch-app/sos/selectSos.htm", "account", PHONE).contains("\"sosLis\":[\"13900000001\"]"));
	}

	/**
	 * A number seeded on the server is shown. Its phone icon must ask for confirmation with that
	 * number, and confirming must start ACTION_CALL with a tel: Uri.
	 */
	@Test
	public void thePhoneIconAsksThenCalls() throws Exception {
		Backend.post("xthealth-watch-app/sos/insertServiceSos.htm", "account", PHONE, "sosNumber", "13800000001");
		SOSActivity s = Robolectric.buildActivity(SOSActivity.class).setup().get();
		ListView lv = (ListView) s.findViewById(R.id.sos_lv);
		WardsTest.waitRows(lv, 1);
		lv.getChildAt(0).findViewById(R.id.sos_phone).performClick();
		assertEquals("是否拨打13800000001", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		Intent call = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());
	}

	/**
	 * A ten-digit number, one short, is refused from the list screen. In the edit screen, an
	 * eleven-digit number not starting with 1 is refused and the screen stays open. The server
	 * still holds only the seeded number.
	 */
	@Test
	public void aNumberThatIsNotMobileIsRefused() throws Exception {
		SOSActivity s = Robolectric.buildActivity(SOSActivity.class).setup().get();
		add(s, "1380000000");
		assertEquals("SOS号码为手机号", ShadowToast.getTextOfLatestToast());
		Backend.post("xthealth-watch-app/sos/insertServiceSos.htm", "account", PHONE, "sosNumber", "13800000001");
		// phoneList carries the numbers already saved, which is the extra this edit screen is
		// built with.
		Intent i = new Intent().putExtra("phoneList", new ArrayList<String>(Arrays.asList("13800000001")));
		AddSOSActivity a = Robolectric.buildActivity(AddSOSActivity.class, i).setup().get();
		((EditText) a.findViewById(R.id.sos_phone1)).setText("23800000001");
		a.findViewById(R.id.add).performClick();
		assertEquals("SOS号码为手机号", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertTrue(Backend.post("xthealth-watch-app/sos/selectSos.htm", "account", PHONE).contains("\"sosLis\":[\"13800000001\"]"));
	}

	/**
	 * With no active network at creation, the screen must show the network error dialog. Once the
	 * network is restored, an add must still reach the server and the list.
	 */
	@Test
	public void openedOfflineThenANumberIsAdded() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		SOSActivity s = Robolectric.buildActivity(SOSActivity.class).setup().get();
		assertEquals("由于网络异常，请您核对网络。", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText());
		shadowOf(cm).setActiveNetworkInfo(online);
		add(s, "13800000001");
		WardsTest.waitRows((ListView) s.findViewById(R.id.sos_lv), 1);
	}

	/** Taps 添加, types the number and taps the tick. */
	private static void add(SOSActivity s, String number) {
		s.findViewById(R.id.sos_add).performClick();
		((EditText) s.findViewById(R.id.sos_name)).setText(number);
		s.findViewById(R.id.sos_y).performClick();
	}

	/**
	 * Waits until the first row's sos_name shows number. The child count is checked first so no
	 * row is read before the list has laid one out.
	 */
	private static void waitFirst(final ListView lv, final String number) throws Exception {
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getChildCount() > 0 && number.equals(((TextView) lv.getChildAt(0).findViewById(R.id.sos_name)).getText().toString());
			}
		});
	}
}
