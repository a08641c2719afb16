/*
 * Builds one follow-up record from several independent pickers and posts it as form fields.
 * onCreate starts the request for the ways of follow-up, which fills popDatas in the background.
 * Each opening of the popup builds a fresh adapter over whatever popDatas holds at that moment.
 * The customer comes back through onActivityResult, the way through onItemClick, and the two days
 * through one picker callback chosen by a flag. baocun reads all these fields only when save is
 * pressed, and closes the screen only on a 400 reply.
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

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.melbevik.guanli.R;
import com.melbevik.guanli.picker.PickerDialogUtils;
import com.melbevik.guanli.adapter.GenjinfangshiAdapter;
import com.melbevik.guanli.bean.GenjinfangshiListBean;
import com.melbevik.guanli.utils.Contact;
import com.melbevik.guanli.utils.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Form for adding a customer follow-up (customer/SysInCustomerFollow): the customer picked in
 * WodekehuListActivity, the way of follow-up from a popup (customer/SysGetFollowType), the
 * follow-up day, the next appointment and the note. The lists reload on resume, so the new record
 * shows there.
 */
public class KehugenjinTianjiaActivity extends Activity implements View.OnClickListener, GenjinfangshiAdapter.OnItemClickListener {
    private static final String TAG = KehugenjinTianjiaActivity.class.getSimpleName();
    /** Request code of the customer picker. */
    private static final int REQUEST_CODE = 0;

