/*
 * Sets a new password for the phone number passed in the "tel" extra. Both password fields must be
 * non-empty before index/missPWD is posted. Both entries are sent, as pwd and check, without being
 * compared here. On response code 400 the login screen opens; any other code shows the server's
 * reinfo text.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melbevik.guanli.R;
import com.melbevik.guanli.utils.Contact;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SetPassWordActivity extends Activity implements View.OnClickListener {

    private static final String TAG = SetPassWordActivity.class.getCanonicalName();
    private EditText mima_et1;
    private EditText mima_et2;
    private Button setpassword_btn;
    private String mima1;
    private String mima2;
    /**
     * getStringExtra returns null when the starting intent has no "tel" extra; this value is sent
     * as "mobile".
     */
    private String tel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pass_word);
        tel = getIntent().getStringExtra("tel");
        initView();
    }

    private void initView() {
        mima_et1 = (EditText) findViewById(R.id.setpassword_mima_et1);
        mima_et2 = (EditText) findViewById(R.id.setpassword_mima_et2);
        findViewById(R.id.setpassword_btn).setOnClickListener(this);
        findViewById(R.id.setpassword_back_ll).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setpassword_back_ll:
                finish();
                break;
            case R.id.setpassword_btn://提交
                mima1 = mima_et1.getText().toString();
                mima2 = mima_et2.getText().toString();
                setPassword(mima1, mima2);
                break;
        }
    }

    private void setPassword(String mima1, String mima2) {
        // getText().toString() does not return null here, so the empty check is what blocks
        // submission. A password made only of spaces still passes.
        if (mima1 != null && !mima1.equals("") && mima2 != null && !mima2.equals("")) {
            String url = Contact.addressurl + "index/missPWD";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("mobile", tel);
            params.addBodyParameter("pwd", mima1);
            params.addBodyParameter("check", mima2);
            x.http().post(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String s) {
                    try {
                        JSONObject object = new JSONObject(s);
                        Log.e(TAG, s);
                        // Only recode 400 leads to the login screen. This screen is not finished,
                        // so it remains on the back stack beneath it.
                        if (object.getInt("recode") == 400) {
                            Intent intent = new Intent(SetPassWordActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(SetPassWordActivity.this, object.getString("reinfo"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // A network failure is only logged and shows no message.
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
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
        }
    }
}
