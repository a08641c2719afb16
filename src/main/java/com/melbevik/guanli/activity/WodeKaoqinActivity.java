/*
 * Shows the signed-in user's monthly attendance as summary counts of days and events, plus seven
 * collapsible detail lists, one per category. The selected month is kept as year-month text.
 * onCreate sets it to the current month and the picker replaces it. Every request sends it with
 * the user_id and team_id read from the "user" preferences. Opening the screen or confirming a
 * month reloads the summary counts. A detail list is fetched when its header opens it, and again
 * after a month change if it is the first open list. Each request is an xUtils POST whose success
 * callback parses the reply and fills the matching labels or adapter.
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
import com.melbevik.guanli.adapter.KaoqinAdapter;
import com.melbevik.guanli.bean.KaoqinBean;
import com.melbevik.guanli.bean.WodekaoqinBean;
import com.melbevik.guanli.utils.Contact;
import com.melbevik.guanli.utils.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的考勤
 */

public class WodeKaoqinActivity extends Activity implements View.OnClickListener {
    /**
     * Log tag for the raw server replies and for the user_id trace printed before the supply
     * request.
     */
    private static final String TAG = WodeKaoqinActivity.class.getSimpleName();

    /**
     * Built once in initTimerPickerKaoqin and reused for every show, so the bottom-dialog styling
     * applied there carries over to each opening.
     */
    private TimePickerView pvTimeKaoqin;//时间选择器
    /**
     * Selected month as year-month text with no spaces. Every fetch and the export send it as the
     * time parameter. initView sets it before any click can reach onClick.
     */
    private String shijianxuanze;
    /**
     * Header label showing the selected month wrapped in angle brackets.
     */
    private TextView shijianxuanze_tv;
    /**
     * Summary labels filled by getDatas. The first two show day counts with a 天 suffix and the
     * other seven show event counts with a 次 suffix, so a late count of 3 reads "3次".
     */
    private TextView chuqintianshu_tv, xiuxitianshu_tv, chidao_tv, zaotui_tv, queka_tv, kuanggong_tv, waiqin_tv, shenqingbuka_tv, qingjia_tv;
    /**
     * One list per category. Whether a list is visible is the open or closed state of its header,
     * and it decides which list the month picker reloads.
     */
    private RecyclerView chidao_rv, zaotui_rv, queka_rv, kuanggong_rv, waiqin_rv, shenqingbuka_rv, qingjia_rv;
    /**
     * One adapter per list, created in initView with category codes 0 to 6 and refilled through
     * setDatas whenever that category's fetch returns.
     */
    private KaoqinAdapter adapterChidao, adapterZaotui, adapterQueka, adapterKuanggong, adapterWaiqin, adapterBuka, adapterQingjia;
    /**
     * Rows for each detail list, in category order: late, early leave, lack, absenteeism, out
     * work, supply, leave. They match adapter codes 0 to 6.
     */
    private List<String> datasChidao, datasZaotui, datasQueka, datasKuanggong, datasWaiqin, datasBuka, datasQingjia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_kaoqin);

        // The picker is built before initView registers the click listeners, so pvTimeKaoqin is
        // already set when the month header is tapped. Its select callback only runs after the
        // user confirms a month, by which time initView has bound the views it touches.
        initTimerPickerKaoqin();//初始化时间选择器
        initView();
    }

    /**
     * Fetches the summary counters for one month. The body carries user_id, team_id and time. The
     * reply is parsed into WodekaoqinBean and its nine counts are written into the summary labels,
     * so an attendance count of 20 becomes "20天".
     */
    private void getDatas(String time) {
        // Both ids come from the private "user" preferences and fall back to an empty string,
        // which is then posted as is.
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        String user_id = sharedPreferences.getString("user_id", "");
        String team_id = sharedPreferences.getString("team_id", "");
        // The endpoint path is appended to the shared base address held in Contact. The other
        // fetches and the export build their URLs the same way.
        String url = Contact.addressurl + "attendance/getAttendance";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("team_id", team_id);
        params.addBodyParameter("time", time);

        // The POST runs asynchronously. The labels keep their previous values until onSuccess
        // fires with the reply.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, s);
                // The whole reply is mapped onto WodekaoqinBean, and every count below is read
                // from its data object.
                WodekaoqinBean bean = JsonUtil.json2Bean(s, WodekaoqinBean.class);
                chuqintianshu_tv.setText(bean.getData().getAttendance_num_count() + "天");
                xiuxitianshu_tv.setText(bean.getData().getRest_num_count() + "天");
                chidao_tv.setText(bean.getData().getLate_count() + "次");
                zaotui_tv.setText(bean.getData().getEarly_leave_count() + "次");
                queka_tv.setText(bean.getData().getLack_count() + "次");
                kuanggong_tv.setText(bean.getData().getAbsenteeism_count() + "次");
                waiqin_tv.setText(bean.getData().getOut_work_count() + "次");
                shenqingbuka_tv.setText(bean.getData().getSupply_count() + "次");
                qingjia_tv.setText(bean.getData().getLeave_count() + "次");

            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Wires the back, month and export controls and binds the two day-count labels. It then sets
     * up the seven category blocks; each is a clickable header, a count label and a vertical
     * RecyclerView with its own KaoqinAdapter. It ends by selecting the current month and
     * requesting its summary, so counts start loading as soon as the screen opens.
     */
    private void initView() {
        // The activity handles every click itself, and onClick tells the controls apart by view
        // id.
        findViewById(R.id.wodekaoqin_back_ll).setOnClickListener(this);
        findViewById(R.id.wodekaoqin_shijianxuanze_ll).setOnClickListener(this);
        findViewById(R.id.wodekaoqin_daochu_btn).setOnClickListener(this);
        shijianxuanze_tv = (TextView) findViewById(R.id.wodekaoqin_shijianxuanze_tv);
        chuqintianshu_tv = (TextView) findViewById(R.id.wodekaoqin_chuqintianshu_tv);
        xiuxitianshu_tv = (TextView) findViewById(R.id.wodekaoqin_xiuxitianshu_tv);

        //迟到
        findViewById(R.id.wodekaoqin_chidao_ll).setOnClickListener(this);
        chidao_tv = (TextView) findViewById(R.id.wodekaoqin_chidao_tv);
        chidao_rv = (RecyclerView) findViewById(R.id.wodekaoqin_chidao_rv);
        // Every list gets the same setup: a vertical, non-reversed LinearLayoutManager, the
        // default item animator and a new adapter whose code tells it which category it renders.
        chidao_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapterChidao = new KaoqinAdapter(this, 0);
        chidao_rv.setItemAnimator(new DefaultItemAnimator());
        chidao_rv.setAdapter(adapterChidao);

        //早退
        findViewById(R.id.wodekaoqin_zaotui_ll).setOnClickListener(this);
        zaotui_tv = (TextView) findViewById(R.id.wodekaoqin_zaotui_tv);
        zaotui_rv = (RecyclerView) findViewById(R.id.wodekaoqin_zaotui_rv);
        zaotui_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapterZaotui = new KaoqinAdapter(this, 1);
        zaotui_rv.setItemAnimator(new DefaultItemAnimator());
        zaotui_rv.setAdapter(adapterZaotui);
        //缺卡
        findViewById(R.id.wodekaoqin_queka_ll).setOnClickListener(this);
        queka_tv = (TextView) findViewById(R.id.wodekaoqin_queka_tv);
        queka_rv = (RecyclerView) findViewById(R.id.wodekaoqin_queka_rv);
        queka_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapterQueka = new KaoqinAdapter(this, 2);
        queka_rv.setItemAnimator(new DefaultItemAnimator());
        queka_rv.setAdapter(adapterQueka);
        //旷工
        findViewById(R.id.wodekaoqin_kuanggong_ll).setOnClickListener(this);
        kuanggong_tv = (TextView) findViewById(R.id.wodekaoqin_kuanggong_tv);
        kuanggong_rv = (RecyclerView) findViewById(R.id.wodekaoqin_kuanggong_rv);
        kuanggong_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapterKuanggong = new KaoqinAdapter(this, 3);
        kuanggong_rv.setItemAnimator(new DefaultItemAnimator());
        kuanggong_rv.setAdapter(adapterKuanggong);
        //外勤
        findViewById(R.id.wodekaoqin_waiqin_ll).setOnClickListener(this);
        waiqin_tv = (TextView) findViewById(R.id.wodekaoqin_waiqin_tv);
        waiqin_rv = (RecyclerView) findViewById(R.id.wodekaoqin_waiqin_rv);
        waiqin_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapterWaiqin = new KaoqinAdapter(this, 4);
        waiqin_rv.setItemAnimator(new DefaultItemAnimator());
        waiqin_rv.setAdapter(adapterWaiqin);
        //申请补卡
        findViewById(R.id.wodekaoqin_shenqingbuka_ll).setOnClickListener(this);
        shenqingbuka_tv = (TextView) findViewById(R.id.wodekaoqin_shenqingbuka_tv);
        shenqingbuka_rv = (RecyclerView) findViewById(R.id.wodekaoqin_shenqingbuka_rv);
        shenqingbuka_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapterBuka = new KaoqinAdapter(this, 5);
        shenqingbuka_rv.setItemAnimator(new DefaultItemAnimator());
        shenqingbuka_rv.setAdapter(adapterBuka);
        //请假
        findViewById(R.id.wodekaoqin_qingjia_ll).setOnClickListener(this);
        qingjia_tv = (TextView) findViewById(R.id.wodekaoqin_qingjia_tv);
        qingjia_rv = (RecyclerView) findViewById(R.id.wodekaoqin_qingjia_rv);
        qingjia_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapterQingjia = new KaoqinAdapter(this, 6);
        qingjia_rv.setItemAnimator(new DefaultItemAnimator());
        qingjia_rv.setAdapter(adapterQingjia);

        // The current time seeds the month, so the first summary uses this month. So does any list
        // opened before the picker is used.
        Date date = new Date();
        // getTime formats as a four-digit year, a hyphen and a two-digit month. That pattern
        // contains no spaces, so the replace leaves the text as formatted; picked months go
        // through the same step.
        shijianxuanze = getTime(date).replaceAll(" ", "");
        shijianxuanze_tv.setText("<" + shijianxuanze + ">");
        getDatas(shijianxuanze);
    }

    @Override
    public void onClick(View v) {
        // Each category header acts as a toggle. If its list is open, it is hidden without a
        // request. Otherwise the other six lists are hidden, its own list is shown and its rows
        // are requested for the selected month. The picker callback relies on this, since it
        // reloads only the first open list it finds.
        switch (v.getId()) {
            case R.id.wodekaoqin_back_ll:
                finish();
                break;
            case R.id.wodekaoqin_daochu_btn:
                daochukaoqin(shijianxuanze);
                break;
            case R.id.wodekaoqin_chidao_ll:
                if (chidao_rv.getVisibility() == View.VISIBLE) {
                    chidao_rv.setVisibility(View.GONE);
                } else {
                    zaotui_rv.setVisibility(View.GONE);
                    queka_rv.setVisibility(View.GONE);
                    kuanggong_rv.setVisibility(View.GONE);
                    waiqin_rv.setVisibility(View.GONE);
                    qingjia_rv.setVisibility(View.GONE);
                    chidao_rv.setVisibility(View.VISIBLE);
                    shenqingbuka_rv.setVisibility(View.GONE);
                    // Closing a list keeps its old rows in the adapter. Reopening always requests
                    // again, so rows from an earlier month are replaced once the reply arrives.
                    getDatasLate(shijianxuanze);
                }
                break;
            case R.id.wodekaoqin_zaotui_ll:
                if (zaotui_rv.getVisibility() == View.VISIBLE) {
                    zaotui_rv.setVisibility(View.GONE);
                } else {
                    zaotui_rv.setVisibility(View.VISIBLE);
                    queka_rv.setVisibility(View.GONE);
                    kuanggong_rv.setVisibility(View.GONE);
                    waiqin_rv.setVisibility(View.GONE);
                    qingjia_rv.setVisibility(View.GONE);
                    chidao_rv.setVisibility(View.GONE);
                    shenqingbuka_rv.setVisibility(View.GONE);
                    getDatasEarlyLeave(shijianxuanze);
                }
                break;
            case R.id.wodekaoqin_queka_ll:
                if (queka_rv.getVisibility() == View.VISIBLE) {
                    queka_rv.setVisibility(View.GONE);
                } else {
                    zaotui_rv.setVisibility(View.GONE);
                    queka_rv.setVisibility(View.VISIBLE);
                    kuanggong_rv.setVisibility(View.GONE);
                    waiqin_rv.setVisibility(View.GONE);
                    qingjia_rv.setVisibility(View.GONE);
                    chidao_rv.setVisibility(View.GONE);
                    shenqingbuka_rv.setVisibility(View.GONE);
                    getDatasLack(shijianxuanze);
                }
                break;
            case R.id.wodekaoqin_kuanggong_ll:
                if (kuanggong_rv.getVisibility() == View.VISIBLE) {
                    kuanggong_rv.setVisibility(View.GONE);
                } else {
                    zaotui_rv.setVisibility(View.GONE);
                    queka_rv.setVisibility(View.GONE);
                    kuanggong_rv.setVisibility(View.VISIBLE);
                    waiqin_rv.setVisibility(View.GONE);
                    qingjia_rv.setVisibility(View.GONE);
                    chidao_rv.setVisibility(View.GONE);
                    shenqingbuka_rv.setVisibility(View.GONE);
                    getDatasAbsenteeism(shijianxuanze);
                }
                break;
            case R.id.wodekaoqin_waiqin_ll:
                if (waiqin_rv.getVisibility() == View.VISIBLE) {
                    waiqin_rv.setVisibility(View.GONE);
                } else {
                    zaotui_rv.setVisibility(View.GONE);
                    queka_rv.setVisibility(View.GONE);
                    kuanggong_rv.setVisibility(View.GONE);
                    waiqin_rv.setVisibility(View.VISIBLE);
                    qingjia_rv.setVisibility(View.GONE);
                    chidao_rv.setVisibility(View.GONE);
                    shenqingbuka_rv.setVisibility(View.GONE);
                    getDatasOutWork(shijianxuanze);
                }
                break;
            case R.id.wodekaoqin_shenqingbuka_ll:
                if (shenqingbuka_rv.getVisibility() == View.VISIBLE) {
                    shenqingbuka_rv.setVisibility(View.GONE);
                } else {
                    shenqingbuka_rv.setVisibility(View.VISIBLE);
                    zaotui_rv.setVisibility(View.GONE);
                    queka_rv.setVisibility(View.GONE);
                    kuanggong_rv.setVisibility(View.GONE);
                    waiqin_rv.setVisibility(View.GONE);
                    qingjia_rv.setVisibility(View.GONE);
                    chidao_rv.setVisibility(View.GONE);
                    getDatasSupply(shijianxuanze);
                }
                break;
            case R.id.wodekaoqin_qingjia_ll:
                if (qingjia_rv.getVisibility() == View.VISIBLE) {
                    qingjia_rv.setVisibility(View.GONE);
                } else {
                    zaotui_rv.setVisibility(View.GONE);
                    queka_rv.setVisibility(View.GONE);
                    kuanggong_rv.setVisibility(View.GONE);
                    waiqin_rv.setVisibility(View.GONE);
                    qingjia_rv.setVisibility(View.VISIBLE);
                    chidao_rv.setVisibility(View.GONE);
                    shenqingbuka_rv.setVisibility(View.GONE);
                    getDatasLeave(shijianxuanze);
                }
                break;
            case R.id.wodekaoqin_shijianxuanze_ll:
                // The picker opens as a bottom dialog. The chosen month is applied in its
                // onTimeSelect callback, not here.
                pvTimeKaoqin.show(v);
                break;
            default:
                break;
        }
    }

    //导出考勤记录
    private void daochukaoqin(String time) {
        // Export requires a stored email. When the email preference is empty, the user is sent to
        // TiaozhuanJibenxinxiActivity and no request is made. Otherwise the month is posted to the
        // export endpoint with user_id and team_id; the email itself is not part of the body.
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        String user_id = sharedPreferences.getString("user_id", "");
        String team_id = sharedPreferences.getString("team_id", "");
        String email = sharedPreferences.getString("email","");
        if (email.equals("")||email==null){
            Intent intent = new Intent(this,TiaozhuanJibenxinxiActivity.class);
            startActivity(intent);
            return;
        }
        String url = Contact.addressurl + "attendance/getToExcel";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("team_id", team_id);
        params.addBodyParameter("time", time);

        // The outcome is only reported as a toast, and the screen's counts and lists are left
        // unchanged by an export.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, s);
                try {
                    // Only recode 400 shows the success toast; any other code shows the server's
                    // reinfo text, and a reply that is not JSON shows nothing.
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("recode") == 400) {
                        Toast.makeText(WodeKaoqinActivity.this, "导出考勤成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(WodeKaoqinActivity.this, jsonObject.getString("reinfo"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A missing recode key also throws JSONException and lands here, as does a
                    // missing reinfo when the code is not 400. The user sees no toast in that
                    // case.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }


    //迟到
    private void getDatasLate(String time) {
        // Loads the late rows. This callback does not change the list's visibility, unlike the
        // early-leave, lack, absenteeism and out-work callbacks. The list stays however the user
        // left it when the reply arrives.
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        String user_id = sharedPreferences.getString("user_id", "");
        String team_id = sharedPreferences.getString("team_id", "");
        String url = Contact.addressurl + "attendance/getLate";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("team_id", team_id);
        params.addBodyParameter("time", time);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, s);
                // The bean's data is a list of strings handed straight to the adapter.
                // notifyDataSetChanged then redraws the whole list rather than animating single
                // items.
                KaoqinBean bean = JsonUtil.json2Bean(s, KaoqinBean.class);
                datasChidao = bean.getData();
                adapterChidao.setDatas(datasChidao);
                adapterChidao.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //早退
    private void getDatasEarlyLeave(String time) {
        // Loads early-leave rows, using the same body of user_id, team_id and time as every other
        // category fetch.
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        String user_id = sharedPreferences.getString("user_id", "");
        String team_id = sharedPreferences.getString("team_id", "");
        String url = Contact.addressurl + "attendance/getEarlyLeave";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("team_id", team_id);
        params.addBodyParameter("time", time);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, s);
                KaoqinBean bean = JsonUtil.json2Bean(s, KaoqinBean.class);
                // The list is made visible here, so a reply that arrives after the user closed the
                // header opens the list again. The lack, absenteeism and out-work callbacks behave
                // the same way.
                zaotui_rv.setVisibility(View.VISIBLE);
                datasZaotui = bean.getData();
                adapterZaotui.setDatas(datasZaotui);
                adapterZaotui.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //缺卡
    private void getDatasLack(String time) {
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        String user_id = sharedPreferences.getString("user_id", "");
        String team_id = sharedPreferences.getString("team_id", "");
        String url = Contact.addressurl + "attendance/getLack";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("team_id", team_id);
        params.addBodyParameter("time", time);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, s);
                KaoqinBean bean = JsonUtil.json2Bean(s, KaoqinBean.class);
                // As in the early-leave callback, the list is shown again before its rows are
                // replaced.
                queka_rv.setVisibility(View.VISIBLE);
                datasQueka = bean.getData();
                adapterQueka.setDatas(datasQueka);
                adapterQueka.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //旷工
    private void getDatasAbsenteeism(String time) {

        // Same request shape as the other category fetches, sent to the absenteeism endpoint. Only
        // the path, the stored list and the target adapter differ.
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        String user_id = sharedPreferences.getString("user_id", "");
        String team_id = sharedPreferences.getString("team_id", "");
        String url = Contact.addressurl + "attendance/getAbsenteeism";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("team_id", team_id);
        params.addBodyParameter("time", time);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, s);
                KaoqinBean bean = JsonUtil.json2Bean(s, KaoqinBean.class);
                // Shows the list when the reply arrives, then swaps in the new rows and redraws.
                kuanggong_rv.setVisibility(View.VISIBLE);
                datasKuanggong = bean.getData();
                adapterKuanggong.setDatas(datasKuanggong);
                adapterKuanggong.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //外勤
    private void getDatasOutWork(String time) {
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        String user_id = sharedPreferences.getString("user_id", "");
        String team_id = sharedPreferences.getString("team_id", "");
        // The out-work fetch follows the early-leave pattern, including making its list visible
        // when the reply arrives.
        String url = Contact.addressurl + "attendance/getOutWork";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("team_id", team_id);
        params.addBodyParameter("time", time);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, s);
                KaoqinBean bean = JsonUtil.json2Bean(s, KaoqinBean.class);
                waiqin_rv.setVisibility(View.VISIBLE);
                datasWaiqin = bean.getData();
                adapterWaiqin.setDatas(datasWaiqin);
                adapterWaiqin.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //申请补卡
    private void getDatasSupply(String time) {
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        String user_id = sharedPreferences.getString("user_id", "");
        String team_id = sharedPreferences.getString("team_id", "");
        // Logs the user_id read from preferences before the supply request is built; an empty
        // value shows up here as nothing after the separator.
        Log.e(TAG, "user_id======" + user_id);
        String url = Contact.addressurl + "attendance/getSupply";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("team_id", team_id);
        params.addBodyParameter("time", time);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, s);
                KaoqinBean bean = JsonUtil.json2Bean(s, KaoqinBean.class);
                // Like the late and leave callbacks, this one leaves visibility to onClick and
                // only replaces the rows.
                datasBuka = bean.getData();
                adapterBuka.setDatas(datasBuka);
                adapterBuka.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //请假
    private void getDatasLeave(String time) {
        // Loads leave rows. The reply replaces both datasQingjia and the adapter's rows before the
        // list is redrawn.
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        String user_id = sharedPreferences.getString("user_id", "");
        String team_id = sharedPreferences.getString("team_id", "");
        String url = Contact.addressurl + "attendance/getLeave";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("team_id", team_id);
        params.addBodyParameter("time", time);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, s);
                KaoqinBean bean = JsonUtil.json2Bean(s, KaoqinBean.class);
                datasQingjia = bean.getData();
                adapterQingjia.setDatas(datasQingjia);
                adapterQingjia.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Keeps only year and month and drops day and time. Any two dates in the same month therefore
     * give the same request value.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        // A new formatter is made on each call and uses the device's default locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        return format.format(date);
    }

    private void initTimerPickerKaoqin() {//Dialog 模式下，在底部弹出
        // Builds the year-month picker. On confirmation it stores the new month, updates the
        // header and reloads the summary. It then reloads the first open list, checked in the
        // order late, early leave, lack, absenteeism, out work, supply, leave. If no list is open,
        // only the summary is reloaded.
        pvTimeKaoqin = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                shijianxuanze = getTime(date).replaceAll(" ", "");
                shijianxuanze_tv.setText("<" + shijianxuanze + ">");
                // The summary counters and the expanded list, if any, are refetched for the new
                // month.
                getDatas(shijianxuanze);
                // Because onClick opens a list by closing the other six, this chain finds at most
                // one open list after header clicks, and only that list is reloaded.
                if (chidao_rv.getVisibility() == View.VISIBLE) {
                    getDatasLate(shijianxuanze);
                } else if (zaotui_rv.getVisibility() == View.VISIBLE) {
                    getDatasEarlyLeave(shijianxuanze);
                } else if (queka_rv.getVisibility() == View.VISIBLE) {
                    getDatasLack(shijianxuanze);
                } else if (kuanggong_rv.getVisibility() == View.VISIBLE) {
                    getDatasAbsenteeism(shijianxuanze);
                } else if (waiqin_rv.getVisibility() == View.VISIBLE) {
                    getDatasOutWork(shijianxuanze);
                } else if (shenqingbuka_rv.getVisibility() == View.VISIBLE) {
                    getDatasSupply(shijianxuanze);
                } else if (qingjia_rv.getVisibility() == View.VISIBLE) {
                    getDatasLeave(shijianxuanze);
                }

            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    // Turning the wheels only logs; nothing is fetched until a month is confirmed.
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setType(new boolean[]{true, true, false, false, false, false})// 只显示年、月
                .isDialog(true)//是否显示为对话框样式
                .addOnCancelClickListener(new View.OnClickListener() {
                    // Cancelling only logs, so the stored month and the data on screen stay as
                    // they were.
                    @Override
                    public void onClick(View view) {
                        Log.i("pvTime", "onCancelClickListener");
                    }
                })
                .build();

        // getDialog gives a dialog because isDialog(true) was set above. The null check skips all
        // the styling below if none is returned.
        Dialog mDialog = pvTimeKaoqin.getDialog();
        if (mDialog != null) {

            // The picker content is stretched to full width, sized to its own height and pinned to
            // the bottom of the dialog's container.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            // Zero side margins let the picker span the screen edge to edge.
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTimeKaoqin.getDialogContainerLayout().setLayoutParams(params);

            // The window can be null, so the animation, gravity and dim are applied only when it
            // exists.
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                //修改底部进出动画
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                // Bottom gravity, together with the slide animation set just above, makes the
                // picker rise from the lower edge of the screen.
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                // A dim amount of 0.1 darkens the content behind the dialog only slightly; 0 would
                // leave it undimmed and 1 fully dark.
                dialogWindow.setDimAmount(0.1f);//设置透明度
            }
        }
    }

}
