/*
 * Attendance punch screen. It shows the clock, refreshed each minute by a background loop whose
 * broadcast reaches DakaHandler; takes one AMap location fix per refresh; and lets the user punch
 * with the last fix. Each fix sets jingweidu, which is the value daka() later sends. The same fix
 * also starts two label updates: a reverse-geocode search for the place label and a server range
 * check for the status label. The punch list and daily count come from getDatas, which runs once
 * in onCreate and again after each punch reply that parses as JSON. onDestroy clears flag_time to
 * end the clock loop, unregisters the receiver and destroys the location client.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.melbevik.guanli.R;
import com.melbevik.guanli.adapter.DakajiluAdapter;
import com.melbevik.guanli.bean.DakajiluBean;
import com.melbevik.guanli.receiver.DakaReceiver;
import com.melbevik.guanli.utils.Contact;
import com.melbevik.guanli.utils.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DakaActivity extends Activity implements View.OnClickListener, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {
    private static final String TAG = DakaActivity.class.getCanonicalName();
    private TextView dangqianweizhi_tv, dingweigengxin_tv1, shijian_tv, cishu_tv;
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    private GeocodeSearch geocodeSearch;
    /**
     * time and jingweidu are set together by each successful fix. jingweidu stays null until the
     * first fix arrives.
     */
    private String time, jingweidu;
    private RecyclerView rv;
    private DakajiluAdapter adapter;
    private List<DakajiluBean.DataBean.PunchInfoBean> datas;
    private DakaReceiver receiver;
    /**
     * Built during field initialisation on the main thread, so handleMessage runs there and
     * setTime may touch views.
     */
    private DakaHandler handler = new DakaHandler();
    /**
     * Read by the clock thread as its loop condition and cleared in onDestroy. The loop then ends
     * after its current sleep, which can last up to 60 seconds.
     */
    private boolean flag_time=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daka);
        // The receiver is registered before updateTime starts the thread, so it can catch the
        // first broadcast the loop sends.
        receiver = new DakaReceiver(handler);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.feiku.updatetime");
        registerReceiver(receiver, intentFilter);
        initView();
        // The three start-up calls are independent: two network requests and the clock thread.
        // None of them waits for the others.
        getStandard();
        getDatas();
        updateTime();
    }

    private void getStandard() {
        // Posts only team_id. The reply is logged and changes nothing on screen.
        String url = Contact.addressurl + "team/SysGetPunchStandard";
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        String user_id = sp.getString("user_id", "");
        String team_id = sp.getString("team_id", "");
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("team_id", team_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e(TAG, "getStandard()====" + result);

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

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground restarts the client for one fresh fix.
        shuaxinDingwei();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        flag_time=false;
        if (receiver != null) {
            super.unregisterReceiver(receiver);
        }
        if (mlocationClient != null) {
            // Ends the one client, also when it never had a successful fix.
            mlocationClient.onDestroy();
        }
    }

    private void initView() {
        findViewById(R.id.daka_back_ll).setOnClickListener(this);
        findViewById(R.id.daka_dingweigengxin_tv2).setOnClickListener(this);
        findViewById(R.id.daka_shangxiaban_iv).setOnClickListener(this);
        findViewById(R.id.daka_biaozhun_tv).setOnClickListener(this);
        dangqianweizhi_tv = (TextView) findViewById(R.id.daka_dingweigengxin_dangqianweizhi_tv);
        dingweigengxin_tv1 = (TextView) findViewById(R.id.daka_dingweigengxin_tv1);
        shijian_tv = (TextView) findViewById(R.id.daka_shangxiaban_shijian_tv);
        cishu_tv = (TextView) findViewById(R.id.daka_shangxiaban_cishu_tv);
        rv = (RecyclerView) findViewById(R.id.daka_rv);
        // The list is vertical and starts empty; getDatas fills the adapter when its reply
        // arrives.
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new DakajiluAdapter(this);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);
    }

    public void setTime() {
        Date date = new Date();
        // Shows hours and minutes only, for example 09:05, which fits the minute-aligned updates.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        String huoqushijian = simpleDateFormat.format(date);
        shijian_tv.setText(huoqushijian);

    }

    private void updateTime() {
        // Broadcast a time update, then sleep until the start of the next minute
        new Thread() {
            @Override
            public void run() {
                while (flag_time) {
                    Intent broadCastIntent = new Intent();
                    broadCastIntent.setAction("com.feiku.updatetime");
                    sendBroadcast(broadCastIntent);
                    Date date = new Date();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ss");
                    String huoqushijian_s = simpleDateFormat.format(date);
                    int s = Integer.parseInt(huoqushijian_s);
                    long ss;
                    // Sleeps until the next whole minute. For example, at 10:15:42 s is 42, so the
                    // loop sleeps 18 seconds and wakes at 10:16:00. At second 0 it waits a full 60
                    // seconds.
                    if (s != 0) {
                        ss = 60 - s;
                    } else {
                        ss = 60;
                    }
                    try {
                        Thread.sleep(1000 * ss);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }.start();
        System.gc();
    }

    private void getDatas() {
        String url = Contact.addressurl + "team/SysGetOnPunch";
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        String user_id = sp.getString("user_id", "");
        String team_id = sp.getString("team_id", "");
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("team_id", team_id);
        params.addBodyParameter("user_id", user_id);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e(TAG, "onSuccess=====getDatas==" + result);
                // The reply is parsed into DakajiluBean. Its data supplies both the day count and
                // the record list.
                DakajiluBean bean = JsonUtil.json2Bean(result, DakajiluBean.class);
                cishu_tv.setText("你今天打卡" + bean.getData().getDay_punch_num() + "次");
                datas = new ArrayList<DakajiluBean.DataBean.PunchInfoBean>();
                // This assignment replaces the empty list from the line above, so the adapter gets
                // the list held by the parsed bean.
                datas = bean.getData().getPunch_info();
                adapter.setDatas(datas);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.e(TAG, "onError===getDatas====" + throwable);
            }

            @Override
            public void onCancelled(CancelledException e) {
                Log.e(TAG, "onCancelled====getDatas===" + e);
            }

            @Override
            public void onFinished() {
                Log.e(TAG, "onFinished===getDatas====");
            }
        });
    }

    /**
     * Only DakaReceiver.UPDATE_TIME is handled; any other code is ignored.
     */
    public class DakaHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DakaReceiver.UPDATE_TIME:
                    setTime();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the four views registered in initView. Any other id falls through and does
        // nothing.
        switch (v.getId()) {
            case R.id.daka_back_ll:
                finish();
                break;
            case R.id.daka_shangxiaban_iv:
                // Sends whatever the last successful fix left in jingweidu, which is null if no
                // fix has come in yet.
                daka();

                break;
            case R.id.daka_dingweigengxin_tv2:
                shuaxinDingwei();
                break;
            case R.id.daka_biaozhun_tv:
                Intent intent = new Intent(this, KaoqinbiaozhunActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Posts the coordinates with team_id and user_id. A JSON reply shows its reinfo in a long
     * toast, then calls getDatas so the count and list show the new punch. If the reply is not
     * JSON, the error is printed and the list is not reloaded.
     */
    private void daka() {
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        String user_id = sp.getString("user_id", "");
        String team_id = sp.getString("team_id", "");
        String url = Contact.addressurl + "team/SysInOnPunch";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("address", jingweidu);
        params.addBodyParameter("team_id", team_id);
        params.addBodyParameter("user_id", user_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    Log.e(TAG, result);
                    JSONObject jsonObject = new JSONObject(result);
                    Toast.makeText(DakaActivity.this, jsonObject.get("reinfo").toString(), Toast.LENGTH_LONG).show();
                    getDatas();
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

    /**
     * Runs from onResume and from the refresh button. The first call builds the client with default
     * options; later calls start the same client again. onLocationChanged stops it after the first
     * successful fix, so each call yields one location, and onDestroy destroys it.
     */
    private void shuaxinDingwei() {
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mlocationClient.setLocationListener(this);
        }
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Error code 0 marks a successful fix. On any other code the error is logged and the
            // client is not stopped, so it keeps delivering updates until one succeeds.
            if (amapLocation.getErrorCode() == 0) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
                Date date = new Date(amapLocation.getTime());
                time = df.format(date);
                // Longitude comes first. For example, a fix at latitude 31.2 and longitude 121.5
                // gives "121.5,31.2", the string later sent by daka and fanweiqyeding.
                jingweidu = amapLocation.getLongitude() + "," + amapLocation.getLatitude();
                geocodeSearch = new GeocodeSearch(this);
                // LatLonPoint takes latitude first, the reverse of jingweidu. The search radius is
                // 200 and the AMap coordinate type is used.
                RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()), 200, GeocodeSearch.AMAP);
                geocodeSearch.getFromLocationAsyn(query);  // 设置异步逆地理编码请求
                geocodeSearch.setOnGeocodeSearchListener(this);
                // The server check runs alongside the geocode search, and each updates its own
                // label.
                fanweiqyeding(jingweidu);
                // Stops after the first success, so the next startLocation call yields exactly one
                // new fix.
                mlocationClient.stopLocation();
            } else {
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Posts the coordinates with team_id. Whatever recode the reply has, its reinfo text goes into
     * dingweigengxin_tv1. A reply that is not JSON leaves the label unchanged.
     */
    private void fanweiqyeding(String jingweidu) {

        Log.e(TAG, "================fanweiqyeding=========" + jingweidu);
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        String team_id = sp.getString("team_id", "");
        String url = Contact.addressurl + "team/GetRefreshLocation";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("address", jingweidu);
        params.addBodyParameter("team_id", team_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    Log.e(TAG, result);
                    JSONObject jsonObject = new JSONObject(result);
                    int recode = jsonObject.getInt("recode");
                    dingweigengxin_tv1.setText(jsonObject.getString("reinfo"));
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
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // Label is the district followed by the first POI of the result, or the district alone when
        // there is no POI. A failed search (null result) leaves the label as it is.
        if (regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) {
            return;
        }
        List<PoiItem> pois = regeocodeResult.getRegeocodeAddress().getPois();
        dangqianweizhi_tv.setText(regeocodeResult.getRegeocodeAddress().getDistrict() + (pois == null || pois.isEmpty() ? "" : String.valueOf(pois.get(0))));
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    }
}
