/*
 * Password-recovery screen that checks a phone number by SMS code before passing on to
 * SetPassWordActivity. Tapping the code view sends the number to getMissCode and starts a
 * countdown thread. That thread posts the remaining seconds as msg.what to the handler, which
 * counts the view down and re-enables it at 0. Submitting posts the number and code to
 * checkMissCode. A reply with recode 400 opens SetPassWordActivity with the number under the extra
 * "tel" and closes this screen. tel and code hold the field values read at the last tap.
 */
package com.melbevik.guanli.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melbevik.guanli.R;
import com.melbevik.guanli.utils.Contact;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ForgetPassWordActivity extends Activity implements View.OnClickListener {

    private EditText tel_et,yanzhengma_et;
    private TextView yanzhengma_tv;
    private static final String TAG=ForgetPassWordActivity.class.getCanonicalName();
    /**
     * tel is read again inside the checkMissCode callback, so the number passed on is the one read
     * when submit was tapped.
     */
    private String tel,code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass_word);
        initView();
    }

    private void initView() {
        tel_et=(EditText)findViewById(R.id.forgetpassword_tel_et);
        yanzhengma_et=(EditText)findViewById(R.id.forgetpassword_yanzhengma_et);
        findViewById(R.id.forgetpassword_btn).setOnClickListener(this);
        findViewById(R.id.forgetpassword_back_ll).setOnClickListener(this);
        findViewById(R.id.forgetpassword_yanzhengma_tv).setOnClickListener(this);
        yanzhengma_tv=(TextView)findViewById(R.id.forgetpassword_yanzhengma_tv);
        yanzhengma_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.forgetpassword_btn:
                tel=tel_et.getText().toString();
                code=yanzhengma_et.getText().toString();
                gotoSetPassWord(tel,code);
                break;
            case R.id.forgetpassword_back_ll:
                finish();
                break;
            case R.id.forgetpassword_yanzhengma_tv:
                // Sends the code request and then starts the countdown in the same tap.
                tel=tel_et.getText().toString();
                if(tel.equals("")||tel==null){
                    Toast.makeText(this,"手机号不能为空",Toast.LENGTH_SHORT).show();
                }else{
                    // The colour change and disabling mark the view as used, so further taps send
                    // no request until the handler re-enables it at 0.
                    yanzhengma_tv.setTextColor(getResources().getColor(R.color.yanzhengma_yidian));
                    tel=tel_et.getText().toString();
                    getMissCode(tel);
                    yanzhengma_tv.setEnabled(false);
                    // 60-second countdown, one message per second
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Sends 61 messages, 60 down to 0, one per second. The thread stops
                            // once the screen is destroyed.
                            for(int i=60;i>=0&&!isDestroyed();i--){
                                handler.sendEmptyMessage(i);
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();

                }
                break;
        }
    }

    private void gotoSetPassWord(String tel,String code) {
        // Either field empty stops the request and shows the same toast.
        if(tel==null||tel.equals("")||code==null||code.equals("")){
            Toast.makeText(this,"手机号不能为空",Toast.LENGTH_LONG).show();
        }else {
            // Posts mobile and checkcode. Failure replies show the server's reinfo text and keep
            // the user on this screen.
            String url=Contact.addressurl+"index/checkMissCode";
            RequestParams params=new RequestParams(url);
            params.addBodyParameter("mobile",tel);
            params.addBodyParameter("checkcode",code);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {

                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        Log.e(TAG, result);
                        // Recode 400 is the success value here; any other reply shows the
                        // server's reinfo text.
                        if(jsonObject.getInt("recode")==400){
                            Intent intent=new Intent(ForgetPassWordActivity.this,SetPassWordActivity.class);
                            intent.putExtra("tel",tel);
                            startActivity(intent);
                            // Finishing here means back navigation from the next screen skips this
                            // one.
                            finish();
                        }else{
                            Toast.makeText(ForgetPassWordActivity.this,jsonObject.getString("reinfo"),Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    Log.e(TAG,"onError======="+ throwable);
                    Toast.makeText(ForgetPassWordActivity.this,"请求失败",Toast.LENGTH_LONG).show();
                }

                @Override
                public void onCancelled(CancelledException e) {
                    Log.e(TAG,"onCancelled======="+ e);
                }

                @Override
                public void onFinished() {
                    Log.e(TAG,"onFinished=======");
                }
            });
        }
    }

    /**
     * Repeats the empty-number check that onClick has already made. A recode of 400 is silent; any
     * other recode shows reinfo. The countdown keeps running whatever the reply is.
     */
    private void getMissCode(String tel) {
        if (tel==null||tel.equals("")){
            Toast.makeText(this,"手机号不能为空",Toast.LENGTH_LONG).show();
        }else {
            String url=Contact.addressurl+"index/getMissCode";
            RequestParams params=new RequestParams(url);
            params.addBodyParameter("mobile",tel);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        if(jsonObject.getInt("recode")!=400){
                            Toast.makeText(ForgetPassWordActivity.this,jsonObject.getString("reinfo"),Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    Log.e(TAG,"onError======="+ throwable);
                    // A network failure shows a toast, but the countdown started in onClick still
                    // runs to 0 before the view can be tapped again.
                    Toast.makeText(ForgetPassWordActivity.this,"请求失败",Toast.LENGTH_LONG).show();
                }

                @Override
                public void onCancelled(CancelledException e) {
                    Log.e(TAG,"onCancelled======="+ e);
                }

                @Override
                public void onFinished() {
                    Log.e(TAG,"onFinished=======");
                }
            });
        }


    }


    /**
     * Created on the main thread at field initialisation, so its updates to yanzhengma_tv run
     * there.
     */
    private Handler handler = new Handler(){
        @SuppressLint("ResourceType")
        @Override
        public void handleMessage(Message msg) {
            // Shows one less than the message value, for example 60 shows "59s" and 1 shows "0s".
            // For message 0 the next lines reset the text, colour and enabled state in the same
            // call.
            yanzhengma_tv.setText(msg.what-1+"s");
            if(msg.what==0){
                yanzhengma_tv.setEnabled(true);
                yanzhengma_tv.setText("获取验证码");
                yanzhengma_tv.setTextColor(getResources().getColor(R.color.yanzhengma_moren));
            }
        }
    };
}
