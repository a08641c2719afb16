package com.melbevik.guanli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melbevik.guanli.R;

/**
 * The prompt shown when an attendance export needs an e-mail address that is not stored yet. It
 * joins TixingxuanzetuanduiActivity's confirm/cancel prompt (its layout and its cancel) with its
 * own message; confirm opens JibenxinxiActivity, where the address is filled in, and closes the
 * prompt.
 */
public class TiaozhuanJibenxinxiActivity extends TixingxuanzetuanduiActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tixingxuanzetuandui_info_tv)).setText("导出考勤需要邮箱，请先完善基本信息！");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tixingxuanzetuandui_queding_tv:
                startActivity(new Intent(this, JibenxinxiActivity.class));
                finish();
                break;
            default:
                super.onClick(v);
                break;
        }
    }
}
