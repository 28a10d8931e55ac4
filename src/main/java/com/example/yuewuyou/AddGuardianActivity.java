/*
 * Collects a person's profile fields and an equipment number in a form and posts them to the
 * server. Birthday, gender and relation are picked from a bottom popup that setView builds each
 * time one is opened: the layout is inflated again, and the shared popup, cancel/confirm buttons
 * and roller fields are bound again. The confirm handler therefore reads whichever picker is
 * showing. The check button runs a network test and checkEdit before addCareEquipment sends the
 * form. The HTTP callback turns the reply into a what code, and handler processes it on the main
 * thread by closing the progress dialog and then leaving the screen or showing a dialog.
 */
package com.example.yuewuyou;

import com.example.yuewuyou.net.Url;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yuewuyou.dialog.CustomDialog;
import com.example.yuewuyou.net.NetUtils;
import com.example.yuewuyou.net.UrlPost;
import com.example.yuewuyou.roller.ArrayRollerAdapter;
import com.example.yuewuyou.roller.RollerView;
import com.example.yuewuyou.timeview.ScreenInfo;
import com.example.yuewuyou.timeview.WheelTime;
import com.example.yuewuyou.util.SharedPreferencesUtils;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects the launching intent to carry a "data" string extra. The value "add" marks a first-setup
 * flow, which hides the back arrow and opens MainActivity after a successful add.
 */
