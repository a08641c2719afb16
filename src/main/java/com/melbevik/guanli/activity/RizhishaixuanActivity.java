/*
 * Collects a report type and an optional date range and returns them to the caller as result
 * extras. onCreate inflates the layout chosen by layout(), wires the views and builds two date
 * pickers. Each picker writes its formatted day into start_time or end_time and into the matching
 * label. The confirm button reads the radio group, packs the type and both dates, lets putResult
 * add subclass extras, and finishes with RESULT_OK. Subclasses customise the screen through
 * layout() and putResult and keep this onCreate order.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.melbevik.guanli.R;
import com.melbevik.guanli.picker.PickerDialogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The report filter of BaogaoListActivity. 确定 returns RESULT_OK with "type" (1 日报, 2 周报,
 * 3 月报), "start_time" and "end_time" ("yyyy-MM-dd"; null when not picked).
 */
public class RizhishaixuanActivity extends Activity implements View.OnClickListener {
    private static final String TAG = RizhishaixuanActivity.class.getSimpleName();
    private RadioGroup type_rg;
    private TextView starttime_tv;
    private TextView endtime_tv;
    private TimePickerView pvTimeStart;
    private TimePickerView pvTimeEnd;
    private String start_time;
    private String end_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layout() is called before initView, so any overriding layout must contain every view id
        // that initView looks up.
        setContentView(layout());
        initView();
        // One picker per end, so each keeps its own wheel position between openings.
        pvTimeStart = initTimePicker(true);
        pvTimeEnd = initTimePicker(false);
    }

    /** The screen's layout; the boss's filter adds its member row to the same views. */
    protected int layout() {
        return R.layout.activity_rizhishaixuan;
    }

    /** Puts what the caller reads besides type and dates into the result; the boss's filter adds use_id. */
    protected void putResult(Intent intent) {
    }

    private void initView() {
        findViewById(R.id.rizhishaixuan_back_ll).setOnClickListener(this);
        findViewById(R.id.rizhishaixuan_starttime_ll).setOnClickListener(this);
        findViewById(R.id.rizhishaixuan_endtime_ll).setOnClickListener(this);
        findViewById(R.id.rizhishaixuan_queding_btn).setOnClickListener(this);
        type_rg = (RadioGroup) findViewById(R.id.rizhishaixuan_type_rg);
        starttime_tv = (TextView) findViewById(R.id.rizhishaixuan_starttime_tv);
        endtime_tv = (TextView) findViewById(R.id.rizhishaixuan_endtime_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rizhishaixuan_back_ll:
                finish();
                break;
            case R.id.rizhishaixuan_starttime_ll:
                pvTimeStart.show(v);
                break;
            case R.id.rizhishaixuan_endtime_ll:
                pvTimeEnd.show(v);
                break;
            case R.id.rizhishaixuan_queding_btn:
                // Stays 1 when the daily button is checked or no button is checked:
                // getCheckedRadioButtonId then returns -1 and no case matches.
                int type = 1;
                switch (type_rg.getCheckedRadioButtonId()) {
                    case R.id.rizhishaixuan_zhoubao_rb:
                        type = 2;
                        break;
                    case R.id.rizhishaixuan_yuebao_rb:
                        type = 3;
                        break;
                }
                Intent intent = new Intent();
                intent.putExtra("type", type);
                // A date that was never picked is still null here and is put into the result as
                // null.
                intent.putExtra("start_time", start_time);
                intent.putExtra("end_time", end_time);
                // Runs before setResult, so the subclass's extras travel in the returned intent.
                putResult(intent);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * A day picker ("yyyy-MM-dd") for the start (true) or the end (false).
     */
    private TimePickerView initTimePicker(final boolean start) {
        TimePickerView pv = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The day is formatted as a four-digit year, two-digit month and two-digit day
                // joined by hyphens, with no time part, and is stored for the result and shown on
                // the label.
                String s = new SimpleDateFormat("yyyy-MM-dd").format(date);
                if (start) {
                    start_time = s;
                    starttime_tv.setText(s);
                } else {
                    end_time = s;
                    endtime_tv.setText(s);
                }
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)//是否显示为对话框样式
                .build();
        // The value returned by bottomDialog is what gets stored, so show() is later called on
        // that value.
        return PickerDialogUtils.bottomDialog(pv);
    }
}
