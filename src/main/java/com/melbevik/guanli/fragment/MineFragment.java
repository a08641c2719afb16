/*
 * Builds the user's profile page in one of two layouts and keeps its name and avatar current from
 * the server. onCreateView picks the layout by the "is_admin" preference. The matching init method
 * binds the same three fields and sends every clickable view to the single onClick. Because of
 * that, setPersonInfo, which runs on each onResume, can fill either layout. onResume always
 * follows onCreateView, so the fields are bound before the reply writes to them. Most clicks open
 * an activity at once. The punch-address entry first asks the server which of two activities to
 * open.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melbevik.guanli.R;
import com.melbevik.guanli.activity.JibenxinxiActivity;
import com.melbevik.guanli.activity.KaoqinshezhiActivity;
import com.melbevik.guanli.activity.KaoqinxiugaiActivity;
import com.melbevik.guanli.activity.KehuweihuBossListActivity;
import com.melbevik.guanli.activity.QiehuatuanduiActivity;
import com.melbevik.guanli.activity.ResetPasswordActivity;
import com.melbevik.guanli.activity.SetActivity;
import com.melbevik.guanli.activity.ShoukuanmaActivity;
import com.melbevik.guanli.activity.ShoukuanmaShangchuanActivity;
import com.melbevik.guanli.activity.TichengguizeActivity;
import com.melbevik.guanli.activity.WodekehuListActivity;
import com.melbevik.guanli.activity.YaoqingmaActivity;
import com.melbevik.guanli.bean.PersonInfoBean;
import com.melbevik.guanli.utils.Contact;
import com.melbevik.guanli.utils.JsonUtil;
import com.melbevik.guanli.view.CircularImage;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MineFragment extends Fragment implements View.OnClickListener{
    private static final String TAG = MineFragment.class.getCanonicalName();
    /**
     * Both layouts bind these with different ids, so later code never needs to know which layout
     * is showing.
     */
    private TextView name_tv, company_tv;
    private View view;
    private CircularImage tou;
    /**
     * 设置请求码
     */
    public static final int REQUEST_SET = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // "1" selects the boss layout and any other value the other one. Every value read here
        // comes from the "user" preferences file, with "" when a key is absent.
        String is_admin = getContext().getSharedPreferences("user", Context.MODE_PRIVATE).getString("is_admin", "");
        if (is_admin.equals("1")) {//是boss
            view = inflater.inflate(R.layout.fragment_mine_boss, container, false);
            initViewBoss(view);
        } else {//不是boss
            view = inflater.inflate(R.layout.fragment_mine, container, false);
            initView(view);
        }
        return view;
    }


    /**
     * 参数：用户id user_id
     * 设置个人信息
     */
    private void setPersonInfo() {
        //本地登录时获得保存的信息
        String url = Contact.addressurl + "user/SysGetUserInfo";
        // An absent id is sent as an empty string; the request is posted either way.
        String user_id = getContext().getSharedPreferences("user", Context.MODE_PRIVATE).getString("user_id", "");

        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id", user_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The fragment may have been left before the reply; Glide needs its context.
                if (getContext() == null) {
                    return;
                }
                PersonInfoBean personInfoBean = JsonUtil.json2Bean(result, PersonInfoBean.class);
                // Only recode 400 fills the page; any other code leaves the layout's own text and
                // image in place.
                if (personInfoBean.getRecode() == 400) {
                    name_tv.setText(personInfoBean.getData().getRealname());
                    // A null or empty image keeps the layout's default avatar instead of loading
                    // nothing into it.
                    if (personInfoBean.getData().getImage() != null && !personInfoBean.getData().getImage().equals("")) {
                        Log.e(TAG, personInfoBean.getData().getImage());
                        // Glide loads the URL asynchronously into the round avatar view, replacing
                        // whatever image it showed before.
                        Glide.with(MineFragment.this.getContext()).load(personInfoBean.getData().getImage()).into(tou);
                    }

                }
            }

            // The three handlers below only log, so a failed request leaves the page as it was
            // with no message to the user.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "onError=======" + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.e(TAG, "onCancelled=======" + cex);
            }

            @Override
            public void onFinished() {
                Log.e(TAG, "onFinished=======");
            }
        });
    }

    /**
     * 初始化boss界面控件
     *
     * @param view
     */
    private void initViewBoss(View view) {
        // Boss-layout ids; the fields mean the same as in initView, so setPersonInfo needs no
        // branch.
        name_tv = view.findViewById(R.id.mine_boss_name_tv);
        company_tv = view.findViewById(R.id.mine_boss_company_tv);
        tou = view.findViewById(R.id.mine_boss_tou);

        // The "coding" preference fills the company label locally, without a request, and shows an
        // empty label when the key is absent.
        String company = getContext().getSharedPreferences("user", Context.MODE_PRIVATE).getString("coding", "");
        company_tv.setText(company);

        // Nine boss entries share this fragment's onClick; several share a case there with their
        // counterpart from the other layout.
        view.findViewById(R.id.mine_xiugai_boss_iv).setOnClickListener(this);
        view.findViewById(R.id.mine_shoukuanma_set_boss_ll).setOnClickListener(this);
        view.findViewById(R.id.mine_yaoqingma_boss_ll).setOnClickListener(this);
        view.findViewById(R.id.mine_set_boss_ll).setOnClickListener(this);
        view.findViewById(R.id.mine_xiugaimima_boss_ll).setOnClickListener(this);
        view.findViewById(R.id.mine_kaoqinshezhi_boss_ll).setOnClickListener(this);
        view.findViewById(R.id.mine_qiehuatuandui_boss_ll).setOnClickListener(this);
        view.findViewById(R.id.mine_gongsikehu_boss_ll).setOnClickListener(this);
        view.findViewById(R.id.mine_tichengguize_boss_ll).setOnClickListener(this);
    }

    /**
     * 初始化非boss界面控件
     *
     * @param view
     */
    private void initView(View view) {
        // Non-boss ids; only six entries are clickable here, so the boss-only cases in onClick
        // never fire in this layout.
        name_tv = view.findViewById(R.id.mine_name_tv);
        company_tv = view.findViewById(R.id.mine_company_tv);
        tou = view.findViewById(R.id.mine_tou);

        String company = getContext().getSharedPreferences("user", Context.MODE_PRIVATE).getString("coding", "");
        company_tv.setText(company);

        view.findViewById(R.id.mine_xiugai_iv).setOnClickListener(this);
        //收款码
        view.findViewById(R.id.mine_ll_shoukuanma).setOnClickListener(this);
        view.findViewById(R.id.mine_ll_yaoqingma).setOnClickListener(this);
        view.findViewById(R.id.mine_ll_xiugaimima).setOnClickListener(this);
        view.findViewById(R.id.mine_ll_set).setOnClickListener(this);
        view.findViewById(R.id.mine_qiehuatuandui_ll).setOnClickListener(this);
        view.findViewById(R.id.mine_ll_kehuliebiao).setOnClickListener(this);
    }

    /**
     * The lifecycle overrides below only log their names, except onResume, which also refreshes
     * the profile.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e(TAG, "onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e(TAG, "onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, including the return from an activity started here, so name
        // and avatar are fetched again each time.
        setPersonInfo();
        Log.e(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(TAG, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e(TAG, "onDetach");
    }


    /**
     * No request code is handled; the result is only passed to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Ids from both layouts meet here. Paired case labels let one branch serve the boss and
        // non-boss version of the same entry.
        switch (v.getId()) {
            case R.id.mine_ll_kehuliebiao://客户列表
                Intent intent0 = new Intent(getContext(), WodekehuListActivity.class);
                startActivity(intent0);
                break;
            case R.id.mine_xiugai_iv://修改
            case R.id.mine_xiugai_boss_iv:
                Intent intent = new Intent(getContext(), JibenxinxiActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_shoukuanma_set_boss_ll://收款码
                Intent intent1 = new Intent(getContext(), ShoukuanmaShangchuanActivity.class);
                startActivity(intent1);
                break;
            case R.id.mine_ll_shoukuanma://收款码
                Intent intent2 = new Intent(getContext(), ShoukuanmaActivity.class);
                startActivity(intent2);
                break;
            case R.id.mine_ll_xiugaimima://修改密码
            case R.id.mine_xiugaimima_boss_ll:
                Intent intent3 = new Intent(getContext(), ResetPasswordActivity.class);
                startActivity(intent3);
                break;
            case R.id.mine_ll_set:
            case R.id.mine_set_boss_ll:
                Intent intent4 = new Intent(getContext(), SetActivity.class);
                startActivity(intent4);
                // Finishing the host activity means Back from the settings screen does not return
                // to this page.
                getActivity().finish();
                break;
            case R.id.mine_yaoqingma_boss_ll://邀请码
            case R.id.mine_ll_yaoqingma:
                Intent intent5 = new Intent(getContext(), YaoqingmaActivity.class);
                startActivity(intent5);
                break;
            case R.id.mine_kaoqinshezhi_boss_ll://考勤设置
                //需要判断是否设置打卡地址，分别跳转不同页面
                panduanSet();
                break;
            case R.id.mine_qiehuatuandui_boss_ll://切换团队
            case R.id.mine_qiehuatuandui_ll:
                Intent intent6 = new Intent(getContext(), QiehuatuanduiActivity.class);
                startActivity(intent6);
                // As with settings, the host activity is closed after the team screen starts.
                getActivity().finish();
                break;
            case R.id.mine_gongsikehu_boss_ll://公司客户
                Intent intent7 = new Intent(getContext(), KehuweihuBossListActivity.class);
                startActivity(intent7);
                break;
            case R.id.mine_tichengguize_boss_ll://提成规则
                Intent intent8 = new Intent(getContext(), TichengguizeActivity.class);
                startActivity(intent8);
                break;
            default:
                break;
        }

    }





    /**
     * 根据打卡地址判断是否已经设置地址
     */
    private void panduanSet() {
        // Both ids come from preferences and default to empty strings.
        SharedPreferences sp = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        String user_id = sp.getString("user_id", "");
        String team_id = sp.getString("team_id", "");
        String url = Contact.addressurl + "index/GetIsPunchAddress";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("team_id", team_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    Log.e(TAG, result);
                    JSONObject object = new JSONObject(result);
                    // If "data" is missing, get throws JSONException, which the catch below
                    // prints. A JSON null becomes the text "null" and matches neither branch.
                    String data = object.get("data").toString();
                    // "1" opens the edit screen and "0" the setup screen. Any other value opens
                    // nothing and shows no message.
                    if (data.equals("1")) {//设置过
                        Intent intent = new Intent(getContext(), KaoqinxiugaiActivity.class);
                        startActivity(intent);
                    } else if (data.equals("0")) {//没有设置
                        Intent intent = new Intent(getContext(), KaoqinshezhiActivity.class);
                        startActivity(intent);
                    }
                } catch (
                        JSONException e)

                {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged, so a tap on the entry can appear to do nothing.
                Log.e(TAG, "onError=======" + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.e(TAG, "onCancelled=======" + cex);
            }

            @Override
            public void onFinished() {
                Log.e(TAG, "onFinished=======");
            }
        });
    }
}
