/*
 * Shows the team's make-up punch requests and opens BukashenqingActivity for the one the user
 * taps. getDatas posts the stored user and team ids, and when the reply parses as a JSON object it
 * replaces datas and the adapter's list. It runs from onCreate and again from every onResume, so
 * the list is fetched again whenever the screen returns to the front. onItemClick copies the
 * tapped entry into member fields and then into intent extras, including its images as a String
 * array.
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
import com.melbevik.guanli.adapter.BukashenpiListAdapter;
import com.melbevik.guanli.bean.BukashenpiListBean;
import com.melbevik.guanli.utils.Contact;
import com.melbevik.guanli.utils.JsonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BukashenpiListActivity extends Activity implements View.OnClickListener, BukashenpiListAdapter.OnItemClickListener {
    private static final String TAG = BukashenpiListActivity.class.getSimpleName();
    private RecyclerView benyue_rv;
    private RecyclerView gengzao_rv;
    private BukashenpiListAdapter adapter;
    private List<BukashenpiListBean.DataBean> datas;
    private int punch_id;
    private String head_image;
    private String remark;
    private String date;
    private String time;
    private String approval_code;
    private int state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bukashenpi_list);
        initView();
        // onResume follows onCreate on a fresh start, so a new launch sends this request twice.
        getDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including coming back from BukashenqingActivity.
        getDatas();
    }

    private void getDatas() {
        SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        String id = sharedPreferences.getString("user_id", "");
        String team_id = sharedPreferences.getString("team_id", "");
        String url = Contact.addressurl + "Team/SysConGetPunchList";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id", id);
        params.addBodyParameter("team_id", team_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    Log.e(TAG, s);
                    //校验返回内容是否为JSON
                    new JSONObject(s);
                    BukashenpiListBean bean = JsonUtil.json2Bean(s, BukashenpiListBean.class);
                    // Here the data field is itself the list of entries, with no inner list to
                    // unwrap.
                    datas = bean.getData();

                    adapter.setDatas(datas);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.e(TAG, "onError=======" + throwable);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Log.e(TAG, "onCancelled=======" + e);
            }

            @Override
            public void onFinished() {
                Log.e(TAG, "onFinished=======");
            }
        });
    }

    private void initView() {
        findViewById(R.id.bukashenpi_list_back_ll).setOnClickListener(this);

        benyue_rv = (RecyclerView) findViewById(R.id.bukashenpi_list_benyue_rv);
        benyue_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The activity creates the adapter and registers itself for taps, and getDatas later fills
        // it.
        adapter = new BukashenpiListAdapter(this);

        benyue_rv.setItemAnimator(new DefaultItemAnimator());
        benyue_rv.setAdapter(adapter);

        adapter.setOnItemClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bukashenpi_list_back_ll:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes datas, the list that was last given to the adapter.
        head_image = datas.get(position).getHead_image();
        date = datas.get(position).getDate();
        time = datas.get(position).getTime();
        remark = datas.get(position).getRemark();
        punch_id = datas.get(position).getPunch_id();
        approval_code = datas.get(position).getApproval_code();
        state = datas.get(position).getState();

        Intent intent = new Intent(this, BukashenqingActivity.class);
        intent.putExtra("head_image", head_image);
        intent.putExtra("approval_code", approval_code);
        intent.putExtra("remark", remark);
        // state and punch_id are sent as integer extras, and the other values as strings.
        intent.putExtra("state", state);
        intent.putExtra("punch_id", punch_id);
        // The "banci" extra joins date and time with "-", so a date D and a time T give "D-T".
        intent.putExtra("banci", date + "-" + time);
        // The image list is copied into a String[], and an empty list gives an empty array.
        String[] strings = new String[datas.get(position).getImage().size()];
        for (int i = 0; i < datas.get(position).getImage().size(); i++) {
            strings[i] = datas.get(position).getImage().get(i);
        }
        intent.putExtra("image", strings);
        startActivity(intent);
    }
}
