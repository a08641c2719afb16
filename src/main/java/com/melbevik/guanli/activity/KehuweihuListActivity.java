/*
 * Lists customer maintenance entries in pages fetched from the server. Pull-to-refresh resets the
 * page field to 1, and load-more advances it by one. Each fetch keeps the page number it was sent
 * with: a page-1 reply replaces the adapter's list, while a later page goes to updateList, with
 * null and false when it comes back empty. onResume reloads from page 1 on every visit, so
 * returning from the new-customer screen shows fresh data, and the callbacks close the refresh
 * layout's spinners.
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
import android.widget.Toast;

import com.melbevik.guanli.R;
import com.melbevik.guanli.adapter.KehuweihuListAdapter;
import com.melbevik.guanli.bean.KehuweihuListBean;
import com.melbevik.guanli.utils.Contact;
import com.melbevik.guanli.utils.JsonUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class KehuweihuListActivity extends Activity implements View.OnClickListener {

    private static final String TAG = KehuweihuListActivity.class.getSimpleName();
    private RecyclerView rv;
    private KehuweihuListAdapter adapter;
    /**
     * Holds only the page-1 list; later pages are passed to the adapter through updateList and are
     * not added here.
     */
    private List<KehuweihuListBean.DataBean> datas;
    private LinearLayoutManager mLayoutManager;
    private int lastVisibleItem = 0;
    /**
     * Page number the next request sends. It is set to 1 in onResume and onRefresh and raised by
     * one on each load-more.
     */
    private int page;
    private SmartRefreshLayout refresh_sv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kehuweihu_list);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        getDatas();
    }

    private void getDatas() {
        SharedPreferences user = getSharedPreferences("user", MODE_PRIVATE);
        String user_id = user.getString("user_id", "");
        String team_id = user.getString("team_id", "");
        // A final copy is taken so the callbacks can compare the page this request asked for with
        // the field, which later refreshes or load-mores may have changed.
        final int page = this.page;
        String url = Contact.addressurl + "customer/SysGetCustomerMaintainList";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("team_id", team_id);
        params.addBodyParameter("page", page + "");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, s);
                KehuweihuListBean bean = JsonUtil.json2Bean(s, KehuweihuListBean.class);
                // Only recode 400 is handled as a result; any other code leaves the list as it
                // was.
                if (bean.getRecode()== 400) {
                    // The page the request was sent with decides between replacing and
                    // appending, even when a newer request has moved the page field on.
                    if (page == 1) {
                        datas = bean.getData();
                        adapter.setDatas(datas);
                        adapter.notifyDataSetChanged();
                        refresh_sv.finishRefresh();
                    }else{
                        List<KehuweihuListBean.DataBean> newDatas = bean.getData();
                        // An empty later page is passed on as null with false rather than as an
                        // empty list.
                        if (newDatas.size() > 0) {
                            adapter.updateList(newDatas, true);
                        } else {
                            adapter.updateList(null, false);
                        }
                        refresh_sv.finishLoadmore();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A failed later page is asked for again by the next load-more.
                if (page > 1 && KehuweihuListActivity.this.page == page) {
                    KehuweihuListActivity.this.page--;
                }
                // Both spinners are closed because the failed request may have been either a
                // refresh or a load-more.
                refresh_sv.finishRefresh();
                refresh_sv.finishLoadmore();
                Toast.makeText(KehuweihuListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void initView() {
        findViewById(R.id.kehuweihu_list_back_ll).setOnClickListener(this);
        findViewById(R.id.kehuweihu_list_xinzeng_tv).setOnClickListener(this);
        rv = (RecyclerView) findViewById(R.id.kehuweihu_list_rv);

        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(mLayoutManager);
        adapter = new KehuweihuListAdapter(this);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);
        refresh_sv = (SmartRefreshLayout) findViewById(R.id.kehuweihu_list_refresh_sv);
        refresh_sv.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page moves on before the request is sent, and onError moves it back if that
                // page fails.
                page++;
                getDatas();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getDatas();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kehuweihu_list_back_ll:
                finish();
                break;
            case R.id.kehuweihu_list_xinzeng_tv:
                Intent intent = new Intent(this,XinzengkehuActivity.class);
                startActivity(intent);
                break;
        }
    }
}
