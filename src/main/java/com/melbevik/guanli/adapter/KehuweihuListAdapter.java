/*
 * Shows customer-maintenance records in a RecyclerView, with one inflated row per entry in datas,
 * and opens the customer detail screen when a row is tapped. Rows usually arrive through
 * updateList, which appends a page to the current list and redraws everything, so the list grows
 * across calls until setDatas replaces it. onBindViewHolder fills five text views from the entry
 * at the bound position. The click handler copies the same entry's id, name, mobile, level id and
 * address into Intent extras for KehuweihuDetailActivity.
 */
package com.melbevik.guanli.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbevik.guanli.R;
import com.melbevik.guanli.activity.KehuweihuDetailActivity;
import com.melbevik.guanli.bean.KehuweihuListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户维护列表  RecyclerView适配器
 */

public class KehuweihuListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Starts as an empty list, so getItemCount returns 0 before any data arrives. setDatas stores
     * the given reference, so later updateList calls append into the caller's list.
     */
    private List<KehuweihuListBean.DataBean> datas;         //RecyclerView所需数据


    public List<KehuweihuListBean.DataBean> getDatas() {
        return datas;
    }

    public void setDatas(List<KehuweihuListBean.DataBean> datas) {
        this.datas = datas;
    }

    /**
     * 构造方法，初始化Context  datas
     */
    public KehuweihuListAdapter(Context context) {
        this.context = context;
        this.datas = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.kehuweihulist_recyclerview_item, parent, false);
        // Each holder looks up its views once here, so binding only has to set values.
        KehuweihuListHolder holder = new KehuweihuListHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {



        //整个Item的点击事件
        ((KehuweihuListHolder)holder).item_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {  //启动客户详情Activity，并把客户id等关键信息传过去
                Intent intent = new Intent(context, KehuweihuDetailActivity.class);
                // Extras are looked up by key, so customer_id, cust_name, mobile, level_id and
                // address are the names the receiving activity has to read them by.
                intent.putExtra("customer_id",datas.get(position).getId());
                intent.putExtra("cust_name",datas.get(position).getCust_name());
                intent.putExtra("mobile",datas.get(position).getMobile());
                intent.putExtra("level_id",datas.get(position).getLevel_id());
                intent.putExtra("address",datas.get(position).getAddress());
                // The adapter's own context starts the activity, so the detail screen opens from
                // whatever context was passed to the constructor.
                context.startActivity(intent);
            }
        });

        //每个Item控件初始值
        ((KehuweihuListHolder)holder).tv1.setText(datas.get(position).getCust_name());
        ((KehuweihuListHolder)holder).tv2.setText(datas.get(position).getCreate_time());
        ((KehuweihuListHolder)holder).tv3.setText(datas.get(position).getAddress());
        ((KehuweihuListHolder)holder).tv4.setText(datas.get(position).getMobile());
        ((KehuweihuListHolder)holder).tv5.setText(datas.get(position).getLevel_name());

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * 追加数据并刷新RecyclerView
     */
    public void updateList(List<KehuweihuListBean.DataBean> list, boolean hasMore) {
        // A null page adds nothing, but the view is still refreshed. A non-null page goes after
        // the existing rows: for example, 10 rows plus a page of 10 gives 20, and the new rows are
        // positions 10 to 19.
        if(list != null){
            this.datas.addAll(list);
        }
        // Rebinds every visible row, not only the appended ones.
        notifyDataSetChanged();
    }


    //每个Item的控件
    public class KehuweihuListHolder extends RecyclerView.ViewHolder {
        LinearLayout item_ll;
        ImageView tou_iv;
        TextView tv1,tv2,tv3,tv4,tv5,tv6;
        public KehuweihuListHolder(View itemView) {
            super(itemView);
            item_ll = (LinearLayout) itemView.findViewById(R.id.kehuweihu_list_item_ll);
            tou_iv = (ImageView) itemView.findViewById(R.id.kehuweihu_list_item_tou_iv);
            tv1 = (TextView) itemView.findViewById(R.id.kehuweihu_list_item_kehu_tv);
            tv2 = (TextView) itemView.findViewById(R.id.kehuweihu_list_item_createtime_tv);
            tv3 = (TextView) itemView.findViewById(R.id.kehuweihu_list_item_dizhi_tv);
            tv4 = (TextView) itemView.findViewById(R.id.kehuweihu_list_item_tel_tv);
            tv5 = (TextView) itemView.findViewById(R.id.kehuweihu_list_item_dengji_tv);
            tv6 = (TextView) itemView.findViewById(R.id.kehuweihu_list_item_weihuren_tv);
        }
    }


    //Item点击监听处理接口
    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
