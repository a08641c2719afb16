/*
 * Shows the team's customer follow-ups with today's and this month's counts above a paged list.
 * getData posts the stored user_id and team_id with the page field to the follow-up list endpoint,
 * then replaces the rows for page 1 or lower and appends them otherwise. The page field is shared
 * by onResume, pull-to-refresh and load-more, and a failed load-more steps it back. An add button
 * opens the add-follow-up screen.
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
import com.melbevik.guanli.adapter.KehugenjinListAdapter;
import com.melbevik.guanli.bean.KehugenjinListBean;
import com.melbevik.guanli.utils.Contact;
import com.melbevik.guanli.utils.JsonUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class KehugenjinListActivity extends Activity implements View.OnClickListener {

    private static final String TAG = KehugenjinListActivity.class.getSimpleName();
    private TextView jinri_tv;
    private TextView benyue_tv;
    private RecyclerView rv;
    private LinearLayoutManager mLayoutManager;
    private KehugenjinListAdapter adapter;
    private List<KehugenjinListBean.DataBean.ListBean> datas;
    private SmartRefreshLayout refresh_sv;
    /**
     * Page to request next: 0 during onCreate, 1 after onResume or a refresh, and raised by one on
     * each load-more.
     */
    private int page;
    private int page_count;
    private int lastVisibleItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kehugenjin_list);
        // Sends page 0 before initView has run. onResume follows and sends page 1, so both replies
        // replace the list; the reply handler writes to the adapter and views that initView binds.
        getData();
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen, such as from the add screen, reloads page 1 and drops rows
        // appended by load-more.
        page = 1;
        getData();
    }

    /**
     * Posts the current value of the page field. The reply handler reads the page as it was sent,
     * so a reply that arrives after a newer refresh or load-more still replaces or appends as asked.
     */
    private void getData() {
        final int page = this.page;
        SharedPreferences user = getSharedPreferences("user",MODE_PRIVATE);
        // Credentials come from the "user" preferences; a missing key is sent as an empty string.
        String user_id = user.getString("user_id", "");
        String team_id = user.getString("team_id", "");
        String url = Contact.addressurl + "customer/SysGetCustomerFollowList";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("team_id", team_id);
        params.addBodyParameter("page", page + "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, s);
                KehugenjinListBean bean = JsonUtil.json2Bean(s,KehugenjinListBean.class);
                // The counters and page_count are refreshed from every successful reply, whatever
                // page it carried.
                jinri_tv.setText(bean.getData().getDay_count()+"");
                benyue_tv.setText(bean.getData().getMonth_count()+"");
                page_count = bean.getData().getPage_count();
                // Page 1 (or the page 0 that onCreate sends) replaces the adapter's list and closes
                // the refresh indicator. Any other page appends and closes the load-more indicator.
                if (page <= 1) {
                    datas = bean.getData().getList();
                    adapter.setDatas(datas);
                    adapter.notifyDataSetChanged();
                    refresh_sv.finishRefresh();
                } else {
                    List<KehugenjinListBean.DataBean.ListBean> newDatas = bean.getData().getList();
                    if (newDatas.size() > 0) {
                        adapter.updateList(newDatas,true);
                    } else {
                        adapter.updateList(null,false);
                    }
                    refresh_sv.finishLoadmore();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A failed later page is asked for again by the next load-more.
                if (page > 1 && KehugenjinListActivity.this.page == page) {
                    KehugenjinListActivity.this.page--;
                }
                // onFinished is empty, so closing the indicators falls to this handler and
                // onSuccess.
                refresh_sv.finishRefresh();
                refresh_sv.finishLoadmore();
                Toast.makeText(KehugenjinListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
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
     * Binds the counters, the list and the refresh layout; the adapter used by every reply is
     * created here.
     */
    private void initView() {
        findViewById(R.id.kehugenjin_list_back_ll).setOnClickListener(this);
        findViewById(R.id.kehugenjin_list_tianjia_rv).setOnClickListener(this);
        jinri_tv = (TextView) findViewById(R.id.kehugenjin_list_jinri_tv);
        benyue_tv = (TextView) findViewById(R.id.kehugenjin_list_benyue_tv);
        rv = (RecyclerView) findViewById(R.id.kehugenjin_list_rv);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(mLayoutManager);
        adapter = new KehugenjinListAdapter(this);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);

        refresh_sv = (SmartRefreshLayout) findViewById(R.id.kehugenjin_list_refresh_sv);
        // Load-more raises the shared page before sending it, and refresh resets it to 1.
        refresh_sv.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                //底部加载
                page++;
                getData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //顶部刷新
                page = 1;
                getData();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.kehugenjin_list_back_ll:
                finish();
                break;
            case R.id.kehugenjin_list_tianjia_rv:
                // Opens the add screen with no extras; returning from it runs onResume, which
                // reloads page 1.
                Intent intent = new Intent(KehugenjinListActivity.this,KehugenjinTianjiaActivity.class);
                startActivity(intent) ;
                break;
            default:
                break;
        }
    }
}
