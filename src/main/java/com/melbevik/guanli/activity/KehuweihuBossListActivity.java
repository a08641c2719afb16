/*
 * Shows one paged list fed by a single request method, whose result depends on two fields, page
 * and use_id. onResume and pull-to-refresh both lead to a page-1 load, and so does returning from
 * the member picker, since onResume follows. Load-more raises page by one and appends. Every
 * request carries the stored user and team ids plus the current page and member, and every reply,
 * good or failed, ends both refresh indicators.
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

/**
 * The boss's company customers (公司客户): the whole team's maintained customers
 * (customer/SysAdminGetCustomerMaintain), filtered by a member picked in YuangonglistActivity.
 * Paged with pull-to-refresh and load-more; a row opens KehuweihuDetailActivity (the adapter does
 * that).
 */
public class KehuweihuBossListActivity extends Activity implements View.OnClickListener {
    private static final String TAG = KehuweihuBossListActivity.class.getSimpleName();
    /** Request code of the member picker. */
    private static int REQUEST_CODE = 0;
    private RecyclerView rv;
    private KehuweihuListAdapter adapter;
    private SmartRefreshLayout refresh_sv;
    private TextView select_user;
    /**
     * Set to 1 on every resume and refresh. Load-more adds one before asking, so after two
     * load-mores the request sends page 3.
     */
    private int page;
    /** The picked member's id; 0 (none picked) lists the whole team. */
    private int use_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kehuweihu_boss_list);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and whenever the screen comes back to the front. Returning from a
        // detail screen therefore starts over at page 1 and drops the appended pages.
        page = 1;
        getDatas();
    }

    /**
     * Page 1 replaces the rows, later pages append to them.
     */
    private void getDatas() {
        SharedPreferences user = getSharedPreferences("user", MODE_PRIVATE);
        String user_id = user.getString("user_id", "");
        String team_id = user.getString("team_id", "");
        String url = Contact.addressurl + "customer/SysAdminGetCustomerMaintain";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("team_id", team_id);
        params.addBodyParameter("page", page + "");
        // Sent as "0" when no member is picked.
        params.addBodyParameter("use_id", use_id + "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, s);
                KehuweihuListBean bean = JsonUtil.json2Bean(s, KehuweihuListBean.class);
                // Replies with any other recode are ignored, and the rows stay as they were.
                if (bean.getRecode() == 400) {
                    if (page == 1) {
                        adapter.setDatas(bean.getData());
                        adapter.notifyDataSetChanged();
                    } else {
                        List<KehuweihuListBean.DataBean> newDatas = bean.getData();
                        // An empty later page passes null with false to the adapter instead of
                        // rows. page keeps its raised value, so a further load-more asks for the
                        // next page.
                        if (newDatas.size() > 0) {
                            adapter.updateList(newDatas, true);
                        } else {
                            adapter.updateList(null, false);
                        }
                    }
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
                // One method serves both refresh and load-more and does not track which started
                // it, so both are ended after every reply, error or cancel.
                refresh_sv.finishRefresh();
                refresh_sv.finishLoadmore();
            }
        });
    }

    private void initView() {
        findViewById(R.id.kehuweihu_boss_list_back_ll).setOnClickListener(this);
        select_user = (TextView) findViewById(R.id.kehuweihu_boss_list_select_user);
        select_user.setOnClickListener(this);
        rv = (RecyclerView) findViewById(R.id.kehuweihu_boss_list_rv);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new KehuweihuListAdapter(this);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);
        refresh_sv = (SmartRefreshLayout) findViewById(R.id.kehuweihu_boss_list_refresh_sv);
        refresh_sv.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                //底部加载
                page++;
                getDatas();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //顶部刷新
                page = 1;
                getDatas();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kehuweihu_boss_list_back_ll:
                finish();
                break;
            case R.id.kehuweihu_boss_list_select_user:
                Intent intent = new Intent(this, YuangonglistActivity.class);
                // YuangonglistActivity returns "name" and "id" to this caller.
                intent.putExtra("from", "KehuweihuBossListActivity");
                startActivityForResult(intent, REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            //选择人员
            select_user.setText(data.getStringExtra("name"));
            // A result without "id" gives 0, which lists the whole team again.
            use_id = data.getIntExtra("id", 0);
            // onResume follows and reloads page 1 with the new member.
        }
    }
}
