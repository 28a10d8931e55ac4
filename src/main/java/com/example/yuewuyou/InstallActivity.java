/*
 * Drives the settings and account screen: it shows the signed-in user's picture, name and ID, and
 * routes each row tap to another screen. onCreate binds the views, wires the listeners, asks the
 * server for personal info and resets a set of chart preference keys. The person and watch rows
 * first ask the server whether the service is open, then open the target screen or
 * AddServiceActivity. Network callbacks send numbered messages to the handler field, which shows
 * the error dialogs or refreshes the header. The Dialog and message fields are shared between
 * requests and the handler, and logout goes through a confirmation sheet before the server call
 * and exit().
 */
package com.example.yuewuyou;

import com.example.yuewuyou.net.Url;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yuewuyou.activity.ExitApplication;
import com.example.yuewuyou.dialog.ActionSheetDialog;
import com.example.yuewuyou.dialog.CustomDialog;
import com.example.yuewuyou.net.NetUtils;
import com.example.yuewuyou.popupwindow.LeftWindow;
import com.example.yuewuyou.util.Options;
import com.example.yuewuyou.util.SharedPreferencesUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.message.PushAgent;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class InstallActivity extends Activity
{
	private LinearLayout person;
	private LinearLayout Install;
	private LinearLayout opinion;
	private LinearLayout out;
	private LinearLayout about;
	private LinearLayout guardian;
	private LinearLayout user_btn;
	private LinearLayout alter;
	private LinearLayout sos;
	private LinearLayout watch;
	private ImageView user_pic;
	private TextView user_name;
	private TextView user_id;
	private String URL = Url.IMGPATH + "xthealth-watch-app/appUpdateHeadImg.action";
	private static final int FLAG_CHOOSE_IMG = 5;
	private static final int FLAG_CHOOSE_PHONE = 6;
	private static final int FLAG_MODIFY_FINISH = 7; // 结束修改
	public static final String IMAGE_PATH = "jiankang";
	/**
	 * Built once when the class loads: the external storage root, then its "jiankang" folder, then
	 * an "images" folder inside that.
	 */
	public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
	public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "images");
	private static String localTempImageFileName = "user.jpg";
	/**
	 * One spinner shared by every request that shows one; handler cases 0, 1, 2 and 6 dismiss
	 * whichever instance was stored here last.
	 */
	private ProgressDialog Dialog;
	private LeftWindow mMoreWindow;// 侧滑
	private ImageView left;
	/**
	 * Editor and preferences for the private "Open" file, both set in onCreate.
	 */
	private SharedPreferences.Editor editor; 
	private SharedPreferences sharedPreferences;
	private Bitmap bitmap;
	/**
	 * message holds the server's "msg" text written by getPersonalInfo just before it posts
	 * what=3, so the handler reads the latest value.
	 */
	private String message, equipNo;
	private String imgPath, name;
	private DisplayImageOptions options = Options.getUserOptions();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Starts false and becomes true only when getPersonalInfo gets status 1; status 0 sets it back
	 * to false.
	 */
	private boolean isOpenService = false;

	
	/**
	 * Passed to LeftWindow as its item listener; the main item closes the menu and brings
	 * MainActivity forward, while the install item only closes the menu because this screen is
	 * already showing.
	 */
	private View.OnClickListener leftOnClick = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			switch (v.getId()) {
			case R.id.more_window_main: {
				mMoreWindow.closeAnimation();

				Intent intent = new Intent();
				intent.setClass(InstallActivity.this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				// 启动一个新的Activity
				startActivity(intent);
				break;
			}
			case R.id.more_window_install: {
				mMoreWindow.closeAnimation();
				break;
			}
			default:
				break;
			}
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_install);
		PushAgent.getInstance(this).onAppStart();
		// Registers this activity with ExitApplication, whose exit() is called on logout in
		// exit().
		ExitApplication.getInstance().addActivity(this);
		sharedPreferences = getSharedPreferences("Open",
				InstallActivity.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		// intView must run before setView, which dereferences the bound views, and both must run
		// before getPersonalInfo, whose callback writes user_pic and user_name.
		intView();
		setView();
		getPersonalInfo();
		// Each time the screen is created, every type key is set to "1" and every matching t-key
		// to the "today" label, for the pulse, sleep, sport and location entries.
		SharedPreferencesUtils.setParam(this, "pType", "1");
		SharedPreferencesUtils.setParam(this, "tPulse", "今天");
		SharedPreferencesUtils.setParam(this, "sType", "1");
		SharedPreferencesUtils.setParam(this, "tSleep", "今天");
		SharedPreferencesUtils.setParam(this, "qType", "1");
		SharedPreferencesUtils.setParam(this, "tSport", "今天");
		SharedPreferencesUtils.setParam(this, "lType", "1");
		SharedPreferencesUtils.setParam(this, "tLocation", "今天");
	}

	private void intView() 
	{
		person = (LinearLayout) findViewById(R.id.is_person);
		Install = (LinearLayout) findViewById(R.id.installActivity);
		opinion = (LinearLayout) findViewById(R.id.is_opinion);
		about = (LinearLayout) findViewById(R.id.is_about);
		guardian = (LinearLayout) findViewById(R.id.is_guardian);
		user_btn = (LinearLayout) findViewById(R.id.user_btn);
		alter = (LinearLayout) findViewById(R.id.is_alter);
		sos = (LinearLayout) findViewById(R.id.is_sos);
		watch = (LinearLayout) findViewById(R.id.is_watch);
		out = (LinearLayout) findViewById(R.id.out);
		left = (ImageView) findViewById(R.id.is_left);
		user_pic = (ImageView) findViewById(R.id.user_pic);
		user_name = (TextView) findViewById(R.id.user_name);
		user_id = (TextView) findViewById(R.id.user_id);
	}
	
	private void setView() 
	{
		// With no saved account the row reads just "ID "; handler case 5 later writes the account
		// without this prefix.
		user_id.setText("ID "+SharedPreferencesUtils.getParam(this, "account", ""));
		// Unlike user_btn, which opens PersonalActivity directly, this row goes through the server
		// check in checkOpenService first.
		person.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				checkOpenService();
			}
		});
		opinion.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Intent i = new Intent(InstallActivity.this, OpinionActivity.class);
				startActivity(i);
			}
		});
		about.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				Intent i = new Intent(InstallActivity.this, AboutActivity.class);
				startActivity(i);
			}
		});
		guardian.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View arg0) 
			{
				Intent i = new Intent(InstallActivity.this, GuardianActivity.class);
				startActivity(i);
			}
		});
		sos.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				Intent i = new Intent(InstallActivity.this, SOSActivity.class);
				startActivity(i);
			}
		});
		// Uses the same server check as the person row, but a positive answer opens WatchActivity
		// instead.
		watch.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				IscheckOpenService();
			}
		});
		out.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				OutLogin();
			}
		});
		user_btn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				Intent i = new Intent(InstallActivity.this, PersonalActivity.class);
				startActivity(i);
			}
		});
		alter.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				Intent i = new Intent(InstallActivity.this, AlterActivity.class);
				startActivity(i);
			}
		});
		left.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				// The side menu is built and initialised on the first tap only, then reused for
				// later taps.
				if (mMoreWindow == null) {
					mMoreWindow = new LeftWindow(InstallActivity.this,
							leftOnClick);
					mMoreWindow.init();
				}
				mMoreWindow.showMoreWindow(view, 100);
			}
		});

		user_pic.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View arg0) 
			{
			}
		});
	}

	protected void OutLogin() 
	{
		// The sheet can't be dismissed by cancel or by touching outside. The first item only shows
		// a notice and does nothing when tapped; only the red second item starts logOut.
		new ActionSheetDialog(this).builder().setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.addSheetItem("退出后不会删除任何历史数据，下次登录仍然使用本账号",
						ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() 
				{
					@Override
					public void onClick(int which) 
					{
					}
				}).addSheetItem("退出登录", ActionSheetDialog.SheetItemColor.Red,new ActionSheetDialog.OnSheetItemClickListener()
						{
							@Override
							public void onClick(int which) {
								logOut();
							}
						}).show();
	}

	public void logOut() 
	{
		// Sends the persistent cookie store so the server can tell which session is ending.
		AsyncHttpClient client = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		client.setCookieStore(myCookieStore);
		client.post(Url.IMGPATH + "xthealth-watch-app/appUser/logOut.htm", new TextHttpResponseHandler() 
		{
			@Override
			public void onSuccess(int arg0, Header[] arg1, String response) 
			{
				Log.i("TAG", "退出登录成功" + response);
				// Both success and failure call exit(), so the local logout finishes even when the
				// server can't be reached.
				exit();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String response, Throwable arg3) 
			{
				Log.i("TAG", "退出登录失败" + response);
				exit();
			}
		});
	}

	public void exit() 
	{
		// ExitApplication is told to exit first, then GuideActivity is started and this activity
		// finished last.
		ExitApplication.getInstance().exit();
		Intent intent = new Intent(InstallActivity.this, GuideActivity.class);
		startActivity(intent);
		finish();
	}

	// 返回键退出
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// overridePendingTransition is called right after finish() so the custom close animation
		// is used. The method returns false for every key and does not call super.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			finish();
			overridePendingTransition(R.anim.keep1, R.anim.uptodown);
		}
		return false;
	}

	/**
	 * When the network is up it shows the "modifying" spinner; when it is down, the dialog's
	 * confirm button calls setModify again, so each tap retries the check until a connection
	 * exists.
	 */
	private void setModify() 
	{
		if (NetUtils.checkNetWorkStatus(getApplicationContext())) 
		{
			Dialog = new ProgressDialog(this);
			Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			Dialog.setMessage("正在修改...");
			Dialog.show();
		} else {
			new CustomDialog(this)
					.builder()
					.setTitle("很抱歉，操作失败")
					.setMsg("由于网络异常，请您核对网络，重新修改。")
					.setPositiveButton("确   认",
							new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									setModify();
								}
							}).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The "install" flag is set to "true" by handler case 0. It is reset to "false" only after
		// a refetch starts, so when offline the flag stays set and the next resume tries again.
		if (SharedPreferencesUtils.getParam(this, "install", "").equals(
				"true")) {
			if (NetUtils.checkNetWorkStatus(this)) {
				getPersonalInfo();
				SharedPreferencesUtils.setParam(this, "install", "false");

			} else {
				new CustomDialog(this).builder().setTitle("很抱歉，操作失败")
						.setMsg("由于网络异常，请您核对网络。")
						.setPositiveButton("确   认", new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {

							}
						}).show();
			}
		}
	}

	/**
	 * Built as a field while the activity is constructed on the main thread, so every message it
	 * handles runs on the UI thread. Cases 0, 1, 2 and 6 dismiss Dialog, while cases 3, 4 and 5
	 * leave it alone.
	 */
	Handler handler = new Handler() 
	{

		public void handleMessage(Message msg) 
		{
			
			switch (msg.what) 
			{
			case 0:
				Dialog.dismiss();
				Toast.makeText(InstallActivity.this, "修改成功", Toast.LENGTH_LONG)
						.show();
				// The flag is set only when the network is up, so onResume refetches personal info
				// on the next resume.
				if (NetUtils.checkNetWorkStatus(InstallActivity.this)) {
					SharedPreferencesUtils.setParam(InstallActivity.this,
							"install", "true");
				} else {
					new CustomDialog(InstallActivity.this)
							.builder()
							.setTitle("很抱歉，操作失败")
							.setMsg("由于网络异常，请您核对网络。")
							.setPositiveButton("确   认",
									new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {

										}
									}).show();
				}
				break;
			case 1:
				Dialog.dismiss();
				// The confirm button opens LoginActivity but leaves this activity running.
				new CustomDialog(InstallActivity.this).builder().setTitle("很抱歉，修改失败")
						.setMsg("已在其他地方登录！")
						.setPositiveButton("确   认", new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {

								Intent i = new Intent(InstallActivity.this,
										LoginActivity.class);
								startActivity(i);
							}
						}).show();
				break;
			case 2:
				Dialog.dismiss();
				new CustomDialog(InstallActivity.this).builder().setTitle("很抱歉，操作失败")
						.setMsg("网络请求异常，请重新编辑修改。")
						.setPositiveButton("确   认", new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
							}
						}).show();
				break;
			// Shows the server's own text from the message field. Neither getPersonalInfo, which
			// posts case 3, nor the service checks, which dismiss before posting case 4, need a
			// dismiss here.
			case 3:
				new CustomDialog(InstallActivity.this).builder().setTitle("很抱歉，操作失败")
						.setMsg(message)
						.setPositiveButton("确   认", new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
							}
						}).show();
				break;
			case 4:
				new CustomDialog(InstallActivity.this).builder().setTitle("很抱歉，操作失败")
						.setMsg("网络请求异常，请重新编辑修改。")
						.setPositiveButton("确   认", new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
							}
						}).show();
				break;
			case 5:
				String userpic;
				// The header picture URL is Url.IMGPATH plus the app folder plus the saved
				// "headimgpath"; an empty preference gives just the folder path.
				userpic = Url.IMGPATH + "xthealth-watch-app/"
						+ SharedPreferencesUtils.getParam(InstallActivity.this, "headimgpath", "");
				System.out.println("头像：" + userpic);
				imageLoader.init(ImageLoaderConfiguration
						.createDefault(InstallActivity.this));
				imageLoader.displayImage(userpic, user_pic, options);
				user_name.setText("欢迎回来，" + SharedPreferencesUtils.getParam(InstallActivity.this, "name", ""));
				user_id.setText(SharedPreferencesUtils.getParam(InstallActivity.this, "account", ""));
				break;
			case 6:
				Dialog.dismiss();
				new CustomDialog(InstallActivity.this).builder().setTitle("很抱歉，修改失败")
						.setMsg(message)
						.setPositiveButton("确   认", new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
							}
						}).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Posts with no parameters, so the cookie store alone identifies the user. Status 1 fills
	 * equipNo, imgPath and name and updates the header. Status 0 stores the msg text and may post
	 * what=3. Any other status, or a null response, does nothing. Parse errors and HTTP failure
	 * post what=4.
	 */
	public void getPersonalInfo() 
	{

		AsyncHttpClient client = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		client.setCookieStore(myCookieStore);
		client.post(Url.IMGPATH + "xthealth-watch-app/appUser/getPersonalInfo.htm" ,
				new TextHttpResponseHandler() 
				{
					@Override
					public void onSuccess(int arg0, Header[] arg1, String response)
					{
						Log.i("TAG", "获取个人信息" + response);
						if (response != null)
						{
							try 
							{
								JSONObject object = new JSONObject(response);
								int status = object.getInt("status");
								if (status == 1) 
								{
									isOpenService = true;
									JSONObject obj = object.getJSONObject("onlineUser");
									equipNo = obj.optString("equipNo");
									imgPath =obj.optString("headUrl");
									name =	 obj.optString("cusName");	
									
									// 设置信息
									if (!imgPath.equals("")) 
									{
										Log.i("TAG", "图片路径8081"
												+ imgPath.substring(3));
										// The first three characters of headUrl are dropped before
										// the prefix is added, so "xyzimg/a.jpg" becomes
										// Url.IMGPATH + "img/a.jpg".
										imgPath = Url.IMGPATH + imgPath.substring(3);
										Log.i("TAG", "信息设置头像路径"+imgPath);
										imageLoader.init(ImageLoaderConfiguration.createDefault(InstallActivity.this));
										imageLoader.displayImage(imgPath, user_pic, options);
									}
									user_name.setText(name);
								} 
								else if (status == 0) 
								{
									isOpenService = false;
									message = object.getString("msg");
									// A msg equal to this exact text is stored but raises no
									// dialog; any other text is shown through handler case 3.
									if (!message.equals("请先注册服务")) 
									{
										Message msg = new Message();
										msg.what = 3;
										handler.sendMessage(msg);
									}
								}
							} 
							catch (NumberFormatException e)
							{
								Message msg = new Message();
								msg.what = 4;
								handler.sendMessage(msg);
							} 
							catch (JSONException e) 
							{
								Message msg = new Message();
								msg.what = 4;
								handler.sendMessage(msg);
							}
						}
					}
					@Override
					public void onFailure(int arg0, Header[] arg1, String response,Throwable arg3) 
					{
						Message msg = new Message();
						msg.what = 4;
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * Shows the spinner, then posts the saved account to the service check endpoint. Status "1"
	 * with msg 1 opens PersonalActivity; status "1" with any other msg number opens
	 * AddServiceActivity with fromInfo set. Every other outcome ends in handler case 4.
	 */
	public void checkOpenService() 
	{
		Dialog = new ProgressDialog(this);
		Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		Dialog.setMessage("加载...");
		Dialog.show();
		RequestParams params = new RequestParams();
		params.put("account",
				SharedPreferencesUtils.getParam(this, "account", ""));
		AsyncHttpClient client = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		client.setCookieStore(myCookieStore);
		client.post(Url.IMGPATH + "xthealth-watch-app/service/checkOpenService.htm", params,	
				new TextHttpResponseHandler() 
				{
					@Override
					public void onSuccess(int arg0, Header[] arg1,String response)
					{
						Log.i("TAG", "获取是否开通服务数据成功" + response);
						// The message is taken from the handler's pool first, and the spinner is
						// dismissed before parsing so every branch closes it.
						Message msg = handler.obtainMessage();
						Dialog.dismiss();
						if (response != null) 
						{
							try {
								JSONObject obj = new JSONObject(response);
								// Status is read as a string, so both a numeric 1 and the string
								// "1" match. A msg that isn't an integer throws JSONException,
								// which ends in case 4.
								if (obj.getString("status").equals("1")) 
								{
									if (obj.getInt("msg")==1) 
									{
										Intent i1 = new Intent(
												InstallActivity.this,
												PersonalActivity.class);
										startActivity(i1);
										
									}else
									{
										Intent i1 = new Intent(
												InstallActivity.this,
												AddServiceActivity.class);
										i1.putExtra("fromInfo", true);
										startActivity(i1);
									}
								}else
								{
									msg.what = 4;
									handler.sendMessage(msg);
								}
							}catch (JSONException e) 
							{
								e.printStackTrace();
								msg.what = 4;
								handler.sendMessage(msg);
							}
						}else
						{
							msg.what = 4;
							handler.sendMessage(msg);
						}
					}
					@Override
					public void onFailure(int arg0, Header[] arg1,String response, Throwable arg3)
					{
						Log.i("TAG", "获取是否开通服务数据失败" + response);
						Dialog.dismiss();
						Message msg = handler.obtainMessage();
						msg.what = 4;
						handler.sendMessage(msg);
					}
				});
	}
	
	/**
	 * Works exactly like checkOpenService, except that an open service leads to WatchActivity.
	 */
	public void IscheckOpenService()
	{
		Dialog = new ProgressDialog(this);
		Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		Dialog.setMessage("加载...");
		Dialog.show();
		RequestParams params = new RequestParams();
		params.put("account",
				SharedPreferencesUtils.getParam(this, "account", ""));
		AsyncHttpClient client = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		client.setCookieStore(myCookieStore);
		client.post(Url.IMGPATH + "xthealth-watch-app/service/checkOpenService.htm", params,	
				new TextHttpResponseHandler() 
				{
					@Override
					public void onSuccess(int arg0, Header[] arg1,String response)
					{
						Log.i("TAG", "获取是否开通服务数据成功" + response);
						Message msg = handler.obtainMessage();
						Dialog.dismiss();
						if (response != null) 
						{
							try {
								JSONObject obj = new JSONObject(response);
								if (obj.getString("status").equals("1")) 
								{
									if (obj.getInt("msg")==1) 
									{
										Intent i1 = new Intent(
												InstallActivity.this,
												WatchActivity.class);
										startActivity(i1);
										
									}else
									{
										Intent i1 = new Intent(
												InstallActivity.this,
												AddServiceActivity.class);
										i1.putExtra("fromInfo", true);
										startActivity(i1);
									}
								}else
								{
									msg.what = 4;
									handler.sendMessage(msg);
								}
							}catch (JSONException e) 
							{
								e.printStackTrace();
								msg.what = 4;
								handler.sendMessage(msg);
							}
						}else
						{
							msg.what = 4;
							handler.sendMessage(msg);
						}
					}
					@Override
					public void onFailure(int arg0, Header[] arg1,String response, Throwable arg3)
					{
						Log.i("TAG", "获取是否开通服务数据失败" + response);
						Dialog.dismiss();
						Message msg = handler.obtainMessage();
						msg.what = 4;
						handler.sendMessage(msg);
					}
				});
	}
}
