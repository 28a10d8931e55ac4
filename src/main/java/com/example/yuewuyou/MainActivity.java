/*
 * Runs the home screen for one watched device, showing pulse, sleep, sports and location data as
 * four swipeable pages, with a slide-out drawer that lists the users under the logged-in account.
 * Each page has a reset loader (setPulse, setSleep, setSports, setLocation) and a paging loader
 * (NewPulse, NewSleep, NewSports, NewLocation). The reset loader sets the page counter back to 1,
 * stores the first page in a list field and posts summary values to mHandler. The paging loader
 * raises the counter and passes the next page to mView. currentIndex, kept in step with the pager
 * by setCurrentDot, decides which loader is called by pull-to-refresh, load-more, the broadcast
 * receiver and the range popup. Each page's range (types 1 to 4) is kept in SharedPreferences
 * under pType, sType, qType and lType, and every request reads it.
 */
package com.example.yuewuyou;

import com.example.yuewuyou.net.Url;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.example.yuewuyou.activity.ExitApplication;
import com.example.yuewuyou.adapter.MainAdapter;
import com.example.yuewuyou.adapter.MainVPAdapter;
import com.example.yuewuyou.dialog.CustomDialog;
import com.example.yuewuyou.json.JsonUtils;
import com.example.yuewuyou.model.SwitchUser;
import com.example.yuewuyou.net.NetUtils;
import com.example.yuewuyou.popupwindow.LeftWindow;
import com.example.yuewuyou.popupwindow.RightWindow;
import com.example.yuewuyou.util.Options;
import com.example.yuewuyou.util.SharedPreferencesUtils;
import com.example.yuewuyou.view.ArcProgress;
import com.example.yuewuyou.view.CircleImageView;
import com.example.yuewuyou.view.DragLayout;
import com.example.yuewuyou.view.MyView;
import com.example.yuewuyou.view.MyViewPager;
import com.example.yuewuyou.view.RoundProgressBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {
	/**
	 * Action string the receiver is registered for; onReceive checks it again, so only broadcasts
	 * sent with exactly this action reload the current page.
	 */
	private String myActionName="MainActivity";
	// 个人中心
	private DragLayout mDragLayout;
	private GridView mGridView;
	/**
	 * hMenu opens the drawer, lMenu shows the LeftWindow popup and rMenu shows the
	 * day/week/month/year range popup for the current page.
	 */
	private ImageView hMenu, lMenu, rMenu;

	// 默认心率
	private TextView mPulseNum;
	/**
	 * Arc gauge for the pulse page; pThread moves it up to Average in steps of 3.
	 */
	private ArcProgress mProgres;

	// 默认运动
	private RoundProgressBar mProgressBar;
	private TextView mCalories, mStep, mDistance;

	// 默认睡眠
	private TextView mSleepNum, mSleepSTime, mSleepETime;

	/**
	 * Container whose first four children initDots casts to ImageView as page indicators, so the
	 * layout needs at least four ImageView children.
	 */
	private LinearLayout mDot;

	private TextView mTitle;

	// ViewPager
	private MyViewPager mViewPager;
	/**
	 * Inflated page views, not Fragment objects; the order pulse, sleep, sports, location fixes
	 * the page indexes 0 to 3 used by every branch on currentIndex.
	 */
	private ArrayList<View> fragments;
	private View mPulse, mSleep, mSports, mLocation;
	private MainVPAdapter mAdapetr;
	private ImageView[] dots;
	/**
	 * Index of the page on screen, 0 to 3; initDots sets it to 0 and setCurrentDot is the only
	 * place that changes it.
	 */
	private int currentIndex;

	// 用户（管理员）信息
	private RelativeLayout mUser;
	private CircleImageView mIcon;
	private TextView mName;

	private MainAdapter mAdapter;

	private RightWindow mRightWindow;
	private LeftWindow mMoreWindow;

	private MyView mView;

	private MapView mMapView;
	private RelativeLayout loc;
	private AMap aMap;
	private UiSettings mUiSettings;
	private Marker regeoMarker ;

	private ReceiveBroadCast receiveBroadCast;
	/**
	 * Users returned by SwitchUser; drawer clicks index into it by grid position, so it must stay
	 * the list the grid adapter was built from.
	 */
	private List<SwitchUser> sUser;
	/**
	 * First page of each tab (pulse, sleep, sports, location), kept so mHandler cases 0 to 3 can
	 * redisplay a tab without a request; change() swaps in empty lists to force a reload.
	 */
	private List<Map<String, Object>> pList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> sList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> lList = new ArrayList<Map<String, Object>>();
	/**
	 * Rounded heart-rate average from setPulse, used by pThread as the gauge target; for example
	 * "72.6" rounds to 73.
	 */
	private int Average = 0;
	/**
	 * While true pThread keeps advancing the gauge; pull-to-refresh sets it false to stop a
	 * running animation, and handler case 11 sets it true again before starting a new thread.
	 */
	private boolean flag = true;
	/**
	 * Loop condition for sThread; the sports pull-to-refresh sets it false.
	 */
	private boolean sflag = true;

	/**
	 * Page counters; reset loaders set them to 1 and paging loaders pre-increment them, so the
	 * first load-more after a refresh asks for page 2.
	 */
	private int pPage = 1;
	private int sPage = 1;
	private int mPage = 1;
	private int lPage = 1;
	private DisplayImageOptions options = Options.getUserOptions();
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		PushAgent.getInstance(this).onAppStart( );// 友盟推送
		ExitApplication.getInstance().addActivity(this);// 活动退出
		// Registered once here and unregistered in onDestroy, so broadcasts can reload data for
		// the whole life of the activity.
		registerBoradcastReceiver();
		// Views and listeners must exist before any request is sent, because the response
		// callbacks write straight into them.
		intView(savedInstanceState);
		// Only the pulse page (the initial page), the user header and the drawer list are loaded;
		// when offline only the dialog is shown and nothing more is requested until a refresh, a
		// swipe or a broadcast.
		if(NetUtils.checkNetWorkStatus(this)){//检查网络
			setPulse();
			setUser();
			SwitchUser();
		}else{
			new CustomDialog(MainActivity.this).builder().setTitle("很抱歉，操作失败").setMsg("网络异常，请检查网络设置")
			.setPositiveButton("确   认", new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				}
			} ).show();
		}
	}

	// 设置用户
	private void setUser() {
		// Posts with a PersistentCookieStore, so the request carries whatever cookies earlier
		// requests saved in that store.
		String url = Url.IMGPATH + "health-watch-app/appUser/getPersonalInfo.htm";
		AsyncHttpClient client = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		client.setCookieStore(myCookieStore);
		client.post(url, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				if (response != null && response.length() > 0) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						// A status of "1" is treated as success; a missing status makes getString
						// throw, and the exception is caught and printed below.
						if (jsonObject.getString("status").equals("1")) {
							JSONObject onlineUser = jsonObject.getJSONObject("onlineUser");
							if(onlineUser != null && onlineUser.length() > 0){
								 mName.setText(onlineUser.getString("cusName"));
								// optString returns "" when headUrl is absent, which skips the
								// avatar load and leaves the layout's default icon.
								String imgPath = onlineUser.optString("headUrl");
					            if(!imgPath.equals("")){
					                imageLoader.init(ImageLoaderConfiguration.createDefault(MainActivity.this));
					                // The first three characters of headUrl are dropped before it
					                // is appended to Url.IMGPATH; a value shorter than three
					                // characters throws StringIndexOutOfBoundsException, which
					                // this catch block does not handle.
					                imageLoader.displayImage(Url.IMGPATH + imgPath.substring(3), mIcon );//ImageLoader的displayImage()函数实现图片的加载
					                Log.i("TAG", "首页头像路径"+Url.IMGPATH+imgPath.substring(3));
					            }
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			// Failures are silent, so the header keeps the name and icon from the layout.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				
			}
		});
	}

	private void intView(Bundle savedInstanceState) {
		mDragLayout = (DragLayout) findViewById(R.id.dl);
		mView = (MyView) findViewById(R.id.home_mv);

		hMenu = (ImageView) findViewById(R.id.mid);
		lMenu = (ImageView) findViewById(R.id.left);
		rMenu = (ImageView) findViewById(R.id.right);
		mGridView = (GridView) findViewById(R.id.menu_gv);
		mDot = (LinearLayout) findViewById(R.id.main_dot);
		mTitle = (TextView) findViewById(R.id.title_tv);
		mViewPager = (MyViewPager) findViewById(R.id.viewpager);

		mUser = (RelativeLayout) findViewById(R.id.main_user);
		mIcon = (CircleImageView) findViewById(R.id.user_icon);
		mName = (TextView) findViewById(R.id.user_name);

		WindowManager wm = getWindowManager();
		// Screen width in pixels, used to size the drawer panels.
		int width = wm.getDefaultDisplay().getWidth();
		RelativeLayout.LayoutParams linearParam = (RelativeLayout.LayoutParams) mUser.getLayoutParams(); // 取控件当前的布局参数
		// The user header gets two thirds of the screen width, for example 720 px on a 1080 px
		// screen, matching the grid below it.
		linearParam.width = width * 2 / 3;// 控件的强制宽度
		mUser.setLayoutParams(linearParam); // 使设置好的布局参数应用到控件

		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) mGridView.getLayoutParams(); // 取控件当前的布局参数
		// The drawer grid gets the same two-thirds width so it lines up with the header.
		linearParams.width = width * 2 / 3;// 控件的强制宽度
		mGridView.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件
		// 去掉点击时的选中背景
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// 各个View
		mPulse = LayoutInflater.from(this).inflate(R.layout.activity_pulse, null);
		// Pages are inflated with no parent, so their root layout parameters take effect only once
		// the pager adds them.
		mSleep = LayoutInflater.from(this).inflate(R.layout.activity_sleep, null);
		mSports = LayoutInflater.from(this).inflate(R.layout.activity_sports, null);
		mLocation = LayoutInflater.from(this).inflate(R.layout.location, null);

		// 心率
		mProgres = (ArcProgress) mPulse.findViewById(R.id.arc_progress);
		mPulseNum = (TextView) mPulse.findViewById(R.id.pulse_num);

		// 运动
		mProgressBar = (RoundProgressBar) mSports.findViewById(R.id.sportProgressBar);
		mCalories = (TextView) mSports.findViewById(R.id.totalCalories);
		mStep = (TextView) mSports.findViewById(R.id.totalSteps);
		mDistance = (TextView) mSports.findViewById(R.id.totalDistance);

		// 睡眠
		mSleepNum = (TextView) mSleep.findViewById(R.id.sleepnum);
		// The view with id sleep_time is held as mSleepETime and rise_time as mSleepSTime; handler
		// case 14 writes Etime and STime to them by these names.
		mSleepETime = (TextView) mSleep.findViewById(R.id.sleep_time);
		mSleepSTime = (TextView) mSleep.findViewById(R.id.rise_time);
		
		// 定位
		mMapView = (MapView) mLocation.findViewById(R.id.bmapView);
		loc = (RelativeLayout) mLocation.findViewById(R.id.loc_rel);
		// The MapView must receive onCreate with the saved state before setUpMap, called through
		// initView on the next line, asks it for the map.
		mMapView.onCreate(savedInstanceState);
		// initView builds the pager, dots and map first, then initData attaches listeners that
		// refer to them.
		initView();
		initData();
	}

	  private void registerBoradcastReceiver()
	    {
	        receiveBroadCast = new ReceiveBroadCast();
	        // 注册广播
	        IntentFilter filter = new IntentFilter();
	        // The filter matches only myActionName, the same action that onReceive checks.
	        filter.addAction(myActionName);//只有持有相同的action的接受者才能接收此广播
	        registerReceiver(receiveBroadCast, filter);
	    }
	   
	 
	 
	  private class ReceiveBroadCast extends BroadcastReceiver
	    {
	        @Override
	        public void onReceive(Context context, Intent data)
	        {
	            String actionName=data.getAction();
	            if (actionName.equals(myActionName))
	            {
	                Bundle extras=data.getExtras();
	                // Any extras bundle triggers a reload, but its contents are never read.
	                if(extras!=null){
	    				// Only the page on screen is reloaded; pages 0 to 2 also start mView's
	    				// animation, while page 3 only reloads the map.
	    				if (currentIndex == 0) {
	    					 mView.setAnimation();
	    					 setPulse();
	    				} else if (currentIndex == 1) {
	    					 mView.setAnimation();
	    					 setSleep();
	    				} else if (currentIndex == 2) {
	    					 mView.setAnimation();
	    					 setSports();
	    				} else if (currentIndex == 3) {
	    					setLocation();
	    				}
	                 
	                   
	                }
	            }	

	        }
	    }
	  
	  
	  @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        // The map is destroyed and the receiver unregistered here, balancing the setup done in
	        // onCreate.
	        mMapView.onDestroy();
	       //注销广播
	       this.unregisterReceiver(receiveBroadCast);
	    }
	   
	    /**
	     * 方法必须重写
	     */
	    @Override
	    protected void onPause() {
	        // AMap's MapView has to be told about pause, resume, destroy and state saving by its
	        // host.
	        mMapView.onPause();
	        super.onPause();
	    }
	    /**
	     * 方法必须重写
	     */
	    @Override
	    protected void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	        // Map state goes into the same bundle that onCreate later passes to mMapView.onCreate.
	        mMapView.onSaveInstanceState(outState);
	    }
	    
	    
	// 取出管理员下的用户
	private void SwitchUser() {
		// Sends the stored account (empty string when none is saved) and fills the drawer grid
		// with that account's users.
		String url = Url.IMGPATH + "health-watch-app/service/getSwitchUser.htm";
		RequestParams params = new RequestParams();
		Object account = SharedPreferencesUtils.getParam(this,"account","");
		params.put("account", account);
		AsyncHttpClient client = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		client.setCookieStore(myCookieStore);
		client.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				if (response != null && response.length() > 0) {
					try {
						JSONObject object = new JSONObject(response);
						// getJSONArray throws when careList is missing; the exception is caught
						// and printed, so the grid keeps its previous adapter.
						JSONArray array = object.getJSONArray("careList");
						if(array != null && array.length() > 0){
							// JsonUtils parses the whole response again to build the SwitchUser
							// list.
							sUser = JsonUtils.getsUserData(response);
							// The adapter is replaced only when careList has entries, so an empty
							// list leaves the old adapter and the old sUser in place.
							mAdapter = new MainAdapter(MainActivity.this, sUser);
							mGridView.setAdapter(mAdapter);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				
			}
		});
	}

	private void initData() {
		// Tapping the map page's container opens LocationActivity.
		loc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, LocationActivity.class);
				startActivity(intent);
			}
		});
		mIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens InstallActivity and closes the drawer so the home page is not left behind
				// it.
				startActivity(new Intent(MainActivity.this, InstallActivity.class));
				mDragLayout.close();
			}
		});
		// 侧边栏拖动时的联动效果
		mDragLayout.setDragListener(new DragLayout.DragListener() {
			@Override
			public void onOpen() {
				// Each time the drawer opens, the grid smooth-scrolls to a random position from 0
				// to 29.
				mGridView.smoothScrollToPosition(new Random().nextInt(30));
			}

			@Override
			public void onClose() {
			}

			@Override
			public void onDrag(float percent) {
				// Drag progress goes from 0 (closed) to 1 (open) and drives the scale and fade in
				// animate.
				animate(percent);
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				// The highlight moves to the tapped user before the network check, so it changes
				// even when the switch itself is refused.
				mAdapter.setSeclection(position);
				mAdapter.notifyDataSetChanged();
				if(NetUtils.checkNetWorkStatus(MainActivity.this)){//检查网络
					mDragLayout.close();
					// All four ranges are reset to type "1" with the label 今天, so the new user's
					// data starts at today on every page.
					SharedPreferencesUtils.setParam(MainActivity.this, "pType", "1");
					SharedPreferencesUtils.setParam(MainActivity.this, "tPulse", "今天");
					SharedPreferencesUtils.setParam(MainActivity.this, "sType", "1");
					SharedPreferencesUtils.setParam(MainActivity.this, "tSleep", "今天");
					SharedPreferencesUtils.setParam(MainActivity.this, "qType", "1");
					SharedPreferencesUtils.setParam(MainActivity.this, "tSport", "今天");
					SharedPreferencesUtils.setParam(MainActivity.this, "lType", "1");
					SharedPreferencesUtils.setParam(MainActivity.this, "tLocation", "今天");
					// position indexes sUser, the list the grid adapter was built from, so grid
					// positions and list entries match.
					change(sUser.get(position).getEquipNo().toString());
				}else{
					mDragLayout.close();
					new CustomDialog(MainActivity.this).builder().setTitle("很抱歉，操作失败").setMsg("由于网络异常，请您核对网络。")
					.setPositiveButton("确   认", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
						}
					} ).show();
				}
			}
		});
		hMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDragLayout.open();
			}
		});
		lMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// LeftWindow is created and initialised once, then reused on later taps.
				if (mMoreWindow == null) {
					mMoreWindow = new LeftWindow(MainActivity.this, leftOnClick);
					mMoreWindow.init();
				}
				// Shows the popup anchored to the tapped view with the value 100.
				mMoreWindow.showMoreWindow(view, 100);
			}
		});

		rMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Stores currentIndex as a string under "pages" before the popup opens, so code
				// reading that key sees the page the popup was opened from.
				SharedPreferencesUtils.setParam(MainActivity.this,"pages",currentIndex+"");
				if (mRightWindow == null) {
					// RightWindow is created once with rightOnClick and reused afterwards.
					mRightWindow = new RightWindow(MainActivity.this, rightOnClick);
				}
				mRightWindow.showPopupWindow(mDragLayout);
			}
		});
		// Each branch either fetches the next page for the current tab or, when offline, ends
		// mView's load-more state at once so its indicator stops before the dialog is shown.
		mView.setOnLoadListener(new MyView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				if (currentIndex == 0) {
					 if(NetUtils.checkNetWorkStatus(getApplicationContext())){//检查网络
						  loadData(0); 
					 }else{
						 mView.onLoadMoreComplete();  
							new CustomDialog(MainActivity.this).builder().setTitle("很抱歉，操作失败").setMsg("由于网络异常，请您核对网络。")
							.setPositiveButton("确   认", new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
								}
							} ).show();
					 }
				} else if (currentIndex == 1) {
					 if(NetUtils.checkNetWorkStatus(getApplicationContext())){
						  loadData(1); 
						 }else{
							 mView.onLoadMoreComplete();  
								new CustomDialog(MainActivity.this).builder().setTitle("很抱歉，操作失败").setMsg("由于网络异常，请您核对网络。")
								.setPositiveButton("确   认", new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
									}
								} ).show();
						 }
				} else if (currentIndex == 2) {
					if(NetUtils.checkNetWorkStatus(getApplicationContext())){
						  loadData(2); 
						 }else{
							 mView.onLoadMoreComplete();   
							new CustomDialog(MainActivity.this).builder().setTitle("很抱歉，操作失败").setMsg("由于网络异常，请您核对网络。")
							.setPositiveButton("确   认", new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
								}
							} ).show();
						 }
				} else if (currentIndex == 3) {
					if(NetUtils.checkNetWorkStatus(getApplicationContext())){
						  loadData(3); 
						 }else{
							 mView.onLoadMoreComplete();    
							new CustomDialog(MainActivity.this).builder().setTitle("很抱歉，操作失败").setMsg("由于网络异常，请您核对网络。")
							.setPositiveButton("确   认", new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
								}
							} ).show();
						 }	
				}
			}
		});
		// On pulse and sports, the running gauge animation is stopped and the gauge zeroed before
		// the reload; when offline on any page, the refresh state ends only when the dialog's
		// confirm button is tapped.
		mView.setOnRefreshListener(new MyView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (currentIndex == 0) {
					if(NetUtils.checkNetWorkStatus(getApplicationContext())){//检查网络
						flag=false;
						mProgres.setProgress(0);
						setPulse();
					}else{
						new CustomDialog(MainActivity.this).builder().setTitle("很抱歉，操作失败").setMsg("网络异常，请检查网络设置")
						.setPositiveButton("确   认", new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								mView.onRefreshComplete();
							}
						} ).show();
					}
				
				} else if (currentIndex == 1) {
					 if(NetUtils.checkNetWorkStatus(getApplicationContext())){
						 setSleep();
						 }else{
							 new CustomDialog(MainActivity.this).builder().setTitle("很抱歉，操作失败").setMsg("网络异常，请检查网络设置")
								.setPositiveButton("确   认", new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										mView.onRefreshComplete();
									}
								} ).show();
						 }
					
				} else if (currentIndex == 2) {
					if(NetUtils.checkNetWorkStatus(getApplicationContext())){
						sflag=false;
						mProgressBar.setProgress(0);
						setSports();
					}else{
						new CustomDialog(MainActivity.this).builder().setTitle("很抱歉，操作失败").setMsg("网络异常，请检查网络设置")
						.setPositiveButton("确   认", new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								mView.onRefreshComplete();
							}
						} ).show();
					}
				
				} else if (currentIndex == 3) {
					if(NetUtils.checkNetWorkStatus(getApplicationContext())){
						 setLocation();
						}else{
							new CustomDialog(MainActivity.this).builder().setTitle("很抱歉，操作失败").setMsg("网络异常，请检查网络设置")
							.setPositiveButton("确   认", new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									mView.onRefreshComplete();
								}
							} ).show();
						}
					
				}
			}
		});
	}
	/**
	 * 管理员用户信息点击切换数据
	 * @param equipNo
	 */
	protected void change(String equipNo) {
		// Sends the account and the chosen equipNo; on status "1" every cached list is emptied and
		// only the page on screen is reloaded at once.
		String url = Url.IMGPATH + "health-watch-app/appUser/switchingEquipment.htm";
		RequestParams params = new RequestParams();
		Object account = SharedPreferencesUtils.getParam(this,"account","");
		params.put("account", account);
		params.put("equipNo", equipNo);
		AsyncHttpClient client = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		client.setCookieStore(myCookieStore);
		client.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				if (response != null && response.length() > 0) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.getString("status").equals("1")) {
							// 换人后各页都重新加载
							pList = new ArrayList<Map<String, Object>>();
							// Fresh empty lists make mHandler cases 0 to 3 fetch each remaining
							// tab the next time it is shown, instead of showing the previous
							// user's data.
							sList = new ArrayList<Map<String, Object>>();
							mList = new ArrayList<Map<String, Object>>();
							lList = new ArrayList<Map<String, Object>>();
							Refresh();
						} else {
							new CustomDialog(MainActivity.this).builder().setTitle("很抱歉，操作失败").setMsg(jsonObject.getString("msg"))
							.setPositiveButton("确   认", new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									// When the server refuses the switch, its msg text is shown
									// and mView's refresh state ends on confirm.
									mView.onRefreshComplete();
								}
							} ).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				// Network failures show the generic dialog; the selection already moved in the
				// grid stays moved.
				new CustomDialog(MainActivity.this).builder().setTitle("很抱歉，操作失败").setMsg("网络异常，请检查网络设置")
				.setPositiveButton("确   认", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
					}
				} ).show();
			}
		});
	}
	/**
	 * Works from percent alone. At 0 the main view has scale 1 and the left panel sits at -w/2.2
	 * with scale 0.5 and alpha 0. At 1 the main view has scale 0.7 and the left panel is at 0 with
	 * scale 1 and alpha 1. For example, with percent 0.5 and w = 720, the main view scales to 0.85
	 * and the left panel is at about -163.6, with scale 0.75 and alpha 0.5.
	 */
	private void animate(float percent) {
		ViewGroup vg_left = mDragLayout.getVg_left();
		ViewGroup vg_main = mDragLayout.getVg_main();
		float scale = 1 - 0.3f * percent;
		ViewHelper.setScaleX(vg_main, scale);// 主界面缩放
		ViewHelper.setScaleY(vg_main, scale);
		ViewHelper.setTranslationX(vg_left, -vg_left.getWidth() / 2.2f + vg_left.getWidth() / 2.2f * percent);
		ViewHelper.setScaleX(vg_left, 0.5f * percent + 0.5f);
		ViewHelper.setScaleY(vg_left, 0.5f * percent + 0.5f);
		ViewHelper.setAlpha(vg_left, 1f * percent);
	}

	/**
	 * Reloads the page on screen with its stored range and starts mView's animation for all four
	 * pages, unlike onReceive, which skips the animation on the map page.
	 */
	protected void Refresh() {
		if (currentIndex == 0) {
			setPulse();
			mView.setAnimation();
		} else if (currentIndex == 1) {
			setSleep();
			mView.setAnimation();
		} else if (currentIndex == 2) {
			setSports();
			mView.setAnimation();
		} else if (currentIndex == 3) {
			setLocation();
			mView.setAnimation();
		}
	}

	private void initView() {
		addViews();
		initDots();
		setUpMap();
	}
	// 高德地图
	 /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // The map and its UI settings are fetched only once; mUiSettings is assigned only in this
        // branch, so aMap and mUiSettings are set together.
        if (aMap == null) {
            aMap = mMapView.getMap();
            mUiSettings = aMap.getUiSettings();
        }
        
        //隐藏Amap自带的缩放按钮
         mUiSettings.setZoomControlsEnabled(false);
    }

	private void addViews() {
		fragments = new ArrayList<View>();
		fragments.add(mPulse);
		fragments.add(mSleep);
		fragments.add(mSports);
		fragments.add(mLocation);
		// A limit of 4 keeps every page alive (anything from 3 up covers four pages), so the map
		// page is not torn down while swiping.
		mViewPager.setOffscreenPageLimit(4);
		mAdapetr = new MainVPAdapter(fragments, this);
		mViewPager.setAdapter(mAdapetr);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Every page change goes through setCurrentDot, which updates the title and the
				// dots and asks mHandler for the page's data.
				setCurrentDot(arg0);
			}
		});
	}

	private void initDots() {
		// A dot that is enabled shows as unselected and a disabled dot shows as selected; the
		// array length follows the page count, 4.
		dots = new ImageView[fragments.size()];
		for (int i = 0; i < fragments.size(); i++) {
			dots[i] = (ImageView) mDot.getChildAt(i);
			dots[i].setEnabled(true); // 全部设为未选中
		}

		currentIndex = 0;
		dots[currentIndex].setEnabled(false); // 当前页设为选中状态
	}

	private void setCurrentDot(int position) {
		// Positions outside 0 to 3 and reselecting the current page are ignored, so a page is not
		// reloaded just because it was selected again.
		if (position < 0 || position > fragments.size() - 1 || currentIndex == position) {
			return;
		}
		// The message's what field equals the new page index; mHandler cases 0 to 3 either show
		// that page's cached list or fetch it.
		final Message msg = mHandler.obtainMessage();
		if (position == 0) {
			mTitle.setText("脉搏");
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else if (position == 1) {
			mTitle.setText("睡眠");
			msg.what = 1;
			mHandler.sendMessage(msg);
		} else if (position == 2) {
			mTitle.setText("运动量");
			msg.what = 2;
			mHandler.sendMessage(msg);
		} else if (position == 3) {
			mTitle.setText("定位");
			msg.what = 3;
			mHandler.sendMessage(msg);
		}

		// The dots are swapped before currentIndex is updated, because dots[currentIndex] must
		// still refer to the page being left.
		dots[position].setEnabled(false);
		dots[currentIndex].setEnabled(true);

		currentIndex = position;
	}

	private View.OnClickListener leftOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both entries close the popup with its animation; only the install entry also opens
			// InstallActivity.
			switch (v.getId()) {
			case R.id.more_window_main:
				mMoreWindow.closeAnimation();
				break;
			case R.id.more_window_install:
				mMoreWindow.closeAnimation();
				startActivity(new Intent(MainActivity.this, InstallActivity.class));
				break;
			}
		}
	};

	private View.OnClickListener rightOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The ids map to range types: day 1 (今天), week 2 (本周), month 3 (本月), year 4 (本年). Each
			// writes the type and its label under the current page's keys, then closes the popup
			// and reloads through Refresh.
			case R.id.year:
				if (currentIndex == 0) {
					SharedPreferencesUtils.setParam(MainActivity.this, "pType", "4");
					SharedPreferencesUtils.setParam(MainActivity.this, "tPulse", "本年");
				} else if (currentIndex == 1) {
					SharedPreferencesUtils.setParam(MainActivity.this, "sType", "4");
					SharedPreferencesUtils.setParam(MainActivity.this, "tSleep", "本年");
				} else if (currentIndex == 2) {
					SharedPreferencesUtils.setParam(MainActivity.this, "qType", "4");
					SharedPreferencesUtils.setParam(MainActivity.this, "tSport", "本年");
				} else if (currentIndex == 3) {
					SharedPreferencesUtils.setParam(MainActivity.this, "lType", "4");
					SharedPreferencesUtils.setParam(MainActivity.this, "tLocation", "本年");
				}
				mRightWindow.closePopupWindow();
				Refresh();
				break;
			case R.id.month:
				if (currentIndex == 0) {
					SharedPreferencesUtils.setParam(MainActivity.this, "pType", "3");
					SharedPreferencesUtils.setParam(MainActivity.this, "tPulse", "本月");
				} else if (currentIndex == 1) {
					SharedPreferencesUtils.setParam(MainActivity.this, "sType", "3");
					SharedPreferencesUtils.setParam(MainActivity.this, "tSleep", "本月");
				} else if (currentIndex == 2) {
					SharedPreferencesUtils.setParam(MainActivity.this, "qType", "3");
					SharedPreferencesUtils.setParam(MainActivity.this, "tSport", "本月");
				} else if (currentIndex == 3) {
					SharedPreferencesUtils.setParam(MainActivity.this, "lType", "3");
					SharedPreferencesUtils.setParam(MainActivity.this, "tLocation", "本月");
				}
				mRightWindow.closePopupWindow();
				Refresh();
				break;
			case R.id.day:
				if (currentIndex == 0) {
					SharedPreferencesUtils.setParam(MainActivity.this, "pType", "1");
					SharedPreferencesUtils.setParam(MainActivity.this, "tPulse", "今天");
				} else if (currentIndex == 1) {
					SharedPreferencesUtils.setParam(MainActivity.this, "sType", "1");
					SharedPreferencesUtils.setParam(MainActivity.this, "tSleep", "今天");
				} else if (currentIndex == 2) {
					SharedPreferencesUtils.setParam(MainActivity.this, "qType", "1");
					SharedPreferencesUtils.setParam(MainActivity.this, "tSport", "今天");
				} else if (currentIndex == 3) {
					SharedPreferencesUtils.setParam(MainActivity.this, "lType", "1");
					SharedPreferencesUtils.setParam(MainActivity.this, "tLocation", "今天");
				}
				mRightWindow.closePopupWindow();
				Refresh();
				break;
			case R.id.week:
				if (currentIndex == 0) {
					SharedPreferencesUtils.setParam(MainActivity.this, "pType", "2");
					SharedPreferencesUtils.setParam(MainActivity.this, "tPulse", "本周");
				} else if (currentIndex == 1) {
					SharedPreferencesUtils.setParam(MainActivity.this, "sType", "2");
					SharedPreferencesUtils.setParam(MainActivity.this, "tSleep", "本周");
				} else if (currentIndex == 2) {
					SharedPreferencesUtils.setParam(MainActivity.this, "qType", "2");
					SharedPreferencesUtils.setParam(MainActivity.this, "tSport", "本周");
				} else if (currentIndex == 3) {
					SharedPreferencesUtils.setParam(MainActivity.this, "lType", "2");
					SharedPreferencesUtils.setParam(MainActivity.this, "tLocation", "本周");
				}
				mRightWindow.closePopupWindow();
				Refresh();
				break;
			}
		}
	};

	/**
	 * Created on the thread that builds the activity and runs there. Codes 0 to 3 are page
	 * switches, 11 is the pulse average, 12 the sport totals, 13 the map markers and 14 the sleep
	 * summary.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 0:
				if (pList != null && pList.size() != 0) {
					// A non-empty cached list is shown again with 1 as the last argument, the same
					// value the reset loaders pass.
					mView.setAdapter(pList, 1, 1);
				} else {
					if(NetUtils.checkNetWorkStatus(getApplicationContext())){//检查网络
						  setPulse();
						 }else{
							 new CustomDialog(MainActivity.this).builder().setTitle("很抱歉，操作失败").setMsg("网络异常，请检查网络设置")
								.setPositiveButton("确   认", new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
									}
								} ).show();
						 }
				}
				break;
			case 1:
				if (sList != null && sList.size() != 0) {
					mView.setAdapter(sList, 2, 1);
				} else {
					if(NetUtils.checkNetWorkStatus(getApplicationContext())){//检查网络
						  setSleep();
						 }else{
							 new CustomDialog(MainActivity.this).builder().setTitle("很抱歉，操作失败").setMsg("网络异常，请检查网络设置")
								.setPositiveButton("确   认", new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
									}
								} ).show();
						 }
				}
				break;
			case 2:
				if (mList != null && mList.size() != 0) {
					mView.setAdapter(mList, 3, 1);
				} else {
					if(NetUtils.checkNetWorkStatus(getApplicationContext())){//检查网络
						  setSports();
						 }else{
							 new CustomDialog(MainActivity.this).builder().setTitle("很抱歉，操作失败").setMsg("网络异常，请检查网络设置")
								.setPositiveButton("确   认", new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
									}
								} ).show();
						 }
				}
				break;
			case 3:
				if (lList != null && lList.size() != 0) {
					mView.setAdapter(lList, 4, 1);
				} else {
					if(NetUtils.checkNetWorkStatus(getApplicationContext())){//检查网络
						  setLocation();
						 }else{
							 new CustomDialog(MainActivity.this).builder().setTitle("很抱歉，操作失败").setMsg("网络异常，请检查网络设置")
								.setPositiveButton("确   认", new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
									}
								} ).show();
						 }
				}
				break;
			case 11:
				String Avg = (String) msg.obj;
				// An empty average, from a missing or blank heartrateAvg, shows 0 with no
				// animation; a non-numeric value makes Float.valueOf throw NumberFormatException,
				// which is not caught here.
				if (Avg.length() > 0) {
					// The label shows the rounded value, for example "72.6" becomes "73", the same
					// rounding setPulse stores in Average.
					mPulseNum.setText(Math.round(Float.valueOf(Avg)) + "");
					// flag is set to true before the new thread starts, because pThread's loop
					// stops as soon as it reads false.
					flag = true;
					new pThread().start();
				} else {
					mPulseNum.setText("0");
					mProgres.setProgress(0);
				}
				// The pulse page's refresh state ends here whichever branch ran.
				mView.onRefreshComplete();
				break;
			case 12:
				String tSteps = msg.getData().getString("tSteps");
				String tDis = msg.getData().getString("tDis");
				String tCalorie = msg.getData().getString("tCalorie");
				// The bundle values come from optString, so a missing key arrives as "" and is
				// shown as 0 or 0m.
				if (tSteps.length() > 0) {
					mStep.setText(tSteps);
				} else {
					mStep.setText("0");
				}
				if (tDis.length() > 0) {
					mDistance.setText(tDis + "m");
				} else {
					mDistance.setText("0m");
				}
				if (tCalorie.length() > 0) {
					mCalories.setText(tCalorie);
					// The sports bar is set to 50 whether or not a calorie value came back.
					mProgressBar.setProgress(50);
				} else {
					mCalories.setText("0");
					mProgressBar.setProgress(50);
				}
				break;
			case 13:
				List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
				listMap.clear();
				listMap = (List<Map<String, Object>>) msg.obj;
				if(listMap.size()>0){
					for (int i = 0; i < listMap.size(); i++) {
						// Lat and Long are parsed, trimmed and shifted by fixed amounts before
						// plotting; a non-numeric value makes parseDouble throw
						// NumberFormatException.
						double latitude = Double.parseDouble(listMap.get(i).get("Lat").toString().trim())-0.006;
						double longitude = Double.parseDouble(listMap.get(i).get("Long").toString().trim())-0.0065;
						LatLng latlng=new LatLng(latitude, longitude);
						
						// The camera moves to every point in turn at zoom 14, so the map ends
						// centred on the last entry in the list.
						aMap.moveCamera(CameraUpdateFactory
					             .newLatLngZoom(latlng,14));// 设置缩放级别
						// 动态标记的各帧图标
						ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
						giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.map_icon));
						giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.map_icon1));
						giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.map_icon2));
						giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.map_icon3));
						giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.map_icon4));
						giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.map_icon5));
						giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.map_icon6));
						giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.map_icon7));
						giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.map_icon8));
						giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.map_icon9));
						giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.map_icon10));
						
						MarkerOptions markerOptions = new MarkerOptions(); // 准备 Marker
						markerOptions.anchor(0.5f, 0.5f);
						markerOptions.icons(giflist);
						markerOptions.period(1);
						// Tapping a marker shows the entry's Address as its title.
						markerOptions.title(listMap.get(i).get("Address").toString().trim());
						markerOptions.position(latlng);
						markerOptions.visible(true);
						markerOptions.draggable(false);
						aMap.addMarker(markerOptions);// 添加Marker到地图中
					}
				}
				
				break;
			case 14:
				List<Map<String, Object>> listSleep = new ArrayList<Map<String, Object>>();
				listSleep.clear();
				listSleep = (List<Map<String, Object>>) msg.obj;
				if(listSleep.size()>0){
					// Only the first entry is used: STime goes to the rise_time view, Etime to the
					// sleep_time view, and an empty Data shows 0.
					mSleepSTime.setText(listSleep.get(0).get("STime").toString());
					mSleepETime.setText(listSleep.get(0).get("Etime").toString());
					if(!listSleep.get(0).get("Data").toString().equals("")){
						mSleepNum.setText(listSleep.get(0).get("Data").toString());
					}else{
						mSleepNum.setText("0");
					}
				}else{
					// An empty result clears both times and shows 0 hours.
					mSleepSTime.setText("");
					mSleepETime.setText("");
					mSleepNum.setText("0");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * type is the page index, 0 to 3, and selects that page's paging loader.
	 */
	protected void loadData(int type) {
		switch (type) {
		case 0:
			NewPulse();
			break;
		case 1:
			NewSleep();
			break;
		case 2:
			NewSports();
			break;
		case 3:
			NewLocation();
			break;
		}
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Back exits the whole app through ExitApplication; every key returns false, which
		 // reports it as not handled.
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			 ExitApplication.getInstance().exit();
         }
		return false;
	}

	// 分页方法
	// 脉搏分页
	private void NewPulse() {
		String url = Url.IMGPATH + "health-watch-app/heartRate/getHeartRate.htm";
		RequestParams params = new RequestParams();
		// Pre-increments the counter, so right after setPulse the first load-more requests page 2.
		pPage++;
		Object queryType = SharedPreferencesUtils.getParam(this,"pType","1");
		params.put("queryType", queryType);
		params.put("currentPage", pPage);

		AsyncHttpClient client = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		client.setCookieStore(myCookieStore);
		client.post(url, params, new TextHttpResponseHandler() {
			private List<Map<String, Object>> _pList;
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				if (response != null && response.length() > 0) {
					_pList = JsonUtils.getHomeData(response, 1);
					// Paging loaders pass 2 as the last argument where reset loaders pass 1; the
					// new page is handed to mView and never stored in pList.
					mView.setAdapter(_pList, 1, 2);
				}
			}
			
		
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				new CustomDialog(MainActivity.this).builder().setTitle("很抱歉，操作失败").setMsg("网络异常，请检查网络设置")
				.setPositiveButton("确   认", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
					}
				} ).show();
			}
		});
	}
	

	// 脉搏
	private void setPulse() {  
		// Resets paging, so a later NewPulse starts again from page 2.
		pPage = 1;
		String url = Url.IMGPATH + "health-watch-app/heartRate/getHeartRate.htm";
		RequestParams params = new RequestParams();
		Object queryType = SharedPreferencesUtils.getParam(this,"pType","1");
		params.put("queryType", queryType);
		params.put("currentPage", pPage);
		AsyncHttpClient client = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		client.setCookieStore(myCookieStore);
		client.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				System.out.println("数据1："+ response);
				if (response != null && response.length() > 0) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						// Replaces the cached pulse list that handler case 0 reuses when the user
						// returns to this page.
						pList = JsonUtils.getHomeData(response, 1);
						// Average changes only when heartrateAvg is non-empty; when it is empty,
						// handler case 11 still shows 0.
						if(!jsonObject.optString("heartrateAvg").equals("")){
							String avg = jsonObject.optString("heartrateAvg");
							Average = Math.round(Float.valueOf(avg));
							System.out.println("脉搏："+ Average);
						}
						// Passes the raw average string; handler case 11 formats it and starts the
						// gauge animation.
						final Message _Msg = mHandler.obtainMessage(11,jsonObject.optString("heartrateAvg"));
						mHandler.sendMessage(_Msg);
						mView.setAdapter(pList,1,1);
					} catch (JSONException e) {
						e.printStackTrace();

					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				new CustomDialog(MainActivity.this).builder().setTitle("很抱歉，操作失败").setMsg("网络异常，请检查网络设置")
				.setPositiveButton("确   认", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
					}
				} ).show();
			}
		});
	}

	// 睡眠分页
	private void NewSleep() {
		String url = Url.IMGPATH + "health-watch-app/sleep/getSleepData.htm";
		sPage++;
		RequestParams params = new RequestParams();
		Object queryType = SharedPreferencesUtils.getParam(this,"sType","1");
		params.put("queryType", queryType);
		params.put("currentPage", sPage);

		AsyncHttpClient client = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		client.setCookieStore(myCookieStore);
		client.post(url, params, new TextHttpResponseHandler() {
			
			private List<Map<String, Object>> _sList;
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				if (response != null && response.length() > 0) {
					_sList = JsonUtils.getHomeData(response, 2);
					mView.setAdapter(_sList, 2, 2);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				new CustomDialog(MainActivity.this).builder().setTitle("很抱歉，操作失败").setMsg("网络异常，请检查网络设置")
				.setPositiveButton("确   认", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
					}
				} ).show();
			}
		});
	}

	// 睡眠
	private void setSleep() {
		// Resets sleep paging, so a later NewSleep starts again from page 2.
		sPage = 1;
		String url = Url.IMGPATH + "health-watch-app/sleep/getSleepData.htm";
		RequestParams params = new RequestParams();
		Object queryType = SharedPreferencesUtils.getParam(this,"sType","1");
		params.put("queryType", queryType);
		params.put("currentPage", sPage);

		AsyncHttpClient client = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		client.setCookieStore(myCookieStore);
		client.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				if (response != null && response.length() > 0) {
					// The same list is cached in sList, posted to handler case 14 for the summary
					// labels and passed to mView.
					sList = JsonUtils.getHomeData(response, 2);
					final Message _Msg = mHandler.obtainMessage(14,sList);
					mHandler.sendMessage(_Msg);
					mView.setAdapter(sList, 2, 1);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				new CustomDialog(MainActivity.this).builder().setTitle("很抱歉，操作失败").setMsg("网络异常，请检查网络设置")
				.setPositiveButton("确   认", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
					}
				} ).show();
			}
		});
	}

	// 运动量分页
	private void NewSports() {
		String url = Url.IMGPATH + "health-watch-app/sport/getSportData.htm";
		// Pre-increments the sports page counter, so right after setSports the first load-more
		// requests page 2.
		mPage++;
		RequestParams params = new RequestParams();
		Object queryType = SharedPreferencesUtils.getParam(this,"qType","1");
		params.put("queryType", queryType);
		params.put("currentPage", mPage);

		AsyncHttpClient client = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		client.setCookieStore(myCookieStore);
		client.post(url, params, new TextHttpResponseHandler() {
			
			private List<Map<String, Object>> _mList;
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				if (response != null && response.length() > 0) {
					_mList = JsonUtils.getHomeData(response, 3);
					mView.setAdapter(_mList, 3, 2);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				new CustomDialog(MainActivity.this).builder().setTitle("很抱歉，操作失败").setMsg("网络异常，请检查网络设置")
				.setPositiveButton("确   认", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						
					}
				} ).show();
			}
		});
	}

	// 运动量
	private void setSports() {
		// Resets sports paging, so a later NewSports starts again from page 2.
		mPage = 1;
		String url = Url.IMGPATH + "health-watch-app/sport/getSportData.htm";
		RequestParams params = new RequestParams();
		Object queryType = SharedPreferencesUtils.getParam(this,"qType","1");
		params.put("queryType", queryType);
		params.put("currentPage", mPage);

		AsyncHttpClient client = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		client.setCookieStore(myCookieStore);
		client.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				if (response != null && response.length() > 0) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						mList = JsonUtils.getHomeData(response, 3);
						Message _Msg = new Message();
						Bundle bundle=new Bundle();
						// optString turns a missing total into "", which handler case 12 shows as
						// 0 or 0m.
						bundle.putString("tSteps", jsonObject.optString("sportTotalsteps"));
						bundle.putString("tDis", jsonObject.optString("sportTotaldis"));
						bundle.putString("tCalorie", jsonObject.optString("sportCalorie"));
						_Msg.setData(bundle);
						_Msg.what = 12;
						mHandler.sendMessage(_Msg);
						mView.setAdapter(mList, 3, 1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				new CustomDialog(MainActivity.this).builder().setTitle("很抱歉，操作失败").setMsg("网络异常，请检查网络设置")
				.setPositiveButton("确   认", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
					}
				} ).show();
			}
		});
	}

	//定位分页
	private void NewLocation() {
		String url = Url.IMGPATH + "health-watch-app/location/getLocation.htm";
		// Pre-increments the location page counter, so right after setLocation the first load-more
		// requests page 2.
		lPage++;
		RequestParams params = new RequestParams();
		Object queryType = SharedPreferencesUtils.getParam(this,"lType","1");
		params.put("queryType", queryType);
		params.put("currentPage", lPage);

		AsyncHttpClient client = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		client.setCookieStore(myCookieStore);
		client.post(url, params, new TextHttpResponseHandler() {
			
			private List<Map<String, Object>> _lList;

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				if (response != null && response.length() > 0) {
					_lList = JsonUtils.getHomeData(response, 4);
					// Existing markers are cleared only when the next page actually has entries.
					if(_lList.size()>0){
						//清除map上原有的覆盖物
						if(aMap!=null){
							aMap.clear();
						}
						final Message _Msg = mHandler.obtainMessage(13,lList);
						mHandler.sendMessage(_Msg);
					}
					// The new page goes to mView with 4 as the page type and 2 as the paging
					// argument.
					mView.setAdapter(_lList, 4, 2);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				new CustomDialog(MainActivity.this).builder().setTitle("很抱歉，操作失败").setMsg("网络异常，请检查网络设置")
				.setPositiveButton("确   认", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
					}
				} ).show();
			}
		});
	}

	// 定位
	private void setLocation() {
		// Resets location paging, so a later NewLocation starts again from page 2.
		lPage = 1;
		String url = Url.IMGPATH + "health-watch-app/location/getLocation.htm";
		RequestParams params = new RequestParams();
		Object queryType = SharedPreferencesUtils.getParam(this,"lType","1");
		params.put("queryType", queryType);
		params.put("currentPage", lPage);

		AsyncHttpClient client = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		client.setCookieStore(myCookieStore);
		client.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				if (response != null && response.length() > 0) {
					lList = JsonUtils.getHomeData(response, 4);
					//清除map上原有的覆盖物
					if(aMap!=null){
						// Clears earlier markers so each reload redraws only the new points; aMap
						// is null only if setUpMap has not run.
						aMap.clear();
					}
					final Message _Msg = mHandler.obtainMessage(13,lList);
					mHandler.sendMessage(_Msg);
					// lList is also cached for handler case 3 to reuse when the user returns to
					// the map page.
					mView.setAdapter(lList, 4, 1);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				new CustomDialog(MainActivity.this).builder().setTitle("很抱歉，操作失败").setMsg("网络异常，请检查网络设置")
				.setPositiveButton("确   认", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
					}
				} ).show();
			}
		});
	}

	/**
	 * Raises the gauge by 3 every 100 ms while flag is true and progress is at most Average. For
	 * example, with Average 73 it sets 3, 6, …, 75 and stops after about 2.5 s, so the gauge can
	 * end up to 2 past the average. An Average of 0 sets 0 at once.
	 */
	class pThread extends Thread {
		private int progress;

		public void run() {
			if (Average != 0) {
				while (flag && progress <= Average) {
					if (progress <= Average) {
						progress += 3;
						mProgres.setProgress(progress);
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				mProgres.setProgress(Average);
			}
		}
	}

	/**
	 * Raises the sports bar by 3 every 100 ms until it passes 50 (last value 51); the loop ends
	 * only when sflag becomes false.
	 */
	class sThread extends Thread {
		private int progress;

		public void run() {
			while (sflag) {
				if (progress <= 50) {
					progress += 3;
					mProgressBar.setProgress(progress);
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
