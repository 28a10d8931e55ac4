/*
 * Fills the detail screen from intent extras. Title, content, start and end text go straight into
 * text views, and the category extra decides which of the two category buttons is enabled.
 */
package com.example.yuewuyou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.message.PushAgent;

/**
 * 类描述：日程详情：标题、内容、开始和结束时间，类别（3 普通，4 紧急）
 */
public class EventDetialsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eventdetails);
		PushAgent.getInstance(this).onAppStart();
		Intent intent = getIntent();
		((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra("title"));
		((TextView) findViewById(R.id.tv_context)).setText(intent.getStringExtra("content"));
		((TextView) findViewById(R.id.tv_startime)).setText(intent.getStringExtra("start"));
		((TextView) findViewById(R.id.tv_endtime)).setText(intent.getStringExtra("end"));
		// 只有这条日程的类别是亮的
		findViewById(R.id.btn_impl).setEnabled("4".equals(intent.getStringExtra("category")));
		// A missing category extra leaves both buttons disabled, because equals on a literal
		// returns false for null. Any value other than "3" or "4" does the same.
		findViewById(R.id.btn_nol).setEnabled("3".equals(intent.getStringExtra("category")));
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
