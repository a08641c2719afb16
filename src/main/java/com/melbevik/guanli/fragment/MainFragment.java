/*
 * Builds the home screen and sends taps on its tiles to the matching activities. The carousel
 * reply is saved in the "lunbotu" preferences so that a later network error can replay the last
 * good reply. Both layouts load a web page for the user and team, and the page begins taking drag
 * gestures once the outer scroll view has moved 30 pixels. The punch-in tile asks the server
 * whether the team has attendance set up before opening the punch screen.
 */
package com.melbevik.guanli.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.melbevik.guanli.R;
import com.melbevik.guanli.activity.BukashenpiListActivity;
import com.melbevik.guanli.activity.Bukashenqing;
import com.melbevik.guanli.activity.DakaActivity;
import com.melbevik.guanli.activity.GonggaoActivity;
import com.melbevik.guanli.activity.QingjiaActivity;
import com.melbevik.guanli.activity.QingjiaListActivity;
import com.melbevik.guanli.activity.ShoukuanActivity;
import com.melbevik.guanli.activity.ShoukuandanActivity;
import com.melbevik.guanli.activity.WaiqindakaActivity;
import com.melbevik.guanli.bean.LunbotuBean;
import com.melbevik.guanli.bean.MainBossNumBean;
import com.melbevik.guanli.loader.GlideImageLoader;
import com.melbevik.guanli.utils.Contact;
import com.melbevik.guanli.utils.JsonUtil;
import com.melbevik.guanli.view.LisScrollView;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Home screen. The layout follows "is_admin" ("1" boss, any other value plain). The carousel
 * loads for either layout, and the boss pending counts refresh in onResume.
 */
public class MainFragment extends Fragment implements View.OnClickListener {
    private final static String TAG = MainFragment.class.getCanonicalName();
    private View view;
    private LisScrollView scrollView;
    private WebView webView;
    private Banner banner;
    /**
     * Rebuilt on each startBanner call from the image field of every carousel entry.
     */
    List<String> imageUrls;
    /**
     * Last parsed carousel reply; startBanner reassigns it every time.
     */
    private LunbotuBean bean;
    private TextView qingjia_num_tv;
    private TextView bukasheqing_num_tv;
    /**
     * Read once in onCreateView, which runs before onResume, so onResume and onClick see the value
     * the layout was chosen by.
     */
    private String is_admin;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because onResume and onClick branch on it as well. Any value other than
        // "1" gets the plain layout.
        is_admin = getContext().getSharedPreferences("user", Context.MODE_PRIVATE).getString("is_admin", "");
        if (is_admin.equals("1")) {
            view = inflater.inflate(R.layout.fragment_main_boss, container, false);

            initViewBoss(view);

        } else {
            view = inflater.inflate(R.layout.fragment_main, container, false);
            initView(view);
        }
        getImageData();

