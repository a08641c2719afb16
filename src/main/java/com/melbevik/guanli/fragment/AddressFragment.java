/*
 * Shows the team member list, in one of two layouts picked by the "is_admin" preference.
 * onCreateView inflates the layout and wires its views, and onResume and pull-to-refresh reload
 * the list from the Infomation/index endpoint. In the boss layout, each row's delete callback
 * removes that member through the index/mulExitTeam endpoint and then reloads the list. The list
 * field holds the rows in adapter order, so the delete callback's position must match it.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melbevik.guanli.R;
import com.melbevik.guanli.activity.HaoyoushenpiListActivity;
import com.melbevik.guanli.adapter.AddressAdapter;
import com.melbevik.guanli.adapter.AddressBossAdapter;
import com.melbevik.guanli.bean.AddBean;
import com.melbevik.guanli.bean.AddressBean;
import com.melbevik.guanli.utils.Contact;
import com.melbevik.guanli.utils.JsonUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Both adapters receive the same AddBean rows; only the boss adapter reports delete clicks back to
 * this fragment.
 */
public class AddressFragment extends Fragment implements View.OnClickListener, AddressBossAdapter.OnDeleteClickListener {
    private final static String TAG = AddressFragment.class.getCanonicalName();
    private View view;

    /**
     * Adapter for the plain layout; it stays null when the boss layout is shown.
     */
    private AddressAdapter adapter;
    /**
     * Adapter for the boss layout; it stays null when the plain layout is shown.
     */
    private AddressBossAdapter adapterBoss;
    private ListView listView;
    /**
     * Row for pending join requests, shown only when the request count is above zero.
     */
    private RelativeLayout address_fragment_boss_rl;
    private SmartRefreshLayout refresh_sv;
    private List<AddressBean> datas;
    /**
     * Holds the same view as address_fragment_boss_rl (same id); only this reference gets the
     * click listener.
     */
    private RelativeLayout rl;
    /**
     * Badge showing the pending request count as text.
     */
    private TextView boss_tv3;
    /**
     * Rows last given to the adapter; onDeleteClick reads a user id from it by position.
     */
    private List<AddBean> list;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // "1" selects the boss layout and "2" the plain one. For any other value, nothing is
        // inflated and the view field is returned as it stands.
        String is_admin = getContext().getSharedPreferences("user", Context.MODE_PRIVATE).getString("is_admin", "");
        if (is_admin.equals("1")) {
            view = inflater.inflate(R.layout.fragment_address_boss, container, false);
            initViewBoss(view);
        } else if (is_admin.equals("2")) {
            view = inflater.inflate(R.layout.fragment_address, container, false);
            initView(view);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preference is read again here rather than kept from onCreateView. The reload
        // therefore runs on every resume, including a return from the join-request screen.
        String is_admin = getContext().getSharedPreferences("user", Context.MODE_PRIVATE).getString("is_admin", "");
        if (is_admin.equals("1")) {
            getDatasBoss();
        } else if (is_admin.equals("2")) {
            getDatas();
        }
    }

