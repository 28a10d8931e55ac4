/*
 * Builds a row of two equal-width buttons. Their texts come from one comma-separated attribute.
 * Clicking a button selects it, which swaps both buttons' backgrounds and text colours and tells
 * the listener. Nothing is selected until the first click.
 */
package com.example.yuewuyou.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.yuewuyou.R;

/**
 * 类描述：两段的切换按钮，文字来自 buttonContent（逗号分开，如 "心率,温度"），点一段即选中它
 */
public class SegmentButton extends LinearLayout {
	private Button[] buttons = new Button[2];
	private int textPressColor, textNormalColor;
	private OnCheckedChangeListener onCheckedChangeListener;

	public SegmentButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SegmentButton);
		textPressColor = a.getColor(R.styleable.SegmentButton_textPressColor, Color.BLACK);
		textNormalColor = a.getColor(R.styleable.SegmentButton_textNormalColor, Color.WHITE);
		float size = a.getDimension(R.styleable.SegmentButton_textSizes, 0);
		// Split on commas; only the first two pieces are used.
		String[] content = String.valueOf(a.getString(R.styleable.SegmentButton_buttonContent)).split(",");
		a.recycle();
		for (int i = 0; i < buttons.length; i++) {
			final int position = i;
			buttons[i] = new Button(context);
			// A missing piece gives that button empty text.
			buttons[i].setText(i < content.length ? content[i] : "");
			// A size of 0, the default, keeps the Button's own text size.
			if (size > 0) {
				buttons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			}
			buttons[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					check(position);
				}
			});
			addView(buttons[i], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(int position, Button button);
	}

	public Button getSegmentButton(int index) {
		// Valid indexes are 0 and 1 only.
		return buttons[index];
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
		onCheckedChangeListener = l;
	}

	// 选中的一段用 normal 背景，另一段用 press 背景
	private void check(int position) {
		buttons[0].setBackgroundResource(position == 0 ? R.drawable.segment_left_nomral : R.drawable.segment_left_press);
		buttons[1].setBackgroundResource(position == 1 ? R.drawable.segment_right_normal : R.drawable.segment_right_press);
		// The selected button gets the press colour and the other gets the normal colour; this
		// relies on there being exactly two buttons, since it uses 1 − position.
		buttons[position].setTextColor(textPressColor);
		buttons[1 - position].setTextColor(textNormalColor);
		if (onCheckedChangeListener != null) {
			onCheckedChangeListener.onCheckedChanged(position, buttons[position]);
		}
	}
}
