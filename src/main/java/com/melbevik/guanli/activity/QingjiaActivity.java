/*
 * Gathers a leave request from a popup list, two date-and-time pickers, a reason field and the
 * inherited picture grid, then sends it in one multipart upload. The type list loads in the
 * background from onCreate and is read each time the popup is built. onItemClick copies the chosen
 * entry's name to the label and its id to leave_type. The start and end pickers share one callback
 * that writes the field chosen by a captured flag. tijiao reads every field only at submit time.
 */
package com.melbevik.guanli.activity;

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
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.melbevik.guanli.R;
import com.melbevik.guanli.picker.PickerDialogUtils;
import com.melbevik.guanli.adapter.QingjialeixingAdapter;
import com.melbevik.guanli.bean.QingjialeixingListBean;
import com.melbevik.guanli.utils.Contact;
import com.melbevik.guanli.utils.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * An employee's leave request: the type from a popup (leave/SysGetLeaveType), the start and end,
 * the reason and pictures, sent to leave/SysInLeave. The boss decides it in QingjiapizhunActivity.
 */
public class QingjiaActivity extends TupianTijiaoActivity implements View.OnClickListener, QingjialeixingAdapter.OnItemClickListener {
    private static final String TAG = QingjiaActivity.class.getSimpleName();

    private TextView leixing_tv;
    private TextView kaishi_tv;
    private TextView jieshu_tv;
    private EditText liyou_et;
    private TimePickerView pvTimeStart;
    private TimePickerView pvTimeEnd;
    private String start_time;
    private String end_time;

    /**
     * Replaced as a whole when SysGetLeaveType answers; until then the popup shows an empty list.
     */
    private List<QingjialeixingListBean.DataBean> popDatas = new ArrayList<>();
    private PopupWindow popup;
    private View parent_view;
    /** The picked type's id, 0 until picked. */
    private int leave_type;

    public QingjiaActivity() {
        super(9);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qingjia);
        // Started before the views are set up, so a popup opened before the reply arrives is built
        // over the empty initial list.
        getPopDatas();
        initView();
        pvTimeStart = initTimePicker(true);
        pvTimeEnd = initTimePicker(false);
    }

    /**
     * Loads the team's leave types for the popup.
     */
    private void getPopDatas() {
        // team_id falls back to "" when the "user" preferences lack it.
        SharedPreferences user = getSharedPreferences("user", MODE_PRIVATE);
        String team_id = user.getString("team_id", "");
        String url = Contact.addressurl + "leave/SysGetLeaveType";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("team_id", team_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, s);
                QingjialeixingListBean bean = JsonUtil.json2Bean(s, QingjialeixingListBean.class);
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
        findViewById(R.id.qingjia_back_ll).setOnClickListener(this);
        findViewById(R.id.qingjia_leixing_ll).setOnClickListener(this);
        findViewById(R.id.qingjia_kaishi_ll).setOnClickListener(this);
        findViewById(R.id.qingjia_jieshu_ll).setOnClickListener(this);
        findViewById(R.id.qingjia_tupian_ll).setOnClickListener(this);
        findViewById(R.id.qingjia_tijiao_btn).setOnClickListener(this);
        leixing_tv = (TextView) findViewById(R.id.qingjia_leixing_tv);
        kaishi_tv = (TextView) findViewById(R.id.qingjia_kaishi_tv);
        jieshu_tv = (TextView) findViewById(R.id.qingjia_jieshu_tv);
        liyou_et = (EditText) findViewById(R.id.qingjia_liyou_et);
        parent_view = findViewById(R.id.qingjia_popupwindow_parent_view);
        // initGrid is inherited and gets this layout's picture grid; the picture row calls the
        // inherited duoxuan.
        initGrid((GridView) findViewById(R.id.qingjia_gridview));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qingjia_back_ll:
                finish();
                break;
            case R.id.qingjia_leixing_ll://请假类型
                showPopupWindow(parent_view);
                break;
            case R.id.qingjia_kaishi_ll:
                pvTimeStart.show(v);
                break;
            case R.id.qingjia_jieshu_ll:
                pvTimeEnd.show(v);
                break;
            case R.id.qingjia_tupian_ll:
                duoxuan();
                break;
            case R.id.qingjia_tijiao_btn:
                tijiao(liyou_et.getText().toString());
                break;
            // The popup's button; setViewForPopupWindow routes its clicks here.
            case R.id.popupwindow_kaoqinfanwei_btn:
                dismissPopupWindow();
                break;
        }
    }

    /**
     * Sends the request with its type, start, end and reason.
     */
    private void tijiao(String remark) {
        // upload and send come from TupianTijiaoActivity. leave_type goes as text, "0" before a
        // pick, and start_time or end_time go as null if they were not picked.
        send(upload("leave/SysInLeave")
                .addMultipartParameter("leave_type", leave_type + "")
                .addMultipartParameter("start_time", start_time)
                .addMultipartParameter("end_time", end_time)
                .addMultipartParameter("remark", remark));
    }

    private void showPopupWindow(View parent_view) {
        View view = View.inflate(this, R.layout.popupwindow_kaoqinfanwei, null);
        // Converts 500 dp to pixels, e.g. 1000 px at a density of 2. That value also sets how far
        // above the parent view the popup is drawn.
        int height = DensityUtil.dip2px(500.0f);
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        setViewForPopupWindow(view);
        // Every dismissal reaches here so the window alpha is restored, whether it comes from an
        // item, the button, an outside touch or back.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissPopupWindow();
            }
        });
        int[] location = new int[2];
        // With the parent's top at y = 1300 px and a 1000 px popup, the popup is shown at y = 300.
        parent_view.getLocationOnScreen(location);
        // The popup's bottom edge meets the parent view's top.
        popup.showAtLocation(parent_view, Gravity.NO_GRAVITY, location[0], location[1] - popup.getHeight());
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.translate_alpha_in_frombottom_anim);
        view.startAnimation(anim);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity's window to 70% while the popup is open.
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
    }

    private void setViewForPopupWindow(View view) {
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.popupwindow_kaoqinfanwei_rv);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Built over popDatas as it stands now, so the position given to onItemClick indexes this
        // same list.
        QingjialeixingAdapter popAdapter = new QingjialeixingAdapter(this, popDatas);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(popAdapter);
        popAdapter.setOnItemClickListener(this);
        view.findViewById(R.id.popupwindow_kaoqinfanwei_btn).setOnClickListener(this);
    }

    private void dismissPopupWindow() {
        popup.dismiss();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
    }

    /** A leave type picked in the popup. */
    @Override
    public void onItemClick(View view, int postion) {
        // The name and the id both come from the same entry; position 0, for example, takes the
        // first type in the reply.
        leixing_tv.setText(popDatas.get(postion).getName());
        leave_type = popDatas.get(postion).getId();
        dismissPopupWindow();
    }

    /**
     * A day-and-time picker ("yyyy-MM-dd HH:mm") for the start (true) or the end (false).
     */
    private TimePickerView initTimePicker(final boolean start) {
        TimePickerView pv = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Keeps minutes but no seconds, matching the false last entry in setType below.
                String s = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
                if (start) {
                    start_time = s;
                    kaishi_tv.setText(s);
                } else {
                    end_time = s;
                    jieshu_tv.setText(s);
                }
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .isDialog(true)//是否显示为对话框样式
                .build();
        // bottomDialog's return value is what onCreate stores as pvTimeStart or pvTimeEnd.
        return PickerDialogUtils.bottomDialog(pv);
    }
}
