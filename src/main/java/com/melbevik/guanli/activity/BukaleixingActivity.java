/*
 * Lets the user pick one of four make-up punch types and returns it to the caller as the integer
 * "type" extra, from 1 to 4, with RESULT_OK, or closes without a result on cancel.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melbevik.guanli.R;

public class BukaleixingActivity extends Activity implements View.OnClickListener {
    private static final String TAG = BukaleixingActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bukaleixing);
        initView();
    }

    private void initView() {
        findViewById(R.id.bukaleixing_chidao).setOnClickListener(this);
        findViewById(R.id.bukaleixing_zaotui).setOnClickListener(this);
        findViewById(R.id.bukaleixing_queka).setOnClickListener(this);
        findViewById(R.id.bukaleixing_kuanggong).setOnClickListener(this);
        findViewById(R.id.bukaleixing_quxiao).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bukaleixing_chidao:
                //迟到
                Intent intent1 = new Intent();
                intent1.putExtra("type", 1);
                // setResult is called before finish so the caller's onActivityResult receives
                // RESULT_OK together with this type.
                setResult(Activity.RESULT_OK, intent1);
                finish();
                break;
            case R.id.bukaleixing_zaotui:
                //早退
                Intent intent2 = new Intent();
                intent2.putExtra("type", 2);
                setResult(Activity.RESULT_OK, intent2);
                finish();
                break;
            case R.id.bukaleixing_queka:
                //缺卡
                Intent intent3 = new Intent();
                intent3.putExtra("type", 3);
                setResult(Activity.RESULT_OK, intent3);
                finish();
                break;
            case R.id.bukaleixing_kuanggong:
                //旷工
                Intent intent4 = new Intent();
                intent4.putExtra("type", 4);
                setResult(Activity.RESULT_OK, intent4);
                finish();
                break;
            // No result is set here, so the caller gets RESULT_CANCELED and no data intent.
            case R.id.bukaleixing_quxiao:
                finish();
                break;
        }
    }
}
