/*
 * Binds a list of approval entries into RecyclerView rows, all built from one item layout. Each
 * row copies three text fields from its entry and turns the entry's integer state into a colored
 * label. The list starts empty and is swapped as a whole through setDatas, which does not notify
 * the view, so callers must refresh after a swap. One optional listener receives row clicks with
 * the bound position.
 */
package com.melbevik.guanli.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbevik.guanli.R;
import com.melbevik.guanli.bean.BukashenpiListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per missed-punch approval entry, showing date, remark, time and a label for the
 * approval state.
 */
public class BukashenpiListAdapter extends RecyclerView.Adapter<BukashenpiListAdapter.BukashenpiListHolder>{
    private Context context;
    private List<BukashenpiListBean.DataBean> datas;
    private OnItemClickListener onItemClickListener;

    /**
     * Returns the adapter's own list, so callers that change it in place also change what the rows
     * show.
     */
    public List<BukashenpiListBean.DataBean> getDatas() {
        return datas;
    }

    /**
     * Replaces the list reference only; nothing is redrawn until the caller calls a notify method.
     */
    public void setDatas(List<BukashenpiListBean.DataBean> datas) {
        this.datas = datas;
    }

    public BukashenpiListAdapter(Context context){
        this.context=context;
        // Starting with an empty list makes getItemCount return 0 before any data arrives.
        this.datas=new ArrayList<>();
    }
    @Override
    public BukashenpiListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.bukashenpilist_recyclerview_item, parent, false);
        BukashenpiListHolder bukashenpiListHolder=new BukashenpiListHolder(view);
        return bukashenpiListHolder;
    }

    @Override
    public void onBindViewHolder(BukashenpiListHolder holder, int position) {
        holder.textView1.setText(datas.get(position).getDate());
        holder.textView2.setText(datas.get(position).getRemark());
        holder.textView3.setText(datas.get(position).getTime());
        // State 0 shows a pending label in dark gray, state 1 an agreed label in green and state 2
        // a refused label in the refused color.
        int state=datas.get(position).getState();
        // A state other than 0, 1 or 2 sets nothing, so a recycled row keeps the label text and
        // color it last showed.
        if (state==0){
            holder.textView4.setText("等待审批");
            holder.textView4.setTextColor(Color.DKGRAY);
        }else if (state==1){
            holder.textView4.setText("已同意");
            holder.textView4.setTextColor(Color.GREEN);
        }else if (state==2){
            holder.textView4.setText("已拒绝");
            holder.textView4.setTextColor(context.getResources().getColor(R.color.shenhejujue_textcolor));
        }

        // The listener is read when the click happens, so a listener set after binding still
        // works. The position is the one captured at bind time.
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
     * Looks up the five views once per inflated row so that binding does not search the layout
     * again.
     */
    public class BukashenpiListHolder extends RecyclerView.ViewHolder{
        private TextView textView1,textView2,textView3,textView4;
        private LinearLayout ll;

        public BukashenpiListHolder(View itemView) {
            super(itemView);
            ll=(LinearLayout)itemView.findViewById(R.id.bukashepilist_rv_item_ll);
            textView1=(TextView)itemView.findViewById(R.id.bukashepilist_rv_item_date);
            textView2=(TextView)itemView.findViewById(R.id.bukashepilist_rv_item_result);
            textView3=(TextView)itemView.findViewById(R.id.bukashepilist_rv_item_time);
            textView4=(TextView)itemView.findViewById(R.id.bukashepilist_rv_item_jindu);
        }
    }

    /**
     * 点击事件接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * 设置item点击事件的方法
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Replaces any earlier listener; passing null turns row clicks off.
        this.onItemClickListener = listener;

    }
}
