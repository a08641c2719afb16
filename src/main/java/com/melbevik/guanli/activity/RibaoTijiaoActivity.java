/*
 * Lets the user fill in and send a daily report with pictures. onCreate first asks
 * daily/SysGetDailyId for the current report of the saved user and team, keeps its id in daily_id,
 * and refills the text fields when its status is "2". The picture grid is backed by list, whose
 * last entry is an empty add cell. The multi picker replaces the whole list, and tapping a cell
 * opens a single picker whose choice replaces that cell. tijiao posts everything to
 * daily/SysInDaily as one multipart upload under a loading dialog: is_submit is "2" from the back
 * row or back key and "1" from the submit button.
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
import com.melbevik.guanli.bean.RibaoDailyIdBean;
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

public class RibaoTijiaoActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{
    private static final String TAG = RibaoTijiaoActivity.class.getSimpleName();
    private static int REQUEST_CODE = 0;
    /**
     * Upper bound given to the multi picker; the single picker uses its own cap of 3.
     */
    public static final int MAX_NUM = 9;

    private GridView tianjia_gridview;

    /**
     * Picture paths for the grid, ending in an empty "" entry that stands for the add cell.
     * addData seeds it as [""], and tijiao treats every entry before the last as a file path.
     */
    private List<String> list = new ArrayList<>();

    private WaiqindakaDetailAdapter adapter;
    /**
     * Created lazily by showLoadingDialog and reused for every later save.
     */
    private Dialog loadingDialog;
    /**
     * After danxuan runs, this holds the grid position of the tapped cell, the list index to
     * replace. Its request code is the position plus 1, so it never equals REQUEST_CODE.
     */
    private int singlePosition = 1;
    private String time;
    private TextView baocunshijian_tv;
    private String status;
    /**
     * These four hold the text read just before each tijiao call, and nothing else reads them.
     */
    private String weiwancheng;
    private String yiwancheng;
    private String xietiao;
    private String beizhu;
    /**
     * Report id from SysGetDailyId. It stays 0 until that reply arrives, and tijiao sends it as
     * text, so a save made earlier sends "0".
     */
    private int daily_id;

    private EditText yiwancheng_et;
    private EditText weiwancheng_et;
    private EditText xietiao_et;
    private EditText beizhu_et;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ribao_tijiao);
        // The fetch starts before initView, but xUtils runs its callback on the main thread after
        // onCreate returns, so the text fields it fills are bound by then.
        getDailyId();
        initView();
    }
    private void initView() {
        findViewById(R.id.ribao_tianjia_back_ll).setOnClickListener(this);
        findViewById(R.id.ribao_tianjia_gengduo_tv).setOnClickListener(this);
        findViewById(R.id.ribao_tianjia_tijiao_btn).setOnClickListener(this);
        findViewById(R.id.ribao_tianjia_tupian_ll).setOnClickListener(this);
        baocunshijian_tv = (TextView) findViewById(R.id.ribao_tianjia_baocunshijian_tv);
        yiwancheng_et = (EditText) findViewById(R.id.ribao_tianjia_yiwancheng_et);
        weiwancheng_et =(EditText)findViewById(R.id.ribao_tianjia_weiwancheng_et);
        xietiao_et = (EditText) findViewById(R.id.ribao_tianjia_xietiao_et);
        beizhu_et = (EditText) findViewById(R.id.ribao_tianjia_beizhu_et);
        tianjia_gridview = (GridView) findViewById(R.id.ribao_tianjia_gridview);
        adapter = new WaiqindakaDetailAdapter();
        tianjia_gridview.setAdapter(adapter);
        tianjia_gridview.setOnItemClickListener(this);
        addData();
    }
    /**
     * Seeds the grid with only the add cell, so an untouched report has list.size() == 1 and
     * tijiao sends no pictures.
     */
    private void addData() {
        list.add("");
        adapter.setData(list);
    }
    /**
     * user_id and team_id come from the "user" preferences and fall back to empty strings when
     * they are absent.
     */
    private void getDailyId() {
        SharedPreferences user = getSharedPreferences("user", MODE_PRIVATE);
        String user_id=user.getString("user_id","");
        String team_id=user.getString("team_id","");
        String url = Contact.addressurl+"daily/SysGetDailyId";
        RequestParams params=new RequestParams(url);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("team_id", team_id);
        params.addBodyParameter("type", "1");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG,s);
                RibaoDailyIdBean bean = JsonUtil.json2Bean(s, RibaoDailyIdBean.class);
                daily_id = bean.getData().getId();
                Log.e(TAG,"========"+daily_id);

                time = bean.getData().getTime();
                baocunshijian_tv.setText("上次保存时间"+time);
                status = bean.getData().getStatus();
                // Only status "2" refills the four fields, and each is filled only when the server
                // sent a non-empty value; a blank value leaves that field as it is.
                if(status.equals("2")){
                    if(!(bean.getData().getComplete()==null||bean.getData().getComplete().equals("")))
                        yiwancheng_et.setText(bean.getData().getComplete());
                    if(!(bean.getData().getUncomplete()==null||bean.getData().getUncomplete().equals("")))
                    weiwancheng_et.setText(bean.getData().getUncomplete());
                    if(!(bean.getData().getCoordinate()==null||bean.getData().getCoordinate().equals("")))
                    xietiao_et.setText(bean.getData().getCoordinate());
                    if(!(bean.getData().getRemark()==null||bean.getData().getRemark().equals("")))
                    beizhu_et.setText(bean.getData().getRemark());
                }

            }

            // Failures and cancellation are ignored: daily_id stays 0, no save time is shown and
            // the fields stay empty.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ribao_tianjia_back_ll:
                // The back row sends the current text with is_submit "2" and finishes without
                // waiting for the reply, right after tijiao has opened the loading dialog.
                yiwancheng = yiwancheng_et.getText().toString();
                weiwancheng = weiwancheng_et.getText().toString();
                xietiao = xietiao_et.getText().toString();
                beizhu = beizhu_et.getText().toString();
                tijiao(yiwancheng,weiwancheng,xietiao,beizhu,"2");
                finish();
                break;
            case R.id.ribao_tianjia_gengduo_tv:
                Intent intent=new Intent(this,BaogaoListActivity.class);
                intent.putExtra("item",1);
                startActivity(intent);
                break;
            case R.id.ribao_tianjia_tijiao_btn:
                // The submit button sends the same fields with is_submit "1"; the screen stays
                // open until the reply decides.
                yiwancheng = yiwancheng_et.getText().toString();
                weiwancheng = weiwancheng_et.getText().toString();
                xietiao = xietiao_et.getText().toString();
                beizhu = beizhu_et.getText().toString();
                tijiao(yiwancheng,weiwancheng,xietiao,beizhu,"1");
                break;
            case R.id.ribao_tianjia_tupian_ll:
                duoxuan();
                break;
        }
    }
    /**
     * Hardware back also saves with is_submit "2" but does not finish here. Returning true blocks
     * the default back handling, so the screen closes only when the save's reply arrives, and it
     * stays open if the upload fails.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) // 是否触发按键为back键
        {
            yiwancheng = yiwancheng_et.getText().toString();
            weiwancheng = weiwancheng_et.getText().toString();
            xietiao = xietiao_et.getText().toString();
            beizhu = beizhu_et.getText().toString();
            tijiao(yiwancheng,weiwancheng,xietiao,beizhu,"2");
            return true;
        } else { // 如果不是back键正常响应
            return super.onKeyDown(keyCode, event);
        }

    }
    /**
     * Builds one multipart upload holding daily_id, the saved team_id and user_id, the four texts,
     * is_submit and type "1", plus the pictures when there are any. is_submit is final because the
     * response listener reads it.
     */
    private void tijiao(String yiwancheng, String weiwancheng, final String xietiao, String beizhu, final String is_submit) {
        Log.e(TAG,"daily_id"+daily_id+"complete"+yiwancheng+"uncomplete"+weiwancheng+"coordinate"+xietiao
        +"remark"+beizhu+"is_submit"+is_submit);
        SharedPreferences user = getSharedPreferences("user", MODE_PRIVATE);
        String user_id=user.getString("user_id","");
        String team_id=user.getString("team_id","");
        String url = Contact.addressurl+"daily/SysInDaily";
        ANRequest.MultiPartBuilder upload = AndroidNetworking.upload(url);
        //如果只是文本，不是图片

        if(list.size()<=1){
            // Only the add cell is present, so the text fields go alone and no img_num is sent.
            upload.addMultipartParameter("daily_id", daily_id+"")
                    .addMultipartParameter("team_id", team_id)
                    .addMultipartParameter("user_id", user_id)
                    .addMultipartParameter("complete", yiwancheng)
                    .addMultipartParameter("uncomplete", weiwancheng)
                    .addMultipartParameter("coordinate", xietiao)
                    .addMultipartParameter("remark", beizhu)
                    .addMultipartParameter("is_submit", is_submit)
                    .addMultipartParameter("type", "1");

        }else {
            //1,加文件
            File file;
            int flag=0;
            // The loop stops before the last entry, the "" add cell; with list [a, b, ""] it adds
            // image1 = a and image2 = b.
            for(int i = 0;i<list.size()-1;i++){
                flag++;
                String path = list.get(i);

                // The path is wrapped as it is; nothing here checks that the file exists.
                file = new File(path);
                upload
                        .addMultipartFile("image"+(i+1), file);
            }

            // img_num is the number of picture parts, list.size() - 1; for [a, b, ""] it is "2".
            upload
                    .addMultipartParameter("daily_id", daily_id+"")
                    .addMultipartParameter("team_id", team_id)
                    .addMultipartParameter("user_id", user_id)
                    .addMultipartParameter("complete", yiwancheng)
                    .addMultipartParameter("uncomplete", weiwancheng)
                    .addMultipartParameter("coordinate", xietiao)
                    .addMultipartParameter("remark", beizhu)
                    .addMultipartParameter("is_submit", is_submit)
                    .addMultipartParameter("type", "1")
                    .addMultipartParameter("img_num", list.size()-1+"");
        }
        // The progress listener is empty, so the loading dialog is the only sign that an upload is
        // running.
        upload.build()
                .setUploadProgressListener(new UploadProgressListener() {
                    @Override
                    public void onProgress(long bytesUploaded, long totalBytes) {


                    }
                })
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Both callbacks dismiss the dialog first, so it goes away whichever
                        // branch follows.
                        dismissLoadingDialog();
                        Log.e(TAG,response.toString());
                        try {
                            // A save with "2" closes the screen whatever the reply says. A submit
                            // with "1" shows reinfo and closes only on recode 400, so otherwise
                            // the user can edit and retry.
                            if(is_submit.equals("2")) {

                                finish();

                            }else if(is_submit.equals("1")){
                                Toast.makeText(RibaoTijiaoActivity.this, response.get("reinfo").toString(), Toast.LENGTH_LONG).show();
                                if (response.getInt("recode") == 400 ) {
                                   finish();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        dismissLoadingDialog();
                        // Errors are only logged and the screen stays open, so a hardware-back
                        // save that fails leaves the user here.
                        Log.e(TAG,"返回:"+anError.getResponse()+anError.getErrorDetail()+anError.getErrorBody());
                    }
                });
        // Shown after the request is queued; getAsJSONObject runs it asynchronously, so the
        // callbacks that dismiss the dialog come later.
        showLoadingDialog();
    }
    /**
     * Creates the dialog once and reuses it; the isShowing check keeps a second save from showing
     * it twice.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogUtils.createLoadingDialog(this,
                    "正在加载...");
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
        // The back row closes the screen while its save is still under way.
        dismissLoadingDialog();
        super.onDestroy();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Multi-pick result: the list is rebuilt from the picked paths plus a new add cell, so
        // picking p1 and p2 gives [p1, p2, ""].
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra("result");
            list.clear();//先将集合清空
            for (String path : pathList) {
                list.add(path);
            }
            list.add("");
            adapter.setData(list);

        }else if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data == null) {
            Toast.makeText(this, "未选择图片", Toast.LENGTH_SHORT).show();
        }
        // Single-pick result for the cell danxuan stored. The picker may return up to 3 paths, but
        // the loop keeps only the last, so [x, y] puts y in that cell, and an empty result puts
        // "".
        if (requestCode == singlePosition + 1 && resultCode == RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra("result");
            String dizhi = "";
            for (String path : pathList) {
                dizhi = path;
            }

            // Removing and then inserting at the same index replaces the entry in the adapter's
            // data without shifting the others.
            adapter.getData().remove(singlePosition);
            adapter.getData().add(singlePosition,dizhi);
            // A picture in the add cell gets a new add cell after it.
            if (singlePosition == adapter.getData().size() - 1) adapter.getData().add("");
            // The adapter's data was changed in place rather than through setData, so it has to be
            // told to redraw.
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Every cell, the add cell included, opens the single picker for its position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        danxuan(position);
    }
    /**
     * Picker thumbnails are loaded through Glide, and both pickers share this loader.
     */
    private ImageLoader loader = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    };
    //多选
    private void duoxuan() {
        // rememberSelected(true) reopens the picker with the earlier choices. This matters because
        // its result replaces the whole list.
        ImgSelConfig config = new ImgSelConfig.Builder(this, loader)
                // 是否多选
                .multiSelect(true)
                // 是否记住上次选中记录
                .rememberSelected(true)
                // "确定"按钮背景色
                .btnBgColor(Color.GRAY)
                // "确定"按钮文字颜色
                .btnTextColor(Color.BLUE)
                // 使用沉浸式状态栏
                .statusBarColor(Color.parseColor("#3F51B5"))
                // 返回图标ResId
                .backResId(R.drawable.rigister_back)
                .title("图片")
                .titleColor(Color.WHITE)
                .titleBgColor(Color.parseColor("#3F51B5"))
                // 需要裁剪
                .needCrop(false)
                // 裁剪尺寸
                .cropSize(1,1,200,200)
                // 第一个是否显示相机
                .needCamera(true)
                // 最大选择图片数量
                .maxNum(MAX_NUM)
                .build();

        // Request code 0 sends the result to the branch of onActivityResult that replaces the
        // whole list.
        ImgSelActivity.startActivity(this, config, REQUEST_CODE);
    }
    //单选
    private void danxuan(int position) {
        // Each single pick starts with nothing selected, as rememberSelected is false; multiSelect
        // stays on with maxNum 3, though only the last chosen path is used.
        ImgSelConfig config = new ImgSelConfig.Builder(RibaoTijiaoActivity.this, loader)
                // 是否多选
                .multiSelect(true)
                // 是否记住上次选中记录
                .rememberSelected(false)
                // "确定"按钮背景色
                .btnBgColor(Color.GRAY)
                // "确定"按钮文字颜色
                .btnTextColor(Color.BLUE)
                // 使用沉浸式状态栏
                .statusBarColor(Color.parseColor("#3F51B5"))
                // 返回图标ResId
                .backResId(R.drawable.rigister_back)
                .title("图片")
                .titleColor(Color.WHITE)
                .titleBgColor(Color.parseColor("#3F51B5"))
                // 需要裁剪
                .needCrop(false)
                // 裁剪尺寸
                .cropSize(1, 1, 200, 200)
                // 第一个是否显示相机
                .needCamera(true)
                // 最大选择图片数量
                .maxNum(3)
                .build();
        // The grid position plus 1 becomes the request code, so onActivityResult knows which
        // entry to replace.
        singlePosition = position;
        ImgSelActivity.startActivity(RibaoTijiaoActivity.this, config, singlePosition + 1);
    }

}
