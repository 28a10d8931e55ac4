/*
 * Shows a QR code for a string passed in the launching intent, along with the signed-in user's
 * name and avatar fetched from the server. onCreate binds the views, then initData draws the QR
 * code synchronously and starts getPersonalInfo, whose callback later fills in the name and photo.
 * The two results are independent, so either can appear without the other. The back icon is the
 * only click handled, and it closes the screen.
 */
package com.example.yuewuyou;

import com.example.yuewuyou.net.Url;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yuewuyou.util.Options;
import com.example.yuewuyou.view.CircleImageView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.message.PushAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCodeActivity extends Activity implements View.OnClickListener {
	private ImageView back, my_code;
	private CircleImageView my_photo;
	private TextView my_name;
	private String code;

	// 加载图片
	private DisplayImageOptions options = Options.getUserOptions();
	/**
	 * Holds the full avatar URL once a successful response has been processed.
	 */
	private String imgPath;// 要给网络请求的地址
	private Bitmap Imgbitmap;// 存储图片
	protected ImageLoader imageLoader = ImageLoader.getInstance(); // 图片加载类
	private String name;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycode);
		PushAgent.getInstance(this).onAppStart();
		initView();
		initData();
	}

	public void initView() {
		back = (ImageView) findViewById(R.id.back);
		my_photo = (CircleImageView) findViewById(R.id.my_photo);
		my_name = (TextView) findViewById(R.id.my_name);
		my_code = (ImageView) findViewById(R.id.my_code);
		back.setOnClickListener(this);
	}

	public void initData() {
		Intent intent = getIntent();
		// The QR code is drawn only when a "code" extra is present and not empty; otherwise
		// my_code keeps what the layout gives it, and the profile request still runs.
		if (intent != null && intent.hasExtra("code")) {
			code = intent.getStringExtra("code");
			if (!code.equals("")) {
				// Create2DCode returns null when encoding fails, and setImageBitmap then receives
				// null.
				bitmap = Create2DCode(code);
				my_code.setImageBitmap(bitmap);
			}
		}
		getPersonalInfo();
	}

	// 联网获取信息
	public void getPersonalInfo() {
		AsyncHttpClient client = new AsyncHttpClient();
		// The cookie store is persisted for the app, so this request carries cookies saved by
		// earlier requests; no form parameters are posted.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		client.setCookieStore(myCookieStore);
		String url = Url.IMGPATH + "xthealth-watch-app/appUser/getPersonalInfo.htm";
		client.post(url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, String responseString) {
				Log.i("TAG", "获取个人信息" + responseString);
				if (responseString != null) {
					try {
						JSONObject obj = new JSONObject(responseString);
						// Only status 1 updates the screen; any other status, a missing
						// "onlineUser" object or malformed JSON leaves the name and photo
						// unchanged, because the catch blocks are empty.
						int code = obj.getInt("status");
						if (code == 1) {
							JSONObject json = obj.getJSONObject("onlineUser");
							name = json.optString("cusName");
							my_name.setText(name);
							imgPath = json.optString("headUrl");
							if (!imgPath.equals("")) {
								// The first three characters of headUrl are dropped before joining
								// to Url.IMGPATH, so "abcxyz" becomes Url.IMGPATH + "xyz".
								imgPath = Url.IMGPATH + imgPath.substring(3);
								imageLoader.init(ImageLoaderConfiguration.createDefault(MyCodeActivity.this));
								imageLoader.displayImage(imgPath, my_photo, options);
								Log.i("TAG", "二维码头像路径" + imgPath);
							}

						}
					} catch (NumberFormatException e) {
					} catch (JSONException e) {
					}

				}
			}

			// Network and HTTP failures are ignored, so the screen keeps its default name and
			// photo.
			@Override
			public void onFailure(int i, Header[] headers, String responseString, Throwable throwable) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();		
			break;

		default:
			break;
		}
	}

	/**
	 * 生成二维码要编码的地方
	 */
	public Bitmap Create2DCode(String str) {
		try {
			MultiFormatWriter mWriter = new MultiFormatWriter();
			// Width and height are read back from the returned matrix rather than assumed to be
			// the requested 1000 by 1000.
			BitMatrix matrix = mWriter.encode(str, BarcodeFormat.QR_CODE, 1000, 1000);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (matrix.get(x, y)) {
						// Set modules become opaque black and the rest opaque white, stored row by
						// row, so x=3, y=2 with width 1000 lands at index 2003.
						pixels[y * width + x] = 0xff000000;
					} else {
						pixels[y * width + x] = 0xffffffff;
					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		// Reached only after a WriterException, so callers get null instead of a bitmap.
		return null;
	}

}
