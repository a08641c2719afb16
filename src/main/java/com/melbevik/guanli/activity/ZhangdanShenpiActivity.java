/*
 * Shows one record, fetched by the integer "key" from the starting intent (default -1), and lets
 * the user send a review remark for it. getData fills the text views and a four-column image grid
 * from the response. The state decides whether the remark and submit rows or the passed label are
 * shown. shenhe posts the key and remark, shows reinfo, and closes on recode 400. Tapping an image
 * opens a viewer with every image URL and the tapped index.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melbevik.guanli.R;
import com.melbevik.guanli.adapter.LoadImageAdapter;
import com.melbevik.guanli.bean.ZhangdanxiangqingBean;
import com.melbevik.guanli.utils.Contact;
import com.melbevik.guanli.utils.JsonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ZhangdanShenpiActivity extends Activity
        implements View.OnClickListener,LoadImageAdapter.OnItemClickListener {
    private static final String TAG = ZhangdanShenpiActivity.class.getSimpleName();
    private TextView name_tv;
    private TextView amount_tv;
    private TextView state_tv;
    private TextView type_tv;
    private TextView time_tv;
    private TextView beizhu_tv;
    private TextView tongguo_tv;
    private EditText shenhe_et;
    /**
     * Id from the intent that both requests send; it is -1 when the extra is missing.
     */
    private int key;
    private LinearLayout beizhu_ll;
    private LinearLayout tijiao_ll;
    private RecyclerView image_rv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhangdan_shenpi);
        key = getIntent().getIntExtra("key",-1);
        initView();
        // Called after initView because the callback writes to the views and adapter that initView
        // creates.
        getData(key);

    }
    /**
     * Posts the key and fills the screen from the response. On error or cancel nothing happens, so
     * the views keep their layout defaults.
     */
    private void getData(int key){
        String url = Contact.addressurl + "Achievement/showAchievement";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("key",""+key);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, s);
                ZhangdanxiangqingBean bean = JsonUtil.json2Bean(s, ZhangdanxiangqingBean.class);
                name_tv.setText(bean.getData().getCust_name());
                amount_tv.setText(bean.getData().getAmount());
                // Only states "2" and "1" change the layout. "2" shows the remark input and submit
                // row, "1" hides them and shows the passed label, and any other value leaves the
                // layout's visibility.
                switch (bean.getData().getState()) {
                    case "2":
                        state_tv.setText("未审核");
                        state_tv.setTextColor(Color.parseColor("#FD8815"));
                        beizhu_ll.setVisibility(View.VISIBLE);
                        tijiao_ll.setVisibility(View.VISIBLE);
                        tongguo_tv.setVisibility(View.GONE);
                        break;
                    case "1":
                        state_tv.setText("已通过");
                        state_tv.setTextColor(Color.parseColor("#3AB880"));
                        beizhu_ll.setVisibility(View.GONE);
                        tijiao_ll.setVisibility(View.GONE);
                        tongguo_tv.setVisibility(View.VISIBLE);
                        break;
                }
                // The raw pay method is set first. The switch then replaces it with a label only
                // for "alipay", "wxpay" and "other", so any other code stays on screen as sent.
                type_tv.setText(bean.getData().getPay_alway());
                switch (bean.getData().getPay_alway()) {
                    case "alipay":
                        type_tv.setText("支付宝");
                        break;
                    case "wxpay":
                        type_tv.setText("微信");
                        break;
                    case "other":
                        type_tv.setText("第三方");
                        break;
                }
                time_tv.setText(bean.getData().getPay_time());
                beizhu_tv.setText(bean.getData().getSubmit_remarks());

                // The picture list is kept in imageDatas so that onItemClick can pass the full set
                // to the viewer.
                imageDatas = bean.getData().getPicture();
                adapter.setDatas(imageDatas);
                adapter.notifyDataSetChanged();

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

    private void initView() {
        findViewById(R.id.zhangdanshenpi_back_ll).setOnClickListener(this);
        name_tv = (TextView) findViewById(R.id.zhangdanshenpi_name_tv);
        amount_tv = (TextView) findViewById(R.id.zhangdanshenpi_amount_tv);
        state_tv = (TextView) findViewById(R.id.zhangdanshenpi_state_tv);
        type_tv = (TextView) findViewById(R.id.zhangdanshenpi_type_tv);
        time_tv = (TextView) findViewById(R.id.zhangdanshenpi_time_tv);
        beizhu_tv = (TextView) findViewById(R.id.zhangdanshenpi_beizhu_tv);
        shenhe_et = (EditText) findViewById(R.id.zhangdanshenpi_shenhe_et);
        findViewById(R.id.zhangdanshenpi_tijiao_btn1).setOnClickListener(this);

        beizhu_ll = (LinearLayout) findViewById(R.id.zhangdanshenpi_beizhu_ll);
        tijiao_ll = (LinearLayout) findViewById(R.id.zhangdanshenpi_tijiao_ll);
        tongguo_tv = (TextView) findViewById(R.id.zhangdanshenpi_tongguo_tv);
        image_rv = (RecyclerView) findViewById(R.id.zhangdanshenpi_image_rv);
        // The image grid shows four thumbnails per row.
        image_rv.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new LoadImageAdapter(this);
        adapter.setOnItemClickListener(this);
        image_rv.setAdapter(adapter);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.zhangdanshenpi_back_ll:
                finish();
                break;
            case R.id.zhangdanshenpi_tijiao_btn1:
                String remark = shenhe_et.getText().toString();
                shenhe(remark);
                break;
        }
    }

    /**
     * Sends the key and the remark. The remark is sent as typed, even when empty.
     */
    private void shenhe(String remark) {
        String url = Contact.addressurl + "Achievement/auditAchievement";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("key",""+key);
        params.addBodyParameter("remark",remark);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, s);
                try {
                    JSONObject object = new JSONObject(s);
                    Toast.makeText(ZhangdanShenpiActivity.this,
                            object.getString("reinfo"), Toast.LENGTH_SHORT).show();
                    // The screen closes only on recode 400; any other code leaves it open after
                    // showing reinfo.
                    if (object.getInt("recode") == 400){
                        finish();
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or lacks reinfo or recode, shows the same failure
                    // toast as a network error.
                    e.printStackTrace();
                    Toast.makeText(ZhangdanShenpiActivity.this, "审核失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(ZhangdanShenpiActivity.this, "审核失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    //图片的集合数据
    private List<String> imageDatas;
    //适配器
    private LoadImageAdapter adapter;
    /**
     * 进行跳转到图片详情页面
     */
    @Override
    public void onItemClick(View v, int position) {
        // Copies imageDatas into a String array for the "datas" extra, with the tapped index as
        // "page". For example, tapping the second of three images sends page 1 and a three-element
        // array.
        List<String> list = imageDatas;
        String [] array = new String[list.size()];
        for(int i =0; i < list.size(); i++){
            array[i] = list.get(i);
        }
        Intent intent = new Intent(ZhangdanShenpiActivity.this, TupianliulanActivity.class);
        intent.putExtra("page",position);
        intent.putExtra("datas",array);
        startActivity(intent);
    }
}
