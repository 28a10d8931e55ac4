/*
 * Handles phone-number registration in two steps: the user asks the server for a verification code
 * for the entered number, then sends the number, password and code, and on success is taken to
 * LoginActivity. Both steps first check network status and validate the fields. Each request posts
 * form data with AsyncHttpClient and reads a JSON reply whose status field is "1" or "0". A
 * 60-second TimeCount, started just before the code request, locks the code button and shows the
 * seconds left, and failure dialogs cancel it and restore the button. The spinner in Dialog is
 * created before Reg runs and dismissed by its success, status-0 and failure paths.
 */
package com.example.yuewuyou;

import com.example.yuewuyou.net.Url;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.yuewuyou.dialog.CustomDialog;
import com.example.yuewuyou.net.NetUtils;
import com.example.yuewuyou.util.Validator;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.message.PushAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegActivity extends Activity {

	private EditText phone, password, code, password_two;
	private Button reg, code_btn;
	private ImageView diss;
	/**
	 * Spinner shown while Reg runs; it is only created in the register click handler, and Reg's
	 * callbacks dismiss whichever instance this field holds.
	 */
	private ProgressDialog Dialog;
	/**
	 * One countdown is reused: it is started on every code request and cancelled by failure
	 * dialogs and onDestroy.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		PushAgent.getInstance(this).onAppStart();
		// 60000 ms in total with a 1000 ms tick; onTick shows whole seconds, so 42,700 ms left
		// shows as 42.
		time=new TimeCount(60000, 1000);
		// Views must be looked up before intData attaches listeners to them.
		intView();
		intData();
	}

	private void intView() {
		diss = (ImageView) findViewById(R.id.diss);
		reg = (Button) findViewById(R.id.reg_btn);
		phone = (EditText) findViewById(R.id.phone);
		password = (EditText) findViewById(R.id.password);
		password_two = (EditText) findViewById(R.id.passwordtwo);
		code = (EditText) findViewById(R.id.code);
		code_btn = (Button) findViewById(R.id.code_btn);
	}

	private void intData() {
		diss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				RegActivity.this.finish();
				RegActivity.this.overridePendingTransition(R.anim.keep1, R.anim.uptodown);
			}
		});
		code_btn.setOnClickListener(new OnClickListener() {
			
			@Override				 
			public void onClick(View v) {
				if (NetUtils.checkNetWorkStatus(RegActivity.this)) {
					if (checkCode()) {
						// The countdown starts before the request is sent, so its first tick locks
						// the button against repeated taps; getCode's failure paths cancel it
						// again.
						time.start();
						getCode();
					}
				} else {
					new CustomDialog(RegActivity.this)
							.builder()
							.setTitle("很抱歉，操作失败")
							.setMsg("网络异常，请检查网络设置")
							.setPositiveButton("确   认",
									new OnClickListener() {

										@Override
										public void onClick(View v) {
											// Puts the code button back to its idle label and
											// clickable state.
											time.cancel();
											code_btn.setText("获取验证");
											code_btn.setClickable(true);
						}
					}).show();
				}
			}
		});
		reg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetUtils.checkNetWorkStatus(RegActivity.this)) {
					if (checkEdit()) {
						// A new spinner is made for each attempt and stored in the field that
						// Reg's callbacks dismiss.
						Dialog = new ProgressDialog(RegActivity.this);
						Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设定风格
						// 设定显示消息
						Dialog.setMessage("正在注册...");
						Dialog.show(); // 对话框显示
						Reg();// 注册
					}
				} else {
					new CustomDialog(RegActivity.this)
							.builder()
							.setTitle("很抱歉，操作失败")
							.setMsg("网络异常，请检查网络设置")
							.setPositiveButton("确   认",
									new OnClickListener() {

										@Override
										public void onClick(View v) {

										}
									}).show();
				}
			}
		});
	}

	protected void getCode() {
		String url = Url.IMGPATH + "sample-app/appUser/registerAppUser.htm";
		RequestParams ra = new RequestParams();
		// Only the trimmed phone number is sent, and checkCode has already required it to be
		// non-empty and to pass Validator.isMobile.
		ra.put("account", phone.getText().toString().trim());
		AsyncHttpClient client = new AsyncHttpClient();
		// PersistentCookieStore keeps the cookies the server sets on disk and sends them with
		// later requests made through it, including Reg's.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		client.setCookieStore(myCookieStore);
		client.post(url, ra, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				Log.i("验证", response);
				try {
					JSONObject obj = new JSONObject(response);
					// On status "1" nothing more happens and the countdown keeps running; on
					// status "0" the server's msg is shown and its confirm button stops the
					// countdown.
					if (obj.getString("status").equals("1")) {
						
					} else if (obj.getString("status").equals("0")) {
						new CustomDialog(RegActivity.this)
								.builder()
								.setTitle("很抱歉，操作失败")
								.setMsg(obj.getString("msg"))
								.setPositiveButton("确   认",
										new OnClickListener() {

											@Override
											public void onClick(View v) {
												time.cancel();
												code_btn.setText("获取验证");
												code_btn.setClickable(true);
							}
						}).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not valid JSON, or that lacks status or msg, is handled like
					// a failed request.
					onFailure(statusCode, headers, response, e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody,
					Throwable error) {
				new CustomDialog(RegActivity.this)
						.builder()
						.setTitle("很抱歉，操作失败")
						.setMsg("网络请求异常，请重新操作。")
						.setPositiveButton("确   认",
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										time.cancel();
										// A cancelled CountDownTimer does not call onFinish
										// itself, so it is called here to restore the label and
										// attach the click listener again.
										time.onFinish();
									}
								}).show();
			}
		});
	}

	protected void Reg() {
		String url = Url.IMGPATH + "sample-app/appUser/verifyRegister.htm";
		RequestParams ra = new RequestParams();
		ra.put("account", phone.getText().toString().trim());
		ra.put("pwd", password.getText().toString().trim());
		// The same trimmed values that checkEdit validated are sent.
		ra.put("verifyCode", code.getText().toString().trim());
		AsyncHttpClient client = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		client.setCookieStore(myCookieStore);
		client.post(url, ra, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				try {
					JSONObject obj = new JSONObject(response);
					if (obj.getString("status").equals("1")) {
						Intent i = new Intent(RegActivity.this,LoginActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);// 登录结果交给欢迎页
						startActivity(i);
						finish();
						// The toast uses the application context because it is shown after finish
						// has been called on this activity.
						Toast.makeText(RegActivity.this.getApplicationContext(), obj.getString("msg"), Toast.LENGTH_LONG).show();
						Dialog.dismiss();
					} else if (obj.getString("status").equals("0")) {
						Dialog.dismiss();
						new CustomDialog(RegActivity.this)
								.builder()
								.setTitle("很抱歉，注册失败")
								.setMsg(obj.getString("msg"))
								.setPositiveButton("确   认",
										new OnClickListener() {

											@Override
											public void onClick(View v) {

											}
										}).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					onFailure(statusCode, headers, response, e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody,
					Throwable error) {
				Dialog.dismiss();
				new CustomDialog(RegActivity.this)
						.builder()
						.setTitle("很抱歉，操作失败")
						.setMsg("网络请求异常，请重新操作。")
						.setPositiveButton("确   认",
								new OnClickListener() {

									@Override
									public void onClick(View v) {

									}
								}).show();
			}
		});
	}

	/**
	 * Validates only the phone field for the code request: an empty value or one that fails
	 * Validator.isMobile shows a toast and returns false.
	 */
	private boolean checkCode() {
		boolean carry=false;
		if (phone.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
		}else if (!Validator.isMobile(phone.getText().toString().trim())) {
			Toast.makeText(this, "手机号码输入有误", Toast.LENGTH_SHORT).show();
		}else{
			carry=true;
		}
		return carry;
	}

	/**
	 * Checks the fields in a fixed order, shows a toast for the first problem only, and returns
	 * true only when every check passes. Passwords are trimmed and must be 6 to 18 characters, so
	 * a 5-character password fails and an 18-character one passes. The phone format is checked
	 * after the passwords, so mismatched passwords are reported even when the number is also
	 * invalid.
	 */
	private boolean checkEdit() {
		boolean carry = false;
		if (phone.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
		} else if (password.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else if (!(password.getText().toString().trim().length() >= 6 && password.getText().toString().trim().length() <= 18)) {
			Toast.makeText(this, "密码长度在6~18个长度范围", Toast.LENGTH_SHORT).show();
		} else if (password_two.getText().toString().trim().equals("")) {
			Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!(password_two.getText().toString().trim().length() >= 6 && password_two.getText().toString().trim().length() <= 18)) {
			Toast.makeText(this, "确认密码长度在6~18个长度范围", Toast.LENGTH_SHORT).show();
		} else if (!(password.getText().toString().trim().equals(password_two.getText().toString().trim()))) {
			Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
		} else if (!Validator.isMobile(phone.getText().toString().trim())) {
			Toast.makeText(this, "手机号码输入有误", Toast.LENGTH_SHORT).show();
		}  else if (code.getText().toString().trim().equals("")) {
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			carry = true;
		}
		return carry;

	}

	/**
	 * 获取验证剩余时间
	 * 
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			code_btn.setText("获取验证");
			code_btn.setClickable(true);
			// Replaces the code button's listener with one that repeats the network check,
			// validation, countdown start and request.
			code_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (NetUtils.checkNetWorkStatus(getApplicationContext())) {
						if (checkCode()) {
							time.start();
							getCode();
						}
					} else {
						new CustomDialog(RegActivity.this)
								.builder()
								.setTitle("很抱歉，操作失败")
								.setMsg("网络异常，请检查网络设置")
								.setPositiveButton("确   认",
										new OnClickListener() {

											@Override
											public void onClick(View v) {

											}
										}).show();
					}
				}
			});
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Every tick locks the button again, so it stays unclickable for the whole countdown.
			code_btn.setClickable(false);
			code_btn.setText(millisUntilFinished / 1000 + "秒 ");
		}
	}

	@Override
	protected void onDestroy() {
		// After cancel, no further onTick or onFinish call reaches the button of the destroyed
		// activity.
		time.cancel();// 离开界面时停止倒计时
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			// Back closes the screen with the same exit animation as the close icon.
			RegActivity.this.overridePendingTransition(R.anim.keep1, R.anim.uptodown);
		}
		// False is returned for every key, including back after finishing, so the event is
		// reported as not consumed.
		return false;
	}

}
