/*
 * Lets the user confirm their current position as the attendance location. onCreate sets up the
 * map with the my-location dot and starts a location client. On the first successful fix,
 * onLocationChanged keeps the position as "longitude,latitude" text, centres the map on it at zoom
 * 16, starts a reverse-geocode query and stops further fixes. The confirm button saves that text
 * into the "kaoqin" preferences as team_address and moves on to KaoqinfanweiActivity. Both the
 * back control and the hardware back key go explicitly to Kaoqinshezhi2Activity and finish this
 * screen.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.melbevik.guanli.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class KaoqindidianActivity extends Activity implements View.OnClickListener, AMapLocationListener {
    private static final String TAG = KaoqindidianActivity.class.getSimpleName();
    private MapView didian_mv;
    private AMap didian_map;
    /**
     * Created in shuaxinDingwei, stopped after the first good fix and destroyed in onDestroy.
     */
    public AMapLocationClient mlocationClient;
    private GeocodeSearch geocodeSearch;
    private String jingweidu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaoqindidian);

        initView(savedInstanceState);

        shuaxinDingwei();
    }

    private void initView(Bundle savedInstanceState) {
        didian_mv = (MapView) findViewById(R.id.kaoqinshezhi_didian_mv);
        // The MapView has to get the saved state through its own onCreate before getMap is called
        // on it.
        didian_mv.onCreate(savedInstanceState);
        if (didian_map == null) {
            didian_map = didian_mv.getMap();
        }
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // The my-location dot on the map refreshes every 2000 ms, separately from the one-shot
        // client fix.
        myLocationStyle.interval(2000);
        didian_map.setMyLocationStyle(myLocationStyle);
        didian_map.setMyLocationEnabled(true);


        findViewById(R.id.kaoqinshezhi_didian_back_ll).setOnClickListener(this);
        findViewById(R.id.kaoqinshezhi_didian_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // The editor is created on every click, but only the confirm branch writes through it.
        SharedPreferences sp = getSharedPreferences("kaoqin", MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();

        switch (view.getId()) {
            case R.id.kaoqinshezhi_didian_back_ll:
                Intent intent = new Intent(this, Kaoqinshezhi2Activity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.kaoqinshezhi_didian_btn:
                // jingweidu stays null until the first successful fix; until then the step waits.
                if (jingweidu == null) {
                    Toast.makeText(this, "正在定位，请稍候", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent in = new Intent(this, KaoqinfanweiActivity.class);
                // It is saved as "longitude,latitude", for example "116.39,39.90", which is the
                // reverse of LatLng's order.
                edit.putString("team_address", jingweidu);
                edit.commit();
                startActivity(in);
                finish();
                break;
        }
    }

    /**
     * Matches the on-screen back control: it starts Kaoqinshezhi2Activity and finishes this screen
     * instead of returning to the previous one, and returning true consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, Kaoqinshezhi2Activity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void shuaxinDingwei() {
        //初始化定位
        mlocationClient = new AMapLocationClient(this);
        //设置定位回调监听
        mlocationClient.setLocationListener(this);
        // Location is stopped in onLocationChanged after the first successful fix, and the client
        // destroyed in onDestroy.
        mlocationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client if one was created; this runs after the client has stopped
        // itself or while it is still waiting for a fix.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // An error code of 0 marks a usable fix; failures are only logged and the client keeps
            // running, so a later fix can still fill jingweidu.
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                //可在其中解析amapLocation获取相应内容。
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//定位时间
                Date date = new Date(amapLocation.getTime());

                // The longitude comes first here, while the LatLng on the next line takes the
                // latitude first.
                jingweidu = amapLocation.getLongitude() + "," + amapLocation.getLatitude();
                LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                // Zoom level 16 centres on the fix closely enough to show the nearby streets.
                didian_map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));

                geocodeSearch = new GeocodeSearch(this);

                // Looks up the address within 200 metres of the fix, treating the point as AMap
                // coordinates.
                RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()), 200, GeocodeSearch.AMAP);
                geocodeSearch.getFromLocationAsyn(query);
                // Stopping after the first fix keeps jingweidu fixed at that position until the
                // user confirms.
                mlocationClient.stopLocation();

            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

}
