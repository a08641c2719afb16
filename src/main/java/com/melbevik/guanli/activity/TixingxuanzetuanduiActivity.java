/*
 * Confirmation screen that returns RESULT_OK when confirmed and simply closes when cancelled.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melbevik.guanli.R;

public class TixingxuanzetuanduiActivity extends Activity implements View.OnClickListener {
    private static final String TAG = TiaozhuanJibenxinxiActivity.class.getSimpleName();

    private TextView info_tv;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixingxuanzetuandui);
        // type 1 swaps in the no-team exit message; without the extra it is -1 and the layout text
        // stays.
        type = getIntent().getIntExtra("type", -1);
        initView();
    }

    private void initView() {
        info_tv = (TextView) findViewById(R.id.tixingxuanzetuandui_info_tv);
        if (type == 1) {
            info_tv.setText("你当前没有团队，确定将退出当前程序!");
        }
        findViewById(R.id.tixingxuanzetuandui_quxiao_tv).setOnClickListener(this);
        findViewById(R.id.tixingxuanzetuandui_queding_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirm reports RESULT_OK with an empty intent; cancel sets no result, so the caller
            // sees RESULT_CANCELED.
            case R.id.tixingxuanzetuandui_queding_tv:
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.tixingxuanzetuandui_quxiao_tv:
                finish();
                break;
        }
    }
}
