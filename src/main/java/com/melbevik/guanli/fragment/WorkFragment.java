/*
 * Builds the work tab and turns taps on its tiles into screen launches. onCreateView reads a
 * stored admin flag, inflates one of two layouts and registers this fragment as the click listener
 * on that layout's ten tiles; onClick then maps the tapped view's id to an activity. Both layouts
 * share one switch, so boss and employee tiles that open the same screen fall through to the same
 * case, while tiles found in only one layout have their own case.
 */
package com.melbevik.guanli.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melbevik.guanli.R;
import com.melbevik.guanli.activity.BaogaoBossListActivity;
import com.melbevik.guanli.activity.BaogaoListActivity;
import com.melbevik.guanli.activity.BukajiluActivity;
import com.melbevik.guanli.activity.KaoqintongjiActivity;
import com.melbevik.guanli.activity.KehugenjinBossListActivity;
import com.melbevik.guanli.activity.KehugenjinListActivity;
import com.melbevik.guanli.activity.KehuweihuListActivity;
import com.melbevik.guanli.activity.RibaoTijiaoActivity;
import com.melbevik.guanli.activity.TichengpaihangActivity;
import com.melbevik.guanli.activity.WodeKaoqinActivity;
import com.melbevik.guanli.activity.XiaoshouyejiActivity;
import com.melbevik.guanli.activity.YuebaoTijiaoActivity;
import com.melbevik.guanli.activity.ZhoubaoTijiaoActivity;

/**
 * The work tab (工作). Like the other tabs it picks the boss layout or the employee layout by the
 * stored "is_admin" flag, and each tile opens one screen: the reports, attendance, customers and
 * sales.
 */
