/*
 * Shows a ranking list in which each row has a rank, an avatar loaded with Glide, a name and an
 * amount, all taken from one bean. The first three positions show a drawable in an image view in
 * place of the rank text; every later position shows the bean's own order value as text.
 * updateList appends pages and refreshes, setDatas replaces the list without refreshing, and the
 * list starts empty.
 */
package com.melbevik.guanli.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melbevik.guanli.R;
import com.melbevik.guanli.bean.TichengpaihangBean;

import java.util.ArrayList;
import java.util.List;

public class TichengpaihangAdapter extends RecyclerView.Adapter<TichengpaihangAdapter.TichengpaihangHolder> {

    private Context context;
    private List<TichengpaihangBean.DataBean.ListBean> datas;

    public List<TichengpaihangBean.DataBean.ListBean> getDatas() {

        return datas;
    }

    public void setDatas(List<TichengpaihangBean.DataBean.ListBean> datas) {

        this.datas = datas;
    }

    public TichengpaihangAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public TichengpaihangHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.xiaoshouyejilist_recyclerview_item, parent, false);
        TichengpaihangHolder holder = new TichengpaihangHolder(inflate);

        return holder;
    }

    @Override
    public void onBindViewHolder(TichengpaihangHolder holder, final int position) {

        // Every branch sets the visibility of both the rank text and the rank image. A recycled
        // holder may come from a row of the other kind and would otherwise keep its old view
        // showing.
        switch (position) {
            case 0:

                holder.paiming_tv.setVisibility(View.GONE);
                holder.paiming_iv.setVisibility(View.VISIBLE);
                // Glide loads the drawable into paiming_iv asynchronously; a later load into the
                // same view replaces this request.
                Glide.with(context).load(R.drawable.yeji_num_one).into(holder.paiming_iv);

                break;
            case 1:

                holder.paiming_tv.setVisibility(View.GONE);
                holder.paiming_iv.setVisibility(View.VISIBLE);
                Glide.with(context).load(R.drawable.yeji_num_two).into(holder.paiming_iv);

                break;
            case 2:

                holder.paiming_tv.setVisibility(View.GONE);
                holder.paiming_iv.setVisibility(View.VISIBLE);
                Glide.with(context).load(R.drawable.yeji_num_three).into(holder.paiming_iv);

                break;
            default:

                holder.paiming_tv.setVisibility(View.VISIBLE);
                holder.paiming_iv.setVisibility(View.GONE);
                // Rank text comes from getOrder rather than from position, and the concatenation
                // turns the value into a string, so an order of 7 shows "7".
                holder.paiming_tv.setText("".concat("" + datas.get(position).getOrder()));

                break;
        }


        // The buka_tou drawable shows while the avatar loads and stays in place if loading fails.
        Glide.with(context).load(datas.get(position).getImage())
                .error(R.drawable.buka_tou)
                .placeholder(R.drawable.buka_tou)
                .into(holder.tou_iv);
        holder.name_tv.setText(datas.get(position).getRealname());
        holder.yeji_tv.setText(datas.get(position).getAmount());


    }

    @Override
    public int getItemCount() {
        // Relies on datas being non-null; setDatas(null) would make this throw.
        return datas.size();
    }


    public class TichengpaihangHolder extends RecyclerView.ViewHolder {
        RelativeLayout item_rl;
        ImageView paiming_iv;
        ImageView tou_iv;
        TextView paiming_tv;
        TextView name_tv;
        TextView yeji_tv;

        public TichengpaihangHolder(View itemView) {

            super(itemView);
            item_rl = (RelativeLayout) itemView.findViewById(R.id.xiaoshouyejilist_recyclerview_item_rl);
            paiming_iv = (ImageView) itemView.findViewById(R.id.xiaoshouyejilist_recyclerview_item_paiming_iv);
            tou_iv = (ImageView) itemView.findViewById(R.id.xiaoshouyejilist_recyclerview_item_tou_iv);
            paiming_tv = (TextView) itemView.findViewById(R.id.xiaoshouyejilist_recyclerview_item_paiming_tv);
            name_tv = (TextView) itemView.findViewById(R.id.xiaoshouyejilist_recyclerview_item_name_tv);
            yeji_tv = (TextView) itemView.findViewById(R.id.xiaoshouyejilist_recyclerview_item_yeji_tv);
        }
    }

    /**
     * Appends the page. A null page adds nothing, yet the whole list is still redrawn.
     */
    public void updateList(List<TichengpaihangBean.DataBean.ListBean> newDatas, boolean hasMore) {
        if (newDatas != null) {
            datas.addAll(newDatas);
        }
        notifyDataSetChanged();

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

}