    /**
     * Wires the boss layout: the request row opens the approval list, the adapter reports deletes
     * here, and pull-to-refresh refetches the list.
     */
    private void initViewBoss(View view) {
        boss_tv3 = view.findViewById(R.id.address_fragment_boss_tv3);
        rl = view.findViewById(R.id.address_fragment_boss_rl);
        rl.setOnClickListener(this);
        address_fragment_boss_rl = view.findViewById(R.id.address_fragment_boss_rl);
        adapterBoss = new AddressBossAdapter(getContext());
        adapterBoss.setOnDeleteClickListener(this);
        listView = view.findViewById(R.id.address_fragment_boss_listview);
        listView.setAdapter(adapterBoss);
        refresh_sv = view.findViewById(R.id.address_fragment_boss_refresh_sv);
        refresh_sv.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                getDatasBoss();
            }
        });
    }

    /**
     * Posts the team and user ids, then maps each returned entry to an AddBean for the boss
     * adapter. It also uses apply_team's count to show or hide the request row and badge.
     */
    private void getDatasBoss() {
        SharedPreferences user = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        String user_id = user.getString("user_id", "");
        String team_id = user.getString("team_id", "");
        String url = Contact.addressurl + "Infomation/index";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("teamid", team_id);
        params.addBodyParameter("id", user_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    Log.e(TAG, "getDatasBoss()" + s);
                    JSONObject object = new JSONObject(s);
                    // A recode of 400 is the branch that reads data; any other code only shows the
                    // server's reinfo text as a toast.
                    if (object.getInt("recode") == 400) {
                        AddressBean bean = JsonUtil.json2Bean(s, AddressBean.class);
                        int count = bean.getData().getApply_team().getCount();
                        List<AddressBean.DataBean.InformationBean> datas = bean.getData().getInformation();
                        // Example: count 3 shows the row and sets the badge to "3"; count 0 hides
                        // both.
                        if (bean.getData().getApply_team().getCount() <= 0) {
                            address_fragment_boss_rl.setVisibility(View.GONE);
                        } else {
                            address_fragment_boss_rl.setVisibility(View.VISIBLE);
                        }
                        // A new list replaces the old one, so onDeleteClick always indexes the
                        // rows the adapter is currently showing.
                        list = new ArrayList<>();

                        for (int i = 0; i < datas.size(); i++) {
                            AddBean bean1 = new AddBean();
                            bean1.setImage(datas.get(i).getImage());
                            bean1.setRealname(datas.get(i).getRealname());
                            bean1.setUsername(datas.get(i).getUsername());
                            // The numeric id is turned into a string, because the delete request
                            // sends user_id as a body parameter.
                            bean1.setUser_id(datas.get(i).getId() + "");
                            list.add(bean1);

                        }
                        adapterBoss.setData(list);
                        adapterBoss.notifyDataSetChanged();

                        if (count <= 0) {
                            boss_tv3.setVisibility(View.GONE);
                        } else {
                            boss_tv3.setVisibility(View.VISIBLE);
                            boss_tv3.setText(count + "");
                        }
                    } else {
                        Toast.makeText(getContext(), object.getString("reinfo"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON or lacks recode is only logged; the list keeps its
                    // previous rows.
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
                // onFinished runs after success or error alike, so the refresh spinner stops even
                // when the request fails.
                refresh_sv.finishRefresh();
            }
        });
    }


    /**
     * Wires the plain layout: only the list and pull-to-refresh, with no request row and no delete
     * callback.
     */
    private void initView(View view) {

        adapter = new AddressAdapter(getContext());

        listView = view.findViewById(R.id.address_fragment_listview);
        listView.setAdapter(adapter);
        refresh_sv = view.findViewById(R.id.address_fragment_refresh_sv);
        refresh_sv.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                getDatas();
            }
        });
    }

    /**
     * Same request and row mapping as getDatasBoss, but the rows go to the plain adapter and no
     * request row or badge is updated.
     */
    private void getDatas() {
        SharedPreferences user = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        String user_id = user.getString("user_id", "");
        String team_id = user.getString("team_id", "");
        String url = Contact.addressurl + "Infomation/index";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("teamid", team_id);
        params.addBodyParameter("id", user_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    Log.e(TAG, s);
                    JSONObject object = new JSONObject(s);
                    if (object.getInt("recode") == 400) {
                        AddressBean bean = JsonUtil.json2Bean(s, AddressBean.class);
                        int count = bean.getData().getApply_team().getCount();
                        List<AddressBean.DataBean.InformationBean> datas = bean.getData().getInformation();
                        list = new ArrayList<>();

                        for (int i = 0; i < datas.size(); i++) {
                            AddBean bean1 = new AddBean();
                            bean1.setImage(datas.get(i).getImage());
                            bean1.setRealname(datas.get(i).getRealname());
                            bean1.setUsername(datas.get(i).getUsername());
                            bean1.setUser_id(datas.get(i).getId() + "");
                            list.add(bean1);
                        }
                        adapter.setData(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getContext(), object.getString("reinfo"), Toast.LENGTH_LONG).show();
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
                refresh_sv.finishRefresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The only id handled is the boss layout's request row, which opens the join-request
        // approval list.
        switch (v.getId()) {
            case R.id.address_fragment_boss_rl:
                Intent intent = new Intent(getContext(), HaoyoushenpiListActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDeleteClick(View view, int position) {

        String teamId = getContext().getSharedPreferences("user", Context.MODE_PRIVATE).getString("team_id", "");
        shanchu(teamId, list.get(position).getUser_id());
    }

    /**
     * Removes one member from the team. The server's reinfo is shown whatever the result, and a
     * recode of 400 also reloads the boss list so the removed row disappears.
     */
    private void shanchu(String teamId, String user_id) {
        String url = Contact.addressurl + "index/mulExitTeam";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("team_id", teamId);
        params.addBodyParameter("user_id", user_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, s);
                // The screen may have been left before the reply: nothing to show or reload then.
                if (getContext() == null) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(s);
                    Toast.makeText(getContext(), object.getString("reinfo"), Toast.LENGTH_SHORT).show();
                    if (object.getInt("recode") == 400) {
                        getDatasBoss();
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
