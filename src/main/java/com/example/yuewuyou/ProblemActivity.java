/*
 * Shows a static FAQ layout. Its pro_y view closes the screen with the keep1 and uptodown pair
 * also used by the agreement and guide screens.
 */
package com.example.yuewuyou;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.umeng.message.PushAgent;

/**
 * 类描述：常见问题，问答在布局 activity_problem 里
 */
public class ProblemActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_problem);
		PushAgent.getInstance(this).onAppStart();
		findViewById(R.id.pro_y).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.keep1, R.anim.uptodown);
			}
		});
	}
}
