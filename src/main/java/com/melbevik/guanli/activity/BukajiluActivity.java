/*
 * Lists the team's make-up punch records, fetched once when the activity is created, and opens a
 * detail screen for the record the user taps. getDatas posts the user and team ids from the "user"
 * preferences, and its callback replaces datas and the adapter's list. onItemClick reads the same
 * datas list by position, so a tap maps to whatever the last reply held. Errors, cancellations and
 * completion are only logged.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.melbevik.guanli.R;
import com.melbevik.guanli.adapter.BukajiluAdapter;
import com.melbevik.guanli.bean.BukajiluBean;
import com.melbevik.guanli.utils.Contact;
import com.melbevik.guanli.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BukajiluActivity extends Activity implements BukajiluAdapter.OnItemClickListener, View.OnClickListener {
    private static final String TAG = BukajiluActivity.class.getCanonicalName();
    private RecyclerView rv;
    private BukajiluAdapter adapter;
    private List<BukajiluBean.DataBean.ListBean> datas;
    private String head_image;
    private String username;
    private String timestate;
    private String realname;
    private String date;
    private String approval_code;
    private String remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bukajilu);
        // getDatas only starts an asynchronous request. Its reply is handled in the callback,
        // which uses the adapter that initView sets up.
        getDatas();
        initView();
    }

    private void initView() {
        rv = (RecyclerView) findViewById(R.id.bukajilu_boss_recyclerview);
        findViewById(R.id.bukajilu_boss_back_ll).setOnClickListener(this);


        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new BukajiluAdapter(this);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);
        // The activity itself handles row taps through onItemClick.
        adapter.setOnItemClickListener(this);
    }

    public void getDatas() {
        String url = Contact.addressurl + "team/SysSupplyList";
        SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        String id = sharedPreferences.getString("user_id", "");
        String team_id = sharedPreferences.getString("team_id", "");
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("team_id", team_id);
        params.addBodyParameter("user_id", id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, "onSuccess=====getDatas==" + s);
                BukajiluBean bean = JsonUtil.json2Bean(s, BukajiluBean.class);
                datas = new ArrayList<>();
                // The reply's list is both what the adapter shows and what onItemClick indexes, so
                // row positions and list positions match.
                datas = bean.getData().getList();
                adapter.setDatas(datas);
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.e(TAG, "onError===getDatas====" + throwable);

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Log.e(TAG, "onCancelled====getDatas===" + e);
            }

            @Override
            public void onFinished() {
                Log.e(TAG, "onFinished===getDatas====");
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes datas, the same list that was handed to the adapter. The "jilu"
        // extra joins date and time with "-", so a date D and a time T give "D-T".
        Intent intent1 = new Intent(this, BukaxiangqingActivity.class);
        //补卡审批的头像
        intent1.putExtra("head_image", datas.get(position).getHead_image());
        //意见
        intent1.putExtra("state", datas.get(position).getState());
        // approval_code and remark are passed through unchanged from the tapped record.
        intent1.putExtra("approval_code", datas.get(position).getApproval_code());
        intent1.putExtra("remark", datas.get(position).getRemark());
        //补卡审批班次时间
        intent1.putExtra("jilu", datas.get(position).getDate() + "-" + datas.get(position).getTime());
        // The image list is copied into a String[] for the extra, and an empty list gives an empty
        // array.
        String[] strings = new String[datas.get(position).getImage().size()];
        for (int i = 0; i < datas.get(position).getImage().size(); i++) {
            strings[i] = datas.get(position).getImage().get(i);
        }
        intent1.putExtra("image", strings);
        startActivity(intent1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bukajilu_boss_back_ll:
                finish();
                break;
        }
    }
}
