/*
 * Draws an arc gauge that opens at the bottom, using the styled attributes read at construction. A
 * faint arc covers the full sweep, and a solid arc over it is proportional to progress / max.
 * Optional suffix text is drawn below the centre and optional bottom text near the lower edge.
 * setProgress stores the new value and posts a redraw, so it may be called from a worker thread.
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
 * 类描述：脉搏的弧形进度表（中间的数字由布局里的文字显示）；setProgress 可在子线程调用
 */
public class ArcProgress extends View {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rectF = new RectF();
	/**
	 * volatile so a value written by setProgress on another thread is seen by onDraw on the UI
	 * thread.
	 */
	private volatile int progress;
	private float arcAngle, strokeWidth, suffixTextSize, suffixTextPadding, bottomTextSize;
	private int max, unfinishedColor, finishedColor, textColor;
	private String suffixText, bottomText;

	public ArcProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Dimension defaults are given in dp and multiplied by density, e.g. 8dp becomes 16px at
		// density 2.
		float dp = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArcProgress);
		progress = a.getInt(R.styleable.ArcProgress_arc_progress, 0);
		arcAngle = a.getFloat(R.styleable.ArcProgress_arc_angle, 288);
		strokeWidth = a.getDimension(R.styleable.ArcProgress_arc_stroke_width, 8 * dp);
		max = a.getInt(R.styleable.ArcProgress_arc_max, 100);
		unfinishedColor = a.getColor(R.styleable.ArcProgress_arc_unfinished_color, 0x66FFFFFF);
		finishedColor = a.getColor(R.styleable.ArcProgress_arc_finished_color, 0xFFFFFFFF);
		textColor = a.getColor(R.styleable.ArcProgress_arc_text_color, 0xFFFFFFFF);
		suffixText = a.getString(R.styleable.ArcProgress_arc_suffix_text);
		suffixTextSize = a.getDimension(R.styleable.ArcProgress_arc_suffix_text_size, 14 * dp);
		suffixTextPadding = a.getDimension(R.styleable.ArcProgress_arc_suffix_text_padding, 24 * dp);
		bottomText = a.getString(R.styleable.ArcProgress_arc_bottom_text);
		bottomTextSize = a.getDimension(R.styleable.ArcProgress_arc_bottom_text_size, 14 * dp);
		a.recycle();
	}

	public void setProgress(int progress) {
		// Values above max are capped, so the filled arc never sweeps past the track.
		this.progress = Math.min(progress, max);
		// postInvalidate, unlike invalidate, may be called off the UI thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		// The square is inset by half the stroke width so the stroke stays inside the view; its
		// outer edge meets the shorter side.
		float left = (getWidth() - size) / 2 + strokeWidth / 2, top = (getHeight() - size) / 2 + strokeWidth / 2;
		rectF.set(left, top, left + size - strokeWidth, top + size - strokeWidth);
		// Android angles run clockwise from 3 o'clock, so 270 is the top; with 288 the arc starts
		// at 126 and leaves a 72° gap centred at the bottom.
		float start = 270 - arcAngle / 2;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(unfinishedColor);
		canvas.drawArc(rectF, start, arcAngle, false, paint);
		paint.setColor(finishedColor);
		// The sweep is arcAngle scaled by progress / max, e.g. 50 of 100 with 288 sweeps 144°.
		canvas.drawArc(rectF, start, arcAngle * progress / max, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		paint.setTextAlign(Paint.Align.CENTER);
		if (suffixText != null) {
			paint.setTextSize(suffixTextSize);
			// The suffix baseline sits suffixTextPadding plus one text height below the centre.
			canvas.drawText(suffixText, rectF.centerX(), rectF.centerY() + suffixTextPadding + suffixTextSize, paint);
		}
		if (bottomText != null) {
			paint.setTextSize(bottomTextSize);
			// The baseline is half a text size above the square's bottom, inside the gap at the
			// bottom of the arc.
			canvas.drawText(bottomText, rectF.centerX(), rectF.bottom - bottomTextSize / 2, paint);
		}
	}
}
