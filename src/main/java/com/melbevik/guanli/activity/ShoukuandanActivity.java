/*
 * Shows one month's receipt records for the logged-in user's team as a paged list, with a total
 * amount above it. One request method, getDatas, posts the user key, team, page, tab state and a
 * yyyy-MM month, and its reply either replaces the list (page 1) or is appended to it (later
 * pages). The page, state and time fields are the shared query state: refresh, resume, the month
 * picker and the tab group all reset page to 1 before calling it, while load-more bumps page
 * first. initView must run before the first request, since it builds the adapter and sets time to
 * the current month.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.melbevik.guanli.R;
import com.melbevik.guanli.adapter.ShoukuandanAdapter;
import com.melbevik.guanli.bean.ShoukuandanBean;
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

// 收款单
public class ShoukuandanActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private static final String TAG = ShoukuandanActivity.class.getSimpleName();

    private TextView shijian_tv, zongjine_tv;
    private RecyclerView rv;
    private LinearLayoutManager mLayoutManager;
    private ShoukuandanAdapter adapter;
    private int lastVisibleItem = 0;
    private TimePickerView pvTimeShoukuan;
    private SmartRefreshLayout refresh_sv;
    /**
     * The page number starts at 1. It is reset to 1 on resume, on refresh, on a new month and on a
     * new tab; only load-more increments it, and a failed load-more steps it back.
     */
    private int page;
    /**
     * Month filter in yyyy-MM form, set to the current month in initView and replaced whenever a
     * month is picked.
     */
    private String time;
    private RadioGroup selected_controller;
    /**
     * Tab filter sent as "state": 0, 1 or 2 for the first, second and third radio button; its
     * default 0 matches the first tab marked selected in initView.
     */
    private int state;
    /**
     * Rows of the latest page-1 reply; later pages go to the adapter through updateList and are
     * not added to this field.
     */
    private List<ShoukuandanBean.DataBean.ListBean> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoukuandan);
        initView();
        initTimerPickerShijian();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen reloads from page 1, keeping the current tab and month.
        page = 1;
        getDatas(page, state, time);
    }

    /**
     * The final page parameter shadows the field and is captured by the callback, so each reply is
     * handled by the page it asked for, not by whatever the field holds when the reply arrives.
     * Empty strings are sent for key and team when the "user" preferences hold no login.
     */
    private void getDatas(final int page, int state, String time) {
        Log.e(TAG, "==========================" + page);
        SharedPreferences user = getSharedPreferences("user", MODE_PRIVATE);
        String user_id = user.getString("user_id", "");
        String team_id = user.getString("team_id", "");

        String url = Contact.addressurl + "Achievement/achievementList";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("key", user_id);
        params.addBodyParameter("team", team_id);
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("state", state + "");
        params.addBodyParameter("time", time);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                Log.e(TAG, json);
                ShoukuandanBean bean = JsonUtil.json2Bean(json, ShoukuandanBean.class);
                // The total is rewritten by every successful reply, later pages included, so it
                // shows the server's figure for the month and tab rather than a sum of the rows
                // loaded.
                zongjine_tv.setText("¥" + bean.getData().getSum_amount());
                // Page 1 replaces the adapter's rows and redraws the whole list, which is also
                // what drops older rows after a tab or month change.
                if (page == 1) {
                    datas = bean.getData().getList();
                    adapter.setDatas(datas);
                    adapter.notifyDataSetChanged();
                    refresh_sv.finishRefresh();
                } else {
                    List<ShoukuandanBean.DataBean.ListBean> newDatas = bean.getData().getList();
                    // An empty later page is passed to the adapter as null with false, not as an
                    // empty list with true.
                    if (newDatas.size() > 0) {
                        adapter.updateList(newDatas, true);
                    } else {
                        adapter.updateList(null, false);
                    }
                    // Each branch ends only its own spinner: finishRefresh for page 1,
                    // finishLoadmore for later pages.
                    refresh_sv.finishLoadmore();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Ends the spinner; a failed later page is asked for again by the next load-more.
                if (page == 1) {
                    refresh_sv.finishRefresh();
                } else {
                    // Only the field is stepped back; the captured page stays as asked. Example:
                    // the field is 3 and page 3 fails, so the field becomes 2 and the next
                    // load-more increments it back to 3.
                    ShoukuandanActivity.this.page--;
                    refresh_sv.finishLoadmore();
                }
                Toast.makeText(ShoukuandanActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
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
        findViewById(R.id.shoukuandan_back_ll).setOnClickListener(this);
        findViewById(R.id.shoukuandan_shijian_ll).setOnClickListener(this);
        shijian_tv = (TextView) findViewById(R.id.shoukuandan_shijian_tv);
        zongjine_tv = (TextView) findViewById(R.id.shoukuandan_zongjine_tv);
        rv = (RecyclerView) findViewById(R.id.shoukuandan_list_rv);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(mLayoutManager);
        adapter = new ShoukuandanAdapter(this);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);
        refresh_sv = (SmartRefreshLayout) findViewById(R.id.shoukuandan_list_refresh_sv);
        refresh_sv.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Increments before the request, so the first load-more after page 1 asks for page
                // 2.
                page++;
                getDatas(page, state, time);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getDatas(page, state, time);
            }
        });
        selected_controller = (RadioGroup) findViewById(R.id.shoukuandan_selected_controller);
        selected_controller.setOnCheckedChangeListener(this);
        // Clears the selected flag on every child, then marks the first, matching state's default
        // of 0; this visual flag is separate from the RadioGroup's checked state.
        for (int i = 0; i < selected_controller.getChildCount(); i++) {
            selected_controller.getChildAt(i).setSelected(false);
        }
        selected_controller.getChildAt(0).setSelected(true);
        Date date = new Date();
        // The yyyy-MM pattern yields no spaces, so replaceAll leaves the text as is, e.g. a March
        // date gives the four-digit year followed by "-03".
        time = getTime(date).replaceAll(" ", "");
        shijian_tv.setText(time);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shoukuandan_back_ll:
                finish();
                break;
            case R.id.shoukuandan_shijian_ll:
                // Opens the month picker, passing the tapped time area as the view.
                pvTimeShoukuan.show(v);
                break;
        }
    }

    /**
     * Builds the month picker once; choosing a month stores it in time, shows it and reloads page
     * 1 under the current tab.
     */
    private void initTimerPickerShijian() {
        pvTimeShoukuan = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {///选中事件回调
                time = getTime(date).replaceAll(" ", "");
                shijian_tv.setText(time);
                page = 1;
                getDatas(page, state, time);
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setType(new boolean[]{true, true, false, false, false, false})// 只显示年月
                .isDialog(true)//是否显示为对话框样式
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("pvTime", "onCancelClickListener");
                    }
                })
                .build();

        // With isDialog(true) the picker sits in a dialog; these steps stretch its container to
        // full width with zero side margins at the bottom, and set the window to bottom gravity,
        // the picker_view_slide_anim animation style and a light 0.1 dim.
        Dialog mDialog = pvTimeShoukuan.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTimeShoukuan.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.1f);
            }
        }
    }

    private String getTime(Date date) {
        // A new formatter is built on every call with the default locale; the month is always two
        // digits, so month 7 gives "-07".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        return format.format(date);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        for (int i = 0; i < selected_controller.getChildCount(); i++) {
            selected_controller.getChildAt(i).setSelected(false);
        }
        switch (checkedId) {
            case R.id.shoukuandan_selected_controller_1:
                selected_controller.getChildAt(0).setSelected(true);
                state = 0;
                page = 1;
                getDatas(page, state, time);
                break;
            case R.id.shoukuandan_selected_controller_2:
                selected_controller.getChildAt(1).setSelected(true);
                state = 1;
                page = 1;
                getDatas(page, state, time);
                break;
            case R.id.shoukuandan_selected_controller_3:
                selected_controller.getChildAt(2).setSelected(true);
                state = 2;
                page = 1;
                getDatas(page, state, time);
                break;
        }
    }
}
