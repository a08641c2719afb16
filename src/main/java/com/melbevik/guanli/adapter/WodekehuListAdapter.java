/*
 * Shows a list of KehuListBean.DataBean entries in a RecyclerView, one row per entry, with the
 * entry's customer name as the row text. The caller either fills the list returned by getDatas or
 * swaps in another list with setDatas, and then notifies the adapter itself, because neither
 * method asks for a redraw. onCreateViewHolder inflates the row layout once per holder, and
 * onBindViewHolder refills that holder for each position. A tap on the row is passed to the
 * listener given to setOnItemClickListener, if one has been set.
 */
package com.melbevik.guanli.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melbevik.guanli.R;
import com.melbevik.guanli.bean.KehuListBean;

import java.util.ArrayList;
import java.util.List;

public class WodekehuListAdapter extends RecyclerView.Adapter <WodekehuListAdapter.WodekehuListHolder>{
    private Context context;
    /**
     * Starts as an empty list, so getItemCount returns 0 before any data arrives. It must never be
     * null, because getItemCount calls size on it directly.
     */
    private List<KehuListBean.DataBean> datas;
    /**
     * Returns the live list rather than a copy, so adding to it changes what the adapter shows
     * once the caller notifies.
     */
    public List<KehuListBean.DataBean> getDatas() {
        return datas;
    }

    public void setDatas(List<KehuListBean.DataBean> datas) {
        this.datas = datas;
    }


    public WodekehuListAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }
    @Override
    public WodekehuListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.wodekehu_list_item, parent, false);
        WodekehuListHolder holder = new WodekehuListHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(WodekehuListHolder holder, final int position) {
        holder.item_tv.setText(datas.get(position).getCust_name());
        // The listener is replaced on every bind and captures that bind's position, so a recycled
        // holder reports the row it currently shows.
        holder.item_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
    /**
     * 自定义recyclerview的item点击事件监听设置
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

    }

    public class WodekehuListHolder extends RecyclerView.ViewHolder {
        RelativeLayout item_rl;
        TextView item_tv;
        public WodekehuListHolder(View itemView) {
            super(itemView);
            item_rl = (RelativeLayout) itemView.findViewById(R.id.wodekehu_list_item_rl);
            item_tv = (TextView) itemView.findViewById(R.id.wodekehu_list_item_tv);
        }
    }
}
