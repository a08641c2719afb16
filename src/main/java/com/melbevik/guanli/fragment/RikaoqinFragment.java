/*
 * Shows one day's attendance counts for the team and exports a month's attendance. The fragment
 * keeps two strings: the chosen day as yyyy-MM-dd and its first seven characters as yyyy-MM.
 * initView sets both to today, shows the day and calls getDatasDay. The picker's select callback
 * repeats exactly those steps for the picked date. The export button sends the month string, not
 * the day, and asks first for a stored email. The picker is built inside initView, so it exists
 * before any click can reach onClick.
 */
package com.melbevik.guanli.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.melbevik.guanli.bean.KaoqintongjiRiBean;
import com.melbevik.guanli.utils.Contact;
import com.melbevik.guanli.utils.JsonUtil;
import com.melbevik.guanli.view.CircleView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RikaoqinFragment extends Fragment implements View.OnClickListener{

    private TextView shijianxuanze_tv, shangbandaka_tv, xiabandaka_tv, chidao_tv,zaotui_tv,waichu_tv,zaodao_tv,jiaban_tv,qingjia_tv;
    private View view;
    /**
     * Set together in initView and onTimeSelect; a 10-character day string always yields its
     * 7-character year-month prefix here.
     */
    private String shijianxuanze, time;
    private static final String TAG = RikaoqinFragment.class.getSimpleName();
    /**
     * Built once per view creation and reused for every show.
     */
    private TimePickerView pvTimeKaoqintongji;
    /**
     * Two circle views drawn from counts: the first from work_count, the second from
     * off_work_count, each out of user_count.
     */
    private CircleView shangbandaka_cv, xiabandaka_cv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_rikaoqin, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.kaoqintongji_rikaoqin_daochu_btn).setOnClickListener(this);
        view.findViewById(R.id.kaoqintongji_rikaoqin_shijianxuanze_ll).setOnClickListener(this);
        shijianxuanze_tv = view.findViewById(R.id.kaoqintongji_rikaoqin_shijianxuanze_tv);
        shangbandaka_cv = view.findViewById(R.id.kaoqintongji_rikaoqin_shangbandaka_cv);
        xiabandaka_cv = view.findViewById(R.id.kaoqintongji_rikaoqin_xiabandaka_cv);
        shangbandaka_tv = view.findViewById(R.id.kaoqintongji_rikaoqin_shangbandaka_tv);
        xiabandaka_tv = view.findViewById(R.id.kaoqintongji_rikaoqin_xiabandaka_tv);
        chidao_tv = view.findViewById(R.id.kaoqintongji_rikaoqin_chidao_tv);
        zaotui_tv = view.findViewById(R.id.kaoqintongji_rikaoqin_zaotui_tv);
        waichu_tv = view.findViewById(R.id.kaoqintongji_rikaoqin_waichu_tv);
        zaodao_tv = view.findViewById(R.id.kaoqintongji_rikaoqin_zaodao_tv);
        jiaban_tv = view.findViewById(R.id.kaoqintongji_rikaoqin_jiaban_tv);
        qingjia_tv = view.findViewById(R.id.kaoqintongji_rikaoqin_qingjia_tv);
        //时间选择器
        initTimerPickerRikaoqin();
        //默认显示今天的数据
        Date date = new Date();
        // The yyyy-MM-dd pattern has no spaces, so the replace returns the formatted string as is.
        shijianxuanze = getTime(date).replaceAll(" ", "");
        // With exactly 10 characters, substring(0, 7) keeps year and month and cannot go out of
        // range.
        time = shijianxuanze.substring(0, 7);
        shijianxuanze_tv.setText(shijianxuanze);
        getDatasDay(shijianxuanze);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kaoqintongji_rikaoqin_daochu_btn://导出
                // The export covers the month of the chosen day, so any day within one month
                // exports the same data.
                daochu(time);
                break;
            case R.id.kaoqintongji_rikaoqin_shijianxuanze_ll://选择时间
                // The picker opens as a bottom dialog, set up in initTimerPickerRikaoqin.
                pvTimeKaoqintongji.show(v);
                break;
            default:
                break;
        }
    }
    /**
     * 导出所选月份（yyyy-MM）的考勤，未填写邮箱时跳转到基本信息页
     */
    private void daochu(String time) {
        SharedPreferences sp = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        String user_id = sp.getString("user_id", "");
        String team_id = sp.getString("team_id", "");
        String email = sp.getString("email", "");
        // With no email stored, the user is sent to the info screen and nothing is posted.
        if (email.equals("") || email == null) {
            Intent intent = new Intent(getContext(), TiaozhuanJibenxinxiActivity.class);
            startActivity(intent);
        } else {
            String url = Contact.addressurl + "attendance/getAdminToExcel";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("user_id", user_id);
            params.addBodyParameter("team_id", team_id);
            params.addBodyParameter("time", time);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.e(TAG, result);
                    try {
                        JSONObject object = new JSONObject(result);
                        // Recode 400 shows the fixed success toast. Any other code shows the
                        // server's reinfo text. A missing key throws JSONException, which is
                        // printed.
                        if (object.getInt("recode") == 400) {
                            Toast.makeText(getContext(), "导出成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), object.getString("reinfo"), Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                // Empty handlers: a network failure or cancel gives no feedback to the user.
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

    }

    /**
     * 格式化日期
     *
     * @param date
     * @return
     */
    private String getTime(Date date) {
        // The formatter uses the device's default locale and time zone. A new one is made per
        // call, so concurrent callers never share it.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * 时间选择器
     */
    private void initTimerPickerRikaoqin() {//Dialog 模式下，在底部弹出
        // The picker offers year, month and day only. Confirming a date refreshes the two strings,
        // the label and the figures, just as initView does for today.
        pvTimeKaoqintongji = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                shijianxuanze = getTime(date).replaceAll(" ", "");
                time = shijianxuanze.substring(0, 7);
                shijianxuanze_tv.setText(shijianxuanze);
                getDatasDay(shijianxuanze);

            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                Log.i("pvTime", "onTimeSelectChanged");
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("pvTime", "onCancelClickListener");
                    }
                })
                .build();

        // The dialog exists because isDialog(true) was set. Full-width, bottom-gravity params
        // stretch the picker across the screen's bottom edge.
        Dialog mDialog = pvTimeKaoqintongji.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTimeKaoqintongji.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                // A dim of 0.1 darkens the page behind the picker only slightly.
                dialogWindow.setDimAmount(0.1f);
            }
        }
    }

    /**
     * 获取数据
     * 日历
     */
    private void getDatasDay(String time) {
        // The day string, not the month, goes to the server, so the counts below are for one day.
        SharedPreferences sp = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        String user_id = sp.getString("user_id", "");
        String team_id = sp.getString("team_id", "");
        String url = Contact.addressurl + "attendance/getAdminDayAttendance";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("team_id", team_id);
        params.addBodyParameter("time", time);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e(TAG, result);
                KaoqintongjiRiBean kaoqintongjiRiBean = JsonUtil.json2Bean(result, KaoqintongjiRiBean.class);
                // A reply that can't be read, or has no data part, leaves the figures as they are.
                if (kaoqintongjiRiBean == null || kaoqintongjiRiBean.getData() == null) {
                    return;
                }
                // The label shows work over total. For example, work_count 8 and user_count 10
                // give "8/10", and the first circle gets the same two numbers.
                shangbandaka_tv.setText(kaoqintongjiRiBean.getData().getWork_count() + "/" + kaoqintongjiRiBean.getData().getUser_count());
                shangbandaka_cv.setUser_count(kaoqintongjiRiBean.getData().getUser_count());
                shangbandaka_cv.setWork_count(kaoqintongjiRiBean.getData().getWork_count());
                // postInvalidate asks the circle to redraw with the new counts.
                shangbandaka_cv.postInvalidate();

                xiabandaka_cv.setUser_count(kaoqintongjiRiBean.getData().getUser_count());
                // The second circle reuses setWork_count, passing off_work_count, so both circles
                // draw a count out of user_count.
                xiabandaka_cv.setWork_count(kaoqintongjiRiBean.getData().getOff_work_count());
                xiabandaka_cv.postInvalidate();
                xiabandaka_tv.setText(kaoqintongjiRiBean.getData().getOff_work_count() + "/" + kaoqintongjiRiBean.getData().getUser_count());

                //迟到
                chidao_tv.setText(kaoqintongjiRiBean.getData().getLate_count() + "");
                //早退
                zaotui_tv.setText(kaoqintongjiRiBean.getData().getEarly_leave_count() + "");
                //外出
                waichu_tv.setText(kaoqintongjiRiBean.getData().getOut_work_count() + "");
                //早到
                zaodao_tv.setText(kaoqintongjiRiBean.getData().getEarly_arrive_count() + "");
                //加班
                jiaban_tv.setText(kaoqintongjiRiBean.getData().getOvertime_count() + "");
                //请假
                qingjia_tv.setText(kaoqintongjiRiBean.getData().getLeave_count() + "");
            }

            // Failures and cancels leave the figures from the last successful reply on screen.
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
}
