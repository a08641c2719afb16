/*
 * Hosts a four-tab screen in which a RadioGroup swaps one of four fragments into the main_fl
 * container. An integer "page" extra from the starting intent picks which tab, if any, opens
 * first. On creation it reads the screen width, which later sets each tab icon's size, then builds
 * the tabs, requests manifest permissions and asks a server whether a newer build exists. The
 * version check parses the server's JSON, compares its version number with the installed
 * versionCode and shows the update dialog, with a progress dialog around the request. Both the
 * startup path and the check listener keep the selected highlight on the tab children by hand.
 */
package com.melbevik.guanli.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.melbevik.guanli.R;
import com.melbevik.guanli.bean.UpdateBean;
import com.melbevik.guanli.fragment.AddressFragment;
import com.melbevik.guanli.fragment.MainFragment;
import com.melbevik.guanli.fragment.MineFragment;
import com.melbevik.guanli.fragment.WorkFragment;
import com.melbevik.guanli.runtimepermissions.PermissionsManager;
import com.melbevik.guanli.runtimepermissions.PermissionsResultAction;
import com.melbevik.guanli.update.UpdateAppBean;
import com.melbevik.guanli.update.UpdateAppManager;
import com.melbevik.guanli.update.UpdateCallback;
import com.melbevik.guanli.update.listener.ExceptionHandler;
import com.melbevik.guanli.update.listener.IUpdateDialogFragmentListener;
import com.melbevik.guanli.utils.CProgressDialogUtils;
import com.melbevik.guanli.utils.Contact;
import com.melbevik.guanli.utils.JsonUtil;
import com.melbevik.guanli.utils.OkGoUpdateHttpUtil;

