/*
 * Lists leave-type names for picking, reusing the one-TextView row layout of the attendance-range
 * popup. The list is the caller's own, passed to the constructor and kept by reference, so the
 * caller's later edits show after a notify call. Tapping a name passes the row position to
 * OnItemClickListener, so the listener can index the same list to get the chosen type.
 */
package com.melbevik.guanli.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbevik.guanli.R;
import com.melbevik.guanli.bean.QingjialeixingListBean;

import java.util.List;

public class QingjialeixingAdapter extends RecyclerView.Adapter<QingjialeixingAdapter.QingjialeixingHolder> {
    private Context context;
    private List<QingjialeixingListBean.DataBean> datas;

    public QingjialeixingAdapter(Context context, List<QingjialeixingListBean.DataBean> datas) {
        this.context = context;
        // The list is kept by reference, not copied. A null list would make getItemCount throw, so
        // callers pass at least an empty list.
        this.datas = datas;
    }

    @Override
    public QingjialeixingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.kaoqinfanwei_popupwindow_item,parent,false);
        QingjialeixingHolder holder = new QingjialeixingHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(QingjialeixingHolder holder, final int position) {
        holder.textView1.setText(datas.get(position).getName());

        // Only the text view receives the click, not the whole row, and the listener is reset on
        // each bind so the position stays current.
        holder.textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until setOnItemClickListener has been called.
                if(onItemClickListener!=null){
                    onItemClickListener.onItemClick(v,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class QingjialeixingHolder extends RecyclerView.ViewHolder {
        TextView textView1;
        public QingjialeixingHolder(View itemView) {
            super(itemView);
            textView1 = (TextView) itemView.findViewById(R.id.kaoqinfanwei_popupwindow_item_tv);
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
