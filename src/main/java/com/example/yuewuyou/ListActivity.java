/*
 * Loads one day's calendar entries from the server on background threads and shows them in a
 * sliding list with pull-to-refresh and load-more. The first load runs the Data runnable: it fills
 * the list field and sends code 1 to handler, which builds the adapter. Refresh and load-more go
 * through loadData. Their successes go to mHandler, which replaces or appends the adapter's data,
 * while empty results and errors go to handler. The day comes from day(), and the page field
 * tracks the last page fetched. onResume reloads once whenever the "addtype" preference has been
 * set to "true".
 */
package com.example.yuewuyou;

import com.example.yuewuyou.net.Url;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yuewuyou.adapter.MyListAdapter;
import com.example.yuewuyou.dialog.CustomDialog;
import com.example.yuewuyou.net.NetUtils;
import com.example.yuewuyou.net.UrlPost;
import com.example.yuewuyou.util.SharedPreferencesUtils;
import com.example.yuewuyou.view.delete.XSlideListView;
import com.umeng.message.PushAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListActivity extends Activity {

	/**
	 * Codes read only by mHandler; handler has its own separate set of codes (0, 1, 2, 4, 5, 7).
	 */
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;

	private LayoutInflater mInflater;
	private XSlideListView mListView;
	private MyListAdapter mAdapter;
	private TextView tv_tips;

	/**
	 * Filled by Data on its worker thread, then handed to a new adapter by initListView on the
	 * main thread when code 1 arrives.
	 */
	private List<Map<String, Object>> list;

	String megurl = Url.IMGPATH + "xthealth-watch-app/appFindCalendarsByDay.action";

	/**
	 * Last page merged into the list; refresh resets it to 1 and load-more requests page + 1.
	 */
	private int page = 1;

	/**
	 * Server error text written by worker threads and read by handler's case 7 dialog, so it must
	 * be set before the message is sent.
	 */
	private String message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		PushAgent.getInstance(this).onAppStart();
		initView();
		intData();
		initEvent();
	}

	private void initEvent() {
		// Tapping the tip shown for an empty or failed load reruns the first load.
		tv_tips.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				intData();
			}
		});

		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(new XSlideListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				if (NetUtils.checkNetWorkStatus(ListActivity.this)) {
					loadData(0);
				}else{
					new CustomDialog(ListActivity.this).builder()
							.setTitle("很抱歉，操作失败")
							.setMsg("由于网络异常，请您核对网络。")
							.setPositiveButton("确   认", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
								}
							}).show();
				}
			}

			@Override
			public void onLoadMore() {
				if (NetUtils.checkNetWorkStatus(ListActivity.this)) {
					loadData(1);
				}else{
					new CustomDialog(ListActivity.this).builder()
							.setTitle("很抱歉，操作失败")
							.setMsg("由于网络异常，请您核对网络。")
							.setPositiveButton("确   认", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
								}
							}).show();
				}
			}
		});
	}

	/**
	 * Starts the first load only when the network check passes, otherwise shows a dialog and loads
	 * nothing.
	 */
	private void intData() {
		if (NetUtils.checkNetWorkStatus(this)) {
			Thread regThread = new Thread(new Data());
			regThread.start();
		}else{
			new CustomDialog(this).builder()
					.setTitle("很抱歉，操作失败")
					.setMsg("由于网络异常，请您核对网络。")
					.setPositiveButton("确   认", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}).show();
		}
	}

	private void initView() {
		mListView = (XSlideListView) findViewById(R.id.xListView);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		mInflater = getLayoutInflater();
	}

	/**
	 * Builds a new adapter on each call, so every Data reload replaces both the adapter and its
	 * list.
	 */
	protected void initListView() {
		tv_tips.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		mAdapter = new MyListAdapter(this, list);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Handles only successful refresh and load-more results; results arriving before the first
	 * load has built an adapter are dropped, but the list's spinner is still stopped.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				if (mAdapter != null) {
					// 加载更多完成，更新数据
					mAdapter.List.addAll((List<Map<String, Object>>) msg.obj);
					mAdapter.notifyDataSetChanged();
				}
				mListView.stopLoadMore();
				break;
			case REFRESH_DATA_FINISH:
				if (mAdapter != null) {
					// 下拉刷新完成，更新数据
					mAdapter.List = ((List<Map<String, Object>>) msg.obj);
					mAdapter.notifyDataSetChanged();
				}
				mListView.stopRefresh();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Type 0 refreshes page 1 and type 1 fetches the next page; each call runs on its own new
	 * thread.
	 */
	protected void loadData(final int type) {
		new Thread() {
			// Initialised when the thread object is built on the caller's thread; it is used only
			// for empty or error results, which go to handler.
			Message msg = handler.obtainMessage();

			public void run() {
				switch (type) {
				case 0:// 下拉刷新
					List<Map<String, Object>> _List = new ArrayList<Map<String, Object>>();
					// Reset before the request, so page is 1 afterwards even when the refresh
					// fails.
					page = 1;
					HashMap<String, String> params = new HashMap<String, String>();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String date = day(sdf);
					params.put("day", date);
					params.put("page", "1");
					params.put("loginKey",SharedPreferencesUtils.getParam(ListActivity.this, "loginKey", ""));
					try {
						String data = UrlPost.urlpost(megurl, params);
						System.out.println(data);
						if (data != null) {
							JSONObject obj = new JSONObject(data);
							String status = obj.getString("status");
							if (status.equals("0")) {
								String count = obj.getString("count");
								// The count is compared as text, so only a value reading exactly
								// "0" counts as empty; code 0 then hides the list behind the tip.
								if (count.equals("0")) {
									msg.what = 0;
									handler.sendMessage(msg);
									break;
								}
								JSONArray jsonArray = obj.getJSONArray("data");
								for (int i = 0; i < jsonArray.length(); i++) {
									HashMap<String, Object> map = new HashMap<String, Object>();
									JSONObject object = jsonArray
											.getJSONObject(i);
									map.put("id", object.getInt("id"));
									map.put("category",
											object.getString("category"));
									map.put("content",
											object.getString("content"));
									map.put("start", object.getString("start"));
									map.put("end", object.getString("end"));
									map.put("title", object.getString("title"));
									map.put("userId", object.getInt("userId"));
									_List.add(map);
								}
								Message _Msg = mHandler.obtainMessage(
										REFRESH_DATA_FINISH, _List);
								mHandler.sendMessage(_Msg);
							} else {
								message = obj.getString("msg");
								// Only this exact server message leads to the re-login dialog
								// (code 4); any other message is shown as text (code 7).
								if (message.equals("已在其他地方登陆")) {
									msg.what = 4;
									handler.sendMessage(msg);
								}else{
									msg.what = 7;
									handler.sendMessage(msg);
								}
							}
						} else {
							msg.what = 5;
							msg.obj = "网络错误，请稍后重试";
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = 5;
						msg.obj = "网络错误，请稍后重试";
						handler.sendMessage(msg);
					}
					break;
				case 1:// 加载更多

					List<Map<String, Object>> _List2 = new ArrayList<Map<String, Object>>();
					HashMap<String, String> param = new HashMap<String, String>();
					SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
					String time = day(sd);
					param.put("day", time);
					// Example: after a refresh page is 1, so this asks for page 2; page becomes 2
					// only after that response parses, and a failed request asks for page 2 again.
					param.put("page", String.valueOf(page + 1));
					param.put("loginKey",SharedPreferencesUtils.getParam(ListActivity.this, "loginKey", ""));
					try {
						String data = UrlPost.urlpost(megurl, param);
						System.out.println(data);
						if (data != null) {
							JSONObject obj = new JSONObject(data);
							String status = obj.getString("status");
							if (status.equals("0")) {
								String count = obj.getString("count");
								// Code 0 here also hides the whole list, even when earlier pages
								// are already shown.
								if (count.equals("0")) {
									msg.what = 0;
									handler.sendMessage(msg);
									break;
								}
								JSONArray jsonArray = obj.getJSONArray("data");
								for (int i = 0; i < jsonArray.length(); i++) {
									HashMap<String, Object> map = new HashMap<String, Object>();
									JSONObject object = jsonArray
											.getJSONObject(i);
									map.put("id", object.getInt("id"));
									map.put("category",
											object.getString("category"));
									map.put("content",
											object.getString("content"));
									map.put("start", object.getString("start"));
									map.put("end", object.getString("end"));
									map.put("title", object.getString("title"));
									map.put("userId", object.getInt("userId"));
									_List2.add(map);
								}
								// Incremented only after every row has parsed, so a JSON error
								// leaves page unchanged.
								page++;
								Message _Msg = mHandler.obtainMessage(
										LOAD_DATA_FINISH, _List2);
								mHandler.sendMessage(_Msg);
							} else {
								message = obj.getString("msg");
								if (message.equals("已在其他地方登陆")) {
									msg.what = 4;
									handler.sendMessage(msg);
								}else{
									msg.what = 7;
									handler.sendMessage(msg);
								}
							}
						} else {
							msg.what = 5;
							msg.obj = "网络错误，请稍后重试";
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = 5;
						msg.obj = "网络错误，请稍后重试";
						handler.sendMessage(msg);
					}
					break;
				}
			};
		}.start();
	}

	/**
	 * Handles the first-load result and every empty or error outcome from all three loaders.
	 */
	private android.os.Handler handler = new android.os.Handler() {
		public void handleMessage(Message msg) {
			// 没有数据或出错时也要收起下拉刷新和加载更多，不然列表再也拉不动
			mListView.stopRefresh();
			mListView.stopLoadMore();
			switch (msg.what) {
			// Codes 0 and 2 both swap the list for the tip, which the user can tap to retry.
			case 0:
				tv_tips.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				break;
			case 1:
				initListView();
				break;
			case 2://查询出错
				tv_tips.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				break;
			case 4:
				 new CustomDialog(ListActivity.this).builder()
				.setTitle("很抱歉，操作失败")
				.setMsg("已在其他地方登录！")
				.setPositiveButton("确   认",new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								//跳转登录界面
								Intent i = new Intent(ListActivity.this, LoginActivity.class);
								// Opens the login screen without finishing this activity.
								startActivity(i);
							}
						}).show();
				 break;
			case 5:
				// The text comes from msg.obj, which every sender of code 5 sets.
				Toast.makeText(getApplicationContext(), ""+msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 7:
				new CustomDialog(ListActivity.this).builder()
						.setTitle("很抱歉，操作失败")
						.setMsg(message)
						.setPositiveButton("确   认", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						}).show();
				break;
			}
		};
	};

	/**
	 * First-load worker; unlike loadData it reports a parse or network exception as code 2, which
	 * shows the tip, rather than a toast.
	 */
	class Data implements Runnable {

		@Override
		public void run() {
			HashMap<String, String> params = new HashMap<String, String>();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String date = day(sdf);
			params.put("day", date);
			params.put("page", "1");
			params.put("loginKey",SharedPreferencesUtils.getParam(ListActivity.this, "loginKey", ""));
			Message msg = handler.obtainMessage();
			try {
				String data = UrlPost.urlpost(megurl, params);
				if (data != null) {
					JSONObject obj = new JSONObject(data);
					String status = obj.getString("status");
					if (status.equals("0")) {
						// Replaced before the count check, so an empty day leaves an empty list
						// that is never given to an adapter.
						list = new ArrayList<Map<String, Object>>();
						String count = obj.getString("count");
						if (count.equals("0")) {
							msg.what = 0;
							handler.sendMessage(msg);
							return;
						}
						JSONArray jsonArray = obj.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							JSONObject object = jsonArray.getJSONObject(i);
							map.put("id", object.getInt("id"));
							map.put("category", object.getString("category"));
							map.put("content", object.getString("content"));
							map.put("start", object.getString("start"));
							map.put("end", object.getString("end"));
							map.put("title", object.getString("title"));
							map.put("userId", object.getInt("userId"));
							list.add(map);
						}
						msg.what = 1;
						handler.sendMessage(msg);
					} else {
						message = obj.getString("msg");
						if (message.equals("已在其他地方登陆")) {
							msg.what = 4;
							handler.sendMessage(msg);
						}else{
							msg.what = 7;
							handler.sendMessage(msg);
						}
					}
				} else {
					msg.what = 5;
					msg.obj = "网络错误，请稍后重试";
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		}
	}

	// 查询的日期：extra "date"（yyyy-MM-dd，日历点选的那天），没有时为今天
	private String day(SimpleDateFormat sdf) {
		String date = getIntent().getStringExtra("date");
		return date != null ? date : sdf.format(new Date());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Because onResume also follows onCreate, a flag already set at launch starts a second
		// load next to the one from onCreate.
		String key = SharedPreferencesUtils.getParam(ListActivity.this, "addtype", "");
		if (key.equals("true")) {
			// Cleared before reloading, so each time the flag is set it triggers one reload.
			SharedPreferencesUtils.setParam(ListActivity.this, "addtype", "false");
			if (NetUtils.checkNetWorkStatus(this)) {
				Thread regThread = new Thread(new Data());
				regThread.start();
			}else{
				new CustomDialog(this).builder()
						.setTitle("很抱歉，操作失败")
						.setMsg("由于网络异常，请您核对网络。")
						.setPositiveButton("确   认", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						}).show();
			}
		}
	}
}
