/*
 * Shows a list of named options, one text row each, and reports which row was tapped to an
 * optional listener by position. The adapter keeps the list passed to its constructor, so the
 * caller owns it and must notify the adapter after changing it.
 */
package com.melbevik.guanli.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbevik.guanli.R;
import com.melbevik.guanli.bean.GenjinfangshiListBean;

import java.util.List;

public class GenjinfangshiAdapter extends RecyclerView.Adapter<GenjinfangshiAdapter.GenjinfangshiHolder>{
    private Context context;
    private List<GenjinfangshiListBean.DataBean> datas;
    private OnItemClickListener onItemClickListener;

    /**
     * The list must not be null, because getItemCount reads its size directly.
     */
    public GenjinfangshiAdapter(Context context, List<GenjinfangshiListBean.DataBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public GenjinfangshiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows reuse a popup item layout that holds only the text view looked up in the holder.
        View view= LayoutInflater.from(context).inflate(R.layout.kaoqinfanwei_popupwindow_item,parent,false);
        GenjinfangshiHolder holder=new GenjinfangshiHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(GenjinfangshiHolder holder, final int position) {
        holder.textView1.setText(datas.get(position).getName());
        // Only the text view is clickable, not the whole row. The listener is read at click time,
        // so it may be set after binding.
        holder.textView1.setOnClickListener(new View.OnClickListener() {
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

    public class GenjinfangshiHolder extends RecyclerView.ViewHolder{
        TextView textView1;

        public GenjinfangshiHolder(View itemView) {
            super(itemView);
            textView1=(TextView)itemView.findViewById(R.id.kaoqinfanwei_popupwindow_item_tv);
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
		// Replaces any earlier listener; null turns clicks off.
		this.onItemClickListener = listener;

	}
}
