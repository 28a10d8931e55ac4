/*
 * Shows and edits a watch's data-collection settings: an interval and a start and end time for
 * heart rate, temperature, location and steps, plus a sleep on/off flag and a sleep time window.
 * On creation it posts the stored account to fetch the current settings and copies each value into
 * its text view. Tapping a value opens a bottom popup, either a roller of interval choices or an
 * hour/minute wheel, and the popup's confirm button writes the pick back into the text view chosen
 * by the shared id field. The check button reads every text view back into one request, and errors
 * from either request reach the user through the handler by message code.
 */
package com.example.yuewuyou;

import com.example.yuewuyou.net.Url;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yuewuyou.dialog.CustomDialog;
import com.example.yuewuyou.net.NetUtils;
import com.example.yuewuyou.roller.ArrayRollerAdapter;
import com.example.yuewuyou.roller.RollerView;
import com.example.yuewuyou.timeview.ScreenInfo;
import com.example.yuewuyou.timeview.WheelHour;
import com.example.yuewuyou.util.SharedPreferencesUtils;
import com.example.yuewuyou.view.SwitchView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WatchActivity extends Activity {
	private WheelHour wheelHour;
	private TextView temperature_time2;
	private TextView location_time2;
	private TextView steps_time2;
	private TextView temperature_time1;
	private TextView location_time1;
	private TextView steps_time1;
	private TextView temperature_min;
	private TextView location_min;
	private TextView heart_time1;
	private TextView heart_min;
	private TextView steps_min;
	/**
	 * Added to the create_circle_isopen layout with checked set to true; the sleep flag that gets
	 * saved comes from img_isopen and sleepStatus, not from this switch.
	 */
	private SwitchView sv;
	private RelativeLayout create_circle_isopen;
	private ImageView back;
	private ImageView check;
	private ImageView img_isopen;
	private TextView sleep_time2;
	private TextView sleep_time1;
	/**
	 * Content of the interval popup, inflated again on every tap, so the diss, confirm and
	 * wheelsex fields always point into the popup shown last.
	 */
	private View view;
	private String URL=Url.IMGPATH + "xthealth-watch-app/appServiceSettingMessage.action";
	/**
	 * Filled from the fetched settings and sent back unchanged by editServiceSet, together with
	 * Id.
	 */
	private int equipId;
	/**
	 * Server record id of the settings row, not to be confused with the lowercase id field, which
	 * holds a view id.
	 */
	private int Id;
	/**
	 * A new progress dialog is created before each request and dismissed by the response callback
	 * or by the handler.
	 */
	private ProgressDialog Dialog;
	/**
	 * Server error text from the last response whose status was "0"; handler case 3 shows it, so
	 * it must be set before message 3 is sent.
	 */
	private String message;
	private String POSTURL=Url.IMGPATH + "xthealth-watch-app/appSettingService.action";
	/**
	 * Sleep flag as "0" or "1", kept in step with img_isopen's tag and parsed to an int when
	 * saving.
	 */
	private String sleepStatus="0";
	/**
	 * View id of the field the open popup edits. Each tap sets it, and the confirm listeners read
	 * it only when confirm is pressed, so the last field tapped decides which text view gets the
	 * value.
	 */
	private int id;
	/**
	 * Replaced with a new PopupWindow on every tap; the null checks before showAtLocation and
	 * dismiss guard the case where nothing has been created yet.
	 */
	private PopupWindow mPopupWindowDialog;
	/**
	 * hour and min are the clock time when the activity was created, and every time wheel opens at
	 * that time rather than at the field's current value.
	 */
	private int hour;
	private int min;
	private ImageView diss;
	private TextView heart_time2;
	private ImageView confirm;
	private RollerView wheelsex;
    /**
     * Interval choices for the roller, one map per row with the label under the key "text";
     * heartBtn maps a roller index back to this list.
     */
    private ArrayList<Map<String, Object>> list;
    /**
     * Content of the time popup, inflated again on every time-field tap.
     */
    private View hour_view;
    private int device;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watch);
		PushAgent.getInstance(this).onAppStart();
		// intView has to run first: the fetch callback and the listeners in setView both use the
		// views it finds.
		intView();
		intData();
		setView();
	}

	/**
	 * Starts the settings fetch when there is a connection, then builds the interval list and
	 * records the current time, whether or not the fetch started.
	 */
	private void intData() {
		if (NetUtils.checkNetWorkStatus(WatchActivity.this)) { // 有网络时才执行
			Dialog= new ProgressDialog(this);
	        Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        Dialog.setMessage("获取服务设置信息...");
	        Dialog.show();
			getServiceSet();
		} else {
			// Without a connection no request or progress dialog is created, and the fields keep
			// their layout defaults.
			new CustomDialog(WatchActivity.this)
					.builder()
					.setTitle("很抱歉，操作失败")
					.setMsg("由于网络异常，请您核对网络")
					.setPositiveButton("确   认", new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
		}
		
		 // The loop adds "10", "20", "30", "40", "50" and "60"; i = 70 fails the test, so the
		 // roller gets six rows.
		 list = new ArrayList<Map<String, Object>>();
	        for (int i = 10; i < 70; i+=10) {
	            Map<String, Object> map = new HashMap<String, Object>();
	            map.put("text", String.valueOf(i));
	            list.add(map);
		}
	
		// HOUR_OF_DAY gives a 0–23 hour, so the wheel always starts on a 24-hour value.
		Calendar calendar = Calendar.getInstance();
		hour=calendar.get(Calendar.HOUR_OF_DAY);
		min=calendar.get(Calendar.MINUTE);
	}
	
   /**
    * Posts the account saved in shared preferences and fills every settings field from the
    * "serviceSet" object in the reply. Each outcome ends in one place: a successful status
    * dismisses the progress dialog directly, and a failure, a null body or bad JSON sends message
    * 2 to the handler.
    */
   public void getServiceSet(){
	  RequestParams params=new RequestParams();
	   params.put("account", SharedPreferencesUtils.getParam(this, "account", ""));
			AsyncHttpClient client=new AsyncHttpClient();
			// A persistent cookie store keeps the session cookies between this client and the one
			// created later in editServiceSet.
			PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
			client.setCookieStore(myCookieStore);
			client.post(Url.IMGPATH + "xthealth-watch-app/service/getServiceSet.htm", params, new TextHttpResponseHandler() {
				// Transport-level failure; the handler dismisses the progress dialog and shows the
				// generic network error.
				@Override
				public void onFailure(int statusCode, Header[] arg1,String arg2, Throwable arg3) {
					Log.i("TAG", "获取服务设置失败" + arg2);
					Message msg = handler.obtainMessage();
					msg.what = 2;
					handler.sendMessage(msg);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,  String responseString) {
					Log.i("TAG", "获取服务设置成功" + responseString);
					Message msg = handler.obtainMessage();
					// A null body counts as a network failure and ends in the else branch with
					// message 2.
					if (responseString != null) { // 如果请求有数据
						try {
							JSONObject jsonObject = new JSONObject(responseString);
							String status = jsonObject.getString("status");
							// Only "1" and "0" are handled; any other status falls through without
							// sending a message.
							if (status.equals("1")) { // 成功请求
								JSONObject setServiceobject = jsonObject.getJSONObject("serviceSet");
								// optInt returns 0 when a key is missing, and that 0 would later
								// be sent as id or equipId.
								Id = setServiceobject.optInt("id");
								equipId = setServiceobject.optInt("equipId");
								
								// If an interval key is missing, the view shows "60", which is
								// also the top value of the roller list.
								heart_min.setText(setServiceobject.optString("heartrateInterval","60"));
								String heartrateStartTime = setServiceobject.optString("heartrateStartTime","00:00");
								// The server sends times as "HH:mm:ss", eight characters, and
								// cutting the last three shows "HH:mm": "07:30:00" becomes
								// "07:30". Any other length, including the "00:00" default for a
								// missing key, shows "00:00".
								if(heartrateStartTime.length() ==8){
									heart_time1.setText(heartrateStartTime.substring(0, heartrateStartTime.length()-3));
								}else{
									heart_time1.setText("00:00");
								}
								String heartrateEndTime = setServiceobject.optString("heartrateEndTime","00:00");
								if (setServiceobject.optString("heartrateEndTime","00:00").length() ==8) {
									heart_time2.setText(heartrateEndTime.substring(0, heartrateEndTime.length()-3));
								}else{
									heart_time2.setText("00:00");
								}
								
								temperature_min.setText(setServiceobject.optString("temperatureInterval","60"));
								String temperatureStartTime = setServiceobject.optString("temperatureStartTime","00:00");
								if(temperatureStartTime.length() ==8){
									temperature_time1.setText(temperatureStartTime.substring(0, temperatureStartTime.length()-3));
								}else{
									temperature_time1.setText("00:00");
								}
								String temperatureEndTime = setServiceobject.optString("temperatureEndTime","00:00");
								if (temperatureEndTime.length()==8) {
									temperature_time2.setText(temperatureEndTime.substring(0, temperatureEndTime.length()-3));
								}else {
									temperature_time2.setText("00:00");
								}
								
								location_min.setText(setServiceobject.optString("locationInterval","60"));
								String locationStartTime = setServiceobject.optString("locationStartTime","00:00");
								if(locationStartTime.length()==8){
									location_time1.setText(locationStartTime.substring(0, locationStartTime.length()-3));
								}else{
									location_time1.setText("00:00");
								}
								String locationEndTime = setServiceobject.optString("locationEndTime","00:00");
								if(locationEndTime.length()==8){
									location_time2.setText(locationEndTime.substring(0, locationEndTime.length()-3));
								}else{
									location_time2.setText("00:00");
								}
								
								steps_min.setText(setServiceobject.optString("sportInterval","60"));
								String sportStartTime = setServiceobject.optString("sportStartTime","00:00");
								if(sportStartTime.length()==8){
									steps_time1.setText(sportStartTime.substring(0, sportStartTime.length()-3));
								}else{
									steps_time1.setText("00:00");
								}
								
								String sportEndTime = setServiceobject.optString("sportEndTime","00:00");
								if(sportEndTime.length()==8){
									steps_time2.setText(sportEndTime.substring(0, sportEndTime.length()-3));
								}else{
									steps_time2.setText("00:00");
								}
								
								// If the value is neither "0" nor "1", the image, tag and
								// sleepStatus keep whatever intView or an earlier tap set.
								String isopen = setServiceobject.optString("sleepStateIsOpen");
		                            if (isopen.equals("0")) {
		                                img_isopen.setImageResource(R.drawable.close);
		                                sleepStatus ="0";
		                                img_isopen.setTag(0);
		                            } else if (isopen.equals("1")) {
		                                img_isopen.setImageResource(R.drawable.open);
		                                sleepStatus ="1";
		                                img_isopen.setTag(1);
		                            }
								
		                        String sleepStartTime = setServiceobject.optString("sleepStartTime","00:00");
		                         if(sleepStartTime.length()==8){
		                        sleep_time1.setText(sleepStartTime.substring(0, sleepStartTime.length()-3));
		                         }else{
		                           sleep_time1.setText("00:00");
		                          }
		                         String sleepEndTime = setServiceobject.optString("sleepEndTime","00:00");
		                         if(sleepEndTime.length()==8){
		                          sleep_time2.setText(sleepEndTime.substring(0, sleepEndTime.length()-3));
		                          }else{
		                          sleep_time2.setText("00:00");
		                          }
								
								// The dialog is dismissed only after every view is filled, so the
								// user cannot edit fields that are still being set.
								Dialog.dismiss();
							} else if (status.equals("0")) { // 请求错误
								message = jsonObject.getString("msg");
								// When the reply is the "请先注册服务" message, the dialog simply closes
								// and the layout defaults stay; any other message is shown by
								// handler case 3.
								if (!message.equals("请先注册服务")) {
									msg.what = 3;
									handler.sendMessage(msg);
								}else{
									Dialog.dismiss();
								}
							}
						} catch (JSONException e) {
							// A missing "status" or "serviceSet" key also lands here, because
							// getString and getJSONObject throw instead of returning a default.
							e.printStackTrace();
							msg.what = 2;
							handler.sendMessage(msg);
						}
					} else {
						// Same outcome as onFailure: message 2 dismisses the dialog and shows the
						// network error.
						msg.what = 2;
						handler.sendMessage(msg);
					}
				}
			});
		}
  

	/**
	 * Finds the views and sets the starting sleep state; it must run before setView binds
	 * listeners and before any fetch result arrives.
	 */
	private void intView() {
		create_circle_isopen = (RelativeLayout) findViewById(R.id.create_circle_isopen);
		sv=new SwitchView(getApplicationContext());
		sv.setChecked(true);
		// Matches img_isopen's tag of 0, set at the end, so the flag starts off until the server
		// or a tap says otherwise.
		sleepStatus="0";
		create_circle_isopen.addView(sv);
		heart_min = (TextView) findViewById(R.id.heart_min);
		heart_time1 = (TextView) findViewById(R.id.heart_time1);
		heart_time2 = (TextView) findViewById(R.id.heart_time2);
		temperature_min = (TextView) findViewById(R.id.temperature_min);
		temperature_time1 = (TextView) findViewById(R.id.temperature_time1);
		temperature_time2 = (TextView) findViewById(R.id.temperature_time2);
		location_min = (TextView) findViewById(R.id.location_min);
		location_time1 = (TextView) findViewById(R.id.location_time1);
		location_time2 = (TextView) findViewById(R.id.location_time2);
		steps_min = (TextView) findViewById(R.id.steps_min);
		steps_time1 = (TextView) findViewById(R.id.steps_time1);
		steps_time2 = (TextView) findViewById(R.id.steps_time2);

		sleep_time1 = (TextView) findViewById(R.id.sleep_time1);
		sleep_time2 = (TextView) findViewById(R.id.sleep_time2);
		back = (ImageView) findViewById(R.id.back);
		check = (ImageView) findViewById(R.id.check);
		img_isopen = (ImageView) findViewById(R.id.img_isopen);
		// The sleep toggle listener casts this tag to Integer, so a tag must exist before the
		// first tap.
		img_isopen.setTag(0);
	}
   
	/**
	 * Sends the full settings back by reading each text view, so whatever the fields show, whether
	 * from the fetch, a popup or the defaults, is what gets saved. The caller must show the
	 * progress dialog first, since every outcome here dismisses it.
	 */
	public void editServiceSet(){
	  RequestParams post=new RequestParams();
	   post.put("account", SharedPreferencesUtils.getParam(WatchActivity.this, "account", ""));
	   // Id and equipId are the values kept from getServiceSet; they stay 0 if the fetch never
	   // succeeded.
	   post.put("id", Id);
	   post.put("equipId", equipId);
	   
	   
	   // Times go out as the "HH:mm" text on screen, without the seconds the server sent.
	   post.put("heartrateInterval", heart_min.getText().toString().trim());
	   post.put("heartrateStartTime", heart_time1.getText().toString().trim());
	   post.put("heartrateEndTime", heart_time2.getText().toString().trim());
	   
	   // Temperature and step intervals are sent as ints, so Integer.valueOf needs those fields to
	   // hold plain decimal digits, as the roller list and the server values do; the other
	   // intervals are sent as strings.
	   post.put("temperatureInterval", Integer.valueOf(temperature_min.getText().toString().trim()));
	   post.put("temperatureStartTime", temperature_time1.getText().toString().trim());
	   post.put("temperatureEndTime", temperature_time2.getText().toString().trim());
	    
	    
	   post.put("locationInterval", location_min.getText().toString().trim());
	   post.put("locationStartTime", location_time1.getText().toString().trim());
	   post.put("locationEndTime", location_time2.getText().toString().trim());
	   
	   post.put("sportInterval",  Integer.valueOf(steps_min.getText().toString().trim()));
	   post.put("sportStartTime", steps_time1.getText().toString().trim());
	   post.put("sportEndTime", steps_time2.getText().toString().trim());
	   
	  
	  
	   
	   // sleepStatus is always "0" or "1", so this sends 0 or 1.
	   post.put("sleepStateIsOpen", Integer.valueOf(sleepStatus));
	   post.put("sleepStartTime",sleep_time1.getText().toString().trim());
	   post.put("sleepEndTime", sleep_time2.getText().toString().trim());
	   // The SOS message is always sent empty from this screen.
	   post.put("sosMsg","");
	   AsyncHttpClient client=new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		client.setCookieStore(myCookieStore);
		Log.i("TAG", "获取服务设置参数"+post.toString());
		// The reply is handled the same way as in getServiceSet: status "1" dismisses the dialog
		// and shows a success toast, and failures go to the handler.
		client.post(Url.IMGPATH + "xthealth-watch-app/service/editServiceSet.htm",post, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] arg1, String arg2,Throwable arg3) {
				Log.i("TAG", "服务数据上传失败"+arg2);
				Message msg=handler.obtainMessage();
				msg.what=2;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseString) {
				Log.i("TAG", "服务数据上传成功"+responseString);
				Message msg=handler.obtainMessage();
			      if(responseString!=null){
			    	  try {
						JSONObject jsonObject = new JSONObject(responseString);
						String status = jsonObject.getString("status");
						if(status.equals("1")){ //成功请求
							Dialog.dismiss();
							Toast.makeText(WatchActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
						}else if(status.equals("0")){ //请求错误
							message = jsonObject.getString("msg");
							// As with the fetch, the "please register the service first" reply
							// only closes the dialog, with no error shown.
							if(!message.equals("请先注册服务")){
								msg.what=3;
								handler.sendMessage(msg);
							}else{
								Dialog.dismiss();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Bad JSON or a missing "status" or "msg" key is reported as a network
						// error.
						msg.what=2;
						handler.sendMessage(msg);
					}
			      }else{
			    	  msg.what=2;
			    	  handler.sendMessage(msg);
			      }
			}
		});
	}
	
	/**
	 * Binds every tap listener. The interval and time fields share one pattern: inflate the popup
	 * layout, build the popup, which also refreshes diss and confirm, set id to the tapped field,
	 * then bind diss and confirm through heartBtn or timeBtn.
	 */
	private void setView() {
		check.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The progress dialog is created and shown before editServiceSet because its
				// response path dismisses this dialog.
				if (NetUtils.checkNetWorkStatus(WatchActivity.this)) { // 有网络时才执行
					Dialog= new ProgressDialog(WatchActivity.this);
			        Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			        Dialog.setMessage("更改服务设置信息中...");
			        Dialog.show();
			        editServiceSet();
				} else {
					new CustomDialog(WatchActivity.this)
							.builder()
							.setTitle("很抱歉，操作失败")
							.setMsg("由于网络异常，请您核对网络")
							.setPositiveButton("确   认", new OnClickListener() {
								@Override
								public void onClick(View v) {

								}
							}).show();
				}
			}
		});
		// Finishes with the same exit animation that onKeyDown uses for the back key.
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.keep1, R.anim.timeout);
			}
		});

		// 睡眠状态开关设置
		img_isopen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the current state as 0 or 1; any value other than 1 switches it
				// on.
				int sign = (Integer) v.getTag();
				if (sign == 1) {
					img_isopen.setImageResource(R.drawable.close);
					img_isopen.setTag(0);
					sleepStatus ="0";
				} else {
					img_isopen.setImageResource(R.drawable.open);
					img_isopen.setTag(1);
					sleepStatus ="1";
				}
			}
		});
		 //心率数据采集时间间隔
        heart_min.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh layout is inflated on every tap so that the popup never reuses a view
                // still attached to an earlier window.
                view = LayoutInflater.from(WatchActivity.this).inflate(R.layout.sex, null);
                TextView tv=(TextView) view.findViewById(R.id.sex_tv);
                tv.setText("心率数据采集间隔");
                // Must run before the adapter lines below, since it assigns wheelsex from the
                // layout just inflated.
                setPopupWindowDialog();
 		        // Every interval field uses the same six-entry list, so a roller index always maps
 		        // to the same label.
 		        wheelsex.setAdapter(new  ArrayRollerAdapter(list));
 		        wheelsex.setVisibleItems(3);
                if(mPopupWindowDialog!=null){//实现弹出view
    	        	 // The popup is anchored to the bottom centre of the scroll view; if
    	        	 // R.id.scrollView1 is not found, showAtLocation gets a null parent.
    	        	 mPopupWindowDialog.showAtLocation((View) findViewById(R.id.scrollView1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                // Set after the popup is built but before heartBtn; the confirm listener reads it
                // at click time to pick heart_min.
                id=R.id.heart_min;
                heartBtn();
            }
        });
        
        /*体温数据采集时间间隔*/
        temperature_min.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                view = LayoutInflater.from(WatchActivity.this).inflate(R.layout.sex, null);
                TextView tv=(TextView) view.findViewById(R.id.sex_tv);
                tv.setText("温度数据采集间隔");
                setPopupWindowDialog();
 		        wheelsex.setAdapter(new  ArrayRollerAdapter(list));
 		        wheelsex.setVisibleItems(3);
                if(mPopupWindowDialog!=null){//实现弹出view
    	        	 mPopupWindowDialog.showAtLocation((View) findViewById(R.id.scrollView1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                id=R.id.temperature_min;
                heartBtn();
            }
        });
        
        /*定位数据采集间隔 */
        location_min.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                view = LayoutInflater.from(WatchActivity.this).inflate(R.layout.sex, null);
                TextView tv=(TextView) view.findViewById(R.id.sex_tv);
                tv.setText("定位数据采集间隔");
                setPopupWindowDialog();
 		        wheelsex.setAdapter(new  ArrayRollerAdapter(list));
 		        wheelsex.setVisibleItems(3);
                if(mPopupWindowDialog!=null){//实现弹出view
    	        	 mPopupWindowDialog.showAtLocation((View) findViewById(R.id.scrollView1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                id=R.id.location_min;
                heartBtn();
            }
        });
        
        /*记步数据采集间隔*/
        steps_min.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                view = LayoutInflater.from(WatchActivity.this).inflate(R.layout.sex, null);
                TextView tv=(TextView) view.findViewById(R.id.sex_tv);
                tv.setText("记步数据采集间隔");
                setPopupWindowDialog();
 		        wheelsex.setAdapter(new  ArrayRollerAdapter(list));
 		        wheelsex.setVisibleItems(3);
                if(mPopupWindowDialog!=null){//实现弹出view
    	        	 mPopupWindowDialog.showAtLocation((View) findViewById(R.id.scrollView1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                id=R.id.steps_min;
                heartBtn();
            }
        });
        
        
 
		
		// 心率数据采集开始时间
		heart_time1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same pattern as the interval popups, but with the hour layout and a WheelHour
				// wheel in place of the roller.
				hour_view = LayoutInflater.from(WatchActivity.this).inflate(R.layout.hour, null);
			    TextView tv=(TextView) hour_view.findViewById(R.id.time_dialog_title);
			    tv.setText("请设置时间段");
				// Assigns diss and confirm from hour_view, so it must come after the inflate and
				// before timeBtn binds them.
				setHourDialog();
				ScreenInfo screenInfo=new ScreenInfo(WatchActivity.this);
			    wheelHour=new WheelHour(hour_view,0);
			    wheelHour.screenheight=screenInfo.getHeight();
			    // Opens at the hour and minute recorded at creation, not at the time shown in
			    // heart_time1.
			    wheelHour.initDateTimePicker(hour,min);
			    if(mPopupWindowDialog!=null){//实现弹出view
		        	 mPopupWindowDialog.showAtLocation((View) findViewById(R.id.scrollView1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		        }
        		// Selects heart_time1 as the target; timeBtn's confirm listener writes the wheel's
        		// string there.
        		id=R.id.heart_time1;
				timeBtn();
			}
		});

		// 心率数据采集结束时间
		heart_time2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hour_view = LayoutInflater.from(WatchActivity.this).inflate(R.layout.hour, null);
			    TextView tv=(TextView) hour_view.findViewById(R.id.time_dialog_title);
			    tv.setText("请设置时间段");
			    setHourDialog();
				ScreenInfo screenInfo=new ScreenInfo(WatchActivity.this);
			    wheelHour=new WheelHour(hour_view,0);
			    wheelHour.screenheight=screenInfo.getHeight();
			    wheelHour.initDateTimePicker(hour,min);
			    if(mPopupWindowDialog!=null){//实现弹出view
		        	 mPopupWindowDialog.showAtLocation((View) findViewById(R.id.scrollView1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		        }
        		id=R.id.heart_time2;
				timeBtn();
			}
		});

		//定位数据采集开始时间
		location_time1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hour_view = LayoutInflater.from(WatchActivity.this).inflate(R.layout.hour, null);
			    TextView tv=(TextView) hour_view.findViewById(R.id.time_dialog_title);
			    tv.setText("请设置时间段");
			    setHourDialog();
				ScreenInfo screenInfo=new ScreenInfo(WatchActivity.this);
			    wheelHour=new WheelHour(hour_view,0);
			    wheelHour.screenheight=screenInfo.getHeight();
			    wheelHour.initDateTimePicker(hour,min);
			    if(mPopupWindowDialog!=null){//实现弹出view
		        	 mPopupWindowDialog.showAtLocation((View) findViewById(R.id.scrollView1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		        }
        		id=R.id.location_time1;
				timeBtn();
				
			}
		});
		
		location_time2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hour_view = LayoutInflater.from(WatchActivity.this).inflate(R.layout.hour, null);
			    TextView tv=(TextView) hour_view.findViewById(R.id.time_dialog_title);
			    tv.setText("请设置时间段");
			    setHourDialog();
				ScreenInfo screenInfo=new ScreenInfo(WatchActivity.this);
			    wheelHour=new WheelHour(hour_view,0);
			    wheelHour.screenheight=screenInfo.getHeight();
			    wheelHour.initDateTimePicker(hour,min);
			    if(mPopupWindowDialog!=null){//实现弹出view
		        	 mPopupWindowDialog.showAtLocation((View) findViewById(R.id.scrollView1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		        }
        		id=R.id.location_time2;
				timeBtn();
				
			}
		});

		//步数开始采集时间
		steps_time1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hour_view = LayoutInflater.from(WatchActivity.this).inflate(R.layout.hour, null);
			    TextView tv=(TextView) hour_view.findViewById(R.id.time_dialog_title);
			    tv.setText("请设置时间段");
			    setHourDialog();
				ScreenInfo screenInfo=new ScreenInfo(WatchActivity.this);
			    wheelHour=new WheelHour(hour_view,0);
			    wheelHour.screenheight=screenInfo.getHeight();
			    wheelHour.initDateTimePicker(hour,min);
			    if(mPopupWindowDialog!=null){//实现弹出view
		        	 mPopupWindowDialog.showAtLocation((View) findViewById(R.id.scrollView1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		        }
        		id=R.id.steps_time1;
				timeBtn();
				
			}
		});
		
		
		steps_time2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hour_view = LayoutInflater.from(WatchActivity.this).inflate(R.layout.hour, null);
			    TextView tv=(TextView) hour_view.findViewById(R.id.time_dialog_title);
			    tv.setText("请设置时间段");
			    setHourDialog();
				ScreenInfo screenInfo=new ScreenInfo(WatchActivity.this);
			    wheelHour=new WheelHour(hour_view,0);
			    wheelHour.screenheight=screenInfo.getHeight();
			    wheelHour.initDateTimePicker(hour,min);
			    if(mPopupWindowDialog!=null){//实现弹出view
		        	 mPopupWindowDialog.showAtLocation((View) findViewById(R.id.scrollView1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		        }
        		id=R.id.steps_time2;
				timeBtn();
			}
		});
		
		/*体温数据采集时间开始*/
		temperature_time1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hour_view = LayoutInflater.from(WatchActivity.this).inflate(R.layout.hour, null);
			    TextView tv=(TextView) hour_view.findViewById(R.id.time_dialog_title);
			    tv.setText("请设置时间段");
			    setHourDialog();
				ScreenInfo screenInfo=new ScreenInfo(WatchActivity.this);
			    wheelHour=new WheelHour(hour_view,0);
			    wheelHour.screenheight=screenInfo.getHeight();
			    wheelHour.initDateTimePicker(hour,min);
			    if(mPopupWindowDialog!=null){//实现弹出view
		        	 mPopupWindowDialog.showAtLocation((View) findViewById(R.id.scrollView1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		        }
        		id=R.id.temperature_time1;
				timeBtn();
				
			}
		});
		
		/*体温数据采集时间结束*/
		temperature_time2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hour_view = LayoutInflater.from(WatchActivity.this).inflate(R.layout.hour, null);
			    TextView tv=(TextView) hour_view.findViewById(R.id.time_dialog_title);
			    tv.setText("请设置时间段");
			    setHourDialog();
				ScreenInfo screenInfo=new ScreenInfo(WatchActivity.this);
			    wheelHour=new WheelHour(hour_view,0);
			    wheelHour.screenheight=screenInfo.getHeight();
			    wheelHour.initDateTimePicker(hour,min);
			    if(mPopupWindowDialog!=null){//实现弹出view
		        	 mPopupWindowDialog.showAtLocation((View) findViewById(R.id.scrollView1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		        }
        		id=R.id.temperature_time2;
				timeBtn();
			}
		});
		
		// The sleep window uses the same time popup; the saved sleep times are read from these
		// text views in editServiceSet.
		sleep_time1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hour_view = LayoutInflater.from(WatchActivity.this).inflate(R.layout.hour, null);
			    TextView tv=(TextView) hour_view.findViewById(R.id.time_dialog_title);
			    tv.setText("请设置时间段");                            
			    setHourDialog();
				ScreenInfo screenInfo=new ScreenInfo(WatchActivity.this);
			    wheelHour=new WheelHour(hour_view,0);
			    wheelHour.screenheight=screenInfo.getHeight();
			    wheelHour.initDateTimePicker(hour,min);
			    if(mPopupWindowDialog!=null){//实现弹出view
		        	 mPopupWindowDialog.showAtLocation((View) findViewById(R.id.scrollView1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		        }
        		id=R.id.sleep_time1;
				timeBtn();
			}
		});
		
		sleep_time2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hour_view = LayoutInflater.from(WatchActivity.this).inflate(R.layout.hour, null);
			    TextView tv=(TextView) hour_view.findViewById(R.id.time_dialog_title);
			    tv.setText("请设置时间段");                            
			    setHourDialog();
				ScreenInfo screenInfo=new ScreenInfo(WatchActivity.this);
			    wheelHour=new WheelHour(hour_view,0);
			    wheelHour.screenheight=screenInfo.getHeight();
			    wheelHour.initDateTimePicker(hour,min);
			    if(mPopupWindowDialog!=null){//实现弹出view
		        	 mPopupWindowDialog.showAtLocation((View) findViewById(R.id.scrollView1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		        }
        		id=R.id.sleep_time2;
				timeBtn();
			}
		});
		
		
	}
	/**
	 * Binds the time popup's buttons. Cancel only closes it, and confirm writes wheelHour's string
	 * into the text view whose id matches the id field, then closes it. Only the ten time-field
	 * ids are matched, so any other id closes the popup with no change.
	 */
	protected void timeBtn() {
		 diss.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
	                    mPopupWindowDialog.dismiss();
	                }
	            }
	        });
	        confirm.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	// wheelHour is the instance the last tap built, so the value always comes from
	            	// the wheel on the popup being confirmed.
	            	if(id==R.id.heart_time1){
	            		heart_time1.setText(wheelHour.setDataTime());
	            	}else if(id==R.id.heart_time2){
	            		heart_time2.setText(wheelHour.setDataTime());
	            	}else if(id==R.id.location_time1){
	            		location_time1.setText(wheelHour.setDataTime());
	            	}else if(id==R.id.location_time2){
	            		location_time2.setText(wheelHour.setDataTime());
	            	}else if(id==R.id.steps_time1){
	            		steps_time1.setText(wheelHour.setDataTime());
	            	}else if(id==R.id.steps_time2){
	            		steps_time2.setText(wheelHour.setDataTime());
	            	}else if(id==R.id.temperature_time1){
	            		temperature_time1.setText(wheelHour.setDataTime());
	            	}else if(id==R.id.temperature_time2){
	            		temperature_time2.setText(wheelHour.setDataTime());
	            	}else if(id==R.id.sleep_time1){
	            		sleep_time1.setText(wheelHour.setDataTime());
	            	}else if(id==R.id.sleep_time2){
	            		sleep_time2.setText(wheelHour.setDataTime());
	            	}
	                if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
	                    mPopupWindowDialog.dismiss();
	                }
	            }
	        });
	}

	/**
	 * Creates a full-width popup around hour_view and points diss and confirm at its cancel and
	 * confirm images; callers must inflate hour_view first.
	 */
	protected void setHourDialog() {
        diss = (ImageView) hour_view.findViewById(R.id.sex_dialog_cancel);
        confirm = (ImageView) hour_view.findViewById(R.id.sex_dialog_album);
        mPopupWindowDialog= new PopupWindow(hour_view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mPopupWindowDialog.setAnimationStyle(R.style.popupAnim);
        mPopupWindowDialog.setFocusable(true);
        mPopupWindowDialog.update();
        // A non-null background, even one with no bitmap, is what older Android versions need
        // before an outside touch or the back key dismisses a PopupWindow.
        mPopupWindowDialog.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPopupWindowDialog.setOutsideTouchable(true);
	}

	/**
	 * Binds the interval popup's buttons. Confirm takes the roller's current index into list and
	 * copies that label into the interval view chosen by id: index 2 gives "30".
	 */
	protected void heartBtn() {
        
        diss.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
                    mPopupWindowDialog.dismiss();
                }
            }
        });
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	 // The index is used straight into list, so it must stay within 0–5, the six rows
            	 // given to the adapter.
            	 int pCurrent = wheelsex.getCurrentItem();
        		if(id==R.id.heart_min){
        			heart_min.setText(list.get(pCurrent).get("text").toString());
        		}else if(id==R.id.temperature_min){
        			temperature_min.setText(list.get(pCurrent).get("text").toString());
        		}else if(id==R.id.location_min){
        			location_min.setText(list.get(pCurrent).get("text").toString());
        		}else if(id==R.id.steps_min){
        			steps_min.setText(list.get(pCurrent).get("text").toString());
        		}
                if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
                    mPopupWindowDialog.dismiss();
                }
            }
        });
	}

	/**
	 * Builds the interval popup from view and picks up its cancel, confirm and roller, replacing
	 * the references from any earlier popup.
	 */
	protected void setPopupWindowDialog() {
        diss = (ImageView) view.findViewById(R.id.sex_dialog_cancel);
        confirm = (ImageView) view.findViewById(R.id.sex_dialog_album);
        // Assigned here, so wheelsex is null until the first interval tap; the caller sets its
        // adapter right after this call.
        wheelsex=(RollerView) view.findViewById(R.id.roller_sex);
        mPopupWindowDialog= new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mPopupWindowDialog.setAnimationStyle(R.style.popupAnim);
        mPopupWindowDialog.setFocusable(true);
        mPopupWindowDialog.update();
        mPopupWindowDialog.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPopupWindowDialog.setOutsideTouchable(true);
	}

	/**
	 * Runs on the main thread's looper because it is created in the activity, so the network
	 * callbacks use it to show dialogs. Codes: 1 is logged in elsewhere, 2 is a network or parse
	 * failure, 3 is a server error carried in message.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			// A dialog cannot be shown for an activity that is finishing, so late replies after
			// the user leaves are dropped.
			if (isFinishing()) {// 已离开的界面不再弹框
				return;
			}
			switch (msg.what) {
			// Confirm opens LoginActivity without finishing this screen.
			case 1:
				Dialog.dismiss();
				new CustomDialog(WatchActivity.this)
				.builder()
				.setTitle("很抱歉，修改失败")
				.setMsg("已在其他地方登录！")
				.setPositiveButton("确   认", new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(WatchActivity.this,LoginActivity.class);
						startActivity(i);
					}
				}).show();
				break;
			// Sent for transport failures, null bodies and JSON errors from both requests.
			case 2:
				Dialog.dismiss();
				new CustomDialog(WatchActivity.this)
				.builder()
				.setTitle("很抱歉，操作失败")
				.setMsg("网络请求异常，请重新编辑修改。")
				.setPositiveButton("确   认", new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).show();
				break;
			// Relies on message being set by the sending callback just before this code is sent.
			case 3:
				Dialog.dismiss();
				new CustomDialog(WatchActivity.this).builder()
						.setTitle("很抱歉，操作失败").setMsg(message)
						.setPositiveButton("确   认", new OnClickListener() {

							@Override
							public void onClick(View v) {

							}
						}).show();
				break;

			default:
				break;
			}
		};
	};

	
	
	/**
	 * Back finishes with the same animation as the back image.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.keep1, R.anim.timeout);
		}
		// Returns false for every key, the back key included, so the event is never reported as
		// consumed.
		return false;
	}

}
