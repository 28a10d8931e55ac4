/*
 * Shows a splash screen, then picks the next screen: the guide on first launch, or an automatic
 * login for users with saved credentials. onCreate enables push, starts an asynchronous fetch of
 * the relationship dictionary, then calls init, which reads the "isFirstIn" flag and posts a
 * delayed message to mHandler. GO_HOME runs goHome, which goes to GuardianActivity-free paths:
 * with no saved phone or password it opens GuideActivity, otherwise Login and then Default chain
 * two HTTP calls that end in FirstLoginActivity, MainActivity or a dialog leading to
 * GuideActivity. GO_GUIDE runs goGuide, which clears the first-launch flag and opens
 * PilotActivity.
 */
package com.example.yuewuyou;

import com.example.yuewuyou.net.Url;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.yuewuyou.dialog.CustomDialog;
import com.example.yuewuyou.net.NetUtils;
import com.example.yuewuyou.util.SharedPreferencesUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.message.PushAgent;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends Activity {
    /**
     * Preferences file "Open" holds the first-launch flag and the saved "phone" and "password"
     * that goHome and Login read.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Created in init and used later by goGuide, so goGuide must run after init.
     */
    private SharedPreferences.Editor editor;
    String isFirstIn;
    /**
     * Delay applied to both GO_HOME and GO_GUIDE before mHandler acts on them.
     */
    private static final long SPLASH_DELAY_MILLIS = 1000;//1秒后进行页面的跳转
    //定义了两个跳转消息标志
    private static final int GO_HOME = 1000;
    private static final int GO_GUIDE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("Open", MODE_PRIVATE);
        // Push is switched on before onAppStart is reported, so a user who had it disabled gets it
        // back on every launch.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        if(!mPushAgent.isEnabled()){
            mPushAgent.enable();
        }
        setContentView(R.layout.activity_start);
        PushAgent.getInstance(this).onAppStart();
        //获取关系参照表
        getRelation();
        //判断过程
        init();
    }

    /**
     * 获取关系参照表
     */
    private void getRelation() {
        // The request runs in parallel with the splash timer; navigation does not wait for it, so
        // the stored values may arrive after the next screen has opened.
        String url = Url.IMGPATH + "service/dict/getDictByType.htm";
        RequestParams params = new RequestParams();
        params.put("type","3");
        AsyncHttpClient client = new AsyncHttpClient();
        // The persistent cookie store sends any session cookies saved by an earlier login with
        // this request.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        client.setCookieStore(myCookieStore);
        client.post(url, params,new TextHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    if(response!=null){
                        JSONObject ob = new JSONObject(response);
                        // getJSONArray throws when "list" is missing, which lands in the catch
                        // below; an empty list returns before "relate" is overwritten.
                        JSONArray ory = ob.getJSONArray("list");
                        if(ory==null||ory.length()==0){
                            return;
                        }
                        // Each entry is stored under its own value as the key, so an entry
                        // {"value":"2","text":"X"} makes getParam(..., "2", ...) return "X".
                        for (int i = 0; i < ory.length(); i++) {
                            JSONObject ob2 = ory.getJSONObject(i);
                            SharedPreferencesUtils.setParam(StartActivity.this, ob2.getString("value"),
                                    ob2.getString("text"));
                        }
                        // The whole raw response is also kept under "relate"; goHome restores this
                        // key after clearing data.
                        SharedPreferencesUtils.setParam(StartActivity.this, "relate",
                                response);
                    }else {
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On failure nothing is stored, so values saved by an earlier launch stay in place.
            @Override
            public void onFailure(int statusCode, Header[] headers, String response,
                                  Throwable arg3) {
            }
        });
    }

    //判断首次启动的是否是第一次启动App
    private void init() {
        editor = sharedPreferences.edit();
        // A missing key reads as "true", so a fresh install takes the first-launch branch.
        isFirstIn = sharedPreferences.getString("isFirstIn", "true");
        System.out.println("状态：" + isFirstIn);
        if (isFirstIn.equals("false")) {
            mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
        } else {
            // First launch seeds each pair of type and period keys with "1" and "今天" before the
            // guide opens.
            SharedPreferencesUtils.setParam(this, "pType", "1");
            SharedPreferencesUtils.setParam(this, "tPulse", "今天");
            SharedPreferencesUtils.setParam(this, "sType", "1");
            SharedPreferencesUtils.setParam(this, "tSleep", "今天");
            SharedPreferencesUtils.setParam(this, "qType", "1");
            SharedPreferencesUtils.setParam(this, "tSport", "今天");
            SharedPreferencesUtils.setParam(this, "lType", "1");
            SharedPreferencesUtils.setParam(this, "tLocation", "今天");
            mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
        }
    }
    /**
     * Created during construction on the main thread, so handleMessage runs there and may start
     * activities directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_HOME:
                    goHome();
                    break;
                case GO_GUIDE:
                    goGuide();
                    break;
            }
            super.handleMessage(msg);
        }
    };


    private void goHome() {
        // Both values come from the "Open" file; an empty string in either one counts as logged
        // out.
        String name = sharedPreferences.getString("phone", "");
        String password = sharedPreferences.getString("password", "");
        if (name.equals("") || password.equals("")) {
            //清除掉本地存储的数据
            String relate = SharedPreferencesUtils.getParam(this, "relate", "");
            SharedPreferencesUtils.clearData(this);
            SharedPreferencesUtils.setParam(this, "relate", relate);
            Intent intent = new Intent(StartActivity.this, GuideActivity.class);
            startActivity(intent);
            finish();
        } else if(!(name.equals("")) && !(password.equals(""))){
            //判断网络
            if(NetUtils.checkNetWorkStatus(this)){
                //进行登录操作
                Login();
            }else{
                // Without a network the login is not attempted; confirming the dialog sends the
                // user to GuideActivity.
                new CustomDialog(this).builder()
                        .setTitle("很抱歉，操作失败")
                        .setMsg("由于网络异常，请您核对网络，重新登录。")
                        .setPositiveButton("确   认", new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                Intent i = new Intent(StartActivity.this,GuideActivity.class);
                                startActivity(i);
                                finish();
                            }}).show();
            }

        }
    }


    private void Login() {
        String url = Url.IMGPATH + "service/appUser/loginAppUser.htm";
        RequestParams params = new RequestParams();
        params.put("account", sharedPreferences.getString("phone", ""));
        params.put("pwd", sharedPreferences.getString("password", ""));
        AsyncHttpClient client = new AsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        // Old cookies are cleared first so that the store keeps only the session cookie set by
        // this login response.
        myCookieStore.clear();
        client.setCookieStore(myCookieStore);
        client.post(url, params,new TextHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // Status "1" moves on to the device check, and status "0" shows the server's
                    // "msg" text before going to GuideActivity.
                    if (obj.getString("status").equals("1")) {
                        Default();
                    } else if (obj.getString("status").equals("0")) {
                        new CustomDialog(StartActivity.this).builder()
                                .setTitle("很抱歉，登录失败")
                                .setMsg(obj.getString("msg"))
                                .setPositiveButton("确   认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        Intent i = new Intent(StartActivity.this,GuideActivity.class);
                                        startActivity(i);
                                        finish();
                                    }}).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that is not valid JSON, or one without "status", is handled like
                    // a network failure and shows the generic dialog.
                    onFailure(statusCode, headers, response, e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response,
                                  Throwable arg3) {
                new CustomDialog(StartActivity.this).builder()
                        .setTitle("很抱歉，操作失败")
                        .setMsg("网络请求异常，请重新操作。")
                        .setPositiveButton("确   认", new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                Intent i = new Intent(StartActivity.this,GuideActivity.class);
                                startActivity(i);
                                finish();
                            }}).show();
            }
        });
    }

    protected void Default() {
        // No parameters are posted; the server identifies the user only by the cookies that Login
        // just stored in the persistent store.
        String url = Url.IMGPATH + "service/appUser/checkDefaultEquip.htm";
        AsyncHttpClient client = new AsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        client.setCookieStore(myCookieStore);
        client.post(url, new TextHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // 设备验证
                    if (obj.getString("status").equals("1")) {
                        // "isBind" "0" opens FirstLoginActivity to bind a device, and "1" opens
                        // MainActivity.
                        if (obj.getString("isBind").equals("0")) {
                            // 未绑定设备
                            Intent i = new Intent(StartActivity.this,FirstLoginActivity.class);
                            startActivity(i);
                            finish();
                        } else if (obj.getString("isBind").equals("1")) {
                            Intent i = new Intent(StartActivity.this,MainActivity.class);
                            startActivity(i);
                            finish();
                        }
                    } else if (obj.getString("status").equals("0")) {
                        new CustomDialog(StartActivity.this).builder()
                                .setTitle("很抱歉，登录失败")
                                .setMsg(obj.getString("msg"))
                                .setPositiveButton("确   认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        Intent i = new Intent(StartActivity.this,GuideActivity.class);
                                        startActivity(i);
                                        finish();
                                    }}).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse errors fall through to the same failure dialog as a failed request.
                    onFailure(statusCode, headers, response, e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response,
                                  Throwable arg3) {
                new CustomDialog(StartActivity.this).builder()
                        .setTitle("很抱歉，操作失败")
                        .setMsg("网络请求异常，请重新操作。")
                        .setPositiveButton("确   认", new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                Intent i = new Intent(StartActivity.this,GuideActivity.class);
                                startActivity(i);
                                finish();
                            }}).show();
            }
        });

    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);// 闪屏期间按返回键离开后不再跳转
        super.onDestroy();
    }

    //进入引导页面
    private void goGuide() {
        // The flag is committed before leaving, so the next launch goes through goHome.
        editor.putString("isFirstIn", "false");
        editor.commit();
        Intent intent = new Intent(StartActivity.this, PilotActivity.class);
        startActivity(intent);
        finish();
    }


}
