/*
 * Shows the signed-in account's monitored persons in a swipeable list. The list is loaded and
 * unbound through two form POSTs that send the stored account and reuse a persistent cookie store.
 * setData shows a spinner and starts getCareUser, whose parsed CarePerson entries fill
 * carePersons; intData then builds the adapter, the swipe-delete menu and the row taps. Network
 * callbacks report problems by posting integer codes to handler, which shows dialogs or navigates.
 * onResume reloads when the "guard" preference flag is "true" and then clears it.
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
import android.widget.ImageView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.example.yuewuyou.adapter.GuardianAdapter;
import com.example.yuewuyou.dialog.CustomDialog;
import com.example.yuewuyou.dialog.DeleteDialog;
import com.example.yuewuyou.model.CarePerson;
import com.example.yuewuyou.net.NetUtils;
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

public class GuardianActivity extends Activity {

	private ImageView back;
	private ImageView add;
	private SwipeMenuListView guard_lv;
	/**
	 * Backing list for the adapter. It is cleared at the start of each successful load and loses
	 * one entry after a successful unbind, so adapter positions index straight into it.
	 */
	private ArrayList<CarePerson> carePersons = new ArrayList<CarePerson>();
	// 适配器
	private GuardianAdapter Myadapter;
	/**
	 * Current calendar year, read just before the adapter is built and passed to it.
	 */
	private int year;
	/**
	 * Spinner shared by loading and deleting. Whichever flow ran last owns the instance that the
	 * callbacks and handler codes dismiss.
	 */
	private ProgressDialog Dialog;
	private String equipNo;
	private HashMap<String, Object> map;
	private ArrayList<Map<String, Object>> list;
	/**
	 * Server-supplied failure text from deleteCareEquip, shown by handler code 6.
	 */
	private String meg;
	private String id;
	private String message;
	/**
	 * Order matters: intView must bind the views before setData's load can reach intData, and
	 * before setView attaches click listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guardian);
		PushAgent.getInstance(GuardianActivity.this).onAppStart();
		intView();
		setData();
		setView();

	}



	/**
	 * Starts a load only when NetUtils reports a connection. Otherwise it shows an error dialog
	 * whose button just closes it, and the list stays as it was.
	 */
	private void setData() {
		// 请求数据
		if (NetUtils.checkNetWorkStatus(GuardianActivity.this)) {
			Dialog = new ProgressDialog(GuardianActivity.this);
			Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 旋转
			Dialog.setMessage("获取被监护人管理信息...");
			Dialog.show();
			getCareUser();
		} else {
			new CustomDialog(GuardianActivity.this).builder()
					.setTitle("很抱歉，操作失败")
					.setMsg("由于网络异常，请您核对网络。")
					.setPositiveButton("确   认", new View.OnClickListener() {
						@Override
				public void onClick(View v) {

				}
			}).show();
		}
	
	}

	/**
	 * Posts the saved account (an empty string when none is stored) to getCareUser.htm. The
	 * response callbacks rebuild carePersons and either render the list or hand off to handler
	 * codes 2 and 8.
	 */
	public void getCareUser() {
		RequestParams params = new RequestParams();
		params.put("account",
				SharedPreferencesUtils.getParam(GuardianActivity.this,
						"account", ""));
		AsyncHttpClient client = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(
				GuardianActivity.this);
		client.setCookieStore(myCookieStore);
		client.post(Url.IMGPATH + "xthealth-watch-app/service/getCareUser.htm", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Log.i("TAG", "被监护人信息获取成功" + responseString);
						Message msg = handler.obtainMessage();
						// Clearing before parsing makes a reload replace the rows rather than
						// append to them, and the existing adapter is told at once so it stops
						// showing the removed rows.
						carePersons.clear();
						if (Myadapter != null) {
							Myadapter.notifyDataSetChanged();
						}
						Dialog.dismiss();
						if (responseString != null) {
							// A response without a careList key is accepted silently: the list
							// stays cleared and no handler code is sent. Malformed JSON falls to
							// code 2.
							try {
								// 实例化一个jsonbject对象
								JSONObject objects = new JSONObject(
										responseString);
								// 判断是否有careList的json串
								if (objects.has("careList")) {
									// 获取jsoncareList,并赋予jsonarrays对象
									JSONArray jsonCareList = objects
											.getJSONArray("careList");
									// 判断是否关联了设备
									if (jsonCareList.length() > 0) {
										// 遍历jsonarray，创建jsonobject对其进行解析
										for (int i = 0; i < jsonCareList.length(); i++) {
											// Fields are read with optString, so a missing
											// equipNo, cusName or relationshipStr becomes an empty
											// string, and a missing weight, height or age becomes
											// "0". getJSONObject throws for an element that is not
											// an object, which ends in code 2.
											JSONObject jsonObject = jsonCareList
													.getJSONObject(i);

											// 解析后，装载prson类
											CarePerson carePerson = new CarePerson();

											// setEquipNo设备编号
											carePerson.setEquipNo(jsonObject
													.optString("equipNo"));

											// setCusName被监护人姓名
											carePerson.setCusName(jsonObject
													.optString("cusName"));
											// SetRelationshipStr关系
											carePerson.setRelationshipStr(jsonObject
													.optString("relationshipStr"));
											// setWeight体重
											carePerson.setWeight(jsonObject.optString("weight", "0"));
											// setHeight身高
											carePerson.setHeight(jsonObject.optString("height", "0"));
											// setAge年龄
											carePerson.setAge(jsonObject.optString("age", "0"));

											// 装载好后，将该类放进ArrayList，即完成一个被监测人信息
											carePersons.add(carePerson);
										}

										// This check is only reached with a non-empty careList.
										// intData creates a fresh adapter on every load rather
										// than reusing Myadapter.
										if (carePersons.size() > 0) {
											// 获取当前年分
											Calendar c = Calendar.getInstance();
											year = c.get(Calendar.YEAR);
											intData();

										}

									} else {
										// 当前用户无被监护人：去完整添加
										msg.what = 8;
										// An empty careList means the account has no monitored
										// person, so code 8 opens AddGuardianActivity in "add"
										// mode and finishes this screen.
										handler.sendMessage(msg);
									}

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

					// Transport or HTTP errors dismiss the spinner here, and code 2 then shows a
					// generic network dialog.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Dialog.dismiss();
						Log.i("TAG", "被监护人信息获取失败" + responseString);
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * Created on the UI thread, so messages posted from the response callbacks are handled there.
	 * Code 5 sends the user to LoginActivity and finishes this screen once its button is pressed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// FAILURE 失败
				new CustomDialog(GuardianActivity.this).builder()
						.setTitle("很抱歉，修改失败").setMsg(message)
						.setPositiveButton("确   认", new View.OnClickListener() {
							@Override
					public void onClick(View v) {

					}
				}).show();
				break;
			case 2:
				// 失败
				new CustomDialog(GuardianActivity.this).builder()
						.setTitle("很抱歉，操作失败").setMsg("网络请求异常，请核对网络。")
						.setPositiveButton("确   认", new View.OnClickListener() {
							@Override
					public void onClick(View v) {

					}
				}).show();
				break;
			case 3:
				intData();
				break;
			case 4:
				// Code 4 closes the current spinner and runs a full reload through setData, which
				// opens a new spinner.
				Dialog.dismiss();
				setData();
				break;
			case 5:
				Dialog.dismiss();
				new CustomDialog(GuardianActivity.this).builder()
						.setTitle("很抱歉，修改失败").setMsg("已在其他地方登陆")
						.setPositiveButton("确   认", new View.OnClickListener() {
							@Override
					public void onClick(View v) {
						Intent i = new Intent(GuardianActivity.this,
								LoginActivity.class);
						startActivity(i);
						finish();
					}
				}).show();
				break;

			case 6:
				Dialog.dismiss();
				new CustomDialog(GuardianActivity.this).builder()
						.setTitle("很抱歉，操作失败").setMsg(meg)
						.setPositiveButton("确   认", new View.OnClickListener() {
							@Override
					public void onClick(View v) {

					}
				}).show();
				break;
			case 7:
				Dialog.dismiss();
				new CustomDialog(GuardianActivity.this).builder()
						.setTitle("很抱歉，操作失败").setMsg("网络请求异常，请核对网络。")
						.setPositiveButton("确   认", new View.OnClickListener() {
							@Override
					public void onClick(View v) {

					}
				}).show();
				break;
			case 8:
				Dialog.dismiss();
				Intent i = new Intent(GuardianActivity.this, AddGuardianActivity.class);
				i.putExtra("data", "add");
				startActivity(i);
				finish();
				break;
			}
		};
	};

	private void intView() {
		back = (ImageView) findViewById(R.id.back);
		guard_lv = (SwipeMenuListView) findViewById(R.id.guard_lv);
		add = (ImageView) findViewById(R.id.add);
	}
	/**
	 * Binds carePersons and year into a new GuardianAdapter and attaches the swipe menu and tap
	 * handlers. It is called after a load has filled carePersons.
	 */
	public void intData(){
		// 适配器
		Myadapter = new GuardianAdapter(GuardianActivity.this, carePersons, year);
		guard_lv.setAdapter(Myadapter);
		
		
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			
			@Override
			public void create(SwipeMenu menu) {
				// Each row's swipe menu gets one red delete button 90 dp wide. Because it is the
				// only item, the click handler ignores the menu index.
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(249,
						63, 37)));
				deleteItem.setWidth(dp2px(90));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(16);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
		guard_lv.setMenuCreator(creator);
		guard_lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(final int position, SwipeMenu menu,
					int index) {
				new DeleteDialog(GuardianActivity.this).builder().setTitle("提示")
						.setMsg("您确定要解除被监护人绑定吗")
						.setPositiveButton("确   认", new View.OnClickListener() {
							@Override
					public void onClick(View v) {
						// The equipment number is read from carePersons at the swiped position
						// when the user confirms. The same position is removed on success, so the
						// list must not change while the request is pending.
						if (NetUtils.checkNetWorkStatus(GuardianActivity.this)) {
							equipNo = carePersons.get(position).getEquipNo();
							Dialog = new ProgressDialog(GuardianActivity.this);
							Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 旋转
							Dialog.setMessage("正在删除...");
							Dialog.show();
							deleteCareEquip(equipNo, position);
						} else {
							new CustomDialog(GuardianActivity.this).builder()
									.setTitle("很抱歉，操作失败")
									.setMsg("由于网络异常，请您核对网络。")
									.setPositiveButton("确   认", new View.OnClickListener() {
								@Override
								public void onClick(View v) {

								}
							}).show();
						}
					
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).show();
	
			}
		});
		guard_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent i = new Intent();
				// Opens PupilActivity for the tapped row, passing its equipment number as the
				// "equipNo" extra.
				i.putExtra("equipNo",  carePersons.get(position).getEquipNo());
				i.setClass(GuardianActivity.this,
						PupilActivity.class);
				startActivity(i);
			}
		});
		
	}
	private void setView() {

		// The back icon finishes with the same exit animation as the hardware back key.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GuardianActivity.this.finish();
				overridePendingTransition(R.anim.keep1, R.anim.uptodown);
			}
		});
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Returning from CareDeviceActivity does not reload by itself. onResume reloads
				// only if the "guard" flag was set to "true".
				Intent i = new Intent(GuardianActivity.this, CareDeviceActivity.class);
				i.putExtra("title", "添加被监护人");
				startActivity(i);
			}
		});
	}
	/**
	 * Posts the account and equipNo to deleteCareEquip.htm. Status "1" removes the row at position
	 * and dismisses the spinner. Status "0" stores the server's msg in meg for code 6. A null
	 * body, a parse failure or an HTTP failure goes to code 7, and other status values send no
	 * code.
	 */
	public void deleteCareEquip(String equipNo, final int position) {
		RequestParams params = new RequestParams();
		params.put("account", SharedPreferencesUtils.getParam(GuardianActivity.this, "account", ""));

		params.put("equipNo", equipNo);

		AsyncHttpClient client = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(
				GuardianActivity.this);
		client.setCookieStore(myCookieStore);
		client.post(Url.IMGPATH + "xthealth-watch-app/service/deleteCareEquip.htm", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Message msg = handler.obtainMessage();
						if (responseString != null) {
							try {
								JSONObject obj = new JSONObject(responseString);
								// getString throws JSONException when status is absent, or when
								// msg is absent on failure; that is reported as code 7.
								String status = obj.getString("status");
								// 0失败
								if(status.equals("0")){
									meg = obj.getString("msg");
									msg.what = 6;
									handler.sendMessage(msg);
								//1成功
								}else if(status.equals("1")){
									carePersons.remove(position);
									Myadapter.notifyDataSetChanged();
									Dialog.dismiss();
								}
							} catch (JSONException e) {
								msg.what = 7;
								handler.sendMessage(msg);
							}
						
							
						}else {
							msg.what = 7;
							handler.sendMessage(msg);
						}
						
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Message msg = handler.obtainMessage();
						msg.what = 7;
						handler.sendMessage(msg);
					}
				});
	}
	/**
	 * Reload-once flag: when another screen stores "guard" as "true", the next resume reloads and
	 * writes "false", so later resumes skip the request.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(SharedPreferencesUtils.getParam(getApplicationContext(), "guard", "").equals("true")){
			setData();
			SharedPreferencesUtils.setParam(getApplicationContext(), "guard", "false");
		}
	}
	/**
	 * Converts density-independent pixels to pixels using the screen density and truncates the
	 * result; for example, 90 dp at density 2.0 gives 180 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	/**
	 * The back key finishes with the same exit animation as the back icon. The method returns
	 * false for every key, including back, so the event is reported as not consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			this.finish();
			overridePendingTransition(R.anim.keep1, R.anim.uptodown);
		}
		return false;
	}
}
