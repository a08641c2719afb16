/*
 * Shows a caller-supplied list of strings as single text rows in a RecyclerView, using the same
 * popup item layout and text view id as the industry and level lists. Binding writes the string
 * into the row and installs a click handler. If a listener has been set, the handler reports the
 * clicked view and the position from that bind.
 */
package com.melbevik.guanli.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbevik.guanli.R;

import java.util.List;

public class KaoqinfanweiPopAdapter extends RecyclerView.Adapter<KaoqinfanweiPopAdapter.KaoqinfanweiPopHolder> {
    private OnItemClickListener onItemClickListener;
    private Context context;
    /**
     * Held by reference from the constructor and never copied, so its current size is the row
     * count.
     */
    private List<String> datas;


    public KaoqinfanweiPopAdapter(Context context, List<String> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public KaoqinfanweiPopHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.kaoqinfanwei_popupwindow_item, parent, false);
        KaoqinfanweiPopHolder holder = new KaoqinfanweiPopHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(KaoqinfanweiPopHolder holder, final int position) {
        holder.textView1.setText(datas.get(position));
        holder.textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no listener is set, the tap is ignored.
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class KaoqinfanweiPopHolder extends RecyclerView.ViewHolder {
        TextView textView1;

        public KaoqinfanweiPopHolder(View itemView) {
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
