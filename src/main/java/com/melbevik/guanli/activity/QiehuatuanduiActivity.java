/*
 * Shows the signed-in user's teams and lets them switch the current team, leave several teams in
 * an edit mode, or create or join a team from the other two tabs of a radio group. Each server
 * call is an xUtils POST to Contact.addressurl plus a path, and its callback updates the views on
 * success. The "user" SharedPreferences supply user_id to requests and hold the current team_id,
 * coding and is_admin, which switching sets and leaving clears. teamDatas, refreshed by getDatas,
 * backs select-all, switching and the counts. bianji and the adapter's selection list hold
 * edit-mode state. onCreate builds the adapter before onResume loads the list.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melbevik.guanli.R;
import com.melbevik.guanli.adapter.IndustrySelectListAdapter;
import com.melbevik.guanli.adapter.QiehuatuanduiAdapter;
import com.melbevik.guanli.bean.IndustryBeans;
import com.melbevik.guanli.bean.TeamListBean;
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
 * 切换团队页面
 */

public class QiehuatuanduiActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, QiehuatuanduiAdapter.OnItemClickListener, QiehuatuanduiAdapter.OnNotAllSelectListener, QiehuatuanduiAdapter.OnSelectListener, IndustrySelectListAdapter.OnItemSelectClickListener {

    /**
     * Tag for every Log.e line written by this screen and its request callbacks.
     */
    private static final String TAG = QiehuatuanduiActivity.class.getSimpleName();
    private RadioGroup qiehuantuandui_controller;
    private RecyclerView rv;
    private QiehuatuanduiAdapter adapter;
    private View view;
    /**
     * Id list built by select-all and handed to the adapter as its selection.
     */
    private List<String> xuanzhong;