public class AddGuardianActivity extends Activity{
	private EditText name;
	private TextView sex;
	/**
	 * Gender choices for the roller. A roller position is used directly as an index into this
	 * list.
	 */
	private ArrayList<Map<String, Object>> sexlist;
	private RollerView wheelsex;
	private TextView age;
	private EditText stride;
	private EditText height;
	private EditText weight;
	private EditText phone;
	private EditText people;
	private EditText equipment;
	private WheelTime wheelTime;
	private PopupWindow mPopupWindowDialog;
	private ImageView diss,confirm;
	/**
	 * Set only by the gender picker's confirm to the chosen entry's id ("0" or "1"), and sent as
	 * the gender parameter.
	 */
	private String gender;
	private ImageView check;
	/**
	 * Id of the chosen relation entry: a cached key, or "1" to "4" from the fallback list. Set
	 * only by the relation picker's confirm.
	 */
	private String relations;
	private TextView relation;
	private ArrayList<Map<String, Object>> relationlist;
	private ImageView back;
	private String add;
	/**
	 * Today's date, captured in onCreate and used as the date wheel's starting position. month
	 * comes from Calendar.MONTH and is zero-based, so March gives 2.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * Content of the most recently opened popup. setPopupWindowDialog looks up diss and confirm
	 * inside it, so this must be assigned before that call.
	 */
	private View view;
	private ProgressDialog Dialog;
	/**
	 * Written by the HTTP callback before the what-3 message is sent, so handler case 3 reads the
	 * text from the same reply.
	 */
	private String message;
	private String URL=Url.IMGPATH + "xthealth-watch-app/service/addCareEquipment.htm";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_guardian);
        PushAgent.getInstance(this).onAppStart();
        // Keeps the soft keyboard closed when the screen opens, until a field is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Calendar calendar =Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DATE);
        // getStringExtra returns null when the extra is absent. intView and handler call equals on
        // this value, so the extra must be present.
        add=getIntent().getStringExtra("data");
        // intView must run before loadData and setView because those attach listeners to views it
        // looks up. intData fills both picker lists before any picker can be opened.
        intView();
        intData();
        loadData();
        setView();
	}
	private void intData() {
		intsex();
		intres();
	}
	private void intsex() {
		HashMap<String,Object> m=new HashMap<String, Object>();
		HashMap<String,Object> m1=new HashMap<String, Object>();
		sexlist=new ArrayList<Map<String,Object>>();
		// List order is fixed: index 0 holds id "0" and index 1 holds id "1", so the roller
		// position and the id match.
		m1.put("id", "0");
		m1.put("text", "\u5973");

		m.put("id", "1");
		m.put("text", "\u7537");
		sexlist.add(m1);
		sexlist.add(m);
	}
	private void intres() {
		// Relation choices cached as JSON under "Contacts". The empty default skips parsing and
		// leads to the fallback list.
		String data=SharedPreferencesUtils.getParam(this, "Contacts", "");
		if(!data.equals("")){
			try {
				JSONObject obj=new JSONObject(data);
				// A list is built only when the cached status is "0". Any other status leaves
				// relationlist null, so the four fallback entries are used.
				if(obj.getString("status").equals("0")){
					relationlist=new ArrayList<Map<String,Object>>();
					JSONArray relationArray = obj.getJSONArray("relations");
					for(int j = 0;j < relationArray.length();j++){
						HashMap<String,Object> map = new HashMap<String, Object>();
						JSONObject jsonItem = (JSONObject) relationArray.get(j) ;
						map.put("id", jsonItem.getString("key"));
						map.put("text",jsonItem.getString("value"));
						relationlist.add(map);
					}
				}
			} catch (JSONException e) {
				// If parsing fails after the list is created, the list keeps the entries read so
				// far and the fallback is skipped. An empty relations array likewise yields an
				// empty, non-null list.
				e.printStackTrace();
			}
		}
		if(relationlist==null){
			// default relation choices when no cached ones can be read
			HashMap<String,Object> map1=new HashMap<String, Object>();
			HashMap<String,Object> map2=new HashMap<String, Object>();
			HashMap<String,Object> map3=new HashMap<String, Object>();
			HashMap<String,Object> map4=new HashMap<String, Object>();
			relationlist=new ArrayList<Map<String,Object>>();
			map1.put("id", "1");
			map1.put("text", "\u5b50\u5973");
			map2.put("id", "2");
			map2.put("text", "\u670b\u53cb");
			map3.put("id", "3");
			map3.put("text", "\u5144\u5f1f\u59d0\u59b9");
			map4.put("id", "4");
			map4.put("text", "\u5176\u4ed6");
			relationlist.add(map1);
			relationlist.add(map2);
			relationlist.add(map3);
			relationlist.add(map4);
		}
		
	}
	private void intView() {
		back=(ImageView) findViewById(R.id.back);
		// First-setup flow: shows a long toast and hides the back arrow. Any other extra value
		// keeps the arrow visible.
		if(add.equals("add")){
			Toast.makeText(getApplicationContext(), "\u5f53\u524d\u7528\u6237\u65e0\u88ab\u76d1\u62a4\u4eba\uff0c\u8bf7\u5148\u6dfb\u52a0", Toast.LENGTH_LONG).show();
			back.setVisibility(View.GONE);
		}else{
			back.setVisibility(View.VISIBLE);
		}
		check=(ImageView) findViewById(R.id.check);
		name=(EditText) findViewById(R.id.addpil_name);
		age=(TextView) findViewById(R.id.addpil_age);
		height=(EditText) findViewById(R.id.addpil_height);
		weight=(EditText) findViewById(R.id.addpil_weight);
		stride=(EditText) findViewById(R.id.addpil_stride);
		phone=(EditText) findViewById(R.id.addpil_phoneOne);
		people=(EditText) findViewById(R.id.addpil_peopleNum);
		equipment=(EditText) findViewById(R.id.addpil_equipment);
		sex=(TextView) findViewById(R.id.addpil_gender);
		relation=(TextView) findViewById(R.id.addpil_relation);
		// The back arrow closes the screen with the keep1/uptodown animation pair.
		back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.keep1,R.anim.uptodown);
			}
        });
	}
	private void setView() {
		age.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// peekDecorView returns null if the window has no decor yet, so the keyboard is
				// hidden only when a decor exists. Hiding it keeps the keyboard from covering the
				// popup.
				View views = getWindow().peekDecorView();	
				if (views!= null) {  
					InputMethodManager inputmanger = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
					inputmanger.hideSoftInputFromWindow(views.getWindowToken(),0);
				 }
				// Inflates a fresh layout on every tap. The previous popup object is replaced, not
				// reused.
				view = LayoutInflater.from(AddGuardianActivity.this).inflate(R.layout.birthday, null);
				TextView textView=(TextView) view.findViewById(R.id.time_dialog_title);
		    	textView.setText("\u8bf7\u8bbe\u7f6e\u51fa\u751f\u65e5\u671f");
		        // Must come after the inflate, because it binds diss and confirm from this new
		        // view.
		        setPopupWindowDialog();
				ScreenInfo screenInfo =new ScreenInfo(AddGuardianActivity.this);
				wheelTime = new WheelTime(view,0);
				wheelTime.screenheight = screenInfo.getHeight();
				wheelTime.initDateTimePicker(year, month, day);
				if (mPopupWindowDialog != null) {
					// scrollView1 only supplies the window to attach to. The popup sits at the
					// bottom, centred horizontally.
					mPopupWindowDialog.showAtLocation((View) findViewById(R.id.scrollView1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				// Buttons are bound after the popup exists. Confirm copies wheelTime.getDataTime()
				// into the age field.
				timeBtn();
			}
		});
		sex.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				View views = getWindow().peekDecorView();	
				if (views!= null) {  
					InputMethodManager inputmanger = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
					inputmanger.hideSoftInputFromWindow(views.getWindowToken(),0);
				 }
				// Gender and relation share the R.layout.sex layout; only the title text and the
				// adapter's list differ.
				view = LayoutInflater.from(AddGuardianActivity.this).inflate(R.layout.sex, null);
				TextView tv =(TextView) view.findViewById(R.id.sex_tv);
				wheelsex=(RollerView) view.findViewById(R.id.roller_sex);
				tv.setText("\u6027\u522b");
				setPopupWindowDialog();
				// Confirm in sexBtn indexes sexlist with the roller's current item, so the adapter
				// must be built over this same list.
				wheelsex.setAdapter(new ArrayRollerAdapter(sexlist));
				wheelsex.setVisibleItems(3);
				if (mPopupWindowDialog != null) {
					mPopupWindowDialog.showAtLocation((View) findViewById(R.id.scrollView1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				sexBtn();
			}
		});
		relation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				View views = getWindow().peekDecorView();	
				if (views!= null) {  
					InputMethodManager inputmanger = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
					inputmanger.hideSoftInputFromWindow(views.getWindowToken(),0);
				 }
				view = LayoutInflater.from(AddGuardianActivity.this).inflate(R.layout.sex, null);
				TextView tv =(TextView) view.findViewById(R.id.sex_tv);
				wheelsex=(RollerView) view.findViewById(R.id.roller_sex);
				tv.setText("\u5173\u7cfb");
				setPopupWindowDialog();
				// The adapter and the lookup in resBtn must both use relationlist. For example,
				// the third fallback row gives index 2 and id "3".
				wheelsex.setAdapter(new ArrayRollerAdapter(relationlist));
				wheelsex.setVisibleItems(3);
				if (mPopupWindowDialog != null) {
					mPopupWindowDialog.showAtLocation((View) findViewById(R.id.scrollView1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				resBtn();
			}
		});
		
	}
	/**
	 * Rebinds the current popup's buttons for the date picker. Cancel only dismisses; confirm
	 * stores the picked date first.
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
				String birthday=wheelTime.getDataTime();
				// This text is what checkEdit tests for emptiness and what addCareEquipment sends
				// as birthday.
				age.setText(birthday);
				if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
					mPopupWindowDialog.dismiss();
				}
			}
		});
	}
	protected void resBtn() {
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
				// The current item is a zero-based row index. Picking the first fallback row gives
				// index 0, stores id "1" in relations and shows that entry's text.
				int pCurrent = wheelsex.getCurrentItem();
				relations=relationlist.get(pCurrent).get("id").toString();
				relation.setText(relationlist.get(pCurrent).get("text").toString());
				if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
					mPopupWindowDialog.dismiss();
				}
			}
		});
	
	}
	protected void sexBtn() {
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
				// Picking the second row gives index 1, so gender becomes "1" and the label shows
				// that entry's text.
				int pCurrent = wheelsex.getCurrentItem();
				gender=sexlist.get(pCurrent).get("id").toString();
				sex.setText(sexlist.get(pCurrent).get("text").toString());
				if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
					mPopupWindowDialog.dismiss();
				}
			}
		});
	
	}
	/**
	 * Builds a new full-width popup whose height wraps its content. Being focusable lets it take
	 * key events and taps while it is shown.
	 */
	protected void setPopupWindowDialog() {
		diss=(ImageView) view.findViewById(R.id.sex_dialog_cancel);	
		confirm=(ImageView) view.findViewById(R.id.sex_dialog_album);	
		mPopupWindowDialog = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopupWindowDialog.setAnimationStyle(R.style.popupAnim);
		mPopupWindowDialog.setFocusable(true);
		mPopupWindowDialog.update();
		// Gives the popup a background drawable. On older platform versions, a popup needs a
		// background before outside taps dismiss it.
		mPopupWindowDialog.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		mPopupWindowDialog.setOutsideTouchable(true);
		
	}
	private void loadData(){
		check.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Connectivity is tested before the fields. When offline, a dialog appears whose
				// button has an empty click handler.
				if(NetUtils.checkNetWorkStatus(AddGuardianActivity.this)){
					if(checkEdit()){
						View views = getWindow().peekDecorView();	
						if (views!= null) {  
							InputMethodManager inputmanger = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
							inputmanger.hideSoftInputFromWindow(views.getWindowToken(),0);
						 }
						// The progress dialog is stored before the request starts. Every handler
						// case dismisses it.
						Dialog=new ProgressDialog(AddGuardianActivity.this);  
				        Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
				        Dialog.setMessage("\u6b63\u5728\u6dfb\u52a0...");
				        Dialog.show();
				        addCareEquipment();
					}
				}else {
					new CustomDialog(AddGuardianActivity.this).builder()
					.setTitle("\u5f88\u62b1\u6b49\uff0c\u64cd\u4f5c\u5931\u8d25")
					
							  .setMsg("\u7531\u4e8e\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u60a8\u6838\u5bf9\u7f51\u7edc\uff0c\u91cd\u65b0\u767b\u5f55\u3002")
							  .setPositiveButton("\u786e   \u8ba4", new View.OnClickListener() {
								  
								  public void onClick(View v) {
								  }
							  }).show();
				}
			}
        });
	}
	/**
	 * Sends the form fields, trimmed, as POST parameters. Checked fields that are empty never get
	 * here because checkEdit gates the call.
	 */
	public void addCareEquipment(){
		RequestParams params=new RequestParams();
		params.put("cusName", name.getText().toString().trim());
		params.put("gender", gender);
		params.put("relationshipStr", relations);
		params.put("birthday", age.getText().toString().trim());
		params.put("step", stride.getText().toString().trim());
		params.put("height", height.getText().toString().trim());
		params.put("weight", weight.getText().toString().trim());
		params.put("mobilephone", phone.getText().toString().trim());
		params.put("cardNumber", people.getText().toString().trim());
		params.put("equipNo", equipment.getText().toString().trim());
		// Account saved in preferences; an empty string is sent if none is stored.
		params.put("account", SharedPreferencesUtils.getParam(this, "account", ""));
		AsyncHttpClient client = new AsyncHttpClient();
		// Attaches the app's persistent cookie store, so cookies saved there go with the request.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		client.setCookieStore(myCookieStore);
		client.post(URL,params, new TextHttpResponseHandler(){
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				// A transport or HTTP failure maps to what 2.
				Log.i("TAG", "\u6dfb\u52a0\u5173\u6000\u8bbe\u5907\u5931\u8d25"+arg2);
				Message msg = handler.obtainMessage();
				msg.what=2;
				handler.sendMessage(msg);
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				Log.i("TAG", "\u6dfb\u52a0\u5173\u6000\u8bbe\u5907\u6210\u529f"+arg2);
				Message msg = handler.obtainMessage();
				// Reply mapping: a null body or unparsable JSON gives 2; status "0" saves msg and
				// gives 3; status "1" gives 0. Any other status sends nothing, so the progress
				// dialog stays shown.
				if (arg2!=null) {
					try {
						JSONObject obj=new JSONObject(arg2); 
						String status=obj.getString("status");
						if(status.equals("0")){
							message=obj.getString("msg");
							msg.what=3;
							handler.sendMessage(msg);
						}else if(status.equals("1")){
							msg.what=0;
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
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
	 * Fields are checked in a fixed order: phone, name, gender, birthday, relation, stride,
	 * height, weight, card number, equipment. Only the first empty one gets a toast, and true is
	 * returned only when all ten are non-empty.
	 */
	private boolean checkEdit(){
		boolean flag=false;
	    if(phone.getText().toString().trim().equals("")){
	        Toast.makeText(this, "\u624b\u673a\u53f7\u7801\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
	    }else if(name.getText().toString().trim().equals("")){
	        Toast.makeText(this, "\u88ab\u76d1\u62a4\u4eba\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
	    }else if(sex.getText().toString().trim().equals("")){
	        Toast.makeText(this, "\u6027\u522b\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
	    }else if(age.getText().toString().trim().equals("")){
	        Toast.makeText(this, "\u5e74\u9f84\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
	    }else if(relation.getText().toString().trim().equals("")){
	        Toast.makeText(this, "\u5173\u7cfb\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
	    }else if(stride.getText().toString().trim().equals("")){
	        Toast.makeText(this, "\u6b65\u5e45\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
	    }else if(height.getText().toString().trim().equals("")){
	        Toast.makeText(this, "\u8eab\u9ad8\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
	    }else if(weight.getText().toString().trim().equals("")){
	        Toast.makeText(this, "\u4f53\u91cd\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
	    }else if(people.getText().toString().trim().equals("")){
	        Toast.makeText(this, "\u8eab\u4efd\u8bc1\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
	    }else if(equipment.getText().toString().trim().equals("")){
	        Toast.makeText(this, "\u8bbe\u5907\u53f7\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
	    }else{
	    	flag=true;
	    }
		return flag;
	}
	// 0: added, 1: logged in elsewhere, 2: network error, 3: server message
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The handler is created while the activity is constructed on the main thread, so
			// these cases run there and can touch the views.
			switch(msg.what){
			case 0:
				Dialog.dismiss();  
				Toast.makeText(getApplicationContext(), "\u6dfb\u52a0\u6210\u529f", Toast.LENGTH_LONG).show();
				// In first-setup mode, success opens MainActivity. Otherwise "guard" is set to
				// "true" in preferences before the screen closes.
				if(add.equals("add")){
					Intent i=new Intent(AddGuardianActivity.this,MainActivity.class);
					startActivity(i);
					finish();
				}else{
					SharedPreferencesUtils.setParam(getApplicationContext(), "guard", "true");
					finish();
					overridePendingTransition(R.anim.keep1,R.anim.uptodown);
				}
				break;
			case 1:
				Dialog.dismiss(); 
				// The confirm button opens LoginActivity without finishing this screen.
				new CustomDialog(AddGuardianActivity.this).builder()
                .setTitle("\u5f88\u62b1\u6b49\uff0c\u767b\u5f55\u5931\u8d25")
	              .setMsg("\u5df2\u5728\u5176\u4ed6\u5730\u65b9\u767b\u9646")
	              .setPositiveButton("\u786e   \u8ba4", new View.OnClickListener() {
	                  
	                  public void onClick(View v) {
	                	  Intent i=new Intent(AddGuardianActivity.this,LoginActivity.class);
		        			startActivity(i);
	                  }
	              }).show();
				break;
			case 2:
				Dialog.dismiss(); 
				new CustomDialog(AddGuardianActivity.this).builder()
	            .setTitle("\u5f88\u62b1\u6b49\uff0c\u64cd\u4f5c\u5931\u8d25")	              
						  .setMsg("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u91cd\u65b0\u63d0\u4ea4")
						  .setPositiveButton("\u786e   \u8ba4", new View.OnClickListener() {
							  public void onClick(View v) {
							  }
						  }).show();
				break;
			case 3:
				Dialog.dismiss(); 
				new CustomDialog(AddGuardianActivity.this).builder()
	            .setTitle("\u5f88\u62b1\u6b49\uff0c\u64cd\u4f5c\u5931\u8d25")	              
						  .setMsg(message)
						  .setPositiveButton("\u786e   \u8ba4", new View.OnClickListener() {
							  public void onClick(View v) {
							  }
						  }).show();
				break;
			}
		}
		
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with the keep1/timeout pair, unlike the back arrow's uptodown
		// exit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.keep1,R.anim.timeout);
		}
		// Returns false for every key, including back, so the event is left unconsumed.
		return false;
		
	}
	class Add implements Runnable{
		@Override
		public void run() {
			HashMap<String,String> param=new HashMap<String, String>();
			param.put("name",name.getText().toString().trim());
			param.put("gender",gender);
			param.put("relation",relations);
			param.put("birthday",age.getText().toString().trim());
			param.put("stride",stride.getText().toString().trim());
			param.put("height", height.getText().toString().trim());
			param.put("weight", weight.getText().toString().trim());
			param.put("phoneOne",phone.getText().toString().trim());
			param.put("peopleNumber",people.getText().toString().trim());
			param.put("deviceid",equipment.getText().toString().trim());
			param.put("loginKey",SharedPreferencesUtils.getParam(getApplicationContext(), "loginKey", ""));
			Message msg=handler.obtainMessage();
			try {
				String data = UrlPost.urlpost(URL,param);
				System.out.println(data);
				if(data!=null){
					JSONObject obj=new JSONObject(data); 
					String status=obj.getString("status");
					if(status.equals("0")){
						msg.what=0;
						handler.sendMessage(msg);
					}else if(status.equals("1")){
						message=obj.getString("msg");
						if(message.equals("\u5df2\u5728\u5176\u4ed6\u5730\u65b9\u767b\u9646")){
							msg.what=1;
							handler.sendMessage(msg);
						}else{
							msg.what=3;
							handler.sendMessage(msg);
						}
					}
				}else{
					Toast.makeText(AddGuardianActivity.this, "\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				msg.what=2;
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				msg.what=2;
				handler.sendMessage(msg);
			}
		}
	}
}
