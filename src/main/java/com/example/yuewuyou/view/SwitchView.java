/*
 * Inflates switch_view into itself and shows on/off state. It moves the cursor image to the right
 * or left edge through its layout gravity and shows only the label for that state.
 */
package com.example.yuewuyou.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.example.yuewuyou.R;

/**
 * 类描述：开关（布局 switch_view），setChecked 把滑块移到“开”或“关”的一侧
 */
public class SwitchView extends FrameLayout {
	private ImageView cursor;

	public SwitchView(Context context) {
		super(context);
		// Passing this as root attaches the inflated content as children, so findViewById can find
		// them.
		LayoutInflater.from(context).inflate(R.layout.switch_view, this);
		cursor = (ImageView) findViewById(R.id.iv_switch_cursor);
	}

	public void setChecked(boolean checked) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) cursor.getLayoutParams();
		// Changing gravity and reassigning the params triggers a new layout that moves the cursor.
		lp.gravity = (checked ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL;
		cursor.setLayoutParams(lp);
		// INVISIBLE rather than GONE keeps both labels in the layout, so the layout does not shift
		// when toggled.
		findViewById(R.id.switch_text_true).setVisibility(checked ? VISIBLE : INVISIBLE);
		findViewById(R.id.switch_text_false).setVisibility(checked ? INVISIBLE : VISIBLE);
	}
}
