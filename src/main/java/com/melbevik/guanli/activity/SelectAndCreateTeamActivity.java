/*
 * Shows the teams the stored user belongs to and lets the user enter one, create one, join one or
 * log out. The list is fetched from the server on every resume and on pull-to-refresh, then kept
 * in teamDatas. The adapter reports a tapped position, and selectTeam reads the team at that same
 * position from teamDatas. A successful switch saves the team id, coding and admin flag in the
 * "user" preferences and opens the main screen on page 1. Logging out clears the stored user name
 * and id and goes back to the login screen.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melbevik.guanli.R;
import com.melbevik.guanli.adapter.SelectTeamAdapter;
import com.melbevik.guanli.bean.TeamListBean;
import com.melbevik.guanli.utils.Contact;
import com.melbevik.guanli.utils.JsonUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The activity is both the click listener for its fixed rows and button and the item listener of
 * SelectTeamAdapter.
 */
public class SelectAndCreateTeamActivity extends Activity implements View.OnClickListener, SelectTeamAdapter.OnItemClickListener {

    private static final String TAG = SelectAndCreateTeamActivity.class.getCanonicalName();
    private SmartRefreshLayout refresh_sv;
    private RecyclerView rv;
    private LinearLayout ll;
    /**
     * Holds the list from the last SysGetTeam response, or null when that response had no data.
     * selectTeam indexes it by adapter position, so it must be the same list the current adapter
     * was built from.
     */
    private List<TeamListBean.DataBean> teamDatas;
    private SelectTeamAdapter adapter;
    private TextView list_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_and_create_team);
        // The picker opens right after a login or a registration, so no team is current yet.
        getSharedPreferences("user", MODE_PRIVATE).edit().remove("team_id").commit();
        // The result is set once here with an empty intent, so a caller that started this screen
        // for a result gets RESULT_OK however the screen is left.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreate reloads the list each time the screen returns
        // to the foreground, for example after coming back from the create or join screen.
        getDatas();
    }

    private void initView() {
        findViewById(R.id.selectandcreateteam_create_rl).setOnClickListener(this);
        findViewById(R.id.selectandcreateteam_select_rl).setOnClickListener(this);
        findViewById(R.id.selectandcreateteam_btn).setOnClickListener(this);

        ll = (LinearLayout) findViewById(R.id.selectandcreateteam_list_ll);
        rv = (RecyclerView) findViewById(R.id.selectandcreateteam_list_rv);
        list_tv = (TextView) findViewById(R.id.selectandcreateteam_list_tv);

        refresh_sv = (SmartRefreshLayout) findViewById(R.id.selectandcreateteam_list_refresh_sv);
        // Pull-to-refresh sends the same request; getDatas's onFinished stops the refresh
        // indicator.
        refresh_sv.setOnRefreshListener(new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
                getDatas();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selectandcreateteam_btn://退出登录按钮
                SharedPreferences user = getSharedPreferences("user", MODE_PRIVATE);
                SharedPreferences.Editor editor = user.edit();
                // Putting null removes the key, so a later getString("user_id", "") returns the
                // empty default.
                editor.putString("user_name",null);
                editor.putString("user_id",null);
                editor.commit();
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.selectandcreateteam_create_rl://创建团队
                // The create and join rows open the same screen; they differ only in the "item"
                // extra, 0 here and 1 below, and both pass "from" as 0.
                Intent create_intent = new Intent(this, CreateAndInto.class);
                create_intent.putExtra("from",0);
                create_intent.putExtra("item",0);
                startActivity(create_intent);
                break;
            case R.id.selectandcreateteam_select_rl://加入团队
                Intent into_intent = new Intent(this, CreateAndInto.class);
                into_intent.putExtra("from",0);
                into_intent.putExtra("item",1);
                startActivity(into_intent);
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {//点击列表进入团队
        selectTeam(position);
    }

    /**
     * The team id (an int, sent as its decimal string) and coding are read before the request and
     * kept final, so the callback stores the values of the row that was tapped.
     */
    private void selectTeam(int position) {
        String url = Contact.addressurl+"team/switchTeam";
        SharedPreferences user = getSharedPreferences("user", MODE_PRIVATE);
        String id = user.getString("user_id", "");

        final String teamId = Integer.toString(teamDatas.get(position).getTeam_id());
        final String coding = teamDatas.get(position).getCoding();
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("team_id",teamId);
        params.addBodyParameter("user_id",id);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                Log.e(TAG, "onSuccess=======" + s);
                try {
                    JSONObject object = new JSONObject(s);
                    SharedPreferences user = getSharedPreferences("user", MODE_PRIVATE);
                    SharedPreferences.Editor editer = user.edit();
                    // If "data" is missing, the get call below throws JSONException before commit
                    // runs, so none of the three values is saved and only the failure toast
                    // appears.
                    editer.putString("team_id",teamId);
                    editer.putString("coding",coding);
                    // is_admin is stored as the string form of whatever "data" holds, whether a
                    // number, a string or a boolean.
                    editer.putString("is_admin",object.get("data").toString());
                    editer.commit();

                    Intent intent = new Intent(SelectAndCreateTeamActivity.this,MainActivity.class);
                    // finish removes the picker, so pressing back in the main screen does not
                    // return here.
                    intent.putExtra("page",1);
                    startActivity(intent);
                    finish();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SelectAndCreateTeamActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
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

    /*
     *  获取服务器数据
     */
    public void getDatas() {
        // Posts the stored user id as "id"; if no id is stored, an empty string is sent.
        String url = Contact.addressurl+"team/SysGetTeam";
        SharedPreferences user = getSharedPreferences("user", MODE_PRIVATE);
        String id = user.getString("user_id", "");
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("id",id);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                TeamListBean beans = JsonUtil.json2Bean(s, TeamListBean.class);
                teamDatas = new ArrayList<TeamListBean.DataBean>();
                // json2Bean may return null, and getData may return null; either way teamDatas
                // becomes null, which the check below and setDatas both handle.
                teamDatas = beans == null ? null : beans.getData();
                if (teamDatas == null || teamDatas.size()<=0){
                    // Example: a response with an empty data array sets this text, and setDatas
                    // then hides the list container.
                    list_tv.setText("您还没有团队");
                }
                setDatas(teamDatas);
                Log.e(TAG, "onSuccess=======" + s);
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
                // onFinished runs after success, error or cancellation, so the refresh indicator
                // stops whatever the outcome.
                refresh_sv.finishRefresh();
            }
        });

    }

    /**
     * Each call builds a new layout manager and adapter rather than updating the old ones, so the
     * item listener has to be registered again each time, as the last line of this branch does.
     */
    private void setDatas(List<TeamListBean.DataBean> teamDatas) {
        if (teamDatas != null && teamDatas.size()>0){
            ll.setVisibility(View.VISIBLE);
            rv.setLayoutManager(new LinearLayoutManager(SelectAndCreateTeamActivity.this,LinearLayoutManager.VERTICAL,false));
            adapter = new SelectTeamAdapter(SelectAndCreateTeamActivity.this,teamDatas);
            rv.setItemAnimator(new DefaultItemAnimator());
            rv.setAdapter(adapter);
            adapter.setOnItemClickListener(SelectAndCreateTeamActivity.this);
        }else {
            ll.setVisibility(View.GONE);
        }

    }
}
