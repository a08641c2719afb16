/*
 * Lists a team's notices page by page and lets admins delete a notice by tapping it. The page
 * field drives getDatas. onResume and pull-to-refresh set it to 1 and replace the adapter's list,
 * pull-up increments it and appends, and a failed later page steps it back. The is_admin intent
 * extra picks the mode: "1" shows the publish button and wires item clicks to shanchu, and "2"
 * hides the button. A reported deletion reloads from page 1.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melbevik.guanli.R;
import com.melbevik.guanli.adapter.GonggaoAdapter;
import com.melbevik.guanli.bean.GongGaoListBean;
import com.melbevik.guanli.utils.Contact;
import com.melbevik.guanli.utils.JsonUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.yuyh.library.imgsel.widget.DividerGridItemDecoration;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GonggaoActivity extends Activity implements View.OnClickListener, GonggaoAdapter.OnItemClickListener {
    private static final String TAG = GonggaoActivity.class.getSimpleName();
    private String is_admin;
    private TextView gonggao_fabu_tv;
    private GonggaoAdapter adapter;
    private SmartRefreshLayout refresh_sv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gonggao);
        // initView calls equals on this value, so the intent must carry the extra.
        is_admin = getIntent().getStringExtra("is_admin");
        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The first page is reloaded every time this screen returns to the foreground, for example
        // after WriteGonggaoActivity closes.
        page = 1;
        getDatas();
    }

    private RecyclerView rv;
    private LinearLayoutManager mLayoutManager;
    private int lastVisibleItem = 0;
    /**
     * The page number sent to the server, starting at 1; each page-1 reload resets it.
     */
    private int page;
    /**
     * Holds the result list of the most recent page-1 load; onItemClick reads notice ids from it
     * by position.
     */
    private List<GongGaoListBean.DataBean.ResultBean> datas;

    private void initView() {
        findViewById(R.id.gonggao_back_ll).setOnClickListener(this);
        gonggao_fabu_tv = (TextView) findViewById(R.id.gonggao_fabu_tv);
        gonggao_fabu_tv.setOnClickListener(this);
        rv = (RecyclerView) findViewById(R.id.gonggao_rv);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(mLayoutManager);
        adapter = new GonggaoAdapter(this);
        adapter.setIs_admin(is_admin);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.addItemDecoration(new DividerGridItemDecoration(this));
        if (is_admin.equals("1")) {
            gonggao_fabu_tv.setVisibility(View.VISIBLE);
            // Only value "1" registers the item listener, so in every other mode a tap on an item
            // does nothing here.
            adapter.setOnItemClickListener(this);
        } else if (is_admin.equals("2")) {
            gonggao_fabu_tv.setVisibility(View.GONE);
        }
        rv.setAdapter(adapter);
        refresh_sv = (SmartRefreshLayout) findViewById(R.id.gonggao_list_refresh_sv);
        refresh_sv.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Incremented before the request goes out; onError undoes this, so the same page
                // is asked for on the next pull.
                page++;
                getDatas();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getDatas();
                // finishRefresh runs as soon as the request is queued, not when it returns, so the
                // refresh indicator stops before the new data arrives.
                refresh_sv.finishRefresh();
            }
        });
    }


    /**
     * Posts team_id from preferences and the current page to Notice/SysGetNoticeList.
     */
    private void getDatas() {
        String url = Contact.addressurl + "Notice/SysGetNoticeList";
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        String team_id = sp.getString("team_id", "");
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("team_id", team_id);
        params.addBodyParameter("page", page + "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e(TAG, "onSuccess=======" + result);
                try {
                    // If the reply is not JSON, this parse throws JSONException. The update is
                    // then skipped and finishLoadmore is not reached.
                    JSONObject jsonObject = new JSONObject(result);
                    GongGaoListBean gongGaoListBean = JsonUtil.json2Bean(result, GongGaoListBean.class);
                    if (page == 1) {//刷新操作
                        datas = gongGaoListBean.getData().getResult();
                        adapter.setDatas(datas);
                        adapter.notifyDataSetChanged();
                    } else {
                        List<GongGaoListBean.DataBean.ResultBean> newDatas = gongGaoListBean.getData().getResult();
                        // A non-empty later page is appended with updateList(newDatas, true). An
                        // empty one calls updateList(null, false) instead.
                        if (newDatas.size() > 0) {
                            adapter.updateList(newDatas, true);
                        } else {
                            adapter.updateList(null, false);
                        }
                    }
                    refresh_sv.finishLoadmore();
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
                Log.e(TAG, "onError=======" + ex);
                // A failed later page is asked for again by the next pull up.
                if (page > 1) {
                    page--;
                }
                refresh_sv.finishLoadmore();
                Toast.makeText(GonggaoActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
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
            case R.id.gonggao_back_ll:
                finish();
                break;
            case R.id.gonggao_fabu_tv:
                Intent intent = new Intent(GonggaoActivity.this, WriteGonggaoActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Maps the tapped position to a notice id through datas, then asks the server to delete
        // that notice.
        shanchu(datas.get(position).getId());
    }

    /**
     * Posts the id as a decimal string to notice/delNotice and shows the reinfo text as a toast.
     * The cancel and error callbacks are empty, so a failed request shows nothing.
     */
    private void shanchu(int id) {
        String url = Contact.addressurl + "notice/delNotice";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("notice_id", id + "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e(TAG, result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Toast.makeText(GonggaoActivity.this, jsonObject.getString("reinfo"), Toast.LENGTH_SHORT).show();
                    // A recode of 400 is taken as a completed deletion and reloads from page 1.
                    // Any other code only shows the toast.
                    if (jsonObject.getInt("recode") == 400) {
                        page = 1;
                        getDatas();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
