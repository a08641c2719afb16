/*
 * Lists YuangongListBean.DataBean entries in a RecyclerView, one row per entry showing its real
 * name. Holders are created from a single row layout and rebound per position. A tap on the row's
 * LinearLayout is forwarded, together with the bound position, to the listener given to
 * setOnItemClickListener. Any change made through getDatas or setDatas needs a notify call from
 * the caller, since neither method triggers one.
 */
package com.melbevik.guanli.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbevik.guanli.R;
import com.melbevik.guanli.bean.YuangongListBean;

import java.util.ArrayList;
import java.util.List;

public class YuangongListAdapter extends RecyclerView.Adapter <YuangongListAdapter.YuangongListHolder>{
    private static final String TAG = YuangongListAdapter.class.getCanonicalName();
    private Context context;
    /**
     * Starts as an empty list, so the row count is 0 before data arrives. It must stay non-null,
     * because getItemCount calls size on it without a check.
     */
    private List<YuangongListBean.DataBean> datas;
    /**
     * Returns the adapter's own list, not a copy, so the caller's edits show up after the next
     * notify.
     */
    public List<YuangongListBean.DataBean> getDatas() {
        return datas;
    }

    public void setDatas(List<YuangongListBean.DataBean> datas) {
        this.datas = datas;
    }


    public YuangongListAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    @Override
    public YuangongListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.yuangonglist_boss_recyclerview_item, parent, false);
        YuangongListHolder holder = new YuangongListHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(YuangongListHolder holder, final int position) {
        holder.textView1.setText(datas.get(position).getRealname());
        // The listener captures the position from this bind and is replaced on each rebind, so a
        // tap reports the row the holder currently shows. With no listener set, taps are ignored.
        holder.ll.setOnClickListener(new View.OnClickListener() {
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

    /**
     * The view passed in is the tapped ll layout of the row, and position is the index into datas
     * at bind time.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

    }

    public class YuangongListHolder extends RecyclerView.ViewHolder {
        TextView textView1;
        LinearLayout ll;

        public YuangongListHolder(View itemView) {
            super(itemView);
            textView1 = (TextView) itemView.findViewById(R.id.yuangonglist_boss_item_tv1);
            ll = (LinearLayout) itemView.findViewById(R.id.yuangonglist_boss_item_ll);
        }
    }
}
