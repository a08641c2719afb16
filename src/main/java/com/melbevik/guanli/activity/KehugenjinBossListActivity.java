/*
 * Shows team customer follow-ups for an admin: today's and this month's counts above a paged list
 * that can be filtered by start date, end date and a chosen staff member. Every load goes through
 * getData, which posts the stored user_id and team_id with the current filters and a page number
 * to the follow-up endpoint, then fills the counters and either replaces or appends list rows. The
 * page field is shared by onResume, pull-to-refresh, load-more and the filter callbacks; filter
 * changes reset it to 1 while sending page 0, and a failed load-more steps it back. Tapping a row
 * opens the detail screen with that row's id.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.melbevik.guanli.R;
import com.melbevik.guanli.adapter.KehugenjinBossListAdapter;
import com.melbevik.guanli.bean.KehugenjinListBean;
import com.melbevik.guanli.picker.DateFormatUtils;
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

public class KehugenjinBossListActivity extends Activity implements View.OnClickListener, KehugenjinBossListAdapter.OnItemClickListener {

    private static final String TAG = KehugenjinBossListActivity.class.getSimpleName();
    private TextView jinri_tv;
    private TextView benyue_tv;
    private RecyclerView rv;
    private TimePickerView pvTimeStart;
    private TimePickerView pvTimeEnd;
    private LinearLayoutManager mLayoutManager;
    private KehugenjinBossListAdapter adapter;
    private List<KehugenjinListBean.DataBean.ListBean> datas;
    private SmartRefreshLayout refresh_sv;
    /**
     * Last page asked for; reset to 1 by refresh, onResume and every filter change, and raised by
     * one on each load-more.
     */
    private int page;
    private int page_count;
    /**
     * Start date chosen in the start picker as yyyy-MM-dd; it stays null until the user picks one
     * and is passed to every request as it stands.
     */
    private String start_time;
    /**
     * Starts in onCreate as the current time formatted by DateFormatUtils, then is replaced by the
     * end picker's yyyy-MM-dd choice.
     */
    private String end_time;
    private TextView starttime_tv;
    private TextView endtime_tv;
    private TextView select_user;
    /**
     * Request code for the staff picker; onActivityResult acts only on a result carrying it
     * together with RESULT_OK.
     */
    private static int REQUEST_CODE=0;
    /**
     * Staff id sent as use_id: 0 until a staff member is picked, then the id the picker returned,
     * or -1 if the reply had no id.
     */
    private int use_id;
    private int lastVisibleItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kehugenjin_boss_list);
        initView();
        // Set before onResume's first request, so that request already carries an end date.
        end_time = DateFormatUtils.long2Str(System.currentTimeMillis(), false);
        endtime_tv.setText(end_time);
        initTimerPickerStart();
        initTimerPickerEnd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen, from the detail page or the staff picker, reloads from page
        // 1 with the current filters and drops rows appended by load-more.
        page = 1;
        getData(use_id,start_time,end_time,page);
    }

    /**
     * The page parameter, not the field, is what gets sent and what the reply handler tests, so
     * each reply is applied as the page it asked for even if the field has moved since. Filter
     * changes pass 0 here, which the handler treats like page 1.
     */
    private void getData(int use_id,String start_time,String end_time,final int page) {

        // Credentials come from the "user" preferences; a missing key is sent as an empty string.
        SharedPreferences user = getSharedPreferences("user",MODE_PRIVATE);
        String user_id = user.getString("user_id", "");
        String team_id = user.getString("team_id", "");
        String url = Contact.addressurl + "customer/SysAdminGetCustomerFollow";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("team_id", team_id);
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("end_time",end_time);
        params.addBodyParameter("use_id",use_id+"");
        params.addBodyParameter("start_time",start_time);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, s);
                KehugenjinListBean bean = JsonUtil.json2Bean(s,KehugenjinListBean.class);
                // The counters and page_count are taken from every successful reply, whatever page
                // it carried.
                jinri_tv.setText(bean.getData().getDay_count()+"");
                benyue_tv.setText(bean.getData().getMonth_count()+"");
                page_count = bean.getData().getPage_count();
                // A first page always replaces the rows (an empty one clears them, so a filter
                // with no match shows none); a later page touches the adapter only when non-empty.
                if (page <= 1 || bean.getData().getList().size()>0) {
                    if (page <= 1) {
                        datas = bean.getData().getList();
                        adapter.setDatas(datas);
                        adapter.notifyDataSetChanged();
                    } else {
                        List<KehugenjinListBean.DataBean.ListBean> newDatas = bean.getData().getList();
                        if (newDatas.size() > 0) {
                            adapter.updateList(newDatas,true);
                        } else {
                            adapter.updateList(null,false);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A failed later page is asked for again by the next load-more.
                if (page > 1 && KehugenjinBossListActivity.this.page == page) {
                    KehugenjinBossListActivity.this.page--;
                }
                Toast.makeText(KehugenjinBossListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so whichever gesture started the request,
                // its indicator is closed.
                refresh_sv.finishRefresh();
                refresh_sv.finishLoadmore();
            }
        });
    }

    /**
     * Binds the views and wires the clicks. It must run before onCreate writes endtime_tv and
     * before any reply arrives, since both write to views found here.
     */
    private void initView() {
        findViewById(R.id.kehugenjin_boss_list_back_ll).setOnClickListener(this);
        select_user =findViewById(R.id.kehugenjin_boss_list_select_user);
                select_user.setOnClickListener(this);
        jinri_tv = (TextView) findViewById(R.id.kehugenjin_boss_list_jinri_tv);
        benyue_tv = (TextView) findViewById(R.id.kehugenjin_boss_list_benyue_tv);
        starttime_tv = (TextView) findViewById(R.id.kehugenjin_boss_list_select_starttime_tv);
        endtime_tv = (TextView) findViewById(R.id.kehugenjin_boss_list_select_endtime_tv);
        findViewById(R.id.kehugenjin_boss_list_select_starttime_ll).setOnClickListener(this);
        findViewById(R.id.kehugenjin_boss_list_select_endtime_ll).setOnClickListener(this);
        rv = (RecyclerView) findViewById(R.id.kehugenjin_boss_list_rv);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(mLayoutManager);
        adapter = new KehugenjinBossListAdapter(this);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);

        refresh_sv = (SmartRefreshLayout) findViewById(R.id.kehugenjin_boss_list_refresh_sv);
        // Load-more raises the shared page before sending it, and refresh resets it to 1; both
        // carry the current date and staff filters.
        refresh_sv.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                //底部加载
                page++;
                getData(use_id,start_time,end_time,page);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //顶部刷新
                page = 1;
                getData(use_id,start_time,end_time,page);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.kehugenjin_boss_list_back_ll:
                finish();
                break;
            case R.id.kehugenjin_boss_list_select_starttime_ll:
                //时间选择器
                pvTimeStart.show(v);
                break;
            case R.id.kehugenjin_boss_list_select_endtime_ll:
                //时间选择器
                pvTimeEnd.show(v);
                break;
            case R.id.kehugenjin_boss_list_select_user:
                // The "from" extra tells the staff list which screen opened it; the pick comes
                // back through onActivityResult.
                Intent intent = new Intent(KehugenjinBossListActivity.this,YuangonglistActivity.class);
                intent.putExtra("from","KehugenjinBossListActivity");
                startActivityForResult(intent,REQUEST_CODE);
                break;

        }
    }
    /**
     * Formats the picked day as a four-digit year, two-digit month and two-digit day joined by
     * hyphens, with no time part.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);

    }
    /**
     * Builds the start-date picker as a bottom dialog that shows only year, month and day, because
     * the boolean array turns off hours, minutes and seconds.
     */
    private void initTimerPickerStart(){
        pvTimeStart = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                Log.i("pvTime", "onTimeSelect");
                start_time=getTime(date).replaceAll(" ","");
                starttime_tv.setText(start_time);
                // The field becomes 1 while page 0 is sent, so the reply replaces the rows and the
                // next load-more asks for page 2.
                page = 1;
                getData(use_id,start_time,end_time,0);
            }
        })

                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })

                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)//是否显示为对话框样式
                .addOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("pvTime", "onCancelClickListener");
            }
        })

                .build();

        // Applies only when the picker was built as a dialog: its content is stretched full width
        // at the bottom, and the window slides in from the bottom over a light dim.
        Dialog mDialog = pvTimeStart.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTimeStart.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.1f);
            }
        }
    }
    /**
     * Built the same way as the start picker, except that a pick updates end_time and endtime_tv.
     */
    private void initTimerPickerEnd(){
        pvTimeEnd = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                end_time=getTime(date).replaceAll(" ","");
                endtime_tv.setText(end_time);
                page = 1;
                getData(use_id,start_time,end_time,0);
            }
        })

                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })

                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)//是否显示为对话框样式
                .addOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("pvTime", "onCancelClickListener");
            }
        })

                .build();

        Dialog mDialog = pvTimeEnd.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTimeEnd.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.1f);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code leaves the staff filter and the list
        // unchanged.
        if(requestCode==REQUEST_CODE&&resultCode== RESULT_OK){
            //选择人员
            Log.e(TAG, data.getStringExtra("name")+data.getIntExtra("id",-1));
            select_user.setText(data.getStringExtra("name"));
            use_id = data.getIntExtra("id",-1);
            page = 1;
            // As with the date pickers, the field becomes 1 while page 0 is sent. onResume then
            // runs on return and sends page 1 with the same filters, so both first-page replies
            // replace the rows.
            getData(use_id,start_time,end_time,0);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(KehugenjinBossListActivity.this,KehugenjinDetailActivity.class);
        intent.putExtra("follow_id",datas.get(position).getId());
        startActivity(intent);
    }
}
