/*
 * Shows a list of industry entries as single text rows in a RecyclerView and reports which row was
 * tapped. Each row is inflated from the shared popup item layout and shows the entry's industry
 * value. A tap on the text is passed, with its row position, to the listener set through
 * setOnItemClickListener.
 */
package com.melbevik.guanli.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbevik.guanli.R;
import com.melbevik.guanli.bean.IndustryBeans;

import java.util.List;

public class IndustrySelectListAdapter extends RecyclerView.Adapter<IndustrySelectListAdapter.IndustrySelectListHolder> {
    private OnItemSelectClickListener onItemClickListener;
    private Context context;
    /**
     * Kept by reference from the constructor, never copied, so its size is the row count and later
     * changes only appear after the caller notifies the adapter.
     */
    private List<IndustryBeans.DataBean.IndustryBean> datas;

    public IndustrySelectListAdapter(Context context, List<IndustryBeans.DataBean.IndustryBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public IndustrySelectListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.kaoqinfanwei_popupwindow_item, parent, false);
        IndustrySelectListHolder holder = new IndustrySelectListHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(IndustrySelectListHolder holder, final int position) {
        holder.textView1.setText(datas.get(position).getIndustry());
        // The handler keeps the position from this bind. A tap made before any listener is set
        // does nothing.
        holder.textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemSelectClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class IndustrySelectListHolder extends RecyclerView.ViewHolder {
        TextView textView1;

        public IndustrySelectListHolder(View itemView) {
            super(itemView);
            textView1 = (TextView) itemView.findViewById(R.id.kaoqinfanwei_popupwindow_item_tv);
        }
    }

    public interface OnItemSelectClickListener {
        void onItemSelectClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemSelectClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
