/*
 * Renders leave requests in a RecyclerView. Each row shows the applicant's avatar loaded by Glide,
 * a name line, time, date, leave type, start and end, and a coloured review status. Data lives in
 * datas and is filled through setDatas or by editing the list returned by getDatas; the caller
 * then notifies the adapter. Row taps are forwarded to the registered OnItemClickListener with the
 * bound position, and the adapter itself opens nothing.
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

import com.bumptech.glide.Glide;
import com.melbevik.guanli.R;
import com.melbevik.guanli.bean.QingjiaListBean;

import java.util.ArrayList;
import java.util.List;

public class QingjiaListAdapter extends RecyclerView.Adapter<QingjiaListAdapter.QingjiaListHolder> {
    private Context context;
    /**
     * Starts empty, so the list shows no rows until data is supplied. setDatas keeps the caller's
     * reference.
     */
    private List<QingjiaListBean.DataBean> datas;

    public List<QingjiaListBean.DataBean> getDatas() {
        return datas;
    }

    public void setDatas(List<QingjiaListBean.DataBean> datas) {
        this.datas = datas;
    }

    public QingjiaListAdapter(Context context) {
        this.context = context;
        this.datas = new ArrayList<>();
    }

    @Override
    public QingjiaListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.qingjialist_recyclerview_item,parent,false);
        QingjiaListHolder holder = new QingjiaListHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(QingjiaListHolder holder, final int position) {
        // Glide shows buka_tou while loading and again if the load fails, so a missing or broken
        // image URL still leaves a default avatar. Loading into the holder's view lets Glide
        // replace the request from the row's previous binding when the holder is recycled.
        Glide.with(context)
                .load(datas.get(position).getImage())
                .error(R.drawable.buka_tou)
                .placeholder(R.drawable.buka_tou)
                .into(holder.iv_tou);
        // The real name is followed by a fixed suffix, so each line reads as that person's
        // submitted leave.
        holder.tv_name.setText(datas.get(position).getRealname() + "提交的请假");
        holder.tv_time.setText(datas.get(position).getHi());
        holder.tv_date.setText(datas.get(position).getYmd());
        holder.tv_type.setText(datas.get(position).getLeave_type_name());
        holder.tv_start.setText(datas.get(position).getStart_time());
        holder.tv_end.setText(datas.get(position).getEnd_time());

        //状态值，0为审核中，1为通过，2为拒绝
        switch (datas.get(position).getState()){
            case 0:
                holder.tv_state.setText("审核中");
                holder.tv_state.setTextColor(context.getResources().getColor(R.color.shenhezhong_textcolor));
                break;
            case 1:
                holder.tv_state.setText("审核通过");
                holder.tv_state.setTextColor(context.getResources().getColor(R.color.shenhetongguo_textcolor));
                break;
            case 2:
                holder.tv_state.setText("拒绝");
                holder.tv_state.setTextColor(context.getResources().getColor(R.color.shenhejujue_textcolor));
                break;
        }

        // Attached again on every bind, so the position passed on matches the row the holder now
        // shows.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, taps are ignored.
                if(onItemClickListener != null){
                    onItemClickListener.onItemClick(v,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    /**
     * Looks up all nine row views once, so binding only sets their contents.
     */
    public class QingjiaListHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_item;
        ImageView iv_tou;
        TextView tv_name,tv_time,tv_date,tv_type,tv_start,tv_end,tv_state;
        public QingjiaListHolder(View itemView) {
            super(itemView);
            ll_item = (LinearLayout) itemView.findViewById(R.id.qingjialist_recyclerview_item_ll);
            iv_tou = (ImageView) itemView.findViewById(R.id.qingjialist_recyclerview_item_iv);
            tv_name = (TextView) itemView.findViewById(R.id.qingjialist_recyclerview_item_name);
            tv_time = (TextView) itemView.findViewById(R.id.qingjialist_recyclerview_item_time);
            tv_date = (TextView) itemView.findViewById(R.id.qingjialist_recyclerview_item_date);
            tv_type = (TextView) itemView.findViewById(R.id.qingjialist_recyclerview_item_type);
            tv_start = (TextView) itemView.findViewById(R.id.qingjialist_recyclerview_item_start);
            tv_end = (TextView) itemView.findViewById(R.id.qingjialist_recyclerview_item_end);
            tv_state = (TextView) itemView.findViewById(R.id.qingjialist_recyclerview_item_state);
        }
    }

    /**---------------------------注册监听item的点击事件-------------------------*/
    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
