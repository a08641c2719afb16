/*
 * Runs a phone-number plus SMS-code login. Tapping the code text posts the number to getLoginCode,
 * disables the text and starts a background thread. That thread counts down through the Handler,
 * which shows the remaining seconds and re-enables the text at zero. The login button posts mobile
 * and code to UserCodeLogin. On recode 400 it sets a push alias, stores username and id in the
 * "user" preferences and opens SelectAndCreateTeamActivity.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.melbevik.guanli.R;
import com.melbevik.guanli.utils.Contact;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LoginYanzhengmaActivity extends Activity implements View.OnClickListener {

    private static final String TAG = LoginYanzhengmaActivity.class.getCanonicalName();
    /**
     * Serves both as the send-code button and as the countdown display written by the handler.
     */
    private TextView yanzhengma_tv;
    private EditText yanzhengma_et;
    private EditText tel_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_yanzhengma);
        setClickListener();
    }

    //点击事件
    private void setClickListener() {
        // The input fields must be bound here before onClick reads them.
        tel_et = (EditText) findViewById(R.id.yanzhengmadenglu_tel_et);
        yanzhengma_et = (EditText) findViewById(R.id.yanzhengmadenglu_yanzhengma_et);

        findViewById(R.id.login_yanzhengma_yanzhengmadenglu).setOnClickListener(this);
        findViewById(R.id.login_yanzhengma_lijizhuce).setOnClickListener(this);
        findViewById(R.id.yanzhengmadenglu_btn).setOnClickListener(this);

        yanzhengma_tv = (TextView) findViewById(R.id.yanzhengmadenglu_yanzhengma_tv);
        yanzhengma_tv.setOnClickListener(this);

    }

    /**
     * Going back to password login finishes this screen, while registration leaves it on the
     * stack.
     */
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.login_yanzhengma_yanzhengmadenglu:
                intent = new Intent(LoginYanzhengmaActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.login_yanzhengma_lijizhuce:
                intent = new Intent(LoginYanzhengmaActivity.this, Register1Activity.class);
                startActivity(intent);

                break;
            case R.id.yanzhengmadenglu_btn:
                // Raw inputs are passed on; logIn does the empty checks.
                String tel = tel_et.getText().toString();
                String yanzhengma = yanzhengma_et.getText().toString();
                logIn(tel, yanzhengma);
                break;
            case R.id.yanzhengmadenglu_yanzhengma_tv:

                tel = tel_et.getText().toString();
                // Only a non-empty number sends a request and starts the countdown. The countdown
                // starts whatever the server answers, even if sending the code fails.
                if (!tel.equals("") && tel != null) {
                    // Switches to the "sent" color; the handler restores the default color when
                    // the count reaches zero.
                    yanzhengma_tv.setTextColor(getResources().getColor(R.color.yanzhengma_yidian));
                    tel = tel_et.getText().toString();
                    getAuthentication(tel);
                    //验证码按钮设置为不可点击
                    yanzhengma_tv.setEnabled(false);
                    // The worker thread sends 61 messages, from 60 down to 0, one second apart.
                    // That keeps the button locked for about 60 seconds; it stops once the
                    // screen is destroyed.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 60; i >= 0 && !isDestroyed(); i--) {
                                handler.sendEmptyMessage(i);
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    // An interrupt is only printed, and the loop goes on to the
                                    // next second.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                } else {
                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Created in a field initializer while the activity is constructed on the main thread, so
     * handleMessage runs there and may touch yanzhengma_tv; msg.what carries the remaining count.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Displays one less than the count: message 60 shows "59s" and message 1 shows "0s".
            // Message 0 briefly sets "-1s" before the block below replaces it.
            yanzhengma_tv.setText((msg.what - 1 + "s"));
            if (msg.what == 0) {
                // At zero the text becomes clickable again, with its default label and color.
                yanzhengma_tv.setEnabled(true);
                yanzhengma_tv.setText("获取验证码");
                yanzhengma_tv.setTextColor(getResources().getColor(R.color.yanzhengma_moren));
            }
        }
    };

    //登录
    private void logIn(String tel, String yanzhengma) {
        // Both the number and the code must be non-empty; otherwise a toast is shown and nothing
        // is sent.
        if (tel != null && !tel.equals("") && yanzhengma != null && !yanzhengma.equals("")) {
            String url = Contact.addressurl + "index/UserCodeLogin";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("mobile", tel);
            params.addBodyParameter("code", yanzhengma);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        Log.e(TAG, s);
                        // The fields are read directly from the JSON. A missing data, id or
                        // username throws JSONException, so no navigation happens. Any other
                        // recode shows the server's reinfo text.
                        if (jsonObject.getInt("recode") == 400) {
                            //用户别名
                            String alias = jsonObject.getJSONObject("data").get("id").toString();
                            // The alias is the data id as text, the same value stored as user_id
                            // below.
                            JPushInterface.setAlias(getApplicationContext(), 0, alias);

                            // Uses the same "user" preferences and keys as password login but
                            // writes no email, so an email saved by an earlier password login
                            // stays.
                            SharedPreferences userSP = getSharedPreferences("user", 0);
                            SharedPreferences.Editor editor = userSP.edit();
                            editor.putString("user_name", jsonObject.getJSONObject("data").get("username").toString());
                            editor.putString("user_id", jsonObject.getJSONObject("data").get("id").toString());
                            // The result of the synchronous commit decides whether navigation
                            // happens; a failed write keeps the user here.
                            boolean commit = editor.commit();
                            if (commit) {
                                Intent intent = new Intent(LoginYanzhengmaActivity.this, SelectAndCreateTeamActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            Toast.makeText(LoginYanzhengmaActivity.this, jsonObject.getString("reinfo"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // Request failures and cancellation are only logged, with no message to the
                    // user.
                    Log.e(TAG, "onError=======" + throwable);
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {
                    Log.e(TAG, "onCancelled=======" + e);
                }

                @Override
                public void onFinished() {
                    Log.e(TAG, "onFinished=======");
                }
            });
        } else {
            Toast.makeText(LoginYanzhengmaActivity.this, "手机号不能为空", Toast.LENGTH_LONG).show();
        }
    }

    //发送验证码接口
    private void getAuthentication(String tel) {
        // onClick already checks for an empty number, so this branch repeats that check for any
        // other caller.
        if (tel != null && !tel.equals("")) {

            String url = Contact.addressurl + "index/getLoginCode";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("mobile", tel);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {

                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // A successful send is silent, and only a non-400 recode shows the
                        // server's reinfo. A malformed response is printed and the countdown keeps
                        // running.
                        if (jsonObject.getInt("recode") != 400) {

                            Toast.makeText(LoginYanzhengmaActivity.this, jsonObject.getString("reinfo"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // A failed send is only logged, while the countdown started in onClick
                    // continues.
                    Log.e(TAG, "onError=======" + throwable);
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {
                    Log.e(TAG, "onCancelled=======" + e);
                }

                @Override
                public void onFinished() {
                    Log.e(TAG, "onFinished=======");
                }
            });
        } else {
            Toast.makeText(LoginYanzhengmaActivity.this, "手机号不能为空", Toast.LENGTH_LONG).show();
        }
    }

}
