/*
 * Shows an ImageView's content clipped to the largest circle that fits the view. An optional
 * stroked ring of the styled colour and width is drawn around it. The image circle shrinks by the
 * border width, so the ring surrounds the image rather than covering it.
 */
package com.example.yuewuyou.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.example.yuewuyou.R;

/**
 * 类描述：圆形头像，可带一圈边框
 */
public class CircleImageView extends ImageView {
	private Path path = new Path();
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Zero by default, which leaves the image on the full circle and draws no ring.
	 */
	private float borderWidth;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = a.getDimension(R.styleable.CircleImageView_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, 0xFFFFFFFF));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
		path.reset();
		// The image radius leaves room for the full border width inside r.
		path.addCircle(cx, cy, r - borderWidth, Path.Direction.CW);
		// save/restore limit the clip to the image, so the ring drawn afterwards is not clipped.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			// The stroke is centred on r − width/2, so its outer edge lands exactly on r.
			canvas.drawCircle(cx, cy, r - borderWidth / 2, borderPaint);
		}
	}
}
