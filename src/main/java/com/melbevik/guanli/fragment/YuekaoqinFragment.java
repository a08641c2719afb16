/*
 * Shows a team's monthly attendance: counts per category, a list of names for the category that is
 * open, and an export request for the chosen month. onCreateView builds the views and seven empty
 * lists, fetches the counts for the current month, then builds a year-month picker. The month
 * string in shijianxuanze is shared state: every request sends it with the user_id and team_id
 * from the "user" preferences, and picking a month replaces it and reloads. Tapping a category
 * header either collapses its list or opens it alone and fetches its names. Requests go through
 * xUtils as POSTs, and only onSuccess changes the screen.
 */
package com.melbevik.guanli.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.melbevik.guanli.activity.TiaozhuanJibenxinxiActivity;
import com.melbevik.guanli.adapter.KaoqinAdapter;
import com.melbevik.guanli.bean.KaoqinAbsenteeismBean;
import com.melbevik.guanli.bean.KaoqinEarlyLeaveBean;
import com.melbevik.guanli.bean.KaoqinLackBean;
import com.melbevik.guanli.bean.KaoqinLateBean;
import com.melbevik.guanli.bean.KaoqinLeaveBean;
import com.melbevik.guanli.bean.KaoqinOutWorkBean;
import com.melbevik.guanli.bean.KaoqinSupplyBean;
import com.melbevik.guanli.bean.KaoqintongjiYueBean;
import com.melbevik.guanli.utils.Contact;
import com.melbevik.guanli.utils.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The fragment is the single click listener for its buttons and headers, and onClick tells them
 * apart by view id.
 */
public class YuekaoqinFragment extends Fragment implements View.OnClickListener{

