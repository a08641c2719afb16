/*
 * Finishes registration: it takes the phone number passed in by the previous screen, reads two
 * password entries and posts them with it to index/createUser. onCreate stores the number and
 * binds the views, and a tap on the button calls register. register rejects empty entries, sends
 * the request and reacts to the JSON reply. On recode 400 the returned username and id are saved
 * to the "user" preferences, and SelectAndCreateTeamActivity replaces this screen. The back row
 * and the hardware back key both return to LoginActivity.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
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

public class RegisterPassActivity extends Activity implements View.OnClickListener {

    private static final String TAG = RegisterPassActivity.class.getCanonicalName();
    private EditText mima_et1;
    private EditText mima_et2;
    /**
     * Phone number from the "tel" extra, read once in onCreate; register sends it as the "user"
     * field.
     */
    private String tel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_pass);
        Intent intent = getIntent();
        tel = intent.getStringExtra("tel");
        initView();
        setOnClick();
    }

    private void setOnClick() {
        findViewById(R.id.registpassword_btn).setOnClickListener(this);
        findViewById(R.id.registpassword_back_ll).setOnClickListener(this);
        findViewById(R.id.registpassword_btn).setOnClickListener(this);
    }

    private void initView() {
        mima_et1= (EditText) findViewById(R.id.registpassword_mima_et1);
        mima_et2= (EditText) findViewById(R.id.registpassword_mima_et2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.registpassword_back_ll:
                back();
                break;
            case R.id.registpassword_btn:
                // Both entries are taken as typed, without trimming, so a password made only of
                // spaces counts as filled in.
                String pwd1 = mima_et1.getText().toString();
                String pwd2 = mima_et2.getText().toString();
                register(pwd1,pwd2);
                break;
        }
    }
    /**
     * Hardware back goes through the same back() as the back row, and returning true keeps the
     * default back handling from running as well.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) // 是否触发按键为back键
        {
            back();
            return true;
        } else { // 如果不是back键正常响应
            return super.onKeyDown(keyCode, event);
        }

    }
    private void back() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Shows the empty-password toast and sends nothing unless both entries have text; the code
     * never compares the two, and the second is sent as "check".
     */
    private void register(String pwd1,String pwd2) {
        if(!pwd1.equals("")&&pwd1!=null&&
                !pwd2.equals("")&&pwd2!=null){
            String url = Contact.addressurl+"index/createUser";
            RequestParams params=new RequestParams(url);
            params.addBodyParameter("user", tel);
            params.addBodyParameter("pwd",pwd1);
            params.addBodyParameter("check",pwd2);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    JSONObject object= null;
                    try {
                        object = new JSONObject(s);
                        Log.e(TAG,s);
                        // reinfo is shown for every reply that parses, before recode is looked at;
                        // a reply missing reinfo or recode throws JSONException and is only
                        // printed.
                        Toast.makeText(RegisterPassActivity.this,object.get("reinfo").toString(),Toast.LENGTH_LONG).show();

                        if(object.getInt("recode")==400){
                            SharedPreferences user =getSharedPreferences("user",MODE_PRIVATE);
                            SharedPreferences.Editor editor = user.edit();
                            editor.putString("user_name",object.getJSONObject("data").get("username").toString());
                            editor.putString("user_id",object.getJSONObject("data").get("id").toString());
                            // commit writes synchronously and returns whether it worked, so the
                            // team screen opens only once user_name and user_id are stored where
                            // other screens read them.
                            boolean commited = editor.commit();
                            if(commited){
                                Intent intent=new Intent(RegisterPassActivity.this,SelectAndCreateTeamActivity.class);
                                startActivity(intent);
                                finish();
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // Network failures are only logged: there is no toast, and the user stays on
                    // this screen.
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
            Toast.makeText(RegisterPassActivity.this,"密码不能为空",Toast.LENGTH_LONG).show();
        }
    }
}
