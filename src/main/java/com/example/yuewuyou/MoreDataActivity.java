/*
 * Lists every abnormal record for the kind named by the "MOREKEY" extra. onCreate checks
 * connectivity and starts Data on a background thread. Data posts the request, fills the shared
 * list and sends one message to the handler, which runs on the main thread and either binds the
 * list or shows a toast. Without a network only an alert is shown and nothing is loaded.
 */
package com.example.yuewuyou;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yuewuyou.dialog.CustomDialog;
import com.example.yuewuyou.net.NetUtils;
import com.example.yuewuyou.net.Url;
import com.example.yuewuyou.net.UrlPost;
import com.example.yuewuyou.util.SharedPreferencesUtils;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：心率或温度（extra "MOREKEY"）的全部异常记录：时间和数值
 */
public class MoreDataActivity extends Activity {
	private ListView el_content;
	private View iv_nodata;
	private String moreKey;
	/**
	 * Filled only by the Data thread and read by the handler after that thread's message arrives.
	 * Each row maps "time" and "value" to strings.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moredata);
		PushAgent.getInstance(this).onAppStart();
		moreKey = getIntent().getStringExtra("MOREKEY");
		((TextView) findViewById(R.id.tv_midddletitle)).setText(moreKey + "记录");
		el_content = (ListView) findViewById(R.id.el_content);
		iv_nodata = findViewById(R.id.iv_nodata);
		findViewById(R.id.iv_backicon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (NetUtils.checkNetWorkStatus(this)) {
			new Thread(new Data()).start();
		} else {
			new CustomDialog(this).builder().setTitle("很抱歉，操作失败").setMsg("由于网络异常，请您核对网络。")
					.setPositiveButton("确   认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
		}
	}

	/**
	 * Created during field initialization on the main thread, so its messages are handled there.
	 * what 0 means success, 1 carries the server's msg and 2 carries a fixed network error text.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// An empty result shows the no-data view; any rows hide it.
				iv_nodata.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
				el_content.setAdapter(new SimpleAdapter(MoreDataActivity.this, list, R.layout.list_child_item,
						new String[] { "time", "value" }, new int[] { R.id.tv_timer, R.id.tv_value }));
				break;
			default:
				Toast.makeText(MoreDataActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/** 和心率界面同一个接口，不带 "new"，取全部记录 */
	class Data implements Runnable {
		@Override
		public void run() {
			// Any key other than "心率" is treated as temperature, which changes both the endpoint
			// and the flag name.
			boolean heart = "心率".equals(moreKey);
			String url = Url.IMGPATH + "xthealth-watch-app/"
					+ (heart ? "appFindExceptionProcessing.action" : "appFindTemperature.action");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("loginKey", SharedPreferencesUtils.getParam(MoreDataActivity.this, "loginKey", ""));
			params.put(heart ? "exceptionFlag" : "temperatureFlag", "all");
			if (heart) {
				params.put("exceptionType", "0");
			}
			// obtainMessage leaves what at 0, so a message that is never changed below reports
			// success.
			Message msg = handler.obtainMessage();
			try {
				// A null response from UrlPost cannot be parsed and ends in the catch as a request
				// failure.
				JSONObject obj = new JSONObject(UrlPost.urlpost(url, params));
				if (obj.getString("status").equals("0")) {
					JSONArray data = obj.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject jo = data.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("time", jo.getString("time"));
						map.put("value", heart ? jo.getString("exceptionData") + " 次/分"
								: jo.getString("abouttemperature") + " ℃");
						list.add(map);
					}
				} else {
					msg.what = 1;
					msg.obj = obj.getString("msg");
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = 2;
				msg.obj = "网络请求异常，请稍后再试";
			}
			handler.sendMessage(msg);
		}
	}
}
