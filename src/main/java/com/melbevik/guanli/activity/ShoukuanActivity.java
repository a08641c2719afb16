/*
 * Records a payment received from a customer and uploads it to the team server. The user picks a
 * customer on another screen and a date in a bottom date picker. The user also types an amount and
 * remarks, picks one of three payment methods in the radio group, and may attach up to nine
 * pictures. tijiao gathers these values into fields and sends them as one multipart request. The
 * picture list is shared by the grid adapter and the upload, and it keeps an empty entry at its
 * end as the add cell. On each resume the team's three payment images are fetched so the chosen
 * method can show its image.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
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
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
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
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as its own listener for button clicks, the payment radio group and the picture grid, so
 * each handler below dispatches by view id or grid position.
 */
public class ShoukuanActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {


    private static final String TAG = ShoukuanActivity.class.getSimpleName();
    private RadioGroup selected_controller;
    private WaiqindakaDetailAdapter adapter_tupian;
    private GridView beizhu_gridview;
    private TimePickerView pvTimeShoukuan;
    private TextView shijian_tv;
    private TextView kehu_tv;
    private EditText jine_et;
    private EditText beizhu_et;
    private ImageView chakan_iv;
    private String wx_pay;
    private String alipay;
    private String bank;

    /**
     * Form values. Amount and remarks are copied at submit time, customer_id arrives as text from
     * the customer screen, pay_alway holds wxpay, alipay or other, and pay_time holds the picked
     * date.
     */
    private String amount;
    private String submit_remarks;
    private String customer_id;
    private String pay_alway;
    private String pay_time;
    /**
     * Picked picture paths followed by one empty entry that stands for the add cell, so size minus
     * one is the picture count; for example [a, b, ""] means two pictures.
     */
    private List<String> list = new ArrayList<>();

    /**
     * Request codes tell onActivityResult which screen returned: 0 for multi-select pictures, 1
     * for replacing a single picture, 2 for the customer list.
     */
    private static int REQUEST_CODE = 0;//结果
    public static final int MAX_NUM = 9;//选择照片的最大数目
    private int SINGLE_REQUEST_CODE = 1;
    private static int REQUEST_CODE_KEHU = 2;//结果
    /**
     * Grid position chosen in onItemClick; it is read when the single-pick result returns, to put
     * the new path back at that slot.
     */
    private int singlePosition;//单选替换的图片位置

