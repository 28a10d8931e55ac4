/*
 * A RelativeLayout hosts an inflated layout holding a ListView and a tappable frame, and scrolls
 * that whole content vertically like a curtain. After the first layout the content sits pushed
 * down by about half its height. A tap on the frame, or a vertical swipe on the list, animates it
 * fully open (scroll 0) or back to that closed offset. The same touch handler drives a pull-down
 * header through DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING, and its release
 * triggers a refresh while the curtain is closed. While the curtain is open, an upward swipe with
 * the last row visible triggers load-more through the footer. Callers feed rows through
 * setAdapter, which either replaces or appends them, and receive OnRefreshListener and
 * OnLoadMoreListener callbacks. Scrolling goes through a Scroller that computeScroll polls on each
 * frame.
 */
package com.example.yuewuyou.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.example.yuewuyou.R;
import com.example.yuewuyou.activity.ExitApplication;
import com.example.yuewuyou.adapter.ViewAdapter;
import com.example.yuewuyou.util.SharedPreferencesUtils;

import java.util.List;
import java.util.Map;

/**
 * Also serves as the OnTouchListener of its own ListView.
 */
public class MyView extends RelativeLayout implements View.OnTouchListener {
    private static final int RELEASE_TO_REFRESH = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int DONE = 3;
    /**
     * Finger travel is divided by RATIO before it moves the header, so a 120 px drag reveals only
     * 60 px of header.
     */
    private static final int RATIO = 2;
    private LinearLayout mHeadRootView;
    private LinearLayout mEndRootView;
    private ProgressBar mEndLoadProgressBar;
    private TextView mEndLoadTipsTextView;
    /**
     * Holds one of RELEASE_TO_REFRESH, PULL_TO_REFRESH, REFRESHING or DONE; it starts as DONE from
     * addHeadView.
     */
    private int mHeadState;
    /**
     * Holds one of the ENDINT_ constants and decides what changeEndViewByState shows in the
     * footer.
     */
    private int mEndState;
    private static final int ENDINT_LOADING = 1;
    private static final int ENDINT_MANUAL_LOAD_DONE = 2;
    private static final int ENDINT_AUTO_LOAD_DONE = 3;

    /**
     * start y
     */
    private int mStartY;

    /**
     * True once mStartY holds the start of the current gesture. It is set on DOWN or on the first
     * MOVE, and cleared by an UP that is handled at the list top while the curtain is closed.
     */
    private boolean mIsRecored;
    private int mHeadViewWidth;
    private int mHeadViewHeight;

    private int mFirstItemIndex;
    /**
     * Set when the header reaches RELEASE_TO_REFRESH. It is cleared when the state drops back to
     * PULL_TO_REFRESH or when the finger is released.
     */
    private boolean mIsBack;
    private OnRefreshListener mRefreshListener;

    /**
     * when refreshing ListView, list can't to last Position of ListView Whether
     * listView need to move to the last Position
     */
    private boolean mIsMoveToFirstItemAfterRefresh = false;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mCanLoadMore = false;
    private boolean mIsAutoLoadMore = false;
    private ListView ViewList;
    private ViewAdapter adapter;
    private Context mContext;
    /**
     * Full height of the inflated content, read only after the first layout pass. It stays 0 until
     * then.
     */
    private int curtainHeigh;
    private Animation operatingAnim;
    private TextView title;
    private Scroller mScroller;
    private FrameLayout viewfl;
    private boolean isMove;
    private View view;
    private ImageView img;
    private ImageView arraw;
    /**
     * True while the curtain is scrolled to 0. header_img is shown when the curtain closes and
     * hidden when it opens.
     */
    private boolean isOpen = false;
    private TextView tv;
    private ImageView header_img;

    /**
     * Display height in pixels, read once at init. It selects the closed offset: 30 px for 800,
     * 100 px for 960, and 120 px for any other height.
     */
    private int wheight;

