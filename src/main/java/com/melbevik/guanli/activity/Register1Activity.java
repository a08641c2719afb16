/*
 * First registration step, which checks a phone number against an SMS code. Tapping the code text
 * posts the number to index/authentication and starts a background countdown that feeds handler
 * once a second, keeping the text disabled until message 0. The register button posts number and
 * code to index/CheckRealCode, and only recode 400 opens RegisterPassActivity with the number. The
 * back row and the hardware back key both return to LoginActivity.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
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

public class Register1Activity extends Activity implements View.OnClickListener {

    private static final String TAG = Register1Activity.class.getCanonicalName();
    private EditText tel_et;
    private TextView yanzhengma_tv;
    private EditText yanzhengma_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register1);
        initView();
        setClickListener();
    }

    /**
     * Only the code text gets its listener here; the other clicks are wired in setClickListener,
     * and onCreate calls both.
     */
    private void initView() {
        tel_et = findViewById(R.id.register_tel_et);
        yanzhengma_et = findViewById(R.id.register_yanzhengma_et);
        yanzhengma_tv = findViewById(R.id.register_yanzhengma_tv);
        yanzhengma_tv.setOnClickListener(this);
    }

    private void setClickListener() {
        findViewById(R.id.register_btn).setOnClickListener(this);
        findViewById(R.id.register_back_ll).setOnClickListener(this);
        findViewById(R.id.register_agree_tv2).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The phone number is read from the field at tap time, so edits made during the countdown
        // are used by the register button.
        switch (v.getId()) {
            case R.id.register_btn:
                String tel = tel_et.getText().toString();
                String yanzhengma = yanzhengma_et.getText().toString();
                check(tel, yanzhengma);
                break;
            case R.id.register_back_ll:
                back();
                break;
            case R.id.register_yanzhengma_tv:
                tel = tel_et.getText().toString();
                // An empty number stops here, so neither the request nor the countdown starts.
                if (tel.equals("") || tel == null) {
                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // The greyed color and the disabled state are reset together in handler when
                    // message 0 arrives.
                    yanzhengma_tv.setTextColor(getResources().getColor(R.color.yanzhengma_yidian));
                    tel = tel_et.getText().toString();
                    getAuthentication(tel);
                    // Disabling the text blocks repeated taps, and the countdown it starts runs
                    // whether the code request succeeds or fails.
                    yanzhengma_tv.setEnabled(false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Sends 61 messages, from 60 down to 0, one per second. The handler
                            // relies on 0 being the last one. It stops once the screen is destroyed.
                            for (int i = 60; i >= 0 && !isDestroyed(); i--) {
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
            case R.id.register_agree_tv2:
                Intent intent = new Intent(this, WebViewActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Created on the main thread, so messages sent from the countdown thread are applied to the
     * view on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Shows one less than the value, so message 60 shows "59s" and message 1 shows "0s";
            // message 0 would show "-1s" but is overwritten at once below.
            yanzhengma_tv.setText(msg.what - 1 + "s");
            if (msg.what == 0) {
                yanzhengma_tv.setEnabled(true);
                yanzhengma_tv.setText("获取验证码");
                yanzhengma_tv.setTextColor(getResources().getColor(R.color.yanzhengma_moren));
            }
        }
    };

    /**
     * Returning true consumes the back key, so the default finish does not run and back opens the
     * login screen instead.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回
     */
    private void back() {
        // LoginActivity is started before this screen finishes, so the user always lands on login.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 验证手机号、验证码
     */
    private void check(final String tel, String yanzhengma) {
        // If either field is empty, nothing is posted and only a toast is shown.
        if (tel == null || tel.equals("") || yanzhengma == null || yanzhengma.equals("")) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        String url = Contact.addressurl + "index/CheckRealCode";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("mobile", tel);
        params.addBodyParameter("checkcode", yanzhengma);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    Log.e(TAG, s);
                    int recode = object.getInt("recode");
                    // Only recode 400 moves on; any other reply leaves the user on this screen
                    // with the server's reinfo text.
                    if (recode == 400) {
                        Intent intent = new Intent(Register1Activity.this, RegisterPassActivity.class);
                        // The verified number goes on to the next step under the key "tel".
                        intent.putExtra("tel", tel);
                        startActivity(intent);
                        // Finishing here means back from the password step does not return to this
                        // screen.
                        finish();
                    } else {
                        Toast.makeText(Register1Activity.this, object.getString("reinfo"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is only printed, and the user stays here with no
                    // message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Network failures are only logged, so the register button appears to do nothing.
                Log.e(TAG, "onError=======" + throwable);
            }

            @Override
            public void onCancelled(CancelledException e) {
                Log.e(TAG, "onCancelled=======" + e);
            }

            @Override
            public void onFinished() {
                Log.e(TAG, "onFinished=======");
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getAuthentication(String tel) {
        Log.e(TAG, "getAuthentication=======" + "点击");
        // Repeats the empty check from onClick, so the method also works when called from
        // elsewhere.
        if (tel == null || tel.equals("")) {
            Toast.makeText(Register1Activity.this, "手机号不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        String url = Contact.addressurl + "index/authentication";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("mobile", tel);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, s);
                try {
                    JSONObject object = new JSONObject(s);
                    // The server's reinfo is shown for every parsed reply, success or not; the
                    // countdown keeps running either way.
                    Toast.makeText(Register1Activity.this, object.getString("reinfo"), Toast.LENGTH_LONG).show();
                    object.getInt("recode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.e(TAG, "onError=======" + throwable);
            }

            @Override
            public void onCancelled(CancelledException e) {
                Log.e(TAG, "onCancelled=======" + e);
            }

            @Override
            public void onFinished() {
                Log.e(TAG, "onFinished=======");
            }
        });

    }
}
