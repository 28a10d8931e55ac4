package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

// Compile skeleton: its issue replaces this file with the real class.
public class SwipeMenuListView extends ListView {
	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}
	public void setMenuCreator(SwipeMenuCreator creator) {
	}
	public void setOnMenuItemClickListener(OnMenuItemClickListener l) {
	}
}
