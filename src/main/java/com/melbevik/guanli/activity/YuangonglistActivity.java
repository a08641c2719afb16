/*
 * Lists the members of the stored team, loaded from the server with the user and team ids from
 * preferences. When the screen was opened by one of four callers named in the "from" extra,
 * tapping a member sends that member's name and id back as the activity result and closes the
 * screen. For any other or missing "from", taps do nothing.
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
import com.melbevik.guanli.adapter.YuangongListAdapter;
import com.melbevik.guanli.bean.YuangongListBean;
import com.melbevik.guanli.utils.Contact;
import com.melbevik.guanli.utils.JsonUtil;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 员工列表
 */
public class YuangonglistActivity extends Activity implements YuangongListAdapter.OnItemClickListener, View.OnClickListener {


    private static final String TAG = YuangonglistActivity.class.getCanonicalName();
    private RecyclerView rv;
    private YuangongListAdapter adapter;
    private List<YuangongListBean.DataBean> datas;
    /**
     * Caller name from the intent's "from" extra. It is null when none was passed, and it decides
     * whether item taps return a result.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuangonglist);
        from = getIntent().getStringExtra("from");
        initView();
        // `initView` runs first so the adapter exists before the asynchronous response tries to
        // fill it.
        getDatas();
    }

    private void getDatas() {
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        String user_id = sp.getString("user_id", "");
        String team_id = sp.getString("team_id", "");
        String url = Contact.addressurl + "customer/SysGetTeamUser";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("team_id", team_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, s);
                YuangongListBean bean = JsonUtil.json2Bean(s, YuangongListBean.class);
                // A `recode` of 400 is taken as success and replaces the list. Any other code only
                // shows the server's `reinfo` text.
                if (bean.getRecode() == 400) {
                    Log.e(TAG, bean.getRecode() + "");
                    datas = bean.getData();
                    adapter.setDatas(datas);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(YuangonglistActivity.this, bean.getReinfo(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(YuangonglistActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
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
        findViewById(R.id.yuangonglist_boss_back_ll).setOnClickListener(this);
        rv = (RecyclerView) findViewById(R.id.yuangonglist_boss_recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(manager);
        adapter = new YuangongListAdapter(this);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(View view, int position) {
        // Only the four listed callers get a result. From anywhere else, a tap neither returns
        // data nor closes the screen.
        if (from != null) {
            if (from.equals("KehugenjinBossListActivity") || from.equals("KehuweihuBossListActivity") || from.equals("RizhishaixuanBossActivity") || from.equals("GerenkaoqinActivity")) {
                Intent intent = new Intent();
                intent.putExtra("name", datas.get(position).getRealname());
                // The caller reads the "name" and "id" extras from the intent delivered with
                // `RESULT_OK`.
                intent.putExtra("id", datas.get(position).getId());

                Log.e(TAG, datas.get(position).getRealname() + "=============" + datas.get(position).getId());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yuangonglist_boss_back_ll:

                finish();
                break;
            default:
                break;
        }
    }
}
