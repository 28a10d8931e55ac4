/*
 * Edits one SOS phone number inside a list supplied by the caller, then sends the whole list to
 * the server. getData reads phoneList and position from the launching intent, and intView shows
 * the entry at position. A click on add validates the input, replaces that entry, joins the list
 * with commas and posts it with saved cookies. Server status "1" returns RESULT_OK and closes the
 * screen; the other outcomes go through handler codes that show dialogs on the main thread.
 */
package com.example.yuewuyou;

import com.example.yuewuyou.net.Url;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.yuewuyou.dialog.CustomDialog;
import com.example.yuewuyou.net.NetUtils;
import com.example.yuewuyou.util.SharedPreferencesUtils;
import com.example.yuewuyou.util.Validator;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddSOSActivity extends Activity{
	private ImageView add;
	private ImageView back;
	private EditText phone1;
	private ProgressDialog Dialog;
	private String URL = Url.IMGPATH + "xthealth-watch-app/appEditClientSOS.action";
	private String end ="编辑成功";
	private String sosNumber;
	/**
	 * Rebuilt on each submit to join phoneList into the comma-separated sosNumber.
	 */
	private StringBuffer buffer;
	private ArrayList<String> phoneList;
	/**
	 * Index in phoneList of the number being edited. It defaults to 0 when the intent does not
	 * carry it.
	 */
	private int position;
	private String message;
	/**
	 * Used both as the result code for the back icon and as a handler case that sends the user to
	 * login.
	 */
	private static final int BACK_RETURN=6;

	/**
	 * Cases 0 to 3 dismiss the spinner Dialog before showing anything; the later cases show their
	 * dialog without touching it. Cases 1 and BACK_RETURN send the user to LoginActivity, while 3
	 * and 7 show the server's message text.
	 */
	Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Dialog.dismiss();
				Toast.makeText(getApplicationContext(), end, Toast.LENGTH_LONG).show();
				// Records in preferences, as the string "true", that an SOS number was saved.
				SharedPreferencesUtils.setParam(
						getApplicationContext(), "SOS", "true");
				break;
			case 1:
				Dialog.dismiss();
				new CustomDialog(AddSOSActivity.this).builder()
				.setTitle("很抱歉，登录失败")
				.setMsg("已在其他地方登陆")
				.setPositiveButton("确   认", new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent i = new Intent(AddSOSActivity.this,LoginActivity.class);
						startActivity(i);
					}
				}).show();
				break;
			case 2:
				Dialog.dismiss();
				new CustomDialog(AddSOSActivity.this).builder()
				.setTitle("很抱歉，操作失败")
				.setMsg("网络异常，请重新提交")
				.setPositiveButton("确   认", new OnClickListener() {		
					@Override
					public void onClick(View arg0) {
						
					}
				}).show();
				break;
			case 3:
				Dialog.dismiss();
				new CustomDialog(AddSOSActivity.this).builder()
				.setTitle("很抱歉，操作失败")
				.setMsg(message)
				.setPositiveButton("确   认", new OnClickListener() {		
					@Override
					public void onClick(View arg0) {
						
					}
				}).show();
				break;
			case 5:
				setView();
				break;
			case BACK_RETURN:
				new CustomDialog(AddSOSActivity.this).builder()
				.setTitle("很抱歉，登录失败")
				.setMsg("已在其他地方登陆")
				.setPositiveButton("确   认", new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent i = new Intent(AddSOSActivity.this,LoginActivity.class);
						startActivity(i);
					}
				}).show();
				break;
			case 7:
				new CustomDialog(AddSOSActivity.this).builder()
				.setTitle("很抱歉，操作失败")
				.setMsg(message)
				.setPositiveButton("确   认", new OnClickListener() {		
					@Override
					public void onClick(View arg0) {
						
					}
				}).show();
				break;
			case 8:
				new CustomDialog(AddSOSActivity.this).builder()
				.setTitle("很抱歉，操作失败")
				.setMsg("网络异常，请重新提交")
				.setPositiveButton("确   认", new OnClickListener() {		
					@Override
					public void onClick(View arg0) {
						
					}
				}).show();
				break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_sos);
		PushAgent.getInstance(this).onAppStart();
		// Must run before intView, which reads phoneList at position to fill the field.
		getData();
		intView();
		setView();
	}
	private void setView() {
		add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (NetUtils.checkNetWorkStatus(AddSOSActivity.this)) {
					if (checkEdit()) {
						// Hides the soft keyboard only when the window's decor view already
						// exists.
						View views = getWindow().peekDecorView();
						if (views != null) {
							InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							inputmanger.hideSoftInputFromWindow(views
									.getWindowToken(), 0);
						}
						Dialog = new ProgressDialog(AddSOSActivity.this);
						Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						Dialog.setMessage("正在编辑");
						Dialog.show();
						
						// Only the edited slot changes. The other numbers are sent back as they
						// came in.
						phoneList.set(position, phone1.getText().toString().trim());	
						buffer =new StringBuffer();
						// Builds the joined list with a trailing comma, e.g. ["111","222"] becomes
						// "111,222,", and the substring below trims it to "111,222".
						for (int i = 0; i < phoneList.size(); i++) {
							String phone = phoneList.get(i);
							buffer.append(phone+",");
						}
						sosNumber =buffer.toString().trim();
						// Guards the trim, since substring with a negative end would throw on an
						// empty string.
						if (sosNumber.length()>0) {
							sosNumber =sosNumber.substring(0, sosNumber.length()-1);
						}
						updateSos();
					}

				} else {
					new CustomDialog(AddSOSActivity.this).builder()
							.setTitle("很抱歉，操作失败")
							.setMsg("由于网络异常，请您核对网络，重新登录。")
							.setPositiveButton("确   认", new OnClickListener() {
								@Override
								public void onClick(View arg0) {

								}
							}).show();
				}
			}
		});
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();
				// Result code 6 lets the caller tell the back icon apart from a successful save,
				// which returns RESULT_OK.
				setResult(BACK_RETURN, i);
				finish();
				overridePendingTransition(R.anim.keep1, R.anim.uptodown);
			}
		});
		
	}
	/**
	 *   修改SOS号码
	 */
	public void updateSos() {
		RequestParams params = new RequestParams();
		params.put("account", SharedPreferencesUtils.getParam(
				AddSOSActivity.this, "account", ""));
		params.put("sosNumber", sosNumber);
		AsyncHttpClient client =new AsyncHttpClient();
		// Reuses the cookies saved by earlier requests, so the server sees the same session.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this); 
		client.setCookieStore(myCookieStore); 
		client.post(Url.IMGPATH + "xthealth-watch-app/sos/updateSos.htm",params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String response) {
				Log.i("TAG", "修改sos号码成功"+response);
				Message msg = handler.obtainMessage();
				if (response!=null) {
					try {
						JSONObject obj =new JSONObject(response);
						String status =obj.getString("status");
						// Status "0" carries a failure text shown through code 3. Status "1" is
						// success: it sets RESULT_OK, dismisses the spinner and finishes. Any
						// other status sends no message.
						if (status.equals("0")) {
							message =obj.getString("msg");
							msg.what = 3;
							handler.sendMessage(msg);
						}else if (status.equals("1")) {
							Intent i = new Intent();
							setResult(RESULT_OK, i);
							Dialog.dismiss();
							finish();
							Toast.makeText(AddSOSActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						msg.what = 2;
						handler.sendMessage(msg);
					}
				}else {
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String response, Throwable arg3) {
				Log.i("TAG", "修改sos号码成功"+response);
				Message msg = handler.obtainMessage();
				// Any HTTP or connection failure maps to code 2, the generic network-error dialog.
				msg.what = 2;
				handler.sendMessage(msg);
			}
			
		});
	}
	private void intView() {
		phone1 = (EditText) findViewById(R.id.sos_phone1);
		add = (ImageView) findViewById(R.id.add);
		back = (ImageView) findViewById(R.id.back);	
		// position must be a valid index into phoneList, or get throws before the screen is shown.
		phone1.setText(phoneList.get(position));
	}
	private void getData() {
		Intent i = getIntent();
		phoneList =i.getStringArrayListExtra("phoneList");
		position =i.getIntExtra("position", 0);
	}
	/**
	 * The input is trimmed before both checks. Empty input is rejected first, then
	 * Validator.isMobile must accept the number; each rejection shows a toast and returns false.
	 */
	private boolean checkEdit() {
		boolean flag = false;
			if (phone1.getText().toString().trim().equals("")) {
				Toast.makeText(this, "SOS手机号码不可为空", Toast.LENGTH_SHORT).show();
			} else if (!Validator.isMobile(phone1.getText().toString().trim())) {
				Toast.makeText(this, "SOS号码为手机号", Toast.LENGTH_SHORT).show();
			} else {
				flag = true;
			}
		return flag;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike the back icon, this path sets no result, so the caller receives the default
		// cancelled result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.keep1, R.anim.uptodown);
		}
		return false;
	}
}
