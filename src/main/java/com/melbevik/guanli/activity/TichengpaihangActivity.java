/*
 * Shows a paged commission ranking for one month, with a header that depends on the user's role.
 * The month and the page number are fields shared by the first load, the pull-to-refresh and
 * load-more handlers and the month picker; each of these sets them and calls getDatas. That method
 * posts user_id, team_id, page and time to Percentage/percentageList. Replies fill the header by
 * role, replace the list on page 1 and append to it on later pages.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.melbevik.guanli.R;
import com.melbevik.guanli.adapter.TichengpaihangAdapter;
import com.melbevik.guanli.bean.TichengpaihangBean;
import com.melbevik.guanli.utils.Contact;
import com.melbevik.guanli.utils.JsonUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TichengpaihangActivity extends Activity implements View.OnClickListener {
    private static final String TAG = TichengpaihangActivity.class.getSimpleName();
    private LinearLayout jine_boss_ll, jine_ll;
    private TextView yeji_boss_tv, time_boss_tv, yeji_tv, paiming_tv, shijian_tv;
    private RecyclerView rv;
    private TichengpaihangAdapter adapter;
    /**
     * time is the chosen month as yyyy-MM and is sent to the server; today is the current day as
     * yyyy-MM-dd and is only used for the header label.
     */
    private String time, today;
    private TimePickerView pvTimeYeji;
    /**
     * Role from the user preferences: 1 shows the team total, 2 shows the user's own amount and
     * rank.
     */
    private String is_admin;
    private List<TichengpaihangBean.DataBean.ListBean> datas;
    /**
     * Page to request next; 1 means a fresh list.
     */
    private int page;
    private SmartRefreshLayout refresh_sv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tichengpaihang);
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        is_admin = sp.getString("is_admin", "");
        initView();
        initTimerPickerTicheng();
    }

    private void initView() {
        findViewById(R.id.tichengpaihang_back_ll).setOnClickListener(this);
        findViewById(R.id.tichengpaihang_shijian_ll).setOnClickListener(this);
        jine_boss_ll = (LinearLayout) findViewById(R.id.tichengpaihang_jine_boss_ll);
        jine_ll = (LinearLayout) findViewById(R.id.tichengpaihang_jine_ll);
        // Any other role value leaves both panels as the layout defines them, and replies then
        // fill neither header.
        switch (is_admin) {
            case "1":
                jine_boss_ll.setVisibility(View.VISIBLE);
                jine_ll.setVisibility(View.GONE);
                break;
            case "2":
                jine_boss_ll.setVisibility(View.GONE);
                jine_ll.setVisibility(View.VISIBLE);
                break;
        }
        yeji_boss_tv = (TextView) findViewById(R.id.tichengpaihang_yeji_boss_tv);
        time_boss_tv = (TextView) findViewById(R.id.tichengpaihang_time_boss_tv);
        shijian_tv = (TextView) findViewById(R.id.tichengpaihang_shijian_tv);
        yeji_tv = (TextView) findViewById(R.id.tichengpaihang_yeji_tv);
        paiming_tv = (TextView) findViewById(R.id.tichengpaihang_paiming_tv);
        rv = (RecyclerView) findViewById(R.id.tichengpaihang_list_rv);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new TichengpaihangAdapter(this);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);
        refresh_sv = (SmartRefreshLayout) findViewById(R.id.tichengpaihang_list_refresh_sv);
        refresh_sv.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more asks for the following page of the month already chosen.
                page++;
                getDatas(time);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh goes back to the first page, which replaces the list.
                page = 1;
                getDatas(time);
            }
        });
        // Starts on the current month, with the boss label showing today's full date, and loads
        // page 1.
        Date date = new Date();
        time = getTime(date).replaceAll(" ", "");
        shijian_tv.setText(time);
        today = getDate(date).replaceAll(" ", "");
        time_boss_tv.setText(today);
        page = 1;
        getDatas(time);
    }

    /**
     * Month only; this is the value sent as time.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        return format.format(date);
    }

    private String getDate(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    private void initTimerPickerTicheng() {

        // Built once in onCreate as a dialog showing only year and month columns. A selection
        // resets paging and reloads; the boss label shows the full day only when the picked date
        // formats to today, otherwise the month.
        pvTimeYeji = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                time = getTime(date).replaceAll(" ", "");
                shijian_tv.setText(time);
                String time1 = getDate(date).replaceAll(" ", "");
                if (time1.equals(today)) {
                    time_boss_tv.setText(today);
                } else {
                    time_boss_tv.setText(time);
                }
                page = 1;
                getDatas(time);
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setType(new boolean[]{true, true, false, false, false, false})
                .isDialog(true)
                .addOnCancelClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Log.i("pvTime", "onCancelClickListener");
                    }
                })
                .build();

        // The dialog and its window are checked for null before styling; the content is stretched
        // full width with no side margins, docked to the bottom, and the screen behind is dimmed
        // only slightly at 0.1.
        Dialog mDialog = pvTimeYeji.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTimeYeji.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.1f);
            }
        }
    }

    /**
     * The page sent comes from the field, not a parameter, so callers set page before calling.
     */
    private void getDatas(String time) {
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        String user_id = sp.getString("user_id", "");
        String team_id = sp.getString("team_id", "");
        String url = Contact.addressurl + "Percentage/percentageList";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("team_id", team_id);
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("time", time);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String data) {
                Log.e(TAG, data);
                TichengpaihangBean bean = JsonUtil.json2Bean(data, TichengpaihangBean.class);
                Log.e(TAG, bean.getReinfo());
                // Role 1 gets the team sum_amount; role 2 gets the personal amount and the rank
                // line.
                switch (is_admin) {
                    case "1":
                        yeji_boss_tv.setText(bean.getData().getSum_amount() + "");
                        break;
                    case "2":
                        yeji_tv.setText(bean.getData().getAmount() + "");
                        paiming_tv.setText("当前排名：" + bean.getData().getOrder() + "名");
                        break;
                }

                // Page 1 replaces the list and ends the refresh spinner. A later page is appended;
                // an empty one calls updateList with null and false instead. Both then end the
                // load-more spinner.
                if (page == 1) {
                    datas = bean.getData().getList();
                    adapter.setDatas(datas);
                    adapter.notifyDataSetChanged();
                    refresh_sv.finishRefresh();
                } else {
                    List<TichengpaihangBean.DataBean.ListBean> newDatas = bean.getData().getList();
                    if (newDatas.size() > 0) {
                        adapter.updateList(newDatas, true);
                    } else {
                        adapter.updateList(null, false);
                    }
                    refresh_sv.finishLoadmore();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Ends the spinner; a failed later page is asked for again by the next load-more.
                if (page == 1) {
                    refresh_sv.finishRefresh();
                } else {
                    page--;
                    refresh_sv.finishLoadmore();
                }
                Toast.makeText(TichengpaihangActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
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
            case R.id.tichengpaihang_shijian_ll:
                // Opens the month picker, passing the tapped row.
                pvTimeYeji.show(v);
                break;
            case R.id.tichengpaihang_back_ll:
                finish();
                break;
        }
    }
}
