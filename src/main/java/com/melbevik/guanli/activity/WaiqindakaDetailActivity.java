package com.melbevik.guanli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.melbevik.guanli.R;

/**
 * Submits an outside punch (team/SysInOutPunch) with the coordinates ("address"), time and place
 * ("weizhi") that WaiqindakaActivity starts it with, a remark and up to 4 pictures. Back in
 * WaiqindakaActivity, onResume lists the new punch.
 */
public class WaiqindakaDetailActivity extends TupianTijiaoActivity implements View.OnClickListener {
    /** WaiqindakaDetailAdapter hides the add cell once 4 pictures are in. */
    public static final int MAX_NUM = 4;

    private String address;
    private String time;
    private String weizhi;
    private EditText beizhu_et;

    public WaiqindakaDetailActivity() {
        super(MAX_NUM);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiqindaka_detail);
        Intent intent = getIntent();
        address = intent.getStringExtra("address");
        time = intent.getStringExtra("time");
        weizhi = intent.getStringExtra("weizhi");
        initView();
    }

    private void initView() {
        findViewById(R.id.waiqindaka_detail_back_ll).setOnClickListener(this);
        findViewById(R.id.waiqindaka_detail_tupian_ll).setOnClickListener(this);
        findViewById(R.id.waiqindaka_detail_tijiao_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.waiqindaka_detail_time_tv)).setText(time);
        // Without a place name (no reverse geocoding) the coordinates are shown.
        ((TextView) findViewById(R.id.waiqindaka_detail_weizhi_tv)).setText(weizhi == null || weizhi.equals("") ? address : weizhi);
        beizhu_et = (EditText) findViewById(R.id.waiqindaka_detail_beizhu_et);
        initGrid((GridView) findViewById(R.id.waiqindaka_detail_gridview));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.waiqindaka_detail_back_ll:
                finish();
                break;
            case R.id.waiqindaka_detail_tupian_ll:
                duoxuan();
                break;
            case R.id.waiqindaka_detail_tijiao_btn:
                tijiao(beizhu_et.getText().toString());
                break;
        }
    }

    /**
     * Sends the punch with the coordinates, the place and the remark.
     */
    private void tijiao(String remark) {
        send(upload("team/SysInOutPunch")
                .addMultipartParameter("address", address)
                .addMultipartParameter("weizhi", weizhi)
                .addMultipartParameter("remark", remark));
    }
}
