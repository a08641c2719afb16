/*
 * Lets the user either create a team or join one, switching between two forms with a two-tab
 * RadioGroup. onCreate records the screen width, used to size the tab underlines, and the "from"
 * extra. It builds the views, choosing the first tab from the "item" extra, then starts an
 * asynchronous fetch that fills industryDatas. The industry row opens a popup listing
 * industryDatas; picking an entry stores it in industry and shows it in the row. The submit button
 * chooses by its own label which request to post. Both requests send user_id from preferences;
 * join closes the screen when the reply's recode is 400, and create closes it only when from is
 * also 0.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melbevik.guanli.R;
import com.melbevik.guanli.adapter.IndustrySelectListAdapter;
import com.melbevik.guanli.bean.IndustryBeans;
import com.melbevik.guanli.utils.Contact;
import com.melbevik.guanli.utils.JsonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 创建和加入团队
 */

public class CreateAndInto extends Activity implements
        RadioGroup.OnCheckedChangeListener, View.OnClickListener, IndustrySelectListAdapter.OnItemSelectClickListener
{
    private static final String TAG = CreateAndInto.class.getCanonicalName();
    private RadioGroup create_into_controller;
    private LinearLayout create_into_changjian_ll;
    private LinearLayout create_into_jiaru_ll;
    private View parent_view;
    private View view;
    private PopupWindow popup;
    private Button create_into_btn;
    private EditText create_into_teamname;
    private EditText create_into_realname;
    private EditText teamname_into;
    private EditText realname_into;
    private RecyclerView rv;
    /**
     * Screen position of parent_view, filled in showPopupWindow to place the popup.
     */
    private int[] location;
    private IndustrySelectListAdapter adapter;
    private TextView hangye_tv;
    /**
     * Null until the industry request succeeds; the popup list and onItemSelectClick both read it.
     */
    private List<IndustryBeans.DataBean.IndustryBean> industryDatas;
    /**
     * Null until an entry is picked in the popup; createTeam sends it as the industry field either
     * way.
     */
    private String industry;
    /**
     * Screen width in pixels; setTextviewImage compares it against fixed widths.
     */
    private int width;
    /**
     * From the "from" extra, -1 if absent; createTeam closes the screen after success only when it
     * is 0.
     */
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_and_into);

        Intent intent2 = getIntent();
        from = intent2.getIntExtra("from", -1);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Must be set before initView, because setTextviewImage reads width while sizing the
        // underlines.
        width = dm.widthPixels;

        initView();
        getDatas();
    }

    //获取行业列表并解析json串
    private void getDatas()
    {
        String address = Contact.addressurl;
        String url = address + "index/industry";
        RequestParams params = new RequestParams(url);
        x.http().post(params, new Callback.CommonCallback<String>()
        {
            @Override
            public void onSuccess(String result)
            {
                Log.e(TAG, "onSuccess=======" + result);
                // The reply is mapped onto IndustryBeans, and its industry list replaces
                // industryDatas. A popup opened before this finishes is built from the older
                // value.
                IndustryBeans bean = JsonUtil.json2Bean(result, IndustryBeans.class);
                industryDatas = bean.getData().getIndustry();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                Log.e(TAG, "onError=======" + ex);
            }

            @Override
            public void onCancelled(CancelledException cex)
            {
                Log.e(TAG, "onCancelled=======" + cex);
            }

            @Override
            public void onFinished()
            {
                Log.e(TAG, "onFinished=======");
            }
        });
    }

    private void initView()
    {
        create_into_teamname = (EditText) findViewById(R.id.create_into_teamname);
        create_into_realname = (EditText) findViewById(R.id.create_into_realname);
        teamname_into = (EditText) findViewById(R.id.create_into_teamname_into);
        realname_into = (EditText) findViewById(R.id.create_into_realname_into);

        findViewById(R.id.create_into_back_lll).setOnClickListener(this);
        findViewById(R.id.create_into_changjian_hangye_ll).setOnClickListener(this);
        create_into_changjian_ll = (LinearLayout) findViewById(R.id.create_into_changjian_ll);
        create_into_jiaru_ll = (LinearLayout) findViewById(R.id.create_into_jiaru_ll);
        create_into_btn = (Button) findViewById(R.id.create_into_btn);
        create_into_btn.setOnClickListener(this);
        parent_view = findViewById(R.id.create_into_popupwindow_parent_view);
        hangye_tv = (TextView) findViewById(R.id.create_into_changjian_hangye_tv);

        create_into_controller = (RadioGroup) findViewById(R.id.create_into_controller);
        //给radioGroup添加监听
        create_into_controller.setOnCheckedChangeListener(this);
        //修改radioButton底部线的尺寸
        Resources res = getResources();
        // Each tab gets its own Drawable instance, each sized separately by setTextviewImage.
        Drawable drawable1 = res.getDrawable(R.drawable.create_into_controller_select);
        // setCompoundDrawables draws a drawable at its current bounds, so the bounds have to be
        // set before it is attached.
        setTextviewImage(drawable1);
        RadioButton one = (RadioButton) findViewById(R.id.create_into_controller_one);
        one.setCompoundDrawables(null, null, null, drawable1);
        //修改radioButton底部线的尺寸
        Drawable drawable2 = res.getDrawable(R.drawable.create_into_controller_select);
        setTextviewImage(drawable2);
        RadioButton two = (RadioButton) findViewById(R.id.create_into_controller_two);
        two.setCompoundDrawables(null, null, null, drawable2);

        // Defaults to 0, the create tab. Any value other than 0 or 1 leaves no tab selected and
        // both forms and the button label as the layout defines them.
        int item = getIntent().getIntExtra("item", 0);

        // Clears the selected state on every tab so that only the chosen one is marked below.
        for (int i = 0; i < create_into_controller.getChildCount(); i++)
        {
            create_into_controller.getChildAt(i).setSelected(false);
        }

        if (item == 0)
        {
            create_into_controller.getChildAt(0).setSelected(true);
            create_into_changjian_ll.setVisibility(View.VISIBLE);
            create_into_jiaru_ll.setVisibility(View.GONE);

            create_into_btn.setText("立即创建");
        }
        else if (item == 1)
        {
            create_into_controller.getChildAt(1).setSelected(true);
            create_into_changjian_ll.setVisibility(View.GONE);
            create_into_jiaru_ll.setVisibility(View.VISIBLE);

            create_into_btn.setText("立即加入");
        }
    }

    private void setTextviewImage(Drawable drawable1)
    {
        // Picks underline bounds by exact width: 1080 gives 300x6, 720 gives 200x4, and any other
        // width, such as 1440 or 1079, gives 150x3.
        if (width == 1080)
        {
            drawable1.setBounds(0, 0, 300, 6);
        }
        else if (width == 720)
        {
            drawable1.setBounds(0, 0, 200, 4);
        }
        else
        {
            drawable1.setBounds(0, 0, 150, 3);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId)
    {
        // Clears all tabs first, the same as initView, so that only the newly checked child stays
        // selected.
        for (int i = 0; i < create_into_controller.getChildCount(); i++)
        {
            create_into_controller.getChildAt(i).setSelected(false);
        }

        // Child 0 and child 1 must be the two RadioButtons in this order, because selection is set
        // by index while the cases match by id.
        switch (checkedId)
        {
            case R.id.create_into_controller_one:
                create_into_controller.getChildAt(0).setSelected(true);
                create_into_changjian_ll.setVisibility(View.VISIBLE);
                create_into_jiaru_ll.setVisibility(View.GONE);
                create_into_btn.setText("立即创建");
                break;
            case R.id.create_into_controller_two:
                create_into_controller.getChildAt(1).setSelected(true);
                create_into_changjian_ll.setVisibility(View.GONE);
                create_into_jiaru_ll.setVisibility(View.VISIBLE);
                create_into_btn.setText("立即加入");
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.create_into_back_lll:
                finish();
                break;
            case R.id.create_into_btn:
                // The branch is chosen by the label set in initView and onCheckedChanged, so those
                // texts and these literals must stay the same.
                if ("立即创建".equals(create_into_btn.getText()))
                {
                    String teamname = create_into_teamname.getText().toString();
                    String realname = create_into_realname.getText().toString();
                    createTeam(teamname, realname);
                }
                else if ("立即加入".equals(create_into_btn.getText()))
                {
                    String teamname = teamname_into.getText().toString();
                    String realname = realname_into.getText().toString();
                    intoTeam(teamname, realname);
                }
                break;
            case R.id.create_into_changjian_hangye_ll:
                showPopupWindow(parent_view);
                break;
            // This button lives inside the popup; setViewForPopupWindow registers this activity as
            // its listener, so its clicks arrive here.
            case R.id.popupwindow_kaoqinfanwei_btn:
                dismissPopupWindow();
                break;
        }
    }

    /**
     * 显示popupWidow
     *
     * @param parent_view
     */
    private void showPopupWindow(View parent_view)
    {
        // Each call inflates a new popup view and builds a new adapter, replacing the popup and
        // list from any earlier call.
        view = View.inflate(this, R.layout.popupwindow_kaoqinfanwei, null);
        // The popup height is 254dp converted to pixels for the current display.
        int popHeight = DensityUtil.dip2px(254);
        popup = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, popHeight, true);
        // A background is set together with setOutsideTouchable so that touches outside the popup
        // can close it.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);

        //给popupWindow中RecycleView添加适配器和数据
        setViewForPopupWindow(view);

        // Any dismissal, whether by an outside touch, the button or a selection, passes through
        // dismissPopupWindow so the window's dimming is undone.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                //使页面变回popupWindow之前的颜色
                dismissPopupWindow();
            }
        });

        //获取父布局的屏幕位置，以便在屏幕上显示
        location = new int[2];
        parent_view.getLocationOnScreen(location);

        // Sets y to the parent's top minus the popup height, so the popup's bottom edge sits on
        // the parent's top. For example, a parent at y=1500 with a 762px popup gives y=738.
        popup.showAtLocation(parent_view, Gravity.NO_GRAVITY, location[0], location[1] - popup.getHeight());

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate_alpha_in_frombottom_anim);
        view.startAnimation(animation);

        // Dims the activity window to 70% while the popup is showing; dismissPopupWindow restores
        // it to 1.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
    }

    private void setViewForPopupWindow(View view)
    {
        rv = (RecyclerView) view.findViewById(R.id.popupwindow_kaoqinfanwei_rv);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter is built from whatever industryDatas holds at this moment, which is null if
        // the fetch has not finished.
        adapter = new IndustrySelectListAdapter(this, industryDatas);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        view.findViewById(R.id.popupwindow_kaoqinfanwei_btn).setOnClickListener(this);
    }

    /**
     * Needs popup to be set, so it only works after showPopupWindow has run at least once.
     */
    private void dismissPopupWindow()
    {
        popup.dismiss();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1f;
        getWindow().setAttributes(params);
    }

    /**
     * Back closes the screen and reports the key as handled; every other key gets the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            flag = true;
        }
        else
        {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * 加入团队的方法
     *
     * @param teamname
     * @param realname
     */
    private void intoTeam(String teamname, String realname)
    {
        // Only the team name is checked; an empty real name is still sent.
        if (teamname == null || teamname.equals(""))
        {
            Toast.makeText(this, "团队名不能为空", Toast.LENGTH_LONG).show();
        }
        else
        {
            //http协议对象并传值
            String address = Contact.addressurl;
            String url = address + "index/joinTeam";
            SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
            String id = sp.getString("user_id", "");
            RequestParams params = new RequestParams(url);
            // The join request names its field "team", while createTeam uses "teamName".
            params.addBodyParameter("team", teamname);
            params.addBodyParameter("id", id);
            params.addBodyParameter("realName", realname);
            //网络请求
            x.http().post(params, new Callback.CommonCallback<String>()
            {
                @Override
                public void onSuccess(String result)
                {
                    try
                    {
                        Log.e(TAG, result);
                        JSONObject jsonObject = new JSONObject(result);
                        // On 400 the screen closes with no message. Any other code shows the
                        // server's reinfo text, and a reply that is not JSON or lacks reinfo shows
                        // the failure toast.
                        int recode = jsonObject.getInt("recode");
                        if (recode == 400)
                        {
                            finish();
                        }
                        else
                        {
                            Toast.makeText(CreateAndInto.this, jsonObject.get("reinfo").toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        Toast.makeText(CreateAndInto.this, "请求失败", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback)
                {
                    Log.e(TAG, "onError=======" + ex);
                    Toast.makeText(CreateAndInto.this, "请求失败", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onCancelled(CancelledException cex)
                {
                    Log.e(TAG, "onCancelled=======" + cex);
                }

                @Override
                public void onFinished()
                {
                    Log.e(TAG, "onFinished=======");
                }
            });
        }
    }

    /**
     * 创建团队的方法
     *
     * @param teamname
     * @param realname
     */
    private void createTeam(String teamname, String realname)
    {
        //http协议对象并传值
        String address = Contact.addressurl;
        String url = address + "index/createTeam";
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        String id = sp.getString("user_id", "");
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("teamName", teamname);
        // industry is null when nothing has been picked in the popup.
        params.addBodyParameter("industry", industry);
        params.addBodyParameter("id", id);
        params.addBodyParameter("realName", realname);

        //网络请求
        x.http().post(params, new Callback.CommonCallback<String>()
        {
            @Override
            public void onSuccess(String result)
            {
                Log.e(TAG, "onSuccess=======" + result);
                try
                {
                    JSONObject jsonObject = new JSONObject(result);
                    // The server's reinfo is shown for every parseable reply, before recode is
                    // checked. A reply without reinfo or recode falls into the catch block and
                    // shows the failure toast.
                    Toast.makeText(CreateAndInto.this, jsonObject.get("reinfo").toString(), Toast.LENGTH_LONG).show();
                    int code = jsonObject.getInt("recode");
                    if (code == 400)
                    {
                        // Only a from value of 0 closes the screen after a successful create.
                        if (from == 0)
                        {
                            finish();
                        }
                        else if (from == 1)
                        {
                            Intent intent = new Intent(CreateAndInto.this, SelectAndCreateTeamActivity.class);
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    Toast.makeText(CreateAndInto.this, "请求失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                Log.e(TAG, "onError=======" + ex);
                Toast.makeText(CreateAndInto.this, "请求失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(CancelledException cex)
            {
                Log.e(TAG, "onCancelled=======" + cex);
            }

            @Override
            public void onFinished()
            {
                Log.e(TAG, "onFinished=======");
            }
        });
    }

    @Override
    public void onItemSelectClick(View view, int position)
    {
        // position indexes industryDatas, the same list the popup adapter was built from, so the
        // shown text and the stored industry match.
        hangye_tv.setText(industryDatas.get(position).getIndustry());
        industry = industryDatas.get(position).getIndustry();
        dismissPopupWindow();
    }
}
