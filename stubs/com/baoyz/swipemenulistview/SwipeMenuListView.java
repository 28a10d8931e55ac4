/*
 * Stand-in (no registry serves this library; written from the app's callers only): a ListView whose
 * rows slide left under a sideways drag to show the menu the SwipeMenuCreator fills. A row dragged past
 * half its menu stays open; a touch elsewhere closes it. A tap on a menu item closes the row and calls
 * OnMenuItemClickListener.onMenuItemClick(position, menu, index).
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {
	private SwipeMenuCreator creator;
	private OnMenuItemClickListener listener;
	private final int slop;
	private float downX, downY;
	private Row row, open;
	private int start;
	private boolean swiping, swallow;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		this.creator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener l) {
		listener = l;
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		open = null;
		super.setAdapter(adapter == null ? null : new BaseAdapter() {
			{
				adapter.registerDataSetObserver(new DataSetObserver() {
					@Override
					public void onChanged() {
						notifyDataSetChanged();
					}

					@Override
					public void onInvalidated() {
						notifyDataSetInvalidated();
					}
				});
			}

			public int getCount() {
				return adapter.getCount();
			}

			public Object getItem(int position) {
				return adapter.getItem(position);
			}

			public long getItemId(int position) {
				return adapter.getItemId(position);
			}

			@Override
			public int getItemViewType(int position) {
				return adapter.getItemViewType(position);
			}

			@Override
			public int getViewTypeCount() {
				return adapter.getViewTypeCount();
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				Row r = convertView instanceof Row ? (Row) convertView : new Row(getContext());
				r.bind(position, adapter.getView(position, r.content, parent));
				return r;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			View v = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
			row = v instanceof Row ? (Row) v : null;
			// a touch beside the open menu only closes it
			swallow = open != null && (open != row || downX < row.getWidth() - row.offset);
			if (swallow)
				open.slide(0);
		}
		return swallow || super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return swipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!swipe(ev))
			return super.onTouchEvent(ev);
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE) {
			row.slide(start - (int) (ev.getX() - downX));
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			row.slide(row.offset > row.width / 2 ? row.width : 0);
			swiping = false;
		}
		return true;
	}

	/** Starts a swipe on a sideways move past the touch slop, ending the list's own press and scroll. */
	private boolean swipe(MotionEvent ev) {
		if (!swiping && row != null && row.width > 0 && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > slop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				swiping = true;
				start = row.offset;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
		}
		return swiping;
	}

	/** A row: the adapter's view, and its menu just beyond the right edge; both slide left by offset. */
	private class Row extends FrameLayout {
		View content;
		LinearLayout menuView;
		SwipeMenu menu;
		int position, offset, width;

		Row(Context context) {
			super(context);
		}

		void bind(int position, View view) {
			this.position = position;
			if (view != content) {
				if (content != null)
					removeView(content);
				content = view;
				addView(view, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			if (menu == null && creator != null)
				buildMenu();
			slide(0);
		}

		private void buildMenu() {
			menu = new SwipeMenu();
			creator.create(menu);
			menuView = new LinearLayout(getContext());
			for (int i = 0; i < menu.items.size(); i++) {
				SwipeMenuItem item = menu.items.get(i);
				TextView t = new TextView(getContext());
				t.setText(item.title);
				t.setTextSize(item.titleSize);
				t.setTextColor(item.titleColor);
				t.setGravity(Gravity.CENTER);
				t.setBackground(item.background);
				final int index = i;
				t.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						slide(0);
						if (listener != null)
							listener.onMenuItemClick(position, menu, index);
					}
				});
				menuView.addView(t, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
				width += item.width;
			}
			addView(menuView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		}

		/**
		 * Jumps straight to the clamped offset, whereas the library's row animates opening and
		 * closing with a scroller.
		 */
		void slide(int x) {
			offset = Math.max(0, Math.min(width, x));
			content.setTranslationX(-offset);
			if (menuView != null)
				menuView.setTranslationX(width - offset);
			if (offset > 0)
				open = this;
			else if (open == this)
				open = null;
		}
	}
}
