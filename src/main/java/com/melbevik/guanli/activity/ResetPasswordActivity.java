/*
 * Changes the saved user's password. A tap on the button reads the old password and the new one
 * twice, and resetPassword posts them to user/SysUpdatePwd with the user_id kept in the "user"
 * preferences. The server's reinfo is shown for every reply that parses, and the screen closes on
 * recode 400; the back row just finishes.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.melbevik.guanli.R;
import com.melbevik.guanli.utils.Contact;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ResetPasswordActivity extends Activity implements View.OnClickListener {

    private static final String TAG =ResetPasswordActivity.class.getCanonicalName() ;
    EditText mima_et_old;
    EditText mima_et1;
    EditText mima_et2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        initView();
    }

    private void initView() {
        findViewById(R.id.reset_password_mima_btn).setOnClickListener(this);
        findViewById(R.id.reset_password_back_ll).setOnClickListener(this);
        mima_et_old= (EditText) findViewById(R.id.reset_password_mima_et_old);
        mima_et1= (EditText) findViewById(R.id.reset_password_mima_et1);
        mima_et2= (EditText) findViewById(R.id.reset_password_mima_et2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.reset_password_back_ll:
                finish();
                break;
            case R.id.reset_password_mima_btn:
                String mima_old = mima_et_old.getText().toString();
                String mima1 = mima_et1.getText().toString();
                String mima2 = mima_et2.getText().toString();
                resetPassword(mima_old,mima1,mima2);
                break;
        }
    }

    private void resetPassword(String mima_old, String mima1, String mima2) {
        // Only the two new entries are checked for text, so the old one is sent even when empty,
        // and the code never compares the new pair before sending both.
        if(mima1!=null&&!mima1.equals("")&&
                mima2!=null&&!mima2.equals("")){
            String url= Contact.addressurl+"user/SysUpdatePwd";
            SharedPreferences user = getSharedPreferences("user", MODE_PRIVATE);
            // user_id is what an earlier screen stored, such as RegisterPassActivity; with none
            // saved, the request carries an empty string.
            String user_id=user.getString("user_id","");
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("user_id",user_id);
            // The old password goes out as reepassword, the new one as password and its repeat as
            // repassword.
            params.addBodyParameter("reepassword",mima_old);
            params.addBodyParameter("password",mima1);
            params.addBodyParameter("repassword",mima2);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        JSONObject object=new JSONObject(s);
                        Log.e(TAG,s);
                        // Both branches show the same message; on any code but 400 the screen
                        // stays, so the entries can be corrected and sent again.
                        if(object.getInt("recode")==400){
                            Toast.makeText(ResetPasswordActivity.this,object.getString("reinfo"),Toast.LENGTH_LONG).show();
                            finish();
                        }else{
                            Toast.makeText(ResetPasswordActivity.this,object.getString("reinfo"),Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        // A reply that does not parse or lacks recode or reinfo is only printed;
                        // no toast appears.
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // Failures are only logged, and the screen stays open with no feedback.
                    Log.e(TAG,"onError======="+throwable);
                }

                @Override
                public void onCancelled(CancelledException e) {
                    Log.e(TAG,"onCancelled======="+e);
                }

                @Override
                public void onFinished() {
                    Log.e(TAG,"onFinished=======");
                }
            });
        }else {
            Toast.makeText(ResetPasswordActivity.this,"密码不能为空",Toast.LENGTH_LONG).show();
        }


    }
}
