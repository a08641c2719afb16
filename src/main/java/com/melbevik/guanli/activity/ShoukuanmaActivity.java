/*
 * Shows the team's payment code image for one of three methods, chosen by a three-button tab
 * group. setImage posts the team id, keeps the three returned image URLs in fields and shows the
 * one for the checked tab. onCheckedChanged then switches between those cached URLs without
 * another request. Every image goes through Glide with the same drawable as placeholder and error
 * image.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.bumptech.glide.Glide;
import com.melbevik.guanli.R;
import com.melbevik.guanli.utils.Contact;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

// 收款码
public class ShoukuanmaActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private static final String TAG = ShoukuanmaActivity.class.getSimpleName();
    private ImageView chakan_iv;
    private RadioGroup selected_controller;
    /**
     * Image URLs from the last successful reply, null until the first one arrives, so a tab switch
     * before that passes null to Glide.
     */
    private String wx_pay;
    private String alipay;
    private String bank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoukuanma);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The codes are fetched again on every resume, so changes made elsewhere show up when the
        // user returns, in the tab still checked.
        setImage();
    }

    /**
     * Posts only team_id and fills the three URL fields. The checked tab's image is shown right
     * away, wx_pay while none is checked, matching the first tab selected in initView.
     */
    private void setImage() {
        SharedPreferences user = getSharedPreferences("user", MODE_PRIVATE);
        String team_id = user.getString("team_id", "");
        String url = Contact.addressurl + "team/SysGetPunchReceivables";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("team_id", team_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                JSONObject jsonObject;
                try {
                    Log.e(TAG, json);
                    jsonObject = new JSONObject(json);
                    // getJSONObject and get throw when "data" or a key is missing; the catch only
                    // prints the trace, so the fields after the failing one and the image keep
                    // their previous values. A JSON null is stored as the text null.
                    wx_pay = jsonObject.getJSONObject("data").get("wx_pay").toString();
                    alipay = jsonObject.getJSONObject("data").get("alipay").toString();
                    bank = jsonObject.getJSONObject("data").get("bank").toString();
                    // Left before the reply: Glide refuses a destroyed activity.
                    if (isDestroyed()) {
                        return;
                    }
                    // The nested ternary falls back to wx_pay both for the first tab and when no
                    // button is checked (-1).
                    int checked = selected_controller.getCheckedRadioButtonId();
                    Glide.with(ShoukuanmaActivity.this).
                            load(checked == R.id.shoukuanma_selected_controller_2 ? alipay
                                    : checked == R.id.shoukuanma_selected_controller_3 ? bank : wx_pay).
                            error(R.drawable.bukashenqing_tianjia).
                            placeholder(R.drawable.bukashenqing_tianjia).
                            into(chakan_iv);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Failures are only logged; the image keeps whatever it was showing.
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
    }

    private void initView() {
        chakan_iv = (ImageView) findViewById(R.id.shoukuanma_chakan_iv);
        findViewById(R.id.shoukuanma_back_ll).setOnClickListener(this);
        selected_controller = (RadioGroup) findViewById(R.id.shoukuanma_selected_controller);
        selected_controller.setOnCheckedChangeListener(this);
        // Clears the selected flag on all buttons and marks the first; this visual flag is
        // separate from the RadioGroup's checked id, which setImage reads.
        for (int i = 0; i < selected_controller.getChildCount(); i++) {
            selected_controller.getChildAt(i).setSelected(false);
        }
        String flag = getIntent().getStringExtra("flag");
        selected_controller.getChildAt(0).setSelected(true);
    }

    @Override
    public void onClick(View v) {
        // Only the back area is handled here, and it closes the screen.
        switch (v.getId()) {
            case R.id.shoukuanma_back_ll:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        for (int i = 0; i < selected_controller.getChildCount(); i++) {
            selected_controller.getChildAt(i).setSelected(false);
        }
        switch (checkedId) {
            case R.id.shoukuanma_selected_controller_1:
                selected_controller.getChildAt(0).setSelected(true);
                Glide
                        .with(this)
                        .load(wx_pay)
                        .error(R.drawable.bukashenqing_tianjia)
                        .placeholder(R.drawable.bukashenqing_tianjia)
                        .into(chakan_iv);
                break;
            case R.id.shoukuanma_selected_controller_2:
                selected_controller.getChildAt(1).setSelected(true);
                Glide
                        .with(this)
                        .load(alipay)
                        .error(R.drawable.bukashenqing_tianjia)
                        .placeholder(R.drawable.bukashenqing_tianjia)
                        .into(chakan_iv);
                break;
            case R.id.shoukuanma_selected_controller_3:
                selected_controller.getChildAt(2).setSelected(true);
                Glide
                        .with(this)
                        .load(bank)
                        .error(R.drawable.bukashenqing_tianjia)
                        .placeholder(R.drawable.bukashenqing_tianjia)
                        .into(chakan_iv);
                break;
        }

    }
}
