/*
 * Fetches leave requests from leave/SysGetLeaveList and sends a tapped row to a follow-up screen
 * chosen by its state. onCreate reads the optional applicant filter and then builds the list in
 * initView, so the adapter exists before any load. Each onResume calls getDatas, which posts the
 * logged-in user and team from the "user" preferences, plus the filter if present. On recode 400
 * it hands the rows to the adapter. onItemClick reads the tapped row back from the adapter's list,
 * so taps index whatever list was loaded last.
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
import com.melbevik.guanli.adapter.QingjiaListAdapter;
import com.melbevik.guanli.bean.QingjiaListBean;
import com.melbevik.guanli.utils.Contact;
import com.melbevik.guanli.utils.JsonUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The boss's list of the team's leave requests (leave/SysGetLeaveList), or of one applicant's when
 * started with the "user_id" extra (from QingjiapizhunActivity's 记录). A pending request opens
 * QingjiapizhunActivity to decide it, a decided one QingjiaxiangqingActivity. It reloads on every
 * resume, so a decision shows on return.
 */
public class QingjiaListActivity extends Activity implements View.OnClickListener, QingjiaListAdapter.OnItemClickListener {
    private static final String TAG = QingjiaListActivity.class.getSimpleName();
    private RecyclerView rv;
    private QingjiaListAdapter adapter;
    /** The applicant whose requests are listed; null lists the whole team. */
    private String use_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qingjia_list);
        // Read before initView, which checks it to retitle the screen.
        use_id = getIntent().getStringExtra("user_id");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first load happens here too, and every
        // return from a follow-up screen reloads the list.
        getDatas();
    }

    private void getDatas() {
        SharedPreferences user = getSharedPreferences("user", MODE_PRIVATE);
        // Missing preferences are sent as empty strings instead of leaving the parameter out.
        String user_id = user.getString("user_id", "");
        String team_id = user.getString("team_id", "");
        String url = Contact.addressurl + "leave/SysGetLeaveList";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("team_id", team_id);
        // The filter goes under the key use_id, separate from user_id, which always carries the
        // logged-in user.
        if (use_id != null) {
            params.addBodyParameter("use_id", use_id);
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, s);
                QingjiaListBean bean = JsonUtil.json2Bean(s, QingjiaListBean.class);
                // 400 is the success code; any other recode only toasts reinfo, and the rows
                // already shown stay as they were.
                if (bean.getRecode() == 400) {
                    // The adapter gets the bean's list itself; notifyDataSetChanged then redraws
                    // every row.
                    adapter.setDatas(bean.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(QingjiaListActivity.this, bean.getReinfo(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Failures are only logged, so the screen keeps its previous rows and shows the
                // user nothing.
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
        findViewById(R.id.qingjia_list_back_ll).setOnClickListener(this);
        if (use_id != null) {
            ((TextView) findViewById(R.id.qingjia_list_title_tv)).setText("请假记录");
        }
        rv = (RecyclerView) findViewById(R.id.qingjia_list_rv);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new QingjiaListAdapter(this);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qingjia_list_back_ll:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int postion) {
        // postion is the adapter position of the tapped row and is used directly as the index into
        // the current list.
        QingjiaListBean.DataBean item = adapter.getDatas().get(postion);
        // State 0 is still waiting for a decision; 1 and 2 are decided and only shown.
        Intent intent = new Intent(this, item.getState() == 0 ? QingjiapizhunActivity.class : QingjiaxiangqingActivity.class);
        // Both target screens are started with the same two extras: the request id and the
        // applicant's name.
        intent.putExtra("leave_id", item.getId());
        intent.putExtra("realname", item.getRealname());
        startActivity(intent);
    }
}
