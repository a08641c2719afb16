/*
 * Edits the signed-in user's name, phone and email, and replaces their avatar. The save button
 * sends the three text fields with the stored user id; when the reply's recode is 400 the email is
 * saved back into the "user" preferences and the screen closes. Tapping the avatar area opens a
 * single-image picker with a square crop; the picked path comes back through onActivityResult, is
 * previewed at once, and is then sent as a multipart upload through a second networking library. A
 * loading dialog covers the upload and is dismissed by either of its callbacks.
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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.melbevik.guanli.R;
import com.melbevik.guanli.utils.Contact;
import com.melbevik.guanli.utils.LoadingDialogUtils;
import com.yuyh.library.imgsel.ImageLoader;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 基本信息 修改个人信息
 */
public class JibenxinxiActivity extends Activity implements View.OnClickListener {

    private static final String TAG = JibenxinxiActivity.class.getCanonicalName();
    /**
     * Passed to the picker and compared in onActivityResult, so it ties the returned result to
     * this launch.
     */
    private static int REQUEST_CODE = 0;
    private TextView tuandui_tv;
    private EditText xingming_et;
    private EditText dianhua_et;
    private EditText youxiang_et;
    private ImageView touxiang_iv;
    /**
     * Created on first use by showLoadingDialog and reused for later uploads.
     */
    private Dialog loadingDialog;

    private LinearLayout touxiang_ll;
    /**
     * Given to the picker so it draws its images with Glide from a file path.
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
        setContentView(R.layout.activity_jibenxinxi);

        initView();
    }

    private void initView() {

        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        // The team label shows the stored "coding" value, or nothing if it was never saved.
        String coding = sp.getString("coding", "");

        xingming_et = (EditText) findViewById(R.id.jibenxinxi_xiugai_xingming_et);
        dianhua_et = (EditText) findViewById(R.id.jibenxinxi_xiugai_dianhua_et);
        youxiang_et = (EditText) findViewById(R.id.jibenxinxi_xiugai_youxiang_et);
        tuandui_tv = (TextView) findViewById(R.id.jibenxinxi_xiugai_tuandui_tv);
        touxiang_iv = (ImageView) findViewById(R.id.jibenxinxi_xiugai_touxiang_iv);

        tuandui_tv.setText(coding);

        findViewById(R.id.jibenxinxi_back_ll).setOnClickListener(this);
        findViewById(R.id.jibenxinxi_xiugai_btn).setOnClickListener(this);

        touxiang_ll = (LinearLayout) findViewById(R.id.jibenxinxi_xiugai_tpuxiang_ll);
        touxiang_ll.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.jibenxinxi_back_ll:
                finish();
                break;
            case R.id.jibenxinxi_xiugai_btn:
                String xingming = xingming_et.getText().toString();
                String dianhua = dianhua_et.getText().toString();
                String youxiang = youxiang_et.getText().toString();

                upLoadInfo(xingming, dianhua, youxiang);
                break;
            case R.id.jibenxinxi_xiugai_tpuxiang_ll:
                duoxuan();
                break;
        }
    }

    /**
     * Any empty field stops here with a toast and nothing is sent; all three values come straight
     * from the EditText contents. The email is final because the response callback saves it.
     */
    private void upLoadInfo(final String xingming, String dianhua, final String youxiang) {

        if (xingming.equals("") || xingming == null || dianhua.equals("") || dianhua == null || youxiang.equals("") || youxiang == null) {
            Toast.makeText(this, "数据不能为空...", Toast.LENGTH_LONG).show();
            return;
        } else {

            SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
            String user_id = sp.getString("user_id", "");

            String url = Contact.addressurl + "user/SysUpdateUserInfo";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("user_id", user_id);
            params.addBodyParameter("realname", xingming);
            params.addBodyParameter("phone", dianhua);
            params.addBodyParameter("email", youxiang);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        Log.e(TAG, s);
                        JSONObject object = new JSONObject(s);
                        // The reply's reinfo text is shown whatever the code is; only recode 400
                        // saves the email and closes the screen, and any other code leaves the
                        // form open for another try.
                        int recode = object.getInt("recode");

                        Toast.makeText(JibenxinxiActivity.this, object.getString("reinfo"), Toast.LENGTH_LONG).show();
                        if (recode == 400) {
                            //存储邮箱
                            SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString("email", youxiang);
                            // commit writes synchronously, so the new email is on disk before
                            // finish returns to the previous screen.
                            edit.commit();
                            finish();
                        }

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
    }

    /**
     * 头像上传
     */
    private void duoxuan() {
        // 设置是否裁剪图片
        ImgSelConfig config = new ImgSelConfig.Builder(this, loader)
                .multiSelect(false)
                .rememberSelected(false)
                .btnBgColor(Color.GRAY)
                .btnTextColor(Color.BLUE)
                .statusBarColor(Color.parseColor("#3F51B5"))
                .backResId(R.drawable.rigister_back)
                .title("图片")
                .titleColor(Color.WHITE)
                .titleBgColor(Color.parseColor("#3F51B5"))
                .needCrop(true)
                .cropSize(1, 1, 200, 200)
                .needCamera(true)
                .maxNum(1)
                .build();
        // Opens the picker configured above: one image, cropped 1:1 to 200 by 200, camera allowed.
        // Its result arrives in onActivityResult under REQUEST_CODE.
        ImgSelActivity.startActivity(this, config, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a confirmed pick with result data goes on to preview and upload; a cancelled pick
        // does nothing.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra("result");
            String imagepath = "";
            // Keeps the last path in the list; with maxNum(1) the list holds at most one image.
            for (String path : pathList) {
                imagepath = path;
            }
            Log.e(TAG, "上传111" + imagepath);

            //上传
            touxiang_ll.setVisibility(View.GONE);
            // The preview replaces the tap area before the upload starts, so it appears whether or
            // not the upload later succeeds.
            touxiang_iv.setVisibility(View.VISIBLE);
            Glide.with(this).load(imagepath).into(touxiang_iv);

            postImage(imagepath);
        } else if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data == null) {
            // RESULT_OK without an Intent is reported to the user as no image chosen.
            Toast.makeText(this, "未选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uploads the file under the part name head_img with user_id as a plain part. The reply is
     * only logged; both the response and the error callback dismiss the loading dialog.
     */
    private void postImage(String imagepath) {
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        String user_id = sp.getString("user_id", "");

        String url = Contact.addressurl + "user/SysUpdateHead";
        Log.e("tester", "上传222" + imagepath.toString());

        File file = new File(imagepath);
        AndroidNetworking.upload(url)
                .addMultipartFile("head_img", file)
                .addMultipartParameter("user_id", user_id)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dismissLoadingDialog();
                        try {
                            Log.e(TAG, "返回" + response.toString());
                            JSONObject object = new JSONObject(response.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        dismissLoadingDialog();
                        Log.e(TAG, "返回:" + anError.getResponse() + anError.getErrorDetail() + anError.getErrorBody());
                    }
                });

        // Called after the request is queued; its callbacks close the dialog through
        // dismissLoadingDialog.
        showLoadingDialog();
    }

    /**
     * Builds the dialog only once and calls show only when it is not already visible, so repeated
     * calls leave a single dialog on screen.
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
     * Does nothing when the dialog was never created or is already hidden, so both upload
     * callbacks can call it freely.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

}