    /**
     * Lets the picture selector draw thumbnails from file paths through Glide.
     */
    private ImageLoader loader = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoukuan);
        initView();
        initTimerPickerShijian();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the customer list or the picture selector
        // refetches the payment images and reloads the one for the current method.
        setImage();

    }

    /**
     * Stores the team's WeChat, Alipay and bank image URLs for onCheckedChanged and shows the
     * one of the chosen method (pay_alway), WeChat by default as set in initView. Until the request
     * returns these fields stay null.
     */
    private void setImage() {
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        String team_id = sp.getString("team_id", "");
        String url = Contact.addressurl + "team/SysGetPunchReceivables";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("team_id", team_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    Log.e(TAG, s);
                    JSONObject object = new JSONObject(s);
                    // Each value is read with get and toString. A missing key throws JSONException
                    // and leaves the later fields unset, while a JSON null becomes the text null.
                    wx_pay = object.getJSONObject("data").get("wx_pay").toString();
                    alipay = object.getJSONObject("data").get("alipay").toString();
                    bank = object.getJSONObject("data").get("bank").toString();
                    // Left before the reply: Glide refuses a destroyed activity.
                    if (isDestroyed()) {
                        return;
                    }
                    // Picks the address by pay_alway: alipay's image for alipay, the bank image
                    // for other, otherwise WeChat. The add drawable shows while loading and on
                    // failure.
                    Glide.with(ShoukuanActivity.this).load("alipay".equals(pay_alway) ? alipay : "other".equals(pay_alway) ? bank : wx_pay).error(R.drawable.bukashenqing_tianjia).placeholder(R.drawable.bukashenqing_tianjia).into(chakan_iv);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.e(TAG, "onError=======" + throwable);
            }

            @Override
            public void onCancelled(CancelledException e) {
                Log.e(TAG, "onCancelled=======" + e);
            }

            @Override
            public void onFinished() {
                Log.e(TAG, "onFinished=======");
            }
        });
    }

    private void initView() {
        chakan_iv = findViewById(R.id.shoukuan_chakan_iv);

        findViewById(R.id.shoukuan_back_ll).setOnClickListener(this);
        findViewById(R.id.shoukuan_shoukuandan_tv).setOnClickListener(this);
        findViewById(R.id.shoukuan_tianjia_kehu_ll).setOnClickListener(this);
        kehu_tv = findViewById(R.id.shoukuan_tianjia_kehu_tv);
        jine_et = findViewById(R.id.shoukuan_tianjia_jine_et);
        findViewById(R.id.shoukuan_tianjia_shijian_ll).setOnClickListener(this);
        shijian_tv = findViewById(R.id.shoukuan_tianjia_shijian_tv);

        beizhu_et = findViewById(R.id.shoukuan_tianjia_beizhu_et);
        findViewById(R.id.shoukuan_tianjia_btn).setOnClickListener(this);


        beizhu_gridview = findViewById(R.id.shoukuan_tianjia_beizhu_gridview);
        adapter_tupian = new WaiqindakaDetailAdapter();
        beizhu_gridview.setAdapter(adapter_tupian);
        beizhu_gridview.setOnItemClickListener(this);
        // Seeds the list with the lone empty entry, so the grid shows one add cell before any
        // picture is chosen.
        addData();


        selected_controller = findViewById(R.id.shoukuan_selected_controller);
        selected_controller.setOnCheckedChangeListener(this);
        // The group's children also carry a selected state, mirrored by hand here and in
        // onCheckedChanged. WeChat, the first child, starts selected to match the initial
        // pay_alway.
        for (int q = 0; q < selected_controller.getChildCount(); q++) {
            selected_controller.getChildAt(q).setSelected(false);//首先设置所有的未选择
        }
        String flag = getIntent().getStringExtra("flag");
        selected_controller.getChildAt(0).setSelected(true);
        pay_alway = "wxpay";
    }

    private void addData() {
        list.add("");
        adapter_tupian.setData(list);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shoukuan_back_ll:
                finish();
                break;
            case R.id.shoukuan_shoukuandan_tv://收款单
                Intent intent = new Intent(ShoukuanActivity.this, ShoukuandanActivity.class);
                startActivity(intent);
                break;
            case R.id.shoukuan_tianjia_kehu_ll://选择客户
                Intent intent3 = new Intent(ShoukuanActivity.this, WodekehuListActivity.class);
                intent3.putExtra("from", "ShoukuanActivity");
                // The customer screen's reply arrives in onActivityResult under REQUEST_CODE_KEHU,
                // which fills kehu_tv and customer_id.
                startActivityForResult(intent3, REQUEST_CODE_KEHU);
                break;
            case R.id.shoukuan_tianjia_shijian_ll:
                pvTimeShoukuan.show(v);
                break;
            case R.id.shoukuan_tianjia_btn:
                // Amount and remarks are sent as typed; tijiao checks only customer and date.
                amount = jine_et.getText().toString();

                submit_remarks = beizhu_et.getText().toString();

                tijiao(amount, submit_remarks);

                break;

        }
    }

    private void initTimerPickerShijian() {
        // Builds the date picker once. The setType flags turn on year, month and day and hide
        // hour, minute and second, and isDialog shows it in a dialog that the code below reshapes.
        pvTimeShoukuan = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // getTime formats the date as a four-digit year, two-digit month and two-digit day
                // joined by dashes. The same text is shown in shijian_tv and later sent as
                // pay_time.
                pay_time = getTime(date).replaceAll(" ", "");
                Log.e("pay_time======", pay_time);
                shijian_tv.setText(pay_time);
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                Log.i("pvTime", "onTimeSelectChanged");
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("pvTime", "onCancelClickListener");
                    }
                })
                .build();

        // A Dialog exists only in dialog mode. Its container is stretched to full width with no
        // side margins and pinned to the bottom, and the window slides in from there with a light
        // dim of 0.1.
        Dialog mDialog = pvTimeShoukuan.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTimeShoukuan.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.1f);//设置背景暗度
            }
        }
    }

    private String getTime(Date date) {//可根据需要自行截取数据显示
        // A new formatter is built on each call, using the default locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    /**
     * 提交
     */
    private void tijiao(String amount, String submit_remarks) {
        // Both stay null until picked, and the record needs them.
        if (customer_id == null) {
            Toast.makeText(ShoukuanActivity.this, "请选择客户", Toast.LENGTH_SHORT).show();
            return;
        }
        if (pay_time == null) {
            Toast.makeText(ShoukuanActivity.this, "请选择日期", Toast.LENGTH_SHORT).show();
            return;
        }
        // user_id and team_id come from the same user preferences that setImage reads.
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        String user_id = sp.getString("user_id", "");
        String team_id = sp.getString("team_id", "");

        String url = Contact.addressurl + "Achievement/submitAchievement";

        ANRequest.MultiPartBuilder upload = AndroidNetworking.upload(url);
        // With only the empty add entry there are no pictures, so no files and no img_num are
        // sent.
        if (list.size() <= 1) {
            upload
                    .addMultipartParameter("user_id", user_id)
                    .addMultipartParameter("team_id", team_id)
                    .addMultipartParameter("customer_id", customer_id)
                    .addMultipartParameter("pay_alway", pay_alway)
                    .addMultipartParameter("amount", amount)
                    .addMultipartParameter("pay_time", pay_time)
                    .addMultipartParameter("submit_remarks", submit_remarks);

        } else {
            int flag = 0;
            // Stops before the last entry, the empty add cell. Fields are numbered from 1, so [a,
            // b, ""] sends picture1=a and picture2=b, and the img_num below becomes 2.
            for (int i = 0; i < list.size() - 1; i++) {
                flag++;
                String p = list.get(i);
                File file = new File(p);
                upload.addMultipartFile("picture" + (i + 1), file);
            }


            upload
                    .addMultipartParameter("user_id", user_id)
                    .addMultipartParameter("team_id", team_id)
                    .addMultipartParameter("customer_id", customer_id)
                    .addMultipartParameter("pay_alway", pay_alway)
                    .addMultipartParameter("amount", amount)
                    .addMultipartParameter("pay_time", pay_time)
                    .addMultipartParameter("submit_remarks", submit_remarks)
                    .addMultipartParameter("img_num", (list.size() - 1) + "");


        }
        // The request runs asynchronously, and its callbacks act on this activity by showing
        // toasts and possibly finishing it.
        upload.build()
                .setUploadProgressListener(new UploadProgressListener() {
                    @Override
                    public void onProgress(long bytesUploaded, long totalBytes) {
                    }
                })
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, response.toString());
                        try {
                            // Shows the server's reinfo text for any reply. Only a recode of 400
                            // closes the screen; other codes leave the form open for another try.
                            Toast.makeText(ShoukuanActivity.this, response.get("reinfo").toString(), Toast.LENGTH_LONG).show();
                            if (response.getInt("recode") == 400) {
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        // Logs the response, detail and body of a failed request, then shows a
                        // generic failure toast; the form keeps its values.
                        Log.e(TAG, "返回:" + anError.getResponse()
                                + anError.getErrorDetail() + anError.getErrorBody());
                        Toast.makeText(ShoukuanActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Clears every child's selected state first so that at most one ends selected. The checked
        // id maps to child 0, 1 or 2.
        for (int q = 0; q < selected_controller.getChildCount(); q++) {
            selected_controller.getChildAt(q).setSelected(false);
        }
        // Each case shows that method's image and sets pay_alway to the text tijiao sends: wxpay,
        // alipay, or other for bank.
        switch (checkedId) {
            case R.id.shoukuan_selected_controller_1:
                selected_controller.getChildAt(0).setSelected(true);
                Glide.with(this).load(wx_pay).error(R.drawable.bukashenqing_tianjia).placeholder(R.drawable.bukashenqing_tianjia).into(chakan_iv);
                pay_alway = "wxpay";
                break;
            case R.id.shoukuan_selected_controller_2:
                selected_controller.getChildAt(1).setSelected(true);
                Glide.with(this).load(alipay).error(R.drawable.bukashenqing_tianjia).placeholder(R.drawable.bukashenqing_tianjia).into(chakan_iv);
                pay_alway = "alipay";
                break;
            case R.id.shoukuan_selected_controller_3:
                selected_controller.getChildAt(2).setSelected(true);
                Glide.with(this).load(bank).error(R.drawable.bukashenqing_tianjia).placeholder(R.drawable.bukashenqing_tianjia).into(chakan_iv);
                pay_alway = "other";
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The last cell is the empty add entry and opens multi-select, even when it is the only
        // cell. Any other cell opens single-pick to replace that picture.
        if (list.size() == 1 && position == list.size() - 1) {
            //	选择多个图片
            duoxuan();
        } else if (position == list.size() - 1) {
            //	选择多个图片
            duoxuan();
        } else {
            danxuan(position);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A multi-select result replaces the whole list with the returned paths, then re-adds the
        // empty add entry at the end.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // Get return images from intent
            List<String> pathList = data.getStringArrayListExtra("result");
            list.clear();
            for (String path : pathList) {
                list.add(path);
            }
            list.add("");
            adapter_tupian.setData(list);
        } else if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data == null) {
            Toast.makeText(ShoukuanActivity.this, "未选择图片", Toast.LENGTH_SHORT).show();
        }
        if (requestCode == SINGLE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // Get return images from intent
            List<String> pathList = data.getStringArrayListExtra("result");
            // Keeps the last returned path. maxNum(1) in danxuan makes it the only one, and an
            // empty result leaves the text empty.
            String url = "";
            for (String path : pathList) {
                url = path;
            }
            // Swaps the entry at the tapped slot in the adapter's data and redraws the grid.
            adapter_tupian.getData().remove(singlePosition);
            adapter_tupian.getData().add(singlePosition, url);
            adapter_tupian.notifyDataSetChanged();
        }
        if (requestCode == REQUEST_CODE_KEHU && resultCode == RESULT_OK) {
            Log.e(TAG, data.getStringExtra("name") + data.getIntExtra("id", -1));
            kehu_tv.setText(data.getStringExtra("name"));
            // A missing id extra falls back to -1, which becomes the text -1 here.
            customer_id = data.getIntExtra("id", -1) + "";
        }
    }

    private void danxuan(int position) {
        // Limits the pick to one picture, with the camera allowed and no crop. The result returns
        // under SINGLE_REQUEST_CODE.
        ImgSelConfig config = new ImgSelConfig.Builder(this, loader)
                // 允许多选
                .multiSelect(true)
                .rememberSelected(false)
                .btnBgColor(Color.GRAY)
                .btnTextColor(Color.BLUE)
                .statusBarColor(Color.parseColor("#3F51B5"))//状态栏颜色
                .backResId(R.drawable.rigister_back)
                .title("图片")
                .titleColor(Color.WHITE)
                .titleBgColor(Color.parseColor("#3F51B5"))
                .cropSize(1, 1, 200, 200)
                .needCrop(false)//是否需要裁剪
                .needCamera(true)
                .maxNum(1)
                .build();


        // 结果在onActivityResult中接收
        singlePosition = position;
        // singlePosition is set before the selector starts, so onActivityResult knows which slot
        // to replace.
        ImgSelActivity.startActivity(this, config, SINGLE_REQUEST_CODE);
    }

    //多选图片
    private void duoxuan() {
        // Allows up to MAX_NUM pictures. In onActivityResult the returned set replaces every
        // current picture rather than being added to them.
        ImgSelConfig config = new ImgSelConfig.Builder(this, loader)
                // 允许多选
                .multiSelect(true)
                .rememberSelected(true)
                .btnBgColor(Color.GRAY)
                .btnTextColor(Color.BLUE)
                .statusBarColor(Color.parseColor("#3F51B5"))//状态栏颜色
                .backResId(R.drawable.rigister_back)
                .title("图片")
                .titleColor(Color.WHITE)
                .titleBgColor(Color.parseColor("#3F51B5"))
                .needCrop(false)//是否需要裁剪
                .cropSize(1, 1, 200, 200)
                .needCamera(true)
                .maxNum(MAX_NUM)
                .build();
        // 结果在onActivityResult中接收
        ImgSelActivity.startActivity(this, config, REQUEST_CODE);
    }
}
