/*
 * Draws a ring or a pie, depending on the styled attributes. A background circle is drawn first,
 * then a progress arc from 12 o'clock clockwise. In ring mode a whole-number percentage is drawn
 * in the centre. setProgress clamps the value and posts a redraw, so it may be called from a
 * worker thread.
 */
package com.example.yuewuyou.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.example.yuewuyou.R;

/**
 * 类描述：运动量的圆环进度（style 为 STROKE 画圆环，FILL 画扇形）；setProgress 可在子线程调用
 */
public class RoundProgressBar extends View {
	/**
	 * Style 0 draws a ring; any other value draws a filled sector.
	 */
	private static final int STROKE = 0;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int roundColor, roundProgressColor, textColor, max, style;
	private float roundWidth, textSize;
	private boolean textIsDisplayable;
	/**
	 * volatile so progress set from another thread is visible to onDraw.
	 */
	private volatile int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float dp = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, 0x66FFFFFF);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, 0xFFFFFFFF);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 8 * dp);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, 0xFFFFFFFF);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 16 * dp);
		max = a.getInt(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		progress = a.getInt(R.styleable.RoundProgressBar_progres, 0);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	public void setProgress(int progress) {
		// Clamped to 0..max, so the sweep stays within 0–360°.
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is inset by half the stroke so the ring fits inside the shorter side.
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) - roundWidth / 2;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(cx, cy, r, paint);
		oval.set(cx - r, cy - r, cx + r, cy + r);
		paint.setColor(roundProgressColor);
		if (style == STROKE) {
			// −90 starts at 12 o'clock, and the sweep scales with progress, e.g. 25 of 100 gives
			// 90°.
			canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
		} else {
			paint.setStyle(Paint.Style.FILL);
			// useCenter=true closes the arc through the centre, drawing a filled pie slice.
			canvas.drawArc(oval, -90, 360f * progress / max, true, paint);
		}
		// Text is drawn only in ring mode, since a filled sector would cover the centre.
		if (textIsDisplayable && style == STROKE) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTextAlign(Paint.Align.CENTER);
			// Integer division truncates, e.g. 37 of 120 gives 3700/120 = 30, shown as "30%".
			canvas.drawText(progress * 100 / max + "%", cx, cy + textSize / 3, paint);
		}
	}
}
