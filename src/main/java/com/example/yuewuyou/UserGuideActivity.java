/*
 * Shows a static guide layout. The back view finishes the screen, playing keep1 for the screen
 * beneath and uptodown for this one.
 */
package com.example.yuewuyou;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.umeng.message.PushAgent;

/**
 * 类描述：使用指南，说明文字在布局 activity_user_guide 里
 */
public class UserGuideActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_guide);
		PushAgent.getInstance(this).onAppStart();
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.keep1, R.anim.uptodown);
			}
		});
	}
}