    private TextView kehu_tv;
    private TextView fangshi_tv;
    private TextView genjinshijian_tv;
    private TextView yuyueshijian_tv;
    private EditText beizhu_et;
    private TimePickerView pvGenjin;
    private TimePickerView pvYuyue;
    /**
     * Starts empty and is replaced as a whole when SysGetFollowType answers, so a popup opened
     * before the reply lists nothing. onItemClick indexes it by adapter position.
     */
    private List<GenjinfangshiListBean.DataBean> popDatas = new ArrayList<>();
    /**
     * Created anew by each showPopupWindow; dismissPopupWindow dereferences it, so it is only
     * called once a popup has been shown.
     */
    private PopupWindow popup;
    private View parent_view;
    /** The picked customer's id, "" until one is picked. */
    private String customer_id = "";
    /** The picked way's name, which is what visit_type carries. */
    private String visit_type;
    /**
     * Preset to today by initView. appment_time has no preset and stays null until the second
     * picker is used.
     */
    private String follow_time;
    private String appment_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kehugenjin_tianjia);
        // Started before initView, so the list request is under way while the views are set up.
        getPopDatas();
        initView();
        pvGenjin = initTimePicker(true);
        pvYuyue = initTimePicker(false);
    }

    /**
     * Loads the team's ways of follow-up for the popup.
     */
    private void getPopDatas() {
        // team_id falls back to "" when the "user" preferences lack it; baocun reads user_id and
        // team_id from the same store.
        SharedPreferences user = getSharedPreferences("user", MODE_PRIVATE);
        String team_id = user.getString("team_id", "");
        String url = Contact.addressurl + "customer/SysGetFollowType";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("team_id", team_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, s);
                GenjinfangshiListBean bean = JsonUtil.json2Bean(s, GenjinfangshiListBean.class);
                // A popup opened later picks up this list; a popup already open was given the
                // earlier list object.
                popDatas = bean.getData();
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
        findViewById(R.id.kehugenjin_tianjia_back_ll).setOnClickListener(this);
        findViewById(R.id.kehugenjin_tianjia_kehu_ll).setOnClickListener(this);
        findViewById(R.id.kehugenjin_tianjia_fangshi_ll).setOnClickListener(this);
        findViewById(R.id.kehugenjin_tianjia_genjinshijian_ll).setOnClickListener(this);
        findViewById(R.id.kehugenjin_tianjia_yuyueshijian_ll).setOnClickListener(this);
        findViewById(R.id.kehugenjin_tianjia_baocun_btn).setOnClickListener(this);
        kehu_tv = (TextView) findViewById(R.id.kehugenjin_tianjia_kehu_tv);
        fangshi_tv = (TextView) findViewById(R.id.kehugenjin_tianjia_fangshi_tv);
        genjinshijian_tv = (TextView) findViewById(R.id.kehugenjin_tianjia_genjinshijian_tv);
        yuyueshijian_tv = (TextView) findViewById(R.id.kehugenjin_tianjia_yuyueshijian_tv);
        beizhu_et = (EditText) findViewById(R.id.kehugenjin_tianjia_beizhu_et);
        parent_view = findViewById(R.id.kehugenjin_tianjia_popupwindow_parent_view);
        // The follow-up day starts as today.
        follow_time = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        genjinshijian_tv.setText(follow_time);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kehugenjin_tianjia_back_ll:
                finish();
                break;
            case R.id.kehugenjin_tianjia_kehu_ll://选择客户
                Intent intent = new Intent(this, WodekehuListActivity.class);
                // WodekehuListActivity returns "name" and "id" to this caller.
                intent.putExtra("from", "KehugenjinTianjiaActivity");
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.kehugenjin_tianjia_fangshi_ll://跟进方式
                showPopupWindow(parent_view);
                break;
            case R.id.kehugenjin_tianjia_genjinshijian_ll:
                pvGenjin.show(v);
                break;
            case R.id.kehugenjin_tianjia_yuyueshijian_ll:
                pvYuyue.show(v);
                break;
            case R.id.kehugenjin_tianjia_baocun_btn:
                baocun(beizhu_et.getText().toString());
                break;
            // The popup's button; setViewForPopupWindow routes its clicks here.
            case R.id.popupwindow_kaoqinfanwei_btn:
                dismissPopupWindow();
                break;
        }
    }

    private void baocun(String mark) {
        // user_id and team_id fall back to "" when missing. customer_id is sent as "" until a
        // customer is picked, and visit_type and appment_time stay null until picked.
        SharedPreferences user = getSharedPreferences("user", MODE_PRIVATE);
        String user_id = user.getString("user_id", "");
        String team_id = user.getString("team_id", "");
        String url = Contact.addressurl + "customer/SysInCustomerFollow";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("team_id", team_id);
        params.addBodyParameter("customer_id", customer_id);
        params.addBodyParameter("visit_type", visit_type);
        params.addBodyParameter("follow_time", follow_time);
        params.addBodyParameter("appment_time", appment_time);
        params.addBodyParameter("mark", mark);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, s);
                try {
                    JSONObject object = new JSONObject(s);
                    // reinfo is toasted for any reply that parses. A reply lacking reinfo or
                    // recode throws JSONException, which is printed, and the screen stays open.
                    Toast.makeText(KehugenjinTianjiaActivity.this, object.getString("reinfo"), Toast.LENGTH_SHORT).show();
                    // 400 is the code this screen treats as saved, and only then does it close.
                    // Any other code keeps the form filled for another try.
                    if (object.getInt("recode") == 400) {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            //选择客户
            kehu_tv.setText(data.getStringExtra("name"));
            // The id arrives as an int and is kept as text for the request; a result without "id"
            // gives "-1".
            customer_id = data.getIntExtra("id", -1) + "";
        }
    }

    private void showPopupWindow(View parent_view) {
        View view = View.inflate(this, R.layout.popupwindow_kaoqinfanwei, null);
        // Converts 500 dp to pixels for this screen, e.g. 1500 px at a density of 3. This height
        // also sets where the popup is placed below.
        int height = DensityUtil.dip2px(500.0f);
        // Being focusable, together with the background drawable and the outside-touch flag, lets
        // a touch outside or the back key close the popup.
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        setViewForPopupWindow(view);
        // Every dismissal passes through here, including outside touch and back, so the window
        // alpha always returns to 1.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissPopupWindow();
            }
        });
        int[] location = new int[2];
        // With the parent's top at y = 1600 px and a 1500 px popup, the popup is drawn at y = 100.
        parent_view.getLocationOnScreen(location);
        // The popup's bottom edge meets the parent view's top.
        popup.showAtLocation(parent_view, Gravity.NO_GRAVITY, location[0], location[1] - popup.getHeight());
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.translate_alpha_in_frombottom_anim);
        view.startAnimation(anim);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims this activity's window to 70% while the popup is up; dismissPopupWindow sets it
        // back to 1.
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
    }

    private void setViewForPopupWindow(View view) {
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.popupwindow_kaoqinfanwei_rv);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter gets popDatas as it is now, so the positions reported to onItemClick index
        // this same list.
        GenjinfangshiAdapter adapter = new GenjinfangshiAdapter(this, popDatas);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        view.findViewById(R.id.popupwindow_kaoqinfanwei_btn).setOnClickListener(this);
    }

    private void dismissPopupWindow() {
        popup.dismiss();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
    }

    /** A way of follow-up picked in the popup. */
    @Override
    public void onItemClick(View view, int position) {
        // The name, not an id, is what gets sent. Position 2, for example, picks the third way in
        // the reply's list.
        visit_type = popDatas.get(position).getName();
        fangshi_tv.setText(visit_type);
        dismissPopupWindow();
    }

    /**
     * A day picker ("yyyy-MM-dd") for the follow-up day (true) or the next appointment (false).
     */
    private TimePickerView initTimePicker(final boolean genjin) {
        TimePickerView pv = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Both pickers share this callback. The flag captured when the picker is built
                // decides which field and label take the formatted day.
                String s = new SimpleDateFormat("yyyy-MM-dd").format(date);
                if (genjin) {
                    follow_time = s;
                    genjinshijian_tv.setText(s);
                } else {
                    appment_time = s;
                    yuyueshijian_tv.setText(s);
                }
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)//是否显示为对话框样式
                .build();
        // bottomDialog's return value is what onCreate keeps as pvGenjin or pvYuyue.
        return PickerDialogUtils.bottomDialog(pv);
    }
}
