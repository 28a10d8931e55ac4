/*
 * Shows a screen with a close icon that finishes the activity and a call button that starts a
 * phone call to a fixed number through ACTION_CALL.
 */
package com.example.yuewuyou;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.umeng.message.PushAgent;

public class RemmberActivity extends Activity {
	
	private Button call;
	private ImageView rem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remmber);
		PushAgent.getInstance(this).onAppStart();
		// intData looks up the views, so it must run before intView attaches listeners to them.
		intData();
		intView();
	}

	private void intData() {
		call=(Button) findViewById(R.id.call);
		rem=(ImageView) findViewById(R.id.diss_rem);
	}
	private void intView() {
		rem.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RemmberActivity.this.finish();
			}
		});
		call.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//直接拨打电话
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ "400-0000000"));
				startActivity(intent);
			}
		});
	}

}
