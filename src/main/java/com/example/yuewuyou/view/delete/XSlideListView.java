/*
 * A ListView with a pull-down header and a load-more footer. onTouchEvent follows vertical drags:
 * at the top it resizes the header, and at the bottom it adds up upward pulls. On release it calls
 * onRefresh or onLoadMore once the pull passes the threshold. The busy flags block repeat calls
 * until stopRefresh or stopLoadMore clears them, and every event still goes on to ListView for
 * normal scrolling.
 */
package com.example.yuewuyou.view.delete;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yuewuyou.R;

/**
 * 类描述：列表，顶部下拉刷新，底部上拉或点击加载更多（头部 xlistview_header，底部 xlistview_footer）
 */
public class XSlideListView extends ListView {
	private View headerContent, headerProgress, footerContent, footerProgress;
	private TextView headerHint, footerHint;
	private IXListViewListener mListener;
	private boolean mPullLoad, mRefreshing, mLoading;
	/**
	 * −1 marks that there is no previous Y; mFooterPull adds up how far the list has been dragged
	 * upward at the bottom.
	 */
	private float mLastY = -1, mFooterPull;
	// 拉过这个距离松手就刷新 / 加载
	private int mPull;

	public XSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60dp, e.g. 120px at density 2.
		mPull = (int) (60 * getResources().getDisplayMetrics().density);
		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_textview);
		// The header and footer are added as non-selectable extra rows, not adapter items.
		addHeaderView(header, null, false);
		View footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		// The footer starts hidden; setPullLoadEnable(true) shows it and enables loading.
		setPullLoadEnable(false);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 是否显示底部的加载更多 */
	public void setPullLoadEnable(boolean enable) {
		mPullLoad = enable;
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	/** 刷新完成，收起头部 */
	public void stopRefresh() {
		mRefreshing = false;
		headerProgress.setVisibility(View.GONE);
		// Height 0 hides the header content until the next pull.
		setHeaderHeight(0);
	}

	/** 加载完成，恢复底部 */
	public void stopLoadMore() {
		mLoading = false;
		footerProgress.setVisibility(View.GONE);
		footerHint.setText("查看更多");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			// If ACTION_DOWN never arrived here, the first event sets the baseline so the first
			// delta is 0.
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = headerContent.getLayoutParams().height;
			// The header resizes only at the top of the list, when no refresh is running, and when
			// it is already open or the finger moves down.
			if (!mRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
				// Drag is damped by 1.8, e.g. 90px of finger movement grows the header by 50px.
				height = (int) Math.max(0, height + dy / 1.8f);
				setHeaderHeight(height);
				headerHint.setText(height > mPull ? "松开刷新数据" : "下拉刷新");
			} else if (mPullLoad && !mLoading && getLastVisiblePosition() == getCount() - 1 && dy < 0) {
				// dy is negative when dragging up, so subtracting it adds a positive distance.
				mFooterPull -= dy;
				footerHint.setText(mFooterPull > mPull ? "松开载入更多" : "查看更多");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// The refresh starts only if the header was pulled past the threshold and a listener
			// is set.
			if (!mRefreshing && headerContent.getLayoutParams().height > mPull && mListener != null) {
				mRefreshing = true;
				headerProgress.setVisibility(View.VISIBLE);
				headerHint.setText("正在加载...");
				mListener.onRefresh();
			}
			// While refreshing, the header stays at the threshold height to show progress;
			// otherwise it collapses.
			setHeaderHeight(mRefreshing ? mPull : 0);
			if (mFooterPull > mPull) {
				startLoadMore();
			}
			// Reset so the next gesture counts its footer pull from zero.
			mFooterPull = 0;
			break;
		}
		// Always passed to ListView, so scrolling and clicks still work during pulls.
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		headerContent.getLayoutParams().height = height;
		// Changing the height on the params alone has no effect until requestLayout runs.
		headerContent.requestLayout();
	}

	private void startLoadMore() {
		// Guards ensure a single load at a time and none while loading is disabled or no listener
		// is set.
		if (mPullLoad && !mLoading && mListener != null) {
			mLoading = true;
			footerProgress.setVisibility(View.VISIBLE);
			footerHint.setText("正在加载...");
			mListener.onLoadMore();
		}
	}
}
