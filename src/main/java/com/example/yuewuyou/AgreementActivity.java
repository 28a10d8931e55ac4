/*
 * Shows the user agreement by loading a bundled HTML page from the app's assets into the layout's
 * WebView; the back view closes the screen.
 */
package com.example.yuewuyou;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.umeng.message.PushAgent;

/**
 * 类描述：用户协议，在 WebView 里显示
 */
public class AgreementActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		PushAgent.getInstance(this).onAppStart();
		((WebView) findViewById(R.id.web)).loadUrl("file:///android_asset/agreement.html");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Called right after finish so the close uses this pair: keep1 for the screen
				// underneath, uptodown for this one.
				overridePendingTransition(R.anim.keep1, R.anim.uptodown);
			}
		});
	}
}
