/*
 * Form for adding a maintenance entry for one customer, whose id and name arrive as extras.
 * onCreate starts fetching the list of customer levels before building the views. The level row
 * opens a popup listing them, and picking one puts its name in the form and keeps its id. Save
 * posts the phone, address and other-phone text with the user and team ids, customer id, name and
 * chosen level. A reply with recode 400 closes the screen, and the server's reinfo message is
 * shown whenever the reply parses. The popup dims the window while it is open, and
 * dismissPopupWindow restores full opacity.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.content.Intent;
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

public class KehuweihuTianjiaActivity extends Activity implements View.OnClickListener, KehujibieAdapter.OnItemClickListener {
    private static final String TAG = KehuweihuTianjiaActivity.class.getSimpleName();
    private int customer_id;
    private TextView mingcheng_tv;
    private String cust_name;
    private EditText tel_et;
    private TextView jibie_tv;
    private EditText dizhi_et;
    private EditText qita_et;
    private RecyclerView rv;
    private KehujibieAdapter adapter;
    /**
     * Starts as an empty list and is replaced by the server's list when it arrives. The popup
     * adapter is built from whatever this holds when the popup opens, so opening it before the
     * reply shows no levels.
     */
    private List<KehujibieBean.DataBean> popDatas;
    private PopupWindow popup;
    private View view;
    private View parent_view;
    /**
     * Screen coordinates of parent_view, filled afresh each time the popup opens.
     */
    private int[] location;
    /**
     * Id of the level picked in the popup; it stays 0, and is sent as "0", when none was picked.
     */
    private int level_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kehuweihu_tianjia);
        Intent intent = getIntent();
        customer_id = intent.getIntExtra("customer_id", -1);
        cust_name = intent.getStringExtra("cust_name");
        getPopDatas();
        initView();
    }

    private void getPopDatas() {
        popDatas = new ArrayList<>();
        String url = Contact.addressurl + "customer/SysGetCustomerType";
        // No body parameters are added, so the level list is fetched without user or team ids.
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
                // Failures are only logged, so popDatas stays the empty list and the popup opens
                // with no rows.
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
        findViewById(R.id.kehuweihu_tianjia_back_ll).setOnClickListener(this);
        findViewById(R.id.kehuweihu_tianjia_jibie_ll).setOnClickListener(this);
        findViewById(R.id.kehuweihu_tianjia_baocun_btn).setOnClickListener(this);
        mingcheng_tv = (TextView) findViewById(R.id.kehuweihu_tianjia_mingcheng_tv);
        mingcheng_tv.setText(cust_name);
        tel_et = (EditText) findViewById(R.id.kehuweihu_tianjia_tel_et);
        jibie_tv = (TextView) findViewById(R.id.kehuweihu_tianjia_jibie_tv);
        dizhi_et = (EditText) findViewById(R.id.kehuweihu_tianjia_dizhi_et);
        qita_et = (EditText) findViewById(R.id.kehuweihu_tianjia_qita_et);
        // Anchor used only for placing the popup, whose bottom edge is put at this view's top.
        parent_view = findViewById(R.id.kehuweihu_tianjia_popupwindow_parent_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kehuweihu_tianjia_back_ll:
                finish();
                break;
            // Field text goes to baocun exactly as typed, empty strings included.
            case R.id.kehuweihu_tianjia_baocun_btn:
                String mobile = tel_et.getText().toString();
                String address = dizhi_et.getText().toString();
                String other_mobile = qita_et.getText().toString();
                baocun(mobile, address, other_mobile);

                break;
            case R.id.kehuweihu_tianjia_jibie_ll:
                showPopupWindow(parent_view);
                break;
            // This button lives inside the popup layout, and setViewForPopupWindow points its
            // clicks here, so one listener serves both the form and the popup.
            case R.id.popupwindow_kaoqinfanwei_btn:
                dismissPopupWindow();
                break;
        }
    }

    /**
     * Posts the form. The text fields come from the caller, while customer_id, cust_name and
     * level_id are read from the fields set in onCreate and onItemClick.
     */
    private void baocun(String mobile, String address, String other_mobile) {
        SharedPreferences user = getSharedPreferences("user", MODE_PRIVATE);
        String user_id = user.getString("user_id", "");
        String team_id = user.getString("team_id", "");
        String url = Contact.addressurl + "customer/SysInCustomerMaintain";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("team_id", team_id);
        params.addBodyParameter("customer_id", customer_id + "");
        params.addBodyParameter("cust_name", cust_name);
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("level_id", level_id + "");
        params.addBodyParameter("address", address);
        params.addBodyParameter("other_mobile", other_mobile);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, s);
                try {
                    JSONObject object = new JSONObject(s);
                    // The reinfo message is shown before recode is read, so it also appears for
                    // codes other than 400. A reply missing either key throws JSONException, whose
                    // stack trace is only printed.
                    Toast.makeText(KehuweihuTianjiaActivity.this, object.getString("reinfo"), Toast.LENGTH_SHORT).show();
                    int recode = object.getInt("recode");
                    // Only 400 counts as saved, and finishing returns to the screen that opened
                    // this one.
                    if (recode == 400) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(KehuweihuTianjiaActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void showPopupWindow(View parent_view) {
        // A new view, adapter and PopupWindow are built on every open, so the list reflects
        // popDatas as it stands at that moment.
        view = View.inflate(this, R.layout.popupwindow_kaoqinfanwei, null);
        // 500 dp converted to pixels for this device; on a screen with density 3.0 that is 1500
        // px.
        int height = DensityUtil.dip2px(500.0f);
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        // A background is set along with outside-touchable so that a touch outside the popup can
        // dismiss it.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        setViewForPopupWindow(view);
        // Every dismissal, including outside touches, goes through dismissPopupWindow so the
        // window dimming is undone.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissPopupWindow();
            }
        });
        location = new int[2];
        parent_view.getLocationOnScreen(location);
        // Places the popup's bottom edge at the anchor's top. For an anchor at y=1800 and a 1500
        // px popup, the top-left corner lands at y=300.
        popup.showAtLocation(parent_view, Gravity.NO_GRAVITY, location[0], location[1] - popup.getHeight());
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.translate_alpha_in_frombottom_anim);
        view.startAnimation(anim);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the whole activity window to 70% opacity while the popup is up, and
        // dismissPopupWindow sets it back to 1.0.
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
    }

    private void setViewForPopupWindow(View view) {

        rv = (RecyclerView) view.findViewById(R.id.popupwindow_kaoqinfanwei_rv);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter receives the same popDatas list that onItemClick indexes into, so adapter
        // positions match list indexes.
        adapter = new KehujibieAdapter(this, popDatas);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        view.findViewById(R.id.popupwindow_kaoqinfanwei_btn).setOnClickListener(this);

    }

    private void dismissPopupWindow() {
        // Expects popup to have been created by showPopupWindow. It is reached from the popup's
        // button, an item click and the dismiss listener.
        popup.dismiss();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes popDatas; the level's name fills the form, and its id is kept for
        // baocun to send.
        jibie_tv.setText(popDatas.get(position).getLevel_name());
        level_id = popDatas.get(position).getId();
        dismissPopupWindow();
    }
}
