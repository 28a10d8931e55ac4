/*
 * Binds a care device to the logged-in account. The user enters or scans a device number, picks a
 * relation from a bottom roller popup, adds a remark, and submits. onCreate loads the relation
 * choices first, either from the saved "relate" JSON or from a two-entry fallback. It then finds
 * the views, builds the popup around that list and wires the listeners, so the order matters. The
 * chosen relation's value is kept in relate and posted by addCare, and the server response decides
 * whether the screen closes and where the user goes next.
 */
package com.example.yuewuyou;

import com.example.yuewuyou.net.Url;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yuewuyou.dialog.CustomDialog;
import com.example.yuewuyou.net.NetUtils;
import com.example.yuewuyou.roller.ArrayRollerAdapter;
import com.example.yuewuyou.roller.RollerView;
import com.example.yuewuyou.util.SharedPreferencesUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CareDeviceActivity extends Activity{
	private ImageView mImageView_back,mImageView_scan_btn,mImageView_care_add;
	private EditText mEditText_care_eq_num,mEditText_care_remark;
	private TextView mEditText_care_relation,care_title;
	private Button mButton_care_btn;
	/**
	 * relate holds the "value" of the picked relation entry (for example "10"), while the relation
	 * TextView shows its "text"; addCare posts relate, not the visible text.
	 */
	private String title,relate;
	private ProgressDialog Dialog;
	/**
	 * tag becomes true only when the screen is opened with the title "添加被监护人"; on success it makes
	 * addCare set the "guard" preference and close with a slide animation instead of opening
	 * MainActivity.
	 */
	private boolean tag=false;
	private PopupWindow mPopupWindowDialog;
	private RollerView wheelsex;//声明
	/**
	 * Relation choices, each a map with "text" and "value" keys; the roller adapter and the
	 * confirm listener both index into it by position.
	 */
	private ArrayList<Map<String,Object>> list;
	private HashMap<String,Object> map;
	
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_care_device);	
		PushAgent.getInstance(this).onAppStart();
		title=getIntent().getStringExtra("title");
		// equals is called on the extra itself, so callers are expected to pass a "title" extra.
		if(title.equals("添加被监护人")){
			this.tag=true;
		}
		// getRelation must run before relationView, because relationView hands list to the roller
		// adapter.
		getRelation();
		intView();
		relationView();
		setView();
		
	};
	
	
	
	private void relationView(){
		//初始化控件
		View view=LayoutInflater.from(this).inflate(R.layout.sex, null);
		TextView tv=(TextView) view.findViewById(R.id.sex_tv);
		wheelsex = (RollerView) view.findViewById(R.id.roller_sex);
		tv.setText("关系");
		ImageView diss=(ImageView) view.findViewById(R.id.sex_dialog_cancel);
		ImageView confirm=(ImageView) view.findViewById(R.id.sex_dialog_album);
		//创建一个PopupWindow 
		mPopupWindowDialog=new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);	
		//设置动画
		mPopupWindowDialog.setAnimationStyle(R.style.popupAnim);
		// 必须设置PopWindow才能响应触屏事件及点击事件
	    mPopupWindowDialog.setFocusable(true);
	    mPopupWindowDialog.update();
	    // PopupWindow弹出后，点击窗口以外，PopWindow消失；同时还需要通过setBackgroundDrawable(new BitmapDrawable());
		mPopupWindowDialog.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		mPopupWindowDialog.setOutsideTouchable(true);
		// The roller shows three rows at a time, and its positions line up with list indices.
		wheelsex.setAdapter(new ArrayRollerAdapter<Map<String, Object>>(list));
		wheelsex.setVisibleItems(3);
		//设置监听
		diss.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
					mPopupWindowDialog.dismiss();
				}
			}
		});
		confirm.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				// The roller position indexes list directly, so position 1 of the fallback list
				// sets relate to "11" and shows "母子".
				int pCurrent=wheelsex.getCurrentItem();								
				relate=list.get(pCurrent).get("value").toString();
				mEditText_care_relation.setText(list.get(pCurrent).get("text").toString());
				if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
					mPopupWindowDialog.dismiss();
				}
			}
		});
	}
	
	private void getRelation(){
		// A non-empty saved string is parsed as {"list":[{"text":..,"value":..}]}, one map per
		// element. If "list" is missing, list stays unset. If a later element fails, list keeps
		// the entries added before the failure.
		if(!SharedPreferencesUtils.getParam(this, "relate", "").equals("")){
			String relateStr=SharedPreferencesUtils.getParam(this, "relate", "");
			try {
				JSONObject jsonobj=new JSONObject(relateStr);
				JSONArray ory=jsonobj.getJSONArray("list");
				list = new ArrayList<Map<String, Object>>(); 
				for(int i=0;i<ory.length();i++){
					JSONObject jb=(JSONObject) ory.get(i);
					map = new HashMap<String,Object>();
					map.put("text", jb.getString("text"));
					map.put("value", jb.getString("value"));										
					list.add(map);
				}
			} catch (JSONException e) {				
				e.printStackTrace();
			}
		}else{
	        // Without saved data, two fixed choices are used, with values "10" and "11".
	        HashMap<String,Object> map1 = new HashMap<String,Object>(); 
	        HashMap<String,Object> map2 = new HashMap<String,Object>(); 
	        list = new ArrayList<Map<String, Object>>(); 
	        map1.put("value", "10"); 
	        map1.put("text", "父子"); 
	        map2.put("value", "11"); 
	        map2.put("text", "母子"); 
	        list.add(map1);
	        list.add(map2); 
		}
	}
		
	private void intView(){
		mImageView_back=(ImageView) findViewById(R.id.back);
		mImageView_scan_btn=(ImageView) findViewById(R.id.scan_btn);
		mImageView_care_add=(ImageView) findViewById(R.id.care_add);
		mEditText_care_eq_num=(EditText) findViewById(R.id.care_eq_num);
		mEditText_care_remark=(EditText) findViewById(R.id.care_remark);
		mEditText_care_relation=(TextView) findViewById(R.id.care_relation);
		mButton_care_btn=(Button) findViewById(R.id.care_btn);
		care_title=(TextView) findViewById(R.id.care_title);
	}
	
	private void setView(){
		
		care_title.setText(title);
		mEditText_care_relation.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				//屏蔽系统键盘 
				View views = getWindow().peekDecorView();
            	if (views != null) {
            		InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            		inputmanger.hideSoftInputFromWindow(views.getWindowToken(), 0);
            	}
				if (mPopupWindowDialog != null) {
					// The popup is anchored to the scroll view's window and slides in at the
					// bottom centre.
					mPopupWindowDialog.showAtLocation((View) findViewById(R.id.scrollView1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		});	
		
		mImageView_back.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		mButton_care_btn.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// The network is checked first, then checkEdit validates the form; the spinner is
				// shown before addCare and is dismissed by its callbacks.
				if(NetUtils.checkNetWorkStatus(CareDeviceActivity.this)){
					if(checkEdit()==true){
						Dialog = new ProgressDialog(CareDeviceActivity.this);
						Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		                Dialog.setMessage("正在添加...");
				        Dialog.show();
						addCare();
					}
				}else{
					new CustomDialog(CareDeviceActivity.this).builder().setTitle("很抱歉，操作失败").setMsg("网络异常，请检查网络设置").setPositiveButton("确   认", new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							
						}
					}).show();
				}				
			}
		});
		
		mImageView_scan_btn.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CareDeviceActivity.this, ScanActivity.class);
				// Request code 11 is matched in onActivityResult to read back the scanned number.
				startActivityForResult(intent, 11);
			}
		});
		
	}
		
	
	protected void addCare() {
		String url=Url.IMGPATH + "xthealth-watch-app/service/addCareEquipment.htm";
		RequestParams params=new RequestParams();
		// The account comes from preferences, the device number and remark are trimmed field text,
		// and relate is whatever the popup's confirm last set.
		params.put("account", SharedPreferencesUtils.getParam(CareDeviceActivity.this, "account", ""));
		params.put("remark", mEditText_care_remark.getText().toString().trim());
		params.put("equipNo",mEditText_care_eq_num.getText().toString().trim());		
		params.put("relate",relate);
		
		AsyncHttpClient client = new AsyncHttpClient();
    	// A PersistentCookieStore is attached so that stored cookies go with the post.
    	PersistentCookieStore myCookieStore = new PersistentCookieStore(this);  
    	client.setCookieStore(myCookieStore);
		client.post(url, params, new TextHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String response) {
				System.out.println("成功："+response);
				try {
					JSONObject obj = new JSONObject(response);
					// A status of "1" means the device was added; "0" means the server rejected it
					// and sent its reason in "msg".
					if (obj.getString("status").equals("1")) {
						if(tag==true){
							SharedPreferencesUtils.setParam(getApplicationContext(), "guard", "true");
							finish();
							overridePendingTransition(R.anim.keep1, R.anim.uptodown);
						}else{
							// Without tag, the screen returns RESULT_OK to its caller and also
							// starts MainActivity before finishing.
							Intent i=new Intent(CareDeviceActivity.this,MainActivity.class);
							setResult(CareDeviceActivity.RESULT_OK);						
							startActivity(i);
							
							finish();
						}
						Dialog.dismiss();

					} else if (obj.getString("status").equals("0")) {
						Dialog.dismiss();
						new CustomDialog(CareDeviceActivity.this).builder().setTitle("很抱歉，操作失败").setMsg(obj.getString("msg")).setPositiveButton("确   认", new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								
							}
						}).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// A response that is not valid JSON, or that lacks "status" or "msg", is
					// routed to onFailure, so the spinner is dismissed and the generic error
					// dialog appears.
					onFailure(statusCode, headers, response, e);
				}
					
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {	
				Dialog.dismiss();
				new CustomDialog(CareDeviceActivity.this).builder().setTitle("很抱歉，操作失败").setMsg("网络请求异常，请重新操作。").setPositiveButton("确   认", new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						
					}
				}).show();
			}			
		});
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 11:
			switch (resultCode) {
			// ScanActivity reports a scan with result code 1 and puts the code text under
			// "result"; any other result code leaves the field unchanged.
			case 1:
				//取得扫描结果
				Bundle bundle=data.getExtras();
				String number=bundle.getString("result");
				mEditText_care_eq_num.setText(number);
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
	}
	
	private boolean checkEdit(){
		// The checks run in order, so only the first empty field is reported. This local tag
		// shadows the field of the same name.
		boolean tag=false;
		if (mEditText_care_eq_num.getText().toString().trim().equals("")) {
			Toast.makeText(this, "设备号不能为空", Toast.LENGTH_SHORT).show();
		}else if(mEditText_care_relation.getText().toString().trim().equals("")){
			Toast.makeText(this, "关系不能为空", Toast.LENGTH_SHORT).show();
		}else{
			tag=true;
		}
		return tag;
	}
}
