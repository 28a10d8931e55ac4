/*
 * Shows the signed-in user's profile, lets the user edit it, and posts the changes back to the
 * server. onCreate finds the views, starts an asynchronous profile fetch, and builds the sex and
 * relation choice lists; the relation list comes from JSON cached in preferences. Ticking the
 * editor checkbox unlocks the fields. Unticking it locks them, runs checkEdit, and then sends the
 * form through editAppUser. A new head photo comes from the camera or the gallery, goes through
 * CropImageActivity, and is kept in bitmap until the next save. Network callbacks report to
 * handler with what 0 (success), 1 (server message in the shared message field) or 2 (request or
 * parse error).
 */
package com.example.yuewuyou;

import com.example.yuewuyou.net.Url;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yuewuyou.dialog.ActionSheetDialog;
import com.example.yuewuyou.dialog.ActionSheetDialog.OnSheetItemClickListener;
import com.example.yuewuyou.dialog.ActionSheetDialog.SheetItemColor;
import com.example.yuewuyou.dialog.CustomDialog;
import com.example.yuewuyou.net.NetUtils;
import com.example.yuewuyou.net.UrlPost;
import com.example.yuewuyou.roller.ArrayRollerAdapter;
import com.example.yuewuyou.roller.RollerView;
import com.example.yuewuyou.util.Base64;
import com.example.yuewuyou.util.Options;
import com.example.yuewuyou.util.RoundBitmap;
import com.example.yuewuyou.util.SharedPreferencesUtils;
import com.example.yuewuyou.util.Validator;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.message.PushAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity handles clicks on the photo and on layout_code itself; other views get their own
 * anonymous listeners in setView and setData.
 */
public class PersonalActivity extends Activity implements OnClickListener {
	private ImageView back,per_photo;
	private EditText name,site,per_step,per_height,per_weight,per_cardNumber;
	private TextView per_relations,sex,phone;
	private CheckBox editor;
	private RelativeLayout layout_code;
	/**
	 * Values from the last profile fetch. gender holds the server code "0" or "1", and code holds
	 * equipNo, which is handed to MyCodeActivity.
	 */
	private String cusName,gender,mobilephone,address,imgPath,height,weight,step,cardNumber,code;
	/**
	 * Created by getPersonalInfo and again on each save; the handler and the fetch callback
	 * dismiss whichever instance was created last.
	 */
	private ProgressDialog Dialog;
	/**
	 * Read only by the Personal runnable; editAppUser and getPersonalInfo build their own URLs.
	 */
	private String URL = Url.IMGPATH + "xthealth-watch-app/appEditContactMessage.action";
	/**
	 * relation is set by the relation picker's confirm button. message carries the server's msg
	 * text, which handler cases 0 and 1 display.
	 */
	private String relation,message;
	private Bitmap imgBitmap;
	protected ImageLoader imageLoader = ImageLoader.getInstance(); 
	private DisplayImageOptions options = Options.getUserOptions();
	/**
	 * Set when a cropped photo arrives, and cleared after a successful save, so the photo is
	 * uploaded once rather than with every edit.
	 */
	private boolean UpImg = false;
	
