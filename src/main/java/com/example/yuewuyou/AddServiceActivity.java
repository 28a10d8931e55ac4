/*
 * Collects the details for opening a service (device number, name, optional ID number, sex,
 * weight, height, stride and an optional head photo) and posts them as form fields to the server.
 * onCreate builds the sex choices, binds the views and wires the click handlers, in that order,
 * because the handlers read both. A photo comes from the camera or the gallery, passes through
 * CropImageActivity, and its cropped file path is kept in the path field. service() later reads
 * that path, plus the gender chosen in the roller popup, when it builds the request. The scan
 * screen returns a device number through onActivityResult with request code 11.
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
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yuewuyou.dialog.ActionSheetDialog;
import com.example.yuewuyou.dialog.CustomDialog;
import com.example.yuewuyou.net.NetUtils;
import com.example.yuewuyou.roller.ArrayRollerAdapter;
import com.example.yuewuyou.roller.RollerView;
import com.example.yuewuyou.util.Base64;
import com.example.yuewuyou.util.SharedPreferencesUtils;
import com.example.yuewuyou.util.Validator;
import com.example.yuewuyou.view.CircleImageView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.message.PushAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddServiceActivity extends Activity {

	/** ImageView –  返回键 **/
	private ImageView mImageView_back;
	/**
	 * Submit button: checks the network and the inputs, shows the progress dialog and then calls
	 * service().
	 */
	private ImageView mImageView_service_btn;
	/**
	 * A new popup is created each time the sex field is tapped; it holds the sex roller and its
	 * cancel and confirm buttons.
	 */
	private PopupWindow mPopupWindowDialog;
	/** 小数的位数  **/
	private static final int DECIMAL_DIGITS = 1;
	/** editText – 设备号，姓名，身份证号，体重，身高，步长 **/
	private EditText mEditText_equipment_num,
			mEditText_service_name, mEditText_people_id,
			mEditText_people_weight, mEditText_people_height,
			mEditText_people_stride;
	/** TextView –  性别**/
	private TextView mTextView_people_sex;
	/** ImageView – 扫描 **/
	private ImageView mImageView_equipment_scan;
	/**
	 * Progress dialog created on each submit; the response callbacks and the number-format handler
	 * in service() dismiss it, so it must be shown before service() runs.
	 */
	private ProgressDialog Dialog;
	private CircleImageView  service_user_icon;
	/**
	 * Request codes: 5 for the gallery, 6 for the camera, 7 for the crop result; 11 is used for
	 * the scan screen.
	 */
	private static final int FLAG_CHOOSE_IMG = 5;		// 从相册选择照片
	private static final int FLAG_CHOOSE_PHONE = 6;		// 从拍照选择照片
	public static final String IMAGE_PATH = "jiankang";
	/**
	 * The camera writes its full-size photo to a fixed file, images/user.jpg under the jiankang
	 * folder of external storage, and that same file is then handed to the cropper.
	 */
	public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
	public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "images");
	private static String localTempImageFileName = "user.jpg";
	private static final int FLAG_MODIFY_FINISH = 7;	// 头像裁剪完成
	
	//选择性别
	private View view;
	private ImageView diss, confirm; 
	private RollerView wheelsex;
	/**
	 * Sent as the gender field; 0 matches the first roller entry, so it is the value used when the
	 * user never picks a sex.
	 */
	private int gender = 0;
	/**
	 * Weight, height and stride keep their last parsed value, so an empty field is sent as 0 or as
	 * the value from an earlier submit.
	 */
	private float weight = 0f;
	private float height = 0f;
	private float step = 0f;
	private ArrayList<Map<String, Object>> sexlist;
	/**
	 * The literal string "null" means no head photo was chosen; service() then sends an empty
	 * headUrl.
	 */
	private String path="null";
	
	/**
	 * True when the caller passed fromInfo, which changes what happens after a successful submit.
	 */
	private boolean fromInfo = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// intsex must run before setView, because the sex click handler builds its roller adapter
		// from sexlist; intView must run before setView, because the listeners attach to the views
		// it finds.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_service);
		PushAgent.getInstance(this).onAppStart();
		Intent intent = getIntent();
		if(intent!=null && intent.hasExtra("fromInfo")) {
			fromInfo = intent.getBooleanExtra("fromInfo", false);
		}
		intsex();
		intView();
		setView();
	}
	
	private void intView() {
		mImageView_back = (ImageView) findViewById(R.id.back);
		mImageView_service_btn = (ImageView) findViewById(R.id.service_btn);
		service_user_icon = (CircleImageView) findViewById(R.id.service_user_icon);
		mEditText_service_name = (EditText) findViewById(R.id.service_name);
		mTextView_people_sex = (TextView) findViewById(R.id.people_sex);
		mEditText_people_weight = (EditText) findViewById(R.id.people_weight);
		mEditText_people_height = (EditText) findViewById(R.id.people_height);
		mEditText_people_stride = (EditText) findViewById(R.id.people_stride);
		mEditText_people_id = (EditText) findViewById(R.id.people_id);
		mEditText_equipment_num = (EditText) findViewById(R.id.equipment_num);
		mImageView_equipment_scan = (ImageView) findViewById(R.id.equipment_scan);
		mEditText_people_weight.setFilters(new InputFilter[] {lengthfilter});
		mEditText_people_height.setFilters(new InputFilter[] {lengthfilter});
		mEditText_people_stride.setFilters(new InputFilter[] {lengthfilter});
	}
	
	private void setView() {
		mImageView_equipment_scan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AddServiceActivity.this,
						ScanActivity.class);
				// The scan result comes back in onActivityResult under request code 11, and only a
				// result code of 1 fills the device number.
				startActivityForResult(intent, 11);
			}
		});
		mImageView_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mImageView_service_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Validation runs only when the network is up, so an offline user sees the network
				// dialog, not the input toasts.
				if(NetUtils.checkNetWorkStatus(AddServiceActivity.this)) {
					if(checkEdit()) {
						Dialog = new ProgressDialog(AddServiceActivity.this);
						Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						Dialog.setMessage("正在注册...");
						Dialog.show();
						service();
					}
				} else {
					System.out.println("网络不可用");
					new CustomDialog(AddServiceActivity.this).builder()
					.setTitle("很抱歉，操作失败")
					.setMsg("网络异常，请检查网络设置")
					.setPositiveButton("确   认", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {

						}
					}).show();
				}
			}
		});
		mTextView_people_sex.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Hides the soft keyboard first, so it does not cover the popup that opens from
				// the bottom.
				View views = AddServiceActivity.this.getWindow().peekDecorView();  
				if (views != null) {  
				    InputMethodManager inputmanger = (InputMethodManager) AddServiceActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);  
				    inputmanger.hideSoftInputFromWindow(views.getWindowToken(), 0);  
				}
				// The layout must be inflated before setPopupWindowDialog, which looks up the
				// buttons and the roller inside this view; sexBtn then wires those freshly found
				// buttons.
				view = LayoutInflater.from(AddServiceActivity.this).inflate(R.layout.sex, null);
				((TextView) view.findViewById(R.id.sex_tv)).setText("性别");
				setPopupWindowDialog(); 
				wheelsex.setAdapter(new ArrayRollerAdapter<Map<String, Object>>(sexlist));
				wheelsex.setVisibleItems(3);
				if (mPopupWindowDialog != null) 
                    mPopupWindowDialog.showAtLocation((View) findViewById(R.id.scrollView1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); 
				sexBtn();
			}
		});
		service_user_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ShowDialog();
			}
		});
	}
	
	protected void service() {
		try
		{
			// Builds the form: the optional photo as Base64 JPEG, the three numeric fields, the
			// stored account and the text fields, then posts them asynchronously.
			String url=Url.IMGPATH + "xthealth-watch-app/service/openService.htm";
			String image="";
			//拼装参数
			if(!path.equals("null")) {
				Bitmap bitmap=BitmapFactory.decodeFile(path);
				ByteArrayOutputStream bao=new ByteArrayOutputStream();
				// Re-encodes the cropped image as JPEG at quality 100, so the server gets JPEG
				// bytes whatever format the file had.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
				bao.close();
				byte [] ba=bao.toByteArray();
				image=Base64.encode(ba);
			}
			
			if(!mEditText_people_weight.getText().toString().trim().equals(""))
				weight = Float.parseFloat(mEditText_people_weight.getText().toString().trim());
			if(!mEditText_people_height.getText().toString().trim().equals(""))
				height = Float.parseFloat(mEditText_people_height.getText().toString().trim());
			if(!mEditText_people_stride.getText().toString().trim().equals(""))
				step = Float.parseFloat(mEditText_people_stride.getText().toString().trim());
			RequestParams params = new RequestParams();
			// The account comes from shared preferences, with an empty string if none is stored.
			params.put("account",SharedPreferencesUtils.getParam(AddServiceActivity.this, "account", ""));
			params.put("cusName",mEditText_service_name.getText().toString().trim());
			params.put("gender", gender);
			params.put("weight", weight);
			params.put("height", height);
			params.put("step",step);
			params.put("cardNumber",mEditText_people_id.getText().toString().trim());
			params.put("equipNo",mEditText_equipment_num.getText().toString().trim());

			params.put("headUrl",image);


			// 使用cookie
			AsyncHttpClient client = new AsyncHttpClient();  
			// A persistent cookie store makes the request carry cookies kept by earlier requests
			// that used the same store.
			PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
			client.setCookieStore(myCookieStore);
			//POST
			client.post(url, params, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, String response) {
					JSONObject obj;
					try {
						obj = new JSONObject(response);
						// Status "1" means success, status "0" carries a server message in msg.
						if(obj.getString("status").equals("1")){
							Dialog.dismiss();

							if(fromInfo) {
								// When opened from the info flow, marks install as true and just
								// closes; otherwise it opens the main screen and reports RESULT_OK
								// to the caller.
								SharedPreferencesUtils.setParam(AddServiceActivity.this, "install", "true");
								finish();
							}else {
								Intent i = new Intent(AddServiceActivity.this, MainActivity.class);
								setResult(RESULT_OK);
								startActivity(i);
								finish();
							}

						}else if(obj.getString("status").equals("0")){
							Dialog.dismiss();
							new CustomDialog(AddServiceActivity.this).builder()
									.setTitle("很抱歉，操作失败")
									.setMsg(obj.getString("msg"))
									.setPositiveButton("确   认", new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
										}
									}).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A body that is not valid JSON, or lacks status, is shown to the user as
						// the same network failure dialog.
						onFailure(statusCode, headers, response, e);
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
					Dialog.dismiss();
					new CustomDialog(AddServiceActivity.this).builder()
					.setTitle("很抱歉，操作失败")
					.setMsg("网络异常，请检查网络设置")
					.setPositiveButton("确   认", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {

						}
					}).show();
				}
			});
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (NumberFormatException e)
		{
			// Reached only from the parseFloat calls, after the progress dialog has already been
			// shown by the submit handler.
			Dialog.dismiss();
			Toast.makeText(this, "体重、身高或步长输入有误", Toast.LENGTH_SHORT).show();
		}
	}

	protected void sexBtn() {
    	diss.setOnClickListener(new View.OnClickListener() { 
  
            @Override 
            public void onClick(View arg0) { 
                if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) { 
                    mPopupWindowDialog.dismiss(); 
                } 
            } 
        }); 
    	confirm.setOnClickListener(new View.OnClickListener() { 

			@Override
			public void onClick(View arg0) {
				// The roller index maps straight into sexlist: 0 gives id "0" with text 男, 1 gives
				// id "1" with text 女.
				int pCurrent = wheelsex.getCurrentItem();
				if(!(sexlist.get(pCurrent).get("id").toString()).equals("")) 
					gender = Integer.valueOf(sexlist.get(pCurrent).get("id").toString()) ;
				mTextView_people_sex.setText(sexlist.get(pCurrent).get("text").toString());
				 if (mPopupWindowDialog != null && mPopupWindowDialog.isShowing()) { 
	                    mPopupWindowDialog.dismiss(); 
	             } 
			}
    	});
	}
	
	protected void setPopupWindowDialog() {
		 
        diss = (ImageView) view.findViewById(R.id.sex_dialog_cancel); 
        confirm = (ImageView) view.findViewById(R.id.sex_dialog_album); 
        
        wheelsex = (RollerView) view.findViewById(R.id.roller_sex);
        // Full width and content height, so the picker sits as a sheet across the bottom.
        mPopupWindowDialog = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); 
        mPopupWindowDialog.setAnimationStyle(R.style.popupAnim);
        mPopupWindowDialog.setFocusable(true); 
        mPopupWindowDialog.update(); 
        // An empty background drawable together with outside-touchable lets a tap outside close
        // the popup.
        mPopupWindowDialog.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null)); 
        mPopupWindowDialog.setOutsideTouchable(true);
	}
	
	private boolean checkEdit() {
		// Only the first failing check shows a toast; the ID number may be empty, but a non-empty
		// one must pass Validator.isIDCard.
		boolean flag = false;
		if (mEditText_equipment_num.getText().toString().trim().equals("")) {
			Toast.makeText(this, "设备号不能为空", Toast.LENGTH_SHORT).show();
		}else if (mEditText_service_name.getText().toString().trim().equals("")) {
			Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
		}else if(!mEditText_people_id.getText().toString().trim().equals("")){
			if(!Validator.isIDCard(mEditText_people_id.getText().toString().trim()))
				Toast.makeText(this, "身份证号码输入有误", Toast.LENGTH_SHORT).show();
			else
				flag=true;
		}else {
			flag=true;
		}
		return flag;
	}
    /** 以下是更换头像 **/
	protected void ShowDialog() {
		new ActionSheetDialog(AddServiceActivity.this).builder()
				.setTitle("选择")
				.setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								Intent intent = null;
								// The camera option does nothing when external storage is not
								// mounted, because the photo file is kept there.
								if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
									try {
										File filePath = FILE_PIC_SCREENSHOT ;
										if (!filePath.exists()) {
											// Creates the images folder on first use so the camera
											// app can write its output file.
											filePath.mkdirs();
										}
										intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
										File f = new File(filePath, localTempImageFileName);
										Uri u = Uri.fromFile(f);
										intent.putExtra("orientation", 0);
										// EXTRA_OUTPUT makes the camera save the full image into
										// user.jpg rather than return a thumbnail in the result
										// intent.
										intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
										startActivityForResult(intent,FLAG_CHOOSE_PHONE);
									} catch (ActivityNotFoundException e) {
										Toast.makeText(AddServiceActivity.this, "未找到拍照程序", Toast.LENGTH_SHORT).show();
									}
								}	
							}
				}).addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// Lets the user pick any image from external media; the chosen URI
								// arrives under FLAG_CHOOSE_IMG.
								Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
								pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
								startActivityForResult(pickIntent, FLAG_CHOOSE_IMG);
								
							}
				}).show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode ==FLAG_CHOOSE_IMG) {
			if (data != null) {
				Uri uri = data.getData();
				// A URI with an authority is a content URI, so the file path is read from its DATA
				// column; one without an authority is treated as a file URI, and its path is used
				// directly.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					Cursor cursor = getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA }, null,
							null, null);
					if (null == cursor) {
						Toast.makeText(this, "图片没找到，请重试", Toast.LENGTH_SHORT).show();
						return;
					}
					if (!cursor.moveToFirst()) {
						cursor.close();
						Toast.makeText(this, "图片没找到，请重试", Toast.LENGTH_SHORT).show();
						return;
					}
					String path = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
					Log.i("Add", "path=" + path);
					Intent intent = new Intent(AddServiceActivity.this,
							CropImageActivity.class);
					intent.putExtra("path", path);
					startActivityForResult(intent, FLAG_MODIFY_FINISH);

				} else {
					Log.i("Add", "path=" + uri.getPath());
					Intent intent = new Intent(AddServiceActivity.this,
							CropImageActivity.class);
					intent.putExtra("path", uri.getPath());
					startActivityForResult(intent, FLAG_MODIFY_FINISH);
				}
			}
		} else if (requestCode == FLAG_CHOOSE_PHONE && resultCode == RESULT_OK) {
		    // The photo is read back from the same file given in EXTRA_OUTPUT, because the camera
		    // returns no data for it.
		    File f = new File(FILE_PIC_SCREENSHOT,localTempImageFileName);
	        Intent intent = new Intent(AddServiceActivity.this,CropImageActivity.class);
	        intent.putExtra("path", f.getAbsolutePath());
	        startActivityForResult(intent, FLAG_MODIFY_FINISH);
		}else if (requestCode == FLAG_MODIFY_FINISH) {

			if (data != null) {
				// The cropper returns the path of the cropped file; keeping it in the path field
				// is what makes service() attach the photo.
				path = data.getStringExtra("path");
				Bitmap bitmap=BitmapFactory.decodeFile(path);
				service_user_icon.setImageBitmap(bitmap);
			}
			
		}
		// Runs after the if chain as well, so the scan result is handled separately from the photo
		// codes.
		switch (requestCode) { 
		case 11: // 接收设备号
			switch (resultCode){
				case 1:// 设备绑定的号
					// The scan screen puts the scanned number in the result extra.
					Bundle bundle = data.getExtras();
				   	String number = bundle.getString("result");// 获取绑定的结果
					mEditText_equipment_num.setText(number);
					break;
			}
			break;
	}
	}
	
	private void intsex() {
		HashMap<String, Object> maps = null;
		HashMap<String, Object> mapx = new HashMap<String, Object>();
		// Order matters: the list position is what the roller returns, so index 0 is male (id "0")
		// and index 1 is female (id "1").
		sexlist = new ArrayList<Map<String,Object>>();
		
		mapx.put("id", "0"); 
    	mapx.put("text", "男");
    	maps = new HashMap<String, Object>();
    	maps.put("id", "1"); 
    	maps.put("text", "女");
    	sexlist.add(mapx);
    	sexlist.add(maps);
	}
	
    /**
     * Limits weight, height and stride to DECIMAL_DIGITS places after the point, by trimming or
     * rejecting input typed after the dot.
     */
    InputFilter lengthfilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // 删除等特殊字符，直接返回
            if("".equals(source.toString())){
                return null;
            }

            // The text before this edit is split at the point; "65." splits to just ["65"],
            // because split drops trailing empty strings, so the first decimal digit is still
            // allowed.
            String dValue = dest.toString();
            String[] splitArray = dValue.split("\\.");
            if(splitArray.length > 1){
                String dotValue = splitArray[1];
                // With DECIMAL_DIGITS of 1, diff equals the number of digits already after the
                // point; with "65.5", diff is 1.
                int diff = dotValue.length() + 1 - DECIMAL_DIGITS;
                // Typing "7" after "65.5" gives end - diff = start, so an empty sequence is
                // returned and the key is dropped; edits before the point are left alone.
                if(diff > 0 && dstart > dValue.indexOf(".")){
                    return source.subSequence(start, Math.max(start, end - diff));
                }

            }

            // Returning null accepts the input unchanged.
            return null;
        }
    };
    
}
