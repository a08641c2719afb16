/*
 * Runs a screen that shows a map of the user's position, a clock ticking in HH:mm, and a list of
 * entries fetched from the server. A background thread broadcasts a time action each minute, and
 * the receiver, which is handed the handler, drives setTime on the UI. Each resume refetches the
 * list and requests one location fix; the fix is reverse geocoded with AMap into a place text. The
 * fix fields jingweidu and time and the place text weizhi are filled by these callbacks and read
 * by onClick, which passes them to the detail activity. The flag_time flag is shared with the
 * clock thread and cleared in onDestroy to end its loop.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.melbevik.guanli.R;
import com.melbevik.guanli.adapter.WaiqindakaAdapter;
import com.melbevik.guanli.bean.WaichudakaBean;
import com.melbevik.guanli.receiver.DakaReceiver;
import com.melbevik.guanli.utils.Contact;
import com.melbevik.guanli.utils.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 类描述：外勤打卡页面
 */

public class WaiqindakaActivity extends Activity implements AMap.OnMyLocationChangeListener,
        View.OnClickListener, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Taken from mv in initView only while still null, then reused for the my-location style, the
     * listener and camera moves.
     */
    AMap map;
    MapView mv;
    private TextView dakashijian_tv, dakacishu_tv;


    private static final String TAG = WaiqindakaActivity.class.getCanonicalName();
    private RecyclerView rv;
    private WaiqindakaAdapter adapter;
    /**
     * Replaced by the list from each successful response and handed to the adapter, so it holds
     * what the RecyclerView shows.
     */
    private List<WaichudakaBean.DataBean.DayPunchBean> datas;


    private DakaReceiver receiver;
    /**
     * Built when the field is initialised, so it exists before onCreate passes it to the
     * DakaReceiver constructor; the default Handler constructor binds it to the main thread that
     * creates the activity.
     */
    private WaichuDakaHandler handler = new WaichuDakaHandler();
    private TextView weizhi_tv, shijian_tv;
    /**
     * Loop condition of the clock thread, read once per pass, so the thread ends after its current
     * sleep of at most 60 seconds once onDestroy clears it.
     */
    private boolean flag_time = true;
    /**
     * Longitude first, then latitude, joined by a comma; it stays null until the first successful
     * fix, and then the detail page receives a null address.
     */
    private String jingweidu;
    /**
     * Written only by onRegeocodeSearched; it is null until a reverse geocode succeeds.
     */
    private String weizhi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiqindaka);
        //定时刷新时间
        receiver = new DakaReceiver(handler);

        // 动态注册广播接收 更新时间
        IntentFilter intentFilter = new IntentFilter();
        // Must equal the action sent in updateTime, or the receiver never fires and the clock text
        // never changes.
        intentFilter.addAction("com.feiku.updatetime");
        // Registered before updateTime starts, so the thread's first broadcast is already caught.
        registerReceiver(receiver, intentFilter);
        initView(savedInstanceState);
        // Runs after initView, so shijian_tv exists when the first broadcast leads to setTime.
        updateTime();
    }

    /**
     * 初始化组件
     */
    private void initView(Bundle savedInstanceState) {
        findViewById(R.id.waiqindaka_back_ll).setOnClickListener(this);
        dakashijian_tv = (TextView) findViewById(R.id.waiqindaka_dakashijian_tv1);
        dakacishu_tv = (TextView) findViewById(R.id.waiqindaka_dakacishu_tv);
        //打卡时间设置
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        // Shows the time the page opened, with seconds; the clock thread never updates this view,
        // only shijian_tv.
        dakashijian_tv.setText(getTime(date));
        //获取地图对象
        mv = (MapView) findViewById(R.id.waiqindaka_mv);
        // MapView needs every lifecycle call forwarded; this one pairs with onResume, onPause,
        // onDestroy and onSaveInstanceState below.
        mv.onCreate(savedInstanceState);
        if (map == null) {
            map = mv.getMap();
        }
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // Asks the map's own my-location layer for a position every 2000 ms; this is separate from
        // the one-shot client in shuaxinDingwei.
        myLocationStyle.interval(2000);
        map.setMyLocationStyle(myLocationStyle);
        // 地图显示我的位置
        map.setMyLocationEnabled(true);
        //地图监听
        map.setOnMyLocationChangeListener(this);

        findViewById(R.id.waiqindaka_shangxiaban_iv).setOnClickListener(this);
        findViewById(R.id.waiqindaka_dingweigengxin_tv2).setOnClickListener(this);
        weizhi_tv = (TextView) findViewById(R.id.waiqindaka_dingweigengxin_weizhi_tv);
        shijian_tv = (TextView) findViewById(R.id.waiqindaka_shangxiaban_shijian_tv);
        rv = (RecyclerView) findViewById(R.id.waiqindaka_list_rv);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new WaiqindakaAdapter(this);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);
    }

    private String getTime(Date date) {
        // The pattern puts two spaces between date and time, and a new formatter is built on each
        // call.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
        String dateStr = format.format(date);
        return dateStr;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mv.onResume();
        // Each resume, including the first after onCreate, fetches the list again and asks for one
        // new fix.
        waichuDaka();
        shuaxinDingwei();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mv.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the clock loop; the thread may still sleep up to a minute before it checks the
        // flag.
        flag_time = false;
        if (receiver != null) {
            // Pairs with registerReceiver in onCreate.
            super.unregisterReceiver(receiver);
        }
        if (mlocationClient != null) {
            // Ends the one client, also when it never had a successful fix.
            mlocationClient.onDestroy();
        }
        mv.onDestroy();
    }

    /**
     * 更新时间的handler
     */
    public class WaichuDakaHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Only DakaReceiver.UPDATE_TIME refreshes the clock; any other code is ignored.
                case DakaReceiver.UPDATE_TIME:
                    setTime();
                    break;
            }
        }
    }

    public void setTime() {
        Date date = new Date();
        // Uses the device clock at the moment the message arrives, not a time carried in the
        // broadcast.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        String time = dateFormat.format(date);
        shijian_tv.setText(time);
    }

    private void updateTime() {
        new Thread() {
            public void run() {
                // Sleeps until the next full minute: at second 42 it sleeps 60 − 42 = 18 s; at
                // second 0 the formula would give 60, which the else branch also sets, so a
                // wake-up exactly on the minute waits a full minute.
                while (flag_time) {
                    Intent intent = new Intent();
                    intent.setAction("com.feiku.updatetime");
                    // Sent before sleeping, so the clock shows at once on start rather than after
                    // the first wait.
                    sendBroadcast(intent);
                    Date date = new Date();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("ss");
                    String time = dateFormat.format(date);
                    long sleeptime = 0;
                    int parseInt = Integer.parseInt(time);
                    // 睡到下一个整分钟
                    if (parseInt != 0) {
                        sleeptime = 60 - parseInt;
                    } else {
                        sleeptime = 60;
                    }
                    try {
                        // An interrupt is only printed; the loop goes on while flag_time is true.
                        Thread.sleep(sleeptime * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
        System.gc();
    }




    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mv.onSaveInstanceState(outState);
    }

    @Override
    public void onMyLocationChange(Location location) {
        Bundle bundle = location.getExtras();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.waiqindaka_back_ll:
                finish();
                break;
            case R.id.waiqindaka_dingweigengxin_tv2:
                shuaxinDingwei();
                break;
            case R.id.waiqindaka_shangxiaban_iv:
                // Each extra is null if no fix or no reverse geocode has come back yet.
                Intent intent=new Intent(this,WaiqindakaDetailActivity.class);
                intent.putExtra("address",jingweidu);
                intent.putExtra("time",time);
                intent.putExtra("weizhi",weizhi);
                startActivity(intent);
                break;
        }
    }

    /**
     * 获取数据，填充进RV
     */
    private void waichuDaka() {
        // team_id and user_id come from the "user" preferences and are empty strings when never
        // stored.
        String url = Contact.addressurl + "team/SysGetOutPunch";
        SharedPreferences user = getSharedPreferences("user", MODE_PRIVATE);
        String user_id = user.getString("user_id", "");
        String team_id = user.getString("team_id", "");
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("team_id", team_id);
        params.addBodyParameter("user_id", user_id);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e(TAG, "onSuccess=====getDatas==" + result);
                //填充数据
                WaichudakaBean bean = JsonUtil.json2Bean(result, WaichudakaBean.class);
                datas = new ArrayList<WaichudakaBean.DataBean.DayPunchBean>();
                WaichudakaBean.DataBean data = bean.getData();
                datas = data.getDay_punch();
                adapter.setDatas(datas);
                adapter.notifyDataSetChanged();
                dakacishu_tv.setVisibility(View.VISIBLE);
                // The count is the size of the list just received, for example 3 entries give a
                // text with 3 in it; the view becomes visible only here.
                dakacishu_tv.setText("你今天打卡" + datas.size() + "次");
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Failures are only logged, so the list and counter keep what they showed before.
                Log.e(TAG, "onError===getDatas====" + throwable);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Log.e(TAG, "onCancelled====getDatas===" + e);
            }

            @Override
            public void onFinished() {
                Log.e(TAG, "onFinished===getDatas====");
            }
        });
    }

    /**
     * Fix time of the last successful location in "yyyy-MM-dd HH:mm:ss" with a single space, set
     * in onLocationChanged and sent as the "time" extra.
     */
    private String time;

    /**
     * 定位刷新
     */
    public AMapLocationClient mlocationClient;

    /**
     * The first call builds the client; later calls start the same one again. It is stopped after
     * its first successful fix, so a refresh gives one position, and destroyed in onDestroy.
     */
    private void shuaxinDingwei() {
        if (mlocationClient == null) {
            //初始化定位
            mlocationClient = new AMapLocationClient(this);
            //设置定位回调监听
            mlocationClient.setLocationListener(this);
        }
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        //定位监听
        if (aMapLocation != null) {
            // stopLocation is only called on this success branch, so after an error code the
            // client is left started.
            if (aMapLocation.getErrorCode() == 0) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//定义日期显示格式

                Date date = new Date(aMapLocation.getTime());
                time = df.format(date);
                // Example: longitude 121.47 and latitude 31.23 give "121.47,31.23".
                jingweidu = aMapLocation.getLongitude() + "," + aMapLocation.getLatitude();
                Log.e(TAG, "==========" + jingweidu);
                // A new GeocodeSearch is made for each fix; its async result comes back to
                // onRegeocodeSearched.
                geocodeSearch = new GeocodeSearch(this);
                // LatLonPoint takes latitude first, unlike jingweidu; 200 is the search radius in
                // metres around the point.
                RegeocodeQuery regeocodeQuery = new RegeocodeQuery(new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 200, GeocodeSearch.AMAP);
                geocodeSearch.getFromLocationAsyn(regeocodeQuery);
                geocodeSearch.setOnGeocodeSearchListener(this);
                //定位只需要执行一次，如果不需要在onLocationChanged方法中进行stopLocation()操作，则会一直返回定位成功的回调。
                //停止定位
                mlocationClient.stopLocation();
                //移动到当前位置
                LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                // Zoom level 16 centres the camera on the fix just received.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }


    //逆地理编码
    GeocodeSearch geocodeSearch;

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // The shown text is the district followed by the first POI, or the district alone when
        // there is no POI. The same string is kept in weizhi for the detail page. A failed search
        // (null result) leaves both as they are.
        if (regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) {
            return;
        }
        List<PoiItem> pois = regeocodeResult.getRegeocodeAddress().getPois();
        // The district and the first POI's string form are joined with no separator between them.
        weizhi = regeocodeResult.getRegeocodeAddress().getDistrict() + (pois == null || pois.isEmpty() ? "" : String.valueOf(pois.get(0)));
        weizhi_tv.setText(weizhi);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }
}
