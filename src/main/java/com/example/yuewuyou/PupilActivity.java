/*
 * Loads the profile of a monitored person for one device number, shows it read-only, and lets the
 * user unlock the fields with a checkbox and submit changes. onCreate reads equipNo from the
 * intent, binds the views and posts the account and device number to the care-info service. A
 * status "1" reply fills the pil_* strings and birthday parts, then setView writes them into the
 * widgets and wires the editor checkbox. Checking it enables the fields and attaches birthday,
 * gender and relation popup pickers, which share one popup, view, cancel and confirm button.
 * Unchecking validates, locks the fields and runs Edit on a thread, whose outcome reaches handler
 * as codes 0 to 3.
 */
package com.example.yuewuyou;

import com.example.yuewuyou.net.Url;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yuewuyou.dialog.CustomDialog;
import com.example.yuewuyou.net.NetUtils;
import com.example.yuewuyou.net.UrlPost;
import com.example.yuewuyou.roller.ArrayRollerAdapter;
import com.example.yuewuyou.roller.RollerView;
import com.example.yuewuyou.timeview.ScreenInfo;
import com.example.yuewuyou.timeview.WheelTime;
import com.example.yuewuyou.util.SharedPreferencesUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PupilActivity extends Activity {
	private String pil_name;
	private String pil_relation;
	private String pil_deviceid;
	private String pil_height;
	private String pil_phoneOne;
	private String pil_age;
	private String pil_weight;
	private String pil_peopleNumber;
	private String pil_gender;
	private String pil_stride;
	private String pil_id;
	private ImageView back;
	// 全局变量
	private EditText name;
	private TextView relation;
	private TextView equipment;

	private EditText stride;
	private EditText weight;
	private EditText height;
	private EditText peopleNumber;
	private EditText phoneOne;
	private TextView gender;
	private TextView age;
	private CheckBox editor;

	/**
	 * Shared by the load and the save; each request replaces it with a new spinner, and the
	 * handler dismisses whichever one is current.
	 */
	private ProgressDialog Dialog;
	private String equipNo;
	// 生日
	private int year;
	private int month;
	private int day;
	/**
	 * One popup, inflated layout and picker are rebuilt each time a picker opens, so only the
	 * latest popup is tracked.
	 */
	private PopupWindow mPopupWindowDialog;
	private View view;
	private WheelTime wheelTime;

	/**
	 * Rebound by setPopupWindowDialog to the buttons of the newly inflated layout; timeBtn, sexBtn
	 * and resBtn then give them listeners for that picker.
	 */
	private ImageView confirm;
	private ImageView diss;
	// 性别
	private ArrayList<Map<String, Object>> sexlist;
	private ArrayList<Map<String, Object>> relationlist;
	private RollerView wheelsex;
	// 性别
	private String sex;
	/**
	 * Sent as "relation" on save. It starts as the loaded relationshipStr text and becomes the
	 * picked id once the user confirms a relation.
	 */
	private String relations;

	private String URL = Url.IMGPATH + "xthealth-watch-app/appEditClient.action";
	/**
	 * Last server "msg", written by the load callback or by Edit and shown by handler case 3.
	 */
	private String message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pupil);
		// Registers this launch with the push SDK.
		PushAgent.getInstance(this).onAppStart();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// Order matters: equipNo must be read before the request uses it, and the views must be
		// bound before the reply fills them.
		intData();
		intView();
		getCareInfo();
	}

	// 接收
	private void intData() {
		equipNo = getIntent().getStringExtra("equipNo");
	}

	// 初始化
	private void intView() {
		back = (ImageView) findViewById(R.id.back);

		name = (EditText) findViewById(R.id.pil_name);
		age = (TextView) findViewById(R.id.pil_age);
		gender = (TextView) findViewById(R.id.pil_gender);
		height = (EditText) findViewById(R.id.pil_height);
		phoneOne = (EditText) findViewById(R.id.pil_phoneOne);
		relation = (TextView) findViewById(R.id.pil_relation);
		stride = (EditText) findViewById(R.id.pil_stride);
		weight = (EditText) findViewById(R.id.pil_weight);
		peopleNumber = (EditText) findViewById(R.id.pil_peopleNumber);
		equipment = (TextView) findViewById(R.id.pil_equipment);
		editor = (CheckBox) findViewById(R.id.editor);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PupilActivity.this.finish();
				overridePendingTransition(R.anim.keep1, R.anim.uptodown);
			}
		});

	}

	/**
	 * Runs on each successful load. Fills the widgets and rebuilds both picker lists, then
	 * installs the checkbox listener that switches between viewing and editing.
	 */
	private void setView() {
		relations = pil_relation;
		name.setText(pil_name);

		// Code "0" shows 女; any other value, including an empty one, shows 男, while sex keeps the
		// raw code.
		if (pil_gender.equals("0")) {
			sex = pil_gender;
			gender.setText("女");
		} else {
			sex = pil_gender;
			gender.setText("男");
		}

		Calendar ca = Calendar.getInstance();// 得到当前的年月日
		int currentYear = ca.get(Calendar.YEAR);
		// Shows only the year difference, so a birth year 40 below the current year reads 40岁
		// whatever the month; an empty birthday fell back to today and reads 0岁.
		age.setText(currentYear - year + "岁");
		equipment.setText(equipNo);
		height.setText(pil_height);
		phoneOne.setText(pil_phoneOne);
		relation.setText(pil_relation);
		stride.setText(pil_stride);
		weight.setText(pil_weight);
		peopleNumber.setText(pil_peopleNumber);

		intsex();
		intres();

		editor.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean value) {
				// Checked means edit mode: fields are enabled and the picker listeners are
				// attached. Unchecked means save, but only if checkEdit passes.
				if (value) {
					hintKbOne();
					name.setEnabled(true);
					height.setEnabled(true);
					age.setClickable(true);
					phoneOne.setEnabled(true);
					peopleNumber.setEnabled(true);
					stride.setEnabled(true);
					weight.setEnabled(true);
					equipment.setEnabled(true);
					gender.setClickable(true);
					relation.setClickable(true);
					setData();
					// The device field is enabled yet a click only shows a toast; the request
					// always sends equipNo from the intent.
					equipment.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Toast.makeText(getApplicationContext(), "设备号不可修改", Toast.LENGTH_LONG).show();
						}
					});

				} else {
					// If validation fails, the box stays unchecked while the fields remain enabled
					// and nothing is sent; checking and unchecking again retries.
					if (checkEdit()) {
						// Hides the keyboard using the decor view's window token before the fields
						// are locked.
						View views = PupilActivity.this.getWindow().peekDecorView();
						if (views != null) {
							InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							inputmanger.hideSoftInputFromWindow(views.getWindowToken(), 0);
						}
						name.setEnabled(false);
						height.setEnabled(false);
						age.setClickable(false);
						phoneOne.setEnabled(false);
						peopleNumber.setEnabled(false);
						stride.setEnabled(false);
						weight.setEnabled(false);
						equipment.setEnabled(false);
						gender.setClickable(false);
						relation.setClickable(false);
						if (NetUtils.checkNetWorkStatus(PupilActivity.this)) {
							// A new spinner replaces the load spinner so that the handler
							// dismisses this one when Edit reports back.
							Dialog = new ProgressDialog(PupilActivity.this);
							Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							Dialog.setMessage("正在修改...");
							Dialog.show();
							new Thread(new Edit()).start();
						} else {
							new CustomDialog(PupilActivity.this).builder().setTitle("很抱歉，操作失败")
									.setMsg("由于网络异常，请您核对网络，重新修改。")
									.setPositiveButton("确   认", new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
										}
									}).show();
						}

					}
				}
			}

		});

	}

	/**
	 * Note that for this service status "1" is success and "0" carries an error message, the
	 * reverse of the edit service's codes.
	 */
	public void getCareInfo() {
		Dialog = new ProgressDialog(this);
		Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		Dialog.setMessage("正在请求被监护人信息...");
		Dialog.show();
		// 判断网络
		if (NetUtils.checkNetWorkStatus(this)) {
			RequestParams params = new RequestParams(); // 请求参数
			// The account comes from saved preferences, empty if none is stored.
			params.put("account", SharedPreferencesUtils.getParam(this, "account", ""));
			params.put("equipNo", equipNo);
			AsyncHttpClient client = new AsyncHttpClient();
			// The persistent cookie store sends session cookies kept from earlier requests.
			PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
			client.setCookieStore(myCookieStore);
			client.post(Url.IMGPATH + "xthealth-watch-app/service/getCareInfo.htm", params, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String response) {
					Log.i("TAG", "获取被监护人信息成功" + response);
					Message msg = handler.obtainMessage();
					// A null body or malformed JSON both end in handler code 2.
					if (response != null) {
						try {
							JSONObject object = new JSONObject(response);
							String status = object.getString("status");
							if (status.equals("0")) {
								message = object.getString("msg");
								msg.what = 3;
								handler.sendMessage(msg);
							} else if (status.equals("1")) {
								JSONObject obj = object.getJSONObject("customerInfo");
								pil_name = obj.optString("cusName").trim();
								pil_deviceid = equipNo;
								pil_relation = obj.optString("relationshipStr").trim();
								pil_height = obj.optString("height").trim();
								pil_weight = obj.optString("weight").trim();
								pil_peopleNumber = obj.optString("cardNumber").trim();
								pil_stride = obj.optString("step").trim();
								pil_gender = obj.optString("gender").trim();
								pil_phoneOne = obj.optString("mobilephone").trim();
								// Birthday is expected as year-month-day separated by "-"; parts
								// are parsed in that order.
								pil_age = obj.optString("birthday").trim();
								if (!pil_age.equals("")) {
									String[] birthdayParts = pil_age.split("-");
									year = Integer.parseInt(birthdayParts[0]); // 获取年月日
									// Subtracts 1 because Calendar months count from 0, which the
									// date picker also expects.
									month = Integer.parseInt(birthdayParts[1]) - 1;
									day = Integer.parseInt(birthdayParts[2]);
								} else {
									Calendar calendar = Calendar.getInstance();
									year = calendar.get(Calendar.YEAR); // 获取年月日
									month = calendar.get(Calendar.MONTH);
									day = calendar.get(Calendar.DAY_OF_MONTH);
								}
								// AsyncHttpClient delivers this callback on the thread that made
								// the request, here the main thread, so the widgets can be touched
								// directly.
								setView();
								Dialog.dismiss();
							}
						} catch (JSONException e) {
							msg.what = 2;
							handler.sendMessage(msg);
						}
					} else {
						msg.what = 2;
						handler.sendMessage(msg);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
					Log.i("TAG", "获取被监护人信息失败" + response);
					Message msg = handler.obtainMessage();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			});

		} else {
			Dialog.dismiss();
			new CustomDialog(PupilActivity.this).builder().setTitle("很抱歉，操作失败").setMsg("由于网络异常，请您核对网络，重新修改。")
					.setPositiveButton("确   认", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
						}
					}).show();
		}
	}

	/**
	 * Called each time edit mode is entered. setOnClickListener also makes a view clickable, and
	 * the later setClickable(false) on unchecking is what blocks the pickers.
	 */
	protected void setData() {
		age.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				View views = PupilActivity.this.getWindow().peekDecorView();
				if (views != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(views.getWindowToken(), 0);
				}
				// The layout must be inflated into view before setPopupWindowDialog, which looks
				// up the cancel and confirm buttons inside it.
				view = LayoutInflater.from(PupilActivity.this).inflate(R.layout.birthday, null);
				TextView tv = (TextView) view.findViewById(R.id.time_dialog_title);
				tv.setText("请设置出生日期");
				setPopupWindowDialog();
				ScreenInfo screenInfo = new ScreenInfo(PupilActivity.this);

				wheelTime = new WheelTime(view, 0);
				wheelTime.screenheight = screenInfo.getHeight();
				// Seeds the wheels with the loaded birthday, or with today if none was stored.
				wheelTime.initDateTimePicker(year, month, day);
				if (mPopupWindowDialog != null)
					mPopupWindowDialog.showAtLocation((View) findViewById(R.id.scrollView1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				timeBtn();
			}
		});

		// 性别
		gender.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				View views = PupilActivity.this.getWindow().peekDecorView();
				if (views != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(views.getWindowToken(), 0);
				}
				view = LayoutInflater.from(PupilActivity.this).inflate(R.layout.sex, null);
				TextView tv = (TextView) view.findViewById(R.id.sex_tv);
				wheelsex = (RollerView) view.findViewById(R.id.roller_sex);
				tv.setText("性别");
				setPopupWindowDialog();

				// Wheel positions follow sexlist order, so position 0 is 女 with id "0".
				wheelsex.setAdapter(new ArrayRollerAdapter<Map<String, Object>>(sexlist));
				wheelsex.setVisibleItems(3);

				if (mPopupWindowDialog != null)
					mPopupWindowDialog.showAtLocation((View) findViewById(R.id.scrollView1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				sexBtn();

			}
		});

		relation.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				View views = PupilActivity.this.getWindow().peekDecorView();
				if (views != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(views.getWindowToken(), 0);
				}
				view = LayoutInflater.from(PupilActivity.this).inflate(R.layout.sex, null);
				TextView tv = (TextView) view.findViewById(R.id.sex_tv);
				wheelsex = (RollerView) view.findViewById(R.id.roller_sex);
				tv.setText("关系");
				setPopupWindowDialog();

				wheelsex.setAdapter(new ArrayRollerAdapter<Map<String, Object>>(relationlist));
				wheelsex.setVisibleItems(3);

				if (mPopupWindowDialog != null)
					mPopupWindowDialog.showAtLocation((View) findViewById(R.id.scrollView1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				resBtn();
			}
		});
	}

	/**
	 * Confirm copies the picker's text into the age field. That replaces the "N岁" text, which
	 * makes Edit send the chosen date instead of the loaded birthday.
	 */
	protected void timeBtn() {

		diss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
					mPopupWindowDialog.dismiss();
				}
			}
		});
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String birthday = wheelTime.getDataTime();
				age.setText(birthday);
				if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
					mPopupWindowDialog.dismiss();
				}
			}
		});
	}

	/**
	 * The ids match the gender codes read in setView, with "0" for 女 and "1" for 男.
	 */
	private void intsex() {
		HashMap<String, Object> maps = new HashMap<String, Object>();
		HashMap<String, Object> mapx = new HashMap<String, Object>();

		sexlist = new ArrayList<Map<String, Object>>();
		mapx.put("id", "0");
		mapx.put("text", "女");
		maps.put("id", "1");
		maps.put("text", "男");
		sexlist.add(mapx);
		sexlist.add(maps);
	}

	/**
	 * Relations come from the cached "Contacts" JSON when its status is "0". An empty cache,
	 * another status, or a parse error before the list is created leaves relationlist null, which
	 * selects the built-in list of four. A parse error partway through the loop keeps the entries
	 * already added.
	 */
	private void intres() {
		String data = SharedPreferencesUtils.getParam(this, "Contacts", "");
		if (!data.equals("")) {
			try {
				JSONObject obj = new JSONObject(data);
				if (obj.getString("status").equals("0")) {
					relationlist = new ArrayList<Map<String, Object>>();
					JSONArray sq = obj.getJSONArray("relations");
					for (int j = 0; j < sq.length(); j++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						JSONObject jb = (JSONObject) sq.get(j);
						map.put("id", jb.getString("key"));
						map.put("text", jb.getString("text"));
						relationlist.add(map);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// relationlist is a field, so a list built by an earlier load is reused rather than
		// rebuilt.
		if (relationlist == null) {
			HashMap<String, Object> map1 = new HashMap<String, Object>();
			HashMap<String, Object> map2 = new HashMap<String, Object>();
			HashMap<String, Object> map3 = new HashMap<String, Object>();
			HashMap<String, Object> map4 = new HashMap<String, Object>();

			relationlist = new ArrayList<Map<String, Object>>();

			map1.put("id", "1");
			map1.put("text", "子女");
			map2.put("id", "2");
			map2.put("text", "朋友");
			map3.put("id", "3");
			map3.put("text", "兄弟姐妹");
			map4.put("id", "4");
			map4.put("text", "其他");

			relationlist.add(map1);
			relationlist.add(map2);
			relationlist.add(map3);
			relationlist.add(map4);
		}

	}

	protected void resBtn() {
		diss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
					mPopupWindowDialog.dismiss();
				}
			}
		});
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The wheel position indexes relationlist; the id goes into relations for the
				// request and the text into the field.
				int pCurrent = wheelsex.getCurrentItem();
				relations = relationlist.get(pCurrent).get("id").toString();
				relation.setText(relationlist.get(pCurrent).get("text").toString());

				if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
					mPopupWindowDialog.dismiss();
				}
			}
		});
	}

	protected void sexBtn() {
		diss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
					mPopupWindowDialog.dismiss();
				}
			}
		});
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int pCurrent = wheelsex.getCurrentItem();
				// Position 0 gives "0" and 女, position 1 gives "1" and 男.
				sex = sexlist.get(pCurrent).get("id").toString();
				gender.setText(sexlist.get(pCurrent).get("text").toString());

				if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
					mPopupWindowDialog.dismiss();
				}
			}
		});
	}


	/**
	 * Both the birthday and the sex layouts are searched for the same cancel and confirm ids.
	 */
	protected void setPopupWindowDialog() {
        diss = (ImageView) view.findViewById(R.id.sex_dialog_cancel);
        confirm = (ImageView) view.findViewById(R.id.sex_dialog_album);

        mPopupWindowDialog = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindowDialog.setAnimationStyle(R.style.popupAnim);// 动画效果
        mPopupWindowDialog.setFocusable(true);
        mPopupWindowDialog.update();
        // Setting a background drawable, even an empty one, lets the popup react to outside
        // touches and the back key on older platforms, together with the focusable and
        // outside-touchable flags.
        mPopupWindowDialog.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

        mPopupWindowDialog.setOutsideTouchable(true);
    }
	
	private void hintKbOne() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state rather than forcing one, and runs only while
		// the input method is active.
		if (imm.isActive()) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Fields are checked in a fixed order, and only the first empty one is reported by a toast;
	 * true means every field has text.
	 */
	private boolean checkEdit() {
		boolean flag = false;
		if (phoneOne.getText().toString().trim().equals("")) {
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
		} else if (name.getText().toString().trim().equals("")) {
			Toast.makeText(this, "被监护人不能为空", Toast.LENGTH_SHORT).show();
		} else if (gender.getText().toString().trim().equals("")) {
			Toast.makeText(this, "性别不能为空", Toast.LENGTH_SHORT).show();
		} else if (age.getText().toString().trim().equals("")) {
			Toast.makeText(this, "年龄不能为空", Toast.LENGTH_SHORT).show();
		} else if (relation.getText().toString().trim().equals("")) {
			Toast.makeText(this, "关系不能为空", Toast.LENGTH_SHORT).show();
		} else if (stride.getText().toString().trim().equals("")) {
			Toast.makeText(this, "步幅不能为空", Toast.LENGTH_SHORT).show();
		} else if (height.getText().toString().trim().equals("")) {
			Toast.makeText(this, "身高不能为空", Toast.LENGTH_SHORT).show();
		} else if (weight.getText().toString().trim().equals("")) {
			Toast.makeText(this, "体重不能为空", Toast.LENGTH_SHORT).show();
		} else if (peopleNumber.getText().toString().trim().equals("")) {
			Toast.makeText(this, "身份证不能为空", Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			PupilActivity.this.finish();
			overridePendingTransition(R.anim.keep1, R.anim.uptodown);
			break;
		}

		return false;
	}

	/**
	 * Created on the main thread when the activity is built, so messages from the Edit thread and
	 * the HTTP callback are handled on the UI thread. Code 0 also saves the "guard" preference as
	 * "true".
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0: // 成功
				Dialog.dismiss();
				Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_LONG).show();
				SharedPreferencesUtils.setParam(getApplicationContext(), "guard", "true");
				break;
			case 1:
				Dialog.dismiss();
				new CustomDialog(PupilActivity.this).builder().setTitle("很抱歉，登录失败").setMsg("已在其他地方登陆")
						.setPositiveButton("确   认", new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// Opens the login screen on confirm and leaves this activity in
								// place.
								Intent i = new Intent(PupilActivity.this, LoginActivity.class);
								startActivity(i);
							}
						}).show();
				break;
			case 2:
				Dialog.dismiss();
				new CustomDialog(PupilActivity.this).builder().setTitle("很抱歉，操作失败").setMsg("网络异常，请重新提交")
						.setPositiveButton("确   认", new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
							}
						}).show();
				break;
			case 3:
				Dialog.dismiss();
				new CustomDialog(PupilActivity.this).builder().setTitle("很抱歉，操作失败").setMsg(message)
						.setPositiveButton("确   认", new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
							}
						}).show();
				break;
			}
		}

	};

	// 修改被监护人信息
	class Edit implements Runnable {
		@Override
		public void run() {
			// Runs on a worker thread, building the form from the current widget text and the
			// picked codes; nothing is checked here beyond what checkEdit did.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("loginKey", SharedPreferencesUtils.getParam(PupilActivity.this, "loginKey", ""));
			params.put("deviceid", equipNo);
			params.put("name", name.getText().toString().trim());
			params.put("gender", sex);
			params.put("relation", relations);
			// 未重选出生日期时年龄栏显示"N岁"，仍发原生日
			params.put("birthday", age.getText().toString().endsWith("岁") ? pil_age : age.getText().toString().trim());
			params.put("stride", stride.getText().toString().trim());
			params.put("height", height.getText().toString().trim());
			params.put("weight", weight.getText().toString().trim());
			params.put("phoneOne", phoneOne.getText().toString().trim());
			params.put("peopleNumber", peopleNumber.getText().toString().trim());
			Message msg = handler.obtainMessage();
			try {
				String data = UrlPost.urlpost(URL, params);
				if (data == null) {
					msg.what = 2;
				} else {
					JSONObject obj = new JSONObject(data);
					message = obj.optString("msg");
					// Status "0" gives 0. Otherwise the exact message 已在其他地方登陆 gives 1 and any
					// other message gives 3, which shows the text in a dialog.
					msg.what = obj.getString("status").equals("0") ? 0 : message.equals("已在其他地方登陆") ? 1 : 3;
				}
			} catch (JSONException e) {
				// A JSON error, like a null reply, gives code 2, the generic network-failure
				// dialog.
				msg.what = 2;
			}
			handler.sendMessage(msg);
		}
	}
}
