/*
 * Shows one customer's maintenance record: the customer id and name arrive as intent extras,
 * onCreate builds a vertical RecyclerView, and then it posts that id with the stored user and team
 * ids to the server. The parsed data object is handed to the adapter when the reply arrives. The
 * add button forwards the same id and name to the entry screen. initView must run before getDatas,
 * because the success callback writes into the adapter that initView creates.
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
import com.melbevik.guanli.adapter.KehuweihuDetailAdapter;
import com.melbevik.guanli.bean.KehuweihuDetailBean;
import com.melbevik.guanli.utils.Contact;
import com.melbevik.guanli.utils.JsonUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class KehuweihuDetailActivity extends Activity implements View.OnClickListener {

    private static final String TAG = KehuweihuDetailActivity.class.getSimpleName();
    private RecyclerView rv;
    private KehuweihuDetailAdapter adapter;
    /**
     * Latest data object from the server; it is null until the first successful reply.
     */
    private KehuweihuDetailBean.DataBean datas;
    /**
     * Set to -1 when the launching intent carried no customer_id extra, and that value is still
     * sent to the server and forwarded to the entry screen.
     */
    private int customer_id;
    private String cust_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kehuweihu_detail);
        Intent intent = getIntent();
        customer_id = intent.getIntExtra("customer_id", -1);
        cust_name = intent.getStringExtra("cust_name");
        initView();
        getDatas();
    }

    /**
     * Reads the logged-in user's ids from the "user" preferences, using empty strings when they
     * are absent, and posts them with customer_id as form body parameters.
     */
    private void getDatas() {
        SharedPreferences user = getSharedPreferences("user", MODE_PRIVATE);
        String user_id = user.getString("user_id", "");
        String team_id = user.getString("team_id", "");
        String url = Contact.addressurl + "customer/SysGetCustomerMaintainInfo";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("team_id", team_id);
        params.addBodyParameter("customer_id", customer_id + "");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, s);
                // The parsed data object replaces whatever the adapter held, and
                // notifyDataSetChanged redraws every row.
                KehuweihuDetailBean bean = JsonUtil.json2Bean(s, KehuweihuDetailBean.class);
                datas = bean.getData();
                adapter.setDatas(datas);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Only a toast is shown on failure, and the list keeps whatever it showed before.
                Toast.makeText(KehuweihuDetailActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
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
        findViewById(R.id.kehuweihu_detail_back_ll).setOnClickListener(this);
        findViewById(R.id.kehuweihu_detail_xinzeng_tv).setOnClickListener(this);
        rv = (RecyclerView) findViewById(R.id.kehuweihu_detail_rv);

        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new KehuweihuDetailAdapter(this);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kehuweihu_detail_back_ll:
                finish();
                break;
            // The entry screen reads customer_id and cust_name from these extras under the same
            // keys.
            case R.id.kehuweihu_detail_xinzeng_tv:
                Intent intent = new Intent(this, KehuweihuTianjiaActivity.class);
                intent.putExtra("customer_id", customer_id);
                intent.putExtra("cust_name", cust_name);
                startActivity(intent);
                break;
        }
    }
}
