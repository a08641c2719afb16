/*
 * Shows an editable report of type "3", whose five text fields the server can prefill, and sends
 * them with optional pictures as a multipart upload. On create, getDailyId fetches the report id,
 * last save time and status. Only status "2" copies the stored texts into the fields. tijiao posts
 * the fields with is_submit "2" when leaving by the back control or key, or "1" from the submit
 * button. The picture list shared with the grid always ends in an empty entry drawn as the add
 * cell. Picker results either replace the whole list or replace one cell.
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
import com.melbevik.guanli.bean.YuebaoDailyIdBean;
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

public class YuebaoTijiaoActivity extends Activity
        implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = YuebaoTijiaoActivity.class.getSimpleName();
    /**
     * Server-side report id from getDailyId; it keeps its default 0 until that response arrives,
     * so a save made earlier sends "0".
     */
    private int daily_id;
    private EditText neirong_et;
    private EditText jihua_et;
    private EditText zongjie_et;
    private EditText xietiao_et;
    private EditText beizhu_et;
    private String neirong;
    private String jihua;
    private String zongjie;
    private String xietiao;
    private String beizhu;
    private Dialog loadingDialog;
    /**
     * Status from the fetch; only "2" makes the callback copy the stored texts into the fields.
     */
    private String status;
    private TextView baocunshijian_tv;
    private String time;
    /**
     * Picked image paths followed by one "" entry for the add cell, so the picture count is size()
     * - 1. This is the same list object the grid adapter holds.
     */
    private List<String> list = new ArrayList<>();
    private GridView tianjia_gridview;
    private WaiqindakaDetailAdapter adapter;
    /**
     * Upper limit on pictures for the multi picker opened by duoxuan.
     */
    public static final int MAX_NUM = 9;
    //选择照片
    private static int REQUEST_CODE = 0;
    /** The tapped grid position; its request code is the position plus 1, never REQUEST_CODE. */
    private int singlePosition = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuebao_tijiao);
        // The fetch starts before initView, but its success callback writes to baocunshijian_tv
        // and the EditTexts that initView assigns.
        getDailyId();
        initView();
    }

    private void initView() {
        findViewById(R.id.yuebao_tianjia_back_ll).setOnClickListener(this);
        findViewById(R.id.yuebao_tianjia_gengduo_tv).setOnClickListener(this);
        findViewById(R.id.yuebao_tianjia_tijiao_btn).setOnClickListener(this);
        findViewById(R.id.yuebao_tianjia_tupian_ll).setOnClickListener(this);
        baocunshijian_tv = (TextView) findViewById(R.id.yuebao_tianjia_baocunshijian_tv);
        neirong_et = (EditText) findViewById(R.id.yuebao_tianjia_neirong_et);
        zongjie_et = (EditText) findViewById(R.id.yuebao_tianjia_jihua_zongjie_et);
        jihua_et = (EditText) findViewById(R.id.yuebao_tianjia_jihua_jihua_et);
        xietiao_et = (EditText) findViewById(R.id.yuebao_tianjia_xietiao_et);
        beizhu_et = (EditText) findViewById(R.id.yuebao_tianjia_beizhu_et);

        tianjia_gridview = (GridView) findViewById(R.id.yuebao_tianjia_gridview);
        adapter = new WaiqindakaDetailAdapter();
        tianjia_gridview.setAdapter(adapter);
        tianjia_gridview.setOnItemClickListener(this);
        // Seeds the list with the single "" add cell, so the grid has a cell to tap before any
        // pictures exist.
        addData();
    }
    private void addData(){
        list.add("");
        adapter.setData(list);
    }
    /**
     * Reads user_id and team_id from the "user" preferences, falling back to "" when missing, and
     * posts them with type "3". On error or cancel nothing happens, so daily_id and the fields
     * keep their current values.
     */
    private void getDailyId() {
        SharedPreferences user = getSharedPreferences("user", MODE_PRIVATE);
        String user_id = user.getString("user_id", "");
        String team_id = user.getString("team_id", "");
        String url = Contact.addressurl + "daily/SysGetDailyId";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("team_id", team_id);
        params.addBodyParameter("type", "3");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, s);
                // The response supplies the id, save time and status; the text fields are only
                // touched in the status "2" branch below.
                YuebaoDailyIdBean bean = JsonUtil.json2Bean(s, YuebaoDailyIdBean.class);
                daily_id = bean.getData().getId();
                time = bean.getData().getTime();
                baocunshijian_tv.setText("上次保存时间"+time);
                status = bean.getData().getStatus();
                if (status.equals("2")) {
                    // Each field is filled only when the server value is non-null and non-empty,
                    // so an empty value leaves the field's current text in place.
                    if (bean.getData().getComplete() != null && !bean.getData().getComplete().equals("")) {
                        neirong_et.setText(bean.getData().getComplete());
                    }
                    if (bean.getData().getPlan() != null && !bean.getData().getPlan().equals("")) {
                        jihua_et.setText(bean.getData().getPlan());
                    }
                    if (bean.getData().getSummary() != null && !bean.getData().getSummary().equals("")) {
                        zongjie_et.setText(bean.getData().getSummary());
                    }
                    if (bean.getData().getCoordinate() != null && !bean.getData().getCoordinate().equals("")) {
                        xietiao_et.setText(bean.getData().getCoordinate());
                    }
                    if (bean.getData().getRemark() != null && !bean.getData().getRemark().equals("")) {
                        beizhu_et.setText(bean.getData().getRemark());
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Back and submit read all five fields the same way and differ only in is_submit. The back
     * control saves as "2" and closes at once, while submit sends "1" and waits for the response.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.yuebao_tianjia_back_ll:
                neirong = neirong_et.getText().toString();
                zongjie = zongjie_et.getText().toString();
                jihua = jihua_et.getText().toString();
                xietiao = xietiao_et.getText().toString();
                beizhu = beizhu_et.getText().toString();
                tijiao(neirong, zongjie, jihua, xietiao, beizhu, "2");
                // The save is not awaited; the upload runs on after the screen closes, and
                // onResponse calls finish again for "2".
                finish();
                break;
            // Opens the list screen with extra "item" 3.
            case R.id.yuebao_tianjia_gengduo_tv:
                Intent intent = new Intent(this, BaogaoListActivity.class);
                intent.putExtra("item", 3);
                startActivity(intent);
                break;
            case R.id.yuebao_tianjia_tijiao_btn:
                neirong = neirong_et.getText().toString();
                zongjie = zongjie_et.getText().toString();
                jihua = jihua_et.getText().toString();
                xietiao = xietiao_et.getText().toString();
                beizhu = beizhu_et.getText().toString();
                tijiao(neirong, zongjie, jihua, xietiao, beizhu, "1");
                break;
            case R.id.yuebao_tianjia_tupian_ll:
                duoxuan();
                break;
        }
    }

    /**
     * The back key saves as "2" and returns true, so the key itself never closes the screen. Only
     * a successful response closes it, through finish in onResponse. If the upload fails, the user
     * stays on this screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            neirong = neirong_et.getText().toString();
            zongjie = zongjie_et.getText().toString();
            jihua = jihua_et.getText().toString();
            xietiao = xietiao_et.getText().toString();
            beizhu = beizhu_et.getText().toString();
            tijiao(neirong, zongjie, jihua, xietiao, beizhu, "2");
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * Takes the texts in the order complete, summary, plan, coordinate, remark, which matches the
     * onClick callers. The parameters are mapped to multipart names below.
     */
    private void tijiao(String yiwancheng, String zongjie, String jihua, String xietiao, String beizhu, String is_submit) {
        Log.e(TAG, "yiwancheng" + yiwancheng + "zongjie" + zongjie + "jihua" + jihua
                + "xietiao" + xietiao + "beizhu" + beizhu + "daily_id" + daily_id);
        SharedPreferences user = getSharedPreferences("user", MODE_PRIVATE);
        String user_id = user.getString("user_id", "");
        String team_id = user.getString("team_id", "");
        String url = Contact.addressurl + "daily/SysInDaily";
        ANRequest.MultiPartBuilder upload = AndroidNetworking.upload(url);
        // A size of 1 or less means only the add cell is present, so no files and no img_num are
        // sent.
        if (list.size() <= 1){
            upload.addMultipartParameter("daily_id", "" + daily_id)
                    .addMultipartParameter("team_id", team_id)
                    .addMultipartParameter("user_id", user_id)
                    .addMultipartParameter("complete", yiwancheng)
                    .addMultipartParameter("plan", jihua)
                    .addMultipartParameter("summary", zongjie)
                    .addMultipartParameter("coordinate", xietiao)
                    .addMultipartParameter("remark", beizhu)
                    .addMultipartParameter("is_submit", is_submit)
                    .addMultipartParameter("type", "3");
        } else {
            int flag = 0;
            // Stops before the last entry to skip the add cell. For example, ["/a.jpg", "/b.jpg",
            // ""] gives image1=/a.jpg, image2=/b.jpg and img_num 2.
            for (int i = 0; i < list.size()-1; i++) {
                flag++;
                String s = list.get(i);
                File file = new File(s);
                upload.addMultipartFile("image"+(i+1), file);
            }
            upload.addMultipartParameter("daily_id", "" + daily_id)
                    .addMultipartParameter("team_id", team_id)
                    .addMultipartParameter("user_id", user_id)
                    .addMultipartParameter("complete", yiwancheng)
                    .addMultipartParameter("plan", jihua)
                    .addMultipartParameter("summary", zongjie)
                    .addMultipartParameter("coordinate", xietiao)
                    .addMultipartParameter("remark", beizhu)
                    .addMultipartParameter("is_submit", is_submit)
                    .addMultipartParameter("type", "3")
                    .addMultipartParameter("img_num",""+(list.size()-1) );
        }
        ANRequest build = upload.build();
        build.setUploadProgressListener(new UploadProgressListener() {
            @Override
            public void onProgress(long bytesUploaded, long totalBytes) {
            }
        }).getAsJSONObject(new JSONObjectRequestListener() {
            // For "2", the screen closes whatever the server says. For "1", reinfo is shown and
            // the screen closes only when recode is 400. A missing key throws JSONException, which
            // is caught and printed.
            @Override
            public void onResponse(JSONObject response) {
                dismissLoadingDialog();
                Log.e(TAG, response.toString());
                try {

                    if (is_submit.equals("2")) {
                        finish();
                    } else if (is_submit.equals("1")) {
                        Toast.makeText(YuebaoTijiaoActivity.this, response.get("reinfo").toString(), Toast.LENGTH_LONG).show();
                        if (response.getInt("recode") == 400) {
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures only hide the dialog and log the response, detail and body; the screen and
            // the entered text stay as they are.
            @Override
            public void onError(ANError anError) {
                dismissLoadingDialog();
                Log.e(TAG, "返回:" + anError.getResponse() + anError.getErrorDetail() + anError.getErrorBody());
            }
        });
        // The dialog is shown after the request is queued, and both response paths hide it.
        showLoadingDialog();
    }

    /**
     * Creates the dialog on first use and reuses it afterwards; a second call while it is visible
     * does nothing.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogUtils.createLoadingDialog(this, "正在加载...");
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The back control closes the screen while its save is still under way.
        dismissLoadingDialog();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Multi-picker result: the picked paths replace the whole list, then a new "" add cell is
        // appended. The grid refreshes through setData.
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
        //单选
        if (requestCode == singlePosition + 1 && resultCode == RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra("result");
            String url ="";
            // Only the last returned path is kept. For example, picking [a, b] puts b into the
            // cell, and an empty result puts "".
            for (String path : pathList) {
                url = path;
            }
            // The tapped entry is removed and the new path inserted at the same index, so the
            // other cells keep their order.
            adapter.getData().remove(singlePosition);
            adapter.getData().add(singlePosition,url);
            // A picture in the add cell gets a new add cell after it.
            if (singlePosition == adapter.getData().size() - 1) {
                adapter.getData().add("");
            }
            adapter.notifyDataSetChanged();

        }
    }
    //Glide加载图片
    private ImageLoader loader = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            // Both pickers receive this loader in their configs and use it to draw each thumbnail
            // from its path.
            Glide.with(context).load(path).into(imageView);
        }
    };
    /**
     * Every cell, the add cell included, opens the picker that replaces just that cell.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       danxuan(position);
    }
    private void danxuan(final int position){
        // Allows up to 3 picks with no memory of earlier choices, but onActivityResult uses only
        // the last path returned.
        ImgSelConfig config = new ImgSelConfig.Builder(this, loader)
                .multiSelect(true)
                .rememberSelected(false)
                .btnBgColor(Color.GRAY)
                .btnTextColor(Color.BLUE)
                .statusBarColor(Color.parseColor("#3F51B5"))
                .backResId(R.drawable.rigister_back)
                .title("图片")
                .titleColor(Color.WHITE)
                .titleBgColor(Color.parseColor("#3F51B5"))
                .cropSize(1, 1, 200, 200)
                .needCrop(false)
                .needCamera(true)
                .maxNum(3)
                .build();
        // The request code is the position plus 1, which is how onActivityResult knows which
        // cell to replace.
        singlePosition = position;
        ImgSelActivity.startActivity(this, config, singlePosition + 1);
    }
   private void duoxuan(){
       // Because rememberSelected is true, the earlier picks come back preselected; the result
       // then replaces the whole list in onActivityResult.
       ImgSelConfig config = new ImgSelConfig.Builder(this, loader)
               /* 是否多选*/
               .multiSelect(true)
               /* 是否记住上次选中记录*/
               .rememberSelected(true)
               // "确定"按钮背景色
               .btnBgColor(Color.GRAY)
               // "确定"按钮文字颜色
               .btnTextColor(Color.BLUE)
               // 状态栏颜色
               .statusBarColor(Color.parseColor("#3F51B5"))
               // 返回图标ResId
               .backResId(R.drawable.rigister_back)
               .title("图片")
               .titleColor(Color.WHITE)
               .titleBgColor(Color.parseColor("#3F51B5"))
               .needCrop(false)
               .cropSize(1, 1, 200, 200)
               // 是否显示相机
               .needCamera(true)
               // 最大选择图片数量
               .maxNum(MAX_NUM)
               .build();
       // 跳转到图片选择器
       ImgSelActivity.startActivity(this, config, REQUEST_CODE);
   }
}
