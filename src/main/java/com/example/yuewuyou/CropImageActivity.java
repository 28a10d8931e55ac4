/*
 * Decodes the image at the "path" extra at a reduced sample size, cuts the largest centered square
 * out of it and shows that square. Cancel finishes with RESULT_CANCELED. Save writes the square as
 * a JPEG into the cache directory and returns its absolute path. The square is kept in a field so
 * the save handler can reach it after onCreate.
 */
package com.example.yuewuyou;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像裁剪：显示 "path" 图片居中的正方形，保存后把裁剪出的文件路径放在 "path" 返回；取消不返回数据
 */
public class CropImageActivity extends Activity {
	private Bitmap crop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		PushAgent.getInstance(this).onAppStart();
		String path = getIntent().getStringExtra("path");
		// 先读尺寸，大图按 2 的倍数缩小后再读
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = 1;
		// Doubles the sample size while the shorter side would still be at least 600 px after
		// doubling. For 3000x4000, 3000/2=1500 and 3000/4=750 pass and 3000/8=375 fails, so it
		// decodes at 4, about 750x1000.
		while (Math.min(opts.outWidth, opts.outHeight) / (opts.inSampleSize * 2) >= 600) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			Toast.makeText(this, "图片没找到，请重试", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// The square takes the shorter side. For 750x1000, size is 750, the x offset is 0 and the
		// y offset is (1000-750)/2=125.
		crop = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
		((ImageView) findViewById(R.id.gl_modify_avatar_image)).setImageBitmap(crop);
		findViewById(R.id.gl_modify_avatar_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		findViewById(R.id.gl_modify_avatar_save).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		// The name is fixed, so each save replaces the previous crop.
		File file = new File(getCacheDir(), "crop.jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			crop.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
			finish();
		} catch (IOException e) {
			// The screen stays open on failure so the user can press save again.
			Toast.makeText(this, "保存失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}
}
