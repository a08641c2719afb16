package com.melbevik.guanli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melbevik.guanli.R;

/**
 * The boss's report filter of BaogaoBossListActivity: the report filter with a member row. 确定
 * returns RESULT_OK with "type" (1 日报, 2 周报, 3 月报), "start_time" and "end_time" ("yyyy-MM-dd";
 * null when not picked) and "use_id", the member picked in YuangonglistActivity (its "id"; 0 when
 * none, which means the whole team).
 */
public class RizhishaixuanBossActivity extends RizhishaixuanActivity {
    /** Request code of the member picker. */
    private static final int REQUEST_CODE = 0;
    private TextView select_user_tv;
    private int use_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.rizhishaixuan_boss_select_user_ll).setOnClickListener(this);
        select_user_tv = (TextView) findViewById(R.id.rizhishaixuan_boss_select_user_tv);
    }

    @Override
    protected int layout() {
        return R.layout.activity_rizhishaixuan_boss;
    }

    @Override
    protected void putResult(Intent intent) {
        intent.putExtra("use_id", use_id);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rizhishaixuan_boss_select_user_ll) {
            Intent userIntent = new Intent(this, YuangonglistActivity.class);
            // YuangonglistActivity returns "name" and "id" to this caller.
            userIntent.putExtra("from", "RizhishaixuanBossActivity");
            startActivityForResult(userIntent, REQUEST_CODE);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            //选择人员
            select_user_tv.setText(data.getStringExtra("name"));
            use_id = data.getIntExtra("id", 0);
        }
    }
}
