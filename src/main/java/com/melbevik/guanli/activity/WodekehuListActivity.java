/*
 * Shows the user's customer list, fetched by a POST with the stored user and team ids each time
 * the page resumes. The add button opens XinzengkehuActivity, and the refetch on resume brings its
 * new entry into view on return. When started with a "from" extra naming KehugenjinTianjiaActivity
 * or ShoukuanActivity, the page acts as a picker: tapping a row returns that customer's name and
 * id to the caller. With any other value, or none, taps do nothing.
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

import com.melbevik.guanli.R;
import com.melbevik.guanli.adapter.WodekehuListAdapter;
import com.melbevik.guanli.bean.KehuListBean;
import com.melbevik.guanli.utils.Contact;
import com.melbevik.guanli.utils.JsonUtil;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 类描述：我的客户列表界面
 */

public class WodekehuListActivity extends Activity implements View.OnClickListener, WodekehuListAdapter.OnItemClickListener {

    private static final String TAG = WodekehuListActivity.class.getSimpleName();
    private RecyclerView rv;
    private WodekehuListAdapter adapter;
    /**
     * Set only on a successful response and given to the adapter as the same list, so a tap
     * position indexes the row that was tapped.
     */
    private List<KehuListBean.DataBean> datas;
    /**
     * Null when the page was opened without the extra; onItemClick checks for that first.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wodekehu_list);
        from = getIntent().getStringExtra("from");

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only in onCreate, so the list is fresh after returning from
        // the add page.
        getData();
    }

    /**
     * 获取客户列表数据
     */
    private void getData() {
        SharedPreferences user = getSharedPreferences("user", MODE_PRIVATE);
        String user_id = user.getString("user_id", "");
        String team_id = user.getString("team_id", "");
        String url = Contact.addressurl + "customer/SysGetCustomerList";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("team_id", team_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e(TAG, result);
                KehuListBean bean = JsonUtil.json2Bean(result, KehuListBean.class);
                // Replaces the whole list with the server's; errors and cancels are silent and
                // leave the old list in place.
                datas = bean.getData();
                adapter.setDatas(datas);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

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
        findViewById(R.id.wodekehu_list_back_ll).setOnClickListener(this);
        findViewById(R.id.wodekehu_list_xinzeng_tv).setOnClickListener(this);
        rv = (RecyclerView) findViewById(R.id.wodekehu_list_rv);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new WodekehuListAdapter(this);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wodekehu_list_back_ll:
                finish();
                break;
            case R.id.wodekehu_list_xinzeng_tv:
                Intent intent = new Intent(this, XinzengkehuActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Example: from = "ShoukuanActivity" and position 2 send back the third customer's name
        // and id; from = null skips the block, and the null test runs first so equals is never
        // called on null.
        if (from!=null&&(from.equals("KehugenjinTianjiaActivity")||from.equals("ShoukuanActivity"))){
            Intent intent = new Intent();
            intent.putExtra("name", datas.get(position).getCust_name());
            intent.putExtra("id",datas.get(position).getId());
            Log.e(TAG, datas.get(position).getCust_name()+"============="+datas.get(position).getId());
            // The caller receives RESULT_OK with extras "name" and "id", and this page closes.
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

    }
}
