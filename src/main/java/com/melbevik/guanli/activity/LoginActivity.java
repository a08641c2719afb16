/*
 * Runs a username/password login screen and, on every creation, an app-update check. The update
 * check builds an UpdateAppManager. Its callback turns the server JSON into an UpdateAppBean by
 * comparing the server's version number with the installed versionCode, and a progress dialog
 * spans the request. Login posts the credentials and toasts the server's reinfo text. On recode
 * 400 it sets a push alias, stores name, id and email in the "user" preferences and opens
 * SelectAndCreateTeamActivity. The other links open the forgot-password, code-login or
 * registration screens.
 */
package com.melbevik.guanli.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.melbevik.guanli.R;
import com.melbevik.guanli.bean.LogInBean;
import com.melbevik.guanli.bean.UpdateBean;
import com.melbevik.guanli.update.UpdateAppBean;
import com.melbevik.guanli.update.UpdateAppManager;
import com.melbevik.guanli.update.UpdateCallback;
import com.melbevik.guanli.update.listener.ExceptionHandler;
import com.melbevik.guanli.update.listener.IUpdateDialogFragmentListener;
import com.melbevik.guanli.utils.CProgressDialogUtils;
import com.melbevik.guanli.utils.Contact;
import com.melbevik.guanli.utils.JsonUtil;
import com.melbevik.guanli.utils.OkGoUpdateHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LoginActivity extends FragmentActivity implements View.OnClickListener {

    private static final String TAG = LoginActivity.class.getCanonicalName();

    private String user;
    private String password;
    private EditText login_tel_et;
    private EditText login_mima_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // RESULT_OK with an empty intent is set up front, so a caller that started this screen for
        // a result gets OK on every way out.
        Intent intent=new Intent();
        setResult(RESULT_OK,intent);


        // The update check runs on every onCreate, so it also runs again when the activity is
        // recreated.
        updateDiy();

        setClickListener();
    }

    /**
     * The two EditText fields must be bound here before onClick reads them for a login attempt.
     */
    private void setClickListener() {
        findViewById(R.id.login_mima_tv).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.login_yanzhengmadenglu).setOnClickListener(this);
        findViewById(R.id.login_lijizhuce).setOnClickListener(this);

        login_tel_et = (EditText) findViewById(R.id.login_tel_et);
        login_mima_et = (EditText) findViewById(R.id.login_mima_et);
    }

    /**
     * Dispatches by view id; the code-login and registration paths finish this screen so back does
     * not return to it, while forgot-password leaves it on the stack.
     */
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.login_mima_tv:
                intent = new Intent(LoginActivity.this, ForgetPassWordActivity.class);
                startActivity(intent);
                break;
            case R.id.login_btn:
                // The inputs are copied into fields at click time, so user and password hold the
                // last attempted values; validation happens in logIn.
                user = login_tel_et.getText().toString();
                password = login_mima_et.getText().toString();
                logIn(user, password);
                break;
            case R.id.login_yanzhengmadenglu:
                intent = new Intent(LoginActivity.this, LoginYanzhengmaActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.login_lijizhuce:
                intent = new Intent(LoginActivity.this, Register1Activity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    //版本更新
    public void updateDiy() {
        // The update request is sent through OkGoUpdateHttpUtil to Version/newVersion under
        // Contact.addressurl, and exceptions from the check are only printed.
        UpdateAppManager.Builder builder = new UpdateAppManager.Builder();
        builder.setActivity(this);
        builder.setHttpManager(new OkGoUpdateHttpUtil());
        builder.handleException(new ExceptionHandler() {
            @Override
            public void onException(Exception e) {
                e.printStackTrace();
            }
        });
        builder.setUpdateUrl(Contact.addressurl + "Version/newVersion");

        // The cancel listener is empty, so dismissing the update dialog triggers nothing on this
        // screen.
        builder.setTopPic(R.drawable.lib_update_app_top_bg)
                .setThemeColor(0xffffac5d)
                .setUpdateDialogFragmentListener(new IUpdateDialogFragmentListener() {
                    @Override
                    public void onUpdateNotifyDialogCancel(UpdateAppBean updateAppBean) {

                    }
                })
                .setIgnoreDefParams(true).build().checkNewApp(new UpdateCallback() {
            /**
             * 解析json,自定义协议
             *
             * @param json 服务器返回的json
             * @return UpdateAppBean
             */
            @Override
            protected UpdateAppBean parseJson(String json) {
                Log.e(TAG,"版本更新的json:"+json);
                // A bean is always returned; if anything in the try block throws, it is printed
                // and the bean keeps only what was set before the failure.
                UpdateAppBean updateAppBean = new UpdateAppBean();
                try {
                    UpdateBean updateBean = JsonUtil.json2Bean(json, UpdateBean.class);
                    String versionNum = updateBean.getData().getNew_version();
                    PackageManager manager = getPackageManager();
                    PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                    // The server's new_version string is parsed as an integer and compared with
                    // the installed versionCode, not versionName. For example, installed 12 with
                    // server "13" gives Yes, and server "12" gives no. A non-numeric value throws
                    // NumberFormatException, which is caught below before any flag is set.
                    int loc_VersionCode = info.versionCode;
                    int versionCode = Integer.parseInt(versionNum);

                    if (loc_VersionCode < versionCode) {

                        Log.e(TAG,"版本更新的json:"+"Yes");
                        updateAppBean.setUpdate("Yes");
                    } else {
                        Log.e(TAG,"版本更新的json:"+"no");
                        updateAppBean.setUpdate("no");
                    }
                    // Constraint is set to true for every response that gets this far, whether the
                    // flag is Yes or no.
                    updateAppBean.setConstraint(true);
                    // The server's update_log text is shown with a fixed prefix; the version, APK
                    // URL, size and version name are copied unchanged.
                    updateAppBean.setNewVersion(updateBean.getData().getNew_version())
                            .setApkFileUrl(updateBean.getData().getApk_file_url())
                            .setUpdateLog("版本更新：" + updateBean.getData().getUpdate_log())
                            .setTargetSize(updateBean.getData().getTarget_size())
                            .setName_version(updateBean.getData().getVersion_name());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return updateAppBean;
            }

            /**
             * 有新版本
             *
             * @param updateApp        新版本信息
             * @param updateAppManager app更新管理器
             */
            @Override
            protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                Log.e(TAG,"版本更新的json:"+"hasNewApp");
                // The manager shows the dialog itself, using the bean returned by parseJson.
                updateAppManager.showDialogFragment();
            }

            /**
             * 网络请求之前
             */
            @Override
            public void onBefore() {
                Log.e(TAG,"版本更新的json:"+"onBefore()");
                // The dialog opened here is closed in onAfter, both keyed to this activity.
                CProgressDialogUtils.showProgressDialog(LoginActivity.this);
            }

            /**
             * 网路请求之后
             */
            @Override
            public void onAfter() {
                Log.e(TAG,"版本更新的json:"+"onAfter()");
                CProgressDialogUtils.cancelProgressDialog(LoginActivity.this);
            }

            /**
             * 没有新版本
             */
            @Override
            public void noNewApp(String error) {
                // Nothing is shown when there is no new version; the case is only logged.
                Log.e(TAG,"版本更新的json:"+"noNewApp(String error)");
            }
        });
    }



    //网络请求用户名密码登录
    private void logIn(String user, String pwd) {
        // Both inputs must be non-empty; otherwise a toast asks for them and no request is sent.
        if (!user.equals("") && user != null && !pwd.equals("") && pwd != null) {
            String url = Contact.addressurl + "index/userLogin";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("user", user);
            params.addBodyParameter("pwd", pwd);
            // The credentials go as form body fields named user and pwd.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    Log.e(TAG, s);
                    try {
                        // The response is parsed twice. As a JSONObject it supplies reinfo, which
                        // is toasted for every response; as a LogInBean it supplies recode and
                        // user data. A missing reinfo throws JSONException and skips the rest.
                        JSONObject jsonObject = new JSONObject(s);
                        LogInBean logInBean = JsonUtil.json2Bean(s, LogInBean.class);
                        Toast.makeText(LoginActivity.this, jsonObject.getString("reinfo"), Toast.LENGTH_LONG).show();
                        // Only recode 400 counts as a successful login; any other code leaves the
                        // user here with just the toast.
                        if (logInBean.getRecode() == 400) {
                            Log.e(TAG, s);
                            //用户别名
                            String alias = logInBean.getData().getId()+"";
                            // The numeric user id, turned into text, becomes the push alias with
                            // sequence 0.
                            JPushInterface.setAlias(getApplicationContext(), 0, alias);

                            SharedPreferences userSP = getSharedPreferences("user", 0);
                            SharedPreferences.Editor editor = userSP.edit();
                            editor.putString("user_name", logInBean.getData().getUsername());
                            editor.putString("user_id", logInBean.getData().getId() + "");
                            editor.putString("email", logInBean.getData().getEmail());
                            // commit writes synchronously, and its result gates navigation: a
                            // failed write keeps the user on this screen.
                            boolean commit = editor.commit();
                            if (commit) {
                                Intent intent = new Intent(LoginActivity.this, SelectAndCreateTeamActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // Network errors and cancellation are only logged, and the user sees no
                    // message for them.
                    Log.e(TAG, "onError=======" + throwable);
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {
                    Log.e(TAG, "onCancelled=======" + e);
                }

                @Override
                public void onFinished() {
                    Log.e(TAG, "onFinished=======");
                }
            });
        } else {
            Toast.makeText(LoginActivity.this, "用户名或密码不能为空...", Toast.LENGTH_LONG).show();
        }
    }
}
