/*
 * Adds a row of white labels under a SeekBar. The labels are spaced evenly from the left to the
 * right padding edge. Bottom padding is enlarged at construction so the labels fit below the
 * track.
 */
package com.example.yuewuyou.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.example.yuewuyou.R;

/**
 * 类描述：下面带五个白色刻度文字的 SeekBar（布局中 text1~text5，或 setScaleText）
 */
public class SeekbarWhitText extends SeekBar {
	private String[] texts = new String[5];
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SeekbarWhitText(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.seek);
		for (int i = 0; i < texts.length; i++) {
			// Five labels are read by adding i to the index of text1, so text1..text5 must sit at
			// consecutive indexes in the styleable.
			texts[i] = a.getString(R.styleable.seek_text1 + i);
		}
		a.recycle();
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		// 刻度文字画在下边距里
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
				getPaddingBottom() + (int) (paint.getTextSize() * 1.5f));
	}

	/** 五个刻度文字，从左到右 */
	public void setScaleText(String[] texts) {
		// The array is used as given, and its length sets the spacing on the next draw.
		this.texts = texts;
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		for (int i = 0; i < texts.length; i++) {
			if (texts[i] != null) {
				// Label i is placed at fraction i/(n−1) of the inner width, e.g. width 400 with
				// five labels gives 0, 100, 200, 300, 400 from the left padding. The baseline is
				// raised by the descent so descenders stay inside the view.
				canvas.drawText(texts[i], getPaddingLeft() + width * i / (texts.length - 1),
						getHeight() - paint.descent(), paint);
			}
		}
	}
}