    /**
     * Message 1 stops the arrow animation. onRefreshComplete and setAnimation both send it with a
     * 5000 ms delay.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    arraw.clearAnimation();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Every constructor does all of its setup in init.
     */
    public MyView(Context context) {
        super(context);
        init(context);
    }

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @SuppressLint("InflateParams")
    private void init(Context context) {
        mContext = context;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wheight = wm.getDefaultDisplay().getHeight();
        operatingAnim = AnimationUtils.loadAnimation(context, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        Interpolator interpolator = new AccelerateInterpolator();
        mScroller = new Scroller(context, interpolator);
        setBackgroundColor(Color.argb(0, 0, 0, 0));

        view = LayoutInflater.from(mContext).inflate(R.layout.view, null);
        ViewList = view.findViewById(R.id.view_list);
        viewfl = view.findViewById(R.id.view_fl);
        tv = view.findViewById(R.id.header_tv);
        title = view.findViewById(R.id.viewtitle);
        img = view.findViewById(R.id.data_null);
        arraw = view.findViewById(R.id.arrow);
        header_img = view.findViewById(R.id.header_img);
        // viewfl is measured with UNSPECIFIED specs to get its natural height before it is
        // attached; a 200 px frame gives tv a height of 100 px.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        viewfl.measure(w, h);
        int height = viewfl.getMeasuredHeight(); //其实该处调用getHeight()方法也行;
        // Inside this class, LayoutParams means RelativeLayout.LayoutParams, so tv's parent in
        // R.layout.view must be a RelativeLayout or this cast throws ClassCastException.
        LayoutParams linearParams = (LayoutParams) tv.getLayoutParams(); //取控件textView当前的布局参数
        linearParams.height = height / 2;// 控件的高设为测量高度的一半
        tv.setLayoutParams(linearParams); //使设置好的布局参数应用到控件tv
        addView(view);
        addHeadView();
        addFooterView();

        // Posted so it runs after layout, when view.getHeight() is real. A negative scrollY pushes
        // the content down: with a height of 1000 on an 800 px display it becomes scrollTo(0,
        // -470).
        viewfl.post(new Runnable() {

            @Override
            public void run() {
                curtainHeigh = view.getHeight();
                if (wheight == 800) {
                    scrollTo(0, -curtainHeigh / 2 + 30);
                } else if (wheight == 960) {
                    scrollTo(0, -curtainHeigh / 2 + 100);
                } else {
                    scrollTo(0, -curtainHeigh / 2 + 120);
                }
            }
        });
        ViewList.setOnTouchListener(this);
        // Opening passes -getScrollY() as the delta, so it reaches 0 from any start. Closing from
        // 0 with a height of 1000 on an 800 px display passes -470 and lands back on the initial
        // offset.
        viewfl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (isOpen) {
                    if (wheight == 800) {
                        MyView.this.startMoveAnim(getScrollY(), getScrollY() - curtainHeigh / 2 + 30, 100);
                    } else if (wheight == 960) {
                        MyView.this.startMoveAnim(getScrollY(), getScrollY() - curtainHeigh / 2 + 100, 100);
                    } else {
                        MyView.this.startMoveAnim(getScrollY(), getScrollY() - curtainHeigh / 2 + 120, 100);
                    }
                    header_img.setVisibility(View.VISIBLE);
                    isOpen = false;

                } else {
                    MyView.this.startMoveAnim(getScrollY(), -getScrollY(), 100);
                    header_img.setVisibility(View.INVISIBLE);
                    isOpen = true;
                }

            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mFirstItemIndex == 0 && !mIsRecored) {
                    mIsRecored = true;
                    mStartY = (int) event.getY();
                } else if (mFirstItemIndex == 0 && mIsRecored) {
                    mStartY = (int) event.getY();
                }
                break;

            // A release point above the start (a smaller y) counts as an upward swipe. An equal or
            // lower release point counts as downward.
            case MotionEvent.ACTION_UP:
                int _upY = (int) event.getY();
                if (mStartY > _upY) {
                    if (isOpen) {
                        // getCount includes the header and footer rows, so this check holds only
                        // when the footer row is visible.
                        if (ViewList.getLastVisiblePosition() == ViewList.getCount() - 1) {
                            mEndState = ENDINT_LOADING;
                            onLoadMore();
                            changeEndViewByState();
                        }
                    } else {
                        MyView.this.startMoveAnim(getScrollY(), -getScrollY(), 100);
                        header_img.setVisibility(View.INVISIBLE);
                        isOpen = true;
                    }
                } else {
                    if (isOpen) {
                        // A downward swipe while the curtain is open closes it, but only with the
                        // list at its top row, and it also hides the header again.
                        if (ViewList.getFirstVisiblePosition() == 0) {
                            mHeadState = DONE;
                            mHeadRootView.setPadding(0, (-1) * mHeadViewHeight, 0, 0);
                            if (wheight == 800) {
                                MyView.this.startMoveAnim(getScrollY(), getScrollY() - curtainHeigh / 2 + 30, 100);
                            } else if (wheight == 960) {
                                MyView.this.startMoveAnim(getScrollY(), getScrollY() - curtainHeigh / 2 + 100, 100);
                            } else {
                                MyView.this.startMoveAnim(getScrollY(), getScrollY() - curtainHeigh / 2 + 120, 100);
                            }
                            header_img.setVisibility(View.VISIBLE);
                            isOpen = false;
                        }
                    } else {
                        if (ViewList.getFirstVisiblePosition() == 0) {
                            System.out.println("状态：" + mHeadState);
                            // Releasing in RELEASE_TO_REFRESH starts a refresh, releasing in
                            // PULL_TO_REFRESH just hides the header, and REFRESHING is left alone.
                            // On the refresh path, changeHeadViewByState ends in
                            // onRefreshComplete, so the state is already DONE and the arrow is
                            // spinning before onRefresh calls the listener.
                            if (mHeadState == REFRESHING) {
                            } else {
                                if (mHeadState == PULL_TO_REFRESH) {
                                    mHeadState = DONE;
                                    changeHeadViewByState();
                                }
                                if (mHeadState == RELEASE_TO_REFRESH) {
                                    mHeadState = REFRESHING;
                                    changeHeadViewByState();
                                    onRefresh();
                                }
                            }
                            // Cleared so the next gesture records a fresh start point.
                            mIsRecored = false;
                            mIsBack = false;
                        }
                    }
                }
                break;

            // The state checks below are plain ifs, not else-ifs, so one event can change the
            // state and then be handled by a later block. For example, from DONE a downward move
            // becomes PULL_TO_REFRESH, and that same move sets the header padding.
            case MotionEvent.ACTION_MOVE:
                int _TempY = (int) event.getY();

                if (!mIsRecored && mFirstItemIndex == 0) {
                    mIsRecored = true;
                    mStartY = _TempY;
                }

                if (mHeadState != REFRESHING && mIsRecored) {

                    if (mHeadState == RELEASE_TO_REFRESH) {
                        // Falls back to PULL_TO_REFRESH once the halved travel is under half the
                        // header height while still below the start point. It goes to DONE once
                        // the finger is back at or above the start point.
                        if (((_TempY - mStartY) / RATIO < mHeadViewHeight / 2) && (_TempY - mStartY) > 0) {
                            mHeadState = PULL_TO_REFRESH;
                            changeHeadViewByState();

                        } else if (_TempY - mStartY <= 0) {
                            mHeadState = DONE;
                            changeHeadViewByState();

                        }
                    }

                    if (mHeadState == PULL_TO_REFRESH) {

                        // The 60 is compared with the halved travel, so it takes a 120 px finger
                        // drag to arm the refresh.
                        if (((_TempY - mStartY) / RATIO) >= 60) {
                            mHeadState = RELEASE_TO_REFRESH;
                            mIsBack = true;
                            changeHeadViewByState();

                        } else if (_TempY - mStartY <= 0) {
                            mHeadState = DONE;
                            changeHeadViewByState();

                        }
                    }

                    if (mHeadState == DONE) {
                        if (_TempY - mStartY > 0) {
                            mHeadState = PULL_TO_REFRESH;
                            changeHeadViewByState();
                        }
                    }

                    // Top padding equals the halved travel minus the header height. With a 100 px
                    // header and a 150 px drag this gives 75 - 100 = -25, so 75 px of the header
                    // shows.
                    if (mHeadState == PULL_TO_REFRESH) {
                        mHeadRootView.setPadding(0, -1 * mHeadViewHeight + (_TempY - mStartY) / RATIO, 0, 0);
                    }

                    if (mHeadState == RELEASE_TO_REFRESH) {
                        mHeadRootView.setPadding(0, (_TempY - mStartY) / RATIO - mHeadViewHeight, 0, 0);

                    }
                }
                break;
        }
        return false;
    }

    /**
     * The header is measured while still detached, then hidden behind a negative top padding equal
     * to its own height. The false argument to addHeaderView makes the header row unselectable.
     */
    private void addHeadView() {
        mHeadRootView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.list_header, null);
        measureView(mHeadRootView);
        mHeadViewHeight = mHeadRootView.getMeasuredHeight();
        mHeadViewWidth = mHeadRootView.getMeasuredWidth();
        mHeadRootView.setPadding(0, -1 * mHeadViewHeight, 0, 0);
        mHeadRootView.invalidate();
        ViewList.addHeaderView(mHeadRootView, null, false);
        mHeadState = DONE;
        changeHeadViewByState();
    }

    /**
     * The starting footer state comes from mIsAutoLoadMore. The footer view itself stays visible
     * with its inflated content until changeEndViewByState changes it.
     */
    private void addFooterView() {
        mEndRootView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.list_footer, null);
        mEndRootView.setVisibility(View.VISIBLE);
        mEndLoadProgressBar = (ProgressBar) mEndRootView.findViewById(R.id.pull_to_refresh_progress);
        mEndLoadTipsTextView = (TextView) mEndRootView.findViewById(R.id.load_more);
        ViewList.addFooterView(mEndRootView);
        if (mIsAutoLoadMore) {
            mEndState = ENDINT_AUTO_LOAD_DONE;
        } else {
            mEndState = ENDINT_MANUAL_LOAD_DONE;
        }
    }

    /**
     * The progress bar is shown only when a listener is registered. Without a listener nothing
     * happens beyond the state change made by the caller.
     */
    private void onLoadMore() {
        if (mLoadMoreListener != null) {
            mEndLoadProgressBar.setVisibility(View.VISIBLE);
            mLoadMoreListener.onLoadMore();
        }
    }

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    /**
     * A null listener is ignored. init has already added a footer, so the count check stops a
     * second one from being added.
     */
    public void setOnLoadListener(OnLoadMoreListener pLoadMoreListener) {
        if (pLoadMoreListener != null) {
            mLoadMoreListener = pLoadMoreListener;
            mCanLoadMore = true;
            if (mCanLoadMore) {
                if (ViewList.getFooterViewsCount() == 0) {
                    addFooterView();
                }
            }
        }
    }

    /**
     * ENDINT_MANUAL_LOAD_DONE has no case here, so setting that state leaves the footer as it is.
     */
    private void changeEndViewByState() {
        switch (mEndState) {
            case ENDINT_LOADING:

                mEndRootView.setVisibility(View.VISIBLE);
                mEndLoadProgressBar.setVisibility(View.VISIBLE);
                mEndLoadTipsTextView.setVisibility(View.VISIBLE);
                mEndLoadTipsTextView.setText("加载数据中...");
                break;
            case ENDINT_AUTO_LOAD_DONE:
                mEndLoadProgressBar.setVisibility(View.GONE);
                mEndRootView.setVisibility(View.GONE);
                mEndLoadTipsTextView.setVisibility(View.GONE);
                break;
        }
    }

    public void onLoadMoreComplete() {
        mEndState = ENDINT_AUTO_LOAD_DONE;
        changeEndViewByState();
    }

    /**
     * Only REFRESHING and DONE change any views here. In the pull states the header position comes
     * from the padding that onTouch sets.
     */
    private void changeHeadViewByState() {
        switch (mHeadState) {
            case RELEASE_TO_REFRESH:
                break;

            case PULL_TO_REFRESH:
                if (mIsBack) {
                    mIsBack = false;
                }
                break;

            case REFRESHING:
                changeHeaderViewRefreshState();
                break;
            case DONE:
                mHeadRootView.setPadding(0, -1 * mHeadViewHeight, 0, 0);
                break;
        }
    }

    /**
     * <p>
     * Title: changeHeaderViewByState
     * </p>
     * <p>
     * Description: 加载中动画
     * </p>
     */
    private void changeHeaderViewRefreshState() {
        mHeadRootView.setPadding(0, -1 * mHeadViewHeight, 0, 0);
        arraw.clearAnimation();
        arraw.setAnimation(operatingAnim);
        this.onRefreshComplete();
    }

    /**
     * Measures a view that has no parent yet. A view without layout params is treated as
     * MATCH_PARENT by WRAP_CONTENT. Height is EXACTLY when the params give a positive size, and
     * UNSPECIFIED otherwise, so a wrap_content header reports its natural height.
     */
    private void measureView(View pChild) {
        ViewGroup.LayoutParams p = pChild.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        pChild.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * <p>
     * Title: startMoveAnim
     * </p>
     * <p>
     * Description: 滚动动画
     * </p>
     */
    public void startMoveAnim(int startY, int dy, int duration) {
        isMove = false;
        mScroller.startScroll(0, startY, 0, dy, duration); // 开始动画改变
        invalidate();
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * <p>
     * Title: computeScroll
     * </p>
     * <p>
     * Description: 刷新
     * </p>
     *
     * @see android.view.View#computeScroll()
     */
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) { // 动画处理时
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
            isMove = false;
        } else {
            isMove = true;
        }
        super.computeScroll();
    }


    /**
     * A null listener is ignored and the previous one is kept.
     */
    public void setOnRefreshListener(OnRefreshListener pRefreshListener) {
        if (pRefreshListener != null) {
            mRefreshListener = pRefreshListener;
        }
    }

    private void onRefresh() {
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    /**
     * Refresh Complete.
     *
     * <p>
     * Title: onRefreshComplete
     * </p>
     */
    public void onRefreshComplete() {
        mHeadState = DONE;
        changeHeadViewByState();
        mHandler.sendEmptyMessageDelayed(1, 5000);

        if (mIsMoveToFirstItemAfterRefresh) {
            mFirstItemIndex = 0;
            ViewList.setSelection(0);
        }
    }

    /**
     * Refresh Listener.
     */
    public interface OnRefreshListener {
        /**
         * Refresh Listener.
         *
         * <p>
         * Title: onRefresh
         * </p>
         */
        public void onRefresh();
    }

    /**
     * Takes no arguments, so it is separate from View.setAnimation(Animation). It attaches the
     * arrow spin and schedules its stop 5 s later.
     */
    public void setAnimation() {
        arraw.clearAnimation();
        arraw.setAnimation(operatingAnim);
        mHandler.sendEmptyMessageDelayed(1, 5000);
    }

    /**
     * <p>
     * Title: setAdapter
     * </p>
     * <p>
     * Description:
     * 测量adapter
     * </p>
     *
     * @param list    数据
     * @param type    类型
     * @param refresh 为1时重新加载，否则追加数据
     */
    public void setAdapter(List<Map<String, Object>> list, int type, int refresh) {
        if (refresh == 1) {

            if (list.size() == 0) {
                // For an empty result, viewfl stops reacting to taps so the curtain cannot be
                // toggled. The list, header and footer pieces are hidden, and the placeholder
                // image is shown instead.
                viewfl.setClickable(false);
                ViewList.setVisibility(View.INVISIBLE);
                mHeadRootView.setVisibility(View.GONE);
                mEndLoadProgressBar.setVisibility(View.GONE);
                mEndLoadTipsTextView.setVisibility(View.GONE);
                img.setVisibility(View.VISIBLE);
                img.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Sends a broadcast whose action string is "MainActivity" and whose extra
                        // "data" is "data".
                        Intent tent = new Intent("MainActivity");
                        tent.putExtra("data", "data");
                        mContext.sendBroadcast(tent);
                    }
                });
                adapter = new ViewAdapter(mContext, list, type);
                ViewList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                this.onRefreshComplete();
            } else {
                viewfl.setClickable(true);
                img.setVisibility(View.GONE);
                mEndLoadProgressBar.setVisibility(View.GONE);
                mEndLoadTipsTextView.setVisibility(View.GONE);
                mHeadRootView.setVisibility(View.VISIBLE);
                ViewList.setVisibility(View.VISIBLE);
                adapter = new ViewAdapter(mContext, list, type);
                ViewList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                this.onRefreshComplete();
            }

            // The title comes from the shared-preferences key that matches the type, and defaults
            // to "今天" when the key is missing. Type 4 also stores the list in ExitApplication, and
            // any type outside 1 to 4 leaves the title unchanged.
            if (type == 1) {
                title.setText(SharedPreferencesUtils.getParam(mContext, "tPulse", "今天"));
            } else if (type == 2) {
                title.setText(SharedPreferencesUtils.getParam(mContext, "tSleep", "今天"));
            } else if (type == 3) {
                title.setText(SharedPreferencesUtils.getParam(mContext, "tSport", "今天"));
            } else if (type == 4) {
                ExitApplication.getInstance().setDatas(list);
                title.setText(SharedPreferencesUtils.getParam(mContext, "tLocation", "今天"));
            }
        } else {
            viewfl.setClickable(true);
            img.setVisibility(View.GONE);
            ViewList.setVisibility(View.VISIBLE);
            // The append path. A null list is read as "no more rows" and the footer shows
            // "数据已全部加载". When there is no adapter yet, nothing is appended.
            if (adapter != null) {
                if (list != null) {
                    adapter.list.addAll(list);
                    adapter.notifyDataSetChanged();
                    this.onLoadMoreComplete();
                } else {
                    mEndLoadProgressBar.setVisibility(View.GONE);
                    mEndLoadTipsTextView.setVisibility(View.VISIBLE);
                    mEndLoadTipsTextView.setText("数据已全部加载");
                }
            }

            if (type == 1) {
                title.setText(SharedPreferencesUtils.getParam(mContext, "tPulse", "今天"));
            } else if (type == 2) {
                title.setText(SharedPreferencesUtils.getParam(mContext, "tSleep", "今天"));
            } else if (type == 3) {
                title.setText(SharedPreferencesUtils.getParam(mContext, "tSport", "今天"));
            } else if (type == 4) {
                // Unlike the replace path, type 4 here stores the adapter's whole accumulated
                // list, not just the page that was just added.
                ExitApplication.getInstance().setDatas(adapter.list);
                title.setText(SharedPreferencesUtils.getParam(mContext, "tLocation", "今天"));
            }
        }
    }

}
