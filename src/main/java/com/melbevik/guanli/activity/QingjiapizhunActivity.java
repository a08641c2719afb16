/*
 * Shows one leave request and lets the approver send a decision on it. onCreate reads leave_id and
 * realname from the launching Intent, initView binds the views and a four-column image grid, then
 * getDatas posts the lookup and fills the text fields, the image adapter and userId. A reply state
 * of 1 or 2 goes through handler, which swaps the button row for a status line. The two buttons
 * both call shenpi with different status codes, and tapping an image opens TupianliulanActivity at
 * that image's position.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melbevik.guanli.R;
import com.melbevik.guanli.adapter.LoadImageAdapter;
import com.melbevik.guanli.bean.QingjiapizhunBean;
import com.melbevik.guanli.utils.Contact;
import com.melbevik.guanli.utils.JsonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class QingjiapizhunActivity extends Activity implements View.OnClickListener, LoadImageAdapter.OnItemClickListener {

    private static final String TAG = QingjiapizhunActivity.class.getSimpleName();
    private TextView back_tv;
    private TextView item_tv;
    private TextView type_tv;
    private TextView start_tv;
    private TextView end_tv;
    private TextView length_tv;
    private TextView reason_tv;
    private RecyclerView image_rv;
    private TextView qingjia_pizhun_tv;
    private LinearLayout qingjia_pizhun_ll;

    private Button pizhun_btn1;
    private Button pizhun_btn2;
    private LoadImageAdapter adapter;
    /**
     * Replaced with the server's image list on each successful load and read again by onItemClick,
     * so the adapter and the viewer see the same list.
     */
    private List<String> imageDatas;
    /**
     * Key of the request shown here, sent as text in both the lookup and the decision post.
     */
    private int leave_id;
    private String realname;
    /**
     * Owner of the leave request, copied from the reply; it stays null until the details arrive,
     * so the record link passes whatever is here at tap time.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qingjiapizhun);
        Intent intent = getIntent();
        // With no extra, -1 is kept and sent as the string "-1".
        leave_id = intent.getIntExtra("leave_id", -1);
        realname = intent.getStringExtra("realname");
        initView();
        // initView must run first, because the callback writes into the views and the adapter it
        // creates.
        getDatas();
    }

    private void getDatas() {
        // Both ids default to the empty string when the "user" preferences hold no login, and are
        // then posted as empty values.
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
                // In this code recode 400 marks a usable reply; any other code only shows the
                // server's reinfo text.
                if (bean.getRecode() == 400) {
                    item_tv.setText("" + bean.getData().getId());
                    type_tv.setText(bean.getData().getLeave_type_name());
                    start_tv.setText(bean.getData().getStart_time());
                    end_tv.setText(bean.getData().getEnd_time());
                    length_tv.setText("" + bean.getData().getLength());
                    reason_tv.setText(bean.getData().getRemark());
                    // Prefixing an empty string turns the numeric id into text, for example 17
                    // becomes "17".
                    userId = "" + bean.getData().getUser_id();
                    imageDatas = bean.getData().getImage();
                    Log.e(TAG, "imageDatas=======" + String.valueOf(imageDatas));
                    // The adapter needs notifyDataSetChanged after setDatas, or the grid keeps its
                    // old, empty layout.
                    adapter.setDatas(imageDatas);
                    adapter.notifyDataSetChanged();
                    // Only states 1 and 2 change the screen; any other state leaves both decision
                    // buttons visible.
                    if (bean.getData().getState() == 1) {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                    if (bean.getData().getState() == 2) {
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                } else {
                    Toast.makeText(QingjiapizhunActivity.this, bean.getReinfo(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.e(TAG, "onError=======" + throwable);
                // Network or server failure only shows a toast; the fields stay empty and nothing
                // retries.
                Toast.makeText(QingjiapizhunActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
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
        findViewById(R.id.qingjia_pizhun_back_ll).setOnClickListener(this);
        pizhun_btn1 = findViewById(R.id.qingjia_pizhun_btn1);
        pizhun_btn1.setOnClickListener(this);
        pizhun_btn2 = findViewById(R.id.qingjia_pizhun_btn2);
        pizhun_btn2.setOnClickListener(this);
        qingjia_pizhun_ll = findViewById(R.id.qingjia_pizhun_ll);
        qingjia_pizhun_tv = findViewById(R.id.qingjia_pizhun_tv);
        findViewById(R.id.qingjia_pizhun_jilu_tv).setOnClickListener(this);
        back_tv = findViewById(R.id.qingjia_pizhun_back_tv);
        back_tv.setText(realname + "的请假");
        item_tv = findViewById(R.id.qingjia_pizhun_item_tv);
        type_tv = findViewById(R.id.qingjia_pizhun_type_tv);
        start_tv = findViewById(R.id.qingjia_pizhun_start_tv);
        end_tv = findViewById(R.id.qingjia_pizhun_end_tv);
        length_tv = findViewById(R.id.qingjia_pizhun_length_tv);
        reason_tv = findViewById(R.id.qingjia_pizhun_reason_tv);
        image_rv = findViewById(R.id.qingjia_pizhun_image_rv);
        // Four images per row.
        image_rv.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new LoadImageAdapter(this);
        adapter.setOnItemClickListener(this);
        image_rv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // The switch is on view ids, so each clickable view bound in initView needs its own case
        // here.
        switch (v.getId()) {
            case R.id.qingjia_pizhun_back_ll:
                finish();
                break;
            case R.id.qingjia_pizhun_btn1:
                // btn1 sends status "2" and btn2 sends "1"; the layout decides which label each
                // button carries.
                shenpi("2");
                break;
            case R.id.qingjia_pizhun_btn2:
                shenpi("1");
                break;
            case R.id.qingjia_pizhun_jilu_tv:
                Intent intent = new Intent(this, QingjiaListActivity.class);
                // Passes the request owner's id, not the logged-in user's, to the record list.
                intent.putExtra("user_id", userId);
                startActivity(intent);
                break;
        }
    }


    /**
     * Posts the decision for leave_id. Any reply that parses as JSON shows its reinfo and closes
     * the screen, whatever the code in it.
     */
    private void shenpi(String state) {
        SharedPreferences user = getSharedPreferences("user", Context.MODE_PRIVATE);
        String id = user.getString("user_id", "");
        String team_id = user.getString("team_id", "");
        String url = Contact.addressurl + "leave/SysConInLeave";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id", id);
        params.addBodyParameter("team_id", team_id);
        params.addBodyParameter("leave_id", "" + leave_id);
        params.addBodyParameter("status", state);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    Log.e(TAG, s);
                    // A body that is not JSON ends in the catch, so no toast appears and the
                    // screen stays open.
                    JSONObject object = new JSONObject(s);
                    Toast.makeText(QingjiapizhunActivity.this, object.get("reinfo").toString(), Toast.LENGTH_SHORT).show();
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Errors are only logged; the user gets no message and the screen stays open.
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

    /**
     * Built during construction on the main thread, so its messages run on that thread's queue
     * after the current callback returns.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Hiding the button row once a state is known keeps a second decision from
                    // being sent from this screen.
                    qingjia_pizhun_ll.setVisibility(View.GONE);
                    qingjia_pizhun_tv.setVisibility(View.VISIBLE);
                    qingjia_pizhun_tv.setText("请假已经批准通过");
                    qingjia_pizhun_tv.setTextColor(getResources().getColor(R.color.shenhetongguo_textcolor));
                    break;
                case 2:
                    qingjia_pizhun_ll.setVisibility(View.GONE);
                    qingjia_pizhun_tv.setVisibility(View.VISIBLE);
                    qingjia_pizhun_tv.setText("请假已经拒绝");
                    qingjia_pizhun_tv.setTextColor(getResources().getColor(R.color.shenhejujue_textcolor));
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onItemClick(View view, int position) {
        int currentPage = position;
        List<String> datas = imageDatas;
        // The viewer takes its list as a String array extra, so the list is copied element by
        // element; "page" is the tapped position, for example 2 for the third image.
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