	/**
	 * The photo to upload. It is filled either by the image loader when the stored head photo
	 * downloads, or by decoding the cropped file.
	 */
	private Bitmap bitmap;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	private static final int FLAG_CHOOSE_IMG = 5;
	private static final int FLAG_CHOOSE_PHONE = 6;
	private static final int FLAG_MODIFY_FINISH = 7;
	public static final String IMAGE_PATH = "jiankang";
	public static final File FILE_SDCARD = Environment
			.getExternalStorageDirectory();
	/**
	 * The camera writes to <external storage>/jiankang/images/user.jpg, and the same path is
	 * rebuilt when the camera result arrives.
	 */
	public static final File FILE_LOCAL = new File(FILE_SDCARD,IMAGE_PATH);
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL,"images");
	private static String localTempImageFileName = "user.jpg";

	/**
	 * Each entry is a map with "id" and "text" keys; relation entries also carry "value". map is
	 * reused as the row being built in intres.
	 */
	private List<Map<String, Object>> sexlist,relationlist;
	private HashMap<String, Object> map,maps,mapx;
	/**
	 * Rebuilt on every picker click; diss, confirm and wheelsex always refer to the most recently
	 * inflated picker view.
	 */
	private PopupWindow mPopupWindowDialog;
	private View view;
	private ImageView diss,confirm;
	private RollerView wheelsex;
	private static final int DECIMAL_DIGITS = 1;// 小数点后的位数
	/**
	 * Time of the last click accepted by isFastDoubleClick, in milliseconds; 0 until the first
	 * accepted click.
	 */
	private long lastClickTime;
    
	/**
	 * intView must run before loadData, because the fetch callback writes into those views;
	 * setView then attaches the edit-mode listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		PushAgent.getInstance(this).onAppStart();
		// Keeps the keyboard from opening on entry, even though EditTexts are on screen.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		intView();
		loadData();
		setView();
	}
	
	// 设置界面
	private void intView() {
		back = (ImageView) findViewById(R.id.back);
		editor = (CheckBox) findViewById(R.id.editor);
		per_photo = (ImageView) findViewById(R.id.per_photo);
		name = (EditText) findViewById(R.id.per_name);
		sex = (TextView) findViewById(R.id.per_sexs);
		phone = (TextView) findViewById(R.id.per_phone);
		site = (EditText) findViewById(R.id.per_site);
		per_relations = (TextView)findViewById(R.id.per_relations);
		layout_code = (RelativeLayout)findViewById(R.id.layout_code);
		per_step = (EditText)findViewById(R.id.per_step);
		per_height = (EditText)findViewById(R.id.per_height);
		per_weight = (EditText)findViewById(R.id.per_weight);
		per_cardNumber = (EditText)findViewById(R.id.per_cardNumber);
		per_photo.setOnClickListener(this);
		// The photo stays inert until edit mode turns it clickable; the listener is attached here,
		// but onClick is not delivered while it is unclickable.
		per_photo.setClickable(false);
		layout_code.setOnClickListener(this);
		// Limits these numeric fields to DECIMAL_DIGITS digits after the decimal point; see
		// lengthfilter.
		per_step.setFilters(new InputFilter[] {lengthfilter});  
		per_height.setFilters(new InputFilter[] {lengthfilter});  
		per_weight.setFilters(new InputFilter[] {lengthfilter});  
	}

	/**
	 * getPersonalInfo only starts a request, so the two choice lists are built before any profile
	 * data arrives.
	 */
	private void loadData() {
		getPersonalInfo();
		intsex();
		intres();
	}
	
	/**
	 * Reads the relation options that were cached under "relate". Rows are built only when status
	 * is "1". Each row's "id" comes from the JSON "value", and both "value" and "text" come from
	 * the JSON "text", so {"value":"2","text":"x"} becomes id "2" with label "x". A parse error is
	 * printed and leaves relationlist as it was.
	 */
	private void intres() {
		String data = SharedPreferencesUtils.getParam(this, "relate", "");
		try {
			if (data != null) {
				JSONObject obj = new JSONObject(data);
				if(obj.getString("status").equals("1")){
					relationlist = new ArrayList<Map<String, Object>>();
					JSONArray sq = obj.getJSONArray("list");
					for (int i = 0; i < sq.length(); i++) {
						map = new HashMap<String, Object>();
						JSONObject jb = (JSONObject) sq.get(i);
						map.put("id", jb.getString("value"));
						map.put("value", jb.getString("text"));
						map.put("text", jb.getString("text"));
						relationlist.add(map);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Index 0 is male with id "0", and index 1 is female with id "1", matching the gender codes
	 * that getPersonalInfo reads and editAppUser sends.
	 */
	private void intsex() {
		maps = new HashMap<String, Object>();
		mapx = new HashMap<String, Object>();
		sexlist  = new ArrayList<Map<String, Object>>();
		mapx.put("id", "0");
		mapx.put("text", "男");
		maps.put("id", "1");
		maps.put("text", "女");
		sexlist.add(mapx);
		sexlist.add(maps);
	}
	
	
	
	private void setView() {
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.keep1, R.anim.uptodown);
			}
		});
		// Checked means edit mode. phone is disabled in both states, so the mobile number is shown
		// but never edited here.
		editor.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean value) {
				if(true == value){
					name.setEnabled(true);
					phone.setEnabled(false);
					site.setEnabled(true);
					sex.setClickable(true);
					per_relations.setClickable(true);
					per_photo.setClickable(true);
					per_step.setEnabled(true);
					per_height.setEnabled(true);
					per_weight.setEnabled(true);
					per_cardNumber.setEnabled(true);
					// The picker listeners are attached each time edit mode is entered; before
					// that, taps on sex or relation do nothing.
					setData();
				}else {
					name.setEnabled(false);
					site.setEnabled(false);
					phone.setEnabled(false);
					sex.setClickable(false);
					per_relations.setClickable(false);
					per_photo.setClickable(false);
					per_step.setEnabled(false);
					per_height.setEnabled(false);
					per_weight.setEnabled(false);
					per_cardNumber.setEnabled(false);
					// Leaving edit mode sends a request only when checkEdit passes. On failure the
					// fields are locked again, but their edited text stays on screen unsent.
					if (checkEdit()) {
						// 隐藏键盘
						View views = getWindow().peekDecorView();
						if (views != null) {
							InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							inputmanger.hideSoftInputFromWindow(
									views.getWindowToken(), 0);
						}
						// Connectivity is checked first, so the progress dialog is shown only when
						// a request will actually be made.
						if (NetUtils.checkNetWorkStatus(PersonalActivity.this)) {
							Dialog = new ProgressDialog(PersonalActivity.this);
							Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							Dialog.setMessage("正在修改...");
							Dialog.show();
							editAppUser();
						} else {
							new CustomDialog(PersonalActivity.this)
									.builder()
									.setTitle("很抱歉，操作失败")
									.setMsg("由于网络异常，请您核对网络，重新修改。")
									.setPositiveButton("确   认",
											new OnClickListener() {
												@Override
												public void onClick(View arg0) {
												}
											}).show();
						}
					}
				}				
			}
		});
	}
	/**
	 * Both pickers inflate the same layout with a different title. setPopupWindowDialog must run
	 * after inflation, because it looks up diss, confirm and wheelsex inside the new view. sexBtn
	 * or resBtn must run last, so their listeners bind to those new buttons.
	 */
	protected void setData() {
		sex.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 隐藏键盘
				View views = getWindow().peekDecorView();
				if (views != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(views.getWindowToken(), 0);
				} 
				view = LayoutInflater.from(PersonalActivity.this).inflate(R.layout.sex, null);
				((TextView)view.findViewById(R.id.sex_tv)).setText("性别");
				setPopupWindowDialog();
				wheelsex.setAdapter(new ArrayRollerAdapter<Map<String, Object>>(sexlist));
				wheelsex.setVisibleItems(3);
				if (mPopupWindowDialog != null) {
					mPopupWindowDialog.showAtLocation((View) findViewById(R.id.scrollView1),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				sexBtn();
			}
		});
		per_relations.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 隐藏键盘
				View views = getWindow().peekDecorView();
				if (views != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(views.getWindowToken(), 0);
				} 
				view = LayoutInflater.from(PersonalActivity.this).inflate(R.layout.sex, null);
				((TextView)view.findViewById(R.id.sex_tv)).setText("关系");
				setPopupWindowDialog();
				wheelsex.setAdapter(new ArrayRollerAdapter<Map<String, Object>>(relationlist));
				wheelsex.setVisibleItems(3);
				if (mPopupWindowDialog != null) {
					mPopupWindowDialog.showAtLocation((View) findViewById(R.id.scrollView1),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				resBtn();
			}
		});
	}



	/**
	 * On confirm, the wheel's current index selects a relationlist row. The row's "id" goes to the
	 * relation field for Personal, and its "value" becomes the label. Cancel only closes the
	 * popup.
	 */
	protected void resBtn() {
		diss.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
					mPopupWindowDialog.dismiss();
				}
			}
		});
		confirm.setOnClickListener(new OnClickListener() {   // 确认按钮
			@Override
			public void onClick(View arg0) {
				int pCurrent = wheelsex.getCurrentItem();  // 获取当前选中的位置
				relation = relationlist.get(pCurrent).get("id").toString();
				per_relations.setText(relationlist.get(pCurrent).get("value").toString());
				if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
					mPopupWindowDialog.dismiss();
				}
			}
		});
	
	}

	/**
	 * On confirm, the wheel index picks a sexlist row; for example, index 1 sets gender to "1" and
	 * the label to 女. editAppUser later derives the gender from this label.
	 */
	protected void sexBtn() {
		diss.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
					mPopupWindowDialog.dismiss();
				}
			}
		});
		confirm.setOnClickListener(new OnClickListener() {   // 确认按钮
			@Override
			public void onClick(View arg0) {
				int pCurrent = wheelsex.getCurrentItem();  // 获取当前选中的位置
				gender = sexlist.get(pCurrent).get("id").toString();
				sex.setText(sexlist.get(pCurrent).get("text").toString());
				if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) {
					mPopupWindowDialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * The popup is full width with wrap-content height. It is focusable, and with a background
	 * drawable set, the outside-touch setting lets a tap outside close it.
	 */
	protected void setPopupWindowDialog() {
		diss = (ImageView) view.findViewById(R.id.sex_dialog_cancel);// 忽略(关闭)
		confirm = (ImageView) view.findViewById(R.id.sex_dialog_album);// 确认
		wheelsex = (RollerView) view.findViewById(R.id.roller_sex);
		mPopupWindowDialog = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindowDialog.setAnimationStyle(R.style.popupAnim);
		mPopupWindowDialog.setFocusable(true);
		mPopupWindowDialog.update();
		mPopupWindowDialog.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
		mPopupWindowDialog.setOutsideTouchable(true);
	}
	
	/**
	 * Toggles the soft keyboard, but only when the input method manager reports that it is active.
	 */
	private void hintKbOne() {
		//这里给它设置了弹出和关闭事件
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * 判断用户输入
	 * 
	 * @return
	 */
	private boolean checkEdit() {
		boolean flag = true;
		// 手机号码
		if (!phone.getText().toString().trim().equals("")
				&& !Validator.isMobile(phone.getText().toString().trim())) {
			Toast.makeText(this, "手机号码输入有误", Toast.LENGTH_SHORT).show();
			flag = false;
		} else if (!per_cardNumber.getText().toString().trim().equals("")
				&& !Validator.isIDCard(per_cardNumber.getText().toString().trim())) {
			// 身份证
			Toast.makeText(this, "身份证号码输入有误", Toast.LENGTH_SHORT).show();
			flag = false;
		}
		return flag;
	}
	
	
	/**
	 * Back finishes with the same exit animation as the back arrow. false is returned for every
	 * key, so the event is not consumed here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PersonalActivity.this.finish();
			overridePendingTransition(R.anim.keep1, R.anim.uptodown);
		}
		return false;

	}

	
	/**
	 * The photo opens the source chooser. layout_code opens MyCodeActivity with the equipNo from
	 * the last fetch, and repeat taps within a second are dropped.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.per_photo:
			ShowDialog();
			break;
		case R.id.layout_code:
			if(!isFastDoubleClick()){
				Intent intent = new Intent(this, MyCodeActivity.class);
				intent.putExtra("code", code);
				startActivity(intent);
			}
			break;
		}	
	}
	
    // 两次点击按钮之间的点击间隔不能少于1000毫秒
  	private boolean isFastDoubleClick() {
  		long time = System.currentTimeMillis();
  		long timeD = time - lastClickTime;
  		if (0 < timeD && timeD < 1000) {
  			return true;
  		}
  		lastClickTime = time;
  		return false;
  	}
	
	/**
	 * The camera option acts only when external storage is mounted; otherwise the tap does
	 * nothing. The camera is told to write to the fixed file, which is why onActivityResult
	 * rebuilds that path instead of reading the returned intent.
	 */
	protected void ShowDialog() {
		new ActionSheetDialog(PersonalActivity.this).builder()
				.setTitle("请选择图片方式").setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.addSheetItem("拍照", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								String status = Environment
										.getExternalStorageState();
								if (status.equals(Environment.MEDIA_MOUNTED)) { // 判断是否有SD卡
									try {
										File filePath = FILE_PIC_SCREENSHOT;
				                        // The directory may not exist yet on first use, and the
				                        // camera cannot write user.jpg into a missing folder.
				                        if(!filePath.exists()){
				                        	filePath.mkdirs();
				                        }
										Intent intent = new Intent(
												"android.media.action.IMAGE_CAPTURE");
										File f = new File(filePath,
												localTempImageFileName);
										Uri u = Uri.fromFile(f);
										intent.putExtra("orientation", 0);
										intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
										startActivityForResult(intent,FLAG_CHOOSE_PHONE);
									} catch (ActivityNotFoundException e) {
										Toast.makeText(PersonalActivity.this, "未找到拍照程序", Toast.LENGTH_SHORT).show();
									}	
								}
							}
						})
				.addSheetItem("手机相册", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// Picks from external image storage; the chosen item's URI comes
								// back in data for FLAG_CHOOSE_IMG.
								Intent pickIntent = new Intent(Intent.ACTION_PICK, null);  
					            pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");  
					            startActivityForResult(pickIntent, FLAG_CHOOSE_IMG);  
							}
						}).show();
	}
	
	/**
	 * Every source ends in CropImageActivity with a "path" extra. The crop result's "path" is then
	 * decoded, and the photo is marked for upload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == FLAG_CHOOSE_IMG){
			if(data!= null){
				Uri uri = data.getData();  
				// A URI with an authority is a content URI, so the file path is read from its DATA
				// column; a URI without one is used directly as a file path.
				if(!TextUtils.isEmpty(uri.getAuthority())){  
					//查询选择图片  
					Cursor cursor = getContentResolver().query(uri,new String[]{MediaStore.Images.Media.DATA},null,null,null);  
					// 返回 没找到选择图片
					if(null == cursor){
						Toast.makeText(PersonalActivity.this, "图片没找到，请重试", Toast.LENGTH_SHORT).show();
						return ;
					}
					//光标移动至开头 获取图片路径  
					if(!cursor.moveToFirst()){
						cursor.close();
						Toast.makeText(PersonalActivity.this, "图片没找到，请重试", Toast.LENGTH_SHORT).show();
						return ;
					}
					String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
					//处理图片
					Intent in = new Intent(PersonalActivity.this,CropImageActivity.class);
					in.putExtra("path", imgPath);
					startActivityForResult(in, FLAG_MODIFY_FINISH);
				}else{
					Intent in = new Intent(PersonalActivity.this,CropImageActivity.class);
					in.putExtra("path", uri.getPath());
					startActivityForResult(in, FLAG_MODIFY_FINISH);
				}
			}
		}else if(requestCode == FLAG_CHOOSE_PHONE && resultCode == RESULT_OK){
			// The camera result needs RESULT_OK, because the photo is only known through the fixed
			// output file rather than the returned intent.
			File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
			Intent in = new Intent(PersonalActivity.this,CropImageActivity.class);
			in.putExtra("path", f.getAbsolutePath());
			startActivityForResult(in, FLAG_MODIFY_FINISH);
		}else if(requestCode  == FLAG_MODIFY_FINISH){
			if(data != null){
				UpImg = true;
				String path = data.getStringExtra("path");
				// The file is decoded twice: the plain bitmap is kept for upload, and a rounded
				// copy is shown in the photo view.
				bitmap = BitmapFactory.decodeFile(path);// 生成bitmap
				Bitmap use = RoundBitmap.toRoundBitmap(BitmapFactory.decodeFile(path));
				per_photo.setImageBitmap(use);		
			}
		}
	}
	
	
	// 个人信息
	public void getPersonalInfo(){
		Dialog = new ProgressDialog(this);
		Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		Dialog.setMessage("获取个人信息...");
		Dialog.show();
		
		AsyncHttpClient client = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		client.setCookieStore(myCookieStore);
		String getUrl = Url.IMGPATH + "xthealth-watch-app/appUser/getPersonalInfo.htm";                             
		client.post(getUrl, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String response) {
				Log.i("TAG", "获取个人信息"+response);
				JSONObject object;
				try {
					if(response != null){
						object = new JSONObject(response);
						int status = object.getInt("status");
						if(status == 1){
							JSONObject obj = object.getJSONObject("onlineUser");
							cusName = obj.optString("cusName");
							name.setText(cusName);
							step = obj.optString("step");
							weight = obj.optString("weight");
							height = obj.optString("height");
							address = obj.optString("address");
							site.setText(address);
							gender = obj.optString("gender");
							code = obj.optString("equipNo");
							// Only "0" and "1" set the label; any other code leaves the sex text
							// as laid out.
							if(gender.equals("0")){
								sex.setText("男");
							}else if(gender.equals("1")){
								sex.setText("女");
							}
							cardNumber = obj.optString("cardNumber");
							per_step.setText(step);
							per_height.setText(height);
							per_weight.setText(weight);
							per_cardNumber.setText(cardNumber);
							mobilephone = obj.optString("mobilephone");
							phone.setText(mobilephone);
							imgPath = obj.optString("headUrl");
							// The first three characters of headUrl are dropped and Url.IMGPATH is
							// prefixed; for example, "../img/a.jpg" becomes IMGPATH + "img/a.jpg".
							if(!imgPath.equals("")){
								Log.i("TAG", "图片路径8081"+imgPath.substring(3));
								imgPath = Url.IMGPATH + imgPath.substring(3);
								Log.i("TAG", "个人信息头像路径"+imgPath);
								// The shared image loader is initialised here, before its first
								// use in this activity.
								imageLoader.init(ImageLoaderConfiguration.createDefault(PersonalActivity.this));
								imageLoader.displayImage(imgPath, per_photo, new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										// Storing the downloaded image in bitmap gives editAppUser
										// a photo to encode even when no new one was chosen; it is
										// sent only when UpImg is set.
										bitmap = loadedImage;
										imgBitmap = bitmap;
									}
								});
							}
							Dialog.dismiss();
						}else if(status == 0){
							message = object.getString("msg");
							if(!message.equals("请先注册服务")){
								Message msg = new Message();
								msg.what = 1;
								handler.sendMessage(msg);
							}else{
								Dialog.dismiss();
							}
						}
					}
				} catch (NumberFormatException e) {
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String response, Throwable throwable) {
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});
	}
	
	//修改用户信息
	public void editAppUser(){
		String image = "";
		// The photo is compressed to JPEG at quality 100 and Base64-encoded. image stays empty if
		// there is no bitmap or if encoding fails.
		if(bitmap!= null){
		try {
			    ByteArrayOutputStream bao=new ByteArrayOutputStream();    
			    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);//压缩为JPEG格式    
			    bao.close();    
			    byte [] ba=bao.toByteArray();    
			    image=Base64.encode(ba); 
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		RequestParams params = new RequestParams();
		params.put("account", SharedPreferencesUtils.getParam(PersonalActivity.this, "account", ""));
		// headUrl is sent only after a new photo was cropped; otherwise the server receives no
		// photo field.
		if(UpImg){
			params.put("headUrl", image);
		}
		params.put("cusName", name.getText().toString());
		params.put("cardNumber", per_cardNumber.getText().toString().trim());
		params.put("step", per_step.getText().toString().trim());
		params.put("weight", per_weight.getText().toString().trim());
		params.put("height", per_height.getText().toString().trim());
		params.put("birthday", "");
		// Gender is taken from the label rather than the gender field. If the label is neither 男
		// nor 女, no gender parameter is sent.
		if(sex.getText().toString().equals("男")){
			params.put("gender", "0");
		}else if(sex.getText().toString().equals("女")){
			params.put("gender", "1");
		}
		params.put("address", site.getText().toString());
		params.put("mobilephone", phone.getText().toString());
		params.put("telephone", "");
		params.put("remark", "");
		
		AsyncHttpClient client = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		client.setCookieStore(myCookieStore);
	    String postUrl = Url.IMGPATH + "xthealth-watch-app/appUser/editAppUser.htm";
	    Log.i("TAG", "账号"+SharedPreferencesUtils.getParam(PersonalActivity.this, "account", ""));
	    Log.i("TAG", params.toString());
	    client.post(postUrl, params,new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String response) {
				Log.i("TAG", "修改个人信息成功"+response);
				if(response != null){
					try {
						JSONObject object = new JSONObject(response);
						String status = object.getString("status");
						if(status.equals("0")){
							message = object.getString("msg");
							if(!message.equals("请先注册服务")){
								Message msg = new Message();
								msg.what = 1;
								handler.sendMessage(msg);
							}else{
								Dialog.dismiss();
							}
						}else if(status.equals("1")){
							// After success, the uploaded bitmap becomes the confirmed photo and
							// UpImg is cleared, so the next save leaves the photo alone.
							imgBitmap = bitmap;
							UpImg = false;
							Message msg = new Message();
							message = object.getString("msg");
							msg.what = 0;
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}
					
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String response, Throwable throwable) {
				Log.i("TAG", "修改个人信息失败"+response);
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});
	    
	    
	}

	
	/**
	 * Created as a field during construction on the main thread, so messages from the HTTP
	 * callbacks and from the Personal thread are handled on the UI thread. Each case dismisses the
	 * progress dialog before showing a result dialog.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 设置信息
				Dialog.dismiss();
				new CustomDialog(PersonalActivity.this).builder().setTitle("个人信息").setMsg(message).setPositiveButton("确   认",
						new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Confirming the success dialog stores "install" as "true" in
								// preferences.
								SharedPreferencesUtils.setParam(PersonalActivity.this, "install", "true");
							}
						}).show();
				break;
			case 1: // 操作失败
				Dialog.dismiss();
				new CustomDialog(PersonalActivity.this)
						.builder()
						.setTitle("很抱歉，操作失败")
						.setMsg(message)
						.setPositiveButton("确   认",
								new OnClickListener() {
									@Override
									public void onClick(View arg0) {
									}	
								}).show();
				break;
			case 2:  // 网络连接异常
				Dialog.dismiss();
				new CustomDialog(PersonalActivity.this)
				.builder()
				.setTitle("很抱歉，操作失败")
				.setMsg("网络请求异常，请重新登录。")
				.setPositiveButton("确   认",
						new OnClickListener() {
							@Override
							public void onClick(View arg0) {
							}	
						}).show();
				break;
			}
		};
	};

	
	/**
	 * Rejects typed characters that would give a value more than DECIMAL_DIGITS digits after the
	 * point. With dest "12.3" and "4" typed at the end, the split gives "3", so diff = 1 + 1 - 1 =
	 * 1. Because dstart 4 is past the point at index 2, the filter returns an empty replacement,
	 * and the key is dropped.
	 */
	InputFilter lengthfilter = new InputFilter() {  
	    @Override
	    public CharSequence filter(CharSequence source, int start, int end,  
	            Spanned dest, int dstart, int dend) {  
	        // 删除等特殊字符，直接返回  
	        if ("".equals(source.toString())) {  
	            return null;  
	        }  
	        String dValue = dest.toString();  
	        String[] splitArray = dValue.split("\\.");  
	        // "12." splits into one piece, because split drops trailing empty strings, so typing
	        // the first decimal digit is allowed.
	        if (splitArray.length > 1) {  
	            String dotValue = splitArray[1];  
	            int diff = dotValue.length() + 1 - DECIMAL_DIGITS;  
	            // Edits before the decimal point are not limited, so digits can still be added to
	            // the whole part.
	            if (diff > 0 && dstart > dValue.indexOf(".")) {  
	                return source.subSequence(start, Math.max(start, end - diff));  
	            }  
	        }  
	        return null;  
	    }  
	};  

	
	// 修改个人信息
		class Personal implements Runnable {
			/**
			 * The parameter map is filled on each run; keys that repeat replace their earlier
			 * values.
			 */
			HashMap<String, String> params = new HashMap<String, String>();  
			@Override
			public void run() {
				params.put("loginKey", SharedPreferencesUtils.getParam(PersonalActivity.this, "loginKey", ""));  
				params.put("name",name.getText().toString().trim());  
				params.put("gender",gender);
				params.put("relation",relation);
				params.put("phone", phone.getText().toString().trim());  
				params.put("site", site.getText().toString().trim());
				System.out.println("参数："+gender+"关系："+relation);
				// The message is taken from handler's pool, so each run sends at most one message.
				Message msg = handler.obtainMessage();
				JSONObject obj;
				try {
					String data = UrlPost.urlpost(URL, params);
					if (data != null) {
						obj = new JSONObject(data);
						if(obj.getString("status").equals("0")){
							msg.what = 0;
							handler.sendMessage(msg);
						}else{
							message = obj.getString("msg");
							msg.what = 1;
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 2;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}
		}
}
