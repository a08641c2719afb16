/*
 * Shows one member's monthly attendance summary and can request an export of it. Three fields
 * carry the query. user_id and team_id start from the "user" preferences, and shijianxuanze starts
 * as the current month. Choosing a month in the picker or a member from YuangonglistActivity
 * rewrites one field and calls getDatas again with all three, so the other choice is kept.
 * getDatas posts the values and writes the nine returned counts into the text views, and the
 * export button posts the same three values to a second endpoint.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.melbevik.guanli.bean.WodekaoqinBean;
import com.melbevik.guanli.utils.Contact;
import com.melbevik.guanli.utils.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GerenkaoqinActivity extends Activity implements View.OnClickListener {
    private static final String TAG = GerenkaoqinActivity.class.getSimpleName();
    private TextView shijianxuanze_tv;
    private TimePickerView pvTimeKaoqin;
    private String shijianxuanze;
    /**
     * Request code passed to startActivityForResult and checked again in onActivityResult; both
     * read this one field, so they always agree.
     */
    private static int REQUEST_CODE = 0;
    private TextView chengyuanxuanze_tv;
    private String user_id;
    private TextView chuqintianshu_tv;
    private TextView xiuxitianshu_tv;
    private TextView chidao_tv;
    private TextView zaotui_tv;
    private TextView queka_tv;
    private TextView kuanggong_tv;
    private TextView waiqin_tv;
    private TextView shenqingbuka_tv;
    private TextView qingjia_tv;
    private String team_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gerenkaoqin);
        // The picker is built before initView fetches data. Its select callback uses
        // shijianxuanze_tv, which initView assigns, but the callback can only run after a click
        // opens the picker.
        initTimerPickerKaoqin();
        initView();
    }

    private void initView() {
        findViewById(R.id.gerenkaoqin_back_ll).setOnClickListener(this);
        findViewById(R.id.gerenkaoqin_daochu_btn).setOnClickListener(this);
        findViewById(R.id.gerenkaoqin_shijianxuanze_ll).setOnClickListener(this);
        shijianxuanze_tv = (TextView) findViewById(R.id.gerenkaoqin_shijianxuanze_tv);
        findViewById(R.id.gerenkaoqin_chengyuanxuanze_tv2).setOnClickListener(this);
        chengyuanxuanze_tv = (TextView) findViewById(R.id.gerenkaoqin_chengyuanxuanze_tv);
        chuqintianshu_tv = (TextView) findViewById(R.id.gerenkaoqin_chuqintianshu_tv);
        xiuxitianshu_tv = (TextView) findViewById(R.id.gerenkaoqin_xiuxitianshu_tv);
        chidao_tv = (TextView) findViewById(R.id.gerenkaoqin_chidao_tv);
        zaotui_tv = (TextView) findViewById(R.id.gerenkaoqin_zaotui_tv);
        queka_tv = (TextView) findViewById(R.id.gerenkaoqin_queka_tv);
        kuanggong_tv = (TextView) findViewById(R.id.gerenkaoqin_kuanggong_tv);
        waiqin_tv = (TextView) findViewById(R.id.gerenkaoqin_waiqin_tv);
        shenqingbuka_tv = (TextView) findViewById(R.id.gerenkaoqin_shenqingbuka_tv);
        qingjia_tv = (TextView) findViewById(R.id.gerenkaoqin_qingjia_tv);
        // The ids are read once here. team_id never changes afterwards, while user_id is replaced
        // when another member is picked. A missing key yields an empty string, which is sent as
        // is.
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        user_id = sp.getString("user_id", "");
        team_id = sp.getString("team_id", "");

        Date date = new Date();//当前时间
        // getTime returns a four-digit year, a hyphen and a two-digit month. Its pattern has no
        // spaces, so the removal leaves the text unchanged. The angle brackets are for display
        // only; requests get the bare string.
        shijianxuanze = getTime(date).replaceAll(" ", "");
        shijianxuanze_tv.setText("<" + shijianxuanze + ">");
        // The label matches the default user_id, which is the one taken from preferences.
        chengyuanxuanze_tv.setText("自己");
        getDatas(user_id, team_id, shijianxuanze);
    }

    /**
     * Posts team, member and month to attendance/getAttendance. On success the JSON is mapped to
     * WodekaoqinBean and each count is shown with a unit: 天 for attended and rest days, 次 for the
     * seven event counts. The cancel, error and finish callbacks are empty, so a failed request
     * leaves the counts from the previous load on screen.
     */
    private void getDatas(String user_id, String team_id, String time) {
        String url = Contact.addressurl + "attendance/getAttendance";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("team_id", team_id);
        params.addBodyParameter("time", time);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e(TAG, result);
                WodekaoqinBean wodekaoqinBean = JsonUtil.json2Bean(result, WodekaoqinBean.class);
                chuqintianshu_tv.setText(wodekaoqinBean.getData().getAttendance_num_count() + "天");
                xiuxitianshu_tv.setText(wodekaoqinBean.getData().getRest_num_count() + "天");
                chidao_tv.setText(wodekaoqinBean.getData().getLate_count() + "次");
                zaotui_tv.setText(wodekaoqinBean.getData().getEarly_leave_count() + "次");
                queka_tv.setText(wodekaoqinBean.getData().getLack_count() + "次");
                kuanggong_tv.setText(wodekaoqinBean.getData().getAbsenteeism_count() + "次");
                waiqin_tv.setText(wodekaoqinBean.getData().getOut_work_count() + "次");
                shenqingbuka_tv.setText(wodekaoqinBean.getData().getSupply_count() + "次");
                qingjia_tv.setText(wodekaoqinBean.getData().getLeave_count() + "次");
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gerenkaoqin_back_ll:
                finish();
                break;
            case R.id.gerenkaoqin_shijianxuanze_ll:
                // Opens the year-month dialog built in initTimerPickerKaoqin; its select callback
                // does the reload.
                pvTimeKaoqin.show(view);
                break;
            case R.id.gerenkaoqin_chengyuanxuanze_tv2:
                Intent intent1 = new Intent(GerenkaoqinActivity.this, YuangonglistActivity.class);
                // Marks this screen as the caller in the "from" extra. The chosen member comes
                // back through onActivityResult.
                intent1.putExtra("from", "GerenkaoqinActivity");
                startActivityForResult(intent1, REQUEST_CODE);
                break;
            case R.id.gerenkaoqin_daochu_btn:
                // Exports the member and month currently selected, the same values passed to the
                // latest getDatas call.
                daochukaoqin(user_id, team_id, shijianxuanze);
                break;
        }
    }

    /**
     * Export needs a value stored under "email" in the user preferences. With an empty value the
     * user is sent to TiaozhuanJibenxinxiActivity and no request is made. Otherwise the three
     * values are posted to attendance/getToExcel and the server's reinfo text is shown as a toast.
     * A reply that is not JSON or lacks reinfo is only printed.
     */
    private void daochukaoqin(String userId, String teamId, String shijianxuanze) {
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        String email = sp.getString("email", "");
        if (email.equals("") || email == null) {
            Intent intent = new Intent(GerenkaoqinActivity.this, TiaozhuanJibenxinxiActivity.class);
            startActivity(intent);
        } else {
            String url = Contact.addressurl + "attendance/getToExcel";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("user_id", userId);
            params.addBodyParameter("team_id", teamId);
            params.addBodyParameter("time", shijianxuanze);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.e(TAG, result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        Toast.makeText(GerenkaoqinActivity.this, jsonObject.getString("reinfo"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onError(Throwable throwable, boolean b) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request code is handled, so a cancelled pick keeps the
        // current member and counts.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            Log.e(TAG, data.getStringExtra("name") + data.getIntExtra("id", -1));
            chengyuanxuanze_tv.setText(data.getStringExtra("name"));
            // The id arrives as an int and is sent as its decimal string, so id 12 becomes "12".
            // Without the extra it becomes "-1".
            user_id = "" + data.getIntExtra("id", -1);
            getDatas(user_id, team_id, shijianxuanze);
        }
    }

    /**
     * Formats to year and month only (yyyy-MM), the resolution the attendance endpoints receive as
     * time.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        return format.format(date);
    }

    /**
     * 时间选择器
     */
    private void initTimerPickerKaoqin() {

        // Selecting a month stores it, updates the label and reloads for whichever member user_id
        // currently holds.
        pvTimeKaoqin = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                shijianxuanze = getTime(date).replaceAll(" ", "");
                shijianxuanze_tv.setText("<" + shijianxuanze + ">");
                getDatas(user_id, team_id, shijianxuanze);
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
        Dialog mDialog = pvTimeKaoqin.getDialog();
        if (mDialog != null) {
            // The container spans the full width and sits at the bottom with zero side margins.
            // Together with the window gravity set below, the picker appears as a panel along the
            // bottom edge.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTimeKaoqin.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.1f);//设置背景透明度
            }
        }
    }

}
