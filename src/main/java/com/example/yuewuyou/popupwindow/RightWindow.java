/*
 * A full-screen popup with a transparent background that slides a menu panel in and out. The menu
 * has four text items, and each one forwards its clicks to the listener passed in by the caller.
 * showPopupWindow toggles the window. Closing plays the "up" animation first and dismisses only
 * after a delay. That delay runs from a Timer thread through a short-lived worker thread to a
 * Handler, so dismiss() runs on the Looper thread that built the window.
 */
package com.example.yuewuyou.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.yuewuyou.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 类描述：弹出动画
 */
public class RightWindow extends PopupWindow {
    private View mMenuView;
    private TextView day;
    private LinearLayout menu;
    private Animation up, down;
    private TextView week;
    private TextView month;
    private TextView year;
    private LinearLayout rMenu;
    private Activity context;

    /**
     * Must be called on a thread with a Looper (normally the UI thread), because the mHandler
     * field initializer runs here and a no-argument Handler binds to the current thread's Looper.
     */
    public RightWindow(Activity context, View.OnClickListener itemsOnClick) {
        super();

        this.context = context;
        down = AnimationUtils.loadAnimation(context, R.anim.rightdown);
        up = AnimationUtils.loadAnimation(context, R.anim.rightup);

        //状态栏高度
        int statusBarHeight = context.getWindow()
                .findViewById(Window.ID_ANDROID_CONTENT).getTop();

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.right_menu, null);
        day = (TextView) mMenuView
                .findViewById(R.id.day);
        week = (TextView) mMenuView
                .findViewById(R.id.week);
        month = (TextView) mMenuView
                .findViewById(R.id.month);
        year = (TextView) mMenuView
                .findViewById(R.id.year);
        //选择内容栏
        menu = (LinearLayout) mMenuView.findViewById(R.id.rmenu);

        rMenu = (LinearLayout) mMenuView.findViewById(R.id.right_menu);
        // A tap on this layout takes the same animated close path as the close image below.
        rMenu.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                closePopupWindow();
            }
        });

        close = (ImageView) mMenuView.findViewById(R.id.right_diss);
        close.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                closePopupWindow();
            }
        });

        // 设置按钮监听
        day.setOnClickListener(itemsOnClick);
        week.setOnClickListener(itemsOnClick);
        month.setOnClickListener(itemsOnClick);
        year.setOnClickListener(itemsOnClick);

        //屏幕高度
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        //屏幕宽度
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(w);
        // 设置弹出窗体的高
        this.setHeight(h - statusBarHeight);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }

    /**
     * If the window is hidden, it is placed at x 0 and y equal to the status bar resource height,
     * and the menu plays the down animation. If it is already showing, it is dismissed at once
     * with no animation.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.NO_GRAVITY, 0, getStatusBarHeight());
            menu.startAnimation(down);

        } else {
            this.dismiss();
        }
    }

    private ImageView close;

    /**
     * Does nothing when the window is hidden. Every call creates its own one-shot Timer, so each
     * tap schedules its own delayed dismiss.
     */
    public void closePopupWindow() {
        if (this.isShowing()) {
            menu.startAnimation(up);
            // 等收起动画播完再关闭
            final Timer timer = new Timer();
            TimerTask tast = new TimerTask() {
                private Thread mThread;

                @Override
                public void run() {
                    timer.cancel();// 只用一次，结束计时线程
                    mThread = new Thread(runnable);
                    mThread.start();
                }
            };
            // The 300 ms delay is the wait between starting the up animation and dismissing the
            // window.
            timer.schedule(tast, 300);
        }
    }

    /**
     * Runs on the worker thread and hands the dismiss over to mHandler. The "1" payload is never
     * read by handleMessage.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            mHandler.obtainMessage(1, "1").sendToTarget();
        }
    };
    /**
     * Handles only what == 1, which dismisses the window on this handler's Looper thread. Any
     * other message is ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dismiss();
                    break;
            }
        }
    };

    /**
     * Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0 when
     * the dimension is not found, and in that case the method returns 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
