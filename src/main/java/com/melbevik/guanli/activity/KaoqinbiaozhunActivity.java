/*
 * Shows the team's attendance standard: time, days of the week, address and allowed distance.
 * onCreate finds the text views first and then posts the stored team_id, so the views exist by the
 * time the reply arrives. When the reply's recode is 400, the fields are filled from its "data"
 * object; any other code shows the server's reinfo message as a toast. The back control simply
 * closes the screen.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melbevik.guanli.R;
import com.melbevik.guanli.utils.Contact;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 考勤页面 考勤标准
 */
public class KaoqinbiaozhunActivity extends Activity implements View.OnClickListener {

    private static final String TAG = KaoqinbiaozhunActivity.class.getSimpleName();
    private TextView time_tv;
    private TextView day_tv;
    private TextView address_tv;
    private TextView fanwei_tv;
    private TextView shiyong_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaoqinbiaozhun);
        initView();
        getDatas();

    }

    private void getDatas() {
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        // Empty string when no team has been stored; the request is still sent with it.
        String team_id = sp.getString("team_id", "");

        String url = Contact.addressurl + "team/SysGetPunchStandard";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("team_id", team_id);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    Log.e(TAG, s);
                    JSONObject object = new JSONObject(s);
                    int recode = object.getInt("recode");
                    // 400 is this server's success code; any other value means the "data" object
                    // is not read.
                    if (recode == 400) {

                        time_tv.setText(object.getJSONObject("data").getString("time").toString());
                        day_tv.setText(object.getJSONObject("data").getString("week").toString());
                        address_tv.setText(object.getJSONObject("data").getString("address").toString());
                        // The distance gets a metre suffix, so a value of 300 is shown as "300米".
                        // The fields are filled one by one, so if a later key is missing the
                        // JSONException stops the filling and the fields set before it keep their
                        // new text.
                        fanwei_tv.setText(object.getJSONObject("data").getString("distance").toString() + "米");
                    }else {
                        Toast.makeText(KaoqinbiaozhunActivity.this, object.getString("reinfo"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or lacks recode, leaves every field as it was in
                    // the layout.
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

    private void initView() {
        findViewById(R.id.kaoqinbiaozhun_back_ll).setOnClickListener(this);

        time_tv = (TextView) findViewById(R.id.kaoqinbiaozhun_message_time_tv);
        day_tv = (TextView) findViewById(R.id.kaoqinbiaozhun_message_day_tv);
        address_tv = (TextView) findViewById(R.id.kaoqinbiaozhun_message_address_tv);
        fanwei_tv = (TextView) findViewById(R.id.kaoqinbiaozhun_message_fanwei_tv);
        shiyong_tv = (TextView) findViewById(R.id.kaoqinbiaozhun_message_shiyong_tv);
    }
    @Override
    public void onClick(View view) {
        // Only the back control is registered, so this switch has a single case.
        switch (view.getId()) {
            case R.id.kaoqinbiaozhun_back_ll:
                finish();
                break;
        }
    }
}