    private TextView xuanzhong_tv;
    private ImageView quanxuan_iv;
    private TextView qiehuantuandui_bianji_tv;
    /**
     * Edit-mode flag; every path that enters or leaves edit mode also pushes it into the adapter
     * with setBianji, and onResume re-applies it.
     */
    private boolean bianji;
    private LinearLayout qiehuantuandui_chuangjian_ll;
    private LinearLayout qiehuantuandui_jiaru_ll;
    private LinearLayout qiehuantuandui_bottom_ll;
    private EditText chuangjian_teamname_et;
    private EditText jiaru_teamname_et;
    private EditText chuangjian_realname_et;
    private EditText jiaru_realname_et;
    /**
     * Starts empty and is replaced by each successful team-list reply; select-all, selectTeam and
     * the select callbacks all read it.
     */
    private List<TeamListBean.DataBean> teamDatas = new ArrayList<>();
    private PopupWindow popup;
    /**
     * Screen x and y of parent_view, filled when the popup is shown and used to place it.
     */
    private int[] location;
    private View parent_view;
    private TextView hangye_tv;
    /**
     * Stays null until the industry request succeeds; the popup's adapter is built from whatever
     * it holds at that moment.
     */
    private List<IndustryBeans.DataBean.IndustryBean> industryDatas;
    private RecyclerView rvHangye;
    private IndustrySelectListAdapter adapterHangye;
    /**
     * Industry name picked in the popup and sent with the create request; null until an item has
     * been picked.
     */
    private String industry;
    /**
     * Used for both launches of TixingxuanzetuanduiActivity so that onActivityResult can recognise
     * their results.
     */
    private static final int REQUEST_CODE = 0;
    /**
     * Screen width in pixels; setTextviewImage chooses underline bounds by exact match on it.
     */
    private int width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qiehuatuandui);
        // The width is read before initView because initView sizes the tab underlines from it.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        width = displaymetrics.widthPixels;
        // The screen opens outside edit mode.
        bianji = false;
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The team list is reloaded each time the screen comes to the front, including on return
        // from a screen it started.
        getDatas();
        // Re-applies the edit flag so the rows match the edit button after the screen returns.
        adapter.setBianji(bianji);
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        qiehuantuandui_chuangjian_ll = (LinearLayout) findViewById(R.id.qiehuantuandui_chuangjian_ll);
        qiehuantuandui_jiaru_ll = (LinearLayout) findViewById(R.id.qiehuantuandui_jiaru_ll);
        qiehuantuandui_bottom_ll = (LinearLayout) findViewById(R.id.qiehuantuandui_bottom_ll);

        rv = (RecyclerView) findViewById(R.id.qiehuantuandui_list_rv);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new QiehuatuanduiAdapter(this);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);
        // Each change of scroll state, such as starting a drag, settling or coming to rest, sends
        // another team-list request.
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                getDatas();
            }
        });
        // This activity handles row taps, which switch team, and both selection callbacks, which
        // update the delete count.
        adapter.setOnItemClickListener(this);
        adapter.setOnNotAllSelectListener(this);
        adapter.setOnSelectListener(this);
        qiehuantuandui_bianji_tv = (TextView) findViewById(R.id.qiehuantuandui_bianji_tv);
        qiehuantuandui_bianji_tv.setOnClickListener(this);

        // The select-all row toggles between selecting every team and none.
        findViewById(R.id.qiehuantuandui_bottom_quanxuan_ll).setOnClickListener(this);
        quanxuan_iv = (ImageView) findViewById(R.id.qiehuantuandui_bottom_quanxuan_iv);
        xuanzhong_tv = (TextView) findViewById(R.id.qiehuantuandui_bottom_xuanzhong_tv);
        // The delete row sends the leave request for the selected teams.
        findViewById(R.id.qiehuantuandui_bottom_xuanzhong_ll).setOnClickListener(this);

        findViewById(R.id.qiehuantuandui_back_ll).setOnClickListener(this);

        qiehuantuandui_controller = (RadioGroup) findViewById(R.id.qiehuantuandui_controller);
        qiehuantuandui_controller.setOnCheckedChangeListener(this);

        findViewById(R.id.qiehuantuandui_changjian_hangye_ll).setOnClickListener(this);
        // parent_view is the anchor; the popup is placed so that it ends at this view's top edge.
        parent_view = findViewById(R.id.qiehuantuandui_popupwindow_parent_view);
        hangye_tv = (TextView) findViewById(R.id.qiehuantuandui_changjian_hangye_tv);

        Resources resources = getResources();
        // setCompoundDrawables draws a drawable using the bounds it already has, so each underline
        // gets its bounds from setTextviewImage before it is attached.
        Drawable image = resources.getDrawable(R.drawable.qiehuantuandui_controller_select);
        setTextviewImage(image);
        ((RadioButton) findViewById(R.id.qiehuantuandui_controller_one)).setCompoundDrawables(null, null, null, image);

        Drawable image2 = resources.getDrawable(R.drawable.qiehuantuandui_controller_select);
        setTextviewImage(image2);
        ((RadioButton) findViewById(R.id.qiehuantuandui_controller_two)).setCompoundDrawables(null, null, null, image2);

        Drawable image3 = resources.getDrawable(R.drawable.qiehuantuandui_controller_select);
        setTextviewImage(image3);
        ((RadioButton) findViewById(R.id.qiehuantuandui_controller_three)).setCompoundDrawables(null, null, null, image3);

        int item = getIntent().getIntExtra("item", 0);

        // Opens on the middle tab, the team list. Only the selected flags change here, not the
        // RadioGroup's checked button, so onCheckedChanged does not run for this step.
        for (int i = 0; i < qiehuantuandui_controller.getChildCount(); i++) {
            qiehuantuandui_controller.getChildAt(i).setSelected(false);
        }
        qiehuantuandui_controller.getChildAt(1).setSelected(true);
        qiehuantuandui_chuangjian_ll.setVisibility(View.GONE);
        rv.setVisibility(View.VISIBLE);
        qiehuantuandui_bottom_ll.setVisibility(View.GONE);
        qiehuantuandui_bianji_tv.setVisibility(View.VISIBLE);
        qiehuantuandui_jiaru_ll.setVisibility(View.GONE);

        // Industries are fetched once per creation, ahead of any popup.
        getIndustryDatas();

        // The create and join buttons are routed through onClick, which reads both text fields.
        findViewById(R.id.qiehuantuandui_chuangjian_btn).setOnClickListener(this);
        chuangjian_teamname_et = (EditText) findViewById(R.id.qiehuantuandui_chuangjian_teamname_et);
        chuangjian_realname_et = (EditText) findViewById(R.id.qiehuantuandui_chuangjian_realname_et);

        findViewById(R.id.qiehuantuandui_jiaru_btn).setOnClickListener(this);
        jiaru_teamname_et = (EditText) findViewById(R.id.qiehuantuandui_jiaru_teamname_et);
        jiaru_realname_et = (EditText) findViewById(R.id.qiehuantuandui_jiaru_realname_et);

    }

    /**
     * Sets underline bounds by exact width match: 1080 gives 300 by 6, 720 gives 200 by 4, and any
     * other width, such as 1440, gives 150 by 3.
     */
    private void setTextviewImage(Drawable image) {
        if (width == 1080) {
            image.setBounds(0, 0, 300, 6);
        } else if (width == 720) {
            image.setBounds(0, 0, 200, 4);
        } else {
            image.setBounds(0, 0, 150, 3);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; the popup's confirm button also lands here because
        // setViewForPopupWindow registers this activity.
        switch (v.getId()) {
            case R.id.qiehuantuandui_back_ll:
                back();
                break;
            case R.id.qiehuantuandui_bianji_tv:
                // The button's own text records the mode: "编辑" means not editing, so a tap enters
                // edit mode, and any other text leaves it.
                if (qiehuantuandui_bianji_tv.getText().equals("编辑")) {
                    qiehuantuandui_bianji_tv.setText("取消");
                    qiehuantuandui_bottom_ll.setVisibility(View.VISIBLE);
                    bianji = true;
                    adapter.setBianji(bianji);
                    adapter.notifyDataSetChanged();
                } else {
                    // Leaving edit mode resets the label, hides the bottom bar and gives the
                    // adapter a new empty selection.
                    qiehuantuandui_bianji_tv.setText("编辑");
                    qiehuantuandui_bottom_ll.setVisibility(View.GONE);
                    xuanzhong_tv.setText("删除");
                    bianji = false;
                    adapter.setBianji(bianji);
                    adapter.setXuanzhong(new ArrayList<String>());
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.qiehuantuandui_bottom_quanxuan_ll:
                // The select-all icon's selected flag records whether everything is selected;
                // onSelect and onNotAll keep it in step with single-row taps.
                if (quanxuan_iv.isSelected()) {
                    // 全选变成没全选
                    quanxuan_iv.setSelected(false);
                    adapter.setXuanzhong(new ArrayList<String>());
                    adapter.notifyDataSetChanged();
                    // After clearing, the label reads "删除(0)".
                    xuanzhong_tv.setText("删除" + "(" + adapter.getXuanzhong().size() + ")");
                } else {
                    // 没全选变成全选
                    quanxuan_iv.setSelected(true);
                    // Select-all takes every team id from teamDatas as a string. teamDatas stays
                    // empty until a team list request has succeeded.
                    xuanzhong = new ArrayList<>();
                    for (int i = 0; i < teamDatas.size(); i++) {
                        xuanzhong.add(teamDatas.get(i).getTeam_id() + "");
                    }
                    // With three teams the selection holds three ids and the label becomes
                    // "删除(3)".
                    adapter.setXuanzhong(xuanzhong);
                    adapter.notifyDataSetChanged();
                    xuanzhong_tv.setText("删除" + "(" + adapter.getXuanzhong().size() + ")");
                }
                break;
            case R.id.qiehuantuandui_bottom_xuanzhong_ll:
                // user_id and the current team_id default to "" when they are not stored.
                SharedPreferences shp = getSharedPreferences("user", MODE_PRIVATE);
                String user_id = shp.getString("user_id", "");
                String team_id = shp.getString("team_id", "");
                List<String> datas = adapter.getXuanzhong();
                StringBuilder team = new StringBuilder();
                // With nothing selected only a toast is shown and no request is sent.
                if (datas.size() <= 0) {
                    Toast.makeText(this, "请选择团队", Toast.LENGTH_SHORT).show();
                } else if (datas.size() == 1) {
                    // When the one team being left is the current team, team_id, coding and
                    // is_admin are removed from preferences before the request goes out, so back()
                    // then sees no current team.
                    if (datas.get(0).equals(team_id)) {
                        SharedPreferences.Editor editor = shp.edit();
                        editor.remove("team_id");
                        editor.remove("coding");
                        editor.remove("is_admin");
                        editor.commit();
                    }
                    shanchu(datas.get(0), user_id);
                } else {
                    // Ids are joined with commas, so ["3", "7", "9"] becomes "3,7,9". If any
                    // selected id equals the current team_id, the same three keys are removed.
                    for (int i = 0; i < datas.size(); i++) {
                        if (i == 0) {
                            team.append(datas.get(i));
                        } else {
                            team.append("," + datas.get(i));
                        }
                        if (datas.contains(team_id)) {
                            SharedPreferences.Editor editor = shp.edit();
                            editor.remove("team_id");
                            editor.remove("coding");
                            editor.remove("is_admin");
                            editor.commit();
                        }
                    }
                    // A single request covers every selected team.
                    shanchu(team.toString(), user_id);
                }
                break;
            case R.id.qiehuantuandui_changjian_hangye_ll:
                // Opens the industry picker above the create form.
                showPopupWindow(parent_view);
                break;
            // The popup's confirm button closes it and leaves industry unchanged.
            case R.id.popupwindow_kaoqinfanwei_btn:
                dismissPopupWindow();
                break;
            case R.id.qiehuantuandui_chuangjian_btn:
                // Both names are read as typed; chuangjiantuandui rejects an empty team name.
                String chuangjianTeamName = chuangjian_teamname_et.getText().toString();
                String chuangjianRealName = chuangjian_realname_et.getText().toString();
                chuangjiantuandui(chuangjianTeamName, chuangjianRealName);
                break;
            case R.id.qiehuantuandui_jiaru_btn:
                String jiaruTeamName = jiaru_teamname_et.getText().toString();
                String jiaruRealName = jiaru_realname_et.getText().toString();
                jiarutuandui(jiaruTeamName, jiaruRealName);
                break;
        }
    }

    /**
     * Builds a new popup, list and adapter on every call, so the list shows industryDatas as it
     * stands at that moment.
     */
    private void showPopupWindow(View parent_view) {
        view = View.inflate(this, R.layout.popupwindow_kaoqinfanwei, null);
        // The height of 254 dp is converted to pixels for the current screen density.
        int pop_height = DensityUtil.dip2px(254);
        // The last argument makes the popup focusable, so it takes touches and the back key while
        // shown.
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, pop_height, true);
        // A background drawable is set so that touches outside can close the popup.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        setViewForPopupWindow(view);
        // Any dismissal, including an outside tap or the back key, goes through dismissPopupWindow
        // so that the window's alpha is restored.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissPopupWindow();
            }
        });
        location = new int[2];
        parent_view.getLocationOnScreen(location);
        // y is the anchor's top minus the popup height; an anchor top at 1500 px and a height of
        // 762 px put the popup at y 738, ending exactly at the anchor.
        popup.showAtLocation(parent_view, Gravity.NO_GRAVITY, location[0], location[1] - popup.getHeight());
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate_alpha_in_frombottom_anim);
        view.startAnimation(animation);
        //设置屏幕的透明度
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
    }

    private void setViewForPopupWindow(View view) {
        rvHangye = (RecyclerView) view.findViewById(R.id.popupwindow_kaoqinfanwei_rv);
        rvHangye.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter gets industryDatas as it is now, which is null until the industry request
        // has succeeded.
        adapterHangye = new IndustrySelectListAdapter(this, industryDatas);
        rvHangye.setItemAnimator(new DefaultItemAnimator());
        rvHangye.setAdapter(adapterHangye);
        adapterHangye.setOnItemClickListener(this);
        // The confirm button inside the popup is handled by this activity's onClick.
        view.findViewById(R.id.popupwindow_kaoqinfanwei_btn).setOnClickListener(this);
    }

    /**
     * Requires popup to be set; every caller runs only while a popup built by showPopupWindow
     * exists.
     */
    private void dismissPopupWindow() {
        popup.dismiss();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1f;
        getWindow().setAttributes(params);
    }

    /**
     * On success it keeps the reply's industry list; errors and cancels are only logged, so
     * industryDatas keeps its previous value.
     */
    private void getIndustryDatas() {
        String url = Contact.addressurl + "index/industry";
        RequestParams params = new RequestParams(url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                IndustryBeans industryBeans = JsonUtil.json2Bean(result, IndustryBeans.class);
                // Reads data, then industry, from the parsed reply.
                industryDatas = industryBeans.getData().getIndustry();

                Log.e(TAG, "onSuccess=======" + result);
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

    private void jiarutuandui(String jiaruTeamName, String jiaruRealName) {
        // Only the team name is checked; an empty real name is sent as it is.
        if (jiaruTeamName == null || jiaruTeamName.equals("")) {
            Toast.makeText(this, "团队名不能为空", Toast.LENGTH_LONG).show();
        } else {
            String url = Contact.addressurl + "index/joinTeam";
            SharedPreferences shp = getSharedPreferences("user", MODE_PRIVATE);
            String id = shp.getString("user_id", "");
            RequestParams params = new RequestParams(url);
            // Sends the typed team name, the stored user id and the typed real name.
            params.addBodyParameter("team", jiaruTeamName);
            params.addBodyParameter("id", id);
            params.addBodyParameter("realName", jiaruRealName);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        Log.e(TAG, result);
                        JSONObject object = new JSONObject(result);
                        // Every parsed reply's reinfo text is shown, whatever its code.
                        Toast.makeText(QiehuatuanduiActivity.this, object.get("reinfo").toString(), Toast.LENGTH_LONG).show();
                        int recode = object.getInt("recode");
                        // Only a recode of 400 switches back to the list layout and reloads it;
                        // any other code leaves the join form on screen. The RadioGroup's checked
                        // button is not changed here, only the selected flags and visibility.
                        if (recode == 400) {
                            for (int i = 0; i < qiehuantuandui_controller.getChildCount(); i++) {
                                qiehuantuandui_controller.getChildAt(i).setSelected(false);
                            }
                            qiehuantuandui_controller.getChildAt(1).setSelected(true);
                            qiehuantuandui_chuangjian_ll.setVisibility(View.GONE);
                            rv.setVisibility(View.VISIBLE);
                            qiehuantuandui_bottom_ll.setVisibility(View.GONE);
                            qiehuantuandui_bianji_tv.setVisibility(View.VISIBLE);
                            qiehuantuandui_jiaru_ll.setVisibility(View.GONE);
                            getDatas();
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

    private void chuangjiantuandui(String chuangjianTeamName, String chuangjianRealName) {
        // Same check as joining: an empty team name stops the request with a toast.
        if (chuangjianTeamName == null || chuangjianTeamName.equals("")) {
            Toast.makeText(this, "团队名不能为空", Toast.LENGTH_LONG).show();
        } else {
            String url = Contact.addressurl + "index/createTeam";
            SharedPreferences shp = getSharedPreferences("user", MODE_PRIVATE);
            String id = shp.getString("user_id", "");
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("teamName", chuangjianTeamName);
            // Sends the industry last picked in the popup along with the names and the stored user
            // id.
            params.addBodyParameter("industry", industry);
            params.addBodyParameter("id", id);
            params.addBodyParameter("realName", chuangjianRealName);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        Log.e(TAG, result);
                        JSONObject object = new JSONObject(result);
                        Toast.makeText(QiehuatuanduiActivity.this, object.get("reinfo").toString(), Toast.LENGTH_LONG).show();
                        int recode = object.getInt("recode");
                        // As with joining, only recode 400 returns to the list layout and reloads.
                        if (recode == 400) {
                            for (int i = 0; i < qiehuantuandui_controller.getChildCount(); i++) {
                                qiehuantuandui_controller.getChildAt(i).setSelected(false);
                            }
                            qiehuantuandui_controller.getChildAt(1).setSelected(true);
                            qiehuantuandui_chuangjian_ll.setVisibility(View.GONE);
                            rv.setVisibility(View.VISIBLE);
                            qiehuantuandui_bottom_ll.setVisibility(View.GONE);
                            qiehuantuandui_bianji_tv.setVisibility(View.VISIBLE);
                            qiehuantuandui_jiaru_ll.setVisibility(View.GONE);
                            getDatas();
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
     * teamid is either one id or a comma-joined list from onClick. On success the reply body is
     * only logged; the screen leaves edit mode and reloads. Errors and cancels do nothing, so edit
     * mode and the selection stay as they were.
     */
    private void shanchu(String teamid, String user_id) {
        Log.e(TAG, "团队id=====" + teamid + "=======用户id========" + user_id);
        String url = Contact.addressurl + "index/mulExitTeam";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("team_id", teamid);
        params.addBodyParameter("user_id", user_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e(TAG, result);
                // Same reset as cancelling edit mode, followed by a reload that drops the teams
                // that were left.
                qiehuantuandui_bianji_tv.setText("编辑");
                qiehuantuandui_bottom_ll.setVisibility(View.GONE);
                xuanzhong_tv.setText("删除");
                bianji = false;
                adapter.setBianji(bianji);
                adapter.setXuanzhong(new ArrayList<String>());
                adapter.notifyDataSetChanged();
                getDatas();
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
     * Decides where leaving goes: with no teams in the adapter, TixingxuanzetuanduiActivity with
     * type 1; with teams but no stored team_id, the same screen with type 2; otherwise
     * MainActivity on page 4, closing this screen.
     */
    private void back() {
        SharedPreferences shp = this.getSharedPreferences("user", MODE_PRIVATE);
        String userid = shp.getString("user_id", "");
        String team_id = shp.getString("team_id", "");
        if (adapter.getDatas().size() <= 0) {
            Intent intent = new Intent(this, TixingxuanzetuanduiActivity.class);
            intent.putExtra("type", 1);
            // Started for a result so this screen closes only if that screen reports RESULT_OK.
            startActivityForResult(intent, REQUEST_CODE);
        } else {
            if (team_id == null || team_id.equals("")) {
                Intent intent = new Intent(this, TixingxuanzetuanduiActivity.class);
                intent.putExtra("type", 2);
                startActivityForResult(intent, REQUEST_CODE);
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("page", 4);
                startActivity(intent);
                finish();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out of that screen, keeps this screen open.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed and routed through back(), so the default finish does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * On success the adapter is given the new list. Errors and cancels are only logged, so
     * teamDatas and the adapter keep the previous list.
     */
    public void getDatas() {
        String url = Contact.addressurl + "team/SysGetTeam";
        SharedPreferences shp = getSharedPreferences("user", MODE_PRIVATE);
        String userid = shp.getString("user_id", "");
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("id", userid);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // json2Bean's result is checked for null below before it is read.
                TeamListBean beans = JsonUtil.json2Bean(result, TeamListBean.class);
                teamDatas = new ArrayList<>();
                // A reply without the list counts as no teams.
                if (beans != null && beans.getData() != null) {
                    teamDatas = beans.getData();
                }
                // selectTeam indexes teamDatas with positions reported by the adapter, so the
                // adapter must be given this same list in the same order.
                adapter.setDatas(teamDatas);
                adapter.notifyDataSetChanged();
                Log.e(TAG, "onSuccess=======" + result);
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
    public void onItemClick(View view, int position) {
        selectTeam(position);
    }

    /**
     * team_id and coding are stored before the request is sent. On a reply with data, is_admin is
     * stored and MainActivity opens on page 1 while this screen closes. Errors are only logged.
     */
    private void selectTeam(int position) {
        String url = Contact.addressurl + "team/switchTeam";
        SharedPreferences shp = getSharedPreferences("user", MODE_PRIVATE);
        String user_id = shp.getString("user_id", "");
        Log.e(TAG, "============================" + user_id);
        // The numeric id is turned into a string, for example 12 becomes "12", the form in which
        // team_id is stored and compared elsewhere.
        final String team_id = teamDatas.get(position).getTeam_id() + "";
        String coding = teamDatas.get(position).getCoding();
        SharedPreferences.Editor editor = shp.edit();
        editor.putString("team_id", team_id);
        editor.putString("coding", coding);
        // commit writes synchronously, so the new team is saved before the request starts.
        editor.commit();
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("team_id", team_id);
        params.addBodyParameter("user_id", user_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e(TAG, "onSuccess=======" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    SharedPreferences shp = getSharedPreferences("user", MODE_PRIVATE);
                    SharedPreferences.Editor editor = shp.edit();
                    // is_admin is whatever the reply's "data" field holds, stored as its string
                    // form; a reply without "data" throws, and the screen then stays open with a
                    // toast.
                    editor.putString("is_admin", object.get("data").toString());
                    editor.commit();
                    // Switching team opens page 1, while back() with a current team opens page 4.
                    Intent intent = new Intent(QiehuatuanduiActivity.this, MainActivity.class);
                    intent.putExtra("page", 1);
                    startActivity(intent);
                    finish();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Toast.makeText(QiehuatuanduiActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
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
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every tab's selected flag is cleared first so that only the chosen tab shows its
        // underline.
        for (int i = 0; i < qiehuantuandui_controller.getChildCount(); i++) {
            qiehuantuandui_controller.getChildAt(i).setSelected(false);
        }
        switch (checkedId) {
            // The create tab shows the form, hides the list and edit button, and leaves edit mode
            // with an empty selection.
            case R.id.qiehuantuandui_controller_one:
                qiehuantuandui_controller.getChildAt(0).setSelected(true);
                qiehuantuandui_chuangjian_ll.setVisibility(View.VISIBLE);
                rv.setVisibility(View.GONE);
                qiehuantuandui_bianji_tv.setText("编辑");
                qiehuantuandui_bottom_ll.setVisibility(View.GONE);
                qiehuantuandui_bianji_tv.setVisibility(View.GONE);
                qiehuantuandui_jiaru_ll.setVisibility(View.GONE);
                xuanzhong_tv.setText("删除");
                bianji = false;
                adapter.setBianji(bianji);
                adapter.setXuanzhong(new ArrayList<String>());
                adapter.notifyDataSetChanged();
                break;
            // The list tab only changes visibility. Edit state is left alone because leaving
            // through either other tab has already reset it.
            case R.id.qiehuantuandui_controller_two:
                qiehuantuandui_controller.getChildAt(1).setSelected(true);
                qiehuantuandui_chuangjian_ll.setVisibility(View.GONE);
                rv.setVisibility(View.VISIBLE);
                qiehuantuandui_bottom_ll.setVisibility(View.GONE);
                qiehuantuandui_bianji_tv.setVisibility(View.VISIBLE);
                qiehuantuandui_jiaru_ll.setVisibility(View.GONE);
                break;
            case R.id.qiehuantuandui_controller_three:
                // The join tab hides the list and edit button, shows the join form, and leaves
                // edit mode with an empty selection.
                qiehuantuandui_controller.getChildAt(2).setSelected(true);
                qiehuantuandui_chuangjian_ll.setVisibility(View.GONE);
                rv.setVisibility(View.GONE);
                qiehuantuandui_bianji_tv.setVisibility(View.GONE);
                qiehuantuandui_jiaru_ll.setVisibility(View.VISIBLE);
                qiehuantuandui_bianji_tv.setText("编辑");
                qiehuantuandui_bottom_ll.setVisibility(View.GONE);
                xuanzhong_tv.setText("删除");
                bianji = false;
                adapter.setBianji(bianji);
                adapter.setXuanzhong(new ArrayList<String>());
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onNotAll(View view, int position) {
        // The label shows the selection count; the select-all icon turns on only once that count
        // reaches the number of teams, so 2 of 3 leaves it off and 3 of 3 turns it on.
        xuanzhong_tv.setText("删除" + "(" + adapter.getXuanzhong().size() + ")");
        if (adapter.getXuanzhong().size() < teamDatas.size()) {
            quanxuan_iv.setSelected(false);
        } else {
            quanxuan_iv.setSelected(true);
        }
    }

    @Override
    public void onSelect(View view, int position) {
        // Same update as onNotAll, run after a row is selected instead of cleared.
        xuanzhong_tv.setText("删除" + "(" + adapter.getXuanzhong().size() + ")");
        if (adapter.getXuanzhong().size() < teamDatas.size()) {
            quanxuan_iv.setSelected(false);
        } else {
            quanxuan_iv.setSelected(true);
        }
    }

    @Override
    public void onItemSelectClick(View view, int position) {
        // The picked name is shown on the form and kept for the create request, and then the popup
        // closes.
        hangye_tv.setText(industryDatas.get(position).getIndustry());
        industry = industryDatas.get(position).getIndustry();
        dismissPopupWindow();
    }
}
