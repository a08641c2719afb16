/*
 * Shows one report fetched by its daily_id from the server's daily/SysGetDailyInfo endpoint: the
 * author's avatar, name and creation time, four labeled text sections and a four-column grid of
 * images. The daily_id and type extras come from the starting intent, and type picks the header
 * suffix, the section labels and which reply fields fill them. onCreate must call initView before
 * getDatas, because the reply is written into the views and the image adapter that initView sets
 * up. A failed request leaves the screen as the layout defines it.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melbevik.guanli.R;
import com.melbevik.guanli.adapter.LoadImageAdapter;
import com.melbevik.guanli.bean.BaogaoDetailBean;
import com.melbevik.guanli.utils.Contact;
import com.melbevik.guanli.utils.JsonUtil;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BaogaoDetailActivity extends Activity implements View.OnClickListener {
    private static final String TAG = BaogaoDetailActivity.class.getSimpleName();
    private LoadImageAdapter adapter;
    private TextView beizhu_tv1;
    private TextView beizhu_tv2;
    private TextView createtime_tv;
    /**
     * Report id from the intent, -1 when it is absent; it is sent as text in the request.
     */
    private int daily_id;
    private List<String> imageDatas;
    private RecyclerView image_rv;
    private TextView name_tv;
    private TextView neirong_tv1;
    private TextView neirong_tv2;
    private TextView plan_tv1;
    private TextView plan_tv2;
    private TextView summary_tv1;
    private TextView summary_tv2;
    private ImageView tou_iv;
    private TextView toubu_tv;
    /**
     * Report type from the intent, 1, 2 or 3; any other value leaves every text view as the layout
     * has it, while the avatar and images are still loaded.
     */
    private int type;
    private TextView xietiao_tv1;
    private TextView xietiao_tv2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baogao_detail);
        Intent intent = getIntent();
        this.daily_id = intent.getIntExtra("daily_id", -1);
        this.type = intent.getIntExtra("type", -1);
        initView();
        getDatas();
    }

    /**
     * Posts the report id with the user and team ids from the "user" preferences and fills the
     * screen from the reply on success; errors and cancellation are ignored.
     */
    private void getDatas() {
        SharedPreferences user = getSharedPreferences("user", MODE_PRIVATE);
        String user_id = user.getString("user_id", "");
        String team_id = user.getString("team_id", "");
        String url = Contact.addressurl + "daily/SysGetDailyInfo";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("team_id", team_id);
        params.addBodyParameter("daily_id", "" + this.daily_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e(TAG, result);
                BaogaoDetailBean bean = JsonUtil.json2Bean(result, BaogaoDetailBean.class);
                // The same drawable is shown while the avatar URL loads and when loading fails.
                Glide.with(BaogaoDetailActivity.this).load(bean.getData().getUser_image()).error(R.drawable.buka_tou).placeholder(R.drawable.buka_tou).into(tou_iv);
                switch (type) {
                    case 1:
                        toubu_tv.setText(bean.getData().getRealname() + "日报");
                        name_tv.setText(bean.getData().getRealname());
                        createtime_tv.setText(bean.getData().getCreate_time());
                        neirong_tv1.setText("今日工作内容");
                        neirong_tv2.setText(bean.getData().getComplete());
                        plan_tv1.setText("今日未完成工作");
                        plan_tv2.setText(bean.getData().getUncomplete());
                        // Daily reports have no summary section, so both label and value are
                        // removed. Types 2 and 3 never change visibility, so they keep the
                        // layout's setting.
                        summary_tv1.setVisibility(View.GONE);
                        summary_tv2.setVisibility(View.GONE);
                        xietiao_tv1.setText("需协调工作");
                        xietiao_tv2.setText(bean.getData().getCoordinate());
                        beizhu_tv1.setText("备注");
                        beizhu_tv2.setText(bean.getData().getRemark());
                        break;
                    case 2:
                        toubu_tv.setText(bean.getData().getRealname() + "周报");
                        name_tv.setText(bean.getData().getRealname());
                        createtime_tv.setText(bean.getData().getCreate_time());
                        neirong_tv1.setText("本周工作内容");
                        neirong_tv2.setText(bean.getData().getComplete());
                        // Weekly and monthly reports fill the second section from getPlan, where a
                        // daily report uses getUncomplete, and they also show a summary section.
                        plan_tv1.setText("下周工作计划");
                        plan_tv2.setText(bean.getData().getPlan());
                        summary_tv1.setText("本周工作计划");
                        summary_tv2.setText(bean.getData().getSummary());
                        xietiao_tv1.setText("需协调工作");
                        xietiao_tv2.setText(bean.getData().getCoordinate());
                        beizhu_tv1.setText("备注");
                        beizhu_tv2.setText(bean.getData().getRemark());
                        break;
                    case 3:
                        toubu_tv.setText(bean.getData().getRealname() + "月报");
                        name_tv.setText(bean.getData().getRealname());
                        createtime_tv.setText(bean.getData().getCreate_time());
                        neirong_tv1.setText("本月工作内容");
                        neirong_tv2.setText(bean.getData().getComplete());
                        plan_tv1.setText("下月工作计划");
                        plan_tv2.setText(bean.getData().getPlan());
                        summary_tv1.setText("本月工作计划");
                        summary_tv2.setText(bean.getData().getSummary());
                        xietiao_tv1.setText("需协调工作");
                        xietiao_tv2.setText(bean.getData().getCoordinate());
                        beizhu_tv1.setText("备注");
                        beizhu_tv2.setText(bean.getData().getRemark());
                        break;
                }
                // The image list is handed to the grid after the switch, so images are shown for
                // any type.
                imageDatas = bean.getData().getImage();
                Log.e(TAG, "imageDatas=======" + imageDatas);
                adapter.setDatas(imageDatas);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void initView() {
        findViewById(R.id.baogao_detail_back_ll).setOnClickListener(this);
        this.toubu_tv = (TextView) findViewById(R.id.baogao_detail_toubu_tv);
        this.tou_iv = (ImageView) findViewById(R.id.baogao_detail_tou_iv);
        this.name_tv = (TextView) findViewById(R.id.baogao_detail_name_tv);
        this.createtime_tv = (TextView) findViewById(R.id.baogao_detail_createtime_tv);
        this.neirong_tv1 = (TextView) findViewById(R.id.baogao_detail_neirong_tv1);
        this.neirong_tv2 = (TextView) findViewById(R.id.baogao_detail_neirong_tv2);
        this.plan_tv1 = (TextView) findViewById(R.id.baogao_detail_plan_tv1);
        this.plan_tv2 = (TextView) findViewById(R.id.baogao_detail_plan_tv2);
        this.summary_tv1 = (TextView) findViewById(R.id.baogao_detail_summary_tv1);
        this.summary_tv2 = (TextView) findViewById(R.id.baogao_detail_summary_tv2);
        this.xietiao_tv1 = (TextView) findViewById(R.id.baogao_detail_xietiao_tv1);
        this.xietiao_tv2 = (TextView) findViewById(R.id.baogao_detail_xietiao_tv2);
        this.beizhu_tv1 = (TextView) findViewById(R.id.baogao_detail_beizhu_tv1);
        this.beizhu_tv2 = (TextView) findViewById(R.id.baogao_detail_beizhu_tv2);
        this.image_rv = (RecyclerView) findViewById(R.id.baogao_detail_image_rv);
        // Four images per row.
        this.image_rv.setLayoutManager(new GridLayoutManager(this, 4));
        this.adapter = new LoadImageAdapter(this);
        this.image_rv.setAdapter(this.adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.baogao_detail_back_ll:
                finish();
                return;
            default:
                return;
        }
    }
}
