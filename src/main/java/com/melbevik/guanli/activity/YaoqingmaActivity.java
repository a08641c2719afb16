/*
 * Shows the invitation code stored under "coding" in the "user" preferences and copies it to the
 * clipboard when the button is tapped.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melbevik.guanli.R;

/**
 * 邀请码
 */
public class YaoqingmaActivity extends Activity implements View.OnClickListener {
    private TextView yaoqingma_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yaoqingma);
        initView();
    }

    private void initView() {
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        String yaoqingma = sp.getString("coding", "");
        yaoqingma_tv = (TextView) findViewById(R.id.yaoqingma_tv);
        yaoqingma_tv.setText(yaoqingma);
        findViewById(R.id.yaoqingma_back_ll).setOnClickListener(this);
        findViewById(R.id.yaoqingma_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yaoqingma_back_ll:
                finish();
                break;
            case R.id.yaoqingma_btn:
                // Uses the older `android.text.ClipboardManager`, whose `setText` puts the
                // displayed code on the system clipboard. The toast then confirms the copy.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(yaoqingma_tv.getText());
                Toast.makeText(YaoqingmaActivity.this, "复制成功", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }
}
