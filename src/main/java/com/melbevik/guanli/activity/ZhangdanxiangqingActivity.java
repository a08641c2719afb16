/*
 * Loads one record by the integer key in the launching intent and shows it read-only. onCreate
 * reads the key, wires the text views and a four-column picture grid, then posts the key to
 * Achievement/showAchievement. The response is parsed into a bean whose fields fill the views,
 * with state and payment codes turned into labels. Its picture list is kept in a field so a grid
 * tap can open TupianliulanActivity on the same list, and shenhe posts a state and remark for the
 * same key to Achievement/auditAchievement.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melbevik.guanli.R;
import com.melbevik.guanli.adapter.LoadImageAdapter;
import com.melbevik.guanli.bean.ZhangdanxiangqingBean;
import com.melbevik.guanli.utils.Contact;
import com.melbevik.guanli.utils.JsonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 账单详情界面
 */
public class ZhangdanxiangqingActivity extends Activity implements View.OnClickListener, LoadImageAdapter.OnItemClickListener {

    private static final String TAG = ZhangdanxiangqingActivity.class.getSimpleName();
    private TextView name_tv;
    private TextView amount_tv;
    private TextView state_tv;
    private TextView type_tv;
    private TextView time_tv;
    private TextView beizhu_tv;
    /**
     * Stays null until a detail response arrives; onItemClick copies it for the picture viewer.
     */
    private List<String> imageDatas;
    private TextView shenhe_tv;
    /**
     * Record id shared by getData and shenhe; -1 when the intent carries no "key" extra.
     */
    private int key;
    private RecyclerView image_rv;
    private LoadImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhangdanxiangqing);
        key = getIntent().getIntExtra("key", -1);
        // Views and the adapter must exist before the request starts, because its success callback
        // writes into them.
        initView();
        getData(key);
    }

    private void getData(int key) {
        String url = Contact.addressurl + "Achievement/showAchievement";
        RequestParams rp = new RequestParams(url);
        // Sent as text, so key 17 goes out as "17" and a missing key as "-1".
        rp.addBodyParameter("key", key + "");
        x.http().post(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e(TAG, result);
                ZhangdanxiangqingBean zhangdanxiangqingBean = JsonUtil.json2Bean(result, ZhangdanxiangqingBean.class);
                name_tv.setText(zhangdanxiangqingBean.getData().getCust_name());
                amount_tv.setText(zhangdanxiangqingBean.getData().getAmount());

                // Only "1" and "2" set text and colour; "0", "3" and any other code leave the
                // state view as the layout defines it.
                switch (zhangdanxiangqingBean.getData().getState()) {
                    case "0":
                        break;
                    case "1":
                        state_tv.setText("已通过");
                        state_tv.setTextColor(Color.parseColor("#3AB880"));
                        break;
                    case "2":
                        state_tv.setText("未审核");
                        state_tv.setTextColor(Color.parseColor("#FD8815"));
                        break;
                    case "3":
                        break;
                }
                // The raw code is shown first so an unmatched value such as "bank" stays visible;
                // the three known codes are then replaced by their labels.
                type_tv.setText(zhangdanxiangqingBean.getData().getPay_alway());
                switch (zhangdanxiangqingBean.getData().getPay_alway()) {
                    case "alipay":
                        type_tv.setText("支付宝");
                        break;
                    case "wxpay":
                        type_tv.setText("微信");
                        break;
                    case "other":
                        type_tv.setText("第三方");
                        break;
                }
                time_tv.setText(zhangdanxiangqingBean.getData().getPay_time());
                beizhu_tv.setText(zhangdanxiangqingBean.getData().getSubmit_remarks());
                shenhe_tv.setText(zhangdanxiangqingBean.getData().getAuditing_remarks());
                // The field keeps this list so onItemClick later passes the same URLs the grid
                // shows.
                imageDatas = zhangdanxiangqingBean.getData().getPicture();
                adapter.setDatas(imageDatas);
                // setDatas alone does not redraw the grid; this call refreshes it.
                adapter.notifyDataSetChanged();
            }

            // Failures and cancels are ignored, so the views keep their layout text.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void initView() {
        findViewById(R.id.zhangdanxiangqing_back_ll).setOnClickListener(this);

        name_tv = (TextView) findViewById(R.id.zhangdanxiangqing_name_tv);
        amount_tv = (TextView) findViewById(R.id.zhangdanxiangqing_amount_tv);
        state_tv = (TextView) findViewById(R.id.zhangdanxiangqing_state_tv);
        type_tv = (TextView) findViewById(R.id.zhangdanxiangqing_type_tv);
        time_tv = (TextView) findViewById(R.id.zhangdanxiangqing_time_tv);
        beizhu_tv = (TextView) findViewById(R.id.zhangdanxiangqing_beizhu_tv);
        shenhe_tv = (TextView) findViewById(R.id.zhangdanxiangqing_shenhe_tv);
        image_rv = (RecyclerView) findViewById(R.id.zhangdanxiangqing_image_rv);
        // Four cells per row, so nine pictures lay out as rows of 4, 4 and 1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        image_rv.setLayoutManager(gridLayoutManager);
        adapter = new LoadImageAdapter(this);
        adapter.setOnItemClickListener(this);
        image_rv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhangdanxiangqing_back_ll:
                finish();
                break;
        }
    }

    /**
     * Posts key, state and remark; the server's reinfo text is always toasted, and the screen
     * closes only when recode is 400.
     */
    private void shenhe(String state, String remark) {
        String url = Contact.addressurl + "Achievement/auditAchievement";
        RequestParams rp = new RequestParams(url);
        rp.addBodyParameter("key", key + "");
        rp.addBodyParameter("state", state);
        rp.addBodyParameter("remark", remark);
        x.http().post(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e(TAG, result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Toast.makeText(ZhangdanxiangqingActivity.this, jsonObject.getString("reinfo"), Toast.LENGTH_SHORT).show();
                    if (jsonObject.getInt("recode") == 400) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    @Override
    public void onItemClick(View v, int position) {
        // The viewer takes a String array, so the list is copied; with three pictures and a tap on
        // the second, page is 1 and datas has length 3.
        String[] datas = new String[imageDatas.size()];
        for (int i = 0; i < imageDatas.size(); i++) {
            datas[i] = imageDatas.get(i);
        }
        Intent intent = new Intent(this, TupianliulanActivity.class);
        intent.putExtra("page", position);
        intent.putExtra("datas", datas);
        startActivity(intent);
    }
}