public class WorkFragment extends Fragment implements View.OnClickListener {
    /**
     * The fully qualified class name, used as the log tag.
     */
    private static final String TAG = WorkFragment.class.getCanonicalName();
    /**
     * Holds the view inflated by the last onCreateView call and is what that call returns.
     */
    private View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reads "is_admin" from the "user" preferences file, falling back to an empty string when
        // the key is absent, so the equals calls below never see null.
        String is_admin = getContext().getSharedPreferences("user", Context.MODE_PRIVATE).getString("is_admin", "");
        // "1" selects the boss layout and its listener setup; the layout and the init method must
        // match, since each init method looks up ids that exist only in its own layout.
        if (is_admin.equals("1")) {//是boss
            view = inflater.inflate(R.layout.fragment_work_boss, container, false);
            initViewBoss(view);
        } else if (is_admin.equals("2")) {//不是boss
            view = inflater.inflate(R.layout.fragment_work, container, false);
            initView(view);
        }
        return view;
    }

    /**
     * Each findViewById must find its id in fragment_work_boss, or the chained setOnClickListener
     * call throws a NullPointerException; adding a boss tile means adding its id here and a case
     * in onClick.
     */
    private void initViewBoss(View view) {
        view.findViewById(R.id.work_ribao_boss_ll).setOnClickListener(this);
        view.findViewById(R.id.work_zhoubao_boss_ll).setOnClickListener(this);
        view.findViewById(R.id.work_yuebao_boss_ll).setOnClickListener(this);
        view.findViewById(R.id.work_baogao_boss_ll).setOnClickListener(this);
        view.findViewById(R.id.work_wodekaoqin_boss_ll).setOnClickListener(this);
        view.findViewById(R.id.work_kaoqintongji_boss_ll).setOnClickListener(this);
        view.findViewById(R.id.work_kehuweihu_boss_ll).setOnClickListener(this);
        view.findViewById(R.id.work_kehugenjin_boss_ll).setOnClickListener(this);
        view.findViewById(R.id.work_xiaoshouyeji_boss_ll).setOnClickListener(this);
        view.findViewById(R.id.work_tichengpaihang_boss_ll).setOnClickListener(this);
    }

    /**
     * The same rule applies to fragment_work: every id here must exist in that layout, and each
     * needs a case in onClick, or its taps reach default and do nothing.
     */
    private void initView(View view) {
        view.findViewById(R.id.work_ribao_ll).setOnClickListener(this);
        view.findViewById(R.id.work_zhoubao_ll).setOnClickListener(this);
        view.findViewById(R.id.work_yuebao_ll).setOnClickListener(this);
        view.findViewById(R.id.work_baogao_ll).setOnClickListener(this);
        view.findViewById(R.id.work_wodekaoqin_ll).setOnClickListener(this);
        view.findViewById(R.id.work_bukajilu_ll).setOnClickListener(this);
        view.findViewById(R.id.work_kehuweihu_ll).setOnClickListener(this);
        view.findViewById(R.id.work_kehugenjin_ll).setOnClickListener(this);
        view.findViewById(R.id.work_xiaoshouyeji_ll).setOnClickListener(this);
        view.findViewById(R.id.work_tichengpaihang_ll).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Log.e(TAG, "onClick=======" + v.getId());
        // Switching on R.id values works only while they are compile-time constants, as in an
        // application module; in a library module they are not final, and this switch would not
        // compile.
        switch (v.getId()) {
            case R.id.work_ribao_ll://日报
            case R.id.work_ribao_boss_ll:
                startActivity(new Intent(getContext(), RibaoTijiaoActivity.class));
                break;
            case R.id.work_zhoubao_ll://周报
            case R.id.work_zhoubao_boss_ll:
                startActivity(new Intent(getContext(), ZhoubaoTijiaoActivity.class));
                break;
            case R.id.work_yuebao_ll://月报
            case R.id.work_yuebao_boss_ll:
                startActivity(new Intent(getContext(), YuebaoTijiaoActivity.class));
                break;
            // The personal report list and the team report list are separate activities, and each
            // is sent the same "item" extra with the value 1.
            case R.id.work_baogao_ll://我的报告
                Intent intent1 = new Intent(getContext(), BaogaoListActivity.class);
                intent1.putExtra("item", 1);
                startActivity(intent1);
                break;
            case R.id.work_baogao_boss_ll://团队报告
                Intent intent2 = new Intent(getContext(), BaogaoBossListActivity.class);
                intent2.putExtra("item", 1);
                startActivity(intent2);
                break;
            case R.id.work_wodekaoqin_ll://我的考勤
            case R.id.work_wodekaoqin_boss_ll:
                startActivity(new Intent(getContext(), WodeKaoqinActivity.class));
                break;
            // Only the boss layout registers this id, so there is no employee case to fall through
            // to here.
            case R.id.work_kaoqintongji_boss_ll://考勤统计
                startActivity(new Intent(getContext(), KaoqintongjiActivity.class));
                break;
            // Only the employee layout has this tile.
            case R.id.work_bukajilu_ll://补卡记录
                startActivity(new Intent(getContext(), BukajiluActivity.class));
                break;
            case R.id.work_kehuweihu_ll://客户维护
            case R.id.work_kehuweihu_boss_ll:
                startActivity(new Intent(getContext(), KehuweihuListActivity.class));
                break;
            // Customer follow-up splits by layout: the employee tile opens the personal list, and
            // the boss tile below opens the team list.
            case R.id.work_kehugenjin_ll://客户跟进
                startActivity(new Intent(getContext(), KehugenjinListActivity.class));
                break;
            case R.id.work_kehugenjin_boss_ll://团队客户跟进
                startActivity(new Intent(getContext(), KehugenjinBossListActivity.class));
                break;
            case R.id.work_xiaoshouyeji_ll://销售业绩
            case R.id.work_xiaoshouyeji_boss_ll:
                startActivity(new Intent(getContext(), XiaoshouyejiActivity.class));
                break;
            case R.id.work_tichengpaihang_ll://提成排行
            case R.id.work_tichengpaihang_boss_ll:
                startActivity(new Intent(getContext(), TichengpaihangActivity.class));
                break;
            // Each of the twenty ids registered above has a case, so default is reached only by a
            // tile registered without one.
            default:
                break;
        }
    }
}
