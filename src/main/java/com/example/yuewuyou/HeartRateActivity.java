/*
 * Shows the newest abnormal heart-rate or temperature reading for the selected client on a
 * display-only seek bar. It also offers a slide-out grid of clients and two popup menus. Each
 * network call runs on a new thread and reports back to mHandler with a message code; the handler
 * then updates the views on the main thread. checkMoreDataFlag records the active tab: the segment
 * button sets it, and the handler, the refresh after a client switch and the "more" button read
 * it. Picking a client in the grid posts the switch to the server, and on success code 6 reloads
 * data for the current tab.
 */
package com.example.yuewuyou;

import com.example.yuewuyou.net.Url;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yuewuyou.activity.ExitApplication;
import com.example.yuewuyou.adapter.MainAdapter;
import com.example.yuewuyou.dialog.CustomDialog;
import com.example.yuewuyou.net.NetUtils;
import com.example.yuewuyou.net.UrlPost;
import com.example.yuewuyou.popupwindow.LeftWindow;
import com.example.yuewuyou.popupwindow.RightWindow;
import com.example.yuewuyou.util.SharedPreferencesUtils;
import com.example.yuewuyou.view.DragLayout;
import com.example.yuewuyou.view.SeekbarWhitText;
import com.example.yuewuyou.view.SegmentButton;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeartRateActivity extends Activity implements
		android.view.View.OnClickListener {
	protected static final String TAG = "HeartRateActivity";
	private DragLayout mDragLayout;
	private GridView gv;
	private MainAdapter mAdapter;
	private LinearLayout ll ;
	private ImageView iv_left;
	private ImageView iv_right;
	private ImageView iv_middle;
	private TextView tv_title;
	private SeekbarWhitText seekBar;
	private SegmentButton segmentButton;
	private ImageView small_bg;
	private TextView tv_heart_num;
	private TextView tv_heart_status;
	private LeftWindow mMoreWindow;
	private RightWindow mRightWindow;
	private List<Map<String, Object>> gvList;
	private Button getMore;
	/**
	 * Client id picked in the grid, kept as a string; the item click handler writes it just before
	 * starting ChangeUserDataWithId, which sends it as the "id" parameter.
	 */
	private String id;
	/**
	 * Active tab label: "心率" for heart rate or "温度" for temperature. The handler compares against
	 * these exact strings, so they must match the ones set in the segment listener; the label is
	 * also passed to MoreDataActivity under MOREKEY.
	 */
	private String checkMoreDataFlag = "心率";
	private String GETDATAURL = Url.IMGPATH + "xthealth-watch-app/appFindExceptionProcessing.action";
	private String GETTEAMURL = Url.IMGPATH + "xthealth-watch-app/appFindTemperature.action";//体温

	/**
	 * Holds the entry being built while the client list is parsed; a new map is made for each
	 * entry, so gvList holds distinct maps.
	 */
	private HashMap<String, Object> map;
	/**
	 * Each field holds the most recent worker of its kind; every fetch overwrites it with a new
	 * thread, and nothing here joins or stops them.
	 */
	private Thread getLeftDataThread;
	private Thread getHeartDataThread;
	private Thread getTeampDataThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run first because initData and initEvent use the views it looks up. Both
		// fetches start before the listeners are attached; their results arrive through mHandler,
		// which cannot run until onCreate returns on the main thread.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_heartrate);
		PushAgent.getInstance(this).onAppStart();
		ExitApplication.getInstance().addActivity(this);
		initView();
		initData();
		setLeftGvData();
		initEvent();

	}

	private void initView() {
		mDragLayout = (DragLayout) findViewById(R.id.dl);
		gv = (GridView) findViewById(R.id.menu_gv);
		ll = (LinearLayout) findViewById(R.id.ll_heart);
		iv_left = (ImageView) findViewById(R.id.iv_lefticon);
		iv_right = (ImageView) findViewById(R.id.iv_righticon);
		iv_middle = (ImageView) findViewById(R.id.iv_secondrighticon);
		tv_title = (TextView) findViewById(R.id.tv_midddletitle);
		seekBar = (SeekbarWhitText) findViewById(R.id.seekbar);
		segmentButton = (SegmentButton) findViewById(R.id.btn_segment);
		small_bg = (ImageView) findViewById(R.id.iv_desbg);
		tv_heart_num = (TextView) findViewById(R.id.tv_heart_num);
		tv_heart_status = (TextView) findViewById(R.id.tv_heart_status);
		@SuppressWarnings("deprecation")
		WindowManager wm = this.getWindowManager();

		// The grid is sized to two thirds of the screen width, e.g. 1080 px gives 720; the cast
		// requires the grid's parent to be a RelativeLayout.
		int width = wm.getDefaultDisplay().getWidth();
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) gv
				.getLayoutParams();
		linearParams.width = width * 2 / 3;
		gv.setLayoutParams(linearParams);
		getMore = (Button) findViewById(R.id.ib_heart_more);
	}

	/**
	 * Maps the drag fraction to one combined effect. At percent 0 the main panel is full size, and
	 * the left panel is half size, transparent and shifted left by width/2.2. At 1 the main panel
	 * is at 0.7 scale and the left panel is full size, opaque and unshifted. E.g. width 660 and
	 * percent 0.5 give translation -300 + 150 = -150, left scale 0.75, main scale 0.85 and alpha
	 * 0.5.
	 */
	private void animate(float percent) {
		ViewGroup vg_left = mDragLayout.getVg_left();
		ViewGroup vg_main = mDragLayout.getVg_main();

		// 主界面的缩放效果
		float scaleValue = 1f - 0.3f * percent;
		ViewHelper.setScaleX(vg_main, scaleValue);
		ViewHelper.setScaleY(vg_main, scaleValue);

		// 左面板的位移动画
		ViewHelper.setTranslationX(vg_left, (-vg_left.getWidth() / 2.2f)
				+ (vg_left.getWidth() / 2.2f) * percent);

		// 左面板缩放动画
		ViewHelper.setScaleX(vg_left, 0.5f + 0.5f * percent);

		ViewHelper.setScaleY(vg_left, 0.5f + 0.5f * percent);

		// 左面板透明度
		ViewHelper.setAlpha(vg_left, 1f * percent);

	}

	private void initEvent() {
		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		iv_middle.setOnClickListener(this);
		getMore.setOnClickListener(this);
		mDragLayout.setDragListener(new DragLayout.DragListener() {
			@Override
			public void onOpen() {
				// Scrolls the client grid to a random index from 0 to 29, whatever the number of
				// clients.
				gv.smoothScrollToPosition(new Random().nextInt(30));
			}

			@Override
			public void onClose() {
			}

			@Override
			public void onDrag(float percent) {
				animate(percent);
			}
		});
		// Sets the segment's starting look directly: index 1 is styled pressed with white text,
		// index 0 normal with teal text.
		segmentButton.getSegmentButton(0).setBackgroundResource(
				R.drawable.segment_left_nomral);
		segmentButton.getSegmentButton(0).setTextColor(Color.rgb(8, 177, 176));
		segmentButton.getSegmentButton(1).setBackgroundResource(
				R.drawable.segment_right_press);
		segmentButton.getSegmentButton(1).setTextColor(Color.WHITE);
		segmentButton
				.setOnCheckedChangeListener(new SegmentButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(int position, Button button) {
						// Each tab resets the bar's maximum to 7000 and sets the flag before
						// starting its fetch, because the handler reads checkMoreDataFlag when the
						// reply arrives to choose the empty-state position. For an unlisted
						// position the title is set from the unchanged flag.
						switch (position) {
						case 0:
							seekBar.setMax(7000);
							seekBar.setThumb(getResources().getDrawable(
									R.drawable.h_error));
							checkMoreDataFlag = "心率";
							getHeartDataFromNet();
							button.setTextColor(Color.rgb(8, 177, 176));
							ll.setBackgroundResource(R.drawable.bg_heartrate);
							small_bg.setBackgroundResource(R.drawable.heart_bg);
							// Five labels with blank ends. The middle label matches replies that
							// land at progress 3500: heart rate 70 × 50, or temperature 0 × 70 +
							// 3500.
							seekBar.setScaleText(new String[] { "", "40", "70",
									"100", "" });
							break;
						case 1:
							seekBar.setMax(7000);
							seekBar.setThumb(getResources().getDrawable(
									R.drawable.t_error));
							checkMoreDataFlag = "温度";
							getTeampDataFromNet();
							button.setTextColor(Color.rgb(237, 128, 51));
							ll.setBackgroundResource(R.drawable.temperature_bg);
							small_bg.setBackgroundResource(R.drawable.bg_teamp);
							seekBar.setScaleText(new String[] { "", "-20", " 0",
									"20", "" });
							break;
						default:
							break;
						}
						tv_title.setText(checkMoreDataFlag);

					}
				});
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				// Highlights the tapped item, then stores its id in the field the worker reads;
				// the order matters because the thread reads id when it runs.
				mAdapter.setSeclection(position);
				mAdapter.notifyDataSetChanged();
				id = gvList.get(position).get("id").toString();
				// Without a network the switch is not sent. A dialog is shown instead, and its
				// button listener is empty.
				if (NetUtils.checkNetWorkStatus(HeartRateActivity.this)) {
					Thread regThread = new Thread(new ChangeUserDataWithId());
					regThread.start();
				} else {
					new CustomDialog(HeartRateActivity.this)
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

			}
		});
	}

	private void initData() {
		tv_title.setText("心率");
		seekBar.setThumb(getResources().getDrawable(R.drawable.h_error));
		seekBar.setMax(7000);
		// Progress is only set from code, in mHandler.
		seekBar.setEnabled(false);// 不允许拖动
		// Heart rate is the default tab, so only its data is requested at startup.
		getHeartDataFromNet();
		tv_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

			}
		});
	}

	/**
	 * Requests the newest temperature record on a new thread and sends the result to mHandler.
	 * Status "0" with allCount above zero sends code 3 with the abouttemperature string, and
	 * allCount of zero sends code 0. Status "1" sends code 4 with the server msg, and any
	 * exception sends code 2.
	 */
	private void getTeampDataFromNet() {
		Log.i("HeartRateActivity心率NEW数据", "getTeampDataFromNet()");
		HashMap<String, String> params = new HashMap<String, String>();

		// loginKey comes from shared preferences with an empty default, so the request is still
		// sent when no key is stored.
		params.put("loginKey",
				SharedPreferencesUtils.getParam(this, "loginKey", ""));
		params.put("temperatureFlag", "new");
		getTeampDataThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Log.i("HeartRateActivity温度NEW数据", "run");
				try {
					String res = UrlPost.urlpost(GETTEAMURL, params);
					Log.i("HeartRateActivity温度NEW数据", res);
					JSONObject jsonObject = new JSONObject(res);
					// A new Message has what 0, so any status other than "0" or "1", or a negative
					// allCount, also reaches the handler as the no-data case.
					Message msg = new Message();
					String status = jsonObject.getString("status");
					if (status.equals("0")) {
						if (jsonObject.getInt("allCount") > 0) {
							// 返回最新的数据
							JSONObject jo = jsonObject.getJSONObject("data");
							String data = jo.getString("abouttemperature");
							msg.what = 3;
							msg.obj = data;
						} else if (jsonObject.getInt("allCount") == 0) {
							msg.what = 0;
						}

					} else if (status.equals("1")) {
						msg.what = 4;
						msg.obj = jsonObject.getString("msg");
					}
					mHandler.sendMessage(msg);

				} catch (Exception e) {
					Log.i("HeartRateActivity", "服务器异常，请稍后再试！");
					e.printStackTrace();
					mHandler.obtainMessage(2, "服务器异常，请稍后再试！").sendToTarget();
				}
			}

		});
		getTeampDataThread.start();
	}

	/**
	 * Same flow as the temperature fetch, but against the exception endpoint with exceptionType
	 * "0". Success sends code 1 with exceptionData, and a status "1" error goes out as code 2, the
	 * toast code also used for exceptions.
	 */
	private void getHeartDataFromNet() {
		Log.i("HeartRateActivity心率NEW数据", "getDataFromNet()");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("loginKey",
				SharedPreferencesUtils.getParam(this, "loginKey", ""));
		params.put("exceptionFlag", "new");
		params.put("exceptionType", "0");
		Log.i("HeartRateActivity心率NEW数据", "sss");
		getHeartDataThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Log.i("HeartRateActivity心率NEW数据", "run");
				try {
					String res = UrlPost.urlpost(GETDATAURL, params);
					Log.i("HeartRateActivity心率NEW数据", res);
					JSONObject jsonObject = new JSONObject(res);
					Message msg = new Message();
					String status = jsonObject.getString("status");
					if (status.equals("0")) {
						if (jsonObject.getInt("allCount") > 0) {
							// 返回最新的数据
							JSONObject jo = jsonObject.getJSONObject("data");
							String data = jo.getString("exceptionData");
							msg.what = 1;
							msg.obj = data;
						} else if (jsonObject.getInt("allCount") == 0) {
							msg.what = 0;
						}

					} else if (status.equals("1")) {
						msg.what = 2;
						msg.obj = jsonObject.getString("msg");
					}
					mHandler.sendMessage(msg);

				} catch (Exception e) {
					Log.i("HeartRateActivity", "服务器异常，请稍后再试！");
					e.printStackTrace();
					mHandler.obtainMessage(2, "服务器异常，请稍后再试！").sendToTarget();
				}
			}

		});
		getHeartDataThread.start();
	}

	/**
	 * Created in a field initializer on the main thread, so the no-argument Handler binds to the
	 * main looper and every case may touch views. msg.obj is cast to String because each sender in
	 * this class puts a string or nothing there.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			String s = (String) msg.obj;
			switch (msg.what) {
			case 0:
				// No data: shows "00" and parks the thumb at 500 on the heart tab, or at 3500
				// (where 0 degrees lands in case 3) on the temperature tab.
				tv_heart_num.setText("00");
				tv_heart_status.setText("暂无数据");
				if (checkMoreDataFlag.equals("心率")) {
					seekBar.setProgress(500);
				} else if (checkMoreDataFlag.equals("温度")) {

					seekBar.setProgress(3500);
				}

				break;
			case 1:
				if (!TextUtils.isEmpty(s)) {
					// Heart values scale by 50, so 70 lands at 3500, half of the 7000 maximum, and
					// 100 lands at 5000. s must be an integer string for parseInt.
					Integer i = Integer.parseInt(s);
					i = i * 50;
					seekBar.setProgress(i);
					tv_heart_num.setText(s);
					tv_heart_status.setText("数据异常");
				}
				break;
			case 2:
				Toast.makeText(HeartRateActivity.this.getApplicationContext(),
						s, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				if (!TextUtils.isEmpty(s)) {
					float f = Float.parseFloat(s);
					// Temperature scales by 70 with a 3500 offset so that 0 sits at mid-bar. 20
					// gives 1400 + 3500 = 4900, -20 gives 2100, and 36.5 gives 2555 + 3500 = 6055;
					// the int cast truncates toward zero.
					int i = (int) (f * 70f);
					seekBar.setProgress(i + 3500);
					tv_heart_num.setText(s);
					tv_heart_status.setText("数据异常");
				}
				break;
			case 4:
				Toast.makeText(HeartRateActivity.this.getApplicationContext(),
						s, Toast.LENGTH_SHORT).show();
				break;
			case 6:
				// Sent after a successful client switch; reloads whichever tab is active so the
				// display follows the new client.
				if (checkMoreDataFlag.equals("心率")) {
					getHeartDataFromNet();
				} else if (checkMoreDataFlag.equals("温度")) {
					getTeampDataFromNet();
				}
				break;

			}
		}

	};

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_lefticon:
			showMenu(v);
			break;
		case R.id.iv_secondrighticon:
			mDragLayout.open();

			break;
		case R.id.iv_righticon:
			// RightWindow is built on the first tap and reused afterwards. rightOnClick calls
			// mRightWindow directly; it is only handed to this window, so by then the window
			// exists.
			if (mRightWindow == null) {
				mRightWindow = new RightWindow(this, rightOnClick);
			}
			mRightWindow.showPopupWindow(mDragLayout);
			break;
		case R.id.ib_heart_more:
			Intent intent = new Intent(this, MoreDataActivity.class);
			intent.putExtra("MOREKEY", checkMoreDataFlag);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private View.OnClickListener rightOnClick = new View.OnClickListener() {

		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			// Month, week and day write two preferences whose keys end in the stored "pages"
			// value. With pages "2", month sets click2 = "3" and title2 = "本月". Year only shows a
			// toast and closes the window.
			switch (v.getId()) {
			case R.id.year:
				Toast.makeText(HeartRateActivity.this, "本年", Toast.LENGTH_SHORT)
						.show();
				mRightWindow.closePopupWindow();

				break;
			case R.id.month:
				SharedPreferencesUtils.setParam(
						HeartRateActivity.this,
						"click"
								+ SharedPreferencesUtils.getParam(
										HeartRateActivity.this, "pages", ""),
						"3");
				SharedPreferencesUtils.setParam(
						HeartRateActivity.this,
						"title"
								+ SharedPreferencesUtils.getParam(
										HeartRateActivity.this, "pages", ""),
						"本月");
				mRightWindow.closePopupWindow();
				break;
			case R.id.week:
				SharedPreferencesUtils.setParam(
						HeartRateActivity.this,
						"click"
								+ SharedPreferencesUtils.getParam(
										HeartRateActivity.this, "pages", ""),
						"2");
				SharedPreferencesUtils.setParam(
						HeartRateActivity.this,
						"title"
								+ SharedPreferencesUtils.getParam(
										HeartRateActivity.this, "pages", ""),
						"本周");
				mRightWindow.closePopupWindow();
				break;
			case R.id.day:
				// The day choice is not recorded when pages is "1", but the window still closes.
				if (!SharedPreferencesUtils.getParam(HeartRateActivity.this,
						"pages", "").equals("1")) {
					SharedPreferencesUtils.setParam(
							HeartRateActivity.this,
							"click"
									+ SharedPreferencesUtils.getParam(
											HeartRateActivity.this, "pages", ""),
							"1");
					SharedPreferencesUtils.setParam(
							HeartRateActivity.this,
							"title"
									+ SharedPreferencesUtils.getParam(
											HeartRateActivity.this, "pages", ""),
							"今天");
				}
				mRightWindow.closePopupWindow();
				break;
			default:
				break;
			}

		}
	};

	// 请求左边的数据
	private void setLeftGvData() {
		// The grid adapter is installed later by setGvAdapter, once the worker has parsed the
		// list.
		getLeftDataThread = new Thread(new getLeftResRunable());
		getLeftDataThread.start();
	}

	// 初始化MoreWindow
	private void showMenu(View v) {

		// LeftWindow is created and initialised only once; later taps show the same instance,
		// passing 100.
		if (mMoreWindow == null) {
			mMoreWindow = new LeftWindow(this, leftOnClick);
			mMoreWindow.init();
		}
		mMoreWindow.showMoreWindow(v, 100);
	}

	private View.OnClickListener leftOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.more_window_main:
				mMoreWindow.closeAnimation();
				startActivity(new Intent(HeartRateActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
				break;
			case R.id.more_window_install:
				mMoreWindow.closeAnimation();
				startActivity(new Intent(HeartRateActivity.this, InstallActivity.class));
				break;
			}
		}
	};

	/**
	 * Posted through mHandler so that adapter creation and setAdapter run on the main thread,
	 * after the worker has filled gvList.
	 */
	Runnable setGvAdapter = new Runnable() {

		@Override
		public void run() {
			// 客户列表（name、relation）交给 MainAdapter 显示
			mAdapter = new MainAdapter(HeartRateActivity.this, gvList);
			gv.setAdapter(mAdapter);
		}
	};

	/**
	 * 请求左边列表的数据
	 * 
	 */
	class getLeftResRunable implements Runnable {
		@Override
		public void run() {
			// Only status "0" with a non-empty data array updates the grid: gvList becomes a new
			// list, and setGvAdapter is posted. Any other status does nothing, and exceptions send
			// the server-error toast as code 2.
			String url = Url.IMGPATH + "xthealth-watch-app/appFindClientsByContact.action";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("loginKey",
					SharedPreferencesUtils.getParam(HeartRateActivity.this,
							"loginKey", ""));
			String leftDataRes;
			try {
				leftDataRes = UrlPost.urlpost(url, params);
				JSONObject obj = new JSONObject(leftDataRes);
				if (obj.getString("status").equals("0")) {
					gvList = new ArrayList<Map<String, Object>>();
					JSONArray sq = obj.getJSONArray("data");
					// An empty array ends the run after gvList has been replaced, without posting
					// an adapter.
					if (sq == null || sq.length() == 0) {
						return;
					}
					for (int i = 0; i < sq.length(); i++) {
						JSONObject jb = (JSONObject) sq.get(i);

						map = new HashMap<String, Object>();
						map.put("name", jb.getString("name"));
						int id = jb.getInt("id");
						map.put("relation", jb.getString("relation"));
						// The numeric id is stored in its string form; the item click handler
						// reads it back with toString.
						map.put("id", String.valueOf(id));
						gvList.add(map);
					}
					mHandler.post(setGvAdapter);

				}

			} catch (Exception e) {
				e.printStackTrace();
				mHandler.obtainMessage(2, "服务器异常，请稍后再试！").sendToTarget();
			}

		}
	}

	/**
	 * Asks the server to switch to the client in id. Status "0" sends code 6 so the handler
	 * reloads the current tab, and any other status sends the server msg as code 2. A null reply
	 * sends a network-error text as code 2, and exceptions send the generic server-error toast.
	 */
	class ChangeUserDataWithId implements Runnable {
		@Override
		public void run() {
			String url = Url.IMGPATH + "xthealth-watch-app/appChangeClient.action";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("loginKey",
					SharedPreferencesUtils.getParam(HeartRateActivity.this,
							"loginKey", ""));
			params.put("id", id);
			JSONObject obj;
			Message msg = new Message();
			try {
				String data = UrlPost.urlpost(url, params);
				System.out.println(data);
				if (data != null) {
					obj = new JSONObject(data);
					if (obj.getString("status").equals("0")) {
						msg.what = 6;

					} else {
						msg.obj = obj.getString("msg");
						msg.what = 2;
					}
					mHandler.sendMessage(msg);
				} else {
					// 子线程不能直接弹 Toast，交给主线程显示
					msg.obj = "网络错误，请稍后重试";
					msg.what = 2;
					mHandler.sendMessage(msg);
					return;
				}

			} catch (Exception e) {
				e.printStackTrace();
				mHandler.obtainMessage(2, "服务器异常，请稍后再试！").sendToTarget();
			}

		}
	}
}
