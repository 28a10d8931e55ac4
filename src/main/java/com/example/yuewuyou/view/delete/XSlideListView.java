package com.example.yuewuyou.view.delete;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

// Compile skeleton: its issue replaces this file with the real class.
public class XSlideListView extends ListView {
	public XSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public interface IXListViewListener {
		void onRefresh();
		void onLoadMore();
	}
	public void setPullLoadEnable(boolean enable) {
	}
	public void setXListViewListener(IXListViewListener l) {
	}
	public void stopRefresh() {
	}
	public void stopLoadMore() {
	}
}
