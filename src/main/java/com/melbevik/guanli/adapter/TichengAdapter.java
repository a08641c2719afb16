/*
 * Shows one row per TichengBean: a stage label numbered from the row position, then the bean's
 * start, end and per values as text. The list starts empty and changes only through setDatas or by
 * editing the list getDatas returns. Neither of these refreshes the RecyclerView, so the caller
 * must notify it.
 */
package com.melbevik.guanli.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbevik.guanli.R;
import com.melbevik.guanli.bean.TichengBean;

import java.util.ArrayList;
import java.util.List;

public class TichengAdapter extends RecyclerView.Adapter<TichengAdapter.TichengHolder> {

    private Context context;
    private static final String TAG = TichengAdapter.class.getSimpleName();
    private List<TichengBean> datas;

    public List<TichengBean> getDatas() {
        return datas;
    }

    public void setDatas(List<TichengBean> datas) {
        this.datas = datas;
    }

    public TichengAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    @Override
    public TichengHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.ticheng_recyclerview_item, parent, false);
        TichengHolder holder = new TichengHolder(inflate);

        return holder;
    }

    @Override
    public void onBindViewHolder(TichengHolder holder, final int position) {

        // The number comes from position, not from the bean: position 0 gives "阶段1" and position 4
        // gives "阶段5", so reordering the list renumbers the stages.
        holder.jieduan_tv.setText("阶段".concat("" + (position + 1)));
        holder.start_tv.setText(datas.get(position).getStart());
        holder.end_tv.setText(datas.get(position).getEnd());
        holder.per_tv.setText(datas.get(position).getPer());


    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    public class TichengHolder extends RecyclerView.ViewHolder {
        TextView jieduan_tv;
        TextView start_tv;
        TextView end_tv;
        TextView per_tv;


        public TichengHolder(View itemView) {

            super(itemView);
            // Views are looked up once per holder, so binding only has to set text.
            jieduan_tv = (TextView) itemView.findViewById(R.id.ticheng_recyclerview_item_jieduan_tv);
            start_tv = (TextView) itemView.findViewById(R.id.ticheng_recyclerview_item_start_tv);
            end_tv = (TextView) itemView.findViewById(R.id.ticheng_recyclerview_item_end_tv);
            per_tv = (TextView) itemView.findViewById(R.id.ticheng_recyclerview_item_per_tv);

        }
    }


}
