/*
 * Lets the user type feedback and post it to the server, reporting the outcome through a Handler.
 * The confirm button checks connectivity, then that the text is not blank, then shows a spinner
 * and calls insertOption. The HTTP callback stores the server's text in message and posts code 0,
 * 1 or 2, which handleMessage turns into a dialog, a toast and exit, or an error dialog. The back
 * icon, the back key and a successful submit all finish with the same keep1/uptodown transition.
 */
package com.example.yuewuyou;

import com.example.yuewuyou.net.Url;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.yuewuyou.dialog.CustomDialog;
import com.example.yuewuyou.net.NetUtils;
import com.example.yuewuyou.util.SharedPreferencesUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.message.PushAgent;

import org.apache.http.Header;
import org.json.JSONObject;

public class OpinionActivity extends Activity {
	private ImageView back;
	private EditText opinion;
	private ImageView offirm;
	/**
	 * Created on each confirm tap before insertOption runs, so every handler case has a dialog to
	 * dismiss.
	 */
	private ProgressDialog Dialog;
	/**
	 * Written by the HTTP callback just before sendMessage and read by handleMessage in case 0.
	 */
	private String message;
	private String URL=Url.IMGPATH + "xthealth-watch-app/option/insertOption.htm";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opinion);
		PushAgent.getInstance(this).onAppStart();
		intView();
		setView();
	}

	private void intView() {
		back = (ImageView) findViewById(R.id.back);
		opinion = (EditText) findViewById(R.id.opinion);
		offirm = (ImageView) findViewById(R.id.opn_affirm);
	}

	private void setView() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.keep1, R.anim.uptodown);
			}
		});
		offirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With no network the request is never made and only the error dialog appears; its
				// OK listener does nothing itself.
				if(NetUtils.checkNetWorkStatus(OpinionActivity.this)){
					if(checkEdit()){
						Dialog=new ProgressDialog(OpinionActivity.this);
						Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//风格
						Dialog.setMessage("正在提交...");
						Dialog.show();
						insertOption();
					}
				}
				else {
					new CustomDialog(OpinionActivity.this).builder().setTitle("很抱歉，操作失败").setMsg("由于网络异常，请您核对网络，重新登录。").setPositiveButton("确   认", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
						}
					}).show();
				}

			}
		});
	}
    //插入意见反馈
	public void insertOption(){
		RequestParams params=new RequestParams();
		params.put("account", SharedPreferencesUtils.getParam(OpinionActivity.this, "account",""));
		params.put("contactWay", "");
		// Trimmed the same way checkEdit tests it, so the posted text is never blank; contactWay
		// is always empty, and "" is the default passed to getParam for account.
		params.put("content", opinion.getText().toString().trim());
		Log.i("TAG",params.toString());
		AsyncHttpClient client=new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		client.setCookieStore(myCookieStore);
		client.post(URL, params,new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				if(arg2!=null){
					Message msg=handler.obtainMessage();
						JSONObject obj;
						try {
							obj = new JSONObject(arg2);
							// Status is compared as a string: "0" maps to code 0, which shows the
							// server's msg in a dialog, and any other value maps to code 1, the
							// thank-you toast and exit.
							if(obj.getString("status").equals("0")){
							    msg.what=0;
								message=obj.getString("msg");
							    handler.sendMessage(msg);
							}
							else {
								message=obj.getString("msg");
								msg.what=1;
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							msg.what=2;
							handler.sendMessage(msg);
						}
				}
				else {
					Message msg=handler.obtainMessage();
					msg.what=2;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				Message msg=handler.obtainMessage();
				msg.what=2;
		        handler.sendMessage(msg);
			}
		});
	}
	/**
	 * Created with the activity on the main thread, so the dialogs and toasts below are shown on
	 * that thread.
	 */
	Handler handler=new Handler(){
	  @Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Dialog.dismiss();
			new CustomDialog(OpinionActivity.this).builder().setTitle("意见反馈").setMsg(message).setPositiveButton("确   认", new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				}
			}).show();
			break;
		// Only this case closes the screen; cases 0 and 2 keep the typed text so it can be
		// submitted again.
		case 1:
			Dialog.dismiss();
			Toast.makeText(OpinionActivity.this, "感谢您的宝贵意见！", Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(R.anim.keep1, R.anim.uptodown);
			break;
		case 2:
			Dialog.dismiss();
			new CustomDialog(OpinionActivity.this).builder().setTitle("很抱歉，操作失败").setMsg("网络请求异常，请检查网络。").setPositiveButton("确   认", new View.OnClickListener() {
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
		//检查编辑框
		private boolean checkEdit() {
			// Whitespace-only input counts as empty and triggers the toast.
			boolean flag = false;
			if (opinion.getText().toString().trim().equals("")) {
				Toast.makeText(this, "请输入内容再提交", Toast.LENGTH_SHORT).show();
			} else {
				flag = true;
			}
			return flag;
		}	
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back finishes with the same animation as the back icon; every key, back included,
			// returns false from this method.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				overridePendingTransition(R.anim.keep1, R.anim.uptodown);
			}
			return false;
		}
}
