/*
 * Settings screen for the cache, notifications, updates and logout. On creation it reads the
 * "get_message" preference for the notification row, measures the external cache directory, and
 * asks the server for the newest version code. The update row uses the newVersion flag that this
 * version check sets. Clearing empties the cache directory and resets the size label. Logging out
 * wipes every "user" preference and the push alias, then opens the login screen. Both the back row
 * and the hardware back key go to MainActivity on page 4.
 */
package com.melbevik.guanli.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.melbevik.guanli.R;
import com.melbevik.guanli.bean.UpdateBean;
import com.melbevik.guanli.utils.Contact;
import com.melbevik.guanli.utils.JsonUtil;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SetActivity extends Activity implements View.OnClickListener {

    /**
     * Has the value 0, the same as Activity.RESULT_CANCELED; it is the result set on logout.
     */
    public static final int RESULT_FINISH = 0;
    private static final String TAG = SetActivity.class.getSimpleName();
    /**
     * Set to 1 when the server's version code is higher than the installed one, and to 0 when it
     * is not. It stays 0 until updateDiy's response arrives, so a tap on the update row before
     * then shows the up-to-date toast.
     */
    private int newVersion;
    private TextView newversion_tv;
    private ImageView set_message_iv;
    private boolean getnotification = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);

        initView();

        updateDiy();
    }

    private void initView() {
        newversion_tv = (TextView) findViewById(R.id.set_newversion_tv);
        set_message_iv = (ImageView) findViewById(R.id.set_message_iv);
        // Defaults to true when the preference has never been written; it only sets the selected
        // state of the icon.
        getnotification = getSharedPreferences("user",MODE_PRIVATE).getBoolean("get_message",true);
        set_message_iv.setSelected(getnotification);
        findViewById(R.id.set_back_ll).setOnClickListener(this);
        findViewById(R.id.set_tuichudenglu_btn).setOnClickListener(this);
        findViewById(R.id.set_clear_memory_ll).setOnClickListener(this);
        findViewById(R.id.set_newversion_ll).setOnClickListener(this);
        findViewById(R.id.set_message_rl).setOnClickListener(this);
        ((TextView) findViewById(R.id.set_clear_memory_size_tv)).setText("清除缓存(" + getFormatSize(getFolderSize(getExternalCacheDir())) + ")");
    }

    @Override
    public void onClick(View v) {
        // The preferences are read for every click, but only the logout case uses them.
        SharedPreferences user = getSharedPreferences("user", MODE_PRIVATE);
        switch (v.getId()) {
            case R.id.set_back_ll://返回
                back();
                break;
            case R.id.set_clear_memory_ll://清除缓存
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<String> al = new ArrayList<String>();
                        al.add("found_purepush_cache_male");
                        al.add("found_purepush_cache_female");
                        al.add("found_purepush_cache_god");
                        al.add("found_male_cache");
                        al.add("found_free_cache");
                        al.add("found_female_cache");
                        al.add("found_male_image_cache");
                        al.add("found_free_image_cache");
                        al.add("found_female_image_cache");
                        al.add("found_purepush_image_cache");
                        al.add("search_stellar_cache");
                        al.add("json_cache");
                        al.add("read_history_cache");
                    }
                }).start();
                // Deletion runs on the calling thread and removes the directory's contents but
                // keeps the directory itself.
                deleteFolderFile(getExternalCacheDir());
                Toast.makeText(this, "清理缓存成功", Toast.LENGTH_SHORT).show();
                ((TextView) findViewById(R.id.set_clear_memory_size_tv)).setText("清除缓存(0.0B)");
                break;
            case R.id.set_message_rl:

                Intent intent1 = new Intent();
                // Opens the system's details page for this app's package; the stored get_message
                // value is not changed here.
                intent1.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent1.setData(Uri.parse("package:"+getPackageName()));
                startActivity(intent1);
                break;
            case R.id.set_newversion_ll://检查更新
                Log.e(TAG, "newVersion=======" + newVersion);
                // Depends on updateDiy having finished; see newVersion.
                if (newVersion == 1){
                    getNewVersion();
                }else {
                    Toast.makeText(this, "已是最新版", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.set_tuichudenglu_btn://退出登录
                // The result is set before finish so that it reaches the caller.
                setResult(RESULT_FINISH);
                SharedPreferences.Editor editor = user.edit();
                // clear removes every key in "user", unlike the picker screen's logout, which
                // removes only the user name and id.
                editor.clear();
                editor.commit();
                // Removes this device's JPush alias so that pushes sent to the logged-out user's
                // alias no longer arrive here.
                JPushInterface.deleteAlias(this, 0);
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
//下载最新版
    private void getNewVersion() {
        String url = "http://download.example/app1.0.apk";
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                Log.e(TAG, "android APK======" + s);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Divides by 1024 step by step and returns at the first unit where the value is below 1.
     * Values in bytes keep the raw double text, for example 500 → "500.0B". Larger units are
     * rounded half-up to two places through a BigDecimal built from Double.toString, for example
     * 1536 → 1.5 → "1.50KB" and 3145728 → 3.0 → "3.00MB".
     */
    public String getFormatSize(double d) {
        String string;
        double kiloByte = d / 1024;
        if (kiloByte < 1) {
            string = d + "B";
            return string;
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            string = result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
            return string;
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            string = result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
            return string;
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            string = result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
            return string;
        }
        // Every size of 1024 GB or more ends here, since there is no larger unit.
        BigDecimal result4 = new BigDecimal(teraBytes);
        string = result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
        return string;
    }

    /**
     * 返回文件夹的大小
     *
     * @param file 路径
     * @return 大小（long）
     */
    public static long getFolderSize(File file) {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int nc = 0; nc < fileList.length; nc++) {
                if (fileList[nc].isDirectory()) {
                    size = size + getFolderSize(fileList[nc]);
                } else {
                    size = size + fileList[nc].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 删除文件夹里的文件和子文件夹，文件夹本身留下
     *
     * @param file 路径
     */
    public static void deleteFolderFile(File file) {
        try {
            File[] fileList = file.listFiles();
            for (int nc = 0; nc < fileList.length; nc++) {
                if (fileList[nc].isDirectory()) {
                    deleteFolderFile(fileList[nc]);
                }
                fileList[nc].delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回事件
     */
    private void back() {
        Intent intent = new Intent(this,MainActivity.class);
        intent.putExtra("page",4);
        startActivity(intent);
        finish();
    }

    /**
     * 监听手机的返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flage = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            // Returning true consumes the back key, so the default back handling does not also
            // finish the screen.
            flage = true;
        } else {
            flage = super.onKeyDown(keyCode, event);
        }
        return flage;
    }

    /**
     * Fetches the server's new_version string, parses it as an int and compares it with the
     * installed versionCode. For example, installed 5 and server "6" shows the new-version label
     * and sets newVersion to 1, while server "5" shows the up-to-date label and sets it to 0.
     */
    public void updateDiy() {
        String url = Contact.addressurl + "Version/newVersion";
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                try {
                    UpdateBean updateBean = JsonUtil.json2Bean(s, UpdateBean.class);
                    String versionNum = updateBean.getData().getNew_version();
                    PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    int app_VersionCode = packageInfo.versionCode;
                    int versionCode = Integer.parseInt(versionNum);
                    if (app_VersionCode < versionCode) {
                        newversion_tv.setText("发现新版本");
                        newVersion = 1;
                    } else {
                        newversion_tv.setText("已是最新版");
                        newVersion = 0;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored, so the label keeps its layout text and newVersion stays 0.
            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }
}
