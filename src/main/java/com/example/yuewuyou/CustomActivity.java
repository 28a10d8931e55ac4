/*
 * Lets the user pick a start time and an end time for a custom range, and saves them to shared
 * preferences. Tapping either row builds a fresh popup holding a wheel picker. startBtn or endBtn
 * then binds the popup's confirm and dismiss icons to that side. A confirmed value is checked
 * against the other label when that label is filled, and an end earlier than the start is reported
 * through the handler instead of being saved. Every stored key carries the current "pages" value
 * as a suffix, and the affirm button copies the chosen values into the title keys before closing.
 */
package com.example.yuewuyou;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yuewuyou.dialog.CustomDialog;
import com.example.yuewuyou.timeview.ScreenInfo;
import com.example.yuewuyou.timeview.WheelMain;
import com.example.yuewuyou.util.SharedPreferencesUtils;
import com.umeng.message.PushAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CustomActivity extends Activity {
	private TextView start,end,title;
	private ImageView confirm, diss;
	private RelativeLayout stime, etime;
	private Button cancel, affirm;
	private LinearLayout time;
	private WheelMain wheelMain;
	private View view;
	/**
	 * Current date and time, read once in onCreate; both pickers open at these values rather than
	 * at a time chosen earlier.
	 */
	int year, month, day, hour, min;
	/**
	 * times is the wheel's getDataTime text from the last accepted start, and affirm stores it as
	 * the title; starttiem holds the setDataTime form saved under the start key.
	 */
	private String times, starttiem;
	private Calendar endCalendar, startCalendar;
	private SimpleDateFormat df;
	private PopupWindow mPopupWindowDialog;
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom);
		PushAgent.getInstance(this).onAppStart(); 
		// Stretches the window to full width while its height follows the content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		intView();
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DATE);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		min = calendar.get(Calendar.MINUTE);
		// The confirm handlers parse both the wheel's text and the labels with this pattern. A
		// failed parse is only logged, so endCalendar and startCalendar keep their previous values
		// and the comparison runs on those.
		df = new SimpleDateFormat("yyyy年MM月dd日 HH点mm分");
		// endCalendar and startCalendar are reused for every comparison and are overwritten on each confirm.
		endCalendar = Calendar.getInstance();
		startCalendar = Calendar.getInstance();
		setListener();
	}

	private void setListener() {
		affirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both labels must be non-empty; if either is blank, the toast shows and the
				// screen stays open.
				if (!(start.getText().toString().equals("")
						||end.getText().toString().equals("") )) {
					// Marks this page's click mode as "diy" under a key suffixed with the "pages"
					// value, then sets the plain "click" key to "else".
					SharedPreferencesUtils.setParam(CustomActivity.this,
							"click"
									+ SharedPreferencesUtils.getParam(
											CustomActivity.this, "pages", ""),
							"diy");
					SharedPreferencesUtils.setParam(CustomActivity.this,
							"click",
							"else");
					SharedPreferencesUtils.setParam(CustomActivity.this,
							"title"
									+ SharedPreferencesUtils.getParam(
											CustomActivity.this, "pages", ""),
							times);
					// This reads the end under the per-page key the end picker writes.
					SharedPreferencesUtils.setParam(CustomActivity.this,
							"endtitle"
									+ SharedPreferencesUtils.getParam(
											CustomActivity.this, "pages", ""),
							SharedPreferencesUtils.getParam(CustomActivity.this,
									"endTime" + SharedPreferencesUtils.getParam(
											CustomActivity.this, "pages", ""), ""));
					// Closes with the same transition used by cancel and the back key.
					finish();
					overridePendingTransition(R.anim.keep1, R.anim.timeout);
				} else {
					Toast.makeText(CustomActivity.this.getApplicationContext(),
							"开始或结束时间不可为空！", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.keep1, R.anim.timeout);
			}
		});
		stime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each tap inflates a new layout, so the popup, its icons and wheelMain belong to
				// this opening only.
				view = inflater.inflate(R.layout.time_dialog, null);
				title=(TextView) view.findViewById(R.id.time_dialog_title);
				title.setText("请设置开始时间");
				// Must run after the inflate because it reads diss and confirm from view, and
				// startBtn below needs both assigned.
				setPopupWindowDialog();
				ScreenInfo screenInfo = new ScreenInfo(CustomActivity.this);
				// The wheel is seeded from the time read in onCreate, not from the start label.
				wheelMain = new WheelMain(view, 0);
				wheelMain.screenheight = screenInfo.getHeight();
				wheelMain.initDateTimePicker(year, month, day, hour, min);
				if (mPopupWindowDialog != null) {
					mPopupWindowDialog.showAtLocation(time,
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				// Binds the shared confirm icon to the start logic; the end row binds endBtn
				// instead.
				startBtn();
			}
		});
		etime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same steps as the start row; only the title text and the confirm handler differ.
				view = inflater.inflate(R.layout.time_dialog, null);
				title=(TextView) view.findViewById(R.id.time_dialog_title);
				title.setText("请设置结束时间");
				setPopupWindowDialog();
				ScreenInfo screenInfo = new ScreenInfo(CustomActivity.this);
				wheelMain = new WheelMain(view, 0);
				wheelMain.screenheight = screenInfo.getHeight();
				wheelMain.initDateTimePicker(year, month, day, hour, min);
				if (mPopupWindowDialog != null) {
					mPopupWindowDialog.showAtLocation(time,
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				endBtn();
			}
		});
	}

	protected void endBtn() {
		diss.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mPopupWindowDialog != null
						&& mPopupWindowDialog.isShowing()) {
					mPopupWindowDialog.dismiss();
				}
			}
		});
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// When no start has been chosen yet, the end is accepted without any check.
				if (!start.getText().toString()
						.equals("")) {
					try {
						endCalendar.setTime(df.parse(wheelMain.getTime()));
						startCalendar.setTime(df.parse(start.getText().toString()));
					} catch (ParseException e) {
						System.err.println("格式不正确");
					}
					// Example: with the start label at 10点00分 and the wheel at 09点30分 on the same
					// day, the result is negative, so the dialog appears and the popup stays open.
					int result = endCalendar.compareTo(startCalendar);
					if (result < 0){
						Message msg = handler.obtainMessage();
						msg.what = 0;
						handler.sendMessage(msg);
					}else{
						// The label gets the getTime text that df can parse later, while the
						// stored value is the setDataTime form.
						end.setText(wheelMain.getTime());
						String endtiem = wheelMain.setDataTime();
						SharedPreferencesUtils.setParam(CustomActivity.this,
								"endTime"
										+ SharedPreferencesUtils.getParam(
												CustomActivity.this, "pages", ""),
								endtiem);
						if (mPopupWindowDialog != null
								&& mPopupWindowDialog.isShowing()) {
							mPopupWindowDialog.dismiss();
						}
					}
				}else{
					end.setText(wheelMain.getTime());
					String endtiem = wheelMain.setDataTime();
					SharedPreferencesUtils.setParam(CustomActivity.this,
							"endTime"
									+ SharedPreferencesUtils.getParam(
											CustomActivity.this, "pages", ""),
							endtiem);
					if (mPopupWindowDialog != null
							&& mPopupWindowDialog.isShowing()) {
						mPopupWindowDialog.dismiss();
					}
				}
			}
		});
	}

	protected void startBtn() {
		diss.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mPopupWindowDialog != null
						&& mPopupWindowDialog.isShowing()) {
					mPopupWindowDialog.dismiss();
				}
			}
		});
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Mirrors endBtn: with no end chosen, the start is accepted unchecked.
				if (!end.getText().toString()
						.equals("")) {
					try {
						// Here endCalendar holds the end and startCalendar the candidate start. A negative
						// result means the start would fall after the end.
						endCalendar.setTime(df.parse(end.getText().toString()));
						startCalendar.setTime(df.parse(wheelMain.getTime()));
					} catch (ParseException e) {
						System.err.println("格式不正确");
					}
					// A zero result, meaning start and end are equal, counts as valid and is
					// accepted.
					int result = endCalendar.compareTo(startCalendar);
					if (result < 0){
						Message msg = handler.obtainMessage();
						msg.what = 0;
						handler.sendMessage(msg);
					}
					else{
						start.setText(wheelMain.getTime());
						// Only the start confirm updates times, which affirm later saves as this
						// page's title.
						times = wheelMain.getDataTime();
						starttiem = wheelMain.setDataTime();
						SharedPreferencesUtils.setParam(CustomActivity.this,
								"startTime"
										+ SharedPreferencesUtils.getParam(
												CustomActivity.this, "pages", ""),
								starttiem);
						if (mPopupWindowDialog != null
								&& mPopupWindowDialog.isShowing()) {
							mPopupWindowDialog.dismiss();
						}
					}
				}else{
					start.setText(wheelMain.getTime());
				times = wheelMain.getDataTime();
				starttiem = wheelMain.setDataTime();
				SharedPreferencesUtils.setParam(CustomActivity.this,
						"startTime"
								+ SharedPreferencesUtils.getParam(
										CustomActivity.this, "pages", ""),
						starttiem);
				if (mPopupWindowDialog != null
						&& mPopupWindowDialog.isShowing()) {
					mPopupWindowDialog.dismiss();
				}
				}
			}
		});
	}
	/**
	 * Turns the conflict message into a dialog; both confirm handlers post what 0 here. The
	 * positive button's listener does nothing of its own.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				new CustomDialog(CustomActivity.this)
				.builder()
				.setTitle("很抱歉，操作失败")
				.setMsg("结束时间不得小于开始时间。")
				.setPositiveButton("确   认", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
				break;
			}
		}};

	/**
	 * Builds a new popup around the current view, focusable and touchable outside so a tap beyond
	 * it can close it; the background drawable is set alongside for that.
	 */
	protected void setPopupWindowDialog() {
		diss = (ImageView) view.findViewById(R.id.diss);
		confirm = (ImageView) view.findViewById(R.id.confirm);
		mPopupWindowDialog = new PopupWindow(view,
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindowDialog.setAnimationStyle(R.style.popupAnim);
		mPopupWindowDialog.setFocusable(true);
		mPopupWindowDialog.update();
		mPopupWindowDialog.setBackgroundDrawable(new BitmapDrawable(
				getResources(), (Bitmap) null));
		mPopupWindowDialog.setOutsideTouchable(true);
	}

	/**
	 * Looks up the fixed views once; the popup's views are found later, after each inflate.
	 */
	private void intView() {
		start = (TextView) findViewById(R.id.start_time);
		end = (TextView) findViewById(R.id.end_time);
		stime = (RelativeLayout) findViewById(R.id.stime);
		etime = (RelativeLayout) findViewById(R.id.etime);
		time = (LinearLayout) findViewById(R.id.custom_time);
		cancel = (Button) findViewById(R.id.cancel);
		affirm = (Button) findViewById(R.id.affirm);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes with the same animation as cancel, and returning false for every key leaves
		// the event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.keep1, R.anim.timeout);
		}
		return false;
	}
}
