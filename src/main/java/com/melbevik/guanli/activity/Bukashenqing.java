/*
 * Collects a missed-punch request field by field and sends it in one multipart upload. Every click
 * goes through onClick. The type row starts BukaleixingActivity, and onActivityResult stores the
 * numeric answer and its label. The two pickers write date and time through their selection
 * callbacks, and the picture row and grid use methods inherited from TupianTijiaoActivity. tijiao
 * reads type, date and time only at submit time, so the last pick of each is what gets sent.
 */
package com.melbevik.guanli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.melbevik.guanli.R;
import com.melbevik.guanli.picker.PickerDialogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * An employee's missed-punch (补卡) request: the type from BukaleixingActivity, the day and time,
 * the reason and pictures, sent to Supply/SysInSupply. Not to be confused with
 * BukashenqingActivity, the boss's approval screen.
 */
public class Bukashenqing extends TupianTijiaoActivity implements View.OnClickListener {
    /** Request code of the type picker (BukaleixingActivity). */
    private static final int LEIXING_CODE = 100;

    private TextView leixing_tv;
    private TextView riqi_tv;
    private TextView shijian_tv;
    private EditText liyou_et;
    private TimePickerView pvDate;
    private TimePickerView pvTime;
    /** 1 迟到, 2 早退, 3 缺卡, 4 旷工; 0 until picked. */
    private int type;
    private String date;
    private String time;

    public Bukashenqing() {
        super(9);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buka_shenqing_form);
        // setContentView has to run first, because initView looks up every view in that layout.
        // The pickers are built next, and the date and time rows only work once pvDate and pvTime
        // are set.
        initView();
        initDatePicker();
        initTimePicker();
    }

    private void initView() {
        findViewById(R.id.buka_shenqing_back_ll).setOnClickListener(this);
        findViewById(R.id.buka_shenqing_leixing_ll).setOnClickListener(this);
        findViewById(R.id.buka_shenqing_riqi_ll).setOnClickListener(this);
        findViewById(R.id.buka_shenqing_shijian_ll).setOnClickListener(this);
        findViewById(R.id.buka_shenqing_tupian_ll).setOnClickListener(this);
        findViewById(R.id.buka_shenqing_tijiao_btn).setOnClickListener(this);
        leixing_tv = (TextView) findViewById(R.id.buka_shenqing_leixing_tv);
        riqi_tv = (TextView) findViewById(R.id.buka_shenqing_riqi_tv);
        shijian_tv = (TextView) findViewById(R.id.buka_shenqing_shijian_tv);
        liyou_et = (EditText) findViewById(R.id.buka_shenqing_liyou_et);
        // The day starts as today; the time has to be picked.
        date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        riqi_tv.setText(date);
        // initGrid is inherited from TupianTijiaoActivity and is given this layout's picture grid;
        // the picture row then calls the inherited duoxuan.
        initGrid((GridView) findViewById(R.id.buka_shenqing_gridview));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buka_shenqing_back_ll:
                finish();
                break;
            case R.id.buka_shenqing_leixing_ll://补卡类型
                startActivityForResult(new Intent(this, BukaleixingActivity.class), LEIXING_CODE);
                break;
            case R.id.buka_shenqing_riqi_ll:
                pvDate.show(v);
                break;
            case R.id.buka_shenqing_shijian_ll:
                pvTime.show(v);
                break;
            case R.id.buka_shenqing_tupian_ll:
                duoxuan();
                break;
            case R.id.buka_shenqing_tijiao_btn:
                tijiao(liyou_et.getText().toString());
                break;
        }
    }

    /**
     * Sends the request with its type, day, time and reason.
     */
    private void tijiao(String remark) {
        // upload returns a request for the given path, the four fields are added to it as
        // multipart parameters, and send issues it. type goes as text, so it is sent as "0" before
        // a pick. time is passed as it stands, which is null if no time was chosen.
        send(upload("Supply/SysInSupply")
                .addMultipartParameter("type", type + "")
                .addMultipartParameter("date", date)
                .addMultipartParameter("time", time)
                .addMultipartParameter("remark", remark));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick that carries an Intent changes type; a cancelled picker leaves
        // type and its label as they were. A result without "type" gives 0.
        if (requestCode == LEIXING_CODE && resultCode == RESULT_OK && data != null) {
            type = data.getIntExtra("type", 0);
            // Any code other than 1 to 4 is still stored in type, but the label keeps its earlier
            // text.
            switch (type) {
                case 1:
                    leixing_tv.setText("迟到");
                    break;
                case 2:
                    leixing_tv.setText("早退");
                    break;
                case 3:
                    leixing_tv.setText("缺卡");
                    break;
                case 4:
                    leixing_tv.setText("旷工");
                    break;
            }
        }
    }

    private void initDatePicker() {
        pvDate = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date d, View v) {//选中事件回调
                date = new SimpleDateFormat("yyyy-MM-dd").format(d);
                riqi_tv.setText(date);
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)//是否显示为对话框样式
                .build();
        PickerDialogUtils.bottomDialog(pvDate);
    }

    private void initTimePicker() {
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date d, View v) {//选中事件回调
                time = new SimpleDateFormat("HH:mm").format(d);
                shijian_tv.setText(time);
            }
        })
                .setType(new boolean[]{false, false, false, true, true, false})
                .isDialog(true)//是否显示为对话框样式
                .build();
        PickerDialogUtils.bottomDialog(pvTime);
    }
}
