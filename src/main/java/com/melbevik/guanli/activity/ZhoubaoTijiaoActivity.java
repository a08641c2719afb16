/*
 * Edits and submits one weekly report, with up to nine attached pictures. onCreate asks
 * daily/SysGetDailyId for the current report id, using user_id and team_id from the "user"
 * preferences, shows the last save time and, when status is "2", pre-fills the five text fields.
 * Picked image paths sit in list, followed by one empty entry that serves as the add cell of the
 * grid. tijiao sends everything as one multipart upload to daily/SysInDaily: the submit button
 * sends is_submit "1", while the back bar and back key send "2". The picture bar replaces the
 * whole selection, and a grid cell tap replaces just that cell.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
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
import com.androidnetworking.interfaces.UploadProgressListener;
import com.bumptech.glide.Glide;
import com.melbevik.guanli.R;
import com.melbevik.guanli.adapter.WaiqindakaDetailAdapter;
import com.melbevik.guanli.bean.ZhoubaoDailyIdBean;
import com.melbevik.guanli.utils.Contact;
import com.melbevik.guanli.utils.JsonUtil;
import com.melbevik.guanli.utils.LoadingDialogUtils;
import com.yuyh.library.imgsel.ImageLoader;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 周报提交界面
 */
public class ZhoubaoTijiaoActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = ZhoubaoTijiaoActivity.class.getSimpleName();
    private TextView baocunshijian_tv;
    private EditText yiwancheng_et;
    private String yiwancheng;
    private EditText jihua_xiazhou_et;
    private String jihua_xiazhou;
    private EditText jihua_benzhou_et;
    private String jihua_benzhou;
    private EditText xietiao_et;
    private String xietiao;
    private EditText beizhu_et;
    private String beizhu;
    /**
     * Report id from SysGetDailyId; stays 0 until that response arrives, and tijiao sends whatever
     * it holds.
     */
    private int daily_id;
    /**
     * Status code from SysGetDailyId; only "2" causes the saved text to be pre-filled.
     */
    private String status;
    private GridView tianjia_gridview;
    /**
     * Picked file paths plus one trailing "" add-cell entry, so size 1 means no pictures; tijiao
     * uploads all entries except that last one.
     */
    private List<String> list = new ArrayList<>();
    private WaiqindakaDetailAdapter adapter;
    /**
     * Request code of the multi-pick started from the picture bar.
     */
    private static int REQUEST_CODE = 0;//多选
    /**
     * This is overwritten with the clicked grid position before each single pick, and names the
     * slot to replace on return. Its request code is the position plus 1, never REQUEST_CODE.
     */
    private int singlePosition = 1;//单选
    /**
     * Cap for the picture bar's picker; the per-cell picker uses a cap of 3 instead.
     */
    public static final int MAX_NUM = 9;//图片最多张数
    private String time;
    /**
     * Created on first use by showLoadingDialog and reused afterwards.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhoubao_tijiao);
        // The id fetch starts before the views are looked up; its callback writes into them, so
        // initView has to stay in this same method.
        getDailyId();
        initView();
    }

    private void initView() {
        findViewById(R.id.zhoubao_tianjia_back_ll).setOnClickListener(this);
        findViewById(R.id.zhoubao_tianjia_gengduo_tv).setOnClickListener(this);
        findViewById(R.id.zhoubao_tianjia_tijiao_btn).setOnClickListener(this);
        findViewById(R.id.zhoubao_tianjia_tupian_ll).setOnClickListener(this);

        baocunshijian_tv = (TextView) findViewById(R.id.zhoubao_tianjia_baocunshijian_tv);
        yiwancheng_et = (EditText) findViewById(R.id.zhoubao_tianjia_yiwancheng_et);
        jihua_xiazhou_et = (EditText) findViewById(R.id.zhoubao_tianjia_jihua_xiazhou_et);
        jihua_benzhou_et = (EditText) findViewById(R.id.zhoubao_tianjia_jihua_benzhou_et);
        xietiao_et = (EditText) findViewById(R.id.zhoubao_tianjia_xietiao_et);
        beizhu_et = (EditText) findViewById(R.id.zhoubao_tianjia_beizhu_et);

        tianjia_gridview = (GridView) findViewById(R.id.zhoubao_tianjia_gridview);
        adapter = new WaiqindakaDetailAdapter();
        tianjia_gridview.setAdapter(adapter);
        tianjia_gridview.setOnItemClickListener(this);
        // Seeds the grid with only the add cell.
        addData();
    }

    private void addData() {
        // The empty string is the add-cell placeholder; tijiao treats a list of size 1 as having
        // no pictures.
        list.add("");
        adapter.setData(list);
    }

    private void getDailyId() {
        SharedPreferences user = getSharedPreferences("user", Context.MODE_PRIVATE);
        // Missing preferences are sent as empty strings rather than stopping the request.
        String user_id = user.getString("user_id", "");
        String team_id = user.getString("team_id", "");
        String url = Contact.addressurl + "daily/SysGetDailyId";
        RequestParams rp = new RequestParams(url);
        rp.addBodyParameter("user_id", user_id);
        rp.addBodyParameter("team_id", team_id);
        // Type "2" is sent to both endpoints used here, SysGetDailyId and SysInDaily.
        rp.addBodyParameter("type", "2");
        x.http().post(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e(TAG, result);
                ZhoubaoDailyIdBean zhoubaoDailyIdBean = JsonUtil.json2Bean(result, ZhoubaoDailyIdBean.class);
                daily_id = zhoubaoDailyIdBean.getData().getId();
                time = zhoubaoDailyIdBean.getData().getTime();
                // The label is set whatever the status, before any field is pre-filled.
                baocunshijian_tv.setText("上次保存时间" + time);
                status = zhoubaoDailyIdBean.getData().getStatus();
                // Each field is filled only when the server value is neither null nor empty, so a
                // blank value leaves the field as the layout set it.
                if (status.equals("2")) {
                    if (zhoubaoDailyIdBean.getData().getComplete() != null && !zhoubaoDailyIdBean.getData().getComplete().equals("")) {
                        yiwancheng_et.setText(zhoubaoDailyIdBean.getData().getComplete());
                    }
                    if (zhoubaoDailyIdBean.getData().getPlan() != null && !zhoubaoDailyIdBean.getData().getPlan().equals("")) {
                        jihua_xiazhou_et.setText(zhoubaoDailyIdBean.getData().getPlan());
                    }
                    if (zhoubaoDailyIdBean.getData().getSummary() != null && !zhoubaoDailyIdBean.getData().getSummary().equals("")) {
                        jihua_benzhou_et.setText(zhoubaoDailyIdBean.getData().getSummary());
                    }
                    if (zhoubaoDailyIdBean.getData().getCoordinate() != null && !zhoubaoDailyIdBean.getData().getCoordinate().equals("")) {
                        xietiao_et.setText(zhoubaoDailyIdBean.getData().getCoordinate());
                    }
                    if (zhoubaoDailyIdBean.getData().getRemark() != null && !zhoubaoDailyIdBean.getData().getRemark().equals("")) {
                        beizhu_et.setText(zhoubaoDailyIdBean.getData().getRemark());
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhoubao_tianjia_tijiao_btn:
                // The submit path reads all five fields and sends is_submit "1"; the screen closes
                // only if the response allows it.
                yiwancheng = yiwancheng_et.getText().toString();
                jihua_xiazhou = jihua_xiazhou_et.getText().toString();
                jihua_benzhou = jihua_benzhou_et.getText().toString();
                xietiao = xietiao_et.getText().toString();
                beizhu = beizhu_et.getText().toString();
                tijiao(yiwancheng, jihua_xiazhou, jihua_benzhou, xietiao, beizhu, "1");
                break;
            case R.id.zhoubao_tianjia_gengduo_tv:
                Intent intent = new Intent(this, BaogaoListActivity.class);
                // Opens the report list with item 2.
                intent.putExtra("item", 2);
                startActivity(intent);
                break;
            case R.id.zhoubao_tianjia_tupian_ll:
                duoxuan();
                break;
            case R.id.zhoubao_tianjia_back_ll:
                yiwancheng = yiwancheng_et.getText().toString();
                jihua_xiazhou = jihua_xiazhou_et.getText().toString();
                jihua_benzhou = jihua_benzhou_et.getText().toString();
                xietiao = xietiao_et.getText().toString();
                beizhu = beizhu_et.getText().toString();
                // Unlike the back key, the bar closes the screen at once without waiting for the
                // save response.
                tijiao(yiwancheng, jihua_xiazhou, jihua_benzhou, xietiao, beizhu, "2");
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key starts the same save with is_submit "2" but returns true, so the screen
        // stays open until the response closes it; after a network error it stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            yiwancheng = yiwancheng_et.getText().toString();
            jihua_xiazhou = jihua_xiazhou_et.getText().toString();
            jihua_benzhou = jihua_benzhou_et.getText().toString();
            xietiao = xietiao_et.getText().toString();
            beizhu = beizhu_et.getText().toString();
            tijiao(yiwancheng, jihua_xiazhou, jihua_benzhou, xietiao, beizhu, "2");
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Builds one multipart request from the five texts, the stored ids and any picked pictures,
     * and shows the loading dialog while it runs.
     */
    private void tijiao(String yiwancheng, String jihua_xiazhou, String jihua_benzhou, String xietiao, String beizhu, String is_submit) {
        Log.e(TAG, "yiwancheng" + yiwancheng + "jihua_xiazhou" + jihua_xiazhou + "jihua_benzhou" + jihua_benzhou + "xietiao" + xietiao + "beizhu" + beizhu + "daily_id" + daily_id);
        SharedPreferences user = getSharedPreferences("user", Context.MODE_PRIVATE);
        String user_id = user.getString("user_id", "");
        String team_id = user.getString("team_id", "");
        String url = Contact.addressurl + "daily/SysInDaily";
        ANRequest.MultiPartBuilder rp = AndroidNetworking.upload(url);
        // Size 1 or less means only the placeholder, so no files and no img_num are sent.
        if (list.size() <= 1) {
            rp.addMultipartParameter("daily_id", daily_id + "")
                    .addMultipartParameter("team_id", team_id)
                    .addMultipartParameter("user_id", user_id)
                    .addMultipartParameter("complete", yiwancheng)
                    .addMultipartParameter("plan", jihua_xiazhou)
                    .addMultipartParameter("summary", jihua_benzhou)
                    .addMultipartParameter("coordinate", xietiao)
                    .addMultipartParameter("remark", beizhu)
                    .addMultipartParameter("is_submit", is_submit)
                    .addMultipartParameter("type", "2");
        } else {
            // the last list entry is the empty "add" placeholder, so it is skipped
            for (int i = 0, j = 0; i < list.size() - 1; i++) {
                j++;
                String subImageUrl1 = list.get(i);
                File imageFile1 = new File(subImageUrl1);
                // Parts are numbered from 1: for [a, b, ""] this sends image1 = a and image2 = b,
                // and img_num becomes "2".
                rp.addMultipartFile("image" + (i + 1), imageFile1);
            }
            rp.addMultipartParameter("daily_id", daily_id + "")
                    .addMultipartParameter("team_id", team_id)
                    .addMultipartParameter("user_id", user_id)
                    .addMultipartParameter("complete", yiwancheng)
                    .addMultipartParameter("plan", jihua_xiazhou)
                    .addMultipartParameter("summary", jihua_benzhou)
                    .addMultipartParameter("coordinate", xietiao)
                    .addMultipartParameter("remark", beizhu)
                    .addMultipartParameter("is_submit", is_submit)
                    .addMultipartParameter("type", "2")
                    .addMultipartParameter("img_num", (list.size() - 1) + "");
        }

        // Upload progress is received but ignored.
        rp.build()
                .setUploadProgressListener(new UploadProgressListener() {
                    @Override
                    public void onProgress(long bytesUploaded, long totalBytes) {
                    }
                })
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dismissLoadingDialog();
                        Log.e(TAG, response.toString());
                        try {
                            // A save with is_submit "2" closes the screen whatever recode says; a
                            // submit toasts reinfo and closes only when recode is 400.
                            if (is_submit.equals("2")) {
                                finish();
                            } else if (is_submit.equals("1")) {
                                Toast.makeText(ZhoubaoTijiaoActivity.this, response.get("reinfo").toString(), Toast.LENGTH_LONG).show();
                                if (response.getInt("recode") == 400) {
                                    finish();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError error) {
                        // handle error
                        dismissLoadingDialog();
                        // Logs the response, detail and body of the error; the screen stays open
                        // so the user can retry.
                        Log.e(TAG, "返回:" + error.getResponse() + error.getErrorDetail() + error.getErrorBody());
                    }
                });
        // The dialog is shown after the request is queued; both response paths dismiss it.
        showLoadingDialog();
    }

    /**
     * Both pickers draw their thumbnails through this loader, which hands each path to Glide.
     */
    private ImageLoader loader = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    };

    /**
     * Reuses a single dialog and skips show when it is already visible, so repeated calls do not
     * stack dialogs.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogUtils.createLoadingDialog(this, "正在加载...");
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The back bar closes the screen while its save is still under way.
        dismissLoadingDialog();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A multi-pick result replaces the whole list: the returned [p1, p2] becomes [p1, p2, ""].
        // A cancelled pick leaves the list unchanged.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra("result");
            list.clear();
            for (String path : pathList) {
                list.add(path);
            }
            list.add("");
            adapter.setData(list);
        } else if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data == null) {
            Toast.makeText(this, "未选择图片", Toast.LENGTH_SHORT).show();
        }
        if (requestCode == singlePosition + 1 && resultCode == RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra("result");
            String url = "";
            // Only the last returned path is kept, so a pick of [a, b] puts b in the cell; an
            // empty result puts "".
            for (String path : pathList) {
                url = path;
            }
            // Here singlePosition holds the clicked position, so the entry at that position
            // is swapped for the new path.
            adapter.getData().remove(singlePosition);
            adapter.getData().add(singlePosition, url);
            // A picture in the add cell gets a new add cell after it.
            if (singlePosition == adapter.getData().size() - 1) {
                adapter.getData().add("");
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every grid cell, including the add cell, opens the per-cell picker.
        danxuan(position);
    }

    /**
     * Opens the picker for one grid cell. It allows up to three picks, although onActivityResult
     * keeps only the last one, and does not remember earlier picks.
     */
    private void danxuan(int position) {
        // 自由配置选项
        ImgSelConfig config = new ImgSelConfig.Builder(this, loader)
                // 是否多选
                .multiSelect(true)
                // 是否记住上次选中记录
                .rememberSelected(false)
                // 确定按钮背景色
                .btnBgColor(Color.GRAY)
                // 确定按钮文字颜色
                .btnTextColor(Color.BLUE)
                // 使用沉浸式状态栏
                .statusBarColor(Color.parseColor("#3F51B5"))
                // 返回图标ResId
                .backResId(R.drawable.rigister_back)
                .title("图片")
                // 标题文字颜色
                .titleColor(Color.WHITE)
                // TitleBar背景色
                .titleBgColor(Color.parseColor("#3F51B5"))
                // 裁剪大小。needCrop(true)的时候有效
                .cropSize(1, 1, 200, 200)
                .needCrop(false)
                // 第一个是否显示相机
                .needCamera(true)
                // 最大选择图片数量
                .maxNum(3)
                .build();
        // The position plus 1 becomes the request code, so onActivityResult knows which cell to
        // replace.
        singlePosition = position;
        // 跳转到图片选择器
        ImgSelActivity.startActivity(this, config, singlePosition + 1);
    }

    /**
     * Opens the picker for the whole selection, remembering earlier picks and allowing up to
     * MAX_NUM; its result arrives under REQUEST_CODE.
     */
    private void duoxuan() {
        ImgSelConfig config = new ImgSelConfig.Builder(this, loader)
                // 是否多选
                .multiSelect(true)
                // 是否记住上次选中记录
                .rememberSelected(true)
                // 确定按钮背景色
                .btnBgColor(Color.GRAY)
                // 确定按钮文字颜色
                .btnTextColor(Color.BLUE)
                // 使用沉浸式状态栏
                .statusBarColor(Color.parseColor("#3F51B5"))
                // 返回图标ResId
                .backResId(R.drawable.rigister_back)
                .title("图片")
                // 标题文字颜色
                .titleColor(Color.WHITE)
                // TitleBar背景色
                .titleBgColor(Color.parseColor("#3F51B5"))
                // 裁剪大小。needCrop(true)的时候有效
                .needCrop(false)
                .cropSize(1, 1, 200, 200)
                // 第一个是否显示相机
                .needCamera(true)
                // 最大选择图片数量
                .maxNum(MAX_NUM)
                .build();

        // 跳转到图片选择器
        ImgSelActivity.startActivity(this, config, REQUEST_CODE);
    }
}
