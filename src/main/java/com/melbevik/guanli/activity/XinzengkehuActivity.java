/*
 * Form for adding a customer. On start it requests the list of customer levels into `popDatas`.
 * Tapping the level row opens a popup listing those levels. Picking one fills the level label,
 * stores `level_id` and closes the popup. Save reads the text fields and posts them with
 * `level_id`. The server's `reinfo` message is shown, and a `recode` of 400 closes the screen.
 * While the popup is open the window is dimmed to 0.7, and it goes back to 1 whenever the popup is
 * closed.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.melbevik.guanli.R;
import com.melbevik.guanli.adapter.KehujibieAdapter;
import com.melbevik.guanli.bean.KehujibieBean;
import com.melbevik.guanli.utils.Contact;
import com.melbevik.guanli.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 新增客户
 */
public class XinzengkehuActivity extends Activity implements View.OnClickListener, KehujibieAdapter.OnItemClickListener {


    private static final String TAG = XinzengkehuActivity.class.getSimpleName();
    private PopupWindow popup;
    private RecyclerView rv;
    private KehujibieAdapter adapter;
    private int[] location;
    private TextView jibie_tv;
    private View view;
    /**
     * Starts as an empty list and is replaced when the level response arrives. Each popup's
     * adapter gets the list that is current when the popup is built.
     */
    private List<KehujibieBean.DataBean> popDatas;
    private String mingcheng;
    private String tel;
    private String jibie;
    private String dizhi;
    private String qita;
    private EditText mingcheng_et;
    private EditText tel_et;
    private EditText dizhi_et;
    private EditText qita_et;
    /**
     * Id of the chosen level, sent as `level_id`. It stays 0 until an item is picked.
     */
    private int level_id;
    private View parent_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xinzengkehu);
        // The level request runs asynchronously, so the list is filled only after its response
        // returns. Until then the popup would list nothing.
        getPopDatas();
        initView();

    }

    private void getPopDatas() {
        popDatas = new ArrayList<>();
        String url = Contact.addressurl + "customer/SysGetCustomerType";
        RequestParams params = new RequestParams(url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, s);
                KehujibieBean bean = JsonUtil.json2Bean(s, KehujibieBean.class);
                popDatas = bean.getData();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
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

    private void initView() {
        mingcheng_et = (EditText) findViewById(R.id.wodekehu_xinzeng_mingcheng_et);
        tel_et = (EditText) findViewById(R.id.wodekehu_xinzeng_tel_et);
        jibie_tv = (TextView) findViewById(R.id.wodekehu_xinzeng_jibie_tv);
        dizhi_et = (EditText) findViewById(R.id.wodekehu_xinzeng_dizhi_et);
        qita_et = (EditText) findViewById(R.id.wodekehu_xinzeng_qita_et);
        findViewById(R.id.wodekehu_xinzeng_back_ll).setOnClickListener(this);
        findViewById(R.id.wodekehu_xinzeng_baocun_btn).setOnClickListener(this);
        findViewById(R.id.wodekehu_xinzeng_jibie_ll).setOnClickListener(this);
        parent_view = findViewById(R.id.xinzengkehu_popupwindow_parent_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The close button inside the popup sends its clicks here, because
            // `setViewForPopupWindow` registers this activity as its listener.
            case R.id.popupwindow_kaoqinfanwei_btn:
                dismissPopupWindow();
                break;
            case R.id.wodekehu_xinzeng_back_ll:
                finish();
                break;
            case R.id.wodekehu_xinzeng_baocun_btn:
                mingcheng = mingcheng_et.getText().toString();
                tel = tel_et.getText().toString();
                // The level label is read and passed on, but the request sends the numeric
                // `level_id` rather than this text.
                jibie = jibie_tv.getText().toString();
                dizhi = dizhi_et.getText().toString();
                qita = qita_et.getText().toString();
                xinzeng(mingcheng, tel, jibie, dizhi, qita);
                break;
            case R.id.wodekehu_xinzeng_jibie_ll:
                showPopupWindow(parent_view);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new 500dp-tall, focusable popup on every open. The background drawable together
     * with outside-touchable lets a tap outside the popup dismiss it, which runs the dismiss
     * listener.
     */
    private void showPopupWindow(View parent_view) {
        view = View.inflate(this, R.layout.popupwindow_kaoqinfanwei, null);
        int dip2px = DensityUtil.dip2px(500);
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, dip2px, true);

        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        setViewForPopupWindow(view);
        //添加pop窗口关闭事件
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissPopupWindow();
            }
        });


        location = new int[2];
        parent_view.getLocationOnScreen(location);
        // The y position is the parent's top minus the popup height, so the popup's bottom edge
        // sits on the parent view's top. For example, a parent at y=1500 with a 1000px popup gives
        // y=500.
        popup.showAtLocation(parent_view, Gravity.NO_GRAVITY, location[0], location[1] - popup.getHeight());
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.translate_alpha_in_frombottom_anim);
        view.startAnimation(anim);

        // Dims the activity window while the popup is open. `dismissPopupWindow` sets it back to
        // 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
    }

    private void setViewForPopupWindow(View view) {
        rv = (RecyclerView) view.findViewById(R.id.popupwindow_kaoqinfanwei_rv);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(manager);
        adapter = new KehujibieAdapter(this, popDatas);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        view.findViewById(R.id.popupwindow_kaoqinfanwei_btn).setOnClickListener(this);

    }

    /**
     * Called from the close button, the dismiss listener and item selection, so the window alpha
     * is restored whichever way the popup closes.
     */
    private void dismissPopupWindow() {
        popup.dismiss();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    private void xinzeng(String mingcheng, String tel, String jibie, String dizhi, String qita) {
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        String user_id = sp.getString("user_id", "");
        String team_id = sp.getString("team_id", "");
        String url = Contact.addressurl + "customer/SysInCustomer";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("team_id", team_id);
        params.addBodyParameter("cust_name", mingcheng);
        params.addBodyParameter("mobile", tel);
        params.addBodyParameter("level_id", level_id + "");
        params.addBodyParameter("address", dizhi);
        params.addBodyParameter("other_mobile", qita);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, s);
                try {
                    JSONObject o = new JSONObject(s);
                    Toast.makeText(XinzengkehuActivity.this, o.getString("reinfo"), Toast.LENGTH_SHORT).show();
                    // 400 is the only `recode` that closes the form. Any other value leaves it
                    // open, with the server message already shown.
                    if (o.getInt("recode") == 400) {

                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(XinzengkehuActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // `position` indexes `popDatas`, the same list the adapter was given when the popup was
        // built.
        jibie_tv.setText(popDatas.get(position).getLevel_name());
        level_id = popDatas.get(position).getId();
        dismissPopupWindow();
    }
}
