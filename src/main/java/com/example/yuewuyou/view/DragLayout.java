/*
 * A side drawer: the second child slides right over the first to reveal the menu. Touches are
 * intercepted for horizontal drags that start near the left edge or while the drawer is open. On
 * release the drawer snaps open or shut with a Scroller stepped on animation frames. Every change
 * of position goes through moveTo, which clamps the offset, moves the main child and reports
 * progress plus open/close transitions to the listener.
 */
package com.example.yuewuyou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 类描述：侧边栏布局。第一个子布局是左边菜单，第二个是主界面；
 * 从左边缘向右拖（或 open()）把主界面移到右边露出菜单，向左拖、点主界面（或 close()）收回
 */
public class DragLayout extends FrameLayout {
	private ViewGroup vg_left, vg_main;
	private DragListener dragListener;
	private Scroller mScroller;
	private int range;// 主界面最多右移的距离
	private int mainLeft;// 主界面当前右移的距离
	private int downX, downY, lastX, touchSlop;
	private boolean isDrag, isOpen;

	public interface DragListener {
		void onOpen();

		void onClose();

		void onDrag(float percent);
	}

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDragListener(DragListener dragListener) {
		this.dragListener = dragListener;
	}

	public ViewGroup getVg_left() {
		return vg_left;
	}

	public ViewGroup getVg_main() {
		return vg_main;
	}

	public void open() {
		smoothTo(range);
	}

	public void close() {
		smoothTo(0);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child order is required: index 0 must be the menu and index 1 the main view, and both
		// must be ViewGroups.
		vg_left = (ViewGroup) getChildAt(0);
		vg_main = (ViewGroup) getChildAt(1);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The slide range is 60% of the width, e.g. 1080px gives 648px.
		range = (int) (getWidth() * 0.6f);
		// super.onLayout puts the main view back at x=0, so the current offset, capped to the new
		// range, is applied again.
		mainLeft = Math.min(mainLeft, range);
		vg_main.offsetLeftAndRight(mainLeft);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX(), y = (int) ev.getY();
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = lastX = x;
			downY = y;
			isDrag = false;
			// While open, a touch on the visible part of the main view is captured so that a plain
			// tap reaches onTouchEvent and closes the drawer.
			return mainLeft > 0 && x > mainLeft;// 打开时点主界面由这里处理
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(x - downX) > touchSlop
				&& Math.abs(x - downX) > Math.abs(y - downY) && (mainLeft > 0 || downX < getWidth() / 8 && x > downX)) {
			isDrag = true;
			lastX = x;
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			isDrag = isDrag || Math.abs(x - downX) > touchSlop;
			if (isDrag) {
				// lastX tracks the previous event, so each move adds only the new delta, e.g. 300
				// then 320 moves by 20.
				moveTo(mainLeft + x - lastX);
			}
			lastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing a drag past half the range opens the drawer; anything else, including a
			// tap on the open main view, closes it.
			if (isDrag && mainLeft > range / 2) {
				open();
			} else {
				close();
			}
			isDrag = false;
			break;
		}
		return true;
	}

	private void smoothTo(int x) {
		mScroller.abortAnimation();
		// The scroll runs from the current offset to the target over 300 ms.
		mScroller.startScroll(mainLeft, 0, x - mainLeft, 0, 300);
		// Pending steps are removed first so two animation loops never run at once.
		removeCallbacks(step);
		post(step);
	}

	private Runnable step = new Runnable() {
		@Override
		public void run() {
			// moveTo still runs on the final pass, when computeScrollOffset returns false, so the
			// view ends exactly at the target.
			boolean more = mScroller.computeScrollOffset();
			moveTo(mScroller.getCurrX());
			if (more) {
				postOnAnimation(this);
			}
		}
	};

	private void moveTo(int left) {
		// Clamped to 0..range, so drag overshoot and layout changes cannot push the main view out
		// of range.
		left = Math.max(0, Math.min(range, left));
		vg_main.offsetLeftAndRight(left - mainLeft);
		mainLeft = left;
		invalidate();
		if (dragListener == null) {
			return;
		}
		// Percent runs from 0 to 1; range 0 reports 0 so nothing is divided by zero.
		dragListener.onDrag(range == 0 ? 0 : mainLeft / (float) range);
		// isOpen makes onOpen and onClose fire once per transition rather than on every frame at
		// an edge.
		if (mainLeft == range && range > 0 && !isOpen) {
			isOpen = true;
			dragListener.onOpen();
		} else if (mainLeft == 0 && isOpen) {
			isOpen = false;
			dragListener.onClose();
		}
	}
}
