/*
 * Lets the user change their password: the old, new and confirmation fields are checked locally by
 * checkEdit, then, if the network is up, upadatePsw posts them with the loopj AsyncHttpClient. The
 * response callbacks never touch the UI themselves; they send a numbered Message to handler, which
 * dismisses the progress Dialog and either shows a result dialog or, on success, stores the new
 * password and closes the screen. The shared field message carries the server's error text from
 * the callback to the handler, so it is assigned before the code 0 message is sent.
 */
package com.example.yuewuyou;

import com.example.yuewuyou.net.Url;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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

public class AlterActivity extends Activity{
	private ImageView back,alter;
	private EditText old,newly1,newly2;
	private  String URL =Url.IMGPATH + "xthealth-watch-app/appUser/upadatePsw.htm";
	private SharedPreferences sharedPreferences;
	/**
	 * Created anew on each submit click in setView; handler cases 0 to 2 dismiss it, so those
	 * cases expect a submit to have happened first.
	 */
	private ProgressDialog Dialog;
	/**
	 * Failure text from the server, written in onSuccess just before code 0 is sent and read by
	 * handler case 0.
	 */
	private String message;
	/**
	 * Result codes: 0 means the server rejected the change (status "0"), 1 means it accepted it, 2
	 * covers request failure, an empty body or unparsable JSON. Cases 0 to 2 dismiss the spinner
	 * before showing anything.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Dialog.dismiss();
				CustomDialog dialog = new CustomDialog(AlterActivity.this).builder()
						.setTitle("很抱歉，修改失败").setMsg(message)
						.setPositiveButton("确   认", new OnClickListener() {
							@Override
							public void onClick(View arg0) {
							}
						});
				dialog.show();
				break;
			case 1:
				Dialog.dismiss();
				// On success the new password is written both to the "Open" preferences under
				// "password" and through SharedPreferencesUtils under "pwd"; checkEdit compares
				// the old-password field with "pwd", so without this write the next change would
				// reject the correct password.
				SharedPreferences prefs= getSharedPreferences("Open", MODE_PRIVATE);
				SharedPreferences.Editor editor= prefs.edit();
				editor.remove("password");//清空password数据
				editor.putString("password", newly2.getText().toString().trim());
				SharedPreferencesUtils.setParam(AlterActivity.this, "pwd", newly2.getText().toString().trim());
				editor.commit();//提交修改
				AlterActivity.this.finish();
				Toast.makeText(AlterActivity.this, "修改成功",Toast.LENGTH_LONG).show();
				break;
			case 2:
				Dialog.dismiss();
				CustomDialog dialog2 = new CustomDialog(AlterActivity.this).builder()
						.setTitle("很抱歉，操作失败").setMsg("网络请求异常，请重新编辑修改。")
						.setPositiveButton("确   认", new OnClickListener() {
							@Override
							public void onClick(View arg0) {
							}
						});
				dialog2.show();
				break;
			case 3:
				CustomDialog dialog3 = new CustomDialog(AlterActivity.this).builder()
						.setTitle("很抱歉，操作失败").setMsg("网络请求异常，请重新编辑修改。")
						.setPositiveButton("确   认", new OnClickListener() {
							@Override
							public void onClick(View arg0) {
							}
						});
				dialog3.show();
				break;
			}

		};
	};
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_alter);
		PushAgent.getInstance(AlterActivity.this).onAppStart();
		sharedPreferences = getSharedPreferences("Open", MODE_PRIVATE);
		this.intView();
		this.setView();
	}
	/**
	 * 初始化组件
	 */
	private void intView(){
		back = (ImageView)findViewById(R.id.back);
		alter = (ImageView)findViewById(R.id.alter);
		old =(EditText)findViewById(R.id.alter_password);
		newly1 =(EditText)findViewById(R.id.alter_pass);
		newly2 =(EditText)findViewById(R.id.alter_word);
	}
	/**
	 * 设置组件属性
	 */
	private void setView(){
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlterActivity.this.finish();
				AlterActivity.this.overridePendingTransition(R.anim.keep1, R.anim.uptodown);
			}
		});
		// Validation runs before the network check, so format errors show as toasts even when
		// offline; the spinner is shown and the request sent only when both pass.
		alter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(checkEdit()){//判断格式是否正确
					if(NetUtils.checkNetWorkStatus(getApplicationContext())){//先检查网络
						Dialog = new ProgressDialog(AlterActivity.this);
						Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						Dialog.setMessage("正在修改...");
						Dialog.show();
						upadatePsw();//修改密码
					}else{
						CustomDialog dialog = new CustomDialog(AlterActivity.this).builder()
								.setTitle("很抱歉，操作失败").setMsg("由于网络异常，请您核对网络，重新修改。")
								.setPositiveButton("确   认", new OnClickListener() {
									@Override
									public void onClick(View arg0) {
									}
								});
						dialog.show();
					}
				}
			}
		});
	}
	/**
	 * 修改密码
	 */
	public void upadatePsw(){
		// 填写修改密码请求参数
		RequestParams params = new RequestParams();
		// The account comes from stored preferences, not from a field; an empty string is sent if
		// none is stored.
		params.put("account", SharedPreferencesUtils.getParam( this, "account", ""));
		// All three passwords are sent trimmed, matching the trimmed values that checkEdit
		// validated.
		params.put("pwd", old.getText().toString().trim());
		params.put("passWord", newly1.getText().toString().trim());
		params.put("psw", newly2.getText().toString().trim());
		//向服务器发送请求
		AsyncHttpClient client=new AsyncHttpClient();
		// 添加到上下文Cookie管理器
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		client.setCookieStore(myCookieStore);
		client.post(URL, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, String response, Throwable arg3) {
				Message msg = handler.obtainMessage();//通知用户更新
				msg.what = 2;//请求失败
				handler.sendMessage(msg);
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, String response) {
				Log.i("TAG", "修改密码成功"+response);
				// In this response a status of "0" means rejection and any other status counts as
				// success; a missing status key or a non-JSON body throws and ends in code 2.
				if(response != null){//字符串不为空
					Message msg = handler.obtainMessage();//通知用户更新
					try {
						JSONObject object = new JSONObject(response);
						if(object.getString("status").equals("0")){
							message=object.getString("msg");
							msg.what = 0;//修改失败
							handler.sendMessage(msg);
						}else{
							msg.what = 1;//修改成功
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = 2;//解析异常
						handler.sendMessage(msg);
					}
				}else{
					Message msg = handler.obtainMessage();//通知用户更新
					msg.what = 2;//返回为空
					handler.sendMessage(msg);
				}
			}
		});
	}
	/**
	 * 核对密码输入是否符合格式
	 * @return
	 */
	private boolean checkEdit(){
		// Checks run in order and stop at the first failure, each with its own toast: old not
		// empty, new not empty and 6 to 18 characters after trimming, confirmation likewise, old
		// equal to the stored "pwd", new equal to confirmation. For example, a five-character new
		// password fails the length check before the old password is ever compared.
		boolean type = false;
		if(old.getText().toString().trim().equals("")){
			Toast.makeText(this, "原密码不能为空", Toast.LENGTH_SHORT).show();
		}else if(newly1.getText().toString().trim().equals("")){
			Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
		}else if(newly1.getText().toString().trim().length() < 6 || newly1.getText().toString().trim().length() > 18 ){
			Toast.makeText(this, "新密码长度在6~18个长度范围", Toast.LENGTH_SHORT).show();
		}else if(newly2.getText().toString().trim().equals("")){
			Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
		}else if(newly2.getText().toString().trim().length() < 6 || newly2.getText().toString().trim().length() > 18 ){
			Toast.makeText(this, "确认密码长度在6~18个长度范围", Toast.LENGTH_SHORT).show();
		}else if(!old.getText().toString().trim().equals(SharedPreferencesUtils.getParam( this, "pwd", ""))){
			Toast.makeText(this, "原密码输入错误", Toast.LENGTH_SHORT).show();
		}else if(!newly1.getText().toString().trim().equals(newly2.getText().toString().trim())){
			Toast.makeText(this, "两次新密码输入不符", Toast.LENGTH_SHORT).show();
		}else{
			type = true;
		}
		return type;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen with the same exit animation as the back image.
		if(keyCode == event.KEYCODE_BACK){
			AlterActivity.this.finish();
			AlterActivity.this.overridePendingTransition(R.anim.keep1, R.anim.uptodown);
		}
		return false;
	}
}
