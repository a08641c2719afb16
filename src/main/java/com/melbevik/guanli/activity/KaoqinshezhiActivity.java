/*
 * Lets the user pick a start and an end-of-work time, shows each as zero-padded HH:mm text, and
 * saves both to the private "kaoqin" preferences under go_on and go_off. initView loads a saved
 * pair, or the 09:00/18:00 defaults, into go_on and go_off. onResume copies those fields to the
 * two labels, and each time-picker callback overwrites one field and its label. Only the confirm
 * button stores the fields, and it then starts the next setup screen and closes this one.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.melbevik.guanli.R;

import java.util.Calendar;

public class KaoqinshezhiActivity extends Activity implements View.OnClickListener{
    private static final String TAG = KaoqinshezhiActivity.class.getCanonicalName();
    private int hour;
    private int minute;
    private PopupWindow popup;
    private View view;
    private TimePicker picker;
    private Calendar cal;
    private TextView shangban_tv;
    private TextView xiaban_tv;
    /**
     * Current start and end times as HH:mm text; the confirm button saves these fields, not the
     * label text.
     */
    private String go_on;
    private String go_off;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaoqinshezhi);
        initView();
    }

    private void initView() {
        findViewById(R.id.shezhikaoqinshijian_shangban).setOnClickListener(this);
        findViewById(R.id.shezhikaoqinshijian_xiaban).setOnClickListener(this);
        findViewById(R.id.kaoqinshezhi_back_ll).setOnClickListener(this);
        findViewById(R.id.kaoqinshezhi_btn).setOnClickListener(this);

        shangban_tv = (TextView) findViewById(R.id.kaoqinshezhi_shangban_tv);
        xiaban_tv = (TextView) findViewById(R.id.kaoqinshezhi_xiaban_tv);

        SharedPreferences kaoqin = getSharedPreferences("kaoqin",MODE_PRIVATE);
        String start_time = kaoqin.getString("go_on", "");
        String end_time = kaoqin.getString("go_off", "");
        // Only the saved start time decides whether the defaults apply. With no start time, both
        // fields become 09:00 and 18:00; otherwise both are taken from storage as they are, even
        // an empty end time. The literal comes first, so a null value cannot throw here.
        if ( "".equals(start_time)||start_time==null ){
            go_on = "09:00";
            go_off = "18:00";
        }else {
            go_on = start_time;
            go_off = end_time;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The labels are filled here rather than in initView, so they show the current fields each
        // time the screen returns to the foreground.
        shangban_tv.setText(go_on);
        xiaban_tv.setText(go_off);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Back closes the screen and reports the key as handled; any other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    @Override
    public void onClick(View v) {
        SharedPreferences kaoqin = getSharedPreferences("kaoqin",MODE_PRIVATE);
        SharedPreferences.Editor editor = kaoqin.edit();
        switch (v.getId()) {
            case R.id.kaoqinshezhi_back_ll:
                finish();
                break;
            case R.id.shezhikaoqinshijian_shangban:
                // The 24-hour picker always opens at 9:00, not at the start time currently shown.
                new TimePickerDialog(this,  TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        String sHour;
                        if (hourOfDay < 10){
                            sHour = "0" +hourOfDay ;
                        }else {
                            sHour = hourOfDay + "";
                        }
                        // Both parts are padded to two digits, so hour 7 and minute 5 give 07:05,
                        // while 13 and 30 give 13:30.
                        String s = minute < 10 ? "0" + minute : "" + minute;
                        go_on = sHour + ":" + s;
                        shangban_tv.setText(go_on);
                    }
                }, 9,0, true).show();
                break;
            case R.id.shezhikaoqinshijian_xiaban:
                // Works like the start-time picker, but opens at 18:00 and writes go_off and its
                // label.
                new TimePickerDialog(this,  TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        String sHour;
                        if (hourOfDay < 10){
                            sHour = "0" +hourOfDay ;
                        }else {
                            sHour = hourOfDay + "";
                        }
                        String s = minute < 10 ? "0" + minute : "" + minute;
                        go_off = sHour + ":" + s;
                        xiaban_tv.setText(go_off);
                    }
                }, 18,0, true).show();
                break;
            case R.id.kaoqinshezhi_btn:
                // The toast asks the user to choose the work times. It shows when either field is
                // null or empty, and then nothing is saved.
                if (go_on == null || go_on.equals("") || go_off == null || go_off.equals("")){
                    Toast.makeText(this, "请选择上下班时间", Toast.LENGTH_LONG).show();
                }else {
                    Intent intent = new Intent(KaoqinshezhiActivity.this,Kaoqinshezhi2Activity.class);
                    editor.putString("go_on",go_on);
                    editor.putString("go_off",go_off);
                    // commit writes synchronously, so both values are stored before the next
                    // screen starts and this one closes.
                    editor.commit();
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }
}
