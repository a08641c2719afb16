/*
 * Shows a list of strings in a RecyclerView, one text row each, and reports taps along with an int
 * fixed at construction. getItemViewType gives the final row type 0 and every other row type 1.
 * onBindViewHolder hides the holder's extra view for type 0 and shows it for type 1, so that view
 * appears on every row except the last. The list starts empty and is swapped through setDatas.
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

import java.util.ArrayList;
import java.util.List;

public class KaoqinAdapter extends RecyclerView.Adapter<KaoqinAdapter.KaoqinHolder> {
    private OnItemClickListener onItemClickListener;
    private Context context;
    private List<String> datas;
    /**
     * Passed in the constructor and handed back unchanged as the first argument of every click.
     */
    private int item;

    public List<String> getDatas() {
        return datas;
    }

    /**
     * Swaps the list reference without notifying the RecyclerView, so the caller has to call a
     * notify method afterwards.
     */
    public void setDatas(List<String> datas) {
        this.datas = datas;
    }

    public KaoqinAdapter(Context context, int item) {
        this.context = context;
        this.item = item;
        datas = new ArrayList<>();
    }

    @Override
    public KaoqinHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.kaoqin_recyclerview_item, parent, false);
        KaoqinHolder holder = new KaoqinHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(KaoqinHolder holder, final int position) {
        holder.textView.setText(datas.get(position));
        // Example with three rows: positions 0 and 1 get type 1 and a visible view, and position 2
        // gets type 0 and a GONE view.
        switch (getItemViewType(position)) {
            case 0:
                holder.view.setVisibility(View.GONE);
                break;
            case 1:
                holder.view.setVisibility(View.VISIBLE);
                break;
        }
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(item, position);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // When an item is appended, the row that was last moves from type 0 to type 1. It only
        // shows its view again once it is rebound.
        if (position == datas.size() - 1) {
            type = 0;
        } else {
            type = 1;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class KaoqinHolder extends RecyclerView.ViewHolder {
        LinearLayout linearLayout;
        TextView textView;
        View view;

        public KaoqinHolder(View itemView) {
            super(itemView);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.kaoqin_recyclerview_item_ll);
            textView = (TextView) itemView.findViewById(R.id.kaoqin_recyclerview_item_tv);
            view = itemView.findViewById(R.id.kaoqin_recyclerview_item_view);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int item, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
