/*
 * Offers two entries after first login: adding a care device or registering a service. Each is
 * opened for result with request code 0, and a success reported by either one closes this screen.
 */
package com.example.yuewuyou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.umeng.message.PushAgent;

public class FirstLoginActivity extends Activity {
	private LinearLayout add_equipment, reg_service;
	 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_login);
		PushAgent.getInstance(this).onAppStart(); 
		intView();
	}

	private void intView() {
		add_equipment =(LinearLayout) findViewById(R.id.add_equipment);
		reg_service =(LinearLayout) findViewById(R.id.reg_service);
		add_equipment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();
				// Passes the heading text as the "title" extra for the device screen.
				i.putExtra("title", "添加关怀设备");
				i.setClass(FirstLoginActivity.this, CareDeviceActivity.class);
				// Both entries share request code 0, so onActivityResult treats their results
				// alike.
				startActivityForResult(i,0);
			}
		});
		reg_service.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Unlike the device entry, this one passes no extra.
				Intent i=new Intent(FirstLoginActivity.this,AddServiceActivity.class);
				startActivityForResult(i, 0);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This screen closes only after a child reports success; cancelling returns here.
		if (requestCode==0&&resultCode==RESULT_OK) {
			finish();
		}
	};
}
