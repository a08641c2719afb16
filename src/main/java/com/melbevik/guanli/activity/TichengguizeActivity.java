/*
 * Lets a team edit its commission tiers, each made of a start amount, an end amount and a
 * percentage. On open it posts team_id to Percentage/getrule. Every returned tier but the last
 * fills the list, and the last one fills the three input fields for editing. The add action moves
 * the field tier into the list and makes its end the next start, while reset clears both list and
 * fields. Saving joins the list and the field tier into one comma-separated string and posts it to
 * Percentage/addrule.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melbevik.guanli.R;
import com.melbevik.guanli.adapter.TichengAdapter;
import com.melbevik.guanli.bean.TichengBean;
import com.melbevik.guanli.bean.TichengguizeBean;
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
 * datas holds the finished tiers and is handed to the adapter after each change; the tier being
 * edited lives only in the three EditTexts until it is added or saved.
 */
public class TichengguizeActivity extends Activity implements View.OnClickListener {
    private static final String TAG = TichengguizeActivity.class.getSimpleName();
    private TextView jieduan_tv;
    private EditText start_et, end_et, per_et;
    private RecyclerView rv;
    private TichengAdapter adapter;
    private List<TichengBean> datas;
    private LinearLayoutManager mLayoutManager;
    /**
     * Trimmed text of the three fields, read again on each add or save click.
     */
    private String start, end, per;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tichengguize);
        initView();
    }

    private void initView() {
        datas = new ArrayList<>();
        findViewById(R.id.tichengguize_back_ll).setOnClickListener(this);
        findViewById(R.id.tichengguize_chongzhi_tv).setOnClickListener(this);
        findViewById(R.id.tichengguize_tianjia_ll).setOnClickListener(this);
        findViewById(R.id.tichengguize_btn).setOnClickListener(this);
        jieduan_tv = (TextView) findViewById(R.id.tichengguize_jieduan_tv);
        start_et = (EditText) findViewById(R.id.tichengguize_start_et);
        end_et = (EditText) findViewById(R.id.tichengguize_end_et);
        per_et = (EditText) findViewById(R.id.tichengguize_per_et);
        rv = (RecyclerView) findViewById(R.id.tichengguize_rv);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(mLayoutManager);
        adapter = new TichengAdapter(this);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);
        // Loads the saved rules once, after the adapter is attached, so the callback has a list to
        // fill.
        getDatas();
    }

    private void getDatas() {
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        String team_id = sp.getString("team_id", "");
        String url = Contact.addressurl + "Percentage/getrule";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("team_id", team_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String data) {
                Log.e(TAG, data);
                try {
                    JSONObject object = new JSONObject(data);
                    // recode 400 marks success here. With three tiers returned, the first two go
                    // into the list, the label reads 阶段3, and the third tier's values go into the
                    // fields.
                    if (object.getInt("recode") == 400) {
                        TichengguizeBean bean = JsonUtil.json2Bean(data, TichengguizeBean.class);
                        // Stops one short of the end so the last tier stays out of the list;
                        // amounts become text through + "".
                        for (int i = 0; i < (bean.getData().size()) - 1; i++) {
                            TichengBean b = new TichengBean();
                            b.setStart(bean.getData().get(i).getStart_money() + "");
                            b.setEnd(bean.getData().get(i).getEnd_money() + "");
                            b.setPer(bean.getData().get(i).getPercent() + "");
                            datas.add(b);
                        }
                        adapter.setDatas(datas);
                        adapter.notifyDataSetChanged();
                        jieduan_tv.setText("阶段" + bean.getData().size());
                        start_et.setText(bean.getData().get(bean.getData().size() - 1).getStart_money() + "");
                        start_et.setSelection(start_et.getText().length());
                        // An end_money of 0 marks an open-ended last tier and shows as an empty
                        // end field, which saving then sends as n.
                        if (bean.getData().get(bean.getData().size() - 1).getEnd_money() != 0) {
                            end_et.setText(bean.getData().get(bean.getData().size() - 1).getEnd_money() + "");
                        } else {
                            end_et.setText("");
                        }
                        per_et.setText(bean.getData().get(bean.getData().size() - 1).getPercent() + "");
                    } else {
                        // On any other code the first tier starts from 0, the list stays empty and
                        // the server's reinfo is shown.
                        start_et.setText("0");
                        start_et.setSelection(start_et.getText().length());
                        Toast.makeText(TichengguizeActivity.this, object.getString("reinfo"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only logged, leaving the screen as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tichengguize_back_ll:
                finish();
                break;
            // Adds the field tier to the list. All three fields must be filled, and start and end
            // must be numeric text for Float.parseFloat, else nothing is added. Only start greater
            // than end is refused, so an equal start and end is accepted.
            case R.id.tichengguize_tianjia_ll:
                start = start_et.getText().toString().trim();
                end = end_et.getText().toString().trim();
                per = per_et.getText().toString().trim();
                if (start == null || start.equals("") || end == null || end.equals("") || per == null || per.equals("")) {
                    Toast.makeText(this, "数据不完整！！！", Toast.LENGTH_SHORT).show();
                } else {
                    float s, e;
                    try {
                        s = Float.parseFloat(start);
                        e = Float.parseFloat(end);
                    } catch (NumberFormatException ex) {
                        Toast.makeText(this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (s > e) {
                        Toast.makeText(this, "结束值不能小于开始值，请重新输入！", Toast.LENGTH_SHORT).show();
                    } else {
                        TichengBean bean = new TichengBean();
                        bean.setStart(start);
                        bean.setEnd(end);
                        bean.setPer(per);
                        datas.add(bean);
                        adapter.setDatas(datas);
                        adapter.notifyDataSetChanged();
                        // The label names the tier now being edited, one past the list size: after
                        // the first add it reads 阶段2.
                        jieduan_tv.setText("阶段" + (datas.size() + 1));
                        // Chains the tiers: the next start is the end just added, so adding 0 to
                        // 1000 leaves 1000 in the start field.
                        start_et.setText(end);
                        start_et.setSelection(start_et.getText().length());
                        end_et.setText("");
                        per_et.setText("");
                    }
                }
                break;
            case R.id.tichengguize_chongzhi_tv:
                // Clears the list and the fields and restarts from 0; the stage label is not
                // changed here.
                datas.clear();
                adapter.notifyDataSetChanged();
                start_et.setText("0");
                end_et.setText("");
                per_et.setText("");
                break;
            case R.id.tichengguize_btn: {
                StringBuffer buffer = new StringBuffer();
                start = start_et.getText().toString().trim();
                end = end_et.getText().toString().trim();
                per = per_et.getText().toString().trim();
                // Only the percentage is required on save; an empty start is sent as it is.
                if (per.equals("") || per == null) {
                    Toast.makeText(this, "提成百分比不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // An empty end means no upper bound and is written as n.
                    if (end.equals("") || end == null) {
                        end = "n";
                    }
                    // Each tier is written as start-end-percent and tiers are joined by commas.
                    // With list tiers 0-1000-5 and 1000-5000-8 and fields 5000, empty and 10, the
                    // final string is 0-1000-5,1000-5000-8,5000-n-10.
                    for (int i = 0; i < datas.size(); i++) {
                        if (i == 0) {
                            buffer.append(datas.get(i).getStart());
                            buffer.append("-");
                            buffer.append(datas.get(i).getEnd());
                            buffer.append("-");
                            buffer.append(datas.get(i).getPer());
                        } else {
                            buffer.append(",");
                            buffer.append(datas.get(i).getStart());
                            buffer.append("-");
                            buffer.append(datas.get(i).getEnd());
                            buffer.append("-");
                            buffer.append(datas.get(i).getPer());
                        }
                    }
                    // The field tier is always appended, so the string is never empty. With an
                    // empty list it is the only tier, with no comma before it.
                    if (datas.size() > 0) {
                        buffer.append(",");
                    }
                    buffer.append(start);
                    buffer.append("-");
                    buffer.append(end);
                    buffer.append("-");
                    buffer.append(per);
                    Log.e(TAG, "================结果=======" + buffer.toString());
                    tijiao(buffer.toString());
                }
            }
            break;
        }
    }

    /**
     * Posts the rule string. The server's reinfo is always shown as a toast, and only recode 400
     * closes the screen. An error toasts 保存失败; cancellation does nothing.
     */
    private void tijiao(String data) {
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        // Uses the same team_id from the user preferences as the load request.
        String team_id = sp.getString("team_id", "");
        String url = Contact.addressurl + "Percentage/addrule";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("team_id", team_id);
        // data carries every tier, including the one still in the fields.
        params.addBodyParameter("data", data);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String data) {
                Log.e(TAG, data);
                try {
                    JSONObject object = new JSONObject(data);
                    Toast.makeText(TichengguizeActivity.this, object.getString("reinfo"), Toast.LENGTH_SHORT).show();
                    if (object.getInt("recode") == 400) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(TichengguizeActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
