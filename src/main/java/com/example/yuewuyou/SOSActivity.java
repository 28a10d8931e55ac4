/*
 * Lists, adds and deletes the SOS phone numbers of the account stored in preferences, talking to
 * the server through POST requests. onCreate finds the views, then intData shows a spinner and
 * calls getSos, whose response fills phoneList and builds the swipe list through setData. Adding
 * goes through checkEdit and then addSos, which fetches the list again on success. Deleting sends
 * the remaining numbers to the server and removes the row locally only after the server confirms.
 * Results that need a message are passed as codes to handler, which reads the shared message
 * field.
 */
package com.example.yuewuyou;

import com.example.yuewuyou.net.Url;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.example.yuewuyou.adapter.SOSAdapter;
import com.example.yuewuyou.dialog.CustomDialog;
import com.example.yuewuyou.dialog.DeleteDialog;
import com.example.yuewuyou.net.NetUtils;
import com.example.yuewuyou.net.UrlPost;
import com.example.yuewuyou.util.SharedPreferencesUtils;
import com.example.yuewuyou.util.Validator;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SOSActivity extends Activity {
	private ImageView back, sos_y, sos_add;
	private SwipeMenuListView sos_lv;
	private SOSAdapter myAdapter;
	private ArrayList<Map<String, Object>> list;
	/**
	 * Current numbers shown in the list. The adapter, the delete builder and the intent to
	 * AddSOSActivity all read this same list, and getSos clears and refills it on each successful
	 * fetch.
	 */
	private ArrayList<String> phoneList = new ArrayList<String>();
	private EditText sos_name;
	/**
	 * Spinner reassigned for each load or delete; the fetch callbacks check it for null because
	 * the screen can open offline without ever creating one.
	 */
	private ProgressDialog Dialog;
	/**
	 * message holds the server's "msg" text and must be set before handler receives code 1, which
	 * shows it in a dialog.
	 */
	private String sosNumber, message, name;
	/**
	 * Row index of the pending delete, kept so the success callback removes the same row the user
	 * swiped.
	 */
	private int position;
	private HashMap<String, Object> map;
	private static final int REQUESTCODE = 1;
	private StringBuffer sosPhones, buffer;
	/**
	 * Comma-joined numbers built by getSos, for example "a,b" from entries a and b.
	 */
	private String phones;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sos);
		/**
		 * 友盟消息推送
		 */
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		intView();
		intData();
		setView();
	}

	private void intData() {
		// Without a network no request is sent and no spinner is created, so the list stays empty
		// until a later fetch.
		if (NetUtils.checkNetWorkStatus(SOSActivity.this)) {
			Dialog = new ProgressDialog(SOSActivity.this);
			Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			Dialog.setMessage("获取SOS管理信息...");
			Dialog.show();
			getSos();
		}else{
			new CustomDialog(SOSActivity.this).builder()
			.setTitle("很抱歉，操作失败")
			.setMsg("由于网络异常，请您核对网络。")
			.setPositiveButton("确   认", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).show();
		}
	}
	public void getSos() {
		RequestParams params = new RequestParams();
		// The account comes from preferences with an empty default, so a missing login sends an
		// empty account.
		params.put("account", SharedPreferencesUtils
				.getParam(SOSActivity.this, "account", ""));
		AsyncHttpClient client = new AsyncHttpClient();
		// The cookie store keeps cookies across requests and app restarts, so each request carries
		// cookies saved from earlier ones.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(SOSActivity.this);
		client.setCookieStore(myCookieStore);
		client.post(Url.IMGPATH + "xthealth-watch-app/sos/selectSos.htm", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				Log.i("TAG", "获取sos号码成功"+arg2);
				Message msg = handler.obtainMessage();
				// Clearing before parsing keeps repeated fetches, such as the ones after add or
				// after returning from AddSOSActivity, from duplicating rows.
				phoneList.clear();
				if (Dialog != null) {// 无网络时打开的界面没有加载框
					Dialog.dismiss();
				}
				if (arg2 != null) {
					try {
						JSONObject jsonObject = new JSONObject(arg2);
						if (jsonObject.has("sosLis")) {
							JSONArray sosArray = jsonObject.getJSONArray("sosLis");
							sosPhones = new StringBuffer();
							for (int i = 0; i < sosArray.length(); i++) {
								String phone = (String) sosArray.get(i);
								// Empty entries in the server array are skipped, so the list can
								// hold fewer rows than the array.
								if(!phone.equals("")){
									phoneList.add(phone);
									sosPhones.append(phone+",");
								}
							}
							phones = sosPhones.toString();
							// Drops the trailing comma left by the loop: "a,b," becomes "a,b"; an
							// empty string is left as is.
							if (phones.length() > 0) {
								phones = phones.substring(0, phones.length() - 1);
							}
							// When the server returns an empty array, setData is not called and
							// the list view keeps its previous adapter.
							if (sosArray.length()>0) {
								setData();
							}
						}
						// Status "0" marks a server-side failure; its text is shown through
						// handler code 1.
						if (jsonObject.has("status") && jsonObject.getString("status").equals("0")) {
							msg.what = 1;
							message = jsonObject.getString("msg");
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A malformed response is reported the same way as a network failure,
						// through code 2.
						msg.what = 2;
						handler.sendMessage(msg);
					}
				} else {
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				Log.i("TAG", "获取sos号码失败"+arg2);
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
				if (Dialog != null) {
					Dialog.dismiss();
				}
			}
		});
	}
	private void intView() {
		back = (ImageView) findViewById(R.id.back);
		sos_lv = (SwipeMenuListView) findViewById(R.id.sos_lv);
		sos_y = (ImageView) findViewById(R.id.sos_y);
		sos_name = (EditText) findViewById(R.id.sos_name);
		sos_add = (ImageView) findViewById(R.id.sos_add);
	}
	protected void setData() {
		// A new adapter is built on each call, but always over the same phoneList, so later
		// removals can be shown with notifyDataSetChanged.
		myAdapter = new SOSAdapter(SOSActivity.this, phoneList);
		sos_lv.setAdapter(myAdapter);
		// Every row gets one swipe item, a red "delete" button 90dp wide, so index in the click
		// listener is always 0.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// add to menu
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(16);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
		sos_lv.setMenuCreator(creator);
		sos_lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
				new DeleteDialog(SOSActivity.this).builder()
				.setTitle("提示")
				.setMsg("是否删除该sos号码？")
				.setPositiveButton("确   认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(NetUtils.checkNetWorkStatus(SOSActivity.this)){
							Dialog = new ProgressDialog(SOSActivity.this);
							Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							Dialog.setMessage("正在删除...");
							Dialog.show();
							// The row index is copied into the field before the asynchronous
							// request, because the callback runs later and needs it.
							SOSActivity.this.position = position;
							Log.i("TAG", phoneList.size()+"---"+position);
							buffer = new StringBuffer();
							// Rebuilds the list without the swiped row: with numbers A, B, C and
							// position 1, buffer becomes "A,C," and sosNumber "A,C". Deleting the
							// only number sends an empty string.
							for (int i = 0; i < phoneList.size(); i++) {
								if(i != position){
									buffer.append(phoneList.get(i)+",");
								}
							}
							sosNumber = buffer.toString().trim();
							if (sosNumber.length()>0) {
								sosNumber = sosNumber.substring(0, sosNumber.length()-1);
							}
							// The server receives the remaining numbers, not the one being
							// deleted.
							deleteSos();
						}else{
							new CustomDialog(SOSActivity.this).builder()
							.setTitle("很抱歉，操作失败")
							.setMsg("由于网络异常，请您核对网络。")
							.setPositiveButton("确   认", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).show();
						}
					}
				})
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
			}
		});
		sos_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a row opens AddSOSActivity with the whole list and the tapped index;
				// onActivityResult fetches again when it returns RESULT_OK.
				Intent i = new Intent();
				i.putExtra("phoneList", phoneList);
				i.putExtra("position", position);
				i.setClass(SOSActivity.this, AddSOSActivity.class);
				startActivityForResult(i, REQUESTCODE);
			}
		});
	}

	public void deleteSos() {
		RequestParams params = new RequestParams();
		params.put("account", SharedPreferencesUtils
				.getParam(SOSActivity.this, "account", ""));
		params.put("sosNumber", sosNumber);
		AsyncHttpClient client = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(SOSActivity.this);
		client.setCookieStore(myCookieStore);
		client.post(Url.IMGPATH + "xthealth-watch-app/sos/updateSos.htm", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				Log.i("TAG", "删除sos号码成功"+arg2);
				Message msg = handler.obtainMessage();
				if (arg2 != null) {
					try {
						JSONObject jsonObject = new JSONObject(arg2);
						// getString throws when "status" is missing, which lands in the catch and
						// shows the network error.
						String status = jsonObject.getString("status");
						if (status.equals("0")) {
							message = jsonObject.getString("msg");
							msg.what = 1;
							handler.sendMessage(msg);
							Dialog.dismiss();
						}else if (status.equals("1")) {
							// The row is removed only after status "1", so the local list changes
							// only once the server has accepted the new list.
							phoneList.remove(position);
							myAdapter.notifyDataSetChanged();
							Toast.makeText(SOSActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
							Dialog.dismiss();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						msg.what = 2;
						handler.sendMessage(msg);
						Dialog.dismiss();
					}
				} else {
					msg.what = 2;
					handler.sendMessage(msg);
					Dialog.dismiss();
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				Log.i("TAG", "删除sos号码成功"+arg2);
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
				Dialog.dismiss();
			}
		});
	}

	/**
	 * Created on the main thread, so callbacks and the Data runnable can send it UI work. Codes: 0
	 * shows a no-data toast, 1 the server message, 2 a network error, 3 rebuilds the list.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			/**
			 * 当前用户无数据
			 */
			case 0:
				Toast.makeText(getApplicationContext(), "当前用户无数据",Toast.LENGTH_LONG).show();
				break;
				/**
				 * 信息更新失败
				 */
			case 1:
				new CustomDialog(SOSActivity.this).builder()
				.setTitle("很抱歉，修改失败")
				.setMsg(message)
				.setPositiveButton("确   认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
				break;
				/**
				 * 弹出网络异常
				 */
			case 2:
				new CustomDialog(SOSActivity.this).builder()
				.setTitle("很抱歉，操作失败")
				.setMsg("网络请求异常，请核对网络。")
				.setPositiveButton("确   认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
				break;
				/**
				 * 加载信息列表
				 */
			case 3:
				setData();
				break;
			}

		};
	};
	private void setView() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.keep1, R.anim.uptodown);
			}
		});
		// The confirm icon sends the typed number only when a network is available and checkEdit
		// passes.
		sos_y.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetUtils.checkNetWorkStatus(SOSActivity.this)) {
					if (checkEdit() == true) {
						addSos();
					}
				} else {
					new CustomDialog(SOSActivity.this).builder()
					.setTitle("很抱歉，操作失败")
					.setMsg("由于网络异常，请您核对网络，重新登录。")
					.setPositiveButton("确   认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
				}
			}
		});
		sos_add.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The plus icon unlocks the input field and shows the confirm icon; a successful
				// add hides and locks them again.
				sos_name.setEnabled(true);
				sos_y.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Posts the stored loginKey to a contacts endpoint, collects each entry's name and id into
	 * list, and sends code 3 when entries exist, 0 when the array is empty, or 1 with the server
	 * message when status is not "0".
	 */
	class Data implements Runnable {
		@Override
		public void run() {
			String url = Url.IMGPATH + "xthealth-watch-app/appFindClientsByContact.action";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("loginKey", SharedPreferencesUtils.getParam(SOSActivity.this, "loginKey", ""));
			String data;
			Message msg = handler.obtainMessage();
			try {
				data = UrlPost.urlpost(url, params);
				if (data != null) {
					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.getString("status").equals("0")) {
						list = new ArrayList<Map<String, Object>>();
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						if (jsonArray != null && jsonArray.length() != 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject js = (JSONObject) jsonArray.get(i);
								map = new HashMap<String, Object>();
								map.put("name", js.getString("name"));
								int id = js.getInt("id");
								// The numeric id is stored as a String in the map.
								map.put("id", String.valueOf(id));
								list.add(map);								
							}
							msg.what = 3;
							handler.sendMessage(msg);
						} else {
							msg.what = 0;
							handler.sendMessage(msg);
						}
					} else {
						message = jsonObject.getString("msg");
						msg.what = 1;
						handler.sendMessage(msg);
					}

				} else {
					Toast.makeText(SOSActivity.this, "网络错误，请稍后重试",Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				msg.what = 2;
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		}
	}
	public void addSos() {
		RequestParams params = new RequestParams();
		params.put("account", SharedPreferencesUtils
				.getParam(SOSActivity.this, "account", ""));
		// The trimmed input is sent as the single new number; checkEdit has already rejected empty
		// or non-mobile input.
		params.put("sosNumber", sos_name.getText().toString().trim());
		AsyncHttpClient client = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(SOSActivity.this);
		client.setCookieStore(myCookieStore);
		client.post(Url.IMGPATH + "xthealth-watch-app/sos/insertServiceSos.htm", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				Log.i("TAG", "添加sos号码成功"+arg2);
				Message msg = handler.obtainMessage();
				if (arg2 != null) {
					try {
						JSONObject jsonObject = new JSONObject(arg2);
						String status = jsonObject.getString("status");
						// On status "1" the input is reset and locked, then getSos reloads the
						// list from the server instead of adding the row locally.
						if (status.equals("1")) {
							sos_y.setVisibility(View.GONE);
							sos_name.setText("");
							sos_name.setEnabled(false);
							getSos();
						}else if (status.equals("0")) {
							message = jsonObject.getString("msg");
							msg.what = 1;
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						msg.what = 2;
						handler.sendMessage(msg);
					}
				} else {
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				Log.i("TAG", "添加sos号码失败"+arg2);
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});
	}

	public boolean checkEdit() {
		// 校验SOS号码输入
		boolean flag = false;
		// Empty input is checked first, so Validator.isMobile only sees non-empty text; the method
		// returns true only when both checks pass.
		if (sos_name.getText().toString().trim().equals("")) {
			Toast.makeText(SOSActivity.this, "SOS号码不能为空", Toast.LENGTH_SHORT)
			.show();
		} else if (!Validator.isMobile(sos_name.getText().toString().trim())) {
			Toast.makeText(SOSActivity.this, "SOS号码为手机号", Toast.LENGTH_SHORT)
			.show();
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the same animation as the back icon.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.keep1, R.anim.uptodown);
		}
		// Returns false for every key, including back after it has already finished the activity.
		return false;
	}
	private int dp2px(int dp) {
		// Scales dp by the screen density, for example 90dp at density 2.0 gives 180 pixels.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the AddSOSActivity request triggers a new fetch; cancelled
		// returns leave the list unchanged.
		if (requestCode == REQUESTCODE && resultCode == RESULT_OK)
		{
			getSos();
		}
	}
}
