/*
 * Walks the app's start flow under Robolectric against a StubServer started empty for each test.
 * It covers launch routing, the intro pager, the welcome screen, sign-up with the SMS code, login
 * with and without a remembered password, binding a scanned care device, and opening the service
 * with a cropped photo. launch and next poll the application-wide started-activity queue, because
 * screens open only after requests or delays. The Open preferences and SharedPreferencesUtils hold
 * the login state the tests set and check. One test swaps in a failing HTTP server on the same
 * port.
 */
package com.example.yuewuyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.SurfaceView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.yuewuyou.util.SharedPreferencesUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/** The start flow: launch, intro, welcome, sign-up, log-in, first device, service, scan and crop. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
	private static final String PHONE = "13812345678", PWD = "abc123";
	private final Context ctx = RuntimeEnvironment.getApplication();
	private StubServer s;

	@Before
	public void setUp() throws Exception {
		// Starts without a data file; tests that need an account create it with Backend.signUp.
		s = Backend.start(null);
	}

	@After
	public void tearDown() {
		s.stop();
	}

	/**
	 * With nothing saved, launch must open PilotActivity and store isFirstIn as false. The pager
	 * holds three pages. After moving to the last page and idling the looper, go_home must open
	 * the welcome screen and finish the pilot.
	 */
	@Test
	public void firstLaunchLoadsTheDictionaryAndTheIntroEndsOnTheWelcome() throws Exception {
		assertEquals(PilotActivity.class, launch());
		assertEquals("false", open().getString("isFirstIn", ""));
		PilotActivity pilot = Robolectric.buildActivity(PilotActivity.class).setup().get();
		ViewPager pager = (ViewPager) pilot.findViewById(R.id.pilot_vp);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		// Runs any work the pager posted while settling on the last page before the button is
		// tapped.
		shadowOf(Looper.getMainLooper()).idle();
		pilot.findViewById(R.id.go_home).performClick();
		assertEquals(GuideActivity.class.getName(), shadowOf(pilot).getNextStartedActivity().getComponent().getClassName());
		assertTrue(pilot.isFinishing());
	}

	/**
	 * With isFirstIn false, launch routes by what Open holds. Nothing, or only a password, gives
	 * the welcome screen. Phone plus password logs in: FirstLoginActivity until a care device is
	 * bound, MainActivity after. A wrong saved password gives the welcome screen together with an
	 * error dialog.
	 */
	@Test
	public void laterLaunchesLogInWithTheSavedPasswordOrOpenTheWelcome() throws Exception {
		Backend.signUp(s, PHONE, PWD);
		open().edit().putString("isFirstIn", "false").commit();
		// nothing saved: the welcome screen, and the dictionary stays; only a password saved: the same
		assertEquals(GuideActivity.class, launch());
		assertTrue(SharedPreferencesUtils.getParam(ctx, "relate", "").contains("子女"));
		open().edit().putString("password", PWD).commit();
		assertEquals(GuideActivity.class, launch());
		open().edit().putString("phone", PHONE).commit();
		assertEquals(FirstLoginActivity.class, launch());
		// Binding a device on the server is what switches the next launch from FirstLoginActivity
		// to MainActivity.
		Backend.post("xthealth-watch-app/service/addCareEquipment.htm", "account", PHONE, "equipNo", "W1", "relate", "10");
		assertEquals(MainActivity.class, launch());
		open().edit().putString("password", "wrong1").commit();
		assertEquals(GuideActivity.class, launch());
		assertEquals("密码错误", dialogText(R.id.txt_msg));
	}

	/**
	 * The welcome screen must finish only on an OK result from LoginActivity; a cancelled result
	 * leaves it open.
	 */
	@Test
	public void welcomeOpensLoginAndRegisterAndClosesAfterALogin() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		guide.findViewById(R.id.reg).performClick();
		assertEquals(RegActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		guide.findViewById(R.id.login).performClick();
		Intent login = shadowOf(guide).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		shadowOf(guide).receiveResult(login, Activity.RESULT_CANCELED, null);
		assertFalse(guide.isFinishing());
		shadowOf(guide).receiveResult(login, Activity.RESULT_OK, null);
		assertTrue(guide.isFinishing());
	}

	/**
	 * The SMS code is read from the server and typed in. Registering must open LoginActivity with
	 * FORWARD_RESULT. Logging in with get_pass ticked must save the phone and password in Open and
	 * the account in SharedPreferencesUtils. A second login form shows the phone; logging in with
	 * get_pass unticked must clear the saved password.
	 */
	@Test
	public void registerWithTheSmsCodeThenLogInRememberedOrNot() throws Exception {
		RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
		type(reg, R.id.phone, PHONE);
		reg.findViewById(R.id.code_btn).performClick();
		// The code request runs in the background, so the test waits until the server has recorded
		// a code for the phone.
		Backend.waitFor(() -> s.smsCode(PHONE) != null);
		type(reg, R.id.code, s.smsCode(PHONE));
		type(reg, R.id.password, PWD);
		type(reg, R.id.passwordtwo, PWD);
		reg.findViewById(R.id.reg_btn).performClick();
		assertEquals(LoginActivity.class, next());
		// started is the intent that next() has just taken from the queue.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);// 登录成功的结果回到欢迎页
		assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.remmber).performClick();
		// next removes RemmberActivity from the queue, so the login's own check sees only the
		// screen started by the login.
		assertEquals(RemmberActivity.class, next());
		type(login, R.id.phone, PHONE);
		type(login, R.id.password, PWD);
		((CheckBox) login.findViewById(R.id.get_pass)).setChecked(true);
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(FirstLoginActivity.class, next());
		// RESULT_OK is the result the welcome screen needs in order to close.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(PHONE + PWD, open().getString("phone", "") + open().getString("password", ""));
		assertEquals(PHONE, SharedPreferencesUtils.getParam(ctx, "account", ""));

		// the next login form is filled in; unticked, the saved password goes and no auto-login follows
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(PHONE, ((TextView) login.findViewById(R.id.phone)).getText().toString());
		((CheckBox) login.findViewById(R.id.get_pass)).setChecked(false);
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(FirstLoginActivity.class, next());
		assertEquals("", open().getString("password", ""));
	}

	/**
	 * Four refusals are checked: an empty phone on the code request, a five-character password, a
	 * wrong code with its error title, and an empty phone at login. The stub is then replaced by a
	 * server answering 500 on the same port. The code request must fail, and after the dialog is
	 * closed and three seconds of looper time pass, the button must show its initial label again.
	 */
	@Test
	public void registerAndLogInRefuseBadInput() throws Exception {
		RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
		reg.findViewById(R.id.code_btn).performClick();
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.phone, PHONE);
		// abc12 has five characters, one below the range the toast states.
		type(reg, R.id.password, "abc12");
		reg.findViewById(R.id.reg_btn).performClick();
		assertEquals("密码长度在6~18个长度范围", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.password, PWD);
		type(reg, R.id.passwordtwo, PWD);
		// No code has been sent for this phone in this test, so the server must reject 000000.
		type(reg, R.id.code, "000000");
		reg.findViewById(R.id.reg_btn).performClick();
		Backend.waitFor(() -> "验证码错误".equals(dialogText(R.id.txt_msg)));
		assertEquals("很抱歉，注册失败", dialogText(R.id.txt_title));

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());

		// a failed code request stops the countdown once the dialog is closed
		s.stop();
		// Binds the port of the yuewuyou.server URL, which the stopped stub has just released.
		HttpServer down = HttpServer.create(new InetSocketAddress(URI.create(System.getProperty("yuewuyou.server")).getPort()), 0);
		// Every path answers 500 with no body (length -1) and closes the exchange.
		down.createContext("/", ex -> { ex.sendResponseHeaders(500, -1); ex.close(); });
		down.start();
		reg.findViewById(R.id.code_btn).performClick();
		Backend.waitFor(() -> "网络请求异常，请重新操作。".equals(dialogText(R.id.txt_msg)));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		// Runs three seconds of main-looper tasks so any posted countdown steps would fire before
		// the label is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		down.stop(0);
		assertEquals("获取验证", ((TextView) reg.findViewById(R.id.code_btn)).getText().toString());
	}

	/**
	 * The path runs from FirstLoginActivity to CareDeviceActivity to ScanActivity. A blank preview
	 * frame must not finish the scanner, while a QR frame sets result code 1 with the text, which
	 * fills in the device number. Choosing a relation and submitting opens MainActivity, returns
	 * OK and finishes first login. A second care screen must refuse the same device and accept
	 * another.
	 */
	@Test
	public void firstLoginBindsAScannedCareDeviceThenMainOpens() throws Exception {
		loggedIn();
		FirstLoginActivity first = Robolectric.buildActivity(FirstLoginActivity.class).setup().get();
		first.findViewById(R.id.add_equipment).performClick();
		Intent toCare = shadowOf(first).getNextStartedActivity();
		CareDeviceActivity care = Robolectric.buildActivity(CareDeviceActivity.class, toCare).setup().get();
		assertEquals("添加关怀设备", ((TextView) care.findViewById(R.id.care_title)).getText().toString());
		care.findViewById(R.id.scan_btn).performClick();
		Intent toScan = shadowOf(care).getNextStartedActivity();
		ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, toScan).setup().get();
		// Robolectric creates no surface, so surfaceCreated is called directly with the view's
		// holder to open the camera.
		scan.surfaceCreated(((SurfaceView) scan.findViewById(R.id.preview_view)).getHolder());
		// camera is a private field, read through ReflectionHelpers so preview frames can be
		// injected through its shadow.
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		shadowOf(camera).invokePreviewCallback(frame(null));
		assertFalse(scan.isFinishing());
		shadowOf(camera).invokePreviewCallback(frame("YWY-0001"));
		// The scanner answers with result code 1, not RESULT_OK, and that code is what gets
		// forwarded to the care screen.
		assertEquals(1, shadowOf(scan).getResultCode());
		shadowOf(care).receiveResult(toScan, 1, shadowOf(scan).getResultIntent());
		assertEquals("YWY-0001", ((TextView) care.findViewById(R.id.care_eq_num)).getText().toString());
		pickFirstRelation(care);
		care.findViewById(R.id.care_btn).performClick();
		assertEquals(MainActivity.class, next());
		assertEquals(Activity.RESULT_OK, shadowOf(care).getResultCode());
		shadowOf(first).receiveResult(toCare, Activity.RESULT_OK, null);
		assertTrue(first.isFinishing());
		assertTrue(Backend.post("xthealth-watch-app/service/getCareUser.htm", "account", PHONE).contains("\"relationshipStr\":\"子女\""));

		// from the wards list: the same device is refused, another one is added and the screen returns
		care = Robolectric.buildActivity(CareDeviceActivity.class, new Intent().putExtra("title", "添加被监护人")).setup().get();
		// Typing the number in directly skips the scanner.
		type(care, R.id.care_eq_num, "YWY-0001");
		pickFirstRelation(care);
		care.findViewById(R.id.care_btn).performClick();
		Backend.waitFor(() -> "该设备已关联".equals(dialogText(R.id.txt_msg)));
		assertEquals("很抱歉，操作失败", dialogText(R.id.txt_title));
		type(care, R.id.care_eq_num, "YWY-0002");
		care.findViewById(R.id.care_btn).performClick();
		// A final copy for the lambda, since care has been reassigned.
		final Activity ward = care;
		Backend.waitFor(() -> ward.isFinishing());
		assertEquals("true", SharedPreferencesUtils.getParam(ctx, "guard", ""));
	}

	/**
	 * Choosing row 1 of the photo sheet starts a picker, which returns a 300x200 PNG and starts
	 * the crop screen. Cancel must return CANCELED with no data. Save must return the path of a
	 * 200x200 square, the shorter side. The stride field must reject a fourth decimal digit and a
	 * weight of "." is refused; 60.5 then opens MainActivity. The server profile must hold the
	 * name, the weight and a head path.
	 */
	@Test
	public void firstLoginOpensTheServiceWithACroppedPhoto() throws Exception {
		loggedIn();
		FirstLoginActivity first = Robolectric.buildActivity(FirstLoginActivity.class).setup().get();
		first.findViewById(R.id.reg_service).performClick();
		Intent toAdd = shadowOf(first).getNextStartedActivity();
		AddServiceActivity add = Robolectric.buildActivity(AddServiceActivity.class, toAdd).setup().get();
		add.findViewById(R.id.service_user_icon).performClick();
		((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(1).performClick();
		Intent pick = shadowOf(add).getNextStartedActivity();
		File photo = new File(ctx.getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(photo);
		// Wider than tall, so a square crop must cut the width down to 200.
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent toCrop = shadowOf(add).getNextStartedActivity();
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop).setup().get();
		crop.findViewById(R.id.gl_modify_avatar_cancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
		assertNull(shadowOf(crop).getResultIntent());
		// A second crop screen is built from the same intent to exercise the save path.
		crop = Robolectric.buildActivity(CropImageActivity.class, toCrop).setup().get();
		crop.findViewById(R.id.gl_modify_avatar_save).performClick();
		Intent cropped = shadowOf(crop).getResultIntent();
		Bitmap square = BitmapFactory.decodeFile(cropped.getStringExtra("path"));
		assertEquals("200x200", square.getWidth() + "x" + square.getHeight());
		shadowOf(add).receiveResult(toCrop, Activity.RESULT_OK, cropped);

		type(add, R.id.equipment_num, "YWY-0009");
		type(add, R.id.service_name, "张三");
		type(add, R.id.people_stride, "0.75");// 粘贴的多位小数后再输入一位：不收
		((TextView) add.findViewById(R.id.people_stride)).getEditableText().append("5");
		assertEquals("0.75", ((TextView) add.findViewById(R.id.people_stride)).getText().toString());
		// A bare decimal point is not a number: saving must show the input error toast and leave
		// no progress dialog showing.
		type(add, R.id.people_weight, ".");
		add.findViewById(R.id.service_btn).performClick();
		assertEquals("体重、身高或步长输入有误", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		type(add, R.id.people_weight, "60.5");
		add.findViewById(R.id.service_btn).performClick();
		assertEquals(MainActivity.class, next());
		// Whatever result code the add screen set is passed on to first login as is.
		shadowOf(first).receiveResult(toAdd, shadowOf(add).getResultCode(), null);
		assertTrue(first.isFinishing());
		String info = Backend.post("xthealth-watch-app/appUser/getPersonalInfo.htm", "account", PHONE);
		assertTrue(info, info.contains("\"cusName\":\"张三\"") && info.contains("\"weight\":\"60.5\"") && info.contains("../upload/head/"));
	}

	/** Starts StartActivity, lets the dictionary arrive and the splash second pass, and returns the screen it opens. */
	private Class<?> launch() throws Exception {
		Robolectric.buildActivity(StartActivity.class).setup();
		// The dictionary arrives through a request; a non-empty relate value means StartActivity
		// has stored it.
		Backend.waitFor(() -> !SharedPreferencesUtils.getParam(ctx, "relate", "").isEmpty());
		// Runs main-looper tasks due within one second, including any delayed start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The wait ends on either a showing dialog or a queued start; peekNextStartedActivity
		// leaves the intent in the queue for next.
		Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				|| shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		// Confirming the error dialog lets the launch go on and start its screen.
		if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		return next();
	}

	/**
	 * The intent most recently taken by next, kept so tests can check its flags.
	 */
	private Intent started;

	/**
	 * Polls the application's queue rather than a single activity's, so starts from any screen are
	 * seen. The intent is consumed and its class is returned.
	 */
	private Class<?> next() throws Exception {
		Backend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Class.forName(started.getComponent().getClassName());
	}

	/**
	 * Signs up, logs in and caches the type-3 dictionary under relate, which is the state the
	 * first-login screens are tested from.
	 */
	private void loggedIn() throws Exception {
		Backend.signUp(s, PHONE, PWD);
		Backend.logIn(ctx, PHONE, PWD);
		SharedPreferencesUtils.setParam(ctx, "relate", Backend.post("service/dict/getDictByType.htm", "type", "3"));
	}

	/**
	 * Opens the relation popup and confirms without moving the wheel, so its first item is chosen.
	 */
	private static void pickFirstRelation(CareDeviceActivity care) {
		care.findViewById(R.id.care_relation).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sex_dialog_album).performClick();
	}

	/**
	 * The Open preferences file, where the launch screen looks for a saved phone, password and
	 * isFirstIn.
	 */
	private SharedPreferences open() {
		return ctx.getSharedPreferences("Open", Context.MODE_PRIVATE);
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * Returns null when no dialog exists or the latest one lacks the id, so polling can begin
	 * before any dialog is shown.
	 */
	private static String dialogText(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView t = d == null ? null : (TextView) d.findViewById(id);
		return t == null ? null : t.getText().toString();
	}

	/** A 640x480 NV21 preview frame (the camera's default size): the QR of text on white, or only white. */
	private static byte[] frame(String text) throws Exception {
		// NV21 holds a 640*480 Y plane followed by interleaved chroma at a quarter of the
		// resolution: 307200 + 153600 = 460800 bytes.
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		// 128 in the chroma bytes means no colour; only the Y plane is overwritten below.
		Arrays.fill(nv21, (byte) 128);
		// With no text, "-" is encoded only to get a matrix; its bits are ignored below, so that
		// frame stays all white.
		BitMatrix qr = new MultiFormatWriter().encode(text == null ? "-" : text, BarcodeFormat.QR_CODE, 640, 480);
		// Y byte i sits at x=i%640, y=i/640, so i=1280 is x=0, y=2. It is set to 0 (black) where
		// the QR bit is set and to 255 (white) elsewhere.
		for (int i = 0; i < 640 * 480; i++) nv21[i] = text != null && qr.get(i % 640, i / 640) ? 0 : (byte) 255;
		return nv21;
	}
}
