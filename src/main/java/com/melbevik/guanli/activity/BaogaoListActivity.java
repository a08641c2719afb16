/*
 * Shows a paged list of reports of one of three types, fetched by POST with the user and team ids
 * kept in the "user" preferences. The starting type comes from the launching intent's "item" extra
 * and picks which of three radio tabs is marked. Tab changes, the filter screen's result and
 * onResume all set page to 1 and call getDatas. type, start_time, end_time and page are shared
 * fields that every reload reads, so whichever path set them last decides the next request. Each
 * reply replaces the adapter's list and redraws it.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.melbevik.guanli.R;
import com.melbevik.guanli.adapter.BaogeoListAdapter;
import com.melbevik.guanli.bean.BaogaoListBean;
import com.melbevik.guanli.utils.Contact;
import com.melbevik.guanli.utils.JsonUtil;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BaogaoListActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private static final String TAG = BaogaoListActivity.class.getSimpleName();
    /**
     * The request code that onActivityResult checks for the filter screen's result.
     */
    private static final int REQUEST_CODE = 0x00;
    private RecyclerView rv;
    private BaogeoListAdapter adapter;
    private RadioGroup controller;
    private List<BaogaoListBean.DataBean.ListBean> datas;
    /**
     * The shown code only ever sets this to 1 before a request and never advances it.
     */
    private int page;
    private int lastVisibleItem = 0;
    /**
     * The values 1, 2 and 3 mark a tab. Other values, such as the 0 default of the "item" extra or
     * the -1 default when a result has no "type", mark none but are still sent on the next reload.
     */
    private int type;
    private String start_time;
    private String end_time;
    private LinearLayoutManager mLayoutManager;
    /**
     * Screen width in pixels, read in onCreate before initView runs so that setTextviewImage can
     * size the underlines.
     */
    private int width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baogao_list);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        type = getIntent().getIntExtra("item", 0);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen shows page 1 with the current filter (onActivityResult runs
        // just before this, so the filter screen's dates must not be dropped here).
        page = 1;
        getDatas(start_time, end_time, type, page);
    }

    /**
     * The parameters shadow the fields. The final type is captured by the callback and compared
     * with the field when the reply comes back.
     */
    private void getDatas(String start_time, String end_time, final int type, int page) {
        Log.e(TAG, "=============" + start_time + "====" + end_time + "====type====" + type + "=====" + page);
        // Ids that were never stored are sent as empty strings.
        SharedPreferences user = getSharedPreferences("user", Context.MODE_PRIVATE);
        String user_id = user.getString("user_id", "");
        String team_id = user.getString("team_id", "");

        String url = Contact.addressurl + "daily/SysGetDailyList";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("team_id", team_id);
        params.addBodyParameter("start_time", start_time);
        params.addBodyParameter("end_time", end_time);
        params.addBodyParameter("type", type + "");
        params.addBodyParameter("page", page + "");
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                Log.e(TAG, s);
                // A reply for a tab that is no longer shown is dropped.
                if (type != BaogaoListActivity.this.type) {
                    return;
                }
                BaogaoListBean bean = JsonUtil.json2Bean(s, BaogaoListBean.class);
                // The returned page replaces the previous list rather than being appended to it.
                datas = bean.getData().getList();
                adapter.setDatas(datas);
                // This uses the type the request was sent with, which is the current one.
                adapter.setItem(type);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // On failure only a toast is shown, and the list keeps what it showed before.
                Toast.makeText(BaogaoListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void initView() {
        findViewById(R.id.baogao_list_back_ll).setOnClickListener(this);
        findViewById(R.id.baogao_list_shaixuan_ll).setOnClickListener(this);

        rv = (RecyclerView) findViewById(R.id.baogao_list_rv);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(mLayoutManager);
        // The adapter starts with the launch type, and later replies update it through setItem.
        adapter = new BaogeoListAdapter(this, type, true);
        rv.setItemAnimator(new DefaultItemAnimator());
        // Each time scrolling stops, the same page is requested again with the current dates and
        // type, because nothing here moves page forward.
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //滑动停止时重新加载
                    getDatas(start_time, end_time, type, page);
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
        rv.setAdapter(adapter);


        controller = (RadioGroup) findViewById(R.id.baogao_list_controller);
        controller.setOnCheckedChangeListener(this);
        /***********
         * 添加下划线
         **************/
        Resources resource1 = this.getResources();
        // setCompoundDrawables draws with the drawable's existing bounds, so setTextviewImage must
        // size it first. Otherwise the underline has no size.
        Drawable drawable1 = resource1.getDrawable(R.drawable.create_into_controller_select);
        setTextviewImage(drawable1);
        // Each button gets a Drawable from its own getDrawable call, so setting bounds on one does
        // not resize the others.
        RadioButton controller_one = (RadioButton) findViewById(R.id.baogao_list_controller_one);
        controller_one.setCompoundDrawables(null, null, null, drawable1);

        Resources resource2 = this.getResources();
        Drawable drawable2 = resource2.getDrawable(R.drawable.create_into_controller_select);
        setTextviewImage(drawable2);
        RadioButton controller_two = (RadioButton) findViewById(R.id.baogao_list_controller_two);
        controller_two.setCompoundDrawables(null, null, null, drawable2);

        Resources resource3 = this.getResources();
        Drawable drawable3 = resource3.getDrawable(R.drawable.create_into_controller_select);
        setTextviewImage(drawable3);
        RadioButton controller_three = (RadioButton) findViewById(R.id.baogao_list_controller_three);
        controller_three.setCompoundDrawables(null, null, null, drawable3);
        /***********
         * 添加下划线
         **************/
        for (int i = 0; i < controller.getChildCount(); i++) {
            controller.getChildAt(i).setSelected(false);
        }
        // The type maps to a child index one lower, so type 2 marks child 1 and type 0 marks none.
        if (type == 1) {
            controller.getChildAt(0).setSelected(true);
        }else if (type == 2){
            controller.getChildAt(1).setSelected(true);
        }else if (type == 3){
            controller.getChildAt(2).setSelected(true);
        }
    }

    private void setTextviewImage(Drawable d) {
        //按屏幕宽度设置下划线大小
        if (width == 1080) {
            d.setBounds(0, 0, 300, 6);
        }else if (width == 720){
            d.setBounds(0, 0, 200, 4);
        }else {
            d.setBounds(0, 0, 150, 3);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.baogao_list_back_ll:
                finish();
                break;
            case R.id.baogao_list_shaixuan_ll:
                Intent shaixuanIntent = new Intent(this, RizhishaixuanActivity.class);
                // The chosen type and dates come back through onActivityResult.
                startActivityForResult(shaixuanIntent, REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled filter screen leaves every field as it was, and onResume still reloads page
        // 1.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            type = data.getIntExtra("type", -1);
            start_time = data.getStringExtra("start_time");
            end_time = data.getStringExtra("end_time");
            for (int i = 0; i < controller.getChildCount(); i++) {
                controller.getChildAt(i).setSelected(false);
            }
            // A type outside 1 to 3 leaves every tab unmarked and sends no request here. onResume
            // then sends one with that type.
            switch (type){
                case 1:
                    controller.getChildAt(0).setSelected(true);
                    page = 1;
                    getDatas(start_time, end_time, type, page);
                    break;
                case 2:
                    controller.getChildAt(1).setSelected(true);
                    page = 1;
                    getDatas(start_time, end_time, type, page);
                    break;
                case 3:
                    controller.getChildAt(2).setSelected(true);
                    page = 1;
                    getDatas(start_time, end_time, type, page);
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A tab switch drops the filter's dates, so its later reloads send none either.
        for (int i = 0; i < controller.getChildCount(); i++) {
            controller.getChildAt(i).setSelected(false);
        }
        start_time = null;
        end_time = null;
        // The id of the newly checked button decides the type: the first, second and third buttons
        // give types 1, 2 and 3 and mark children 0, 1 and 2. The nulls passed here match the
        // cleared fields.
        switch (checkedId) {
            case R.id.baogao_list_controller_one:
                controller.getChildAt(0).setSelected(true);
                page = 1;
                type = 1;
                getDatas(null, null, type, page);
                break;
            case R.id.baogao_list_controller_two:
                controller.getChildAt(1).setSelected(true);
                page = 1;
                type = 2;
                getDatas(null, null, type, page);
                break;
            case R.id.baogao_list_controller_three:
                controller.getChildAt(2).setSelected(true);
                page = 1;
                type = 3;
                getDatas(null, null, type, page);
                break;
        }
    }
}
