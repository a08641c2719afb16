/*
 * Lists customer follow-up records in a RecyclerView and opens KehugenjinDetailActivity with the
 * tapped record's id. Rows show the customer name twice, the creation time, mobile, follow time
 * and the appment_time value. The list starts empty. updateList appends records and redraws;
 * setDatas swaps the list and does not redraw.
 */
package com.melbevik.guanli.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbevik.guanli.R;
import com.melbevik.guanli.activity.KehugenjinDetailActivity;
import com.melbevik.guanli.bean.KehugenjinListBean;

import java.util.ArrayList;
import java.util.List;

public class KehugenjinListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnItemClickListener onItemClickListener;
    private Context context;
    /**
     * getDatas returns this same list and updateList extends it; its size is the row count.
     */
    private List<KehugenjinListBean.DataBean.ListBean> datas;

    public List<KehugenjinListBean.DataBean.ListBean> getDatas() {
        return datas;
    }

    public void setDatas(List<KehugenjinListBean.DataBean.ListBean> datas) {
        // The caller must notify the adapter after swapping, because nothing here does.
        this.datas = datas;
    }

    public KehugenjinListAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.kehugenjinlist_recyclerview_item, parent, false);
        KehugenjinListHolder holder = new KehugenjinListHolder(inflate);
        return holder;
    }

    /**
     * tv5 and tv6 are built by joining an empty string to the value, which turns any value, null
     * included, into text.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((KehugenjinListHolder) holder).tv1.setText(datas.get(position).getCust_name());
        ((KehugenjinListHolder) holder).tv2.setText(datas.get(position).getCreate_time());
        ((KehugenjinListHolder) holder).tv3.setText(datas.get(position).getCust_name());
        ((KehugenjinListHolder) holder).tv4.setText(datas.get(position).getMobile());
        ((KehugenjinListHolder) holder).tv5.setText("" + datas.get(position).getFollow_time());
        ((KehugenjinListHolder) holder).tv6.setText("" + datas.get(position).getAppment_time());
        ((KehugenjinListHolder) holder).item_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position fixed when this row was bound, so the list must not shift
                // between bind and tap without a refresh.
                Intent intent = new Intent(context, KehugenjinDetailActivity.class);
                intent.putExtra("follow_id",datas.get(position).getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class KehugenjinListHolder extends RecyclerView.ViewHolder {
        TextView tv1, tv2, tv3, tv4,tv5,tv6;
        LinearLayout item_ll;

        public KehugenjinListHolder(View itemView) {
            super(itemView);
            // Ids are looked up once here, so each rebind only sets text.
            item_ll = itemView.findViewById(R.id.kehugenjin_recyclerview_item_ll);
            tv1 = itemView.findViewById(R.id.kehugenjin_recyclerview_item_cusname);
            tv2 = itemView.findViewById(R.id.kehugenjin_recyclerview_item_date);
            tv3 = itemView.findViewById(R.id.kehugenjin_recyclerview_item_cusname_detail);
            tv4 = itemView.findViewById(R.id.kehugenjin_recyclerview_item_tel);
            tv5 = itemView.findViewById(R.id.kehugenjin_recyclerview_item_date_genjin);
            tv6 = itemView.findViewById(R.id.kehugenjin_recyclerview_item_date_yuyue);
        }
    }

    /**
     * Adds the new page after the existing records. A null page leaves the list unchanged, yet
     * notifyDataSetChanged still rebinds every visible row.
     */
    public void updateList(List<KehugenjinListBean.DataBean.ListBean> newDatas, boolean hasMore) {
        if (null != newDatas) {
            datas.addAll(newDatas);
        }
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
