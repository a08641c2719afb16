/*
 * Lets the user choose the weekdays attendance applies to and saves the choice in the shared
 * "kaoqin" preferences. initView reads the start and end times under go_on and go_off and restores
 * each day's on or off state, defaulting to Monday through Friday on. Tapping a day row flips that
 * day's flag, selected marker and label, which shows the time range on a working day and "休息" on a
 * day off. Confirm joins the enabled days into team_time, stores the flags and daySet, and opens
 * KaoqindidianActivity; back removes those keys and returns to KaoqinshezhiActivity.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melbevik.guanli.R;

public class Kaoqinshezhi2Activity extends Activity implements View.OnClickListener {
    private static final String TAG = Kaoqinshezhi2Activity.class.getCanonicalName();
    /**
     * Built fresh on each confirm; holds English day names separated by commas with no spaces,
     * e.g. "Monday,Tuesday".
     */
    private StringBuilder team_time;
    /**
     * Flags for the seven rows in order, day1 being Monday through day7 being Sunday, matching the
     * names appended on confirm; true means attendance is expected that day.
     */
    private boolean day1;
    private boolean day2;
    private boolean day3;
    private boolean day4;
    private boolean day5;
    private boolean day6;
    private boolean day7;
    /**
     * Each day's marker; only its selected state is changed, and it is always set to the matching
     * day flag.
     */
    private View day_cb1;
    private View day_cb2;
    private View day_cb3;
    private View day_cb4;
    private View day_cb5;
    private View day_cb6;
    private View day_cb7;
    /**
     * Each shows either the go_on-go_off range or "休息" for its day.
     */
    private TextView day_tv1;
    private TextView day_tv2;
    private TextView day_tv3;
    private TextView day_tv4;
    private TextView day_tv5;
    private TextView day_tv6;
    private TextView day_tv7;
    /**
     * Read once in initView; with both keys missing every working-day label is just "-".
     */
    private String go_off;
    private String go_on;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaoqinshezhi2);

        initView();

    }

    private void initView() {
        findViewById(R.id.kaoqinshezhi_day_back_ll).setOnClickListener(this);
        findViewById(R.id.kaoqinshezhi_day_btn).setOnClickListener(this);

        day_cb1 = findViewById(R.id.kaoqinshezhi_day_cb1);
        // The click listener sits on the whole row rather than the marker, so a tap anywhere on
        // the row toggles that day.
        findViewById(R.id.kaoqinshezhi_day_rl1).setOnClickListener(this);
        day_cb2 = findViewById(R.id.kaoqinshezhi_day_cb2);
        findViewById(R.id.kaoqinshezhi_day_rl2).setOnClickListener(this);
        day_cb3 = findViewById(R.id.kaoqinshezhi_day_cb3);
        findViewById(R.id.kaoqinshezhi_day_rl3).setOnClickListener(this);
        day_cb4 = findViewById(R.id.kaoqinshezhi_day_cb4);
        findViewById(R.id.kaoqinshezhi_day_rl4).setOnClickListener(this);
        day_cb5 = findViewById(R.id.kaoqinshezhi_day_cb5);
        findViewById(R.id.kaoqinshezhi_day_rl5).setOnClickListener(this);
        day_cb6 = findViewById(R.id.kaoqinshezhi_day_cb6);
        findViewById(R.id.kaoqinshezhi_day_rl6).setOnClickListener(this);
        day_cb7 = findViewById(R.id.kaoqinshezhi_day_cb7);
        findViewById(R.id.kaoqinshezhi_day_rl7).setOnClickListener(this);

        day_tv1 = (TextView) findViewById(R.id.kaoqinshezhi_day_tv1);
        day_tv2 = (TextView) findViewById(R.id.kaoqinshezhi_day_tv2);
        day_tv3 = (TextView) findViewById(R.id.kaoqinshezhi_day_tv3);
        day_tv4 = (TextView) findViewById(R.id.kaoqinshezhi_day_tv4);
        day_tv5 = (TextView) findViewById(R.id.kaoqinshezhi_day_tv5);
        day_tv6 = (TextView) findViewById(R.id.kaoqinshezhi_day_tv6);
        day_tv7 = (TextView) findViewById(R.id.kaoqinshezhi_day_tv7);

        SharedPreferences sharedPreferences = getSharedPreferences("kaoqin", MODE_PRIVATE);

        go_on = sharedPreferences.getString("go_on", "");
        go_off = sharedPreferences.getString("go_off", "");
        // This first pass shows the weekday pattern at once; the stored flags read below then
        // replace it, and their defaults give the same Monday-to-Friday pattern when nothing is
        // saved.
        day1 = true;
        day_cb1.setSelected(day1);
        day_tv1.setText(go_on + "-" + go_off);

        day2 = true;
        day_cb2.setSelected(day2);
        day_tv2.setText(go_on + "-" + go_off);

        day3 = true;
        day_cb3.setSelected(day3);
        day_tv3.setText(go_on + "-" + go_off);

        day4 = true;
        day_cb4.setSelected(day4);
        day_tv4.setText(go_on + "-" + go_off);

        day5 = true;
        day_cb5.setSelected(day5);
        day_tv5.setText(go_on + "-" + go_off);

        day_tv6.setText("休息");
        day_tv7.setText("休息");

        // Restores a choice saved by an earlier confirm, so coming back before the keys are
        // removed shows the previous selection.
        day1 = sharedPreferences.getBoolean("day1", true);
        day_cb1.setSelected(day1);
        if (day1) {
            day_tv1.setText(go_on + "-" + go_off);
        } else {
            day_tv1.setText("休息");
        }

        day2 = sharedPreferences.getBoolean("day2", true);
        day_cb2.setSelected(day2);
        if (day2) {
            day_tv2.setText(go_on + "-" + go_off);
        } else {
            day_tv2.setText("休息");
        }

        day3 = sharedPreferences.getBoolean("day3", true);
        day_cb3.setSelected(day3);
        if (day3) {
            day_tv3.setText(go_on + "-" + go_off);
        } else {
            day_tv3.setText("休息");
        }

        day4 = sharedPreferences.getBoolean("day4", true);
        day_cb4.setSelected(day4);
        if (day4) {
            day_tv4.setText(go_on + "-" + go_off);
        } else {
            day_tv4.setText("休息");
        }

        day5 = sharedPreferences.getBoolean("day5", true);
        day_cb5.setSelected(day5);
        if (day5) {
            day_tv5.setText(go_on + "-" + go_off);
        } else {
            day_tv5.setText("休息");
        }

        // Weekend days default to false, so with nothing stored Saturday and Sunday show "休息".
        day6 = sharedPreferences.getBoolean("day6", false);
        day_cb6.setSelected(day6);
        if (day6) {
            day_tv6.setText(go_on + "-" + go_off);
        } else {
            day_tv6.setText("休息");
        }

        day7 = sharedPreferences.getBoolean("day7", false);
        day_cb7.setSelected(day7);
        if (day7) {
            day_tv7.setText(go_on + "-" + go_off);
        } else {
            day_tv7.setText("休息");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back discards the day choice: team_time, the seven flags and daySet are all removed
        // before leaving, so the next visit starts from the weekday defaults.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //清除已保存的考勤日期设置
            SharedPreferences kaoqinsp = getSharedPreferences("kaoqin", MODE_PRIVATE);
            SharedPreferences.Editor editor = kaoqinsp.edit();
            Intent intent = new Intent(Kaoqinshezhi2Activity.this, KaoqinshezhiActivity.class);
            editor.remove("team_time");
            editor.remove("day1");
            editor.remove("day2");
            editor.remove("day3");
            editor.remove("day4");
            editor.remove("day5");
            editor.remove("day6");
            editor.remove("day7");
            editor.remove("daySet");
            // commit writes synchronously, so the removals are done before the next activity is
            // started.
            editor.commit();
            startActivity(intent);
            finish();
            // Returning true consumes the key, so the default back handling does not run as well.
            return true;
        }else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        boolean b = true;
        // A new editor is made on every click, but changes are committed only in the back and
        // confirm branches; toggling a day writes nothing until confirm.
        SharedPreferences kaoqinsp = getSharedPreferences("kaoqin", MODE_PRIVATE);
        SharedPreferences.Editor editor = kaoqinsp.edit();
        switch (v.getId()) {
            // Same effect as the back key: the saved day keys are removed and KaoqinshezhiActivity
            // is shown.
            case R.id.kaoqinshezhi_day_back_ll:
                Intent intent = new Intent(Kaoqinshezhi2Activity.this, KaoqinshezhiActivity.class);
                startActivity(intent);
                editor.remove("team_time");
                editor.remove("day1");
                editor.remove("day2");
                editor.remove("day3");
                editor.remove("day4");
                editor.remove("day5");
                editor.remove("day6");
                editor.remove("day7");
                editor.remove("daySet");
                editor.commit();
                Kaoqinshezhi2Activity.this.finish();
                break;
            case R.id.kaoqinshezhi_day_btn:
                // Each enabled day is appended in week order, with a comma only when the builder
                // already holds something, so there is never a leading or doubled comma; e.g.
                // day1, day3 and day6 on gives "Monday,Wednesday,Satday", and no days on gives an
                // empty string.
                team_time = new StringBuilder();
                if (day1) {
                    team_time.append("Monday");
                }
                if (day2) {
                    if (team_time.length() <= 0) {
                        team_time.append("Tuesday");
                    } else {
                        team_time.append(",");
                        team_time.append("Tuesday");
                    }
                }
                if (day3) {
                    if (team_time.length() <= 0) {
                        team_time.append("Wednesday");
                    } else {
                        team_time.append(",");
                        team_time.append("Wednesday");
                    }
                }
                if (day4) {
                    if (team_time.length() <= 0) {
                        team_time.append("Thursday");
                    } else {
                        team_time.append(",");
                        team_time.append("Thursday");
                    }
                }
                if (day5) {
                    if (team_time.length() <= 0) {
                        team_time.append("Friday");
                    } else {
                        team_time.append(",");
                        team_time.append("Friday");
                    }
                }
                if (day6) {
                    if (team_time.length() <= 0) {
                        team_time.append("Satday");
                    } else {
                        team_time.append(",");
                        team_time.append("Satday");
                    }
                }
                if (day7) {
                    if (team_time.length() <= 0) {
                        team_time.append("Sunday");
                    } else {
                        team_time.append(",");
                        team_time.append("Sunday");
                    }
                }
                // KaoqinfanweiActivity reads this value back from the same store and posts it as
                // the team_time field.
                editor.putString("team_time", team_time.toString());
                editor.putBoolean("day1", day1);
                editor.putBoolean("day2", day2);
                editor.putBoolean("day3", day3);
                editor.putBoolean("day4", day4);
                editor.putBoolean("day5", day5);
                editor.putBoolean("day6", day6);
                editor.putBoolean("day7", day7);
                // daySet is stored as true to mark that a day choice was confirmed; both back
                // paths remove it again.
                editor.putBoolean("daySet", true);
                editor.commit();
                // Confirm moves forward to KaoqindidianActivity and finishes this screen.
                Intent intent1 = new Intent(Kaoqinshezhi2Activity.this, KaoqindidianActivity.class);
                startActivity(intent1);
                finish();
                break;
            case R.id.kaoqinshezhi_day_rl1:
                // Each toggle keeps three things in step: the flag, the marker's selected state
                // and the label text; only the flag reaches storage, and only on confirm.
                day1 = !day1;
                day_cb1.setSelected(day1);
                if (day1) {
                    day_tv1.setText(go_on + "-" + go_off);
                } else {
                    day_tv1.setText("休息");
                }
                break;
            case R.id.kaoqinshezhi_day_rl2:
                day2 = !day2;
                day_cb2.setSelected(day2);
                if (day2) {
                    day_tv2.setText(go_on + "-" + go_off);
                } else {
                    day_tv2.setText("休息");
                }
                break;
            case R.id.kaoqinshezhi_day_rl3:
                day3 = !day3;
                day_cb3.setSelected(day3);
                if (day3) {
                    day_tv3.setText(go_on + "-" + go_off);
                } else {
                    day_tv3.setText("休息");
                }
                break;
            case R.id.kaoqinshezhi_day_rl4:
                day4 = !day4;
                day_cb4.setSelected(day4);
                if (day4) {
                    day_tv4.setText(go_on + "-" + go_off);
                } else {
                    day_tv4.setText("休息");
                }
                break;
            case R.id.kaoqinshezhi_day_rl5:
                day5 = !day5;
                day_cb5.setSelected(day5);
                if (day5) {
                    day_tv5.setText(go_on + "-" + go_off);
                } else {
                    day_tv5.setText("休息");
                }
                break;
            case R.id.kaoqinshezhi_day_rl6:
                day6 = !day6;
                day_cb6.setSelected(day6);
                if (day6) {
                    day_tv6.setText(go_on + "-" + go_off);
                } else {
                    day_tv6.setText("休息");
                }
                break;
            case R.id.kaoqinshezhi_day_rl7:
                day7 = !day7;
                day_cb7.setSelected(day7);
                if (day7) {
                    day_tv7.setText(go_on + "-" + go_off);
                } else {
                    day_tv7.setText("休息");
                }
                break;
        }
    }
}
