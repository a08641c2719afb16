/*
 * Lets the user pick an attendance radius and then submits the whole attendance setup to the
 * server. onCreate fills a fixed list of five labels and restores the current radius from the
 * "kaoqin" preferences. Tapping the range row opens a popup above it whose list feeds onItemClick,
 * which turns the chosen label into a meter count in distance. The submit button reads the weekday
 * string, start and end times and address kept in the same "kaoqin" store, adds the user and team
 * ids from "user", and posts them all. Back, by key or button, returns to KaoqindidianActivity.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melbevik.guanli.R;
import com.melbevik.guanli.adapter.KaoqinfanweiPopAdapter;
import com.melbevik.guanli.utils.Contact;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class KaoqinfanweiActivity extends Activity implements View.OnClickListener, KaoqinfanweiPopAdapter.OnItemClickListener {
    private static final String TAG = KaoqinfanweiActivity.class.getSimpleName();
    private TextView kaoqinfanwei_tv;
    private View parent_view;
    private View view;
    private PopupWindow popup;
    private int[] location;
    private int mScreenHeight;
    private int mScreenWidth;
    private int mPopupWindowHeight;
    private int mPopupWindowWidth;
    private List<String> popDatas;
    private KaoqinfanweiPopAdapter adapter;
    private RecyclerView rv;
    private Spinner kaoqinfanwei_sp;
    private Button button;
    /**
     * Radius in meters as a decimal string, sent as-is in the "distance" form field; the label
     * shown in kaoqinfanwei_tv can differ, e.g. "1千米" while this holds "1000".
     */
    private String distance = "500";
    /**
     * These four are filled from the "kaoqin" preferences only when the setup is submitted.
     */
    String go_on;
    String go_off;
    String team_time;
    String team_address;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaoqinfanwei);

        getPopDatas();

        initView();

    }

    /**
     * The order here is the row order in the popup, and onItemClick maps these exact strings back
     * to meters, so a label changed here must be changed there too or choosing it will leave
     * distance unchanged.
     */
    private void getPopDatas() {
        popDatas = new ArrayList<>();
        popDatas.add("100米");
        popDatas.add("200米");
        popDatas.add("500米");
        popDatas.add("1千米");
        popDatas.add("2千米");
    }

    private void initView() {
        findViewById(R.id.kaoqinfanwei_back_ll).setOnClickListener(this);
        findViewById(R.id.kaoqinfanwei_ll).setOnClickListener(this);
        findViewById(R.id.kaoqinfanwei_btn).setOnClickListener(this);
        kaoqinfanwei_tv = (TextView) findViewById(R.id.kaoqinfanwei_tv);
        parent_view = findViewById(R.id.kaoqinfanwei_popupwindow_parent_view);

        SharedPreferences sharedPreferences = getSharedPreferences("kaoqin", MODE_PRIVATE);
        String kaoqinfanwei = sharedPreferences.getString("distance", "");
        // A stored non-empty value replaces both the displayed text and distance; with nothing
        // stored both fall back to 500 meters, matching the field's initial value.
        if (!"".equals(kaoqinfanwei) && kaoqinfanwei != null) {
            kaoqinfanwei_tv.setText(kaoqinfanwei);
            distance = kaoqinfanwei;
        } else {
            kaoqinfanwei_tv.setText("500");
            distance = "500";
        }

    }

    /**
     * Each call inflates a fresh layout and builds a new PopupWindow and adapter, replacing the
     * earlier references; the window behind stays dimmed until dismissPopupWindow restores it.
     */
    private void showPopupWindow(View parent_view) {
        view = View.inflate(this, R.layout.popupwindow_kaoqinfanwei, null);

        // 254 dp converted to pixels for the current screen density, so the popup has a fixed
        // physical height while spanning the full width.
        int dp2px = DensityUtil.dip2px(254);

        // The final true makes the popup focusable, so it takes key and touch events ahead of the
        // activity.
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, dp2px, true);
        // On older platform versions a PopupWindow needs a background before touches outside it
        // can dismiss it.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);

        setViewForPopupWindow(view);

        // Every dismissal, including a touch outside, goes through dismissPopupWindow so the
        // window alpha is set back to 1.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissPopupWindow();
            }
        });


        //获取parent_view的Location
        location = new int[2];
        parent_view.getLocationOnScreen(location);

        // The y offset is the parent's top minus the popup height, so the popup's bottom edge sits
        // on parent_view's top edge; with the parent at y=1500 and a 762 px popup (254 dp at 3x
        // density), the popup is drawn from y=738.
        popup.showAtLocation(parent_view, Gravity.NO_GRAVITY, location[0], location[1] - popup.getHeight());

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate_alpha_in_frombottom_anim);
        view.startAnimation(animation);

        //设置屏幕透明度
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 0.7 dims the whole activity window while the popup is open.
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
    }

    private void setViewForPopupWindow(View view) {
        rv = (RecyclerView) view.findViewById(R.id.popupwindow_kaoqinfanwei_rv);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new KaoqinfanweiPopAdapter(this, popDatas);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);

        //设置条目点击监听
        adapter.setOnItemClickListener(this);
        // The popup's own button is routed into onClick as well, where it only closes the popup.
        view.findViewById(R.id.popupwindow_kaoqinfanwei_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kaoqinfanwei_ll:
                showPopupWindow(parent_view);
                break;
            case R.id.kaoqinfanwei_back_ll:
                Intent intent2 = new Intent(this, KaoqindidianActivity.class);
                startActivity(intent2);
                finish();
                break;
            // Submission uses whatever distance holds at this moment: the restored value, the 500
            // default or the last popup choice.
            case R.id.kaoqinfanwei_btn:
                shezhiwancheng();
                break;
            case R.id.popupwindow_kaoqinfanwei_btn:
                dismissPopupWindow();
                break;
        }
    }

    //返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // The back key is consumed and leads to KaoqindidianActivity instead of the usual back
        // navigation; other keys keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, KaoqindidianActivity.class);
            startActivity(intent);
            finish();
            return true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * 提交考勤设置
     */
    private void shezhiwancheng() {
        // Missing keys come back as empty strings and are posted as empty fields; nothing here
        // stops the request.
        SharedPreferences kaoqinPreferences = getSharedPreferences("kaoqin", MODE_PRIVATE);
        go_on = kaoqinPreferences.getString("go_on", "");
        go_off = kaoqinPreferences.getString("go_off", "");
        team_time = kaoqinPreferences.getString("team_time", "");
        team_address = kaoqinPreferences.getString("team_address", "");
        SharedPreferences loginsp = getSharedPreferences("user", MODE_PRIVATE);
        String user_id = loginsp.getString("user_id", "");
        String team_id = loginsp.getString("team_id", "");
        Log.e(TAG, "team_time"+team_time + "go_on"+go_on + "go_off"+go_off + "team_address"+team_address+"distance"+distance);


        String url = Contact.addressurl + "team/addTeamTime";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("team_time",team_time);
        params.addBodyParameter("go_on", go_on);
        params.addBodyParameter("go_off", go_off);
        params.addBodyParameter("team_address", team_address);
        params.addBodyParameter("distance", distance);
        params.addBodyParameter("team_id", team_id);
        params.addBodyParameter("user_id", user_id);

        // The request runs asynchronously; shezhiwancheng returns before any of these callbacks
        // fire.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    Log.e(TAG, result);
                    JSONObject jsonObject = new JSONObject(result);
                    // A response without an integer "recode" or a "reinfo" string throws
                    // JSONException, which is only printed, so the user sees no message.
                    int recode = jsonObject.getInt("recode");
                    // Only recode 400 leads here: the server message is shown, edit.clear removes
                    // every key in the "kaoqin" store, including any saved distance, times and day
                    // flags, and the screen closes without opening another.
                    if (recode == 400) {
                        Toast.makeText(KaoqinfanweiActivity.this, jsonObject.getString("reinfo"), Toast.LENGTH_LONG).show();
                        SharedPreferences kaoqinsp = getSharedPreferences("kaoqin", MODE_PRIVATE);
                        SharedPreferences.Editor edit = kaoqinsp.edit();
                        edit.clear();
                        edit.commit();
                        finish();
                    } else {
                        Toast.makeText(KaoqinfanweiActivity.this, jsonObject.getString("reinfo"), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or server errors are only logged; nothing is shown to the user.
                Log.e(TAG, "onError=======" + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.e(TAG, "onCancelled=======" + cex);
            }

            @Override
            public void onFinished() {
                Log.e(TAG, "onFinished=======");
            }
        });
    }

    /**
     * Precondition: popup must already exist; every caller (popup button, list item, dismiss
     * listener) runs only after showPopupWindow.
     */
    private void dismissPopupWindow() {
        popup.dismiss();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1f;
        getWindow().setAttributes(params);
    }

    /**
     * RecyclerView的Item的点击监听
     */
    @Override
    public void onItemClick(View parent, int position) {
        kaoqinfanwei_tv.setText(popDatas.get(position));
        // Maps the label to meters, e.g. position 3 gives "1千米", so the text shows "1千米" and
        // distance becomes "1000"; an unmatched label keeps the previous distance.
        switch (popDatas.get(position)) {
            case "100米":
                distance = "100";
                break;
            case "200米":
                distance = "200";
                break;
            case "500米":
                distance = "500";
                break;
            case "1千米":
                distance = "1000";
                break;
            case "2千米":
                distance = "2000";
                break;
        }
        dismissPopupWindow();
    }
}
