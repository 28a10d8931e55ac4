/*
 * Scans a QR code from the camera preview. The surface callbacks own the camera: it is opened and
 * previewed once the surface exists, and released when the surface is destroyed. Each frame
 * arrives through a one-shot callback and is decoded. The callback is re-armed only when no code
 * is found, so only one frame is decoded at a time.
 */
package com.example.yuewuyou;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.umeng.message.PushAgent;

/**
 * 扫描设备二维码：相机预览，逐帧解码，成功后以结果码 1 返回 "result"
 */
public class ScanActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);
		PushAgent.getInstance(this).onAppStart();
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Any failure here ends in the catch, which closes the screen. That includes
			// Camera.open returning null on a device without a back camera.
			camera = Camera.open();
			Camera.Parameters p = camera.getParameters();
			if (p.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(p);
			}
			// Rotates the on-screen preview for portrait; the frame bytes passed to onPreviewFrame
			// keep the sensor's orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.setOneShotPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** 预览帧为 NV21，前 width*height 字节即亮度 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		try {
			String text = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(data,
					size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
			// The caller receives result code 1 here, not RESULT_OK.
			setResult(1, new Intent().putExtra("result", text));
			finish();
		} catch (ReaderException e) {
			camera.setOneShotPreviewCallback(this);
		}
	}
}