/**
 * Acts as its own RadioGroup listener, so tab taps arrive in onCheckedChanged.
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Holds the most recently created tab fragment; every tab switch replaces it with a fresh
     * instance rather than reusing an earlier one.
     */
    private Fragment fragment = null;
    private MainFragment main;
    private WorkFragment work;
    private AddressFragment address;
    private MineFragment mine;
    /**
     * Reused by onCheckedChanged, which begins a new transaction on this field for every tab
     * change.
     */
    private FragmentTransaction transaction;
    private RadioGroup main_controller;
    private FragmentManager fm;
    private RelativeLayout below_rl1, below_rl2, below_rl3, below_rl4;
    /**
     * Tab number from the "page" extra: 1 to 4 select a tab, and -1 means the extra was absent.
     */
    private int page;
    /**
     * Screen width in pixels, read before initView runs because the four icon-sizing methods
     * branch on it.
     */
    private int width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //获取屏幕参数
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        Intent resultIntent = new Intent();
        // Sets RESULT_OK up front, so a caller that started this activity for a result receives OK
        // when it finishes, with no later setResult call.
        setResult(RESULT_OK, resultIntent);
        page = getIntent().getIntExtra("page", -1);
        // Must come after width and page are assigned, since initView uses both.
        initView();
        updateDiy();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        fm = getSupportFragmentManager();
        main_controller = (RadioGroup) findViewById(R.id.main_controller);
        main_controller.setOnCheckedChangeListener(this);

        Resources res = getResources();
        RadioButton one = (RadioButton) findViewById(R.id.main_controller_one);
        Drawable drawable1 = res.getDrawable(R.drawable.shouye);
        // Bounds must be set before setCompoundDrawables, which draws the drawable at its existing
        // bounds; without them the icon would have zero size.
        setTextviewImageShouye(drawable1);
        //通过调用对象的setCompoundDrawables()并传入4个Drawable对象实现带有图片的文本，他们分别用于显示在文本的   left,top,right,bottom的位置。如果不显示在哪个位置，传入null即可
        one.setCompoundDrawables(null, drawable1, null, null);

        RadioButton two = (RadioButton) findViewById(R.id.main_controller_two);
        Drawable drawable2 = res.getDrawable(R.drawable.gongzuo);
        setTextviewImageGongzuo(drawable2);
        two.setCompoundDrawables(null, drawable2, null, null);

        RadioButton three = (RadioButton) findViewById(R.id.main_controller_three);
        Drawable drawable3 = res.getDrawable(R.drawable.tongxunlu);
        setTextviewImageTongxunlu(drawable3);
        three.setCompoundDrawables(null, drawable3, null, null);

        RadioButton four = (RadioButton) findViewById(R.id.main_controller_four);
        Drawable drawable4 = res.getDrawable(R.drawable.wode);
        setTextviewImageWode(drawable4);
        four.setCompoundDrawables(null, drawable4, null, null);

        // Called after the listener is attached, but it only sets the selected state and commits
        // directly, so no check event reaches onCheckedChanged.
        setDefaultFragment(page);
        //检测用户是否手动关闭权限
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(String permission) {
            }
        });
    }

    /**
     * 自定义版本更新
     */
    public void updateDiy() {
        new UpdateAppManager
                .Builder()
                //当前Activity
                .setActivity(this)
                .setHttpManager(new OkGoUpdateHttpUtil())
                //更新地址
                .setUpdateUrl(Contact.addressurl + "Version/newVersion")
                //全局异常捕获
                .handleException(new ExceptionHandler() {
                    @Override
                    public void onException(Exception e) {
                        e.printStackTrace();
                    }
                })
                //顶部巨画资源 ，非必须
                .setTopPic(R.drawable.lib_update_app_top_bg)
                .setThemeColor(0xffffac5d)
                //设置回调监听，非必须
                .setUpdateDialogFragmentListener(new IUpdateDialogFragmentListener() {
                    @Override
                    public void onUpdateNotifyDialogCancel(UpdateAppBean updateAppBean) {
                        //用户点击取消按钮
                    }
                })
                //忽略默认参数，非必须
                .setIgnoreDefParams(true)
                .build()
                .checkNewApp(new UpdateCallback() {
                    @Override
                    protected UpdateAppBean parseJson(String json) {
                        Log.e(TAG, "版本更新的json:" + json);
                        UpdateAppBean updateAppBean = new UpdateAppBean();
                        try {
                            // Builds the bean the update library acts on from the server reply,
                            // with the version comparison done here rather than by the server.
                            UpdateBean updateBean = JsonUtil.json2Bean(json, UpdateBean.class);
                            String newVersion = updateBean.getData().getNew_version();
                            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                            int versionCode = packageInfo.versionCode;
                            // Example: installed versionCode 5 and server new_version "6" give 5 <
                            // 6, so the flag becomes "Yes"; an equal or lower server number gives
                            // "no". A non-numeric string throws NumberFormatException here.
                            int serve_newVersion = Integer.parseInt(newVersion);
                            if (versionCode < serve_newVersion) {
                                updateAppBean.setUpdate("Yes");
                            } else {
                                updateAppBean.setUpdate("no");
                            }
                            // The constraint flag is set to true whatever the comparison result.
                            updateAppBean.setConstraint(true);
                            updateAppBean.setNewVersion(updateBean.getData().getNew_version())//版本号
                                    .setApkFileUrl(updateBean.getData().getApk_file_url())//文件地址
                                    .setUpdateLog("版本更新：" + updateBean.getData().getUpdate_log())//描述
                                    .setTargetSize(updateBean.getData().getTarget_size())//大小
                                    .setName_version(updateBean.getData().getVersion_name());
                        } catch (Exception e) {
                            // If the JSON mapping, the package lookup or the number conversion
                            // throws, the bean is still returned, holding only the fields set
                            // before the failure.
                            e.printStackTrace();
                        }
                        return updateAppBean;
                    }

                    @Override
                    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                        // Shows the update dialog for the bean built in parseJson.
                        updateAppManager.showDialogFragment();
                    }

                    @Override
                    public void onBefore() {
                        // The progress dialog opened here is closed in onAfter.
                        CProgressDialogUtils.showProgressDialog(MainActivity.this);
                    }

                    @Override
                    public void onAfter() {
                        CProgressDialogUtils.cancelProgressDialog(MainActivity.this);
                    }

                    @Override
                    public void noNewApp(String error) {
                    }
                });
    }

    //首页
    private void setTextviewImageShouye(Drawable draw) {
        // Widths are matched exactly: only 1080 and 720 get their own sizes, and every other
        // width, larger ones included, falls to the smallest bounds. Heights are 51, 34 and 26 for
        // all four icons so the row stays level, while each icon has its own width; the 1080 sizes
        // are 1.5 times the 720 ones, for example 57x51 against 38x34.
        if (width == 1080) {
            draw.setBounds(0, 0, 57, 51);
        } else if (width == 720) {
            draw.setBounds(0, 0, 38, 34);
        } else {
            draw.setBounds(0, 0, 29, 26);
        }
    }

    //工作
    private void setTextviewImageGongzuo(Drawable draw) {
        // Same three width cases as the home icon, with wider bounds: 60, 40 or 30.
        if (width == 1080) {
            draw.setBounds(0, 0, 60, 51);
        } else if (width == 720) {
            draw.setBounds(0, 0, 40, 34);
        } else {
            draw.setBounds(0, 0, 30, 26);
        }
    }

    //通讯录
    private void setTextviewImageTongxunlu(Drawable draw) {
        // Same three width cases, with bounds 48, 32 or 24 wide.
        if (width == 1080) {
            draw.setBounds(0, 0, 48, 51);
        } else if (width == 720) {
            draw.setBounds(0, 0, 32, 34);
        } else {
            draw.setBounds(0, 0, 24, 26);
        }
    }

    //我的
    private void setTextviewImageWode(Drawable draw) {
        // Same three width cases, with bounds 45, 30 or 23 wide.
        if (width == 1080) {
            draw.setBounds(0, 0, 45, 51);
        } else if (width == 720) {
            draw.setBounds(0, 0, 30, 34);
        } else {
            draw.setBounds(0, 0, 23, 26);
        }
    }

    /**
     * 设置默认的Fragment
     */
    private void setDefaultFragment(int page) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Clears the selected state on every child first, so only the chosen tab ends up
        // highlighted.
        int child = main_controller.getChildCount();
        for (int i = 0; i < child; i++) {
            View view = main_controller.getChildAt(i);
            view.setSelected(false);
        }
        // Pages 1 to 4 map to children 0 to 3, which assumes the RadioGroup lists its buttons in
        // tab order. Any other value, including the default -1, commits no fragment and leaves
        // every tab unselected.
        switch (page) {
            case 1:
                main_controller.getChildAt(0).setSelected(true);
                fragment = new MainFragment();
                transaction = fm.beginTransaction();
                transaction.replace(R.id.main_fl, fragment);
                transaction.commit();
                break;
            case 2:
                main_controller.getChildAt(1).setSelected(true);
                fragment = new WorkFragment();
                transaction = fm.beginTransaction();
                transaction.replace(R.id.main_fl, fragment);
                transaction.commit();
                break;
            case 3:
                main_controller.getChildAt(2).setSelected(true);
                fragment = new AddressFragment();
                transaction = fm.beginTransaction();
                transaction.replace(R.id.main_fl, fragment);
                transaction.commit();
                break;
            case 4:
                main_controller.getChildAt(3).setSelected(true);
                fragment = new MineFragment();
                transaction = fm.beginTransaction();
                transaction.replace(R.id.main_fl, fragment);
                transaction.commit();
                break;
        }
    }

    /**
     * Converts density-independent pixels to pixels for the given context's display.
     */
    public static int dip2px(Context context, float dpValue) {
        //获取当前手机的像素密度（1个dp对应几个px）
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5.0, so 5, where plain truncation would give 4.
        return (int) (dpValue * scale + 0.5f); // 四舍五入取整
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Resets every child's selected state so the highlight follows only the newly checked
        // button; this is separate from the RadioGroup's own checked state.
        int child = main_controller.getChildCount();
        for (int i = 0; i < child; i++) {
            View view = main_controller.getChildAt(i);
            view.setSelected(false);
        }
        // A fresh transaction is needed for each change, because a FragmentTransaction can be
        // committed only once.
        transaction = fm.beginTransaction();
        switch (checkedId) {
            case R.id.main_controller_one:
                main_controller.getChildAt(0).setSelected(true);
                // A new instance is created on every tap, so any state held by the previously
                // shown tab fragment is not carried over.
                fragment = new MainFragment();
                transaction.replace(R.id.main_fl, fragment);
                transaction.commit();
                break;
            case R.id.main_controller_two:
                main_controller.getChildAt(1).setSelected(true);
                fragment = new WorkFragment();
                transaction.replace(R.id.main_fl, fragment);
                transaction.commit();
                break;
            case R.id.main_controller_three:
                main_controller.getChildAt(2).setSelected(true);
                fragment = new AddressFragment();
                transaction.replace(R.id.main_fl, fragment);
                transaction.commit();
                break;
            case R.id.main_controller_four:
                main_controller.getChildAt(3).setSelected(true);
                fragment = new MineFragment();
                transaction.replace(R.id.main_fl, fragment);
                transaction.commit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the superclass; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
