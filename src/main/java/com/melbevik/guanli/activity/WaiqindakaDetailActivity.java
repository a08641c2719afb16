package com.melbevik.guanli.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.melbevik.guanli.R;
import com.melbevik.guanli.adapter.WaiqindakaDetailAdapter;
import com.melbevik.guanli.utils.Contact;
import com.yuyh.library.imgsel.ImageLoader;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Submits an outside punch (team/SysInOutPunch) with the coordinates ("address"), time and place
 * ("weizhi") that WaiqindakaActivity starts it with, a remark and up to 4 pictures. Back in
 * WaiqindakaActivity, onResume lists the new punch.
 */
public class WaiqindakaDetailActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = WaiqindakaDetailActivity.class.getSimpleName();
    private static final int REQUEST_CODE = 0;
    private static final int SINGLE_REQUEST_CODE = 1;
    /** WaiqindakaDetailAdapter hides the add cell once 4 pictures are in. */
    public static final int MAX_NUM = 4;

    private String address;
    private String time;
    private String weizhi;
    private EditText beizhu_et;
    private GridView gridview;
    private WaiqindakaDetailAdapter adapter;
    /** The picked picture paths, followed by one "" entry, the add cell. */
    private List<String> list = new ArrayList<>();
    /** Grid position that the single-picture pick replaces. */
    private int position;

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
        gridview = (GridView) findViewById(R.id.waiqindaka_detail_gridview);
        adapter = new WaiqindakaDetailAdapter();
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(this);
        list.add("");
        adapter.setData(list);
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
     * Sends the punch with its pictures as image1..n and their count as img_num. reinfo is shown
     * and the screen closes on 400.
     */
    private void tijiao(String remark) {
        SharedPreferences user = getSharedPreferences("user", MODE_PRIVATE);
        String user_id = user.getString("user_id", "");
        String team_id = user.getString("team_id", "");
        String url = Contact.addressurl + "team/SysInOutPunch";
        ANRequest.MultiPartBuilder upload = AndroidNetworking.upload(url);
        // The last entry is the add cell, so it is skipped.
        List<String> paths = adapter.getData();
        for (int i = 0; i < paths.size() - 1; i++) {
            upload.addMultipartFile("image" + (i + 1), new File(paths.get(i)));
        }
        upload.addMultipartParameter("user_id", user_id)
                .addMultipartParameter("team_id", team_id)
                .addMultipartParameter("address", address)
                .addMultipartParameter("weizhi", weizhi)
                .addMultipartParameter("remark", remark)
                .addMultipartParameter("img_num", paths.size() - 1 + "");
        upload.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG, response.toString());
                try {
                    Toast.makeText(WaiqindakaDetailActivity.this, response.getString("reinfo"), Toast.LENGTH_SHORT).show();
                    if (response.getInt("recode") == 400) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ANError anError) {
                Log.e(TAG, "返回:" + anError.getResponse() + anError.getErrorDetail() + anError.getErrorBody());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // A multi-select result replaces the pictures; the add cell goes back at the end.
            List<String> pathList = data.getStringArrayListExtra("result");
            list = new ArrayList<>();
            list.addAll(pathList);
            list.add("");
            adapter.setData(list);
        } else if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            Toast.makeText(this, "未选择图片", Toast.LENGTH_SHORT).show();
        } else if (requestCode == SINGLE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra("result");
            if (pathList != null && pathList.size() > 0) {
                adapter.getData().set(position, pathList.get(pathList.size() - 1));
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The add cell (last) opens the multi-select picker; a picture opens a single pick that
     * replaces it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == adapter.getData().size() - 1) {
            duoxuan();
        } else {
            this.position = position;
            ImgSelActivity.startActivity(this, config(false, 1), SINGLE_REQUEST_CODE);
        }
    }

    private ImageLoader loader = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    };

    //多选
    private void duoxuan() {
        ImgSelActivity.startActivity(this, config(true, MAX_NUM), REQUEST_CODE);
    }

    private ImgSelConfig config(boolean remember, int maxNum) {
        return new ImgSelConfig.Builder(this, loader)
                .multiSelect(true)
                .rememberSelected(remember)
                .btnBgColor(Color.GRAY)
                .btnTextColor(Color.BLUE)
                .statusBarColor(Color.parseColor("#3F51B5"))
                .backResId(R.drawable.rigister_back)
                .title("图片")
                .titleColor(Color.WHITE)
                .titleBgColor(Color.parseColor("#3F51B5"))
                .needCrop(false)
                .cropSize(1, 1, 200, 200)
                .needCamera(true)
                .maxNum(maxNum)
                .build();
    }
}
