/*
 * Drives the settings screens through Robolectric against a StubServer that is started signed in
 * before each test and stopped after it. The screens covered are the account hub, profile editing,
 * the QR code, watch settings, password change, feedback, the update check, rating, help pages and
 * logout. Each test acts through real clicks and then checks both the screens and what the server
 * answers afterwards. Server state written by Backend.post, as in openService, is what later
 * screens load and read back. Helpers at the end drive shared widgets: picker popups, action-sheet
 * dialogs and the started-activity queue.
 */
package com.example.yuewuyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.yuewuyou.roller.RollerView;
import com.example.yuewuyou.util.SharedPreferencesUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Settings and account through the real screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Account phone and password for the session, and the watch number that openService stores and
	 * that the QR code test must decode back.
	 */
	private static final String PHONE = "13900000001", PWD = "abc123", EQUIP = "860000000000077";
	/**
	 * Robolectric's application context, shared by every preference read and write in these tests.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Set by logIn and stopped by stop, so each test works with its own server.
	 */
	private StubServer server;

	/**
	 * Runs before each test: the server is loaded from settings-data.txt with the account signed
	 * in, and the preference values other screens would have left are written directly, because
	 * these tests open settings screens without passing through login or start.
	 */
	@Before
	public void logIn() throws Exception {
		server = Backend.signedIn(ctx, "src/test/resources/settings-data.txt", PHONE, PWD);
		SharedPreferencesUtils.setParam(ctx, "pwd", PWD); // as LoginActivity stores it
		SharedPreferencesUtils.setParam(ctx, "relate", Backend.post("service/dict/getDictByType.htm", "type", "3")); // as StartActivity does
	}

	/**
	 * Stops the server after every test so the next test begins from a fresh one.
	 */
	@After
	public void stop() {
		server.stop();
	}

	/**
	 * With no service opened, the hub shows only the account id, and the watch row leads to
	 * AddServiceActivity flagged fromInfo. Once the service is opened on the server and install is
	 * set, the name appears after a pause and resume. Every row must then start its matching
	 * screen. Last, the left button's popup menu must bring MainActivity back to the front.
	 */
	@Test
	public void hubShowsTheAccountAndOpensEachRow() throws Exception {
		ActivityController<InstallActivity> c = Robolectric.buildActivity(InstallActivity.class).setup();
		final InstallActivity a = c.get();
		assertEquals("ID " + PHONE, text(a, R.id.user_id));
		a.findViewById(R.id.is_watch).performClick(); // no service yet: open it first
		Intent open = next(a);
		assertEquals(AddServiceActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra("fromInfo", false));
		openService("");
		SharedPreferencesUtils.setParam(ctx, "install", "true"); // as AddServiceActivity sets it
		// Cycles the activity through pause and resume. The name is then awaited rather than
		// asserted, because it only appears once a request has answered.
		c.pause().resume();
		Backend.waitFor(() -> "张三".equals(text(a, R.id.user_name)));
		// rows[i] must open screens[i], so the two arrays are paired by index and must keep the
		// same length. Both the person row and the user button lead to PersonalActivity.
		int[] rows = {R.id.is_person, R.id.is_watch, R.id.user_btn, R.id.is_guardian, R.id.is_sos, R.id.is_alter, R.id.is_opinion, R.id.is_about};
		Class<?>[] screens = {PersonalActivity.class, WatchActivity.class, PersonalActivity.class, GuardianActivity.class,
				SOSActivity.class, AlterActivity.class, OpinionActivity.class, AboutActivity.class};
		// next removes each started intent from the queue, so each click's check sees only the
		// activity that click started.
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), next(a).getComponent().getClassName());
		}
		a.findViewById(R.id.is_left).performClick();
		// The popup is taken from the application shadow's latest popup window, not from the
		// activity.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.more_window_main).performClick();
		Intent home = next(a);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// Masks out the brought-to-front bit, since other flags may be set on the same intent.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0);
	}

	/**
	 * Checking editor enters edit mode; name, address, sex and relation are then changed. For the
	 * photo, a cancelled camera shot must start nothing more, while an album pick must lead to
	 * CropImageActivity, whose result is fed back. Unchecking editor saves, and confirming the
	 * success dialog must leave install true. A second PersonalActivity reads the new values back,
	 * and the server's profile must now carry an upload/head/ path.
	 */
	@Test
	public void profileIsEditedWithPickersAndPhotoThenReadBack() throws Exception {
		openService("");
		final PersonalActivity a = Robolectric.setupActivity(PersonalActivity.class);
		Backend.waitFor(() -> "张三".equals(text(a, R.id.per_name)));
		((CheckBox) a.findViewById(R.id.editor)).setChecked(true);
		((EditText) a.findViewById(R.id.per_name)).setText("李四");
		((EditText) a.findViewById(R.id.per_site)).setText("北京市海淀区");
		a.findViewById(R.id.per_sexs).performClick();
		// pick(1) moves the sex wheel down one item; the second screen later asserts the value
		// this produced.
		pick(1);
		a.findViewById(R.id.per_relations).performClick();
		pick(1);
		assertEquals("朋友", text(a, R.id.per_relations));
		// The camera path runs with external storage reported as mounted and with NoMedia
		// registered under MediaStore's authority; both are in place before the photo row is
		// tapped.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(NoMedia.class, MediaStore.AUTHORITY);
		a.findViewById(R.id.per_photo).performClick();
		sheetItem(0); // 拍照, cancelled: no crop screen
		// Answers the camera intent with RESULT_CANCELED and no data; the following assertion
		// requires that no crop screen was started.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		a.findViewById(R.id.per_photo).performClick();
		sheetItem(1); // 手机相册, then the crop screen
		// The album result carries a file Uri to a real 32x32 JPEG from jpeg(), so the screen has
		// an actual image to pass on to the crop screen.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(jpeg())));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		// The crop result echoes back the path extra that the crop intent was started with.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("path", crop.getStringExtra("path")));
		((CheckBox) a.findViewById(R.id.editor)).setChecked(false);
		// Unchecking editor sends the save. The success dialog appears only after the request, so
		// the test polls for it.
		Backend.waitFor(() -> "修改成功".equals(dialogMsg()));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		assertEquals("true", SharedPreferencesUtils.getParam(ctx, "install", ""));

		final PersonalActivity b = Robolectric.setupActivity(PersonalActivity.class);
		Backend.waitFor(() -> "李四".equals(text(b, R.id.per_name)));
		assertEquals("女", text(b, R.id.per_sexs));
		assertEquals("北京市海淀区", text(b, R.id.per_site));
		// The server's profile must now hold a head image path under upload/head/, which shows the
		// photo was uploaded with the save.
		assertTrue(Backend.post("xthealth-watch-app/appUser/getPersonalInfo.htm").contains("upload/head/"));
	}

	/**
	 * The service is opened with a Base64 JPEG as its head image, and the QR screen is reached
	 * from the profile's code row. Once the name and avatar are shown, the QR bitmap is decoded
	 * with ZXing and must yield EQUIP.
	 */
	@Test
	public void qrCodeCarriesTheWatchNumberBesideNameAndAvatar() throws Exception {
		// headUrl receives the Base64 text of the 32x32 JPEG, so my_photo later has an image to
		// show.
		openService(java.util.Base64.getEncoder().encodeToString(java.nio.file.Files.readAllBytes(jpeg().toPath())));
		final PersonalActivity p = Robolectric.setupActivity(PersonalActivity.class);
		Backend.waitFor(() -> "张三".equals(text(p, R.id.per_name)));
		p.findViewById(R.id.layout_code).performClick();
		// MyCodeActivity is built from the very intent the profile started, so it receives the
		// same extras.
		final MyCodeActivity a = Robolectric.buildActivity(MyCodeActivity.class, shadowOf(p).getNextStartedActivity()).setup().get();
		Backend.waitFor(() -> "张三".equals(text(a, R.id.my_name)));
		Backend.waitFor(() -> ((ImageView) a.findViewById(R.id.my_photo)).getDrawable() != null);
		Bitmap qr = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.my_code)).getDrawable()).getBitmap();
		int w = qr.getWidth(), h = qr.getHeight();
		int[] px = new int[w * h];
		// getPixels fills px row by row with stride w. RGBLuminanceSource reads that ARGB array,
		// and HybridBinarizer reduces it to black and white for QRCodeReader.
		qr.getPixels(px, 0, w, 0, 0, w, h);
		assertEquals(EQUIP, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText());
	}

	/**
	 * The test waits for sleep_time1 to load. It then moves the steps wheel two items, moves the
	 * heart start time one item and flips the switch before saving with check. A fresh screen must
	 * read all three values back.
	 */
	@Test
	public void watchSettingsAreSavedAndReadBack() throws Exception {
		openService("");
		final WatchActivity a = Robolectric.setupActivity(WatchActivity.class);
		Backend.waitFor(() -> "22:00".equals(text(a, R.id.sleep_time1)));
		// The switch keeps its state in the view tag: it is 1 as loaded, and after one tap and a
		// save the read-back must show 0.
		assertEquals(1, a.findViewById(R.id.img_isopen).getTag());
		a.findViewById(R.id.steps_min).performClick();
		pick(2);
		a.findViewById(R.id.heart_time1).performClick();
		pick(1);
		String start = text(a, R.id.heart_time1);
		// The exact time depends on the picker's starting value, so only the HH:MM shape is
		// checked, and the text is kept for comparison after the reload.
		assertTrue(start.matches("\\d\\d:\\d\\d"));
		a.findViewById(R.id.img_isopen).performClick();
		a.findViewById(R.id.check).performClick();
		Backend.waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));

		final WatchActivity b = Robolectric.setupActivity(WatchActivity.class);
		// Waits until the reloaded steps_min shows 30, the value the two-item wheel move must have
		// saved.
		Backend.waitFor(() -> "30".equals(text(b, R.id.steps_min)));
		assertEquals(start, text(b, R.id.heart_time1));
		assertEquals(0, b.findViewById(R.id.img_isopen).getTag());
	}

	/**
	 * With remember ticked and the phone and password in the Open preferences, the password is
	 * changed twice in one session. The second change uses the first new password as the old one.
	 * LoginActivity must then show the latest password, and its login must reach
	 * FirstLoginActivity, which shows the server accepted that password.
	 */
	@Test
	public void changedPasswordIsRememberedAndLogsIn() throws Exception {
		SharedPreferencesUtils.setParam(ctx, "check", "true"); // "remember" was ticked at login
		ctx.getSharedPreferences("Open", Context.MODE_PRIVATE).edit().putString("phone", PHONE).putString("password", PWD).commit();
		alter(PWD, "newpw1");
		// Waits on the toast count rather than the text, because both changes show the same text;
		// the count is what tells the second change apart.
		Backend.waitFor(() -> ShadowToast.shownToastCount() == 1);
		alter("newpw1", "newpw2"); // again in the same session
		Backend.waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class); // filled in from what auto-login sends
		assertEquals("newpw2", text(login, R.id.password));
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(FirstLoginActivity.class.getName(), next(login).getComponent().getClassName());
	}

	/**
	 * The text is entered and sent. The screen finishes once the server answers, and only then is
	 * the thank-you toast checked.
	 */
	@Test
	public void feedbackIsSent() throws Exception {
		final OpinionActivity a = Robolectric.setupActivity(OpinionActivity.class);
		((EditText) a.findViewById(R.id.opinion)).setText("希望能看到血压数据");
		a.findViewById(R.id.opn_affirm).performClick();
		Backend.waitFor(() -> a.isFinishing());
		assertEquals("感谢您的宝贵意见！", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Offline, the update button must show the network error dialog, with the version check's
	 * spinner already closed. Online, the new-version dialog is confirmed and the download is
	 * cancelled from its progress dialog, then run again. That second download must fail the
	 * signature check: the error toast is shown, no APK is left on external storage and no
	 * installer is started.
	 */
	@Test
	public void updateIsFoundDownloadedAndRefusedBySignatureCheck() throws Exception {
		final AboutActivity a = Robolectric.setupActivity(AboutActivity.class);
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the current network info so it can be restored; setting null makes
		// getActiveNetworkInfo report no network.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		a.findViewById(R.id.update).performClick();
		assertEquals("由于网络异常，请您核对网络。", dialogMsg());
		// The first dialog shown in this test is the version check's spinner, which must already
		// be dismissed.
		assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing()); // the version check's spinner
		shadowOf(cm).setActiveNetworkInfo(online);
		a.findViewById(R.id.update).performClick();
		Backend.waitFor(() -> "有新版本需要安装".equals(dialogMsg()));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pro_bt).performClick(); // 取消这次下载，再下载一次
		// The sleep lets background work from the cancelled download proceed, and idling runs what
		// it posted to the main looper before the second attempt.
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Clears earlier toasts so the later wait can only match a toast from the second download.
		ShadowToast.reset();
		a.findViewById(R.id.update).performClick();
		Backend.waitFor(() -> "有新版本需要安装".equals(dialogMsg()));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		Backend.waitFor(() -> "安装包校验失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "healthy/悦无忧.apk").exists());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/**
	 * The first tap must start a market: intent for the app's package. After
	 * checkActivities(true), Robolectric refuses intents that no activity resolves, so the second
	 * tap must fall through to the failure toast.
	 */
	@Test
	public void rateOpensTheStoreOrSaysNoneAnswers() {
		AboutActivity a = Robolectric.setupActivity(AboutActivity.class);
		a.findViewById(R.id.score).performClick();
		assertEquals("market://details?id=com.example.yuewuyou", shadowOf(a).getNextStartedActivity().getDataString());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		a.findViewById(R.id.score).performClick();
		assertEquals("Couldn't launch the market !", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpPagesOpenFromAboutWithTheirText() throws IOException {
		AboutActivity a = Robolectric.setupActivity(AboutActivity.class);
		// rows, backs, pages and words are paired by index. The problem page closes from pro_y,
		// while the other two close from back.
		int[] rows = {R.id.guide, R.id.problem, R.id.agreement}, backs = {R.id.back, R.id.pro_y, R.id.back};
		Class<?>[] pages = {UserGuideActivity.class, ProblemActivity.class, AgreementActivity.class};
		String[] words = {"开通服务", "忘记密码", "退出登录不会删除"};
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			Intent intent = shadowOf(a).getNextStartedActivity();
			assertEquals(pages[i].getName(), intent.getComponent().getClassName());
			// Each page is built from the intent the About screen started, so it receives the same
			// extras.
			Activity page = Robolectric.buildActivity(pages[i].asSubclass(Activity.class), intent).setup().get();
			ArrayList<View> found = new ArrayList<View>();
			// Collects every view whose text contains words[i], ignoring case.
			page.getWindow().getDecorView().findViewsWithText(found, words[i], View.FIND_VIEWS_WITH_TEXT);
			WebView web = (WebView) page.findViewById(R.id.web);
			if (web != null) {
				assertEquals("file:///android_asset/agreement.html", shadowOf(web).getLastLoadedUrl());
				// Text inside the WebView is not searched as views, so the loaded asset is checked
				// directly and the web view counts as found.
				found.add(web);
				// The \A delimiter makes next() return the whole asset as one string.
				assertTrue(new Scanner(page.getAssets().open("agreement.html"), "UTF-8").useDelimiter("\\A").next().contains(words[i]));
			}
			assertFalse(found.isEmpty());
			page.findViewById(backs[i]).performClick();
			assertTrue(page.isFinishing());
		}
	}

	/**
	 * Row 1 of the logout sheet must open GuideActivity and finish the hub. The server must then
	 * answer a profile request with its please-log-in message, showing the session was ended there
	 * too.
	 */
	@Test
	public void logoutEndsTheSessionAndOpensTheGuide() throws Exception {
		InstallActivity a = Robolectric.setupActivity(InstallActivity.class);
		a.findViewById(R.id.out).performClick();
		sheetItem(1); // 退出登录
		assertEquals(GuideActivity.class.getName(), next(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
		assertTrue(Backend.post("xthealth-watch-app/appUser/getPersonalInfo.htm").contains("请先登录"));
	}

	/**
	 * Three refusals are checked: a wrong old password, a six-digit ID number on save, and empty
	 * feedback, after which the screen stays open. Each toast is asserted straight after the
	 * click, without waiting. The final login with the original password confirms that none of the
	 * attempts changed it.
	 */
	@Test
	public void badInputIsRefused() throws Exception {
		alter("wrong1", "newpw1");
		assertEquals("原密码输入错误", ShadowToast.getTextOfLatestToast());
		openService("");
		final PersonalActivity p = Robolectric.setupActivity(PersonalActivity.class);
		Backend.waitFor(() -> "张三".equals(text(p, R.id.per_name)));
		((CheckBox) p.findViewById(R.id.editor)).setChecked(true);
		((EditText) p.findViewById(R.id.per_cardNumber)).setText("123456");
		((CheckBox) p.findViewById(R.id.editor)).setChecked(false);
		assertEquals("身份证号码输入有误", ShadowToast.getTextOfLatestToast());
		OpinionActivity o = Robolectric.setupActivity(OpinionActivity.class);
		o.findViewById(R.id.opn_affirm).performClick();
		assertEquals("请输入内容再提交", ShadowToast.getTextOfLatestToast());
		assertFalse(o.isFinishing());
		Backend.logIn(ctx, PHONE, PWD); // the password is unchanged
	}

	/**
	 * Opens the service on the server for PHONE, with a fixed name, gender, height and EQUIP; head
	 * becomes headUrl and is either empty or a Base64 image.
	 */
	private void openService(String head) throws IOException {
		Backend.post("xthealth-watch-app/service/openService.htm", "account", PHONE, "cusName", "张三", "gender", "0",
				"height", "170", "equipNo", EQUIP, "headUrl", head);
	}

	/**
	 * Fills in the old password and the new one twice, so only the old one can be wrong, then taps
	 * submit. The outcome comes back through toasts.
	 */
	private static AlterActivity alter(String old, String pw) {
		AlterActivity a = Robolectric.setupActivity(AlterActivity.class);
		((EditText) a.findViewById(R.id.alter_password)).setText(old);
		((EditText) a.findViewById(R.id.alter_pass)).setText(pw);
		((EditText) a.findViewById(R.id.alter_word)).setText(pw);
		a.findViewById(R.id.alter).performClick();
		return a;
	}

	/**
	 * Polls until the activity has started another one and returns that intent, which
	 * getNextStartedActivity also removes from the queue. The one-slot array carries the value out
	 * of the lambda.
	 */
	private static Intent next(final Activity a) throws Exception {
		final Intent[] got = new Intent[1];
		Backend.waitFor(() -> (got[0] = shadowOf(a).getNextStartedActivity()) != null);
		return got[0];
	}

	/**
	 * Fails with a cast error if the view is not a TextView, and with a null pointer error if the
	 * id is absent.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns null while no dialog has been shown or the latest one has no txt_msg, so waits can
	 * poll it before a dialog exists.
	 */
	private static String dialogMsg() {
		TextView msg = ShadowDialog.getLatestDialog() == null ? null : (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg);
		return msg == null ? null : msg.getText().toString();
	}

	/**
	 * Taps row i, counted from 0, of the latest dialog's content list, which is how the
	 * action-sheet dialogs are answered.
	 */
	private static void sheetItem(int i) {
		((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(i).performClick();
	}

	/** Confirms the open picker popup after moving its first wheel down by the given number of items. */
	private static void pick(int items) {
		// The popup is either a one-wheel picker with roller_sex or a time picker with hour;
		// whichever id exists gives the first wheel.
		View v = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		RollerView roller = (RollerView) (v.findViewById(R.id.roller_sex) != null ? v.findViewById(R.id.roller_sex) : v.findViewById(R.id.hour));
		// Three visible items and a measure pass fix the wheel's height, so one item is a third of
		// the measured height.
		roller.setVisibleItems(3);
		roller.measure(0, 0);
		// The finger drags upward from y=100 by the given number of items: with a measured height
		// of 120 and items=2, y is 100-80=20.
		float y = 100 - items * roller.getMeasuredHeight() / 3f;
		// A down, move and up sequence with rising event times and a fixed x of 10 makes a single
		// drag on the wheel.
		roller.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
		roller.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, y, 0));
		roller.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, y, 0));
		// sex_dialog_album is the confirm button in both picker layouts.
		v.findViewById(R.id.sex_dialog_album).performClick();
	}

	/** The host has no media provider, which a camera intent's file:// output is handed to for a scan: this one finds nothing. */
	public static class NoMedia extends ContentProvider {
		/**
		 * onCreate returns true so the provider loads; the other methods answer empty: no rows, no
		 * type, no inserted Uri and zero rows deleted or updated.
		 */
		public boolean onCreate() { return true; }
		public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * Writes a new 32x32 RGB JPEG, all black since a new BufferedImage starts zeroed, to a fresh
	 * temp file on each call.
	 */
	private static File jpeg() throws IOException {
		File f = File.createTempFile("head", ".jpg");
		ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}
}
