/*
 * Shows records in a RecyclerView, one row per entry in datas, with no footer. onBindViewHolder
 * writes each record's date and remark joined by a hyphen, plus its time. It forwards taps and
 * long presses, with the row position, to the listeners set through setOnItemClickListener and
 * setOnItemLongClickListener. Either listener may be left unset.
 */
package com.melbevik.guanli.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbevik.guanli.R;
import com.melbevik.guanli.bean.BukajiluBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 补卡记录适配器
 *
 */
public class BukajiluAdapter extends RecyclerView.Adapter<BukajiluAdapter.BukajiluHolder> {

    private final static String TAG = BukajiluAdapter.class.getCanonicalName();
    private Context context;
    /**
     * Starts as an empty list from the constructor. setDatas replaces it without notifying, so the
     * caller has to trigger the redraw.
     */
    private List<BukajiluBean.DataBean.ListBean> datas;

    public List<BukajiluBean.DataBean.ListBean> getDatas() {
        return datas;
    }

    public void setDatas(List<BukajiluBean.DataBean.ListBean> datas) {
        this.datas = datas;
    }

    public BukajiluAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    @Override
    public BukajiluHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false, so the parent's layout params apply and RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.bukajilu_recyclerview_item, viewGroup, false);
        BukajiluHolder holder = new BukajiluHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(BukajiluHolder holder, final int position) {
        //绑定数据及点击和长按事件
        holder.textView1.setText(datas.get(position).getDate() + "-" + datas.get(position).getRemark());
        holder.textView2.setText(datas.get(position).getTime());
        // position is captured at bind time, and the listener receives the position the row had
        // when it was bound.
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no click listener set, the tap does nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        holder.ll.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                if (onItemLongClickListener != null) {
                    // The listener's result says whether the long press is consumed; a consumed
                    // one delivers no click when the finger lifts.
                    return onItemLongClickListener.onItemLongClick(v, position);
                }


                // Without a listener the long press is not consumed, so Android may also
                // deliver a click when the finger lifts.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count equals the record count, so an empty list shows no rows.
        return datas.size();
    }

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    //长按点击事件回调接口
    public interface OnItemLongClickListener {
        /**
         * Returns true when the long press is consumed, so no click follows it.
         */
        boolean onItemLongClick(View view, int position);
    }

    //点击事件回调接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    //自定义ViewHolder继承自RecyclerView.ViewHolder
    public class BukajiluHolder extends RecyclerView.ViewHolder {

        TextView textView1;
        TextView textView2;
        ImageView imageView;
        LinearLayout ll;

        /**
         * Looks up the row's views once so that each later bind reuses them.
         */
        public BukajiluHolder(View itemView) {
            super(itemView);
            textView1 = (TextView) itemView.findViewById(R.id.bukajilu_boss_recyclerview_item_tv1);
            textView2 = (TextView) itemView.findViewById(R.id.bukajilu_boss_recyclerview_item_tv2);

            imageView = (ImageView) itemView.findViewById(R.id.bukajilu_boss_recyclerview_item_iv);

            ll = (LinearLayout) itemView.findViewById(R.id.bukajilu_boss_recyclerview_item_ll);
        }
    }


}
