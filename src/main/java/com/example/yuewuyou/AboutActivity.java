/*
 * Shows an about screen whose rows open the guide, problem, agreement and store-rating pages, and
 * whose update row checks the server for a newer build, then downloads and installs it. An update
 * click shows a spinner, stores the current versionCode in Version and, if the network is up, runs
 * UpDate on a worker thread; UpDate reports to handler with code 0 (new build at path), 1 (server
 * message in mes) or 2 (failure). Accepting code 0 opens showDownloadDialog, whose thread streams
 * the APK to saveFileName and posts DOWN_UPDATE/DOWN_OVER to mHandler. DOWN_OVER leads to
 * installApk, which launches the installer only if the file's package name and signatures match
 * this app.
 */
package com.example.yuewuyou;

import com.example.yuewuyou.net.Url;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yuewuyou.dialog.CustomDialog;
import com.example.yuewuyou.net.NetUtils;
import com.example.yuewuyou.net.UrlPost;
import com.example.yuewuyou.util.SharedPreferencesUtils;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends Activity{
	private RelativeLayout update;
	private RelativeLayout agreement;
	private RelativeLayout score;
	private ProgressDialog Dialog;
	private String Version;
	private String path;
	/**
	 * Version-check endpoint that UpDate posts to; the download URL is built separately from the
	 * same base plus the server-supplied path.
	 */
	private String URL = Url.IMGPATH + "xthealth-watch-app/appUpdateVersion.action";
	private String mes;
	// 下载包安装路径
    private static final String savePath = Environment.getExternalStorageDirectory() + "/healthy/";
    /**
     * Every download goes to this one fixed file, so a new download overwrites the last one, and
     * installApk reads from the same path.
     */
    private static final String saveFileName = savePath + "悦无忧.apk";

    /* 进度条与通知ui刷新的handler和msg常量 */
    private ProgressBar mProgress;

    /**
     * Codes for mHandler only. They live on a different Handler from the 0/1/2 codes of handler,
     * so DOWN_UPDATE and handler's case 1 never mix.
     */
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;

    /**
     * Downloaded size in kilobytes. The download thread writes it and mHandler reads it on the
     * main thread.
     */
    private int progress;
    /**
     * Volatile so that a cancel click on the main thread is seen by the download loop running on
     * its worker thread.
     */
    private volatile boolean interceptFlag;
    /**
     * Created as a field while the activity is built on the main thread, so its cases can touch
     * views and dialogs. Each case first dismisses the spinner Dialog opened by the update click.
     */
    Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Dialog.dismiss();
				new CustomDialog(AboutActivity.this).builder()
				.setTitle("版本更新")
				.setMsg("有新版本需要安装")
				.setPositiveButton("确   认", new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						showDownloadDialog();
					}
				}).show();
				
				break;
			case 1:
				Dialog.dismiss();
				new CustomDialog(AboutActivity.this).builder()
				.setTitle("版本更新")
				.setMsg(mes)
				.setPositiveButton("确   认", new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {

					}
				}).show();
			    break;
			case 2:
				Dialog.dismiss();
				new CustomDialog(AboutActivity.this).builder()
				.setTitle("很抱歉，操作失败")
				.setMsg("网络请求异常，请检查网络。")
				.setPositiveButton("确   认", new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
					}
				}).show();
			   
			    break;
			}
		}
    	
    };

	private Button cancel;

	private AlertDialog downloadDialog;
	
    private Runnable mdownApkRunnable = new Runnable() {	
        @Override
        public void run() {
            try {
                // path was assigned by UpDate before it sent code 0, and the download thread
                // starts only after that message is handled, so path is already set here.
                URL url = new URL(Url.IMGPATH + "xthealth-watch-app/"+path);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Asks for the body without compression, so the bytes read match the APK file
                // exactly.
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.connect();
                conn.getContentLength();
                InputStream is = conn.getInputStream();

                File file = new File(savePath);
                // mkdir creates only the last directory level, so this relies on the external
                // storage root already existing.
                if (!file.exists()) {
                    file.mkdir();
                }
               
                String apkFile = saveFileName;
                File ApkFile = new File(apkFile);
                FileOutputStream fos = new FileOutputStream(ApkFile);

                int count = 0;
                byte[] buf = new byte[1024];
                        
                do{
                    int numread = is.read(buf);
                    count += numread;
                    // Converts bytes to kilobytes by integer truncation, e.g. count 5120 gives
                    // progress 5 and count 5500 also gives 5.
                    progress = (int)(((float)count / (float)(1024)));
                            
                    // A progress update is posted for every chunk, including the final read,
                    // before the end-of-stream check.
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    // read returns -1 at end of stream. DOWN_OVER is then posted and the loop
                    // ends, which is the only path to installApk.
                    if(numread <= 0){
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    
                    // The loop repeats until end of stream or until cancel sets interceptFlag.
                    // After a cancel, no DOWN_OVER is sent, so the partial file is never
                    // installed.
                    fos.write(buf,0,numread);
                } while(!interceptFlag);    // 点击取消就停止下载.
                        
                fos.close();
                is.close();
            } catch(MalformedURLException e) {
                e.printStackTrace();
            } catch(IOException e) {
                e.printStackTrace();
                // An I/O failure closes the download dialog and reuses handler's code 2 to show
                // the network-error dialog.
                downloadDialog.dismiss();
                handler.sendEmptyMessage(2);
            }
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		PushAgent.getInstance(this).onAppStart();
		intView();
		setView();
	}
	private ImageView back;
	private RelativeLayout guide;
	private RelativeLayout problem;
	private void intView() {
		back = (ImageView) findViewById(R.id.back);
		guide = (RelativeLayout) findViewById(R.id.guide);
		problem = (RelativeLayout) findViewById(R.id.problem);
		update = (RelativeLayout) findViewById(R.id.update);
		agreement = (RelativeLayout) findViewById(R.id.agreement);
		score = (RelativeLayout) findViewById(R.id.score);
	}
	private void setView() {
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.keep1, R.anim.uptodown);
			}
		});
		guide.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(AboutActivity.this,UserGuideActivity.class); 
				startActivity(i);
			}
		});
		problem.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(AboutActivity.this,ProblemActivity.class); 
				startActivity(i);
			}
		});
		update.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// A new spinner is made on each click and kept in Dialog, which handler dismisses
				// whichever result UpDate reports.
				Dialog = new ProgressDialog(AboutActivity.this);
				Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				Dialog.setMessage("正在检查版本...");
				Dialog.show();
				// Must run before the thread starts so UpDate reads the current Version. If the
				// package lookup fails, Version keeps its previous value.
				getVersionName();
				if (NetUtils.checkNetWorkStatus(AboutActivity.this)) {
					Thread regThread = new Thread(new UpDate());
					regThread.start();
				} else {
					Dialog.dismiss();
					new CustomDialog(AboutActivity.this).builder()
							.setTitle("很抱歉，操作失败")
							.setMsg("由于网络异常，请您核对网络。")
							.setPositiveButton("确   认", new OnClickListener() {
								@Override
								public void onClick(View arg0) {

								}
							}).show();
				}
			}
		});
		agreement.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(AboutActivity.this,AgreementActivity.class); 
				startActivity(i);
			}
		});
		score.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
			        // The market scheme opens the store page for this package. If no app handles
			        // it, ActivityNotFoundException is caught and a toast is shown instead.
			        Uri uri = Uri.parse("market://details?id=" + getPackageName());
			        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        startActivity(intent);
			    } catch (ActivityNotFoundException e) {
			        Toast.makeText(AboutActivity.this, "Couldn't launch the market !", Toast.LENGTH_SHORT).show();
			    }
			}
		});
	}
	/**
     * 显示软件下载对话框
     */
    private void showDownloadDialog(){
        // 构造软件下载对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
       
        // 给下载对话框增加进度条
        final LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.progress, null);
        // mProgress, tv and cancel must be assigned before downloadApk starts the thread, because
        // mHandler writes to the first two as soon as DOWN_UPDATE arrives.
        mProgress = (ProgressBar)v.findViewById(R.id.progress);
        tv = (TextView) v.findViewById(R.id.size);
        cancel = (Button) v.findViewById(R.id.pro_bt);
        builder.setView(v);
        downloadDialog = builder.create();
        downloadDialog.show();
        cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The flag is only checked at the end of each loop pass, so at most one more chunk
				// is written after a cancel.
				downloadDialog.dismiss();
				interceptFlag = true;
			}
		});        
        // 下载文件
        interceptFlag = false;
        // interceptFlag was reset just above, so a cancel from an earlier download does not stop
        // this one at once.
        downloadApk();
    }
	private TextView tv;
    /**
     * 下载apk文件
     */
    private void downloadApk(){
        // 启动新线程下载软件
        Thread downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case DOWN_UPDATE:
                // The bar receives the same kilobyte count as its value, so how full it looks
                // depends on the bar's configured maximum.
                tv.setText(progress+" kb");
                mProgress.setProgress(progress);
                break;
            case DOWN_OVER:
                downloadDialog.dismiss();
                installApk();
                break;
            default:
                break;
            }
        }
    };
	/**
	 * Posts loginKey from preferences and the versionCode string. A status of "0" means a newer
	 * build exists and its data.path is kept; any other status passes the server's msg text on
	 * with code 1. Any exception, JSON or otherwise, is reported as code 2.
	 */
	class UpDate implements Runnable{

		@Override
		public void run() {
			HashMap<String, String> params = new HashMap<String, String>();
			String loginKey = SharedPreferencesUtils.getParam(
					AboutActivity.this, "loginKey", "");
			params.put("loginKey", loginKey);
			params.put("version", Version);
			Message msg = handler.obtainMessage();
			try {
				String data = UrlPost.urlpost(URL, params);
				System.out.println(data);
				if (data != null) {
					JSONObject obj = new JSONObject(data);
					if (obj.getString("status").equals("0")) {
						JSONObject sq = obj.getJSONObject("data");
						// Assigned before sendMessage, so the main thread and the later download
						// thread both see it.
						path = sq.getString("path");
						msg.what = 0;
						handler.sendMessage(msg);
					} else {
						mes = obj.getString("msg");
						msg.what = 1;
						handler.sendMessage(msg);
					}
				} else {
					Toast.makeText(AboutActivity.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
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
	/**
	 * Sends versionCode rather than versionName, turned into text, e.g. versionCode 12 becomes
	 * "12".
	 */
	protected void getVersionName() {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			int code = pi.versionCode;
			Version = String.valueOf(code);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	/**
     * 安装APK
     */
    private void installApk(){
        File apkfile = new File(saveFileName);
        if (!apkfile.exists()) {
            return;
        }
        // The downloaded file is deleted when the check fails, so a rejected package is not kept
        // at saveFileName.
        if (!isSignedByThisApp(apkfile)) {
            apkfile.delete();
            Toast.makeText(AboutActivity.this, "安装包校验失败，请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        startActivity(i);

    }
    /**
     * 校验安装包与当前应用的包名和签名一致
     */
    private boolean isSignedByThisApp(File apkfile) {
        try {
            PackageManager pm = getPackageManager();
            // getPackageArchiveInfo parses the APK on disk and gives null if it cannot. The
            // archive then must have at least one signature and this app's exact package name.
            PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            // Compares as sets, so order and duplicates are ignored, but the signers must match
            // exactly. An archive with one extra or one missing signer fails.
            return new HashSet<android.content.pm.Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<android.content.pm.Signature>(Arrays.asList(installed.signatures)));
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key closes the screen with the same exit animation as the back icon.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.keep1, R.anim.uptodown);
		}
		return false;
	}
}
