/*
 * Shows sales figures for one month and a paged list of sales records. On start it reads the
 * stored role flag, shows the matching summary panel, sets the current month and today's date, and
 * loads page 1. The month picker, pull-to-refresh and load-more share the `page` and `time`
 * fields: each one sets or advances `page` and then calls `getDatas` with `time`. The response
 * fills the summary for the role. Page 1 replaces the list, and any later page is added to it. The
 * callback reads `page` when the response returns, not when the request was sent.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.app.Dialog;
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
import com.melbevik.guanli.adapter.XiaoshouyejiAdapter;
import com.melbevik.guanli.bean.XiaoshouyejiBean;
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

/**
 * 销售业绩
 */
public class XiaoshouyejiActivity extends Activity implements View.OnClickListener {


    private static final String TAG = XiaoshouyejiActivity.class.getSimpleName();
    private TextView yeji_boss_tv, time_boss_tv, shijian_tv, yeji_tv, paiming_tv;
    private TimePickerView pvTimeYeji;
    private LinearLayout jine_boss_ll, jine_ll;
    /**
     * Role flag from the "user" preferences. "1" shows the team total panel and "2" shows the
     * personal amount and rank panel.
     */
    private String is_admin;
    /**
     * 1-based page number posted with each request. Refresh and the picker set it back to 1,
     * load-more adds 1 before fetching, and a failed later page takes 1 off again.
     */
    private int page;
    /**
     * Selected month in yyyy-MM form, shown in `shijian_tv` and sent as the time parameter.
     */
    private String time;
    private XiaoshouyejiAdapter adapter;
    private List<XiaoshouyejiBean.DataBean.ListBean> datas;
    private RecyclerView rv;
    private SmartRefreshLayout refresh_sv;
    /**
     * Today's date in yyyy-MM-dd form, fixed when the screen opens. It is compared with the picked
     * date to choose what the boss time label shows.
     */
    private String today;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoshouyeji);
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        // Must be read before `initView`, which switches on it. The default "" matches no case, so
        // both panels keep their layout visibility.
        is_admin = sp.getString("is_admin", "");
        initView();
        initTimerPickerYeji();

    }

    private void initView() {

        findViewById(R.id.xiaoshouyeji_back_ll).setOnClickListener(this);
        findViewById(R.id.xiaoshouyeji_shijian_ll).setOnClickListener(this);
        jine_boss_ll = (LinearLayout) findViewById(R.id.xiaoshouyeji_jine_boss_ll);
        jine_ll = (LinearLayout) findViewById(R.id.xiaoshouyeji_jine_ll);
        switch (is_admin) {
            case "1":
                jine_boss_ll.setVisibility(View.VISIBLE);
                jine_ll.setVisibility(View.GONE);
                break;
            case "2":

                jine_boss_ll.setVisibility(View.GONE);
                jine_ll.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        yeji_boss_tv = (TextView) findViewById(R.id.xiaoshouyeji_yeji_boss_tv);
        time_boss_tv = (TextView) findViewById(R.id.xiaoshouyeji_time_boss_tv);
        shijian_tv = (TextView) findViewById(R.id.xiaoshouyeji_shijian_tv);
        yeji_tv = (TextView) findViewById(R.id.xiaoshouyeji_yeji_tv);
        paiming_tv = (TextView) findViewById(R.id.xiaoshouyeji_paiming_tv);
        rv = (RecyclerView) findViewById(R.id.xiaoshouyeji_list_rv);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(manager);
        adapter = new XiaoshouyejiAdapter(this);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);
        refresh_sv = (SmartRefreshLayout) findViewById(R.id.xiaoshouyeji_list_refresh_sv);
        // Both callbacks reuse the current month in `time`. Load-more fetches the next page, and
        // refresh starts again from page 1 so the response replaces the list.
        refresh_sv.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {

            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                page++;
                getDatas(time);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getDatas(time);
            }
        });
        Date date = new Date();
        // The month string is both shown to the user and used as the request's time value.
        time = getTime(date).replaceAll(" ", "");
        shijian_tv.setText(time);
        today = getDate(date).replaceAll(" ", "");
        // The boss label starts with the full date, while the personal label shows only the month.
        time_boss_tv.setText(today);
        // Page 1 is set before the first fetch so that its response takes the replace branch in
        // `getDatas`.
        page = 1;
        getDatas(time);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xiaoshouyeji_back_ll:
                finish();
                break;
            case R.id.xiaoshouyeji_shijian_ll:
                pvTimeYeji.show(v);
                break;
            default:
                break;
        }
    }

    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        return format.format(date);
    }


    private String getDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Builds a dialog picker with only the year and month wheels enabled, as set by the first two
     * flags of `setType`. The dialog is built once here and shown from `onClick`.
     */
    private void initTimerPickerYeji() {
        pvTimeYeji = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // A selection stores the new month, updates both labels, sets `page` back to 1 and
                // reloads, so the list is replaced rather than extended.
                XiaoshouyejiActivity.this.time = getTime(date).replaceAll(" ", "");
                shijian_tv.setText(time);
                String time1 = getDate(date).replaceAll(" ", "");
                // The boss label keeps the full date only when the picked date falls on today.
                // Otherwise it shows the yyyy-MM month.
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
                    public void onClick(View v) {
                        Log.i("pvTime", "onCancelClickListener");
                    }
                })
                .build();

        // Anchors the picker at the bottom of the screen, full width with zero side margins. It
        // uses the slide animation and a light 0.1 dim behind it.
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
     * Posts the page number, user_id and team_id from preferences, and the given month. `page` is
     * read from the field, so callers set it before calling.
     */
    private void getDatas(String time) {
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        String user_id = sp.getString("user_id", "");
        String team_id = sp.getString("team_id", "");
        String url = Contact.addressurl + "Achievement/saleAchievement";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("team_id", team_id);
        params.addBodyParameter("time", time);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, s);
                XiaoshouyejiBean bean = JsonUtil.json2Bean(s, XiaoshouyejiBean.class);
                Log.e(TAG, bean.getReinfo());
                // The summary depends on the role. "1" shows the team `sum_amount`, and "2" shows
                // the user's own amount and the rank text.
                switch (is_admin) {
                    case "1":
                        yeji_boss_tv.setText(bean.getData().getSum_amount() + "");
                        break;
                    case "2":
                        yeji_tv.setText(bean.getData().getAmount() + "");
                        paiming_tv.setText("当前排名：" + bean.getData().getOrder() + "名");
                        break;
                    default:
                        break;
                }
                // Page 1 replaces the adapter's data and ends the refresh spinner. A later page
                // passes a non-empty list to `updateList` with true, or null with false when the
                // page is empty, then ends the load-more spinner.
                if (page == 1) {
                    datas = bean.getData().getList();
                    adapter.setDatas(datas);
                    adapter.notifyDataSetChanged();
                    refresh_sv.finishRefresh();
                } else {
                    List<XiaoshouyejiBean.DataBean.ListBean> newDatas = bean.getData().getList();
                    if (newDatas.size() > 0) {
                        adapter.updateList(newDatas, true);
                    } else {
                        adapter.updateList(null, false);
                    }
                    refresh_sv.finishLoadmore();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Ends the spinner; a failed later page is asked for again by the next load-more.
                if (page == 1) {
                    refresh_sv.finishRefresh();
                } else {
                    page--;
                    refresh_sv.finishLoadmore();
                }
                Toast.makeText(XiaoshouyejiActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
