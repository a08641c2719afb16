/*
 * Shows a paged list of reports fetched from the server's daily/SysAdminGetDaily endpoint, split
 * over three tabs whose number is sent as the request's type. The fields item, page, start_time,
 * end_time and use_id hold the current query. Tab changes, the filter screen's result and
 * scrolling to the end of the list each update these fields and call getDatas, which posts them
 * with the user and team ids from the "user" preferences. The reply replaces the list on page 1
 * and is appended to it on later pages, and replies for a tab that is no longer shown are ignored.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.melbevik.guanli.R;
import com.melbevik.guanli.adapter.BaogeoBossListAdapter;
import com.melbevik.guanli.bean.BaogaoBossListBean;
import com.melbevik.guanli.utils.Contact;
import com.melbevik.guanli.utils.JsonUtil;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BaogaoBossListActivity extends Activity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Request code for the filter screen; onActivityResult acts only on results that carry it.
     */
    private static final int REQUEST_CODE = 0;
    private static final String TAG = BaogaoBossListActivity.class.getSimpleName();
    private BaogeoBossListAdapter adapter;
    private RadioGroup controller;
    private List<BaogaoBossListBean.DataBean.ListBean> datas;
    /**
     * Filter end time, set by onActivityResult and cleared to null on a tab change; the scroll
     * listener sends it with each later page, so a filtered list keeps its filter while paging.
     */
    private String end_time;
    /**
     * Shown tab, 1 to 3, read from the "item" extra with -1 when it is absent; in that case the
     * first request sends type -1, no tab is marked, and the reply is still shown because its type
     * equals item.
     */
    private int item;
    private LinearLayoutManager mLayoutManager;
    /**
     * Page of the current query; it is reset to 1 for each new query, raised by the scroll
     * listener and lowered again when that page fails.
     */
    private int page;
    private RecyclerView rv;
    /**
     * Filter start time, kept and cleared together with end_time.
     */
    private String start_time;
    /**
     * Type chosen in the filter screen; any value other than 1, 2 or 3, including the -1 default,
     * selects tab 1.
     */
    private int type;
    /**
     * User id from the filter, -1 when the result lacks it; until a filter is applied it stays 0,
     * so tab changes and paging send "0" while the first request sends null.
     */
    private int use_id;
    /**
     * Screen width in pixels, read once in onCreate to size the tab underline drawables.
     */
    private int width;
    /**
     * Adapter position of the last visible row, kept by onScrolled for the end-of-list test.
     */
    private int lastVisibleItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baogao_boss_list);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        this.width = displaymetrics.widthPixels;
        this.item = getIntent().getIntExtra("item", -1);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Posts one query and applies its reply to the adapter. type and page are final copies of the
     * request's values, so the callback can compare them with the fields, which may have changed
     * by the time the reply arrives.
     */
    private void getDatas(String start_time, String end_time, final int type, final int page, String use_id) {
        SharedPreferences user = getSharedPreferences("user", MODE_PRIVATE);
        String user_id = user.getString("user_id", "");
        String team_id = user.getString("team_id", "");
        String url = Contact.addressurl + "daily/SysAdminGetDaily";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("team_id", team_id);
        params.addBodyParameter("start_time", start_time);
        params.addBodyParameter("end_time", end_time);
        params.addBodyParameter("type", type + "");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("use_id", use_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e(TAG, result);
                // A reply for a tab that is no longer shown is dropped.
                if (type != item) {
                    return;
                }
                BaogaoBossListBean bean = JsonUtil.json2Bean(result, BaogaoBossListBean.class);
                adapter.setItem(type);
                // Page 1 or lower replaces the list; a later page with rows is appended through
                // updateList with true, and an empty later page calls updateList with null and
                // false instead.
                if (page <= 1) {
                    datas = bean.getData().getList();
                    adapter.setDatas(datas);
                } else {
                    List<BaogaoBossListBean.DataBean.ListBean> newDatas = bean.getData().getList();
                    if (newDatas.size() > 0) {
                        adapter.updateList(newDatas, true);
                    } else {
                        adapter.updateList(null, false);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            // The list keeps its contents. A failed later page of the shown tab steps the page
            // counter back, so the next scroll asks for that page again.
            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                if (page > 1 && type == item) {
                    BaogaoBossListActivity.this.page = page - 1;
                }
                Toast.makeText(BaogaoBossListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Requests page 1 of the starting tab with no times or user id, then wires the back and filter
     * buttons, the list with its scroll listener, and the tab bar.
     */
    private void initView() {
        this.page = 1;
        getDatas(null, null, this.item, this.page, null);
        findViewById(R.id.baogao_boss_list_back_ll).setOnClickListener(this);
        findViewById(R.id.baogao_boss_list_shaixuan_ll).setOnClickListener(this);
        this.rv = (RecyclerView) findViewById(R.id.baogao_boss_list_rv);
        this.mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.rv.setLayoutManager(this.mLayoutManager);
        this.adapter = new BaogeoBossListAdapter(this, true);
        this.rv.setItemAnimator(new DefaultItemAnimator());
        this.rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling settles with the footer in view, the next page is requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    // The current filter fields are reused for the next page. For example, if the
                    // adapter reports 11 items and scrolling stops with position 10 visible, 10 +
                    // 1 equals 11 and page goes from 1 to 2.
                    page = page + 1;
                    getDatas(start_time, end_time, item, page, "" + use_id);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
        this.rv.setAdapter(this.adapter);
        this.controller = (RadioGroup) findViewById(R.id.baogao_boss_list_controller);
        this.controller.setOnCheckedChangeListener(this);
        Resources resources = getResources();
        // Each underline drawable gets explicit bounds from setTextviewImage, because
        // setCompoundDrawables draws a drawable at its own bounds, and without them it would have
        // no size.
        Drawable image1 = resources.getDrawable(R.drawable.create_into_controller_select);
        setTextviewImage(image1);
        ((RadioButton) findViewById(R.id.baogao_boss_list_controller_one)).setCompoundDrawables(null, null, null, image1);
        Drawable image2 = resources.getDrawable(R.drawable.create_into_controller_select);
        setTextviewImage(image2);
        ((RadioButton) findViewById(R.id.baogao_boss_list_controller_two)).setCompoundDrawables(null, null, null, image2);
        Drawable image3 = resources.getDrawable(R.drawable.create_into_controller_select);
        setTextviewImage(image3);
        ((RadioButton) findViewById(R.id.baogao_boss_list_controller_three)).setCompoundDrawables(null, null, null, image3);
        for (int i = 0; i < this.controller.getChildCount(); i++) {
            this.controller.getChildAt(i).setSelected(false);
        }
        // Only the selected state is set here, not the radio button's checked state, so
        // onCheckedChanged does not run and no second request is sent.
        if (this.item == 1) {
            this.controller.getChildAt(0).setSelected(true);
        } else if (this.item == 2) {
            this.controller.getChildAt(1).setSelected(true);
        } else if (this.item == 3) {
            this.controller.getChildAt(2).setSelected(true);
        }
    }

    /**
     * Sizes the underline from the exact screen width: 1080 pixels gives 300 by 6, 720 gives 200
     * by 4, and any other width, such as 1440 or 1081, gives 150 by 3.
     */
    private void setTextviewImage(Drawable image) {
        if (this.width == 1080) {
            image.setBounds(0, 0, 300, 6);
        } else if (this.width == 720) {
            image.setBounds(0, 0, 200, 4);
        } else {
            image.setBounds(0, 0, 150, 3);
        }
    }

    /**
     * Switches to the checked tab: it clears every selected mark, marks the new tab and requests
     * its page 1, keeping use_id from the last filter.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < this.controller.getChildCount(); i++) {
            this.controller.getChildAt(i).setSelected(false);
        }
        // A tab shows its reports without the filter's times, on every page.
        this.start_time = null;
        this.end_time = null;
        switch (checkedId) {
            case R.id.baogao_boss_list_controller_one:
                this.controller.getChildAt(0).setSelected(true);
                this.item = 1;
                this.page = 1;
                getDatas(null, null, this.item, this.page, "" + this.use_id);
                return;
            case R.id.baogao_boss_list_controller_two:
                this.controller.getChildAt(1).setSelected(true);
                this.item = 2;
                this.page = 1;
                getDatas(null, null, this.item, this.page, "" + this.use_id);
                return;
            case R.id.baogao_boss_list_controller_three:
                this.controller.getChildAt(2).setSelected(true);
                this.item = 3;
                this.page = 1;
                getDatas(null, null, this.item, this.page, "" + this.use_id);
                return;
            default:
                return;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.baogao_boss_list_back_ll:
                finish();
                return;
            // Opens the filter screen; its answer comes back in onActivityResult under
            // REQUEST_CODE.
            case R.id.baogao_boss_list_shaixuan_ll:
                Intent intent = new Intent(this, RizhishaixuanBossActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                return;
            default:
                return;
        }
    }

    /**
     * Applies the filter's type, times and user id as a new query that starts at page 1, and marks
     * the matching tab.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled filter leaves the list unchanged.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            this.type = data.getIntExtra("type", -1);
            this.start_time = data.getStringExtra("start_time");
            this.end_time = data.getStringExtra("end_time");
            this.use_id = data.getIntExtra("use_id", -1);
            for (int i = 0; i < this.controller.getChildCount(); i++) {
                this.controller.getChildAt(i).setSelected(false);
            }
            // As in initView, only the selected marks change and the radio group's checked button
            // stays as it was, so onCheckedChanged does not fire and only the request below is
            // sent.
            switch (this.type) {
                case 1:
                    this.item = 1;
                    this.page = 1;
                    this.controller.getChildAt(0).setSelected(true);
                    getDatas(this.start_time, this.end_time, this.item, this.page, "" + this.use_id);
                    return;
                case 2:
                    this.item = 2;
                    this.page = 1;
                    this.controller.getChildAt(1).setSelected(true);
                    getDatas(this.start_time, this.end_time, this.item, this.page, "" + this.use_id);
                    return;
                case 3:
                    this.item = 3;
                    this.page = 1;
                    this.controller.getChildAt(2).setSelected(true);
                    getDatas(this.start_time, this.end_time, this.item, this.page, "" + this.use_id);
                    return;
                default:
                    // For example, a result without a type extra gives -1 and lands here, showing
                    // tab 1 with the filter's times and user id.
                    this.item = 1;
                    this.page = 1;
                    this.controller.getChildAt(0).setSelected(true);
                    getDatas(this.start_time, this.end_time, this.item, this.page, "" + this.use_id);
                    return;
            }
        }
    }
}
