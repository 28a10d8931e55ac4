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
	private static final String AGREEMENT = "<h3>悦无忧用户协议</h3>"
			+ "<p>1. 本应用保存你的账号（手机号）和登录状态；勾选“记住密码”时，账号和密码只保存在本机。</p>"
			+ "<p>2. 你填写的佩戴者资料（姓名、性别、身高、体重、步幅、身份证号、地址、头像）、关怀关系、SOS号码和手表设置会发送到本服务的服务器保存。</p>"
			+ "<p>3. 手表采集的脉搏、睡眠、运动和定位数据保存在服务器上，只向绑定了这块手表的账号显示。</p>"
			+ "<p>4. 你提交的意见反馈只用于改进本应用。检查更新时会发送当前版本号，下载的安装包要通过签名校验才会安装。</p>"
			+ "<p>5. 退出登录不会删除任何历史数据。</p>";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		PushAgent.getInstance(this).onAppStart();
		((WebView) findViewById(R.id.web)).loadDataWithBaseURL(null, AGREEMENT, "text/html", "utf-8", null);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.keep1, R.anim.uptodown);
			}
		});
	}
}
