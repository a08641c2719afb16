/*
 * Shows one customer follow-up record. onCreate reads the follow_id extra, binds the views, then
 * posts user_id, team_id and follow_id to the follow-up info endpoint, and the reply's data object
 * fills eight text fields. A button on the page opens the add-follow-up screen.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbevik.guanli.R;
import com.melbevik.guanli.utils.Contact;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class KehugenjinDetailActivity extends Activity implements View.OnClickListener {

    private static final String TAG = KehugenjinDetailActivity.class.getSimpleName();
    private ImageView tou_iv;
    private TextView kehu_tv;
    private TextView createtime_tv;
    private TextView kehuname_tv;
    private TextView dingweididian_tv;
    private TextView tel_tv;
    private TextView genjintime_tv;
    private TextView genjintype_tv;
    private TextView genjinjieguo_tv;
    private TextView yuyuetime_tv;
    /**
     * Id taken from the opening intent, or -1 when the extra is missing; it is sent unchanged as
     * follow_id.
     */
    private int follow_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kehugenjin_detail);

        follow_id = getIntent().getIntExtra("follow_id",-1);
        initView();

        getDatas();
    }

    /**
     * Credentials come from the "user" preferences, with empty strings for missing keys.
     */
    private void getDatas() {
        SharedPreferences user = getSharedPreferences("user",MODE_PRIVATE);
        String user_id = user.getString("user_id", "");
        String team_id = user.getString("team_id", "");
        String url = Contact.addressurl + "customer/SysGetCustomerFollowInfo";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("team_id", team_id);
        params.addBodyParameter("follow_id",follow_id+"");
        // The reply is handled asynchronously; on error or cancel the views keep their layout
        // text.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, s);
                JSONObject object = null;
                // Each getString throws JSONException when data or the key is missing. The fields
                // are therefore filled in order up to the first missing key, the rest keep their
                // layout text, and the exception is only printed.
                try {
                    object = new JSONObject(s);

                    createtime_tv.setText(object.getJSONObject("data").getString("create_time"));
                    kehuname_tv.setText(object.getJSONObject("data").getString("cust_name"));
                    dingweididian_tv.setText(object.getJSONObject("data").getString("address"));
                    tel_tv.setText(object.getJSONObject("data").getString("mobile"));
                    genjintime_tv.setText(object.getJSONObject("data").getString("follow_time"));
                    genjintype_tv.setText(object.getJSONObject("data").getString("visit_type"));
                    genjinjieguo_tv.setText(object.getJSONObject("data").getString("mark"));
                    yuyuetime_tv.setText(object.getJSONObject("data").getString("appment_time"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Binds the header image, the customer label and the eight text fields; the back row and the
     * add button get this activity as their click listener.
     */
    private void initView() {

        findViewById(R.id.kehugenjin_detail_back_ll).setOnClickListener(this);
        findViewById(R.id.kehugenjin_list_tianjia_rv).setOnClickListener(this);


        tou_iv = (ImageView) findViewById(R.id.kehugenjin_detail_tou_iv);
        kehu_tv = (TextView) findViewById(R.id.kehugenjin_detail_kehu_tv);
        createtime_tv = (TextView) findViewById(R.id.kehugenjin_detail_createtime_tv);
        kehuname_tv = (TextView) findViewById(R.id.kehugenjin_detail_kehuname_tv);
        dingweididian_tv = (TextView) findViewById(R.id.kehugenjin_detail_dingweididian_tv);
        tel_tv = (TextView) findViewById(R.id.kehugenjin_detail_tel_tv);
        genjintime_tv = (TextView) findViewById(R.id.kehugenjin_detail_genjintime_tv);
        genjintype_tv = (TextView) findViewById(R.id.kehugenjin_detail_genjintype_tv);
        genjinjieguo_tv = (TextView) findViewById(R.id.kehugenjin_detail_genjinjieguo_tv);
        yuyuetime_tv = (TextView) findViewById(R.id.kehugenjin_detail_yuyuetime_tv);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.kehugenjin_detail_back_ll:
                finish();
                break;
            case R.id.kehugenjin_list_tianjia_rv:
                // Opens the add screen with no extras, so it does not receive this record's id.
                Intent intent = new Intent(KehugenjinDetailActivity.this,KehugenjinTianjiaActivity.class);
                startActivity(intent) ;
                break;
            default:
                break;
        }
    }
}
