/*
 * Lets a user sign in with a phone number and password, then opens a first-time screen or the main
 * screen depending on whether the server reports a bound device. onCreate looks up the views
 * (intView), restores remembered credentials (setData) and then attaches listeners (intData);
 * setData and intData both rely on the view fields being set first. A login tap checks
 * connectivity and non-empty fields, shows the shared progress dialog and calls Login, whose
 * success chains into Default. A "check" flag stored through SharedPreferencesUtils decides
 * whether phone and password are kept in the "Open" preferences.
 */
package com.example.yuewuyou;

import com.example.yuewuyou.net.Url;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yuewuyou.activity.ExitApplication;
import com.example.yuewuyou.dialog.CustomDialog;
import com.example.yuewuyou.net.NetUtils;
import com.example.yuewuyou.util.SharedPreferencesUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.message.PushAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录
 */
public class LoginActivity extends Activity {

	/**
	 * 忘记密码
	 */
	private TextView remmber;

	/**
	 * 取消
	 */
	private ImageView diss;

	/**
	 * 登录按钮
	 */
	private Button login;

	/**
	 * 手机号码
	 */
	private EditText phone;

	/**
	 * Preferences file "Open" holding the remembered phone and password; they are written only
	 * after a successful login while the remember box is ticked.
	 */
	private SharedPreferences sharedPreferences;

	/**
	 * 密码
	 */
	private EditText password;

	/**
	 * 记住密码
	 */
	private CheckBox check;

