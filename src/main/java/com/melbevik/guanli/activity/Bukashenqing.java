package com.melbevik.guanli.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.melbevik.guanli.R;
import com.melbevik.guanli.adapter.WaiqindakaDetailAdapter;
import com.melbevik.guanli.utils.Contact;
import com.yuyh.library.imgsel.ImageLoader;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An employee's missed-punch (补卡) request: the type from BukaleixingActivity, the day and time,
 * the reason and pictures, sent to Supply/SysInSupply. Not to be confused with
 * BukashenqingActivity, the boss's approval screen.
 */
public class Bukashenqing extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = Bukashenqing.class.getSimpleName();
    /** Request code of the type picker (BukaleixingActivity). */
    private static final int LEIXING_CODE = 100;
    /** Request code of the multi-select picture picker. */
    private static final int REQUEST_CODE = 101;
    /** Request code of the single-picture picker that replaces one cell. */
    private static final int SINGLE_REQUEST_CODE = 102;

    private TextView leixing_tv;
    private TextView riqi_tv;
    private TextView shijian_tv;
    private EditText liyou_et;
    private GridView gridview;
    private WaiqindakaDetailAdapter adapter;
    /** The picked picture paths, followed by one "" entry, the add cell. */
    private List<String> list = new ArrayList<>();
    /** Grid position that the single-picture pick replaces. */
    private int position;
    private TimePickerView pvDate;
    private TimePickerView pvTime;
    /** 1 迟到, 2 早退, 3 缺卡, 4 旷工; 0 until picked. */
    private int type;
    private String date;
    private String time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buka_shenqing_form);
        initView();
        initDatePicker();
        initTimePicker();
    }

    private void initView() {
        findViewById(R.id.buka_shenqing_back_ll).setOnClickListener(this);
        findViewById(R.id.buka_shenqing_leixing_ll).setOnClickListener(this);
        findViewById(R.id.buka_shenqing_riqi_ll).setOnClickListener(this);
        findViewById(R.id.buka_shenqing_shijian_ll).setOnClickListener(this);
        findViewById(R.id.buka_shenqing_tupian_ll).setOnClickListener(this);
        findViewById(R.id.buka_shenqing_tijiao_btn).setOnClickListener(this);
        leixing_tv = (TextView) findViewById(R.id.buka_shenqing_leixing_tv);
        riqi_tv = (TextView) findViewById(R.id.buka_shenqing_riqi_tv);
        shijian_tv = (TextView) findViewById(R.id.buka_shenqing_shijian_tv);
        liyou_et = (EditText) findViewById(R.id.buka_shenqing_liyou_et);
        // The day starts as today; the time has to be picked.
        date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        riqi_tv.setText(date);
        gridview = (GridView) findViewById(R.id.buka_shenqing_gridview);
        adapter = new WaiqindakaDetailAdapter();
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(this);
        list.add("");
        adapter.setData(list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buka_shenqing_back_ll:
                finish();
                break;
            case R.id.buka_shenqing_leixing_ll://补卡类型
                startActivityForResult(new Intent(this, BukaleixingActivity.class), LEIXING_CODE);
                break;
            case R.id.buka_shenqing_riqi_ll:
                pvDate.show(v);
                break;
            case R.id.buka_shenqing_shijian_ll:
                pvTime.show(v);
                break;
            case R.id.buka_shenqing_tupian_ll:
                duoxuan();
                break;
            case R.id.buka_shenqing_tijiao_btn:
                tijiao(liyou_et.getText().toString());
                break;
        }
    }

    /**
     * Sends the request with its pictures as image1..n and their count as img_num. reinfo is shown
     * and the screen closes on 400.
     */
    private void tijiao(String remark) {
        SharedPreferences user = getSharedPreferences("user", MODE_PRIVATE);
        String user_id = user.getString("user_id", "");
        String team_id = user.getString("team_id", "");
        String url = Contact.addressurl + "Supply/SysInSupply";
        ANRequest.MultiPartBuilder upload = AndroidNetworking.upload(url);
        // The adapter's list (its remove buttons edit it); the last entry is the add cell, so it
        // is skipped.
        List<String> paths = adapter.getData();
        for (int i = 0; i < paths.size() - 1; i++) {
            upload.addMultipartFile("image" + (i + 1), new File(paths.get(i)));
        }
        upload.addMultipartParameter("user_id", user_id)
                .addMultipartParameter("team_id", team_id)
                .addMultipartParameter("type", type + "")
                .addMultipartParameter("date", date)
                .addMultipartParameter("time", time)
                .addMultipartParameter("remark", remark)
                .addMultipartParameter("img_num", paths.size() - 1 + "");
        upload.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG, response.toString());
                try {
                    Toast.makeText(Bukashenqing.this, response.getString("reinfo"), Toast.LENGTH_SHORT).show();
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
        if (requestCode == LEIXING_CODE && resultCode == RESULT_OK && data != null) {
            type = data.getIntExtra("type", 0);
            switch (type) {
                case 1:
                    leixing_tv.setText("迟到");
                    break;
                case 2:
                    leixing_tv.setText("早退");
                    break;
                case 3:
                    leixing_tv.setText("缺卡");
                    break;
                case 4:
                    leixing_tv.setText("旷工");
                    break;
            }
        } else if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // A multi-select result replaces the pictures; the add cell goes back at the end.
            List<String> pathList = data.getStringArrayListExtra("result");
            list = new ArrayList<>();
            list.addAll(pathList);
            list.add("");
            adapter.setData(list);
        } else if (requestCode == SINGLE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra("result");
            if (pathList != null && pathList.size() > 0) {
                adapter.getData().set(position, pathList.get(pathList.size() - 1));
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            Toast.makeText(this, "未选择图片", Toast.LENGTH_SHORT).show();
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
        ImgSelActivity.startActivity(this, config(true, 9), REQUEST_CODE);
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

    private void initDatePicker() {
        pvDate = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date d, View v) {//选中事件回调
                date = new SimpleDateFormat("yyyy-MM-dd").format(d);
                riqi_tv.setText(date);
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)//是否显示为对话框样式
                .build();
        bottomDialog(pvDate);
    }

    private void initTimePicker() {
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date d, View v) {//选中事件回调
                time = new SimpleDateFormat("HH:mm").format(d);
                shijian_tv.setText(time);
            }
        })
                .setType(new boolean[]{false, false, false, true, true, false})
                .isDialog(true)//是否显示为对话框样式
                .build();
        bottomDialog(pvTime);
    }

    /**
     * Shows the picker's dialog along the bottom edge, as the other screens' pickers do.
     */
    private void bottomDialog(TimePickerView pv) {
        Dialog mDialog = pv.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pv.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.1f);
            }
        }
    }
}
