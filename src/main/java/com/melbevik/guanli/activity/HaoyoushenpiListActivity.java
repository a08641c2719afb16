/*
 * Shows a list of applications fetched from the server and lets the user approve or reject each
 * one. onCreate builds the RecyclerView and adapter first, then getDatas posts the stored team and
 * user ids and hands the parsed list to the adapter. The adapter reports taps through two listener
 * interfaces: a row tap sends operation 1 and the reject callback sends operation 0, both through
 * shenhe. shenhe posts the chosen entry's id and reloads the whole list, so the datas field must
 * always hold the same list the adapter is showing.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.melbevik.guanli.R;
import com.melbevik.guanli.adapter.HaoyoushenqingAdapter;
import com.melbevik.guanli.bean.HaoyoushenpiBean;
import com.melbevik.guanli.utils.Contact;
import com.melbevik.guanli.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 审批
 */
public class HaoyoushenpiListActivity extends Activity implements View.OnClickListener, HaoyoushenqingAdapter.OnItemClickListener, HaoyoushenqingAdapter.OnJujueClickListener {

    private static final String TAG = HaoyoushenpiListActivity.class.getSimpleName();
    private EditText search;
    private RecyclerView rv;
    private HaoyoushenqingAdapter adapter;
    /**
     * Null until the first load succeeds and replaced by every reload; shenhe looks up entries
     * here by adapter position, so it has to stay the list passed to the adapter.
     */
    private List<HaoyoushenpiBean.DataBean> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_haoyoushenpi_list);

        // Must come before getDatas, because the success callback writes into adapter.
        initView();

        getDatas();
    }

    /**
     * Reads user_id and team_id from the "user" preferences, falling back to empty strings when
     * they were never stored, and posts them as form fields.
     */
    private void getDatas() {
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        String user_id = sp.getString("user_id", "");
        String team_id = sp.getString("team_id", "");
        String url = Contact.addressurl + "Infomation/GetApplyTeamList";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("team_id", team_id);
        params.addBodyParameter("user_id", user_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, s);
                HaoyoushenpiBean bean = JsonUtil.json2Bean(s, HaoyoushenpiBean.class);
                datas = new ArrayList<>();
                // datas and the adapter now refer to the list returned by the bean, so positions
                // reported by the adapter index the same entries.
                datas = bean.getData();
                adapter.setDatas(datas);
                // Redraws every row, since the whole list may have changed.
                adapter.notifyDataSetChanged();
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
                Log.e(TAG, "onFinished=======");
            }
        });

    }

    private void initView() {
        findViewById(R.id.haoyouqingqiu_list_back_ll).setOnClickListener(this);

        search = (EditText) findViewById(R.id.haoyouqingqiu_list_search);
        rv = (RecyclerView) findViewById(R.id.haoyouqingqiu_list_benyue_rv);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new HaoyoushenqingAdapter(this);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);

        adapter.setOnItemClickListener(this);
        adapter.setOnJujueClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.haoyouqingqiu_list_back_ll:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Log.e(TAG, "onItemClick");
        // A tap on the row itself counts as approval, sent as operation 1.
        shenhe(position, 1);
    }

    /**
     * position must be a valid index into datas as it stands now; op is sent as its decimal text.
     * The reply body is only checked to be parseable JSON: if it parses, the list is fetched again
     * so the handled entry's new state shows, and if it does not, the exception is printed and no
     * reload happens.
     */
    private void shenhe(int position, int op) {
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        String user_id = sp.getString("user_id", "");

        String url = Contact.addressurl + "team/auditing";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("operation", op + "");
        params.addBodyParameter("applyID", datas.get(position).getId() + "");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    Log.e(TAG, s);
                    JSONObject object = new JSONObject(s);
                    // Runs only when the line above did not throw, so a malformed reply leaves the
                    // old list on screen.
                    getDatas();
                } catch (JSONException e) {
                    e.printStackTrace();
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
                Log.e(TAG, "onFinished=======");
            }
        });
    }

    @Override
    public void onJujueClick(View view, int position) {
        // The reject callback uses the same request as approval, with operation 0.
        shenhe(position, 0);
    }
}
