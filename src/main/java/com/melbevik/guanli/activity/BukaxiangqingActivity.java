/*
 * Read-only detail view of one request. It takes the status, record text, code, remark, avatar URL
 * and image URLs from the launching Intent and shows each of them. The image URLs are shown as a
 * four-column thumbnail grid. initView both finds the views and fills them, so it runs before the
 * image list is built and handed to the adapter. No item listener is set on the adapter, so
 * tapping a thumbnail does nothing; the back row closes the screen.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melbevik.guanli.R;
import com.melbevik.guanli.adapter.LoadImageAdapter;

import java.util.ArrayList;
import java.util.List;

public class BukaxiangqingActivity extends Activity implements View.OnClickListener
{
    private static final String TAG = BukaxiangqingActivity.class.getSimpleName();
    String head_image;

    String approval_code;

    String remark;

    String jilu;

    private ImageView imageView;
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private TextView textView4;
    /**
     * Status from the Intent, -1 when the extra is absent; read in initView to choose the status
     * text.
     */
    int state;
    private LoadImageAdapter adapter;
    private RecyclerView image_rv;
    private List<String> imageDatas;
    private String[] image;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bukaxiangqing);

        Intent intent = getIntent();
        head_image = intent.getStringExtra("head_image");
        approval_code = intent.getStringExtra("approval_code");
        remark = intent.getStringExtra("remark");
        jilu = intent.getStringExtra("jilu");
        state = intent.getIntExtra("state", -1);
        image = intent.getStringArrayExtra("image");
        // initView creates the adapter that initDatas fills, so the order is fixed.
        initView();
        getDatas();
        initDatas();
    }

    /**
     * Hands the list from getDatas to the adapter and redraws the grid.
     */
    private void initDatas()
    {
        //将数据添加进适配器
        adapter.setDatas(imageDatas);
        adapter.notifyDataSetChanged();
    }

    private void getDatas()
    {
        imageDatas = new ArrayList<>();
        // Copies the URL array in order; each URL is also logged.
        for (int i = 0; i < image.length; i++)
        {
            imageDatas.add(image[i]);
            Log.e(TAG, image[i]);
        }
    }

    private void initView()
    {
        findViewById(R.id.buka_xiangqing_back_ll).setOnClickListener(this);

        textView1 = (TextView) findViewById(R.id.buka_xiangqing_tv1);
        // 0 shows the pending text and 2 the refusal; every other value, including the -1
        // default when the extra is missing, shows the approved text.
        if (state == 0)
        {
            textView1.setText("审核中");
        }
        else
        {
            textView1.setText(state == 2 ? "已拒绝" : "已同意");
        }

        textView2 = (TextView) findViewById(R.id.buka_xiangqing_tv2);
        textView2.setText(jilu);

        textView3 = (TextView) findViewById(R.id.buka_xiangqing_tv3);
        textView3.setText(approval_code);

        textView4 = (TextView) findViewById(R.id.buka_xiangqing_tv4);
        textView4.setText(remark);

        imageView = (ImageView) findViewById(R.id.buka_xiangqing_tou);
        // No placeholder or error image is set, so the view stays as in the layout until the
        // avatar loads or if it fails.
        Glide.with(this)
                .load(head_image)
                .into(imageView);

        image_rv = (RecyclerView) findViewById(R.id.buka_xiangqing_image_rv);
        image_rv.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new LoadImageAdapter(this);
        // The adapter gets no item click listener, so thumbnail taps open nothing.
        image_rv.setAdapter(adapter);

    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.buka_xiangqing_back_ll:
                finish();
                break;
        }
    }
}
