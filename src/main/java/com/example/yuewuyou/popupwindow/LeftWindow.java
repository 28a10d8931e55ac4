/*
 * Full-screen popup holding a left menu that slides in. init builds the content and must be called
 * before showMoreWindow. Showing slides the menu in, and closeAnimation slides it out and
 * dismisses after a delay. The two menu entries get the caller's listener, while the close button
 * and the background close the menu.
 */
package com.example.yuewuyou.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.example.yuewuyou.R;

/**
 * 类描述：左边弹出的“更多”菜单（首页、设置），菜单项的点击交给调用者
 */
public class LeftWindow extends PopupWindow {
	private Activity mContext;
	private View.OnClickListener mListener;
	private RelativeLayout layout;
	private ImageView close;
	private Animation in, out;
	/**
	 * Bound to the looper of the thread that constructs the window, so construct the window on the
	 * main thread.
	 */
	private Handler mHandler = new Handler();

	public LeftWindow(Activity context, View.OnClickListener listener) {
		mContext = context;
		mListener = listener;
	}

	public void init() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.activity_left_menu, null);
		layout = (RelativeLayout) view.findViewById(R.id.left_menu);
		close = (ImageView) view.findViewById(R.id.center_music_window_close);
		view.findViewById(R.id.more_window_main).setOnClickListener(mListener);
		view.findViewById(R.id.more_window_install).setOnClickListener(mListener);
		View.OnClickListener dismiss = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeAnimation();
			}
		};
		close.setOnClickListener(dismiss);
		view.setOnClickListener(dismiss);// 点菜单外的背景也关闭
		in = AnimationUtils.loadAnimation(mContext, R.anim.leftin);
		out = AnimationUtils.loadAnimation(mContext, R.anim.leftout);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// A non-null background lets PopupWindow handle outside touches and Back on older platform
		// versions; it is transparent so only the layout shows.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	/** 在 anchor 所在的窗口弹出，关闭按钮离底部 bottomMargin 像素 */
	public void showMoreWindow(View anchor, int bottomMargin) {
		// The close button's parent must be a RelativeLayout, or this cast fails.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) close.getLayoutParams();
		params.bottomMargin = bottomMargin;
		close.setLayoutParams(params);
		showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, 0, 0);
		layout.startAnimation(in);
	}

	/** 菜单滑出后再关闭 */
	public void closeAnimation() {
		if (isShowing()) {
			layout.startAnimation(out);
			// The 300 ms delay lets the leftout animation play before the window goes; keep it in
			// step with that animation's length.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			}, 300);
		}
	}
}
