/*
 * Shows a caller-supplied list of level entries as text rows in a RecyclerView, displaying each
 * entry's level_name, and reports taps with the row position. Rows reuse the popup item layout and
 * text view id that the industry list also uses.
 */
package com.melbevik.guanli.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbevik.guanli.R;
import com.melbevik.guanli.bean.KehujibieBean;

import java.util.List;

public class KehujibieAdapter extends RecyclerView.Adapter<KehujibieAdapter.KehujibieHolder> {
    private OnItemClickListener onItemClickListener;
    private Context context;
    /**
     * Kept by reference, so the row count follows its size whenever the RecyclerView asks.
     */
    private List<KehujibieBean.DataBean> datas;


    public KehujibieAdapter(Context context, List<KehujibieBean.DataBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public KehujibieHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.kaoqinfanwei_popupwindow_item, parent, false);
        KehujibieHolder holder = new KehujibieHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(KehujibieHolder holder, final int position) {
        holder.textView1.setText(datas.get(position).getLevel_name());
        // The click reaches only a listener set beforehand, and it carries the tapped text view
        // and the position from this bind.
        holder.textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class KehujibieHolder extends RecyclerView.ViewHolder {
        TextView textView1;

        public KehujibieHolder(View itemView) {
            super(itemView);
            textView1 = (TextView) itemView.findViewById(R.id.kaoqinfanwei_popupwindow_item_tv);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
