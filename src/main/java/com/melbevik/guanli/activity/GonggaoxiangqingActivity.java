/*
 * Loads and shows one notice's title, creation time and content, chosen by the notice_id int
 * extra, which is 0 when absent. initView runs before getDatas, so the text views are assigned
 * before any response arrives, and the back row finishes the activity.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.melbevik.guanli.R;
import com.melbevik.guanli.utils.Contact;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GonggaoxiangqingActivity extends Activity implements View.OnClickListener {
    private static final String TAG = GonggaoxiangqingActivity.class.getSimpleName();
    private int notice_id;
    private TextView biaoti_tv;
    private TextView shijian_tv;
    private TextView neirong_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gonggaoxiangqing);
        notice_id = getIntent().getIntExtra("notice_id", 0);
        initView();
        getDatas();
    }

    private void initView() {
        biaoti_tv = (TextView) findViewById(R.id.gonggao_xiangqing_biaoti_tv);
        shijian_tv = (TextView) findViewById(R.id.gonggao_xiangqing_shijian_tv);
        neirong_tv = (TextView) findViewById(R.id.gonggao_xiangqing_neirong_tv);
        findViewById(R.id.gonggao_xiangqing_back_ll).setOnClickListener(this);
    }

    private void getDatas() {
        String url = Contact.addressurl + "Notice/SysGetNoticeInfo";
        RequestParams params = new RequestParams(url);
        // The int id is sent as its decimal string.
        params.addBodyParameter("notice_id", notice_id + "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e(TAG, "onSuccess=======" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Each value is read with get and turned into text by appending "", so a JSON
                    // null shows as "null". A missing key throws JSONException, which leaves that
                    // field and the ones after it unset; without "title", none of the three is
                    // filled.
                    biaoti_tv.setText(jsonObject.getJSONObject("data").get("title") + "");
                    neirong_tv.setText(jsonObject.getJSONObject("data").get("content") + "");
                    shijian_tv.setText(jsonObject.getJSONObject("data").get("create_time") + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.e(TAG, "onCancelled=======" + cex);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failure is only logged, and the views keep their layout text.
                Log.e(TAG, "onError=======" + ex);
            }

            @Override
            public void onFinished() {
                Log.e(TAG, "onFinished=======");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gonggao_xiangqing_back_ll:
                finish();
                break;
        }
    }
}
