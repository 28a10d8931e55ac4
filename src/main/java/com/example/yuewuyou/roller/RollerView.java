/*
 * Draws the adapter's rows stacked around a highlighted middle band, with currentItem centered and
 * shifted by offset. Touch moves add to offset. Each time offset passes half a row, the current
 * item steps and offset moves back by a row, and release drops offset to zero. setAdapter must
 * come before setCurrentItem, which reads the adapter's size.
 */
package com.example.yuewuyou.roller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 类描述：滚轮选择器。上下拖动选择，松手时停在最近的一项，中间一行为当前项。
 */
public class RollerView extends View {
	private ArrayRollerAdapter<?> adapter;
	private int visibleItems = 5;
	private int currentItem;
	private int itemHeight;
	private float lastY;
	/** 拖动中不足一项的偏移 */
	private float offset;
	private Paint paint;
	private OnChangedListener listener;

	public interface OnChangedListener {
		void onChanged(RollerView roller);
	}

	public RollerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics()));
		// Row height is 2.2 times the text size. 18 sp at a scaled density of 3 is 54 px, which
		// gives 118 px rows.
		itemHeight = (int) (paint.getTextSize() * 2.2f);
	}

	public void setAdapter(ArrayRollerAdapter<?> adapter) {
		this.adapter = adapter;
		currentItem = 0;
		offset = 0;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// Clamps the index to the valid range. With 10 items, 12 becomes 9 and -3 becomes 0; an
		// empty adapter gives 0.
		currentItem = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		invalidate();
	}

	/** 拖动改变当前项时通知 */
	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float center = getHeight() / 2f;
		paint.setColor(0xFFE3EEFA);
		canvas.drawRect(0, center - itemHeight / 2f, getWidth(), center + itemHeight / 2f, paint);
		if (adapter == null) {
			return;
		}
		// Half of descent plus ascent is the distance from baseline to glyph middle; subtracting
		// it centers each line on its row.
		float textCenter = (paint.descent() + paint.ascent()) / 2;
		// Draws one extra row beyond each edge (-3 to 3 for 5 visible), so rows sliding in with
		// offset are already drawn.
		for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
			int index = currentItem + i;
			if (index >= 0 && index < adapter.getItemsCount()) {
				paint.setColor(i == 0 ? 0xFF222222 : 0xFF999999);
				canvas.drawText(adapter.getItem(index), getWidth() / 2f,
						center + i * itemHeight + offset - textCenter, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return false;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			lastY = event.getY();
			return true;
		}
		offset += event.getY() - lastY;
		lastY = event.getY();
		int old = currentItem;
		// With 100 px rows, a 130 px downward drag steps back once and leaves offset at 30. The
		// loops stop at the first and last item.
		while (offset > itemHeight / 2f && currentItem > 0) {
			currentItem--;
			offset -= itemHeight;
		}
		while (offset < -itemHeight / 2f && currentItem < adapter.getItemsCount() - 1) {
			currentItem++;
			offset += itemHeight;
		}
		// At either end the leftover offset is capped at half a row, so the list cannot be pulled
		// further.
		offset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, offset));
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// 松手时停在最近的一项
			offset = 0;
		}
		if (currentItem != old && listener != null) {
			listener.onChanged(this);
		}
		invalidate();
		return true;
	}
}
