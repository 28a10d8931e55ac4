/*
 * Welcome screen with login and register buttons. Both open their screen for a result with the
 * same request code, and a RESULT_OK from either one closes this screen.
 */
package com.example.yuewuyou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.umeng.message.PushAgent;

/**
 * 欢迎页：登录或注册。登录成功（RESULT_OK）后关闭本页
 */
public class GuideActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		PushAgent.getInstance(this).onAppStart();
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.reg).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any view other than the login button opens registration; only the two buttons get this
		// listener.
		Intent i = new Intent(this, v.getId() == R.id.login ? LoginActivity.class : RegActivity.class);
		startActivityForResult(i, 0);
		overridePendingTransition(R.anim.downtoup, R.anim.keep1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			finish();
		}
	}
}