    /**
     * Every raw server reply is logged at error level under this tag before it is parsed.
     */
    private static final String TAG = YuekaoqinFragment.class.getSimpleName();
    private View view;
    /**
     * Built in initTimerPickerKaoqin, which runs after initView, and shown from onClick; a tap on
     * the month row needs it to exist already.
     */
    private TimePickerView pvTimeKaoqin;
    /**
     * The selected month as "yyyy-MM", with month three written as "03". initView sets it and
     * onTimeSelect replaces it. It is read at request time by the counts, the seven name lists and
     * the export, so all of them always use the month on screen.
     */
    private String shijianxuanze;
    private TextView shijianxuanze_tv;
    private TextView renshu_tv;
    private RecyclerView chidao_rv;
    /**
     * One adapter per category, each owned by the RecyclerView of the same category and built with
     * -1 as its second argument.
     */
    private KaoqinAdapter adapterChidao,adapterZaotui,adapterQueka,adapterKuanggong,adapterWaiqin,adapterBuka,adapterQingjia;
    /**
     * Names shown in each list, rebuilt as a new list on every reply and handed to the matching
     * adapter.
     */
    private List<String> namesChidao,namesZaotui,namesQueka,namesKuanggong,namesWaiqin,namesBuka,namesQingjia;
    /**
     * These seven lists hold the beans from the last reply of each category; only their realname
     * values reach the screen.
     */
    private List<KaoqinLateBean.DataBean> dataChidao;
    private List<KaoqinEarlyLeaveBean.DataBean> dataZaotui;
    private List<KaoqinLackBean.DataBean> dataQueka;
    private List<KaoqinAbsenteeismBean.DataBean> dataKuanggong;
    private List<KaoqinOutWorkBean.DataBean> dataWaiqin;
    private List<KaoqinSupplyBean.DataBean> dataBuka;
    private List<KaoqinLeaveBean.DataBean> dataQingjia;
    private RecyclerView zaotui_rv;
    private RecyclerView queka_rv;
    private RecyclerView kuanggong_rv;
    private RecyclerView waiqin_rv;
    private RecyclerView shenqingbuka_rv;
    private RecyclerView qingjia_rv;
    private TextView chidao_tv;
    private TextView zaotui_tv;
    private TextView queka_tv;
    private TextView kuanggong_tv;
    private TextView waiqin_tv;
    private TextView shenqingbuka_tv;
    private TextView qingjia_tv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_yuekaoqin,container,false);
        // initView already sends the first counts request, so the counts arrive whether or not the
        // picker below has been built yet.
        initView(view);
        initTimerPickerKaoqin();
        return view;
    }

    private void initView(View view) {
        // The export button, the month row and the seven category headers all route to onClick.
        view.findViewById(R.id.yuekaoqin_daochu_btn).setOnClickListener(this);
        view.findViewById(R.id.yuekaoqin_shijianxuanze_rl).setOnClickListener(this);
        view.findViewById(R.id.yuekaoqin_chidao_ll).setOnClickListener(this);
        view.findViewById(R.id.yuekaoqin_zaotui_ll).setOnClickListener(this);
        view.findViewById(R.id.yuekaoqin_queka_ll).setOnClickListener(this);
        view.findViewById(R.id.yuekaoqin_kuanggong_ll).setOnClickListener(this);
        view.findViewById(R.id.yuekaoqin_waiqin_ll).setOnClickListener(this);
        view.findViewById(R.id.yuekaoqin_shenqingbuka_ll).setOnClickListener(this);
        view.findViewById(R.id.yuekaoqin_qingjia_ll).setOnClickListener(this);

        // These eight TextViews are filled only by getDatas: the headcount line and one count for
        // each category.
        renshu_tv = (TextView) view.findViewById(R.id.yuekaoqin_renshu_tv);
        chidao_tv = (TextView) view.findViewById(R.id.yuekaoqin_chidao_tv);
        zaotui_tv = (TextView) view.findViewById(R.id.yuekaoqin_zaotui_tv);
        queka_tv = (TextView) view.findViewById(R.id.yuekaoqin_queka_tv);
        kuanggong_tv = (TextView) view.findViewById(R.id.yuekaoqin_kuanggong_tv);
        waiqin_tv = (TextView) view.findViewById(R.id.yuekaoqin_waiqin_tv);
        shenqingbuka_tv = (TextView) view.findViewById(R.id.yuekaoqin_shenqingbuka_tv);
        qingjia_tv = (TextView) view.findViewById(R.id.yuekaoqin_qingjia_tv);

        // The seven lists below are set up the same way: vertical layout, default animator and
        // their own adapter. Each stays empty until its header is first opened.
        chidao_rv = (RecyclerView) view.findViewById(R.id.yuekaoqin_chidao_rv);
        chidao_rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapterChidao = new KaoqinAdapter(getContext(),-1);
        chidao_rv.setItemAnimator(new DefaultItemAnimator());
        chidao_rv.setAdapter(adapterChidao);

        zaotui_rv = (RecyclerView) view.findViewById(R.id.yuekaoqin_zaotui_rv);
        zaotui_rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapterZaotui = new KaoqinAdapter(getContext(),-1);
        zaotui_rv.setItemAnimator(new DefaultItemAnimator());
        zaotui_rv.setAdapter(adapterZaotui);

        queka_rv = (RecyclerView) view.findViewById(R.id.yuekaoqin_queka_rv);
        queka_rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapterQueka = new KaoqinAdapter(getContext(),-1);
        queka_rv.setItemAnimator(new DefaultItemAnimator());
        queka_rv.setAdapter(adapterQueka);

        kuanggong_rv = (RecyclerView) view.findViewById(R.id.yuekaoqin_kuanggong_rv);
        kuanggong_rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapterKuanggong = new KaoqinAdapter(getContext(),-1);
        kuanggong_rv.setItemAnimator(new DefaultItemAnimator());
        kuanggong_rv.setAdapter(adapterKuanggong);

        waiqin_rv = (RecyclerView) view.findViewById(R.id.yuekaoqin_waiqin_rv);
        waiqin_rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapterWaiqin = new KaoqinAdapter(getContext(),-1);
        waiqin_rv.setItemAnimator(new DefaultItemAnimator());
        waiqin_rv.setAdapter(adapterWaiqin);

        shenqingbuka_rv = (RecyclerView) view.findViewById(R.id.yuekaoqin_shenqingbuka_rv);
        shenqingbuka_rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapterBuka = new KaoqinAdapter(getContext(),-1);
        shenqingbuka_rv.setItemAnimator(new DefaultItemAnimator());
        shenqingbuka_rv.setAdapter(adapterBuka);

        qingjia_rv = (RecyclerView) view.findViewById(R.id.yuekaoqin_qingjia_rv);
        qingjia_rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapterQingjia = new KaoqinAdapter(getContext(),-1);
        qingjia_rv.setItemAnimator(new DefaultItemAnimator());
        qingjia_rv.setAdapter(adapterQingjia);

        shijianxuanze_tv = (TextView) view.findViewById(R.id.yuekaoqin_shijianxuanze_tv);
        // The screen opens on the current month. A month-only format contains no spaces, so
        // replaceAll leaves it as it is; the angle brackets exist only in the label, not in the
        // value that is sent.
        Date date = new Date();
        shijianxuanze = getTime(date).replaceAll(" ","");
        shijianxuanze_tv.setText("<"+shijianxuanze+">");
        // This request runs during onCreateView, before the view is returned, and its reply fills
        // the count TextViews found above.
        getDatas(shijianxuanze);
    }

    /**
     * Requests the month summary from attendance/getAdminAttendance and writes each count into its
     * TextView. It runs at startup and again after each month pick, and it does not touch the name
     * lists.
     */
    private void getDatas(String time) {
        // Missing keys in the "user" preferences come back as "", and the request still goes out
        // with empty ids.
        SharedPreferences user = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        String user_id = user.getString("user_id","");
        String team_id = user.getString("team_id","");
        String email = user.getString("email","");
            String url = Contact.addressurl + "attendance/getAdminAttendance";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("user_id",user_id);
            params.addBodyParameter("team_id",team_id);
            params.addBodyParameter("time",time+"");
            // The post is asynchronous, so the method returns at once. The callbacks set view text
            // directly, so this depends on xUtils delivering them on the UI thread.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    Log.e(TAG,s);
                    KaoqintongjiYueBean kaoqintongjiYueBean = JsonUtil.json2Bean(s, KaoqintongjiYueBean.class);
                    // Every count is read from getData(); a reply that can't be read, or has no
                    // data object, leaves the counts as they are.
                    if (kaoqintongjiYueBean == null || kaoqintongjiYueBean.getData() == null) {
                        return;
                    }
                    // Each count is shown with 人 appended. For example, a late_count of 3 is shown
                    // as "3人".
                    chidao_tv.setText(kaoqintongjiYueBean.getData().getLate_count()+"人");
                    zaotui_tv.setText(kaoqintongjiYueBean.getData().getEarly_leave_count()+"人");
                    queka_tv.setText(kaoqintongjiYueBean.getData().getLack_count()+"人");
                    kuanggong_tv.setText(kaoqintongjiYueBean.getData().getAbsenteeism_count()+"人");
                    waiqin_tv.setText(kaoqintongjiYueBean.getData().getOut_work_count()+"人");
                    shenqingbuka_tv.setText(kaoqintongjiYueBean.getData().getSupply_count()+"人");
                    qingjia_tv.setText(kaoqintongjiYueBean.getData().getLeave_count()+"人");
                    // The headcount keeps its label prefix, so a user_count of 12 reads
                    // "考勤人数：12人".
                    renshu_tv.setText("考勤人数："+kaoqintongjiYueBean.getData().getUser_count()+"人");
                }

                // A failed or cancelled request changes nothing, so the counts from the last reply
                // stay on screen.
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

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.yuekaoqin_daochu_btn:
                // Export uses the month currently on screen, not the one the fragment opened with.
                daochu(shijianxuanze);
                break;
            case R.id.yuekaoqin_shijianxuanze_rl:
                // Shows the bottom dialog that initTimerPickerKaoqin built; the tapped view is
                // passed to the picker as its trigger.
                pvTimeKaoqin.show(view);
                break;
            // An example: with the early-leave list open, tapping this header hides it, shows the
            // late list, and posts to getAdminLate.
            case R.id.yuekaoqin_chidao_ll:
                if (chidao_rv.getVisibility() == View.VISIBLE){
                    chidao_rv.setVisibility(View.GONE);
                }else {
                    zaotui_rv.setVisibility(View.GONE);
                    queka_rv.setVisibility(View.GONE);
                    kuanggong_rv.setVisibility(View.GONE);
                    waiqin_rv.setVisibility(View.GONE);
                    shenqingbuka_rv.setVisibility(View.GONE);
                    qingjia_rv.setVisibility(View.GONE);
                    chidao_rv.setVisibility(View.VISIBLE);
                    // The fetch happens on every opening, so closing and reopening a list reloads
                    // it even when the month has not changed.
                    getDatasLate(shijianxuanze);
                }
                break;
            // Same toggle for early leave; only the order of the visibility calls differs, and the
            // end state is the same.
            case R.id.yuekaoqin_zaotui_ll:
                if (zaotui_rv.getVisibility() == View.VISIBLE){
                    zaotui_rv.setVisibility(View.GONE);
                }else {
                    zaotui_rv.setVisibility(View.VISIBLE);
                    queka_rv.setVisibility(View.GONE);
                    kuanggong_rv.setVisibility(View.GONE);
                    waiqin_rv.setVisibility(View.GONE);
                    shenqingbuka_rv.setVisibility(View.GONE);
                    qingjia_rv.setVisibility(View.GONE);
                    chidao_rv.setVisibility(View.GONE);
                    getDatasEarlyLeave(shijianxuanze);
                }
                break;
            // Same toggle for the queka list, which fetches from getAdminLack.
            case R.id.yuekaoqin_queka_ll:
                if (queka_rv.getVisibility() == View.VISIBLE){
                    queka_rv.setVisibility(View.GONE);
                }else {
                    zaotui_rv.setVisibility(View.GONE);
                    queka_rv.setVisibility(View.VISIBLE);
                    kuanggong_rv.setVisibility(View.GONE);
                    waiqin_rv.setVisibility(View.GONE);
                    shenqingbuka_rv.setVisibility(View.GONE);
                    qingjia_rv.setVisibility(View.GONE);
                    chidao_rv.setVisibility(View.GONE);
                    getDatasLack(shijianxuanze);
                }
                break;
            // Same toggle for absenteeism.
            case R.id.yuekaoqin_kuanggong_ll:
                if (kuanggong_rv.getVisibility() == View.VISIBLE){
                    kuanggong_rv.setVisibility(View.GONE);
                }else {
                    zaotui_rv.setVisibility(View.GONE);
                    queka_rv.setVisibility(View.GONE);
                    kuanggong_rv.setVisibility(View.VISIBLE);
                    waiqin_rv.setVisibility(View.GONE);
                    shenqingbuka_rv.setVisibility(View.GONE);
                    qingjia_rv.setVisibility(View.GONE);
                    chidao_rv.setVisibility(View.GONE);
                    getDatasAbsenteeism(shijianxuanze);
                }
                break;
            // Same toggle for out-of-office work.
            case R.id.yuekaoqin_waiqin_ll:
                if (waiqin_rv.getVisibility() == View.VISIBLE){
                    waiqin_rv.setVisibility(View.GONE);
                }else {
                    zaotui_rv.setVisibility(View.GONE);
                    queka_rv.setVisibility(View.GONE);
                    kuanggong_rv.setVisibility(View.GONE);
                    waiqin_rv.setVisibility(View.VISIBLE);
                    shenqingbuka_rv.setVisibility(View.GONE);
                    qingjia_rv.setVisibility(View.GONE);
                    chidao_rv.setVisibility(View.GONE);
                    getDatasOutWork(shijianxuanze);
                }
                break;
            // Same toggle for supply requests.
            case R.id.yuekaoqin_shenqingbuka_ll:
                if (shenqingbuka_rv.getVisibility() == View.VISIBLE){
                    shenqingbuka_rv.setVisibility(View.GONE);
                }else {
                    zaotui_rv.setVisibility(View.GONE);
                    queka_rv.setVisibility(View.GONE);
                    kuanggong_rv.setVisibility(View.GONE);
                    waiqin_rv.setVisibility(View.GONE);
                    shenqingbuka_rv.setVisibility(View.VISIBLE);
                    qingjia_rv.setVisibility(View.GONE);
                    chidao_rv.setVisibility(View.GONE);
                    getDatasSupply(shijianxuanze);
                }
                break;
            // Same toggle for leave.
            case R.id.yuekaoqin_qingjia_ll:
                if (qingjia_rv.getVisibility() == View.VISIBLE){
                    qingjia_rv.setVisibility(View.GONE);
                }else {
                    zaotui_rv.setVisibility(View.GONE);
                    queka_rv.setVisibility(View.GONE);
                    kuanggong_rv.setVisibility(View.GONE);
                    waiqin_rv.setVisibility(View.GONE);
                    shenqingbuka_rv.setVisibility(View.GONE);
                    qingjia_rv.setVisibility(View.VISIBLE);
                    chidao_rv.setVisibility(View.GONE);
                    getDatasLeave(shijianxuanze);
                }
                break;
        }
    }

    /**
     * Asks the server to export the given month for the team. The reply is only turned into a
     * toast: this method neither receives nor saves a file.
     */
    private void daochu(String time) {
        SharedPreferences user = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        String user_id = user.getString("user_id","");
        String team_id = user.getString("team_id","");
        String email = user.getString("email","");
        //如果mail为""或是null,提示用户填写基本信息
        if (email.equals("") || email == null){
            // In this branch no export request is sent; the user is sent to the basic-info screen
            // instead.
            Intent intent = new Intent(getContext(),TiaozhuanJibenxinxiActivity.class);
            startActivity(intent);
        }else {
            String url = Contact.addressurl+"attendance/getAdminToExcel";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("user_id",user_id);
            params.addBodyParameter("team_id",team_id);
            params.addBodyParameter("time",time);
            // The callback shows the toast through getContext(), so the reply arrives while the
            // fragment is still expected to be attached.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    Log.e(TAG,s);
                    try {
                        JSONObject jso = new JSONObject(s);
                        // If recode or reinfo is missing, or the reply is not JSON, a
                        // JSONException is thrown. It is caught and printed, and no toast appears.
                        int recode = jso.getInt("recode");
                        // A recode of 400 is the only value that shows the fixed success message.
                        // Any other value shows the server's reinfo text.
                        if (recode == 400){
                            Toast.makeText(getContext(),"导出成功",Toast.LENGTH_SHORT).show();
                        }else {
                            String reinfo = jso.getString("reinfo");
                            Toast.makeText(getContext(),reinfo,Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // As with the counts, a failed or cancelled export request shows nothing.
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
    }

    /**
     * Fetches from getAdminLate the people counted as late in the month and fills the late list
     * with their real names. It is called when that list is opened and when the month changes
     * while it is open.
     */
    private void getDatasLate(String time) {
        SharedPreferences user = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        String user_id = user.getString("user_id","");
        String team_id = user.getString("team_id","");
        String url = Contact.addressurl+"attendance/getAdminLate";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id",user_id);
        params.addBodyParameter("team_id",team_id);
        params.addBodyParameter("time",time);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG,s);
                KaoqinLateBean kaoqinLateBean = JsonUtil.json2Bean(s, KaoqinLateBean.class);
                // The data list from the bean is stored in the field and used directly, with no
                // check before the loop that reads its size.
                dataChidao = kaoqinLateBean.getData();
                namesChidao = new ArrayList<>();
                // One name per bean, in the order the server sent them. Duplicates are kept, so
                // the same person can appear twice.
                for (int i = 0;i < dataChidao.size();i++){
                    namesChidao.add(dataChidao.get(i).getRealname());
                }
                // Only the first name is logged, and the check keeps get(0) from throwing when the
                // month has no late entries.
                if (!namesChidao.isEmpty()){
                    Log.e(TAG,namesChidao.get(0));
                }
                // setDatas alone does not redraw; notifyDataSetChanged makes the RecyclerView
                // rebind every row. An empty list clears the names shown before.
                adapterChidao.setDatas(namesChidao);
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

    /**
     * Same flow as getDatasLate, using getAdminEarlyLeave and the early-leave adapter.
     */
    private void getDatasEarlyLeave(String time) {
        SharedPreferences user = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        String user_id = user.getString("user_id","");
        String team_id = user.getString("team_id","");
        String url = Contact.addressurl+"attendance/getAdminEarlyLeave";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id",user_id);
        params.addBodyParameter("team_id",team_id);
        params.addBodyParameter("time",time);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG,s);
                KaoqinEarlyLeaveBean kaoqinEarlyLeaveBean = JsonUtil.json2Bean(s, KaoqinEarlyLeaveBean.class);
                dataZaotui = kaoqinEarlyLeaveBean.getData();
                namesZaotui = new ArrayList<>();
                // Builds one realname per entry, in reply order, for the early-leave list.
                for (int i = 0;i < dataZaotui.size();i++){
                    namesZaotui.add(dataZaotui.get(i).getRealname());
                }
                adapterZaotui.setDatas(namesZaotui);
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

    /**
     * Same flow, using getAdminLack and the queka adapter.
     */
    private void getDatasLack(String time) {
        SharedPreferences user = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        String user_id = user.getString("user_id","");
        String team_id = user.getString("team_id","");
        String url = Contact.addressurl+"attendance/getAdminLack";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id",user_id);
        params.addBodyParameter("team_id",team_id);
        params.addBodyParameter("time",time);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG,s);
                KaoqinLackBean kaoqinLackBean = JsonUtil.json2Bean(s, KaoqinLackBean.class);
                dataQueka = kaoqinLackBean.getData();
                namesQueka = new ArrayList<>();
                // Builds one realname per entry, in reply order, for the queka list.
                for (int i = 0;i < dataQueka.size();i++){
                    namesQueka.add(dataQueka.get(i).getRealname());
                }
                adapterQueka.setDatas(namesQueka);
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

    /**
     * Same flow, using getAdminAbsenteeism and the absenteeism adapter.
     */
    private void getDatasAbsenteeism(String time) {
        SharedPreferences user = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        String user_id = user.getString("user_id","");
        String team_id = user.getString("team_id","");
        String url = Contact.addressurl+"attendance/getAdminAbsenteeism";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id",user_id);
        params.addBodyParameter("team_id",team_id);
        params.addBodyParameter("time",time);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG,s);
                KaoqinAbsenteeismBean kaoqinAbsenteeismBean = JsonUtil.json2Bean(s, KaoqinAbsenteeismBean.class);
                dataKuanggong = kaoqinAbsenteeismBean.getData();
                namesKuanggong = new ArrayList<>();
                // Builds one realname per entry, in reply order, for the absenteeism list.
                for (int i = 0;i < dataKuanggong.size();i++){
                    namesKuanggong.add(dataKuanggong.get(i).getRealname());
                }
                adapterKuanggong.setDatas(namesKuanggong);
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

    /**
     * Same flow, using getAdminOutWork and the out-of-office adapter.
     */
    private void getDatasOutWork(String time) {
        SharedPreferences user = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        String user_id = user.getString("user_id","");
        String team_id = user.getString("team_id","");
        String url = Contact.addressurl+"attendance/getAdminOutWork";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id",user_id);
        params.addBodyParameter("team_id",team_id);
        params.addBodyParameter("time",time);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG,s);
                KaoqinOutWorkBean kaoqinOutWorkBean = JsonUtil.json2Bean(s, KaoqinOutWorkBean.class);
                dataWaiqin = kaoqinOutWorkBean.getData();
                namesWaiqin = new ArrayList<>();
                // Builds one realname per entry, in reply order, for the out-of-office list.
                for (int i = 0;i < dataWaiqin.size();i++){
                    namesWaiqin.add(dataWaiqin.get(i).getRealname());
                }
                adapterWaiqin.setDatas(namesWaiqin);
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

    /**
     * Same flow, using getAdminSupply and the supply adapter.
     */
    private void getDatasSupply(String time) {
        SharedPreferences user = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        String user_id = user.getString("user_id","");
        String team_id = user.getString("team_id","");
        String url = Contact.addressurl+"attendance/getAdminSupply";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id",user_id);
        params.addBodyParameter("team_id",team_id);
        params.addBodyParameter("time",time);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG,s);
                KaoqinSupplyBean kaoqinSupplyBean = JsonUtil.json2Bean(s, KaoqinSupplyBean.class);
                dataBuka = kaoqinSupplyBean.getData();
                namesBuka = new ArrayList<>();
                // Builds one realname per entry, in reply order, for the supply list.
                for (int i = 0;i < dataBuka.size();i++){
                    namesBuka.add(dataBuka.get(i).getRealname());
                }
                adapterBuka.setDatas(namesBuka);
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

    /**
     * Same flow, using getAdminLeave and the leave adapter.
     */
    private void getDatasLeave(String time) {
        SharedPreferences user = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        String user_id = user.getString("user_id","");
        String team_id = user.getString("team_id","");
        String url = Contact.addressurl+"attendance/getAdminLeave";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id",user_id);
        params.addBodyParameter("team_id",team_id);
        params.addBodyParameter("time",time);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG,s);
                KaoqinLeaveBean kaoqinLeaveBean = JsonUtil.json2Bean(s, KaoqinLeaveBean.class);
                dataQingjia = kaoqinLeaveBean.getData();
                namesQingjia = new ArrayList<>();
                // Builds one realname per entry, in reply order, for the leave list.
                for (int i = 0;i < dataQingjia.size();i++){
                    namesQingjia.add(dataQingjia.get(i).getRealname());
                }
                adapterQingjia.setDatas(namesQingjia);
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
     * Formats only the year and the zero-padded month in the default locale and time zone, so
     * every day of a month gives the same string. This string is both the label and the "time"
     * parameter that every request sends.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // the startup call and picker callbacks.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        return format.format(date);
    }

    /**
     * Builds the year-month picker once and sets up its dialog. onTimeSelect is the only place
     * after startup that changes the selected month.
     */
    private void initTimerPickerKaoqin() {//Dialog 模式下，在底部弹出
        pvTimeKaoqin = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The picked Date is reduced to its year and month here, so its day and time have
                // no effect on any request.
                shijianxuanze = getTime(date).replaceAll(" ","");
                shijianxuanze_tv.setText("<"+shijianxuanze+">");
                // Picking a month refreshes the summary counts and the names of the detail list
                // that is open, if any.
                getDatas(shijianxuanze);
                // Because onClick keeps at most one list visible, at most one branch runs. With
                // every list closed, only the counts are reloaded.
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
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        // Changes made while scrolling the picker are only logged; nothing is
                        // applied until onTimeSelect.
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setType(new boolean[]{true, true, false, false, false, false})
                .isDialog(true)
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling only logs, so the month and all lists stay as they were.
                        Log.i("pvTime", "onCancelClickListener");
                    }
                }).build();

        // The whole block is skipped if the picker returns no dialog, and the picker then keeps
        // its default placement.
        Dialog mDialog = pvTimeKaoqin.getDialog();
        if (mDialog != null) {

            // The picker content fills the width with zero side margins and sits at the bottom of
            // its container.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTimeKaoqin.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            // The slide animation, bottom gravity and light 0.1 dim apply to the dialog window, so
            // they need the window that this check guards.
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.1F);
            }
        }
    }
}
