/*
 * Shows and replaces a team's three payment-code images (the file's own comment maps them as
 * WeChat wx_pay, Alipay alipay and bank). Each onResume posts the team_id to the
 * SysGetPunchReceivables endpoint, caches the three returned URLs in the "fkm" preferences and
 * draws the checked tab's slot. Switching tabs only redraws from that cache. Tapping a slot's
 * image opens a single-image cropping picker under that slot's request code. The picked file is
 * uploaded with is_pay set to the same code, and a successful reply fetches the codes again. The
 * codes 0, 1 and 2 therefore tie together the picker request, the initImage switch and the
 * server's is_pay value.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
 * 收款码上传界面
 */
public class ShoukuanmaShangchuanActivity extends Activity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Log tag; every network reply and picked path is logged under it.
     */
    private static final String TAG = ShoukuanmaShangchuanActivity.class.getSimpleName();

    /**
     * Edit panels for the three slots; the radio group shows one and hides the others, and
     * initImage also makes a slot's panel visible when that slot's cached URL is empty.
     */
    private RelativeLayout xiugai_weixin_rl;
    private RelativeLayout xiugai_zhifubao_rl;
    private RelativeLayout xiugai_disanfang_rl;
    //三个收款码的图片
    private ImageView weixin_iv;
    /**
     * Hint under the WeChat image: visible while no URL is cached, hidden once a URL is handed to
     * Glide; the other two text fields follow the same rule.
     */
    private TextView weixin_tv;
    private ImageView zhifubao_iv;
    private TextView zhifubao_tv;
    private ImageView disanfang_iv;
    private TextView disanfang_tv;

    /**
     * Created on the first showLoadingDialog call and reused for later uploads.
     */
    private Dialog loadingDialog;

    /**
     * Each code serves as the picker request code, the case label in initImage (which matches the
     * literals 0, 1 and 2) and the is_pay value posted in postImage, so the three uses must stay
     * in step.
     */
    private static int REQUEST_CODE_WEIXIN = 0;
    private static int REQUEST_CODE_ZHIFUBAO = 1;
    private static int REQUEST_CODE_DISANFANG = 2;

    //单选控制器
    private RadioGroup shangchuan_controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the views are bound here; the first fetch runs in onResume, which follows onCreate
        // and runs again when the picker returns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoukuanma_shangchuan);
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the checked tab's slot is redrawn here, the WeChat slot while none is checked, as
        // initView starts with the first radio child selected. The other slots are drawn from the
        // cache when their tab is picked.
        int checked = shangchuan_controller.getCheckedRadioButtonId();
        // Example: with the second radio button checked, code 1 is passed and only the Alipay slot
        // is drawn once the reply arrives.
        setImage(checked == R.id.shoukuanma_shangchuan_controller_2 ? REQUEST_CODE_ZHIFUBAO
                : checked == R.id.shoukuanma_shangchuan_controller_3 ? REQUEST_CODE_DISANFANG : REQUEST_CODE_WEIXIN);

    }

    /**
     * 设置图片
     */
    private void setImage(final int code) {
//        微信：wx_pay  支付宝：alipay  银行：bank
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        String user_id = sharedPreferences.getString("user_id", "");
        // Missing keys give empty strings, so with no stored team the request is still sent with
        // an empty team_id.
        String team_id = sharedPreferences.getString("team_id", "");
        String path = Contact.addressurl + "team/SysGetPunchReceivables";
        RequestParams params = new RequestParams(path);
        params.addBodyParameter("team_id", team_id);
        // The request is asynchronous; the code captured here is used only after the reply, to
        // choose which slot initImage draws.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    Log.e(TAG, s);
                    // Expected reply shape is {"data":{"wx_pay":…,"alipay":…,"bank":…}}; if data
                    // or any of the three keys is missing, get throws before commit, so the cache
                    // keeps its old values and nothing is drawn.
                    JSONObject object = new JSONObject(s);
                    SharedPreferences sharedPreferences = getSharedPreferences("fkm", MODE_PRIVATE);
                    SharedPreferences.Editor editer = sharedPreferences.edit();
                    editer.putString("wx_pay", object.getJSONObject("data").get("wx_pay").toString());
                    editer.putString("alipay", object.getJSONObject("data").get("alipay").toString());
                    editer.putString("bank", object.getJSONObject("data").get("bank").toString());
                    // commit writes synchronously, so the initImage call below reads the URLs just
                    // stored from the same "fkm" file.
                    editer.commit();
                    // Left before the reply: Glide refuses a destroyed activity.
                    if (!isDestroyed()) {
                        initImage(code);
                    }

                } catch (JSONException e) {
                    // On a parse error the slots keep whatever they showed before.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A failed or cancelled fetch leaves the cache and the images as they were.
                Log.e(TAG, "onError=======" + throwable);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Log.e(TAG, "onCancelled=======" + e);
            }

            @Override
            public void onFinished() {
                Log.e(TAG, "onFinished=======");
            }
        });

    }

    //设置图片
    private void initImage(int code) {
        // Reads the cache filled by setImage; an absent key gives an empty string, which is
        // treated as "no code uploaded".
        SharedPreferences fkm = getSharedPreferences("fkm", MODE_PRIVATE);
        String wx_pay = fkm.getString("wx_pay", "");
        String alipay = fkm.getString("alipay", "");
        String bank = fkm.getString("bank", "");
        // Any code other than 0, 1 or 2 falls through the switch and draws nothing.
        switch (code) {
            case 0:
                Log.e(TAG, wx_pay);
                //微信
                if (!wx_pay.equals("") && wx_pay != null) {
                    Glide.with(this)
                            .load(wx_pay)
                            .error(R.drawable.shoukuanma_sahngchuan)
                            .placeholder(R.drawable.shoukuanma_sahngchuan)
                            .into(weixin_iv);
                    weixin_tv.setVisibility(View.GONE);
                } else {
                    // Empty case: toast "not uploaded yet", force this slot's edit panel visible
                    // and show the upload drawable with its hint, so the image can still be tapped
                    // to upload.
                    Toast.makeText(this, "还未上传付款码", Toast.LENGTH_LONG).show();
                    xiugai_weixin_rl.setVisibility(View.VISIBLE);
                    weixin_iv.setImageResource(R.drawable.shoukuanma_sahngchuan);
                    weixin_tv.setVisibility(View.VISIBLE);
                }
                break;
            // Same rule as case 0, for the Alipay slot.
            case 1:
                Log.e(TAG, alipay);
                //支付宝
                if (!alipay.equals("") && alipay != null) {
                    Glide.with(this).load(alipay)
                            .error(R.drawable.shoukuanma_sahngchuan)
                            .placeholder(R.drawable.shoukuanma_sahngchuan)
                            .into(zhifubao_iv);
                    zhifubao_tv.setVisibility(View.GONE);
                } else {
                    Toast.makeText(this, "还未上传付款码", Toast.LENGTH_LONG).show();
                    xiugai_zhifubao_rl.setVisibility(View.VISIBLE);
                    zhifubao_iv.setImageResource(R.drawable.shoukuanma_sahngchuan);
                    zhifubao_tv.setVisibility(View.VISIBLE);
                }
                break;
            // Same rule as case 0, for the bank slot.
            case 2:
                Log.e(TAG, bank);
                //第三方
                if (!bank.equals("") && bank != null) {


                    Glide.with(this).load(bank).error(R.drawable.shoukuanma_sahngchuan)
                            .placeholder(R.drawable.shoukuanma_sahngchuan)
                            .into(disanfang_iv);
                    disanfang_tv.setVisibility(View.GONE);
                } else {
                    Toast.makeText(this, "还未上传付款码", Toast.LENGTH_LONG).show();
                    xiugai_disanfang_rl.setVisibility(View.VISIBLE);
                    disanfang_iv.setImageResource(R.drawable.shoukuanma_sahngchuan);
                    disanfang_tv.setVisibility(View.VISIBLE);
                }
                break;
        }


    }

    /**
     * 设置布局
     */
    private void initView() {
        //返回键
        findViewById(R.id.shoukuanma_shangchuan_back_ll).setOnClickListener(this);
        //三个收款码的图片
        weixin_iv = (ImageView) findViewById(R.id.shoukuanma_sahngchuan_weixin_iv);
        // Only the three images take clicks; the click on a slot's image starts its upload in
        // onClick.
        weixin_iv.setOnClickListener(this);
        weixin_tv = (TextView) findViewById(R.id.shoukuanma_sahngchuan_weixin_tv);
        zhifubao_iv = (ImageView) findViewById(R.id.shoukuanma_sahngchuan_zhifubao_iv);
        zhifubao_iv.setOnClickListener(this);
        zhifubao_tv = (TextView) findViewById(R.id.shoukuanma_sahngchuan_zhifubao_tv);
        disanfang_iv = (ImageView) findViewById(R.id.shoukuanma_sahngchuan_disanfang_iv);
        disanfang_iv.setOnClickListener(this);
        disanfang_tv = (TextView) findViewById(R.id.shoukuanma_sahngchuan_disanfang_tv);
        //三个修改layout
        xiugai_weixin_rl = (RelativeLayout) findViewById(R.id.shoukuanma_sahngchuan_xiugai_weixin_rl);
        xiugai_zhifubao_rl = (RelativeLayout) findViewById(R.id.shoukuanma_sahngchuan_xiugai_zhifubao_rl);
        xiugai_disanfang_rl = (RelativeLayout) findViewById(R.id.shoukuanma_sahngchuan_xiugai_disanfang_rl);
        //radiobutton控制器
        shangchuan_controller = (RadioGroup) findViewById(R.id.shoukuanma_shangchuan_controller);
        // Registered before the selection setup below, though setSelected only changes the
        // children's selected state, not the group's checked id, so no change callback fires here.
        shangchuan_controller.setOnCheckedChangeListener(this);
        // Clears the selected state on every child, then marks the first, so exactly one tab looks
        // selected at start.
        for (int i = 0; i < shangchuan_controller.getChildCount(); i++) {
            shangchuan_controller.getChildAt(i).setSelected(false);
        }
        shangchuan_controller.getChildAt(0).setSelected(true);
        // Start state matches the first tab: only the WeChat panel is shown.
        xiugai_weixin_rl.setVisibility(View.VISIBLE);
        xiugai_zhifubao_rl.setVisibility(View.GONE);
        xiugai_disanfang_rl.setVisibility(View.GONE);


    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
        // Tab changes draw from the cache without a network call; before the first successful
        // fetch every slot reads empty and shows the upload hint.
        SharedPreferences fkm = getSharedPreferences("fkm", MODE_PRIVATE);

        // Clears the selected state on all children; each case below then selects the child whose
        // index matches that tab.
        for (int j = 0; j < shangchuan_controller.getChildCount(); j++) {
            shangchuan_controller.getChildAt(j).setSelected(false);
        }
        switch (i) {
            // Button ids map to child indexes 0, 1 and 2, so reordering the group's children in
            // the layout would mark the wrong tab.
            case R.id.shoukuanma_shangchuan_controller_1:
                shangchuan_controller.getChildAt(0).setSelected(true);
                xiugai_weixin_rl.setVisibility(View.VISIBLE);
                xiugai_zhifubao_rl.setVisibility(View.GONE);
                xiugai_disanfang_rl.setVisibility(View.GONE);
                String wx_pay = fkm.getString("wx_pay", "");
                if (!wx_pay.equals("") && wx_pay != null) {
                    // Same drawing rule as initImage case 0, except the edit panel visibility is
                    // already set by this case.
                    Glide.with(this)
                            .load(wx_pay)
                            .error(R.drawable.shoukuanma_sahngchuan)
                            .placeholder(R.drawable.shoukuanma_sahngchuan)
                            .into(weixin_iv);
                    weixin_tv.setVisibility(View.GONE);
                } else {
                    Toast.makeText(this, "还未上传付款码", Toast.LENGTH_LONG).show();
                    weixin_iv.setImageResource(R.drawable.shoukuanma_sahngchuan);
                    weixin_tv.setVisibility(View.VISIBLE);
                }
                break;
            // Example: tapping the second button selects child 1, shows only the Alipay panel and
            // draws the cached alipay URL.
            case R.id.shoukuanma_shangchuan_controller_2:
                shangchuan_controller.getChildAt(1).setSelected(true);
                xiugai_weixin_rl.setVisibility(View.GONE);
                xiugai_zhifubao_rl.setVisibility(View.VISIBLE);
                xiugai_disanfang_rl.setVisibility(View.GONE);

                //支付宝
                String alipay = fkm.getString("alipay", "");
                if (!alipay.equals("") && alipay != null) {
                    Glide.with(this).load(alipay)
                            .error(R.drawable.shoukuanma_sahngchuan)
                            .placeholder(R.drawable.shoukuanma_sahngchuan)
                            .into(zhifubao_iv);
                    zhifubao_tv.setVisibility(View.GONE);
                } else {
                    Toast.makeText(this, "还未上传付款码", Toast.LENGTH_LONG).show();
                    zhifubao_iv.setImageResource(R.drawable.shoukuanma_sahngchuan);
                    zhifubao_tv.setVisibility(View.VISIBLE);
                }
                break;
            // Third tab: child 2, bank panel and bank URL.
            case R.id.shoukuanma_shangchuan_controller_3:
                shangchuan_controller.getChildAt(2).setSelected(true);
                xiugai_weixin_rl.setVisibility(View.GONE);
                xiugai_zhifubao_rl.setVisibility(View.GONE);
                xiugai_disanfang_rl.setVisibility(View.VISIBLE);
                //第三方
                String bank = fkm.getString("bank", "");
                if (!bank.equals("") && bank != null) {


                    Glide.with(this).load(bank).error(R.drawable.shoukuanma_sahngchuan)
                            .placeholder(R.drawable.shoukuanma_sahngchuan)
                            .into(disanfang_iv);
                    disanfang_tv.setVisibility(View.GONE);
                } else {
                    Toast.makeText(this, "还未上传付款码", Toast.LENGTH_LONG).show();
                    disanfang_iv.setImageResource(R.drawable.shoukuanma_sahngchuan);
                    disanfang_tv.setVisibility(View.VISIBLE);
                }
                break;
        }


    }

    @Override
    public void onClick(View view) {
        // The back control closes the screen; each image opens the picker with its slot's request
        // code.
        switch (view.getId()) {
            case R.id.shoukuanma_shangchuan_back_ll:
                finish();
                break;
            case R.id.shoukuanma_sahngchuan_weixin_iv:
                shangchuantupian(REQUEST_CODE_WEIXIN);
                break;
            case R.id.shoukuanma_sahngchuan_zhifubao_iv:
                shangchuantupian(REQUEST_CODE_ZHIFUBAO);
                break;
            case R.id.shoukuanma_sahngchuan_disanfang_iv:
                shangchuantupian(REQUEST_CODE_DISANFANG);
                break;

        }


    }

    /**
     * Adapter the picker library uses to draw its thumbnails, delegating to Glide.
     */
    private ImageLoader loader = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, ImageView iv_img) {
            Glide.with(context).load(path).into(iv_img);
        }
    };

    //上传图片
    private void shangchuantupian(int requestcode) {
        // One image only, with camera capture offered first; cropSize's arguments are a 1:1 aspect
        // and a 200 by 200 output, so uploads are small square images.
        ImgSelConfig config = new ImgSelConfig.Builder(this, loader)
                // 是否多选
                .multiSelect(false)
                /* 确定按钮背景色 */
                .btnBgColor(Color.GRAY)
                /* 确定按钮文字颜色 */
                .btnTextColor(Color.BLUE)
                /* 状态栏颜色 */
                .statusBarColor(Color.parseColor("#3F51B5"))
                /* 返回图标ResId */
                .backResId(R.drawable.rigister_back)
                .needCrop(true)
                .cropSize(1, 1, 200, 200)
                /* 是否记住上次选中记录 */
                .rememberSelected(false)
                /* 标题 */
                .title("图片")
                /* 第一个是否显示相机 */
                .needCamera(true)
                /* 最大选择图片数量 */
                .maxNum(1)
                .titleColor(Color.WHITE)
                .titleBgColor(Color.parseColor("#3F51B5"))
                .build();
        // The picker's result comes back in onActivityResult under this request code.
        ImgSelActivity.startActivity(this, config, requestcode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The three blocks below differ only in the request code; at most one matches a given
        // call.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_WEIXIN && resultCode == RESULT_OK && data != null) {// 图片选择结果回调
            // The "result" extra holds the picked paths; the loop keeps the last one, which with
            // maxNum 1 is the only one, and an empty list leaves imagepath empty but it is still
            // posted.
            List<String> pathList = data.getStringArrayListExtra("result");
            String imagepath = "";
            for (String path : pathList) {
                imagepath = path;
            }
            Log.e(TAG, "上传111" + imagepath);
            postImage(imagepath, requestCode);

        } else if (requestCode == REQUEST_CODE_WEIXIN && resultCode == RESULT_OK && data == null) {
            Toast.makeText(this, "未选择图片", Toast.LENGTH_SHORT).show();
        }
        if (requestCode == REQUEST_CODE_ZHIFUBAO && resultCode == RESULT_OK && data != null) {// 图片选择结果回调
            List<String> pathList = data.getStringArrayListExtra("result");
            String imagepath = "";
            for (String path : pathList) {
                imagepath = path;
            }

            Log.e(TAG, "上传111" + imagepath);
            postImage(imagepath, requestCode);
        } else if (requestCode == REQUEST_CODE_ZHIFUBAO && resultCode == RESULT_OK && data == null) {
            Toast.makeText(this, "未选择图片", Toast.LENGTH_SHORT).show();
        }

        if (requestCode == REQUEST_CODE_DISANFANG && resultCode == RESULT_OK && data != null) {// 图片选择结果回调
            List<String> pathList = data.getStringArrayListExtra("result");
            String imagepath = "";
            for (String path : pathList) {
                imagepath = path;
            }
            Log.e(TAG, "上传111" + imagepath);
            postImage(imagepath, requestCode);
        } else if (requestCode == REQUEST_CODE_DISANFANG && resultCode == RESULT_OK && data == null) {
            Toast.makeText(this, "未选择图片", Toast.LENGTH_SHORT).show();
        }

    }

    //上传图片服务器
    private void postImage(final String path, final int requestCode) {
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        String user_id = sharedPreferences.getString("user_id", "");
        String team_id = sharedPreferences.getString("team_id", "");
        // team_id and user_id come from the "user" preferences, empty if not stored.
        String url = Contact.addressurl + "team/SysInPunchReceivables";
        Log.e("uploader", "上传222" + path);
        File file = new File(path);
        // Multipart fields: the file as "image", both ids, and is_pay as the request code in text,
        // e.g. the Alipay slot sends "1".
        AndroidNetworking.upload(url)
                .addMultipartFile("image", file)
                .addMultipartParameter("team_id", team_id)
                .addMultipartParameter("user_id", user_id)
                .addMultipartParameter("is_pay", "" + requestCode)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed first in both callbacks, so the dialog closes even if the
                        // reply cannot be read.
                        dismissLoadingDialog();
                        try {
                            Log.e(TAG, "返回" + response.toString());
                            // The server's "reinfo" text is shown as is; if that key is missing
                            // the JSON exception skips the refresh below.
                            Toast.makeText(ShoukuanmaShangchuanActivity.this, response.get("reinfo").toString(), Toast.LENGTH_LONG).show();
                            // Fetches all three URLs again and redraws the slot that was just
                            // uploaded.
                            setImage(requestCode);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        dismissLoadingDialog();
                        Log.e(TAG, "返回:" + anError.getResponse() + anError.getErrorDetail() + anError.getErrorBody());
                        Toast.makeText(ShoukuanmaShangchuanActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    }

                });
        // Replies are delivered on the main thread, which is still running this method, so the
        // dismiss in a callback cannot run before this show.
        showLoadingDialog();
    }

    public void showLoadingDialog() {
        // Created once per activity and reused for later uploads.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogUtils.createLoadingDialog(this, "正在加载...");
        }
        // Prevents calling show on a dialog that is already up when uploads overlap.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        // Safe to call when no upload ever started: the dialog may still be null.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


}