        return view;
    }

    /**
     * Saves the raw reply before starting the banner, so the cached text is always the last reply
     * that arrived.
     */
    private void getImageData() {
        String url = Contact.addressurl + "carousel/index";
        RequestParams params = new RequestParams(url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, s);
                // The fragment may have been left before the reply; then there is no context.
                if (getContext() == null) {
                    return;
                }
                SharedPreferences lunbotu = getContext().getSharedPreferences("lunbotu", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = lunbotu.edit();
                editor.putString("shouye_lunbotu", s);
                editor.commit();
                startBanner(s);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                if (getContext() == null) {
                    return;
                }
                // Replays the last saved carousel reply, so the banner still shows images while
                // offline.
                String result = getContext().getSharedPreferences("lunbotu", Context.MODE_PRIVATE).getString("shouye_lunbotu", "");
                if (result != null) {
                    // The cached text may fail to parse, and this keeps that failure from escaping
                    // the callback.
                    try {
                        startBanner(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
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
     * Wires the boss layout: four tiles, the pending-count badges and the web page, which is built
     * from the user and team ids as key and team query parameters.
     */
    private void initViewBoss(View view) {
        banner = view.findViewById(R.id.main_boss_banner);
        banner.setImageLoader(new GlideImageLoader());
        qingjia_num_tv = view.findViewById(R.id.main_qingjia_boss_num_tv);
        bukasheqing_num_tv = view.findViewById(R.id.main_bukasheqing_boss_num_tv);

        view.findViewById(R.id.main_gonggao_boss_rl).setOnClickListener(this);
        view.findViewById(R.id.main_bukasheqing_boss_rl).setOnClickListener(this);
        view.findViewById(R.id.main_qingjia_boss_rl).setOnClickListener(this);
        view.findViewById(R.id.main_shoukuan_boss_rl).setOnClickListener(this);
        scrollView = view.findViewById(R.id.main_boss_sv);

        SharedPreferences user = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        String user_id = user.getString("user_id", "");
        String team_id = user.getString("team_id", "");
        String url = Contact.addressurl + "Achievement/getAchievement?key=" + user_id + "&team=" + team_id;

        webView = view.findViewById(R.id.main_boss_webview);
        // Keeps the WebView from taking focus away from the surrounding scroll view.
        webView.setFocusable(false);
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);

        scrollView.setOnScrollChangeListener(new LisScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scrolling 30 pixels or more installs the touch listener. It is set again on each
                // later scroll event and never removed here, so once added it stays.
                if (scrollY >= 30) {
                    webView.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            //请求父控件不拦截事件
                            ((WebView) v).requestDisallowInterceptTouchEvent(true);
                            // Returning false lets the WebView still handle the touch after the
                            // parent is told not to intercept it.
                            return false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Wires the plain layout: tiles for punch-in, field punch-in, notices, leave, payment and
     * supply requests, plus the same web page and scroll handling as the boss layout.
     */
    private void initView(View view) {
        banner = view.findViewById(R.id.main_banner);
        banner.setImageLoader(new GlideImageLoader());

        view.findViewById(R.id.main_shangxiabandaka_rl).setOnClickListener(this);
        view.findViewById(R.id.main_waiqindaka_rl).setOnClickListener(this);
        view.findViewById(R.id.main_gonggao_rl).setOnClickListener(this);
        view.findViewById(R.id.main_qingjia_rl).setOnClickListener(this);
        view.findViewById(R.id.main_shoukuan_rl).setOnClickListener(this);
        view.findViewById(R.id.main_bukasheqing_rl).setOnClickListener(this);
        view.findViewById(R.id.main_qingjia_rl).setOnClickListener(this);


        SharedPreferences user = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        String user_id = user.getString("user_id", "");
        String team_id = user.getString("team_id", "");
        String url = Contact.addressurl + "Achievement/getAchievement?key=" + user_id + "&team=" + team_id;
        scrollView = view.findViewById(R.id.main_sv);
        webView = view.findViewById(R.id.main_webview);
        webView.setFocusable(false);
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        scrollView.setOnScrollChangeListener(new LisScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY >= 30) {
                    webView.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            //请求父控件不拦截事件
                            ((WebView) v).requestDisallowInterceptTouchEvent(true);
                            return false;
                        }
                    });
                }


            }
        });
    }

    /**
     * A reply that fails to parse to a bean leaves the banner unchanged. Otherwise the banner
     * shows one image per data entry and advances every 2000 ms.
     */
    private void startBanner(String s) {
        bean = JsonUtil.json2Bean(s, LunbotuBean.class);
        if (bean != null) {
            imageUrls = new ArrayList<>();
            for (int i = 0; i < bean.getData().size(); i++) {
                imageUrls.add(bean.getData().get(i).getImage());
            }
            banner.setImages(imageUrls).setDelayTime(2000).start();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the boss layout has count badges, so the plain layout skips the request; it reruns
        // on each resume to pick up approvals made on other screens.
        if (is_admin.equals("1")) {
            getBossInfo();
        }
    }

    /**
     * Fetches pending leave and supply counts for the boss badges. Each badge is made visible and
     * set when its count is above zero, and hidden when it is zero. A reply without the counts
     * leaves the badges as they were.
     */
    private void getBossInfo() {
        SharedPreferences user = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        String user_id = user.getString("user_id", "");
        String team_id = user.getString("team_id", "");
        // Posts the user and team ids; the reply's data carries leave_count and supply_count.
        String url = Contact.addressurl + "index/GetAdminIndex";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("team_id", team_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                MainBossNumBean bean = JsonUtil.json2Bean(s, MainBossNumBean.class);
                if (bean == null || bean.getData() == null) {
                    return;
                }
                if (bean.getData().getLeave_count() > 0) {
                    qingjia_num_tv.setVisibility(View.VISIBLE);
                    qingjia_num_tv.setText(bean.getData().getLeave_count() + "");
                } else {
                    qingjia_num_tv.setVisibility(View.GONE);
                }
                if (bean.getData().getSupply_count() > 0) {
                    bukasheqing_num_tv.setVisibility(View.VISIBLE);
                    bukasheqing_num_tv.setText(bean.getData().getSupply_count() + "");
                } else {
                    bukasheqing_num_tv.setVisibility(View.GONE);
                }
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
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // Plain and boss tiles for the same feature have different ids: the plain ones open
        // request forms, the boss ones open approval lists.
        switch (v.getId()) {
            case R.id.main_gonggao_rl:
            case R.id.main_gonggao_boss_rl:
                Intent intent1 = new Intent(getContext(), GonggaoActivity.class);
                // The notice screen receives the role so that it can act on it.
                intent1.putExtra("is_admin", is_admin);
                startActivity(intent1);
                break;
            case R.id.main_shangxiabandaka_rl:
                // Does not open the punch screen directly; the server must first confirm that the
                // team has attendance set up.
                panduanKaoqinshezhi();
                break;
            case R.id.main_waiqindaka_rl:
                Intent intent2 = new Intent(getContext(), WaiqindakaActivity.class);
                getContext().startActivity(intent2);
                break;
            case R.id.main_qingjia_rl:
                Intent intent3 = new Intent(getContext(), QingjiaActivity.class);
                startActivity(intent3);
                break;
            case R.id.main_qingjia_boss_rl:
                Intent intent4 = new Intent(getContext(), QingjiaListActivity.class);
                startActivity(intent4);
                break;
            case R.id.main_bukasheqing_rl:
                Intent intent5 = new Intent(getContext(), Bukashenqing.class);
                startActivity(intent5);
                break;
            case R.id.main_bukasheqing_boss_rl:
                Intent intent6 = new Intent(getContext(), BukashenpiListActivity.class);
                startActivity(intent6);
                break;
            case R.id.main_shoukuan_rl:
                Log.e(TAG, "=======================收款======");
                Intent intent7 = new Intent(getContext(), ShoukuanActivity.class);
                startActivity(intent7);
                break;
            case R.id.main_shoukuan_boss_rl:
                Intent intent8 = new Intent(getContext(), ShoukuandanActivity.class);
                startActivity(intent8);
                break;

        }
    }

    //考勤打卡
    private void panduanKaoqinshezhi() {
        SharedPreferences user = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        String user_id = user.getString("user_id", "");
        String team_id = user.getString("team_id", "");
        String url = Contact.addressurl + "index/GetIsPunchAddress";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("team_id", team_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    // get throws JSONException when data is missing; the catch below then only
                    // logs it.
                    String data = new JSONObject(s).get("data").toString();
                    if (data.equals("1")) {
                        Intent intent1 = new Intent(getContext(), DakaActivity.class);
                        getContext().startActivity(intent1);
                    } else if (data.equals("0")) {
                        Toast.makeText(getContext(), "该团队没有设置考勤", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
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
}
