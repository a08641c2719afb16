/*
 * Shows one leave request read-only. onCreate reads leave_id and realname from the Intent,
 * initView binds the views and a four-column image grid, and getDatas posts the same lookup as the
 * approval screen and fills the fields and images. The header row closes the screen, and tapping
 * an image opens TupianliulanActivity at that position with the whole list.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melbevik.guanli.R;
import com.melbevik.guanli.adapter.LoadImageAdapter;
import com.melbevik.guanli.bean.QingjiapizhunBean;
import com.melbevik.guanli.utils.Contact;
import com.melbevik.guanli.utils.JsonUtil;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class QingjiaxiangqingActivity extends Activity implements View.OnClickListener, LoadImageAdapter.OnItemClickListener {

    private static final String TAG = QingjiaxiangqingActivity.class.getSimpleName();
    private TextView back_tv;
    private TextView item_tv;
    private TextView type_tv;
    private TextView start_tv;
    private TextView end_tv;
    private TextView length_tv;
    private TextView reason_tv;
    private RecyclerView image_rv;
    private LoadImageAdapter adapter;
    /**
     * Set from each successful reply and shared by the adapter and onItemClick.
     */
    private List<String> imageDatas;
    private int leave_id;
    private String realname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qingjiaxiangqing);
        Intent intent = getIntent();
        // A missing extra leaves -1, which is posted as the string "-1".
        leave_id = intent.getIntExtra("leave_id", -1);
        realname = intent.getStringExtra("realname");
        initView();
        getDatas();
    }

    /**
     * Posts the login's user_id and team_id with leave_id. Both ids fall back to empty strings
     * when the "user" preferences have no entry.
     */
    private void getDatas() {
        SharedPreferences user = getSharedPreferences("user", Context.MODE_PRIVATE);
        String user_id = user.getString("user_id", "");
        String team_id = user.getString("team_id", "");
        String url = Contact.addressurl + "leave/SysGetLeaveInfo";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("team_id", team_id);
        params.addBodyParameter("leave_id", "" + leave_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, s);
                QingjiapizhunBean bean = JsonUtil.json2Bean(s, QingjiapizhunBean.class);
                // Only recode 400 fills the screen; any other code shows the server's reinfo as a
                // toast.
                if (bean.getRecode() == 400) {
                    item_tv.setText("" + bean.getData().getId());
                    type_tv.setText(bean.getData().getLeave_type_name());
                    start_tv.setText(bean.getData().getStart_time());
                    end_tv.setText(bean.getData().getEnd_time());
                    length_tv.setText("" + bean.getData().getLength());
                    reason_tv.setText(bean.getData().getRemark());
                    imageDatas = bean.getData().getImage();
                    Log.e(TAG, "imageDatas=======" + String.valueOf(imageDatas));
                    // The adapter keeps the same list object that imageDatas points to; the grid
                    // only redraws after notifyDataSetChanged.
                    adapter.setDatas(imageDatas);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(QingjiaxiangqingActivity.this, bean.getReinfo(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.e(TAG, "onError=======" + throwable);
                // A failed request leaves the fields blank and only shows a toast, with no retry.
                Toast.makeText(QingjiaxiangqingActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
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
        findViewById(R.id.qingjia_xiangqing_back_ll).setOnClickListener(this);
        back_tv = findViewById(R.id.qingjia_xiangqing_back_tv);
        back_tv.setText(realname + "的请假");
        item_tv = findViewById(R.id.qingjia_xiangqing_item_tv);
        type_tv = findViewById(R.id.qingjia_xiangqing_type_tv);
        start_tv = findViewById(R.id.qingjia_xiangqing_start_tv);
        end_tv = findViewById(R.id.qingjia_xiangqing_end_tv);
        length_tv = findViewById(R.id.qingjia_xiangqing_length_tv);
        reason_tv = findViewById(R.id.qingjia_xiangqing_reason_tv);
        image_rv = findViewById(R.id.qingjia_xiangqing_image_rv);
        // Four images per row.
        image_rv.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new LoadImageAdapter(this);
        adapter.setOnItemClickListener(this);
        image_rv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Only the header row is handled; any other id falls through.
        switch (v.getId()) {
            case R.id.qingjia_xiangqing_back_ll:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        int currentPage = position;
        List<String> datas = imageDatas;
        // Copies the list into a String array because the viewer reads its images as an array
        // extra.
        String[] items = new String[datas.size()];
        for (int i = 0; i < datas.size(); i++) {
            items[i] = datas.get(i);
        }
        Intent intent = new Intent(this, TupianliulanActivity.class);
        intent.putExtra("page", currentPage);
        intent.putExtra("datas", items);
        startActivity(intent);
    }
}