	/**
	 * Spinner shown during both requests; it is a field so the asynchronous callbacks of Login and
	 * Default can dismiss it.
	 */
	private ProgressDialog Dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		PushAgent.getInstance(LoginActivity.this).onAppStart();
		sharedPreferences = this.getSharedPreferences("Open",
				Context.MODE_PRIVATE);
		intView();
		setData();
		intData();
	}

	/*
	 * 读取记住的账号和密码
	 */
	private void setData() {
		// The remember flag is stored as the string "true" or "false"; the empty default, meaning
		// it was never set, is treated as unticked and leaves the fields blank.
		String check_tag = SharedPreferencesUtils.getParam(
				LoginActivity.this, "check", "");
		if (check_tag.equals("true")) {
			String ph = sharedPreferences.getString("phone", "");
			String ps = sharedPreferences.getString("password", "");
			// No listener is attached yet because intData runs afterwards, so restoring the
			// checked state does not rewrite the flag.
			check.setChecked(true);
			phone.setText(ph);
			password.setText(ps);
		} else {
			check.setChecked(false);
		}
	}

	private void intData() {
		diss.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.keep1, R.anim.uptodown);
			}
		});
		check.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Toggling writes the flag at once, but the stored phone and password only change
				// on the next successful login: saved if ticked, removed if not.
				if (isChecked) {
					/*
					 * 选中记住密码的话
					 */
					SharedPreferencesUtils.setParam(LoginActivity.this, "check",
							"true");
				} else {
					SharedPreferencesUtils.setParam(LoginActivity.this, "check",
							"false");
				}
			}
		});
		login.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// When offline, no request is made and an error dialog with an empty confirm
				// handler is shown instead.
				if (NetUtils.checkNetWorkStatus(LoginActivity.this)) {
					if (checkEdit()) {
						// A new ProgressDialog is created on each valid tap, replacing the
						// previous reference in the field.
						Dialog = new ProgressDialog(LoginActivity.this);
						Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						Dialog.setMessage("正在登录...");
						Dialog.show();

						Login();
					}
				} else {
					new CustomDialog(LoginActivity.this)
							.builder()
							.setTitle("很抱歉，操作失败")
							.setMsg("网络异常，请检查网络设置")
							.setPositiveButton("确   认",
									new OnClickListener() {
										public void onClick(View v) {

										}
									}).show();
				}

			}
		});

		remmber.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(LoginActivity.this,
						RemmberActivity.class);
				startActivity(i);
			}
		});

	}

	/*
	 * 用户登录接口
	 */
	protected void Login() {
		// Both values are sent trimmed as "account" and "pwd", matching the trimmed values that
		// checkEdit checked.
		String url = Url.IMGPATH + "xthealth-watch-app/appUser/loginAppUser.htm";
		RequestParams parameters = new RequestParams();
		parameters.put("account", phone.getText().toString().trim());
		parameters.put("pwd", password.getText().toString().trim());
		AsyncHttpClient client = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		// Clearing the persistent cookie store drops any earlier session, so the cookies this
		// response sets are the ones Default later sends.
		myCookieStore.clear();
		client.setCookieStore(myCookieStore);
		client.post(url, parameters, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					JSONObject object = new JSONObject(responseString);
					// Only status "1" (success) and "0" (server message shown in a dialog) are
					// handled.
					if (object.getString("status").equals("1")) {
						ExitApplication.getInstance().setName(
								phone.getText().toString().trim());
						// The trimmed account and pwd are stored here on every successful login,
						// whatever the remember box says; only the "Open" copy depends on the box.
						SharedPreferencesUtils.setParam(LoginActivity.this, "account", phone.getText().toString().trim());
						SharedPreferencesUtils.setParam(LoginActivity.this, "pwd", password.getText().toString().trim());
						String check_tag = SharedPreferencesUtils.getParam(LoginActivity.this, "check", "");
						if (check_tag.equals("true")) {
							SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
							editor.putString("phone", phone.getText().toString().trim());
							editor.putString("password", password.getText()
									.toString().trim());
							editor.commit();
						} else {
							// When unticked, the remembered entries are removed so the next launch
							// shows empty fields.
							sharedPreferences.edit().remove("phone").remove("password").commit();
						}
						Default();
					} else if (object.getString("status").equals("0")) {
						Dialog.dismiss();
						new CustomDialog(LoginActivity.this)
								.builder()
								.setTitle("很抱歉，登录失败")
								.setMsg(object.getString("msg"))
								.setPositiveButton("确   认",
										new OnClickListener() {
											public void onClick(View v) {

											}
										}).show();

					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Unparseable JSON is routed into onFailure, so the spinner is dismissed and
					// the generic request error is shown.
					onFailure(statusCode, headers, responseString, e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Dialog.dismiss();
				new CustomDialog(LoginActivity.this).builder()
						.setTitle("很抱歉，操作失败").setMsg("网络请求异常，请重新操作。")
						.setPositiveButton("确   认", new OnClickListener() {

							public void onClick(View v) {

							}
						}).show();
			}

		});
	}

	protected void Default() {
		// No parameters are sent, so the user is identified only by cookies; the new
		// PersistentCookieStore on the same context reloads the cookies persisted by Login's
		// response.
		String url = Url.IMGPATH + "xthealth-watch-app/appUser/checkDefaultEquip.htm";
		AsyncHttpClient client = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		client.setCookieStore(myCookieStore);
		client.post(url, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					JSONObject object = new JSONObject(responseString);
					if (object.getString("status").equals("1")) {
						// isBind "0" opens FirstLoginActivity and "1" opens MainActivity; both set
						// RESULT_OK before finishing so a caller that started this screen for a
						// result learns that login succeeded.
						if (object.getString("isBind").equals("0")) {// 未绑定手环
							Intent i = new Intent(LoginActivity.this,
									FirstLoginActivity.class);
							setResult(RESULT_OK);
							startActivity(i);
							finish();
							Dialog.dismiss();
						} else if (object.getString("isBind").equals("1")) {// 绑定手环
							Intent i = new Intent(LoginActivity.this,
									MainActivity.class);
							setResult(RESULT_OK);
							startActivity(i);
							finish();
							Dialog.dismiss();
						}
					} else if (object.getString("status").equals("0")) {
						Dialog.dismiss();
						new CustomDialog(LoginActivity.this)
								.builder()
								.setTitle("很抱歉，登录失败")
								.setMsg(object.getString("msg"))
								.setPositiveButton("确   认",
										new OnClickListener() {
											public void onClick(View v) {

											}
										}).show();

					}
				} catch (JSONException e) {
					e.printStackTrace();
					onFailure(statusCode, headers, responseString, e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Dialog.dismiss();
				new CustomDialog(LoginActivity.this).builder()
						.setTitle("很抱歉，操作失败").setMsg("网络请求异常，请重新操作。")
						.setPositiveButton("确   认", new OnClickListener() {

							public void onClick(View v) {

							}
						}).show();
			}

		});
	}

	private void intView() {
		diss = (ImageView) findViewById(R.id.diss);
		login = (Button) findViewById(R.id.login_btn);
		phone = (EditText) findViewById(R.id.phone);
		password = (EditText) findViewById(R.id.password);
		remmber = (TextView) findViewById(R.id.remmber);
		// The underline flag makes the forgot-password text look like a link.
		remmber.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 设置下划线
		remmber.getPaint().setAntiAlias(true);// 抗锯齿
		check = (CheckBox) findViewById(R.id.get_pass);
	}

	/*
	 * 检测编辑框
	 */
	private boolean checkEdit() {
		// The phone is checked first, so when both fields are empty only the phone toast appears;
		// whitespace-only input counts as empty.
		if (phone.getText().toString().trim().equals("")) {
			Toast.makeText(LoginActivity.this, "手机号码不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (password.getText().toString().trim().equals("")) {
			Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT)
					.show();
		} else {
			return true;
		}
		return false;
	}

	/**
	 * The back key closes the screen with the same slide-down animation as the close icon.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 监听返回键
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.keep1, R.anim.uptodown);
		}
		return false;
	}
}
